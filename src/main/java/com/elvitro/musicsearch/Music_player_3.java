/*
 * Plays one track from the shared list AppData.listPlaySong, chosen by the "position" extra of the
 * starting intent, through the static player AppData.mMediaPlayer that every screen shares.
 * onCreate loads a banner and an interstitial ad, builds a strip of recently played thumbnails
 * from the database, swaps the shared player for a fresh one and gives it the track's local path
 * or stream URL. The play button prepares the track on a worker thread; its onPrepared callback
 * starts playback, stores the track in the play history and rebuilds the strip, and later presses
 * pause or resume. Previous and next move position through the list and give the player the new
 * source without starting it. The download button runs DownloadTask, which streams the file to
 * /sdcard and records the saved path in the database.
 */
package com.elvitro.musicsearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.elvitro.musicsearch.imageload.ImageLoader;
import com.elvitro.musicsearch.imageload.ImageLoaderPlayed;
import com.elvitro.musicsearch.sharedpreference.Prefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Screen state lives in fields that the listeners read and change: trackInfo and position name the
 * current track, flag tracks the play button's icon, and List holds the history the strip was
 * built from.
 */
public class Music_player_3 extends Activity {
	TextView song, like,tv_download,tv_like;
	Button back, previous, next, play, rate_song, remove,user_like, downloads,
	        lyrics, download, home;
	private AlertDialog.Builder rater;
	String name;
	ProgressDialog progress;
	/**
	 * Kept in a field so the progress dialog's cancel listener can cancel the running download.
	 */
	DownloadTask downloadTask;
	/**
	 * History in database order from dbHelper.getAllSongs; the strip shows it reversed, and a
	 * thumbnail click copies it reversed into listPlaySong so a thumbnail's id is its index there.
	 */
	private ArrayList<song> List;
	song trackInfo,trackdownloadInfo;
	private LinearLayout lin_customview;
	/**
	 * True while the play button shows the pause icon, false while it shows the play icon.
	 */
	private Boolean flag = true;
	ImageView llImage;
	ImageLoader imageLoader;
	ImageLoaderPlayed imageLoaderLast;
	Prefs prep;
	RatingBar r;
	private InterstitialAd interstitialAds = null;
	
