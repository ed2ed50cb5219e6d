/*
 * Home screen activity that shows a horizontal strip of images, one per downloaded song from the
 * database, and routes to search, the store listing and the player. onCreate creates
 * AppData.dbHelper, wires the buttons and the interstitial ad, and shows a promo dialog; onResume
 * then reads the downloaded songs into List and builds one tile per song. Tapping a tile copies
 * List into AppData.listPlaySong and opens Music_player_3 at that tile's index. The Prefs
 * full-screen status is shared between the search button and the ad listener: empty sends the next
 * search tap to SplashScreenAddActivity, and the ad callbacks reset it to empty.
 */
package com.elvitro.musicsearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.elvitro.musicsearch.imageload.ImageLoader;
import com.elvitro.musicsearch.imageload.ImageLoaderPlayed;
import com.elvitro.musicsearch.sharedpreference.Prefs;

import java.util.ArrayList;

public class Home_screen extends Activity implements View.OnClickListener{

	Button download;
	Button rate_the_app;
	Button remove;
	Button search;
	TextView mp3_music;
	TextView paragraph;
	Prefs prep;
	private HorizontalScrollView horizontalScrollView1;
	private LinearLayout lin_customview;
	/**
	 * Songs from the last onResume; tile click handlers read this field at click time, so tile ids
	 * index into it.
	 */
	private ArrayList<song> List;
	/**
	 * Replaced by a new ImageLoaderPlayed for each tile that has a link.
	 */
	ImageLoaderPlayed imageLoaderLast;
	ImageLoader imageLoader;
	/**
	 * Created in onCreate, but an ad is only requested from the exit menu item.
	 */
	private InterstitialAd interstitialAds = null;


