/*
 * Plays one track from the shared play list AppData.listPlaySong through the shared player
 * AppData.mMediaPlayer, starting at the index given by the "position" extra. onCreate replaces the
 * shared player and sets its data source, but playback only begins when the play button calls
 * playMedia. playMedia prepares the track on a worker thread, and the OnPreparedListener then
 * starts playback, records the track as played and rebuilds a strip of recently played thumbnails.
 * Previous and next change the index and load a new data source without starting it. The download
 * button runs DownloadTask, which saves the track under /sdcard/ and stores that local path on the
 * track. The screen also has a volume seek bar and an interstitial ad that is shown as soon as it
 * loads.
 */
package com.elvitro.mp3player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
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
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elvitro.musicsearch.AppData;
import com.elvitro.musicsearch.Home_screen;
import com.elvitro.musicsearch.R;
import com.elvitro.musicsearch.RegisterActivities;
import com.elvitro.musicsearch.song;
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

public class Music_player_3 extends Activity {
	RatingBar r;
	Button rate_song;
	Button back, previous, play, next, lyrics, home, remove, download;
	Button downloads;
	TextView tv_download;
	TextView song, like;
	TextView tv_like;
	Button user_like;
	String name;
	private LinearLayout lin_customview;
	/**
	 * Rows from dbHelper.getAllSongs() in database order. Both the thumbnail strip and a thumbnail
	 * click reverse a copy of it, so a thumbnail's id is an index into that reversed order.
	 */
	private ArrayList<song> List;
	private AlertDialog.Builder rater;
	/**
	 * True while the play button shows the pause image. Playback start sets it, and pause, track
	 * change or a failed prepare clears it.
	 */
	private Boolean flag = true;
	private InterstitialAd interstitialAds = null;
	AdView adView;
	ImageView llImage;
	ImageLoader imageLoader;
	ImageLoaderPlayed imageLoaderLast;
	song trackInfo;
	/**
	 * The track a running download writes. It is set in doInBackground and read in onPostExecute
	 * to record the local path.
	 */
	song trackdownloadInfo;
	DownloadTask downloadTask;
	private SeekBar volumeSeekbar = null;
	private AudioManager audioManager = null;
	Prefs prep;
	ProgressDialog progress,mProgressDialog;
	/**
	 * Index into AppData.listPlaySong. It stays 0 when the "position" extra is missing or is not a
	 * number.
	 */
	int position = 0;
	/**
	 * Scratch flag for the favorite button. It is reset to false before and after each check.
	 */
	boolean isPlayListAdded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.mp3_app_music_player_3);
		RegisterActivities.registerActivity(this);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		prep = new Prefs(this);
		lin_customview = (LinearLayout) findViewById(R.id.lin_customview);
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		interstitialAds = new InterstitialAd(this);
		interstitialAds.setAdUnitId(AppData.fullScreenAddMobId);
		interstitialAds.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				super.onAdClosed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// When the ad fails to load, playback is stopped and the player released and replaced
				// by a fresh one if it is playing, and the stored full-screen ad status is cleared.
				if (AppData.mMediaPlayer.isPlaying()) {
					AppData.mMediaPlayer.stop();
					AppData.mMediaPlayer.release();
					AppData.mMediaPlayer = new MediaPlayer();
				}
				prep.setFullScreenAddMobStatus("");
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdLoaded() {
				// The ad is shown the moment it loads, so each loadAd call, here and from the exit
				// menu item, leads straight to a full-screen ad.
				interstitialAds.show();
				super.onAdLoaded();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
		});
		interstitialAds.loadAd(adRequest);
		tv_like = (TextView) findViewById(R.id.tv_like);
		user_like = (Button) findViewById(R.id.like);
		// initControls must run before the code below because it assigns tv_download and
		// mProgressDialog, which onCreate uses later to show the download count and to attach a
		// cancel listener.
		initControls();
		AppData.mMediaPlayer
				.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {

						// When a track ends, the player is stopped and the button goes back to the
						// play image, so the next press takes the prepare path in playMedia.
						mp.stop();

						play.setBackgroundResource(R.drawable.play_button);
					}
				});
		AppData.mMediaPlayer.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {

				System.out.println("=====Error =====" + what + "===" + extra);

				// Returning false marks the error as unhandled, so MediaPlayer also calls the
				// OnCompletionListener after it.
				return false;

			}

		});
		song = (TextView) findViewById(R.id.textView1);

		String pos = "";
		try {
			pos = getIntent().getStringExtra("position");

		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// Integer.valueOf throws NumberFormatException for null as well as for non-numeric
			// text, so both cases keep position at 0. The text "3" gives index 3.
			position = Integer.valueOf(pos);

		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		try {
			name = getIntent().getStringExtra("name");
		} catch (Exception e) {
			e.printStackTrace();
		}

		trackInfo = new song();
		try {
			if (AppData.listPlaySong.size() > 0) {
				// When the list is empty the blank song above is kept. An out-of-range index
				// throws into the catch below, which also leaves the blank song.
				trackInfo = AppData.listPlaySong.get(position);
			}
			song.setText(trackInfo.getSong_name());
			tv_like.setText(trackInfo.getLike_count());

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Either way the old player is released and AppData.mMediaPlayer ends up as a new idle
		// MediaPlayer. stop() on a player that was never prepared throws IllegalStateException,
		// and the catch handles that case.
		try {
			AppData.mMediaPlayer.stop();
			AppData.mMediaPlayer.reset();
			AppData.mMediaPlayer.release();
			AppData.mMediaPlayer = new MediaPlayer();
		} catch (IllegalStateException e) {
			AppData.mMediaPlayer.release();
			AppData.mMediaPlayer = new MediaPlayer();
			e.printStackTrace();
		}

		AppData.mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {

			// A song name that starts with "/" marks a file on local storage, and the path itself
			// is read from getSd_card(). Any other track streams from its URL. No prepare happens
			// here; that waits for the play button.
			if (trackInfo.getSong_name().startsWith("/")) {
				AppData.mMediaPlayer.setDataSource(trackInfo.getSd_card());
			} else {
				AppData.mMediaPlayer.setDataSource(trackInfo.getUrl());
			}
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

		llImage = (ImageView) findViewById(R.id.image);
		imageLoader = new ImageLoader(
				getApplicationContext());


		// Image links hold the literal text "null" when a track has no artwork, and the
		// placeholder drawable is shown for it.
		if (trackInfo.getImage_link().equalsIgnoreCase("null")) {
			llImage.setImageResource(R.drawable.no_image);
		} else {
			try {
				imageLoader.DisplayImage(trackInfo.getImage_link(),
						llImage);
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

			if (flag) {
				play.setBackgroundResource(R.drawable.pause_button);
			} else {
				play.setBackgroundResource(R.drawable.play_button);
			}

		}
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		download.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only a downloadable track with no local path yet starts a download. Its URL is
				// downloadUrl, then the track id, then "/download?client_id=", then clientId.
				if (AppData.isOnline(Music_player_3.this)) {
					try {
						if (trackInfo.isIs_downloadable()) {

							if (trackInfo.getSd_card() == null) {
								downloadTask = new DownloadTask(
										Music_player_3.this);
								downloadTask
										.execute(AppData.downloadUrl
												+ trackInfo
														.getTrack_id()
												+ "/download?client_id="
												+ AppData.clientId);
							}
						} else {
							// For a track not marked downloadable, a local path starting with "/"
							// means it was already saved by this app, which the toast reports.
							// Otherwise it reports the track as not free to download.
							if (trackInfo.getSd_card() != null
									&& trackInfo.getSd_card().startsWith("/")) {
								Toast.makeText(Music_player_3.this,
										"This Track is already downloaded.",
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(Music_player_3.this,
										"This Track is not available for free download.",
										Toast.LENGTH_SHORT)
										.show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(Music_player_3.this,
							"No internet connection", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
		// The dialog is cancelable, so pressing back while it shows cancels the task. The task's
		// onCancelled then releases the wake lock in place of onPostExecute.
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
					// At index 0 nothing happens. Otherwise the screen shows the previous track's
					// details, and the player is loaded with its source but left unprepared until
					// play is pressed.
					if (position > 0) {
						flag = false;
						play.setBackgroundResource(R.drawable.play_button);
						position = position - 1;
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
							// reset() returns the player to the idle state. setDataSource throws
							// IllegalStateException when called in any other state, so it must run
							// first.
							AppData.mMediaPlayer.reset();
							if (trackInfo.getSong_name().startsWith("/")) {
								AppData.mMediaPlayer.setDataSource(trackInfo
										.getSd_card());
							} else {
								AppData.mMediaPlayer.setDataSource(trackInfo
										.getUrl());
							}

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
					Toast.makeText(Music_player_3.this,
							"No internet connection", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
		play.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							// playMedia toggles between play and pause, depending on whether the
							// shared player is currently playing.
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
					// Moves forward only while position is below the last index. With 5 tracks,
					// position 4 fails the check 4 > 4 and nothing changes.
					if ((AppData.listPlaySong.size() - 1) > position) {
						flag = false;
						play.setBackgroundResource(R.drawable.play_button);
						position = position + 1;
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
							if (trackInfo.getSong_name().startsWith("/")) {
								AppData.mMediaPlayer.setDataSource(trackInfo
										.getSd_card());
							} else {
								AppData.mMediaPlayer.setDataSource(trackInfo
										.getUrl());
							}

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
					Toast.makeText(Music_player_3.this,
							"No internet connection", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
		rate_song.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					isPlayListAdded = false;
					ArrayList<song> previousPlayList = AppData.dbHelper
							.getAllPlaylistSongs();
					// The track is added whatever the check below finds. The loop only looks at
					// the first N entries of the list read after the add, where N is the count
					// read before it. A track id match among those entries is reported as already
					// being a favorite.
					AppData.dbHelper.addPlaylistSong(trackInfo);
					ArrayList<song> playList = AppData.dbHelper
							.getAllPlaylistSongs();
					for (int i = 0; i < previousPlayList.size(); i++) {
						if (trackInfo.getTrack_id().equalsIgnoreCase(
								playList.get(i).getTrack_id())) {
							isPlayListAdded = true;
						}
					}
					if (isPlayListAdded) {
						Toast.makeText(Music_player_3.this,
								"This track is already added to favorite",
								Toast.LENGTH_SHORT).show();
						isPlayListAdded = false;
					} else {
						Toast.makeText(Music_player_3.this,
								"This track is added to favorite",
								Toast.LENGTH_SHORT).show();
						isPlayListAdded = false;
					}
					System.out.println("PlayList size : " + playList.size());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		lyrics.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the PlayList activity on top of this one, so back returns here.
				Intent i = new Intent(Music_player_3.this, PlayList.class);
				startActivity(i);

			}
		});
		remove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});
		this.home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Home starts Home_screen and finishes this screen, so it is not left on the back
				// stack.
				Intent i = new Intent(Music_player_3.this,
						Home_screen.class);
				startActivity(i);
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean returnStatus = false;
		switch (item.getItemId()) {
		// The exit item only loads a fresh interstitial, which the AdListener shows once loaded.
		// It consumes the event by returning true.
		case R.id.exit:
			AdRequest adr = new AdRequest.Builder().build();
			interstitialAds.loadAd(adr);
			returnStatus = true;
			break;
		default:
			returnStatus = super.onOptionsItemSelected(item);
		}
		return returnStatus;
	}

	/**
	 * Sets up the download progress dialog, the recently played thumbnail strip and the volume
	 * seek bar. Any exception thrown while doing so is caught and printed, which skips the
	 * remaining setup steps.
	 */
	private void initControls() {
		tv_download = (TextView) findViewById(R.id.tv_download);
		 mProgressDialog = new ProgressDialog(Music_player_3.this);
		 mProgressDialog.setMessage("Downloading Track...");
		 mProgressDialog.setIndeterminate(true);
		 // The dialog starts indeterminate, and onProgressUpdate switches it to a 0 to 100 bar
		 // once a percentage arrives.
		 mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		 mProgressDialog.setCancelable(true);
		try {
			List = AppData.dbHelper.getAllSongs();
			ArrayList<song> List2 = new ArrayList<song>();
			List2.addAll(List);
			Collections.reverse(List2);

			if (List2.size() > 0) {
				// The strip is rebuilt from scratch. Thumbnail j shows entry j of the reversed
				// copy, and getCustomView gives it that j as its view id.
				lin_customview.removeAllViews();
				for (int j = 0; j < List2.size(); j++) {
					// Connectivity is checked for each entry, so while offline one toast is queued
					// per history row and no thumbnails are added.
					if (AppData.isOnline(Music_player_3.this)) {
						try {
							lin_customview.addView(getCustomView(
									List2.get(j).getImage_link(), j));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						Toast.makeText(Music_player_3.this,
								"No internet connection", Toast.LENGTH_SHORT)
								.show();
					}

				}
			}
			volumeSeekbar = (SeekBar) findViewById(R.id.seekBar1);

			// Initialize the Audio Manager to get information about the music volume
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			// Set the maximum range of the seek bar
			volumeSeekbar.setMax(audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

			// Get current music volume from AudioManager object and set the
			// progress
			volumeSeekbar.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC));

			volumeSeekbar
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							// This is called when the tracking finishes
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
							// This is called when the tracking begins
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {

							// Set the current progress as the music volume
							audioManager.setStreamVolume(
									AudioManager.STREAM_MUSIC, progress, 0);

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns an empty ImageView at once, whose id is its index in the reversed history. Sizing,
	 * image loading and the click handler are posted to the strip's queue so they run after the
	 * strip has been measured.
	 */
	private ImageView getCustomView(final String imageLink, final int id) {
		final ImageView img = new ImageView(Music_player_3.this);
		img.setId(id);
		lin_customview.post(new Runnable() {

			@Override
			public void run() {
				int h = lin_customview.getMeasuredHeight();
				System.out.println("h=  " + h);

				// The width is set to the strip's measured height, which makes each thumbnail
				// square. A 120-pixel-high strip gives 120-pixel-wide tiles.
				img.setLayoutParams(new LinearLayout.LayoutParams(h,
						LinearLayout.LayoutParams.MATCH_PARENT));
				img.setScaleType(ScaleType.CENTER_CROP);
				if (AppData.isOnline(Music_player_3.this)) {
					try {
						if (imageLink.equalsIgnoreCase("null")) {
							img.setImageResource(R.drawable.no_image);
						} else {
							imageLoaderLast = new ImageLoaderPlayed(
									getApplicationContext());
							imageLoaderLast.DisplayImage(imageLink, img);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(Music_player_3.this,
							"No internet connection", Toast.LENGTH_SHORT)
							.show();
				}
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (AppData.isOnline(Music_player_3.this)) {
							try {
								// The shared play list is replaced by the reversed history, the
								// same order the thumbnails were built from, so the view id is a
								// valid index. A new instance of this activity is then started
								// with that index as the "position" text.
								AppData.listPlaySong.clear();
								ArrayList<song> listSong = new ArrayList<song>();
								listSong.addAll(List);
								Collections.reverse(listSong);
								AppData.listPlaySong.addAll(listSong);
								// *********************************************************************
								// Intent for clicking on the track that was
								// played
								// recently.
								// *********************************************************************
								Intent intent = new Intent(
										Music_player_3.this,
										Music_player_3.class);
								intent.putExtra("position", String.valueOf(img.getId()));
								startActivity(intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(Music_player_3.this,
									"No internet connection",
									Toast.LENGTH_SHORT).show();
						}
					}
				});

			}
		});

		return img;
	}

	/**
	 * When the player is not playing, it either resumes or prepares the current source, and the
	 * OnPreparedListener set here starts playback. When it is playing, it pauses the player and
	 * shows the play image. Callers must have set a data source, as onCreate and the previous and
	 * next buttons do.
	 */
	private void playMedia() throws IOException {
		if (!AppData.mMediaPlayer.isPlaying()) {
			AppData.mMediaPlayer
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

						@Override
						public void onPrepared(MediaPlayer mp) {
							try {
								flag = true;

								play.setBackgroundResource(R.drawable.pause_button);
								AppData.mMediaPlayer.start();
								// Each time a prepare completes, the track is recorded through
								// addSong and the history is read back, so the thumbnail strip
								// reflects the new play right away.
								AppData.dbHelper.addSong(trackInfo);
								List = AppData.dbHelper.getAllSongs();
								ArrayList<song> List2 = new ArrayList<song>();
								List2.addAll(List);
								Collections.reverse(List2);

								if (List2.size() > 0) {
									lin_customview.removeAllViews();
									for (int j = 0; j < List2.size(); j++) {
										if (AppData
												.isOnline(Music_player_3.this)) {

											lin_customview.addView(getCustomView(
													List2.get(j).getImage_link(),
													j));
										} else {
											Toast.makeText(Music_player_3.this,
													"No internet connection",
													Toast.LENGTH_SHORT).show();
										}

									}
								}
								// Closes the "Loading Track..." dialog opened on the prepare path
								// below.
								progress.dismiss();

							} catch (android.content.res.Resources.NotFoundException e) {
								System.out.println("=======start failed======");
								Toast.makeText(Music_player_3.this, "failed............",
										Toast.LENGTH_LONG).show();
							}
						}

					});
			// a paused track resumes; otherwise the track is prepared first
			if (AppData.mMediaPlayer.getCurrentPosition() > 1) {
				try {
					AppData.mMediaPlayer.start();
					flag = true;

					play.setBackgroundResource(R.drawable.pause_button);
				} catch (android.content.res.Resources.NotFoundException e) {
					System.out.println("=======start failed======");
					Toast.makeText(Music_player_3.this, "failed............",
							Toast.LENGTH_LONG).show();
				}
			} else {
				// The blocking dialog keeps the user from pressing play again while prepare()
				// runs.
				progress = ProgressDialog.show(Music_player_3.this, "",
						"Loading Track...", true);
				progress.setTitle(null);
				// prepare() blocks until enough data is buffered, which can take long for a
				// network URL, so it runs on a new thread instead of the UI thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							AppData.mMediaPlayer.prepare();

						} catch (android.content.res.Resources.NotFoundException e) {
							// The failure handlers touch views and dialogs, so they are posted
							// back to the UI thread. Each closes the loading dialog, shows the
							// play image and reports a link error.
							runOnUiThread(new Runnable() {

								@Override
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

								@Override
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

								@Override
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
		} else {
			// The pause only happens once playback has passed the first millisecond. The button is
			// switched to the play image in either case.
			if (AppData.mMediaPlayer.getCurrentPosition() > 1) {

				AppData.mMediaPlayer.pause();

			}
			play.setBackgroundResource(R.drawable.play_button);
			flag = false;

		}
	}

	// usually, subclasses of AsyncTask are declared inside the activity class.
	// that way, you can easily modify the UI thread from here
	private class DownloadTask extends AsyncTask<String, Integer, String> {

		/**
		 * Used for the power service and for the result toasts.
		 */
		private Context context;
		/**
		 * Acquired in onPreExecute and released in onPostExecute or onCancelled, whichever
		 * AsyncTask calls.
		 */
		private PowerManager.WakeLock mWakeLock;

		public DownloadTask(Context context) {
			this.context = context;
		}

		@Override
		protected String doInBackground(String... sUrl) {
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			try {
				URL url = new URL(sUrl[0]);
				connection = (HttpURLConnection) url.openConnection();
				connection.connect();

				// expect HTTP 200 OK, so we don't mistakenly save error report
				// instead of the file
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return "Server returned HTTP "
							+ connection.getResponseCode() + " "
							+ connection.getResponseMessage();
				}

				// this will be useful to display download percentage
				// might be -1: server did not report the length
				int fileLength = connection.getContentLength();

				// download the file
				input = connection.getInputStream();
				File baseDir = new File("/sdcard/");
				File target = new File(baseDir, trackInfo.getSong_name() + ".mp3");
				String basePath = baseDir.getCanonicalPath();
				if (!basePath.endsWith(File.separator)) {
					basePath = basePath + File.separator;
				}
				// Both paths are made canonical before they are compared, so a song name with ".."
				// segments or separators that resolves outside the base directory is refused. A
				// name like "../data/x" resolves to a path outside /sdcard/ and returns "Invalid
				// track name" before any file is opened.
				if (!target.getCanonicalPath().startsWith(basePath)) {
					return "Invalid track name";
				}
				output = new FileOutputStream(target);
				// This is the same object as trackInfo. Setting the local path in onPostExecute, once
				// the file is written, also changes the current track, so later download clicks see a
				// non-null getSd_card().
				trackdownloadInfo = trackInfo;

				byte data[] = new byte[4096];
				long total = 0;
				int count;
				// Copies in 4096-byte chunks until read returns -1. The running total is a long so
				// that total * 100 cannot overflow. For example, 2,000,000 of 4,000,000 bytes
				// publishes 50.
				while ((count = input.read(data)) != -1) {
					// allow canceling with back button
					if (isCancelled()) {
						input.close();
						// A cancelled task's result is never passed to onPostExecute, so returning
						// null here does not record the partial file as downloaded.
						return null;
					}
					total += count;
					// publishing the progress....
					if (fileLength > 0) // only if total length is known
						publishProgress((int) (total * 100 / fileLength));
					output.write(data, 0, count);
				}
			} catch (Exception e) {
				// Any failure, including URL, connection or write errors, becomes the error text
				// shown in the toast.
				return e.toString();
			} finally {
				// Runs on every exit path, including the early returns, so both streams are closed
				// and the connection is dropped.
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
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// take CPU lock to prevent CPU from going off if the user
			// presses the power button during download
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running while the screen is off. It is released in
			// onPostExecute, or in onCancelled when the dialog is cancelled.
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					getClass().getName());
			mWakeLock.acquire();
			// onPreExecute runs on the UI thread before doInBackground, so the dialog is visible
			// for the whole transfer.
			mProgressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// if we get here, length is known, now set indeterminate to false
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setMax(100);
			mProgressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			mWakeLock.release();
			mProgressDialog.dismiss();
			if (result != null)
				Toast.makeText(context, "Download error: " + result,
						Toast.LENGTH_LONG).show();
			else {
				Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT)
						.show();
				// The stored path is built the same way as the target file in doInBackground, the
				// base directory plus the song name plus ".mp3", so it points at the file just
				// written.
				trackdownloadInfo.setSd_card("/sdcard/" + trackdownloadInfo.getSong_name() + ".mp3");
				AppData.dbHelper.DownloadSong(trackdownloadInfo);
			}

		}

		@Override
		protected void onCancelled() {
			// Called in place of onPostExecute after cancel(). The dialog was already closed by
			// the cancel, so only the wake lock needs releasing.
			mWakeLock.release();
		}
	}
}
