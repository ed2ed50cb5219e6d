/*
 * Robolectric tests of the launcher screen, driven the way the host would drive it. Each test
 * resets the app through AppRun, seeds the database with MySQLiteHelper before launching when it
 * needs rows, then clicks views and follows the intents that each click starts. The assertions
 * read AppData's shared statics, shadow dialogs, toasts and started intents, so they see what the
 * app left behind rather than what it returned.
 */
package com.elvitro.musicsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() throws Exception {
		// The server and key are made once per JVM, but every static list, the adapter, the media
		// player and the activity register are reset, so no state carries over from an earlier
		// test.
		AppRun.start();
	}

	@Test
	public void launcherStartsHomeWithItsLayoutAndDialog() throws Exception {
		Activity home = AppRun.launch();

		assertTrue(home instanceof Home_screen);
		assertEquals("Mp3 Music", ((TextView) home.findViewById(R.id.textView1)).getText().toString());
		assertNotNull(home.findViewById(R.id.btn_search));
		assertNotNull(AppData.dbHelper);
		// The launcher shows this dialog during setup, before anything is clicked, so the latest
		// alert dialog is already the app's own.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Download our new music app", shadowOf(dialog).getMessage().toString());
	}

	/**
	 * The stream url points at the local API server under this run's key, so a player built on
	 * this song can prepare it; the /sdcard/<name>.mp3 path matches where a real download lands.
	 */
	static song track(String id, String name, String artwork) {
		song s = new song(id, name, artwork, AppRun.api.address() + "/tracks/" + id + "/stream?client_id=" + AppRun.clientId);
		s.setSd_card("/sdcard/" + name + ".mp3");
		s.setDownload_count("1");
		s.setLike_count("2");
		return s;
	}

	@Test
	public void stripShowsEachDownloadAndATapOpensThePlayer() throws Exception {
		MySQLiteHelper db = new MySQLiteHelper(RuntimeEnvironment.getApplication());
		db.DownloadSong(track("101", "Summer Rain", AppRun.api.address() + "/artwork/101.png"));
		// The literal "null" as artwork is expected to end on the no_image drawable, as the second
		// thumbnail's check below shows.
		db.DownloadSong(track("104", "Rainy Summer Morning", "null"));
		Activity home = AppRun.launch();
		// Runs the work that launch posted to the main looper, so the strip is filled before its
		// children are counted.
		shadowOf(Looper.getMainLooper()).idle();

		LinearLayout strip = (LinearLayout) home.findViewById(R.id.lin_customview);
		assertEquals(2, strip.getChildCount());
		final ImageView first = (ImageView) strip.getChildAt(0);
		// The first picture is fetched on a background thread and set through the main looper, so
		// the test keeps idling the looper until a bitmap shows up.
		AppRun.idleUntil(() -> first.getDrawable() instanceof BitmapDrawable);
		ImageView second = (ImageView) strip.getChildAt(1);
		// Reads the resource id that the drawable was made from, which tells no_image apart from
		// the loading image.
		assertEquals(R.drawable.no_image, shadowOf(second.getDrawable()).getCreatedFromResId());

		second.performClick();
		Intent player = shadowOf(home).getNextStartedActivity();
		assertEquals(Music_player_3.class.getName(), player.getComponent().getClassName());
		// Tapping the second thumbnail passes its index as the string "1", and loads both
		// downloads into the play queue that the index points into.
		assertEquals("1", player.getStringExtra("position"));
		assertEquals(2, AppData.listPlaySong.size());
	}

	@Test
	public void downloadButtonOpensTheDownloadHistory() throws Exception {
		MySQLiteHelper db = new MySQLiteHelper(RuntimeEnvironment.getApplication());
		db.DownloadSong(track("101", "Summer Rain", "null"));
		db.DownloadSong(track("104", "Rainy Summer Morning", "null"));
		Activity home = AppRun.launch();

		home.findViewById(R.id.button1).performClick();
		Activity history = AppRun.follow(home);
		assertTrue(history instanceof Download_history_5);
		ListView list = (ListView) history.findViewById(R.id.listView2);
		assertEquals(2, list.getAdapter().getCount());
		for (int row = 0; row < 2; row++) {
			// A null convertView makes the adapter build a fresh row, so each row's text is
			// checked on its own.
			View item = list.getAdapter().getView(row, null, list);
			assertEquals(row == 0 ? "Summer Rain" : "Rainy Summer Morning",
					((TextView) item.findViewById(R.id.textView1)).getText().toString());
		}
	}

	@Test
	public void rateOpensTheAppsStorePageAndOfflineGivesAToast() throws Exception {
		Activity home = AppRun.launch();

		home.findViewById(R.id.lp3).performClick();
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().endsWith("details?id=com.elvitro.musicsearch"));

		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, AppData.isOnline gets null info and returns false, so the same
		// click gives a toast and starts nothing.
		shadowOf(cm).setActiveNetworkInfo(null);
		home.findViewById(R.id.lp3).performClick();
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void searchGoesThroughTheAdSplashOnlyTheFirstTime() throws Exception {
		Activity home = AppRun.launch();

		home.findViewById(R.id.btn_search).performClick();
		Activity splash = AppRun.follow(home);
		assertTrue(splash instanceof SplashScreenAddActivity);
		// Idling runs the splash's posted work, which finishes the splash and starts the search
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(splash.isFinishing());
		assertEquals(Search_2.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		// The first click stored the splash status in Prefs, so this second click opens the search
		// screen directly, with no splash in between.
		home.findViewById(R.id.btn_search).performClick();
		assertEquals(Search_2.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
