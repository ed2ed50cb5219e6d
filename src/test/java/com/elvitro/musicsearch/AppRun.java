package com.elvitro.musicsearch;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import tracksapi.TracksApiServer;

/**
 * What a run does around the app, as the host and the device would: it starts the tracks API
 * stand-in on this machine and points AppData's setting at it, makes the device's /sdcard, and
 * gives each run the fresh statics of a new process.
 */
final class AppRun {

	static TracksApiServer api;
	static String clientId;

	private AppRun() {
	}

	static void start() throws IOException {
		if (api == null) {
			clientId = UUID.randomUUID().toString();
			api = TracksApiServer.start(TracksApiServer.CATALOGUE, clientId);
		}
		AppData.clientId = clientId;
		AppData.baseUrl = api.address() + "/tracks.json?client_id=" + clientId + "&q=";
		AppData.downloadUrl = api.address() + "/tracks/";
		new File("/sdcard").mkdirs();
		AppData.ListSong.clear();
		AppData.listPlaySong = new ArrayList<song>();
		AppData.adapter = null;
		AppData.currentList = 0;
		AppData.mMediaPlayer = new MediaPlayer();
		RegisterActivities.activityStore.clear();
	}

	/** Starts the activity that the manifest names as launcher, as the host does. */
	static Activity launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull("the manifest names a launcher", intent);
		return open(intent);
	}

	/** Opens the screen that the activity last started, as the host does. */
	static Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started nothing", next);
		return open(next);
	}

	/** Creates, starts and resumes the activity the intent names. */
	private static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> screen =
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Home, then its search button; the first click goes through the ad splash. */
	static Search_2 openSearch() throws Exception {
		Activity home = launch();
		home.findViewById(R.id.btn_search).performClick();
		Activity splash = follow(home);
		shadowOf(Looper.getMainLooper()).idle();
		return (Search_2) follow(splash);
	}

	/** Types the query into Search_2, taps search and waits for the list. */
	static void search(Search_2 screen, String query) {
		((EditText) screen.findViewById(R.id.edit_search)).setText(query);
		screen.findViewById(R.id.button2).performClick();
		idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** Runs the main looper until done holds, while background work (network, AsyncTask) goes on. */
	static void idleUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting on the app");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
