package com.elvitro.musicsearch;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.elvitro.musicsearch.imageload.LazyAdapter;

import java.util.ArrayList;

/**
 * Lists the Download table, reloaded on each resume. LazyAdapter plays a tapped row and deletes a
 * long-pressed one (currentList 2).
 */
public class Download_history_5 extends Activity {

	ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_history_5);
		RegisterActivities.registerActivity(this);
		lv = (ListView) findViewById(R.id.listView2);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ArrayList<song> downloads = AppData.dbHelper.getAllDownloadSongs();
		AppData.ListSong.clear();
		AppData.ListSong.addAll(downloads);
		AppData.adapter = new LazyAdapter(this, downloads);
		lv.setAdapter(AppData.adapter);
		AppData.currentList = 2;
	}
}
