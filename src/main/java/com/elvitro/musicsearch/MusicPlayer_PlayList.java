/*
 * Plays tracks from the shared AppData.ListSong through the single shared AppData.mMediaPlayer,
 * starting at the index passed in the launching intent and stepping with the previous and next
 * buttons. Each track change stops and resets the player, sets a new data source (a local path or
 * a stream URL) and refreshes the cover, title and counts. Playback begins only when play is
 * pressed, which prepares the player asynchronously and records the track in the database once it
 * is ready. A download button runs DownloadTask to save the track as an .mp3 under /sdcard/, with
 * progress shown in the shared mProgressDialog. Choosing exit from the menu loads an interstitial
 * ad, and when that ad closes or fails to load, every registered activity is closed and the player
 * is released.
 */
package com.elvitro.musicsearch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.Resources.NotFoundException;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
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

/**
 * The track on screen is kept in trackInfo, with its index in position. Every control acts on
 * AppData.mMediaPlayer, which outlives this activity, rather than on a player of its own.
 */
public class MusicPlayer_PlayList extends Activity {
	Button next, previous, play, download, back, downloads, remove, home,
			rate_song, lyrics;
	TextView tv_like, song, like;
	TextView tv_download;
	/**
	 * Index into AppData.ListSong of the current track. The previous and next handlers keep it
	 * between 0 and size minus one.
	 */
	int position = 0;

	ImageLoaderPlayed imageLoaderLast;

	Prefs prep;

	AdView adView;
	ImageView lastPlayed1, lastPlayed2, lastPlayed3, lastPlayed4, lastPlayed5,
			lastPlayed6, lastPlayed7, llImage;
	Button user_like;
	private InterstitialAd interstitialAds = null;
	private SeekBar volumeSeekbar = null;
	private AudioManager audioManager = null;

	ImageLoader imageLoader;

