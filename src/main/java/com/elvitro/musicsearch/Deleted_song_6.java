package com.elvitro.musicsearch;

import android.app.Activity;
import android.os.Bundle;

/**
 * Deleted songs screen, opened from the Mp3Player menu. No store of deleted songs exists, so it
 * shows its layout alone.
 */
public class Deleted_song_6 extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deleted_song_6);
	}
}
