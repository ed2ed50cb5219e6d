package com.elvitro.musicsearch;

import android.app.Activity;
import android.os.Bundle;

/**
 * Lyrics screen, opened from the Mp3Player menu. There is no lyrics source, so it shows its
 * layout alone.
 */
public class Lyrics_4 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lyrics_4);
	}
}
