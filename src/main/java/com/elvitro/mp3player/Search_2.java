/*
 * Runs the search screen. The search button encodes the typed text and starts a background task
 * that fetches a JSON array of tracks and keeps only the streamable ones whose titles
 * ExclusiveMusic does not match. The results are bound to the list through a LazyAdapter stored in
 * AppData, with currentList set to 1. On each resume a horizontal strip of thumbnails is rebuilt
 * from every stored song in reverse order. Tapping a thumbnail copies that reversed list into
 * AppData.listPlaySong and opens Music_player_3 at its index. The downloads and ratings labels
 * re-sort the current results in descending order by count, and the exit menu uses the same
 * interstitial teardown as the playlist screen.
 */
package com.elvitro.mp3player;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvitro.musicsearch.AppData;
import com.elvitro.musicsearch.R;
import com.elvitro.musicsearch.RegisterActivities;
import com.elvitro.musicsearch.song;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.elvitro.musicsearch.imageload.ImageLoader;
import com.elvitro.musicsearch.imageload.ImageLoaderPlayed;
import com.elvitro.musicsearch.imageload.LazyAdapter;
import com.elvitro.musicsearch.parse.JsonParser;
import com.elvitro.musicsearch.sharedpreference.Prefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search_2 extends Activity {

	EditText search_song;
	Button back;
	Button search;
	ListView lv;
	private Context context;
	private LinearLayout lin_customview;
	TextView sort_by;
	TextView Last_played;
	TextView downloads;
	TextView ratings;
	HorizontalScrollView hv;
	/**
	 * This list is static, so it outlives a single screen instance. parseTrack swaps in a new list
	 * instead of clearing this one.
	 */
	public static ArrayList<song> ListSongSearch=new ArrayList<song>();
	private InterstitialAd interstitialAds = null;
	String searchStr="";
	public static MyAdapter adapter; 
	ImageLoader imageLoader;
	ImageLoaderPlayed imageLoaderLast;
	Prefs prep;
	/**
	 * Holds the songs in database order. Both the thumbnail strip and the click handler reverse a
	 * copy of it, so a thumbnail's index matches its place in the player list.
	 */
	private ArrayList<song> List;
	private void hideKeyboard(View view){
		InputMethodManager imm=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}
	@Override
	protected void onResume() {
		try {
			// Example: stored songs A, B, C become the strip C, B, A with view ids 0, 1 and 2, so
			// tapping id 0 plays C.
			List=AppData.dbHelper.getAllSongs();
			ArrayList<song> List2=new ArrayList<song>();
			List2.addAll(List);
			Collections.reverse(List2);
			if(List2.size()>0){
			
			lin_customview.removeAllViews();
			for (int j = 0; j < List2.size(); j++) {
					// When offline, that song's thumbnail is skipped and one toast is shown for
					// each song. The ids of the thumbnails that are added still use their loop
					// index.
					if(AppData.isOnline(Search_2.this)){
						lin_customview.addView(getCustomView(List2.get(j).getImage_link(),j));
					}
					else{Toast.makeText(Search_2.this, "No internet connection", Toast.LENGTH_SHORT).show();}
				}
			}
			// Rebinding on every resume makes the search results the shared current list again
			// when the user returns from other screens.
			AppData.currentList=1;
			AppData.adapter=new LazyAdapter(Search_2.this, ListSongSearch);
			lv.setAdapter(AppData.adapter);
			AppData.ListSong.clear();
			AppData.ListSong.addAll(ListSongSearch);
			
		    super.onResume();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@SuppressLint("DefaultLocale")
	private ImageView getCustomView(final String imageLink, int i) {

		final ImageView img= new ImageView(this);
		// The loop index is stored as the view id; the click handler reads it back as the
		// "position" extra.
		img.setId(i);
			// size the thumbnail once the strip has been measured
			lin_customview.post(new Runnable() {
				@SuppressLint("NewApi")
				@Override
				public void run() {
					// The strip's measured height becomes the thumbnail width, making square,
					// cropped tiles. Posting the runnable delays this until the strip has been
					// laid out, because before that the height reads 0.
					int h = lin_customview.getMeasuredHeight();
					System.out.println("h=  " + h);
					img.setLayoutParams(new LinearLayout.LayoutParams(h,LinearLayout.LayoutParams.MATCH_PARENT));
					img.setScaleType(ScaleType.CENTER_CROP);
					if(AppData.isOnline(Search_2.this)){
						// org.json returns the text "null" for a JSON null, so a track without
						// artwork falls back to the placeholder drawable.
						if (imageLink.equalsIgnoreCase("null")) {
							img.setImageResource(R.drawable.no_image);
						}
						else {

							try {
								imageLoaderLast = new ImageLoaderPlayed(
										getApplicationContext());
								imageLoaderLast.DisplayImage(imageLink, img);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					else{Toast.makeText(Search_2.this, "No internet connection", Toast.LENGTH_SHORT).show();}
					img.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							if(AppData.isOnline(Search_2.this)){
								try {
									// A new reversed copy of List is built on every tap, so the
									// player gets the same order and index the strip showed when
									// it was built.
									AppData.listPlaySong = new ArrayList<song>();
									ArrayList<song> listSong = new ArrayList<song>();
									listSong.addAll(List);
									Collections.reverse(listSong);
									AppData.listPlaySong.addAll(listSong);
									// The player opens only when at least one stored song exists.
									if(AppData.listPlaySong.size()>0){
										Intent intent = new Intent(Search_2.this, Music_player_3.class);
										intent.putExtra("position", String.valueOf(img.getId()));
										startActivity(intent);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							else{Toast.makeText(Search_2.this, "No internet connection", Toast.LENGTH_SHORT).show();}
					
						}
					});
				}
			});
		return img;

	
	}

	@SuppressLint("WrongViewCast")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mp3_app_search_2);
		RegisterActivities.registerActivity(Search_2.this);
		prep = new Prefs(this);
		
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		interstitialAds = new InterstitialAd(this);
		interstitialAds.setAdUnitId(AppData.fullScreenAddMobId);
		interstitialAds.setAdListener(new AdListener()
		{
			public void onAdClosed()
			{
				RegisterActivities.removeAllActivities();
				
				
				if (AppData.mMediaPlayer.isPlaying()) {
					AppData.mMediaPlayer.stop();

				}
				AppData.mMediaPlayer.release();
				AppData.mMediaPlayer = new MediaPlayer();
				prep.setFullScreenAddMobStatus("");
				super.onAdClosed();
			}
			public void onAdFailedToLoad(int errorCode)
			{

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

		
		lin_customview=(LinearLayout) findViewById(R.id.lin_customview);

		lv=(ListView) findViewById(R.id.listView2);
		lv.setVisibility(View.VISIBLE);
		// Both lists are cleared when the screen is created, so a new screen starts empty even
		// though ListSongSearch is static.
		AppData.ListSong.clear();
		ListSongSearch.clear();
		
		back = (Button) findViewById(R.id.button1);
		search = (Button) findViewById(R.id.button2);
		sort_by=(TextView)findViewById(R.id.textView1);
		downloads=(TextView)findViewById(R.id.textView2);
		ratings=(TextView)findViewById(R.id.textView3);
		search_song=(EditText)findViewById(R.id.edit_search);

		search.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) 
			{

				if(AppData.isOnline(Search_2.this)){
					try {
						hideKeyboard(search_song);
						// Spaces are encoded here, "daft punk" becomes "daft%20punk"; parseTrack
						// encodes the rest for the URL.
						searchStr =search_song.getText().toString().replace(" ", "%20");

						new ProgressTask(Search_2.this).execute();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else{Toast.makeText(Search_2.this, "No internet connection", Toast.LENGTH_SHORT).show();}
			}

		});

		downloads.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				if(AppData.isOnline(Search_2.this)){
					try {
						// The counts are parsed from strings. A value that is not an integer
						// throws NumberFormatException, which the catch below absorbs, and then
						// the adapter is not rebuilt.
						Collections.sort(ListSongSearch, new Comparator<song>() {

				            public int compare(song song1, song song2) {
				                // ascending order; the list is reversed afterwards

				            	if (Integer.parseInt(song1.getDownload_count().trim()) < Integer.parseInt(song2.getDownload_count().trim())) { return -1 ; }
				                if (Integer.parseInt(song1.getDownload_count().trim()) > Integer.parseInt(song2.getDownload_count().trim())) { return 1 ; }
				                return 0 ;
				            }
				        });
						// Example: download counts 5, 20 and 1 sort to 1, 5, 20, and the reverse
						// gives 20, 5, 1.
						Collections.reverse(ListSongSearch);
						AppData.adapter=new LazyAdapter(Search_2.this, ListSongSearch);
						lv.setAdapter(AppData.adapter);
						AppData.currentList=1;
						AppData.ListSong.clear();
						AppData.ListSong.addAll(ListSongSearch);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else{Toast.makeText(Search_2.this, "No internet connection", Toast.LENGTH_SHORT).show();}
			}
		});
		ratings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				if(AppData.isOnline(Search_2.this)){
					try {
						// Sorts by like count in the same two steps: ascending first, then
						// reversed.
						Collections.sort(ListSongSearch, new Comparator<song>() {

				            public int compare(song song1, song song2) {
				                // ascending order; the list is reversed afterwards

				            	if (Integer.parseInt(song1.getLike_count().trim()) < Integer.parseInt(song2.getLike_count().trim())) { return -1 ; }
				                if (Integer.parseInt(song1.getLike_count().trim()) > Integer.parseInt(song2.getLike_count().trim())) { return 1 ; }
				                return 0 ;
				            }
				        });
						Collections.reverse(ListSongSearch);
						AppData.adapter=new LazyAdapter(Search_2.this, ListSongSearch);
						lv.setAdapter(AppData.adapter);
						AppData.ListSong.clear();
						AppData.ListSong.addAll(ListSongSearch);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else{Toast.makeText(Search_2.this, "No internet connection", Toast.LENGTH_SHORT).show();}
			}

		});

		back.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View arg0) 
			{
				finish();	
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

	
	private void parseTrack() {
		if(AppData.isOnline(Search_2.this)){
			// Example: "daft%20punk" keeps its "%20" because "%" is passed as an allowed
			// character, so the percent sign is not encoded a second time; "&limit=100" is then
			// appended.
			String searchUrl=AppData.baseUrl+Uri.encode(searchStr, "%")+"&limit=100";
			try {
				JsonParser jParser = new JsonParser();
				// For a query that ExclusiveMusic marks as exclusive, no request is made and the
				// empty array yields no results.
				JSONArray json = ExclusiveMusic.isExclusive(searchStr)?new  JSONArray() :jParser.getJSONFromUrl(searchUrl,Search_2.this);
				
				System.out.println("Response : "+json.length());
				// A new list, so the one bound to the list view is not changed off the UI thread.
				ListSongSearch = new ArrayList<song>();
				AppData.ListSong.clear();
				
				int count=0;
				
				for (int i = 0; i < json.length(); i++) {
					song songTrack=new song();
					JSONObject track_obj = json.getJSONObject(i);
					String title=track_obj.getString("title");
					
					// Tracks whose title ExclusiveMusic matches are skipped.
					if(!ExclusiveMusic.findMusicExist(title)){
						songTrack.setImage_link(track_obj.getString(
								"artwork_url"));
						songTrack.setSong_name(title);
						songTrack.setTrack_id(track_obj.getString(
								"id"));
						if(track_obj.getString( "streamable").equals("true")){
							// The client id is appended as a query parameter so the stream address
							// can be played directly.
							songTrack.setUrl(track_obj.getString("stream_url")+"?client_id="+AppData.clientId);
						}
						songTrack.setDownload_count(track_obj.getString("download_count"));
						// Only the exact text "false" marks a track as not downloadable. Any other
						// value reads download_url, which throws if that key is missing.
						if(track_obj.getString("downloadable").equals("false")){
							songTrack.setIs_downloadable(false);
							
						}
						else{
							songTrack.setIs_downloadable(true);
							songTrack.setDownload_link(track_obj.getString("download_url"));
						}
						songTrack.setLike_count(track_obj.getString("favoritings_count"));
						// Tracks that are not streamable are built but never added, so every
						// listed song has a stream address.
						if(track_obj.getString( "streamable").equals("true")){
							ListSongSearch.add(songTrack);
							count++;
						}
					}
					
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		else{runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(Search_2.this, "No internet connection", Toast.LENGTH_SHORT).show();
			}
		});}
	}

	private class ProgressTask extends AsyncTask<String, Void, Boolean> {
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
			// Results are bound even when parsing stopped early, so the list may be empty or
			// partial. A screen destroyed meanwhile, by rotation say, has no dialog or list left.
			if (activity.isDestroyed()) return;
			// Once the activity is known to still exist, the dialog is dismissed before the
			// results are bound.
			dialog.dismiss();
			AppData.adapter=new LazyAdapter(Search_2.this, ListSongSearch);
			lv.setAdapter(AppData.adapter);
			AppData.currentList=1;
			AppData.ListSong.clear();
			AppData.ListSong.addAll(ListSongSearch);
		}
		@Override
		protected Boolean doInBackground(final String... args) {
			
					try {
						// All the network and parsing work happens in parseTrack. The broad catch
						// stops a runtime error from ending the task before onPostExecute runs.
						parseTrack();
					} catch (Exception e) {
						e.printStackTrace();
					}
		
			return null;
		    }
		}
}
