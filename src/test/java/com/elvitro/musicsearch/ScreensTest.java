package com.elvitro.musicsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvitro.musicsearch.sharedpreference.Prefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Before
	public void setUp() throws Exception {
		AppRun.start();
	}

	private static String started(Activity from) {
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.listView2);
	}

	/** A row of the shown list, as laid out on the screen. */
	private static View row(Activity screen, int row) {
		shadowOf(Looper.getMainLooper()).idle();
		return list(screen).getChildAt(row - list(screen).getFirstVisiblePosition());
	}

	/**
	 * Presses and holds a row of the shown list, then lifts the finger, and answers the pop_up with
	 * the given button. The press opens only the pop_up.
	 */
	private static void longPress(Activity screen, int row, int answer) {
		View view = row(screen, row);
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		view.dispatchTouchEvent(
				MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(screen).getNextStartedActivity());
		ShadowDialog.getLatestDialog().findViewById(answer).performClick();
	}

	@Test
	public void exitEndsThroughEachScreensAdListener() throws Exception {
		Search_2 search = AppRun.openSearch();
		Activity home = RegisterActivities.activityStore.get(0);
		Prefs prefs = new Prefs(home);
		assertEquals("AlreadyShow", prefs.getFullScreenAddMobStatus());

		// Home's listener finishes every registered screen and resets the status
		shadowOf(home).clickMenuItem(R.id.exit);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
		assertTrue(search.isFinishing());
		assertTrue(RegisterActivities.activityStore.isEmpty());
		assertEquals("", prefs.getFullScreenAddMobStatus());

		// the player's listener, once exit is asked for, stops playback, finishes the registered
		// screens and puts a fresh player in place of the released one
		search = AppRun.openSearch();
		AppRun.search(search, "summer");
		row(search, 0).performClick();
		Music_player_3 player = (Music_player_3) AppRun.follow(search);
		player.findViewById(R.id.button3).performClick();
		AppRun.idleUntil(() -> AppData.mMediaPlayer.isPlaying());
		MediaPlayer playing = AppData.mMediaPlayer;
		shadowOf(player).clickMenuItem(R.id.exit);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(playing.isPlaying());
		assertNotSame(playing, AppData.mMediaPlayer);
		assertTrue(player.isFinishing());

		// Search_2's listener finishes the registered screens, the player among them
		search = AppRun.openSearch();
		AppRun.search(search, "summer");
		row(search, 0).performClick();
		player = (Music_player_3) AppRun.follow(search);
		shadowOf(search).clickMenuItem(R.id.exit);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(search.isFinishing());
		assertTrue(player.isFinishing());
	}

	@Test
	public void playListPlaysRemovesAndEmptiesTheFavourites() throws Exception {
		AppRun.launch();
		AppData.dbHelper.addPlaylistSong(HomeTest.track("101", "Summer Rain", "null"));
		AppData.dbHelper.addPlaylistSong(HomeTest.track("102", "Summer Nights Live", "null"));
		AppData.dbHelper.addPlaylistSong(HomeTest.track("104", "Rainy Summer Morning", "null"));
		PlayList playList = Robolectric.buildActivity(PlayList.class).setup().get();
		AppRun.idleUntil(() -> list(playList).getAdapter() != null);
		assertEquals(3, list(playList).getAdapter().getCount());

		row(playList, 1).performClick();
		Music_player_3 player = (Music_player_3) AppRun.follow(playList);
		assertEquals("Summer Nights Live", ((TextView) player.findViewById(R.id.textView1)).getText().toString());

		longPress(playList, 0, R.id.button2);
		assertEquals(2, list(playList).getAdapter().getCount());
		assertEquals(2, AppData.dbHelper.getAllPlaylistSongs().size());
		assertEquals("102", AppData.dbHelper.getAllPlaylistSongs().get(0).getTrack_id());

		playList.findViewById(R.id.button6).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		assertEquals(2, AppData.dbHelper.getAllPlaylistSongs().size());
		playList.findViewById(R.id.button6).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		assertEquals(0, list(playList).getAdapter().getCount());
		assertEquals(0, AppData.dbHelper.getAllPlaylistSongs().size());
	}

	@Test
	public void playListLoadsOffline() throws Exception {
		Activity home = AppRun.launch();
		AppData.dbHelper.addPlaylistSong(HomeTest.track("101", "Summer Rain", "null"));
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		PlayList offline = Robolectric.buildActivity(PlayList.class).setup().get();
		AppRun.idleUntil(() -> list(offline).getAdapter() != null);
		assertEquals(1, list(offline).getAdapter().getCount());
		offline.findViewById(R.id.button1).performClick();
		assertTrue(offline.isFinishing());
	}

	@Test
	public void playListButtons() throws Exception {
		AppRun.launch();
		PlayList playList = Robolectric.buildActivity(PlayList.class).setup().get();
		AppRun.idleUntil(() -> list(playList).getAdapter() != null);

		playList.findViewById(R.id.button5).performClick();
		assertEquals(Download_history_5.class.getName(), started(playList));
		playList.findViewById(R.id.button4).performClick();
		Intent store = shadowOf(playList).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().endsWith("details?id=com.elvitro.musicsearch"));
		playList.findViewById(R.id.button2).performClick();
		assertEquals(Home_screen.class.getName(), started(playList));
		assertTrue(playList.isFinishing());
	}

	@Test
	public void downloadHistoryPlaysTheTappedRowAndDeletesALongPressedOne() throws Exception {
		AppRun.launch();
		AppData.dbHelper.DownloadSong(HomeTest.track("101", "Summer Rain", "null"));
		AppData.dbHelper.DownloadSong(HomeTest.track("106", "Midnight Drive", "null"));
		PlayList playList = Robolectric.buildActivity(PlayList.class).setup().get();
		playList.findViewById(R.id.button5).performClick();
		Activity history = AppRun.follow(playList);
		assertEquals(2, AppData.currentList);
		assertEquals(2, list(history).getAdapter().getCount());

		row(history, 1).performClick();
		Music_player_3 player = (Music_player_3) AppRun.follow(history);
		assertEquals("Midnight Drive", ((TextView) player.findViewById(R.id.textView1)).getText().toString());

		longPress(history, 0, R.id.button2);
		assertEquals(1, list(history).getAdapter().getCount());
		assertEquals(1, AppData.dbHelper.getAllDownloadSongs().size());
		assertEquals("106", AppData.dbHelper.getAllDownloadSongs().get(0).getTrack_id());
	}

	@Test
	public void menuScreenButtonsOpenTheirScreens() throws Exception {
		AppRun.launch();
		Mp3Player menu = Robolectric.buildActivity(Mp3Player.class).setup().get();
		int[] buttons = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6};
		Class<?>[] screens = {Lyrics_4.class, Search_2.class, Download_history_5.class,
				Music_player_3.class, Home_screen.class, Deleted_song_6.class};
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), started(menu));
		}
		for (int button : new int[] {R.id.button1, R.id.button6}) {
			menu.findViewById(button).performClick();
			Activity screen = AppRun.follow(menu);
			assertEquals(1, ((ViewGroup) screen.findViewById(android.R.id.content)).getChildCount());
		}
	}
}
