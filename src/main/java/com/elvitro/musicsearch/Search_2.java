/*
 * Searches a remote track catalogue by text and lists the results, with a strip of recently played
 * tracks across the top. The search button stores the query in searchStr, then a ProgressTask runs
 * parseTrack off the main thread, and its onPostExecute binds the new results. Results are shared
 * through the static ListSongSearch, AppData.ListSong, AppData.adapter and AppData.currentList,
 * which other screens read. The Downloads and Ratings labels re-sort the results in place. The
 * Exit menu item loads an interstitial ad whose listener closes the app.
 */
package com.elvitro.musicsearch;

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
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
	Button back;
	Button search;
	EditText search_song;
	ListView lv;

	TextView sort_by;
	TextView downloads;
	TextView ratings;

	/**
	 * Songs from the database in stored order; onResume fills it, and the thumbnail listeners
	 * reverse a copy so their positions match the strip.
	 */
	private ArrayList<song> List;
	TextView Last_played;
	/**
	 * Static search results. parseTrack replaces the instance, the sort handlers reorder it in
	 * place, and each time it is bound its contents are copied into AppData.ListSong.
	 */
	public static ArrayList<song> ListSongSearch = new ArrayList<song>();

	HorizontalScrollView hv;
	private LinearLayout lin_customview;

	/**
	 * A new ImageLoaderPlayed is created for each thumbnail that has a link; this field only keeps
	 * the latest one.
	 */
	ImageLoaderPlayed imageLoaderLast;
	public static MyAdapter adapter;
	ImageLoader imageLoader;
	Prefs prep;

	private InterstitialAd interstitialAds = null;
	/**
	 * Written on the main thread by the search click before the task starts, and read by
	 * parseTrack on the background thread.
	 */
	String searchStr = "";

	/**
	 * Hides the soft keyboard. HIDE_NOT_ALWAYS leaves it open if the user opened
	 * it explicitly.
	 */
	private void hideKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			List = AppData.dbHelper.getAllSongs();
			ArrayList<song> List2 = new ArrayList<song>();
			List2.addAll(List);
			Collections.reverse(List2);
			if (List2.size() > 0) {
				// Needed because onResume runs on every return; without it the thumbnails would
				// pile up.
				lin_customview.removeAllViews();
				for (int j = 0; j < List2.size(); j++) {
					if (AppData.isOnline(Search_2.this)) {
						lin_customview.addView(getCustomView(List2.get(j)
								.getImage_link(), j));
					} else {
						Toast.makeText(Search_2.this, "No internet connection",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			AppData.currentList = 1;
			AppData.adapter = new LazyAdapter(Search_2.this, ListSongSearch);
			lv.setAdapter(AppData.adapter);
			AppData.ListSong.clear();
			AppData.ListSong.addAll(ListSongSearch);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the ImageView at once; its size, image and click listener are set later, in a
	 * runnable posted to the strip. j becomes the view id, which the click sends as the player's
	 * "position".
	 */
	private ImageView getCustomView(final String imageLink, int j) {
		final ImageView img = new ImageView(this);
		img.setId(j);
		// Size the thumbnail only once the strip has been measured.
		lin_customview.post(new Runnable() {
			public void run() {
				int h = lin_customview.getMeasuredHeight();
				System.out.println("h=  " + h);

				// The width is the strip's measured height, so thumbnails are square: h = 120
				// gives 120 by the full height.
				img.setLayoutParams(new LinearLayout.LayoutParams(h,
						LinearLayout.LayoutParams.FILL_PARENT));
				img.setScaleType(ImageView.ScaleType.CENTER_CROP);

				if (AppData.isOnline(Search_2.this)) {
					// org.json's getString turns a JSON null into the text "null", so tracks with
					// no artwork get the placeholder.
					if (imageLink.equalsIgnoreCase("null")) {
						img.setImageResource(R.drawable.no_image);
					} else {
						try {
							imageLoaderLast = new ImageLoaderPlayed(
									getApplicationContext());
							imageLoaderLast.DisplayImage(imageLink, img);
						} catch (Exception e) {

							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(Search_2.this, "No internet connection",
							Toast.LENGTH_SHORT).show();
				}
				img.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (AppData.isOnline(Search_2.this)) {
							try {
								// The play list is rebuilt from List reversed, the same order as
								// the strip, so the view id indexes the tapped song. The position
								// is passed as a String.
								AppData.listPlaySong = new ArrayList<song>();
								ArrayList<song> listSong = new ArrayList<song>();
								listSong.addAll(List);
								Collections.reverse(listSong);
								AppData.listPlaySong.addAll(listSong);
								if (AppData.listPlaySong.size() > 0) {
									Intent intent = new Intent(Search_2.this,
											Music_player_3.class);
									intent.putExtra("position", String.valueOf(img.getId()));
									startActivity(intent);
								}

							} catch (Exception e) {

								e.printStackTrace();
							}

						} else {
							Toast.makeText(Search_2.this,
									"No internet connection",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

			}
		});

		return img;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mp3_app_search_2);
		RegisterActivities.registerActivity(this);

		prep = new Prefs(this);

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// This ad is only requested by the Exit menu item; its listener performs the exit.
		interstitialAds = new InterstitialAd(this);
	    interstitialAds.setAdUnitId(AppData.fullScreenAddMobId);
		
		interstitialAds.setAdListener(new AdListener() {
		    @Override
		    public void onAdClosed() {
		        
		    	// Closing the ad ends the app: registered activities are removed, the player is
		    	// reset and the full-screen status is cleared.
		    	RegisterActivities.removeAllActivities();
		    	// A playing player is stopped; either way it is released and a fresh one replaces it.
		    	if (AppData.mMediaPlayer.isPlaying()) {
		    		AppData.mMediaPlayer.stop();
					}
		    	AppData.mMediaPlayer.release();
		    	AppData.mMediaPlayer = new MediaPlayer();
		    	prep.setFullScreenAddMobStatus("");
		    	super.onAdClosed();
		    }
		    
		    @Override
		    public void onAdFailedToLoad(int errorCode) {
		    	
		    	// The same teardown as onAdClosed, so Exit still works when no ad arrives.
		    	RegisterActivities.removeAllActivities();
		    	if (AppData.mMediaPlayer.isPlaying()) {
		    		AppData.mMediaPlayer.stop();
					}
		    	AppData.mMediaPlayer.release();
		    	AppData.mMediaPlayer = new MediaPlayer();
		    	prep.setFullScreenAddMobStatus("");
		    	super.onAdFailedToLoad(errorCode);
		    }
		    
		    @Override
		    public void onAdLeftApplication() {
		    	
		    	super.onAdLeftApplication();
		    }
		    
		    @Override
		    public void onAdLoaded() {
		    	
		    	// The only place the ad is shown, right after it loads.
		    	interstitialAds.show();
		    	super.onAdLoaded();
		    }
		    
		    @Override
		    public void onAdOpened() {
		    	
		    	super.onAdOpened();
		    }
		});
		lin_customview = (LinearLayout) findViewById(R.id.lin_customview);

		lv = (ListView) findViewById(R.id.listView2);
		lv.setVisibility(View.VISIBLE);
		// ListSongSearch is static and outlives the activity, so earlier results are cleared on
		// create.
		AppData.ListSong.clear();
		ListSongSearch.clear();
		back = (Button) findViewById(R.id.button1);
		search = (Button) findViewById(R.id.button2);
		sort_by = (TextView) findViewById(R.id.textView1);
		downloads = (TextView) findViewById(R.id.textView2);
		ratings = (TextView) findViewById(R.id.textView3);
		search_song = (EditText) findViewById(R.id.edit_search);

		search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (AppData.isOnline(Search_2.this)) {
					try {
						hideKeyboard(search_song);
						// Spaces become %20 here; parseTrack encodes the rest for the URL.
						searchStr = search_song.getText().toString()
								.replace(" ", "%20");

						// An AsyncTask runs only once, so each click needs a new task.
						new ProgressTask(Search_2.this).execute();

					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(Search_2.this, "No internet connection",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		downloads.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (AppData.isOnline(Search_2.this)) {
					try {
						// Parses download_count as an int and sorts ascending, then the reverse
						// makes it descending: "5", "12", "3" become 12, 5, 3. A count that is not
						// numeric throws, the catch prints it, and the list is not rebound.
						Collections.sort(ListSongSearch, new Comparator<song>() {
							@Override
							public int compare(song song1, song song2) {
								return (Integer.parseInt(song1
										.getDownload_count().trim()) < Integer
										.parseInt(song2.getDownload_count()
												.trim()) ? -1
										: (Integer.parseInt(song1
												.getDownload_count().trim()) > Integer
												.parseInt(song2
														.getDownload_count()
														.trim()) ? 1 : 0));
							}
						});
						Collections.reverse(ListSongSearch);
						AppData.adapter = new LazyAdapter(Search_2.this,
								ListSongSearch);
						lv.setAdapter(AppData.adapter);
						AppData.currentList = 1;
						AppData.ListSong.clear();
						AppData.ListSong.addAll(ListSongSearch);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(Search_2.this, "No internet connection",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		ratings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (AppData.isOnline(Search_2.this)) {
					try {
						// The same ordering as Downloads, by favoritings count, highest first.
						Collections.sort(ListSongSearch, new Comparator<song>() {
							@Override
							public int compare(song song1, song song2) {
								return (Integer.parseInt(song1.getLike_count()
										.trim()) < Integer.parseInt(song2
										.getLike_count().trim()) ? -1 : (Integer
										.parseInt(song1.getLike_count().trim()) > Integer
										.parseInt(song2.getLike_count().trim()) ? 1
										: 0));
							}
						});
						Collections.reverse(ListSongSearch);

						AppData.adapter = new LazyAdapter(Search_2.this,
								ListSongSearch);
						lv.setAdapter(AppData.adapter);
						AppData.ListSong.clear();
						AppData.ListSong.addAll(ListSongSearch);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					Toast.makeText(Search_2.this, "No internet connection",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only closes this screen; the full exit is the Exit menu item.
				finish();
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mp3_player, menu);
		return true;
	}

	/**
	 * Exit only requests the ad; the listener set in onCreate performs the teardown once it closes
	 * or fails.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.exit:
			AdRequest adr = new AdRequest.Builder().build();
			interstitialAds.loadAd(adr);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Runs on the task's background thread. The URL is baseUrl, then the query, then "&limit=100".
	 * "%" is passed as allowed, so the %20 already in searchStr is kept and not encoded again: "a
	 * b" gives "a%20b".
	 */
	private void parseTrack() {
		if (AppData.isOnline(Search_2.this)) {
			String searchUrl = AppData.baseUrl + Uri.encode(searchStr, "%")
					+ "&limit=100";
			JsonParser jParser = new JsonParser();
			try {
				JSONArray json;
				// A query that ExclusiveMusic reports as exclusive uses an empty array, so no
				// request is made and the results are empty.
				if(ExclusiveMusic.isExclusive(searchStr))
				{
					json = new JSONArray();
				}
				else
				{
				
				json = jParser.getJSONFromUrl(searchUrl,Search_2.this);
				}
				System.out.println("Response : " + json.length());
				// The results go into a new list, which onPostExecute binds; the bound one is left
				// alone. A failed parse leaves only the tracks already added.
				ListSongSearch = new ArrayList<song>();
				AppData.ListSong.clear();
				int count = 0;
				for (int i = 0; i < json.length(); i++) {
					song songTrack = new song();
					JSONObject track_obj = json.getJSONObject(i);
					String title=track_obj.getString("title");
					// Tracks whose title ExclusiveMusic.findMusicExist reports are skipped.
					if(!ExclusiveMusic.findMusicExist(title))
					{
						songTrack.setImage_link(track_obj.getString("artwork_url"));

						songTrack.setSong_name(title);
						songTrack.setTrack_id(track_obj.getString("id"));
						if (track_obj.getString("streamable").equals("true")) {
							// The stream URL gets the app's client_id appended as a query
							// parameter.
							songTrack.setUrl(track_obj.getString("stream_url")
									+ "?client_id=" + AppData.clientId);
						}
						songTrack.setDownload_count(track_obj
								.getString("download_count"));
						// The download link is read only when downloadable is anything other than
						// "false".
						if (track_obj.getString("downloadable").equals("false")) {
							songTrack.setIs_downloadable(false);
						} else {
							songTrack.setIs_downloadable(true);
							songTrack.setDownload_link(track_obj
									.getString("download_url"));
						}

						songTrack.setLike_count(track_obj
								.getString("favoritings_count"));
						// Only streamable tracks are kept, so a track without a stream URL never
						// reaches the list.
						if (track_obj.getString("streamable").equals("true")) {
							ListSongSearch.add(songTrack);
							count++;
						}
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			// The toast must be posted to the UI thread, because this method runs in the
			// background.
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(Search_2.this, "No internet connection",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/**
	 * Shows a progress dialog, calls parseTrack in doInBackground, then binds the results on the
	 * main thread.
	 */
	private class ProgressTask extends AsyncTask<String, Void, Boolean> {

		private ProgressDialog dialog;
		private Activity activity;
		private Context context;

		public ProgressTask(Activity activity) {
			this.activity = activity;
			context = activity;
			dialog = new ProgressDialog(context);
		}

		protected void onPreExecute() {
			dialog.setMessage("Progress start");
			dialog.show();

		}

		protected void onPostExecute(final Boolean success) {

			// A screen destroyed meanwhile, by rotation say, has no dialog or list left.
			if (activity.isDestroyed()) return;
			dialog.dismiss();

			// Binds a new adapter, because parseTrack replaced the list instance.
			AppData.adapter = new LazyAdapter(Search_2.this, ListSongSearch);
			lv.setAdapter(AppData.adapter);
			AppData.currentList = 1;
			AppData.ListSong.clear();
			AppData.ListSong.addAll(ListSongSearch);

		}

		/**
		 * Exceptions are printed and null is returned; onPostExecute does not read the result.
		 */
		protected Boolean doInBackground(final String... args) {
			try {
				parseTrack();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
	}

}