	@Override
	public void onBackPressed() {
		// Calls RegisterActivities.removeAllActivities before the default back handling finishes
		// this activity.
		RegisterActivities.removeAllActivities();
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			 // The strip is rebuilt from the database on every resume, so an empty query empties it.
			 List = AppData.dbHelper.getAllDownloadSongs();
			// Without this, each resume would append a second copy of every tile.
			lin_customview.removeAllViews();
			if(List.size() > 0){
				for (int i = 0; i < List.size(); i++) {
					// Connectivity is checked per song, so offline with 3 songs gives 3 toasts and
					// an empty strip.
					if(AppData.isOnline(this)) 
					lin_customview.addView(getCustomView(List.get(i).getImage_link(),i));
					else
						Toast.makeText(this, "No internet connection", Toast.LENGTH_SHORT).show();	
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.home_screen_1);
		RegisterActivities.registerActivity(this);
		// Must run before onResume, which reads AppData.dbHelper.
		AppData.dbHelper = new MySQLiteHelper(this); // creating the instance
		
		// Dialoguebox_for_apk_link
		dialogue();
		
		prep = new Prefs(this);
		interstitialAds = new InterstitialAd(this);
		interstitialAds.setAdUnitId(AppData.fullScreenAddMobId);
		// Closing or failing to load both reset the player and the status, so the exit path
		// finishes the same way whether or not an ad appears.
		interstitialAds.setAdListener(new AdListener(){
			@Override
			public void onAdClosed() {

				RegisterActivities.removeAllActivities();
				// A playing player is stopped; either way it is released and a fresh one replaces it.
				if(AppData.mMediaPlayer.isPlaying())
				{
					AppData.mMediaPlayer.stop();
				}
				AppData.mMediaPlayer.release();
				AppData.mMediaPlayer = new MediaPlayer();
	            	// Empty status makes the next search tap open SplashScreenAddActivity again.
	            	prep.setFullScreenAddMobStatus("");
				super.onAdClosed();
			}
			@Override
			public void onAdFailedToLoad(int errorCode) {

				RegisterActivities.removeAllActivities();
				if(AppData.mMediaPlayer.isPlaying())
				{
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
				// The ad is shown as soon as it loads; nothing else triggers show.
				interstitialAds.show();
				super.onAdLoaded();
			}
			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
		});
		horizontalScrollView1 = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		lin_customview = (LinearLayout) findViewById(R.id.lin_customview);
		download = (Button) findViewById(R.id.button1);
		rate_the_app = (Button) findViewById(R.id.lp3);
		remove = (Button) findViewById(R.id.lp4);
		search = (Button) findViewById(R.id.btn_search);
		mp3_music = (TextView) findViewById(R.id.textView1);
		paragraph = (TextView) findViewById(R.id.textView3);
		
		search.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				// With status "" the first tap stores "AlreadyShow" and opens the splash ad
				// screen; later taps go to Search_2 until the ad listener clears the status.
				if(prep.getFullScreenAddMobStatus().equalsIgnoreCase("")){
					prep.setFullScreenAddMobStatus("AlreadyShow");
					Intent i = new Intent(Home_screen.this, SplashScreenAddActivity.class);
					startActivity(i);
				}else{
				Log.d("Mp3", "clicked searched button");
				// Start the next Activity
				Intent i = new Intent(Home_screen.this, Search_2.class);
			    startActivity(i);
				search.requestFocus();
				}
			}
		});
		rate_the_app.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				if (AppData.isOnline(Home_screen.this)) {
					try {
						 // Built from the running package name, so it opens this app's own store
						 // listing.
						 String url = "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName();
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(url)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(Home_screen.this,
							"No internet connection", Toast.LENGTH_SHORT)
							.show();
	
				}

			}
		});
		remove.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {

			}
		});
		
	}

	/**
	 * Returns the tile at once, unsized; the posted Runnable sizes it, loads its image and
	 * attaches its click handler after the container has been measured.
	 */
	private ImageView getCustomView(final String imageLink,final int i) {
		@SuppressWarnings("deprecation")
		final ImageView img = new ImageView(this);

		// The id is the song's index in List; the click handler sends it back as the player
		// position.
		img.setId(i);
		
		// Size the image once the container has been measured
		lin_customview.post(new Runnable() {
			    @Override
			    public void run() {
			    	// Read inside post because the height is 0 before layout; a 200px-tall strip
			    	// gives 200px-wide tiles.
			    	int h=lin_customview.getMeasuredHeight();
			        System.out.println("h=  " + h);
			       
			        img.setLayoutParams(new LinearLayout.LayoutParams(h,  LinearLayout.LayoutParams.MATCH_PARENT));
					img.setScaleType(ImageView.ScaleType.CENTER_CROP);
					if(AppData.isOnline(Home_screen.this)) {
						
						// The literal string "null" marks a song with no image link.
						if(imageLink.equalsIgnoreCase("null")){
							img.setImageResource(R.drawable.no_image);
						}else{
							try {
								imageLoaderLast = new ImageLoaderPlayed(getApplicationContext());
								imageLoaderLast.DisplayImage(imageLink, img);
							} catch(Exception e){
								e.printStackTrace();
								}
							}
						
					}else{
						Toast.makeText(Home_screen.this, "No internet connection", Toast.LENGTH_SHORT).show();	
					}
			        
			    img.setOnClickListener(new View.OnClickListener() {

			            @Override
						public void onClick(View v) {
							
			            	if(AppData.isOnline(Home_screen.this))
							{
			            	try {
								// The whole list is handed over, so the player gets every song
								// plus the tapped index.
								AppData.listPlaySong.clear();
								AppData.listPlaySong.addAll(List);
								if(AppData.listPlaySong.size() > 0){
				            	   	Intent intent=new Intent(Home_screen.this,Music_player_3.class);
									// Passed as a String, the same format MyAdapter uses for this
									// extra.
									intent.putExtra("position", String.valueOf(img.getId()));
					            	startActivity(intent);
				            	}
				             } catch (Exception e) {
				            	 e.printStackTrace();
				            	 }
			            	}else{
			            		Toast.makeText(Home_screen.this, "No internet connection", Toast.LENGTH_SHORT).show();	
			            	}

			            }
			        });
			        
			    }
			});
	
		return (img);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mp3_player, menu);
		return true;

	}

	// Click listener for menu item
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			boolean checked = true;

			switch (item.getItemId()) {
			
			case R.id.exit:
				// Only requests an ad; the exit work runs later in onAdClosed or onAdFailedToLoad.
				AdRequest adr = new AdRequest.Builder().build();
					interstitialAds.loadAd(adr);
				checked = true;
				break;
			default:
				checked = super.onOptionsItemSelected(item);
				break;
			}
			return checked;
		}
	

	/**
	 * Interface callback; opens the player with no position extra.
	 */
	public void onClick(View v) {
		// Start the next Activity
		Intent i = new Intent(this, Music_player_3.class);
		startActivity(i);

	}

	/**
	 * Public with a single View parameter, the signature a layout android:onClick attribute
	 * requires.
	 */
	public void onClick1(View v) {

		// Start the next Activity
		Intent i = new Intent(this, Search_2.class);
		startActivity(i);

	}

	public void onClick2(View v) {
		// Start the next Activity
		Intent i = new Intent(this, Lyrics_4.class);
		startActivity(i);
	}

	public void onClick3(View v) {
		// Start the next Activity
		Intent i = new Intent(this, Download_history_5.class);
		startActivity(i);

	}

	public void onClick4(View v) {
		// Start the next Activity
		Intent i = new Intent(this, Deleted_song_6.class);
		startActivity(i);

	}
	
	// Dialoguebox_for_apk_link
		public void dialogue() {
			// an AlertDialog for Android
			final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

			// code for yes or positive button
			alertDialogBuilder.setMessage("Download our new music app");
			alertDialogBuilder.setPositiveButton("Download",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface arg0, int arg1) {
							String url = "https://play.google.com/store/apps/details?id=com.elvitro.freemusicsearch";
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						}
					});

			// code for no or negative button
			alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});

			AlertDialog alertDialog = alertDialogBuilder.create();
			alertDialog.show();
		}

}