	AdView adView;
	private SeekBar volumeSeekbar = null;
    private AudioManager audioManager = null;
    /**
     * Index into AppData.listPlaySong; stays 0 when the intent gives no usable number.
     */
    int position = 0;
    ProgressDialog mProgressDialog;
    /**
     * Scratch flag for the favorite button's duplicate check, reset to false after each message.
     */
    boolean isPlayListAdded=false;
    /** Set by the exit menu item; only its interstitial ends the app. */
    boolean exitRequested = false;
	@SuppressWarnings("deprecation")
    @Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mp3_app_music_player_3);
		RegisterActivities.registerActivity(this);
		setVolumeControlStream(AudioManager.STREAM_MUSIC); // For adjusting the
		                                                   // volume with the
		                                                   // hard button
		prep = new Prefs(Music_player_3.this);
		
		//getting view of the layout
		lin_customview = (LinearLayout) findViewById(R.id.lin_customview);

		// Ad
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		interstitialAds = new InterstitialAd(this);
		interstitialAds.setAdUnitId(AppData.fullScreenAddMobId);
		// One listener serves both the interstitial requested at start and the one requested by
		// the exit menu item; exitRequested tells them apart.
		interstitialAds.setAdListener(new AdListener() {

			@Override
			public void onAdClosed() {
				// After the exit ad closes, every registered activity is finished and the shared
				// player is stopped, released and replaced, so AppData.mMediaPlayer still holds a
				// usable instance afterwards.
				if (exitRequested) {
					RegisterActivities.removeAllActivities();
					if (AppData.mMediaPlayer.isPlaying()) {
						AppData.mMediaPlayer.stop();
					}
					AppData.mMediaPlayer.release();
					AppData.mMediaPlayer = new MediaPlayer();
				}
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Only the exit menu's request closes the screens and releases the shared player,
				// which a fresh one replaces. A failed ad at start leaves playback alone.
				if (exitRequested) {
					RegisterActivities.removeAllActivities();
					if (AppData.mMediaPlayer.isPlaying()) {
						AppData.mMediaPlayer.stop();
					}
					AppData.mMediaPlayer.release();
					AppData.mMediaPlayer = new MediaPlayer();
				}
				// The stored full-screen ad status is cleared on every failed load, at start as
				// well as at exit.
				prep.setFullScreenAddMobStatus("");
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdLoaded() {
				// The ad is shown as soon as it loads, so it appears each time this screen opens
				// and again after exit is chosen.
				interstitialAds.show();
				super.onAdLoaded();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
		});
		interstitialAds.loadAd(adRequest);
		tv_like=(TextView)findViewById(R.id.tv_like);
		
		user_like=(Button)findViewById(R.id.like);
		
		// Must run before the code below, because it assigns tv_download and mProgressDialog,
		// which are used further down without null checks.
		initControls();

		AppData.mMediaPlayer
		        .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			        @Override
			        public void onCompletion(MediaPlayer mp) {
				        mp.stop();
				        play.setBackgroundResource(R.drawable.play_button);
			        }
		        });

		AppData.mMediaPlayer.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				System.out.println("=====Error =====" + what + "===" + extra);

				// Returning false from onError tells MediaPlayer the error was not handled, which
				// makes it call the completion listener next.
				return false;
			}
		});

		song = (TextView) findViewById(R.id.textView1);
		// getStringExtra gives null for a missing extra, and Integer.valueOf then throws
		// NumberFormatException, so position keeps 0; an extra of "3" gives index 3.
		String pos = "";
		try {
			pos = getIntent().getStringExtra("position");
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			position = Integer.valueOf(pos);
		} catch (NumberFormatException e2) {
			e2.printStackTrace();
		}
		try {
			name = getIntent().getStringExtra("name");

		} catch (Exception e2) {
			e2.printStackTrace();
		}

		// An empty song is the fallback; with an empty list, or a position past its end (get
		// throws inside the try), trackInfo stays this empty object.
		trackInfo = new song();
		try {
			
			if (AppData.listPlaySong.size() > 0) {
				trackInfo = AppData.listPlaySong.get(position);

			}
			song.setText(trackInfo.getSong_name());
			tv_like.setText(trackInfo.getLike_count());

		} catch (Exception e2) {
			e2.printStackTrace();
		}
		// stop throws IllegalStateException if the shared player is idle or was released. Either
		// way the old player is released and a fresh MediaPlayer ends up in AppData.mMediaPlayer.
		try {
			AppData.mMediaPlayer.stop();
			AppData.mMediaPlayer.reset();
			AppData.mMediaPlayer.release();
			AppData.mMediaPlayer = new MediaPlayer();
		} catch (IllegalStateException e1) {
			AppData.mMediaPlayer.release();
			AppData.mMediaPlayer = new MediaPlayer();
			e1.printStackTrace();
		}

		// The stream type is set while the fresh player is still idle, before any data source is
		// given.
		AppData.mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			// The source is chosen by whether song_name starts with "/", not by sd_card: such a
			// name plays from getSd_card, any other streams from getUrl.
			if (trackInfo.getSong_name().startsWith("/")) {
				AppData.mMediaPlayer.setDataSource(trackInfo.getSd_card());
			} else
				AppData.mMediaPlayer.setDataSource(trackInfo.getUrl());

		} catch (IllegalArgumentException e) {
			System.out.println("------1");
			e.printStackTrace();
		} catch (SecurityException e) {
			System.out.println("------2");
			e.printStackTrace();
		} catch (IllegalStateException e) {
			System.out.println("------3");
			e.printStackTrace();
		} catch (IOException e) {
			System.out.println("------4");
			e.printStackTrace();
		}

		r = (RatingBar) findViewById(R.id.ratingBar1);
		rater = new AlertDialog.Builder(this);
		rater.setTitle("This is the rating dialog");
		// image
		llImage = (ImageView) findViewById(R.id.image);
		imageLoader = new ImageLoader(getApplicationContext());
		// The literal text "null" in image_link means the track has no artwork.
		if (trackInfo.getImage_link().equalsIgnoreCase("null")) {
			llImage.setImageResource(R.drawable.no_image);
		} else {
			try {
				imageLoader.DisplayImage(trackInfo.getImage_link(), llImage);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		back = (Button) findViewById(R.id.button1);
		previous = (Button) findViewById(R.id.button2);
		play = (Button) findViewById(R.id.button3);
		next = (Button) findViewById(R.id.button4);
		downloads = (Button) findViewById(R.id.btn_download);
		home = (Button) findViewById(R.id.button6);
		download = (Button) findViewById(R.id.button7);
		rate_song = (Button) findViewById(R.id.lp1);
		lyrics = (Button) findViewById(R.id.btn_lyrics);
		remove = (Button) findViewById(R.id.lp3);

		song = (TextView) findViewById(R.id.textView1);
		like = (TextView) findViewById(R.id.textView2);
		tv_download.setText(trackInfo.getDownload_count());
		

		if (AppData.mMediaPlayer.isPlaying()) {
			flag = true;
			if (flag)
				play.setBackgroundResource(R.drawable.pause_button);
			else
				play.setBackgroundResource(R.drawable.play_button);
		}

		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				finish();
			}
		});

		download.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				
				// A download starts only when online, the track is downloadable and has no sd_card
				// path; a downloadable track that already has a path gets no message at all.
				if (AppData.isOnline(Music_player_3.this)) {
					
					try {
						if(trackInfo.isIs_downloadable())
						{
							
							if(trackInfo.getSd_card()==null)
							{
								downloadTask = new DownloadTask(Music_player_3.this);
								// The request URL is downloadUrl, then the track id, then
								// "/download?client_id=" and clientId.
								downloadTask.execute(AppData.downloadUrl+trackInfo.getTrack_id()+"/download?client_id="+AppData.clientId);
							}
							
						}
						else{
							// For a track that is not downloadable, an sd_card path starting with
							// "/" is read as already downloaded.
							if(trackInfo.getSd_card()!=null && trackInfo.getSd_card().startsWith("/"))
							{
							Toast.makeText(Music_player_3.this, "This Track is already downloaded.", Toast.LENGTH_SHORT).show();
							}
							else{
								Toast.makeText(Music_player_3.this, "This Track is not available for free download.", Toast.LENGTH_SHORT).show();
							}
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(Music_player_3.this, "No internet connection", Toast.LENGTH_SHORT)
					        .show();
				}
				
			}
		});
		// The dialog is cancelable (set in initControls), so pressing back during a download
		// cancels the task; before any download, downloadTask is null and the exception is caught.
		mProgressDialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					downloadTask.cancel(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		});
		
		previous.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (AppData.isOnline(Music_player_3.this)) {
					// At index 0 the button does nothing. Otherwise the player is reset and given
					// the new source but not started; the play button prepares and starts it.
					if (position > 0) {
						flag = false;
						play.setBackgroundResource(R.drawable.play_button);
						position--;
						trackInfo = AppData.listPlaySong.get(position);
						llImage.setImageResource(R.drawable.avatar_loading);
						if (trackInfo.getImage_link().equalsIgnoreCase("null")) {
							llImage.setImageResource(R.drawable.no_image);
						} else {
							try {
								imageLoader = new ImageLoader(
								        getApplicationContext());
								imageLoader.DisplayImage(
								        trackInfo.getImage_link(), llImage);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						song.setText(trackInfo.getSong_name());
						tv_download.setText(trackInfo.getDownload_count());
						tv_like.setText(trackInfo.getLike_count());
						try {
							if (AppData.mMediaPlayer.isPlaying())
								AppData.mMediaPlayer.stop();
							// reset returns the player to the idle state, the only state in which
							// setDataSource is accepted.
							AppData.mMediaPlayer.reset();
							if (trackInfo.getSong_name().startsWith("/"))
								AppData.mMediaPlayer.setDataSource(trackInfo
								        .getSd_card());
							else
								AppData.mMediaPlayer.setDataSource(trackInfo
								        .getUrl());

						} catch (IllegalArgumentException e) {
							e.printStackTrace();
							System.out.println("------1");
						} catch (SecurityException e) {
							e.printStackTrace();
							System.out.println("------2");
						} catch (IllegalStateException e) {
							e.printStackTrace();
							System.out.println("------3");
						} catch (IOException e) {
							e.printStackTrace();
							System.out.println("------4");
						}
					}
				} else {
					Toast.makeText(Music_player_3.this, "No internet connection", Toast.LENGTH_SHORT)
					        .show();
				}
			}
		});
		play.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The click already runs on the UI thread, so runOnUiThread calls playMedia at
				// once.
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							playMedia();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});
		next.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (AppData.isOnline(Music_player_3.this)) {
					// Moves only while position is below size - 1; with 5 tracks, position 4 stays
					// where it is.
					if (AppData.listPlaySong.size() - 1 > position) {
						flag = false;
						play.setBackgroundResource(R.drawable.play_button);
						position++;
						trackInfo = AppData.listPlaySong.get(position);
						llImage.setImageResource(R.drawable.avatar_loading);
						if (trackInfo.getImage_link().equalsIgnoreCase("null")) {
							llImage.setImageResource(R.drawable.no_image);
						} else {
							try {
								imageLoader = new ImageLoader(
								        getApplicationContext());
								imageLoader.DisplayImage(
								        trackInfo.getImage_link(), llImage);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						song.setText(trackInfo.getSong_name());
						tv_download.setText(trackInfo.getDownload_count());
						tv_like.setText(trackInfo.getLike_count());

						try {
							if (AppData.mMediaPlayer.isPlaying())
								AppData.mMediaPlayer.stop();
							AppData.mMediaPlayer.reset();
							if (trackInfo.getSong_name().startsWith("/"))
								AppData.mMediaPlayer.setDataSource(trackInfo
								        .getSd_card());
							else
								AppData.mMediaPlayer.setDataSource(trackInfo
								        .getUrl());

						} catch (IllegalArgumentException e) {
							e.printStackTrace();
							System.out.println("------1");
						} catch (SecurityException e) {
							e.printStackTrace();
							System.out.println("------2");
						} catch (IllegalStateException e) {
							e.printStackTrace();
							System.out.println("------3");
						} catch (IOException e) {
							e.printStackTrace();
							System.out.println("------4");
						}

					}
				} else {
					Toast.makeText(Music_player_3.this, "No internet connection", Toast.LENGTH_SHORT)
					        .show();
				}
			}

		});

		rate_song.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					isPlayListAdded = false;
					// Only the toast depends on the duplicate check; addPlaylistSong is called
					// whether or not the track was already a favorite.
					ArrayList<song> previousPlayList=AppData.dbHelper.getAllPlaylistSongs();
					AppData.dbHelper.addPlaylistSong(trackInfo);
					ArrayList<song> playList=AppData.dbHelper.getAllPlaylistSongs();
					// the track was already a favorite if it shows up among the entries that existed before adding
					for (int i = 0; i < previousPlayList.size(); i++) {
						if(trackInfo.getTrack_id().equalsIgnoreCase(playList.get(i).getTrack_id()))
							isPlayListAdded = true;
					}
					if(isPlayListAdded)
					{
						Toast.makeText(Music_player_3.this, "This track is already added to favorite", Toast.LENGTH_SHORT).show();
						isPlayListAdded = false;
					}
					else{
						Toast.makeText(Music_player_3.this, "This track is added to favorite", Toast.LENGTH_SHORT).show();
						isPlayListAdded = false;
					}
					
					System.out.println("PlayList size : "+playList.size());
					

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		// Despite its name, this button opens the PlayList activity.
		lyrics.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				Intent i=new Intent(Music_player_3.this, PlayList.class);
				startActivity(i);
			}
		});

		remove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		// Opens Home_screen and finishes this screen, so back does not return here.
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Music_player_3.this,
				        Home_screen.class);
				startActivity(i);
				finish();

			}
		});

	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mp3_player, menu);
		return true;
	}
	/**
	 * Exit only flags the request and loads a new interstitial; the screens close and the player
	 * is released in onAdClosed or onAdFailedToLoad, so nothing happens until the ad either closes
	 * or fails to load.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		case R.id.exit:
			exitRequested = true;
			AdRequest adr = new AdRequest.Builder().build();
			interstitialAds.loadAd(adr);
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
	/**
	 * Sets up the download dialog, the history strip and the volume bar. Everything sits in one
	 * try, so an exception while reading the database also skips the volume bar setup.
	 */
	private void initControls() {
		
		tv_download=(TextView)findViewById(R.id.tv_download);
		mProgressDialog = new ProgressDialog(Music_player_3.this);
		mProgressDialog.setMessage("Downloading Track...");
		// The dialog starts indeterminate and switches to a 0-100 bar on the download's first
		// progress update.
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(true);
		try {
			List = AppData.dbHelper.getAllSongs();
			ArrayList<song> List2 = new ArrayList<song>();
			List2.addAll(List);
			// The strip uses a reversed copy, while List keeps database order for the thumbnail
			// click handler, which reverses it the same way.
			Collections.reverse(List2);

			if (List2.size() > 0) {

				lin_customview.removeAllViews();

				for (int j = 0; j < List2.size(); j++) {
					// Connectivity is checked per thumbnail; when offline, each song gives a toast
					// and adds no view.
					if (AppData.isOnline(Music_player_3.this)) {
						try {
							lin_customview.addView(getCustomView(List2.get(j).getImage_link(),j));
						} catch (Exception e) {
						  e.printStackTrace();
					  }
					} else {
						Toast.makeText(Music_player_3.this,"No internet connection", Toast.LENGTH_SHORT).show();
					}

				}
			}
			volumeSeekbar = (SeekBar)findViewById(R.id.seekBar1);
			audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	        // The bar's range is 0 to the music stream's maximum index, so its progress maps
	        // directly onto a volume index.
	        volumeSeekbar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
	        volumeSeekbar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
	        volumeSeekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
	        
	        @Override
	        public void onStopTrackingTouch(SeekBar seekBar) {
	        }
	        
	        @Override
	        public void onStartTrackingTouch(SeekBar seekBar) {
	        }
	        
	        @Override
	        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	            // Flags of 0 change the volume without showing the system volume panel.
	            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);        
	        }
	    });
		} catch (Exception e) {

			e.printStackTrace();
		}

	}
	/**
	 * Returns the thumbnail with its id set to the strip index i. Size, image and click handler
	 * are applied in a posted Runnable, which runs after lin_customview has been laid out and its
	 * height is known.
	 */
	private ImageView getCustomView(final String imageLink,final int i) {
	    final ImageView img = new ImageView(this);
	    img.setId(i);
	    lin_customview.post(new Runnable(){

	        @Override
	        public void run() {
	            int h = lin_customview.getMeasuredHeight();
	            System.out.println("h=  "+h);
	            // Width equals the strip's measured height and height matches the parent, so a
	            // strip 120 px tall gets 120 by 120 px thumbnails.
	            LayoutParams lp = new LayoutParams(h,LayoutParams.MATCH_PARENT);
	            img.setLayoutParams(lp);
	            img.setScaleType(ScaleType.CENTER_CROP);
	            if (AppData.isOnline(Music_player_3.this)) {
	                try {
	                	
	                    if (imageLink.equalsIgnoreCase("null")) {
	                        img.setImageResource(R.drawable.no_image);
	                       
	                    } else {
	                      
	                            imageLoaderLast = new ImageLoaderPlayed(getApplicationContext());
	                            imageLoaderLast.DisplayImage(imageLink, img);
	                    }

	                } catch (Exception e) {
	                    e.printStackTrace();
	                }
	            } else {
	                Toast.makeText(Music_player_3.this, "No internet connection", Toast.LENGTH_SHORT).show();
	            }

	            img.setOnClickListener(new View.OnClickListener() {
	                public void onClick(View v) {
	                    if (AppData.isOnline(Music_player_3.this)) {
	                        try {
	                            // Replaces the shared list with the reversed history, so this
	                            // thumbnail's id is the index of the same song, then opens a new
	                            // player screen at that index; its onCreate replaces the shared
	                            // player.
	                            AppData.listPlaySong.clear();
	                            ArrayList<song> listSong = new ArrayList<song>();
	                            listSong.addAll(List);
	                            Collections.reverse(listSong);
	                            AppData.listPlaySong.addAll(listSong);
	                          
	                        		Intent intent1 = new Intent(Music_player_3.this,
	                        				Music_player_3.class);
	                        		intent1.putExtra("position",
	                        				String.valueOf(img.getId()));
	                        		startActivity(intent1);

	                        } catch (Exception e) {
	                            e.printStackTrace();
	                        }

	                    } else {
	                        Toast.makeText(Music_player_3.this, "No internet connection", Toast.LENGTH_SHORT).show();
	                    }

	                }
	            });
	        }

	    });

	    return img;
	}
	/**
	 * While playing, it pauses and shows the play icon. Otherwise, a position past 1 ms resumes
	 * directly, and anything else prepares the track on a worker thread behind a loading dialog.
	 */
	private void playMedia() throws IOException {
		if (AppData.mMediaPlayer.isPlaying()) {
			// At a position of 0 or 1 ms the pause is skipped, but the icon and flag still switch
			// to play.
			if (AppData.mMediaPlayer.getCurrentPosition() > 1) {
				AppData.mMediaPlayer.pause();

			}
			play.setBackgroundResource(R.drawable.play_button);
			flag = false;

		} else {

			// The listener is set before the worker calls prepare, so starting playback, storing
			// the history and rebuilding the strip all happen in this callback.
			AppData.mMediaPlayer
			        .setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				        @Override
				        public void onPrepared(MediaPlayer mp) {
					        try {
						        flag = true;
						        play.setBackgroundResource(R.drawable.pause_button);
						        AppData.mMediaPlayer.start();
						        
						        // The track is stored in the history first, so the rebuilt strip
						        // includes it and its indices match the refreshed List.
						        AppData.dbHelper.addSong(trackInfo);
						        List = AppData.dbHelper.getAllSongs();
								ArrayList<song> List2=new ArrayList<song>();
								List2.addAll(List);
								Collections.reverse(List2);
								if (List2.size() > 0) {

									lin_customview.removeAllViews();

									for (int j = 0; j < List2.size(); j++) {
										if (AppData.isOnline(Music_player_3.this)) {
											lin_customview.addView(getCustomView(List2.get(j).getImage_link(),j));
											

										} else {
											Toast.makeText(Music_player_3.this, "No internet connection", Toast.LENGTH_SHORT).show();
										}

									}
								}


						        // Closes the Loading Track dialog opened in the prepare branch
						        // below.
						        progress.dismiss();

					        } catch (Resources.NotFoundException e) {
						        System.out
						                .println("=======start failed======");
						        Toast.makeText(Music_player_3.this,
						                "failed............", Toast.LENGTH_LONG)
						                .show();
					        }

				        }
			        });

			// A position past 1 ms means the track was paused partway, so start resumes it without
			// preparing again.
			if (AppData.mMediaPlayer.getCurrentPosition() > 1) {
				try {
					AppData.mMediaPlayer.start();
					flag = true;
					play.setBackgroundResource(R.drawable.pause_button);
				} catch (Resources.NotFoundException e) {
					System.out.println("=======start failed======");
					Toast.makeText(Music_player_3.this, "failed............",
					        Toast.LENGTH_LONG).show();
				}
			} else {

				// The four-argument show makes an indeterminate dialog that the user cannot
				// cancel; it stays until onPrepared or a failure handler dismisses it.
				progress = ProgressDialog.show(Music_player_3.this, "",
				        "Loading Track...", true);
				progress.setTitle(null);
				// prepare blocks until the source is ready, which for a stream can take a while,
				// so it runs off the UI thread; each failure posts back to the UI thread to close
				// the dialog and restore the play icon.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							AppData.mMediaPlayer.prepare();

						} catch (Resources.NotFoundException e) {
							runOnUiThread(new Runnable() {
								public void run() {
									progress.dismiss();
									flag = false;
									play.setBackgroundResource(R.drawable.play_button);
									Toast.makeText(
									        Music_player_3.this,
									        "Track cannot be played because of link error.",
									        Toast.LENGTH_LONG).show();

								}
							});
						} catch (IOException e) {
							runOnUiThread(new Runnable() {
								public void run() {
									progress.dismiss();
									flag = false;
									play.setBackgroundResource(R.drawable.play_button);
									Toast.makeText(
									        Music_player_3.this,
									        "Track cannot be played because of link error.",
									        Toast.LENGTH_LONG).show();

								}
							});
						} catch (Exception e) {
							runOnUiThread(new Runnable() {
								public void run() {
									progress.dismiss();
									flag = false;
									play.setBackgroundResource(R.drawable.play_button);
									Toast.makeText(
									        Music_player_3.this,
									        "Track cannot be played because of link error.",
									        Toast.LENGTH_LONG).show();

								}
							});
						}

					}
				}).start();

			}
		}

	}

	

    /**
     * onPreExecute on the UI thread takes a wake lock and shows the dialog, doInBackground streams
     * the file, onProgressUpdate shows percent, and onPostExecute or onCancelled releases the
     * lock. A null result means success; any other result is error text.
     */
    private class DownloadTask extends AsyncTask<String, Integer, String> {



        private Context context;

        private PowerManager.WakeLock mWakeLock;



        /**
         * The context is used for the power service and for the result toasts.
         */
        public DownloadTask(Context context) {

            this.context = context;

        }



        @Override

        protected String doInBackground(String... sUrl) {

            InputStream input = null;

            OutputStream output = null;

            HttpURLConnection connection = null;

            try {

                // Only the first argument is used as the download URL.
                URL url = new URL(sUrl[0]);

                connection = (HttpURLConnection) url.openConnection();

                connection.connect();



                // expect HTTP 200 OK, so we don't mistakenly save error report instead of the file

                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)

                    return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();



                // getContentLength returns -1 when the server sends no length; progress is then
                // never published.
                int fileLength = connection.getContentLength();



                // download the file

                input = connection.getInputStream();


                // The file name comes from the song name; the canonical path check below rejects
                // any name that leads outside /sdcard, so "/sdcard/../etc/x.mp3" resolves to
                // "/etc/x.mp3" and returns "Invalid file name".
                String filePath = "/sdcard/"+trackInfo.getSong_name()+".mp3";

                File baseDir = new File("/sdcard/");

                File outFile = new File(filePath);

                if (!outFile.getCanonicalPath().startsWith(baseDir.getCanonicalPath() + File.separator))

                    return "Invalid file name";

                output = new FileOutputStream(outFile);

				// This aliases the current track rather than copying it, so setting the path in
				// onPostExecute, once the file is written, also gives trackInfo a non-null sd_card.
				// After that, the download button's null check skips any further download of it.
				trackdownloadInfo = trackInfo;

                // Copies in 4 KB chunks.
                byte data[] = new byte[4096];

                long total = 0;

                int count;

                while ((count = input.read(data)) != -1) {

                    // allow canceling with back button

                    if (isCancelled()) {

                        input.close();

                        return null;

                    }

                    total += count;

                    // publishing the progress....

                    if (fileLength > 0) // only if total length is known

                        publishProgress((int) (total * 100 / fileLength));

                    output.write(data, 0, count);

                }

            } catch (Exception e) {

                // Any exception becomes the text shown in the download error toast.
                return e.toString();

            } finally {

                try {

                    if (output != null)

                        output.close();

                    if (input != null)

                        input.close();

                } catch (IOException ignored) {

                }



                if (connection != null)

                    connection.disconnect();

            }

            // Reaching here after a full copy returns null, which onPostExecute reads as success.
            return null;

        }



        @Override

        protected void onPreExecute() {

            super.onPreExecute();

            // take CPU lock to prevent CPU from going off if the user presses the power button during download

            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            // A partial wake lock keeps the CPU running while the screen is off. It is released in
            // onPostExecute, or in onCancelled when the dialog is cancelled.
            mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());

            mWakeLock.acquire();

            mProgressDialog.show();

        }



        @Override

        protected void onProgressUpdate(Integer... progress) {

            super.onProgressUpdate(progress);

            // if we get here, length is known, now set indeterminate to false

            mProgressDialog.setIndeterminate(false);

            // Progress is published as a percentage, so the bar's maximum is 100.
            mProgressDialog.setMax(100);

            mProgressDialog.setProgress(progress[0]);

        }



        @Override

        protected void onPostExecute(String result) {

            mWakeLock.release();

            mProgressDialog.dismiss();

            // A non-null result is the HTTP status or exception text from doInBackground.
            if (result != null)

                Toast.makeText(context,"Download error: "+result, Toast.LENGTH_LONG).show();

            else {

    			Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show();
    			// The stored path is built the same way as the file written in doInBackground, and
    			// DownloadSong records the track with that path.
    			trackdownloadInfo.setSd_card("/sdcard/" + trackdownloadInfo.getSong_name() + ".mp3");
    			AppData.dbHelper.DownloadSong(trackdownloadInfo);
            }
    			
        }

        @Override
        protected void onCancelled() {

            // Cancelling the dialog also dismisses it, so this only has to release the wake lock
            // taken in onPreExecute.
            mWakeLock.release();

        }
      

    }
	

}
