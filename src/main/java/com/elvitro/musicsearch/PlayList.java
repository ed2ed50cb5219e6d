/*
 * Shows the saved playlist as a list. Each time the activity resumes, a background task reads
 * every row of the playlist table through the shared database helper. On the UI thread it then
 * binds those rows to a LazyAdapter, sets AppData.currentList to 3 and copies the rows into the
 * shared AppData.ListSong. That completion step also attaches the clear, home, back, remove and
 * rate button handlers, so they do nothing until a load has finished. The Exit menu item loads an
 * interstitial ad; whether the ad closes or fails to load, every registered activity is finished
 * and the shared MediaPlayer is replaced.
 */
package com.elvitro.musicsearch;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.elvitro.musicsearch.imageload.LazyAdapter;
import com.elvitro.musicsearch.sharedpreference.Prefs;

import java.util.ArrayList;

public class PlayList extends Activity {

	/**
	 * Holds the playlist rows from the last load; the background task replaces it, and the adapter
	 * shows it, so clearing it empties the visible list.
	 */
	ArrayList<song> ListSongPlayList = new ArrayList<song>();
	ListView lv;
	Button back,download_history,remove_all_songs,rate_it,download,home,remove;
	Prefs prep;
	private Context context;
	
	private InterstitialAd interstitialAds = null;
	@Override
	protected void onResume() {
		
		// The playlist is local, so it is loaded and the buttons wired in onPostExecute either
		// way; offline also shows a toast.
		if(AppData.isOnline(this))
		{
			// A new task is built on every resume because an AsyncTask instance can be executed
			// only once.
			try{
				ProgressTask pl = new ProgressTask(PlayList.this);
				pl.execute(new String[] {});
				
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		}
		else
		{
			Toast.makeText(PlayList.this, "No internet connection", Toast.LENGTH_SHORT).show();
			new ProgressTask(PlayList.this).execute(new String[] {});
		}

		
		super.onResume();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This must come before setContentView, since window features cannot be requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.playlist_7);
		//register current activity
		RegisterActivities.registerActivity(PlayList.this);
		
		// The ad listener uses this to reset the full-screen ad status.
		prep = new Prefs(this);
		
		//configure adview
	    AdView adView = (AdView) this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    //end
	    
	    
		lv = (ListView)findViewById(R.id.listView2);
		
		interstitialAds = new InterstitialAd(this);
		interstitialAds.setAdUnitId(AppData.fullScreenAddMobId); 

		
		interstitialAds.setAdListener(new AdListener() {
			
			@Override
			public void onAdClosed() {
				// Closing the ad ends the app: every registered activity is finished, playback
				// stops and the player is swapped out.
				RegisterActivities.removeAllActivities();
				if (AppData.mMediaPlayer.isPlaying()) {
							
							AppData.mMediaPlayer.stop();
							
				}
				// The player is released whether or not it was playing, and a new instance
				// replaces it so that AppData.mMediaPlayer never holds a released player.
				AppData.mMediaPlayer.release();
				AppData.mMediaPlayer = new MediaPlayer();
				
				//set the full screen addmob status
				prep.setFullScreenAddMobStatus("");
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
                // A failed load takes the same exit path as a closed ad, so Exit still closes the
                // app when no ad is available.
                RegisterActivities.removeAllActivities();
				
				if (AppData.mMediaPlayer.isPlaying()) {
							
							AppData.mMediaPlayer.stop();
							
				}
				AppData.mMediaPlayer.release();
				AppData.mMediaPlayer = new MediaPlayer();
				 
				//set the full screen addmob status
				prep.setFullScreenAddMobStatus("");
				
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdLoaded() {
				// The ad is shown as soon as it loads, so it appears right after Exit is chosen.
				interstitialAds.show();
				super.onAdLoaded();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
			
			
		});
				
				back=(Button)findViewById(R.id.button1);
                home=(Button)findViewById(R.id.button2);
				remove=(Button)findViewById(R.id.button3);
				rate_it=(Button)findViewById(R.id.button4);
				download_history=(Button)findViewById(R.id.button5);
				remove_all_songs=(Button)findViewById(R.id.button6);
				download=(Button)findViewById(R.id.button7);
				
		// view download history
			download_history.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent i = new Intent(PlayList.this,Download_history_5.class);
						startActivity(i);
					}
				});
		//end
		
		
		lv.setOnItemLongClickListener(new OnItemLongClickListener() {

			// Returning false reports the long press as not handled.
			@Override
			public boolean onItemLongClick(AdapterView<?> m, View v, int position,
					long arg3) {
				return false;
			}
			
		});
	}
	/**
	 * Shows a progress dialog while it reads the playlist off the UI thread, and writes the outer
	 * ListSongPlayList field, which onPostExecute then reads on the UI thread.
	 */
	private class ProgressTask extends AsyncTask<String, Void, Boolean> {
		
		private Activity activity;
		private Context context;
		private ProgressDialog dialog;
		

		public ProgressTask(Activity activity){
	        this.activity = activity;
	        context = activity;
	        dialog = new ProgressDialog(context);
	 }
           @Override
	protected void onPreExecute(){
	          this.dialog.setMessage("Progress start");
	          this.dialog.show();
	 }

	@Override
	protected Boolean doInBackground(final String... args){
		
		// AppData.ListSong is cleared and refilled here, and again in onPostExecute with the same
		// rows.
		AppData.ListSong.clear();
		 ListSongPlayList=AppData.dbHelper.getAllPlaylistSongs();
		 AppData.ListSong.addAll(ListSongPlayList);


	     
	     // onPostExecute receives this null and does not branch on it.
	     return null;
	}
	
	@Override
	protected void onPostExecute(final Boolean success){
		// The adapter is set even when the progress dialog was cancelled with back.
		if(dialog.isShowing()){
	          dialog.dismiss();
		}
	          AppData.adapter = new LazyAdapter(PlayList.this, ListSongPlayList);
				lv.setAdapter(AppData.adapter);
				// The value 3 records that the playlist is now the source of AppData.ListSong.
				AppData.currentList=3;
				AppData.ListSong.clear();
				AppData.ListSong.addAll(ListSongPlayList);
		
		remove_all_songs.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myTextDialog();
			}

			private void myTextDialog() {
				final Dialog dialog = new Dialog(context);
		    	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		    	dialog.setContentView(R.layout.pop_up);
		    	TextView text = (TextView)dialog.findViewById(R.id.textView1);
		    	text.setText("Would you like to delete the song?");
		    	Button no = (Button) dialog.findViewById(R.id.button1);
		    	Button yes = (Button) dialog.findViewById(R.id.button2);
		    	
		    	no.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		    	yes.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The in-memory lists are emptied and a new adapter is bound before the
						// table is cleared, so the screen empties at once; the addAll copies from
						// an empty list, so AppData.ListSong stays empty.
						AppData.ListSong.clear();
						ListSongPlayList.clear();
						AppData.adapter = new LazyAdapter(PlayList.this, ListSongPlayList);
						lv.setAdapter(AppData.adapter);
						AppData.ListSong.addAll(ListSongPlayList);
						AppData.dbHelper.deleteAllPlayList();
						dialog.dismiss();
					}
				});
		    	
		    	dialog.show();
			}
		});
		
		home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Finishing after the start keeps this activity from staying beneath the home
				// screen.
				Intent i = new Intent(PlayList.this,Home_screen.class);
				startActivity(i);
				PlayList.this.finish();
			}
		});
		
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PlayList.this.finish();
			}
		});
		
		remove.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
        rate_it.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(AppData.isOnline(PlayList.this))
				{
					try
					{
						// The store page address is built from this app's own package name; the
						// catch covers the case where no installed app can open the view intent.
						String link = "https://play.google.com/store/apps/details?id="+ getApplicationContext().getPackageName();
				    	
				    	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));	
				    }
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
				else
				{
					Toast.makeText(PlayList.this, "No internet connection", Toast.LENGTH_SHORT).show();
				}
			}
		});

	  }
	 }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mp3_player, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.exit:
			{
				//configure the addmob
				AdRequest adr = new AdRequest.Builder().build();
				// This only starts loading the ad; the exit itself runs in the ad listener once
				// the ad closes or fails to load.
				interstitialAds.loadAd(adr);
				return true;
			}
			default: return super.onOptionsItemSelected(item);
		}
	}
	
	
}
