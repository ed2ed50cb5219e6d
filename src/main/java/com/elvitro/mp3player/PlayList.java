/*
 * Shows the saved playlist. Each resume starts a background task that reads the playlist songs
 * from the database. Back on the UI thread, the task binds them to the list view through a new
 * LazyAdapter, copies them into the shared AppData.ListSong and sets AppData.currentList to 3. The
 * clear, home, back, remove and rate buttons get their listeners only when that task finishes, so
 * they do nothing until the first load completes. The exit menu item requests an interstitial ad;
 * its closed or failed callbacks call RegisterActivities.removeAllActivities and replace the
 * shared AppData.mMediaPlayer with a fresh instance.
 */
package com.elvitro.mp3player;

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

import com.elvitro.musicsearch.AppData;
import com.elvitro.musicsearch.Download_history_5;
import com.elvitro.musicsearch.Home_screen;
import com.elvitro.musicsearch.R;
import com.elvitro.musicsearch.RegisterActivities;
import com.elvitro.musicsearch.song;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.elvitro.musicsearch.imageload.LazyAdapter;
import com.elvitro.musicsearch.sharedpreference.Prefs;

import java.util.ArrayList;

public class PlayList extends Activity{

	private Context context;
	private InterstitialAd interstitialAds = null;
	Button back;
	Button home;
	Button remove;
	Button rate_it;
	Button download_history;
	Button remove_all_songs;
	Button download;
	ListView lv;
	/**
	 * The background task replaces this field with a new list instead of filling it, so the
	 * adapter has to be rebuilt after every load.
	 */
	ArrayList<song> ListSongPlayList=new ArrayList<song>();
	/**
	 * Used only to reset the full-screen ad status once the exit interstitial closes or fails.
	 */
	Prefs prep;
	/**
	 * Reloads the playlist from the database on every resume, so songs added on other screens show
	 * up on return. The playlist is local, so offline it loads too, after a toast.
	 */
	protected void onResume() {
		if(AppData.isOnline(PlayList.this)){
		try {
			new ProgressTask(PlayList.this).execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
		else{Toast.makeText(PlayList.this, "No internet connection", Toast.LENGTH_SHORT).show();
			new ProgressTask(PlayList.this).execute();}
		super.onResume();
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.playlist_7);
		// Registered here so the exit path's RegisterActivities.removeAllActivities call also
		// covers this screen.
		RegisterActivities.registerActivity(PlayList.this);
		prep = new Prefs(this);
		
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		lv=(ListView) findViewById(R.id.listView2);
		// This ad is requested only by the exit menu item, and onAdLoaded shows it the moment it
		// arrives.
		interstitialAds = new InterstitialAd(this);
		interstitialAds.setAdUnitId(AppData.fullScreenAddMobId);
		interstitialAds.setAdListener(new AdListener()
		{
			public void onAdClosed()
			{
				// Closing the ad ends the session: the registered activities are removed, then the
				// shared player is stopped if it is playing, released and replaced.
				RegisterActivities.removeAllActivities();
				
				
				if (AppData.mMediaPlayer.isPlaying()) {
					AppData.mMediaPlayer.stop();

				}
				// A released MediaPlayer cannot be used again, so a new instance is stored at once
				// for any code that reads AppData.mMediaPlayer later.
				AppData.mMediaPlayer.release();
				AppData.mMediaPlayer = new MediaPlayer();
				prep.setFullScreenAddMobStatus("");
				super.onAdClosed();
			}
			public void onAdFailedToLoad(int errorCode)
			{

				// A failed load takes the same teardown path as a closed ad, so exit still works
				// when no ad can be fetched.
				RegisterActivities.removeAllActivities();
				
				if (AppData.mMediaPlayer.isPlaying()) {
					AppData.mMediaPlayer.stop();

				}
				AppData.mMediaPlayer.release();
				AppData.mMediaPlayer = new MediaPlayer();
				prep.setFullScreenAddMobStatus("");

				super.onAdFailedToLoad(errorCode);
			}
			public void onAdLeftApplication()
			{
				super.onAdLeftApplication();
			}
			public void onAdLoaded()
			{
				interstitialAds.show();
				super.onAdLoaded();
			}
			public void onAdOpened()
			{
				super.onAdOpened();
			}
		});	
		back=(Button) findViewById(R.id.button1);
		home=(Button)findViewById(R.id.button2);
		remove=(Button)findViewById(R.id.button3);
		rate_it=(Button)findViewById(R.id.button4);
		download_history=(Button)findViewById(R.id.button5);
		remove_all_songs=(Button)findViewById(R.id.button6);
		download=(Button)findViewById(R.id.button7);
		download_history.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent i=new Intent(PlayList.this,Download_history_5.class);
				startActivity(i);
			}
		});
		// Returning false leaves the long press unconsumed, so it has no effect of its own.
		lv.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				return false;
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mp3_player, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
		case R.id.exit:
			// the app closes once the interstitial is dismissed or fails to load
			AdRequest adr = new AdRequest.Builder().build();
			interstitialAds.loadAd(adr);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	private class ProgressTask extends AsyncTask<String, Void, Boolean> {
		/**
		 * Created against the activity passed to the constructor, so it appears over that screen.
		 */
		private ProgressDialog dialog;
		private Activity activity;
		private Context context;
		public ProgressTask(Activity activity) {
			this.activity = activity;
			context = activity;
			dialog = new ProgressDialog(context);
		}
		@Override
		protected void onPreExecute() {
			dialog.setMessage("Progress start");
			dialog.show();
		}
		@Override
		protected void onPostExecute(final Boolean success) {
			// The list is bound even when the progress dialog was cancelled with back.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
				// The adapter is kept in AppData next to currentList 3, so code that reads those
				// fields sees the playlist as the current list.
				AppData.adapter=new LazyAdapter(PlayList.this,ListSongPlayList);
				lv.setAdapter(AppData.adapter);
				AppData.currentList=3;
				// AppData.ListSong is refilled here on the UI thread from the list the background
				// step loaded.
				AppData.ListSong.clear();
				AppData.ListSong.addAll(ListSongPlayList);
			// These listeners are set again on every resume; each setOnClickListener call replaces
			// the earlier listener, so handlers do not pile up.
			remove_all_songs.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					myTextDialog();
				}
				private void myTextDialog() {
					final Dialog dialog = new Dialog(context);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.pop_up);
					
					TextView text=(TextView) dialog.findViewById(R.id.textView1);
					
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
							// The in-memory lists are emptied and an empty adapter is bound before
							// the database rows are deleted. Because ListSongPlayList is already
							// clear, the addAll leaves AppData.ListSong empty.
							AppData.ListSong.clear();
							ListSongPlayList.clear();
							AppData.adapter=new LazyAdapter(PlayList.this,ListSongPlayList);
							lv.setAdapter(AppData.adapter);
							AppData.ListSong.addAll(ListSongPlayList);
							// Deleting the stored rows keeps the next resume load empty as well.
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
					Intent i=new Intent(PlayList.this,Home_screen.class);
					startActivity(i);
					// Finishing here keeps this screen from being returned to with back from the
					// home screen.
					finish();
				}
			});
			back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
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
					if(AppData.isOnline(PlayList.this)){
						try {
							// The store address is built from the running package name, so it
							// follows whatever application id is installed.
							String url="https://play.google.com/store/apps/details?id="+getApplicationContext().getPackageName();
							startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else{Toast.makeText(PlayList.this, "No internet connection", Toast.LENGTH_SHORT).show();}
				}
			});
		}
		@Override
		protected Boolean doInBackground(final String... args) {
			// This runs off the UI thread. The list returned by getAllPlaylistSongs replaces the
			// field, and onPostExecute binds it.
			AppData.ListSong.clear();
			ListSongPlayList=AppData.dbHelper.getAllPlaylistSongs();
			AppData.ListSong.addAll(ListSongPlayList);
			return null;
		   }
		}
}