	/**
	 * trackInfo is the track shown and loaded into the player. trackdownloadInfo is set by
	 * DownloadTask to the track being saved, so onPostExecute can record its file path.
	 */
	song trackInfo, trackdownloadInfo;
	RatingBar ratingBar;
	String name;
	private AlertDialog.Builder rater;
	DownloadTask downloadTask;
	ProgressDialog progress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.musicplayer_playlist);
		RegisterActivities.registerActivity(this);
		// Routes the hardware volume keys to the music stream while this activity is in front, the
		// same stream the player and the volume seek bar use.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		prep = new Prefs(this);

		// Ad mob
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Prepare the Interstitial Ad
		this.interstitialAds = new InterstitialAd(this);
		interstitialAds.setAdUnitId(AppData.fullScreenAddMobId);
		// The interstitial is loaded only from the exit menu item, so these callbacks form the
		// exit path: the ad is shown once loaded, and the app is torn down once the ad closes or
		// fails to load.
		this.interstitialAds.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// Close and load failure do the same work, so the app exits even when no ad can be
				// shown. The player is released and then replaced, so AppData.mMediaPlayer never
				// refers to a released instance.
				RegisterActivities.removeAllActivities();
				// First release the MediaPlayer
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
				RegisterActivities.removeAllActivities();
				// First release the MediaPlayer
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
				// Shows the ad as soon as it arrives, because loading starts only when the user
				// asks to exit.
				MusicPlayer_PlayList.this.interstitialAds.show();
				super.onAdLoaded();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}
		});
		tv_like = (TextView) findViewById(R.id.tv_like);
		user_like = (Button) findViewById(R.id.like);
		lastPlayed1 = (ImageView) findViewById(R.id.img_lp1);
		lastPlayed2 = (ImageView) findViewById(R.id.img_lp2);
		lastPlayed3 = (ImageView) findViewById(R.id.img_lp3);
		lastPlayed4 = (ImageView) findViewById(R.id.img_lp4);
		lastPlayed5 = (ImageView) findViewById(R.id.img_lp5);
		lastPlayed6 = (ImageView) findViewById(R.id.img_lp6);
		lastPlayed7 = (ImageView) findViewById(R.id.img_lp7);
		// Must run before the code below that uses tv_download and mProgressDialog, because
		// initControls creates both.
		initControls();
		AppData.mMediaPlayer
				.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						mp.stop();
						play.setBackgroundResource(R.drawable.play_button);
					}
				});

		song = (TextView) findViewById(R.id.textView1);

		// The position extra defaults to 0 and must be a valid index into AppData.ListSong, or the
		// get call below throws.
		position = getIntent().getIntExtra("position", 0);
		name = getIntent().getStringExtra("name");
		trackInfo = AppData.ListSong.get(position);
		song.setText(trackInfo.getSong_name());
		tv_like.setText(trackInfo.getLike_count());
		// Stops (if playing), resets and releases the shared player left over from earlier
		// playback, then replaces it with a new instance for this track.
		if (AppData.mMediaPlayer.isPlaying())
			AppData.mMediaPlayer.stop();
		AppData.mMediaPlayer.reset();
		AppData.mMediaPlayer.release();
		AppData.mMediaPlayer = new MediaPlayer();
		AppData.mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			// A song name starting with "/" selects the local path from getSd_card; any other name
			// streams from getUrl. The previous, next and play handlers repeat the same rule.
			if (trackInfo.getSong_name().startsWith("/")) {
				AppData.mMediaPlayer.setDataSource(trackInfo.getSd_card());
			} else {
				AppData.mMediaPlayer.setDataSource(trackInfo.getUrl());
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		ratingBar = (RatingBar) findViewById(R.id.ratingBar1);

		rater = new AlertDialog.Builder(MusicPlayer_PlayList.this);
		rater.setTitle("This is the rating dialog");

		llImage = (ImageView) findViewById(R.id.image);
		imageLoader = new ImageLoader(getApplicationContext());
		imageLoader.DisplayImage(trackInfo.getImage_link(), llImage);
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

		// tv_download was already found in initControls, which is why it is not looked up with the
		// other views here.
		tv_download.setText(trackInfo.getDownload_count());

		if (AppData.mMediaPlayer.isPlaying()) {
			flag = true;
			if (flag) {

				play.setBackgroundResource(R.drawable.pause_button);
			} else {
				play.setBackgroundResource(R.drawable.play_button);
			}
		}
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		download.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A download needs a connection, a downloadable track and no saved path. A track
				// that is not downloadable gets one of two toasts, depending on whether its saved
				// path is already a local one.
				if (AppData.isOnline(MusicPlayer_PlayList.this)) {
					try {
						if (trackInfo.isIs_downloadable()) {
							if (trackInfo.getSd_card() == null) {
								downloadTask = new DownloadTask(
										MusicPlayer_PlayList.this);
								// The request URL is downloadUrl, then the track id, then
								// "/download?client_id=" and clientId. For track id 42 the part
								// after downloadUrl is "42/download?client_id=" followed by the
								// client id.
								downloadTask
										.execute(AppData.downloadUrl
												+ trackInfo.getTrack_id()
												+ "/download?client_id="
												+ AppData.clientId);
							}
						} else {
							if (trackInfo.getSd_card() != null
									&& trackInfo.getSd_card().startsWith("/")) {
								Toast.makeText(MusicPlayer_PlayList.this,
										"This Track is already downloaded.",
										Toast.LENGTH_SHORT).show();

							} else {
								Toast.makeText(
										MusicPlayer_PlayList.this,
										"This Track is not available for free download.",
										Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(MusicPlayer_PlayList.this,
							"No internet connection", Toast.LENGTH_SHORT)
							.show();

				}

			}
		});
		// The dialog is cancelable, so the back key cancels it. Cancelling it calls cancel(true)
		// on the running task, so doInBackground stops at its next isCancelled check and
		// onCancelled runs. downloadTask is assigned only when a download starts, and only that
		// task shows this dialog.
		mProgressDialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				downloadTask.cancel(true);
			}
		});
		previous.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The play icon is reset because the new track is loaded but not started. At index
				// 0 nothing changes except the icon.
				try {
					flag = false;
					play.setBackgroundResource(R.drawable.play_button);

					if (position != 0) {
						position--;
						if (AppData.mMediaPlayer.isPlaying()) {
							AppData.mMediaPlayer.stop();

						}
						// Reset returns the player to idle, which setDataSource requires. The
						// loading placeholder stays in llImage until the image loader replaces it
						// with the new cover.
						AppData.mMediaPlayer.reset();
						trackInfo = AppData.ListSong.get(position);

						llImage.setImageResource(R.drawable.avatar_loading);
						imageLoader = new ImageLoader(getApplicationContext());
						imageLoader.DisplayImage(trackInfo.getImage_link(),
								llImage);
						song.setText(trackInfo.getSong_name());
						tv_download.setText(trackInfo.getDownload_count());
						tv_like.setText(trackInfo.getLike_count());

						try {
							if (trackInfo.getSong_name().startsWith("/")) {
								AppData.mMediaPlayer.setDataSource(trackInfo
										.getSd_card());
							} else {
								AppData.mMediaPlayer.setDataSource(trackInfo
										.getUrl());
							}
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}

				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
		});
		play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// onClick already runs on the UI thread, so runOnUiThread executes the Runnable at
				// once instead of queueing it.
				MusicPlayer_PlayList.this.runOnUiThread(new Runnable() {
					public void run() {
						try {
							// Local tracks play without a connection; streamed tracks need
							// isOnline to return true.
							if (AppData.isOnline(MusicPlayer_PlayList.this)
									|| trackInfo.getSong_name().startsWith("/")) {
								playMedia();
							} else {
								Toast.makeText(MusicPlayer_PlayList.this,
										"No internet connection",
										Toast.LENGTH_SHORT).show();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
			}
		});

		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					flag = false;
					play.setBackgroundResource(R.drawable.play_button);
					// The bound check stops at the last index. With five songs, position 4 leaves
					// everything as it is apart from the play icon.
					if (position < AppData.ListSong.size() - 1) {
						position++;
						trackInfo = AppData.ListSong.get(position);
						llImage.setImageResource(R.drawable.avatar_loading);
						imageLoader = new ImageLoader(getApplicationContext());
						imageLoader.DisplayImage(trackInfo.getImage_link(),
								llImage);
						song.setText(trackInfo.getSong_name());
						tv_download.setText(trackInfo.getDownload_count());
						tv_like.setText(trackInfo.getLike_count());

						try {
							// setDataSource is only valid on an idle player, so the player is
							// stopped if it is playing and always reset first.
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
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		rate_song.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Adds the current track to the database playlist and logs the new playlist size.
				// No view is updated.
				AppData.dbHelper.addPlaylistSong(trackInfo);
				ArrayList<song> playList = AppData.dbHelper
						.getAllPlaylistSongs();
				System.out.println("PlayList size : " + playList.size());
			}
		});

		lyrics.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MusicPlayer_PlayList.this,
						PlayList.class);
				startActivity(i);

			}
		});

		remove.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		home.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(MusicPlayer_PlayList.this,
						Home_screen.class);
				startActivity(i);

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
		boolean retVal = false;
		// Only the exit item is handled here. Its ad request leads to the AdListener callbacks in
		// onCreate, which close the app.
		switch (item.getItemId()) {
		case R.id.exit:
			// Load the interstitial ads
			AdRequest adr = new AdRequest.Builder().build();
			this.interstitialAds.loadAd(adr);
			retVal = true;
			break;
		default:
			retVal = super.onOptionsItemSelected(item);
		}
		return retVal;
	}

	/**
	 * Sets up the download progress dialog, fills up to seven recently played thumbnails from the
	 * database and wires the volume seek bar. Everything after the dialog setup runs in one try
	 * block, so an exception partway through skips the rest of that setup and is only logged.
	 */
	private void initControls() {

		tv_download = (TextView) findViewById(R.id.tv_download);
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("Downloading Track...");
		// Starts indeterminate. onProgressUpdate switches it to a 0 to 100 scale once the download
		// size is known.
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(true);
		try {

			ArrayList<song> List = AppData.dbHelper.getAllSongs();

			int i = 0;
			// The list is walked from its last element to its first while i counts up, so the last
			// entry goes to lastPlayed1, the one before it to lastPlayed2, and so on. With ten
			// entries, indices 9 down to 3 fill the seven views and indices 2 to 0 fall through
			// the switch unused. With fewer than seven entries, the remaining views are left as
			// they are.
			for (int j = List.size() - 1; j >= 0; j--) {

				switch (i) {
				case 0:

					imageLoaderLast = new ImageLoaderPlayed(
							getApplicationContext());
					imageLoaderLast.DisplayImage(
							List.get(j).getImage_link(), lastPlayed1);
					break;
				case 1:
					imageLoaderLast = new ImageLoaderPlayed(
							getApplicationContext());
					imageLoaderLast.DisplayImage(
							List.get(j).getImage_link(), lastPlayed2);
					break;
				case 2:
					imageLoaderLast = new ImageLoaderPlayed(
							getApplicationContext());
					imageLoaderLast.DisplayImage(
							List.get(j).getImage_link(), lastPlayed3);
					break;
				case 3:
					imageLoaderLast = new ImageLoaderPlayed(
							getApplicationContext());
					imageLoaderLast.DisplayImage(
							List.get(j).getImage_link(), lastPlayed4);
					break;
				case 4:
					imageLoaderLast = new ImageLoaderPlayed(
							getApplicationContext());
					imageLoaderLast.DisplayImage(
							List.get(j).getImage_link(), lastPlayed5);
					break;
				case 5:
					imageLoaderLast = new ImageLoaderPlayed(

							getApplicationContext());
					imageLoaderLast.DisplayImage(
							List.get(j).getImage_link(), lastPlayed6);
					break;
				case 6:
					imageLoaderLast = new ImageLoaderPlayed(
							getApplicationContext());
					imageLoaderLast.DisplayImage(
							List.get(j).getImage_link(), lastPlayed7);
					break;
				}
				i++;
			}
			// volume controller
			volumeSeekbar = (SeekBar) findViewById(R.id.seekBar1);
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

			// The bar's range is the stream's own number of volume steps, so a progress value maps
			// directly onto a volume index with no scaling.
			volumeSeekbar.setMax(audioManager
					.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
			volumeSeekbar.setProgress(audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC));

			volumeSeekbar
					.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							// Passing flag 0 changes the volume without showing the system volume
							// panel or playing a sound.
							audioManager.setStreamVolume(
									AudioManager.STREAM_MUSIC, progress, 0);
						}
					});
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Tracks whether the play button shows pause. playMedia and the track-change handlers update
	 * it together with the button background.
	 */
	private Boolean flag = true;
	/**
	 * Created in initControls and shared by the cancel listener and DownloadTask, so it must exist
	 * before onCreate registers the cancel listener.
	 */
	ProgressDialog mProgressDialog;

	/**
	 * Toggles playback on the shared player. A playing track is paused. Otherwise, a position past
	 * 1 ms is treated as an already prepared, paused track and resumed at once, while position 0
	 * or 1 is treated as a freshly loaded track that must first be prepared asynchronously under a
	 * loading dialog.
	 */
	private void playMedia() throws IOException {
		if (AppData.mMediaPlayer.isPlaying()) {

			// The pause happens only past the first millisecond, but the icon and flag switch to
			// the play state either way.
			if (AppData.mMediaPlayer.getCurrentPosition() > 1) {
				AppData.mMediaPlayer.pause();
			}
			play.setBackgroundResource(R.drawable.play_button);
			flag = false;

		} else {
			// The listener is registered before prepareAsync so the callback is in place when
			// preparation finishes. It reads the trackInfo field when it runs, so it records
			// whichever track is current at that moment.
			AppData.mMediaPlayer
					.setOnPreparedListener(new OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							progress.dismiss();
							// Saving Last Played Song in DB
							AppData.dbHelper.addSong(trackInfo);
							try {
								AppData.mMediaPlayer.start();
							} catch (NotFoundException e) {

								System.out.println("=======start failed======");
							}

						}

					});
			if (AppData.mMediaPlayer.getCurrentPosition() > 1) {
				AppData.mMediaPlayer.start();
				flag = true;
				play.setBackgroundResource(R.drawable.pause_button);
			} else {
				progress = ProgressDialog.show(this, "MP3", "Loading Track...",
						true);
				try {
					AppData.mMediaPlayer.prepareAsync();
				} catch (NotFoundException e) {

					System.out.println("=======prepare failed======");
				} catch (IllegalStateException e) {
					// No source was set, so there is nothing to prepare.
					progress.dismiss();
					Toast.makeText(this, "Track cannot be played because of link error.",
							Toast.LENGTH_LONG).show();
					return;
				}
				// The icon switches to pause as soon as preparation is requested, before playback
				// has actually started.
				flag = true;
				play.setBackgroundResource(R.drawable.pause_button);
			}

		}

	}

	/**
	 * Background Async Task to download file
	 * */
	private class DownloadTask extends AsyncTask<String, Integer, String> {

		/**
		 * Used for the power service and the toasts. Because DownloadTask is an inner class, it
		 * also reads trackInfo, trackdownloadInfo and mProgressDialog from the activity.
		 */
		private Context context;
		private PowerManager.WakeLock mWakeLock;

		public DownloadTask(Context context) {
			this.context = context;
		}

		/**
		 * Returns null on success or cancellation and an error text otherwise. onPostExecute turns
		 * that text into a toast.
		 */
		@Override
		protected String doInBackground(String... sUrl) {
			InputStream input = null;
			OutputStream output = null;
			HttpURLConnection connection = null;
			try {
				// Only the first URL passed to execute is used.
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
				// The file is named after the song and must stay inside /sdcard/. Its canonical
				// path has to begin with the base directory's canonical path plus a separator, so
				// a name such as "../x" resolves outside the base and is rejected before anything
				// is written.
				String filePath = "/sdcard/" + trackInfo.getSong_name()
						+ ".mp3";
				File baseDir = new File("/sdcard/");
				File outFile = new File(filePath);
				if (!outFile.getCanonicalPath().startsWith(
						baseDir.getCanonicalPath() + File.separator)) {
					return "Invalid file name: " + trackInfo.getSong_name();
				}
				output = new FileOutputStream(outFile);
				// trackdownloadInfo now points to the same object as trackInfo, so setting the
				// path in onPostExecute, once the file is written, also changes the current track.
				// The song created on the line above is thrown away.
				trackdownloadInfo = trackInfo;
				byte data[] = new byte[4096];
				long total = 0;
				int count;
				while ((count = input.read(data)) != -1) {
					// allow canceling with back button
					if (isCancelled()) {
						input.close();
						// On cancellation the task returns null, and the finally block still
						// closes the streams and disconnects.
						return null;
					}
					// total is a long, so total * 100 cannot overflow on large files. For example,
					// 1,024,000 bytes read out of 4,096,000 publishes 25.
					total += count;
					// publishing the progress....
					if (fileLength > 0) // only if total length is known
						publishProgress((int) (total * 100 / fileLength));
					output.write(data, 0, count);
				}
			} catch (Exception e) {
				// Any failure, including a malformed URL or a file that cannot be opened, becomes
				// the returned error text instead of propagating.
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
			// The wake lock is taken before the dialog appears and is held for the whole transfer.
			mWakeLock.acquire();
			mProgressDialog.show();
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Runs on the UI thread; each call sets the dialog to the published percentage.
			super.onProgressUpdate(progress);
			// if we get here, length is known, now set indeterminate to false
			mProgressDialog.setIndeterminate(false);
			mProgressDialog.setMax(100);
			mProgressDialog.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs only when the task was not cancelled. The wake lock taken in onPreExecute is
			// released here whether the download succeeded or failed.
			mWakeLock.release();
			mProgressDialog.dismiss();
			if (result != null)
				Toast.makeText(context, "Download error: " + result,
						Toast.LENGTH_LONG).show();
			else {
				Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT)
						.show();
				// Stores the saved file's path on the track, in the same "/sdcard/" + name +
				// ".mp3" form that doInBackground wrote to. Once this path is non-null, the
				// download button starts no further download for this track.
				trackdownloadInfo.setSd_card("/sdcard/" + trackdownloadInfo.getSong_name() + ".mp3");
			}
		}

		@Override
		protected void onCancelled() {
			// Releases the wake lock when cancel ends the task, because onPostExecute is not
			// called in that case.
			mWakeLock.release();
		}
	}
}
