/*
 * Robolectric tests of the player screen, each reached through the full chain of home, splash,
 * search against the local API, then a tapped result. Playback is checked through
 * AppData.mMediaPlayer's state, and the effects of actions through the database tables: history,
 * downloads and the playlist. Anything that is prepared or downloaded finishes off the main
 * thread, so the tests wait with AppRun.idleUntil rather than idling the looper once.
 */
package com.elvitro.musicsearch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

	/**
	 * The first result's download target, in the /sdcard/<name>.mp3 form, which the download test
	 * compares byte for byte.
	 */
	private static final File DOWNLOADED = new File("/sdcard/Summer Rain.mp3");

	@Before
	public void setUp() throws Exception {
		AppRun.start();
	}

	@After
	public void tearDown() {
		// Deleting the file keeps a download written by one test from being left for the next test
		// to find.
		DOWNLOADED.delete();
	}

	/** Search "summer" (Summer Rain, Summer Nights Live, Rainy Summer Morning) and tap a row. */
	static Music_player_3 openPlayer(int row) throws Exception {
		Search_2 search = AppRun.openSearch();
		AppRun.search(search, "summer");
		ListView list = (ListView) search.findViewById(R.id.listView2);
		// Clicking the row view that the adapter built runs the same listener a tap on the list
		// would, which starts the player.
		list.getAdapter().getView(row, null, list).performClick();
		return (Music_player_3) AppRun.follow(search);
	}

	private static String title(Activity player) {
		return ((TextView) player.findViewById(R.id.textView1)).getText().toString();
	}

	private static int background(View view) {
		// The button's background resource id is how the test tells the play state from the pause
		// state.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void playRecordsHistoryNewestFirstThenPausesAndResumes() throws Exception {
		Music_player_3 player = openPlayer(0);
		assertEquals("Summer Rain", title(player));
		View play = player.findViewById(R.id.button3);

		play.performClick();
		// Playback starts only after the prepared callback is delivered on the main looper, so the
		// test has to wait for it.
		AppRun.idleUntil(() -> AppData.mMediaPlayer.isPlaying());
		assertEquals(R.drawable.pause_button, background(play));
		assertEquals("101", AppData.dbHelper.getAllSongs().get(0).getTrack_id());

		// Moves the main looper clock two seconds ahead during playback, running any delayed work
		// that was posted, before the pause.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		play.performClick();
		assertFalse(AppData.mMediaPlayer.isPlaying());
		assertEquals(R.drawable.play_button, background(play));
		play.performClick();
		assertTrue(AppData.mMediaPlayer.isPlaying());

		player.findViewById(R.id.button4).performClick();
		play.performClick();
		AppRun.idleUntil(() -> AppData.mMediaPlayer.isPlaying());
		assertEquals(2, AppData.dbHelper.getAllSongs().size());
		LinearLayout strip = (LinearLayout) player.findViewById(R.id.lin_customview);
		assertEquals(2, strip.getChildCount());
		strip.getChildAt(0).performClick();
		Intent next = shadowOf(player).getNextStartedActivity();
		assertEquals("0", next.getStringExtra("position"));
		// History is newest first, so after playing 101 and then 102, the strip's first child
		// opens 102 at queue index 0.
		assertEquals("102", AppData.listPlaySong.get(0).getTrack_id());
	}

	@Test
	public void linkThatCannotBePreparedGivesLinkError() throws Exception {
		// baseUrl already holds the run's key from AppRun.start, so the search still answers; only
		// the changed clientId is expected to make the stream link fail to prepare.
		AppData.clientId = "not-the-key";
		Music_player_3 player = openPlayer(0);

		player.findViewById(R.id.button3).performClick();
		AppRun.idleUntil(() -> "Track cannot be played because of link error."
				.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(AppData.mMediaPlayer.isPlaying());
		// A track that fails to prepare adds no row to the play history.
		assertEquals(0, AppData.dbHelper.getAllSongs().size());
	}

	@Test
	public void nextAndPreviousStopAtTheEnds() throws Exception {
		Music_player_3 player = openPlayer(0);
		View previous = player.findViewById(R.id.button2);
		View next = player.findViewById(R.id.button4);

		// Previous on the first track and next on the last track both leave the title unchanged,
		// so the queue index stays within 0 to 2.
		previous.performClick();
		assertEquals("Summer Rain", title(player));
		next.performClick();
		next.performClick();
		assertEquals("Rainy Summer Morning", title(player));
		next.performClick();
		assertEquals("Rainy Summer Morning", title(player));
		previous.performClick();
		assertEquals("Summer Nights Live", title(player));
		player.findViewById(R.id.button3).performClick();
		AppRun.idleUntil(() -> AppData.mMediaPlayer.isPlaying());
		assertEquals("102", AppData.dbHelper.getAllSongs().get(0).getTrack_id());
		// The player's data source is the queue entry at index 1, the track that previous left on
		// screen.
		assertEquals(DataSource.toDataSource(AppData.listPlaySong.get(1).getUrl()),
				shadowOf(AppData.mMediaPlayer).getDataSource());
	}

	@Test
	public void downloadSavesTheTrackAndRefusesOthers() throws Exception {
		Music_player_3 player = openPlayer(0);

		player.findViewById(R.id.button7).performClick();
		AppRun.idleUntil(() -> "File downloaded".equals(ShadowToast.getTextOfLatestToast()));
		byte[] served;
		// Fetches the same download url the app builds, so the file on /sdcard must equal what the
		// server sends.
		try (InputStream in = new URL(AppData.downloadUrl + "101/download?client_id="
				+ AppRun.clientId).openStream()) {
			served = in.readAllBytes();
		}
		assertArrayEquals(served, Files.readAllBytes(DOWNLOADED.toPath()));
		ArrayList<song> downloads = AppData.dbHelper.getAllDownloadSongs();
		assertEquals(1, downloads.size());
		assertEquals("101", downloads.get(0).getTrack_id());
		assertEquals(DOWNLOADED.getPath(), downloads.get(0).getSd_card());
		assertEquals(DOWNLOADED.getPath(),
				AppData.dbHelper.getDownloadSong(downloads.get(0)).getSd_card());

		// Track 102 is expected to be refused for download, with no network call made, because the
		// toast is read straight after the click.
		player.findViewById(R.id.button4).performClick();
		player.findViewById(R.id.button7).performClick();
		assertEquals("This Track is not available for free download.", ShadowToast.getTextOfLatestToast());

		player.findViewById(R.id.button6).performClick();
		assertTrue(player.isFinishing());
		Activity home = AppRun.follow(player);
		shadowOf(Looper.getMainLooper()).idle();
		((LinearLayout) home.findViewById(R.id.lin_customview)).getChildAt(0).performClick();
		Music_player_3 downloaded = (Music_player_3) AppRun.follow(home);
		downloaded.findViewById(R.id.button7).performClick();
		assertEquals("This Track is already downloaded.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelledDownloadReleasesTheWakeLockAndCanBeRetried() throws Exception {
		Music_player_3 player = openPlayer(0);

		// A server that sends half the file and then waits: the cancel lands mid-download, as a
		// user's does, however fast the real download would be.
		CountDownLatch cancelled = new CountDownLatch(1);
		String downloadUrl = AppData.downloadUrl;
		// Port 0 takes a free port on loopback, and a backlog of 1 is enough because only the app
		// connects to it.
		try (ServerSocket stalling = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket client = stalling.accept()) {
					// The header promises 8192 bytes but only 4096 are sent, so the download
					// progress stops at 4096 / 8192 = 50 percent.
					client.getOutputStream().write(
							"HTTP/1.1 200 OK\r\nContent-Length: 8192\r\n\r\n".getBytes());
					client.getOutputStream().write(new byte[4096]);
					client.getOutputStream().flush();
					// Holds the connection open with no more bytes until the finally block counts
					// the latch down.
					cancelled.await();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}).start();
			// The app appends the track id and key to downloadUrl, so any request it makes lands
			// on this stalling server.
			AppData.downloadUrl = "http://127.0.0.1:" + stalling.getLocalPort() + "/";
			player.findViewById(R.id.button7).performClick();
			AppRun.idleUntil(() -> player.mProgressDialog.getProgress() == 50);
			player.mProgressDialog.cancel();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			// Releases the server thread and restores the real download url, so the retry below
			// goes to the working server.
			cancelled.countDown();
			AppData.downloadUrl = downloadUrl;
		}
		AsyncTask<?, ?, ?> download = player.downloadTask;
		AppRun.idleUntil(() -> download.getStatus() == AsyncTask.Status.FINISHED);
		// Once the cancelled task has finished, its wake lock must not be held and no download row
		// may exist.
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(0, AppData.dbHelper.getAllDownloadSongs().size());

		player.findViewById(R.id.button7).performClick();
		AppRun.idleUntil(() -> "File downloaded".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, AppData.dbHelper.getAllDownloadSongs().size());
	}

	@Test
	public void favouriteIsAddedOnce() throws Exception {
		Music_player_3 player = openPlayer(0);

		player.findViewById(R.id.lp1).performClick();
		assertEquals("This track is added to favorite", ShadowToast.getTextOfLatestToast());
		// A second add finds the track already in the playlist table, so the table keeps a single
		// row.
		player.findViewById(R.id.lp1).performClick();
		assertEquals("This track is already added to favorite", ShadowToast.getTextOfLatestToast());
		ArrayList<song> favourites = AppData.dbHelper.getAllPlaylistSongs();
		assertEquals(1, favourites.size());
		assertEquals("Summer Rain", favourites.get(0).getSong_name());
	}

	@Test
	public void lyricsHomeBackAndVolume() throws Exception {
		Music_player_3 player = openPlayer(0);

		// The lyrics button is expected to open PlayList, not Lyrics_4.
		player.findViewById(R.id.btn_lyrics).performClick();
		assertEquals(PlayList.class.getName(),
				shadowOf(player).getNextStartedActivity().getComponent().getClassName());
		player.findViewById(R.id.button6).performClick();
		assertEquals(Home_screen.class.getName(),
				shadowOf(player).getNextStartedActivity().getComponent().getClassName());
		assertTrue(player.isFinishing());

		Music_player_3 other = openPlayer(1);
		other.findViewById(R.id.button1).performClick();
		assertTrue(other.isFinishing());
		((SeekBar) other.findViewById(R.id.seekBar1)).setProgress(3);
		AudioManager audio = (AudioManager) other.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}
}
