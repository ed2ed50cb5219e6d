package com.elvitro.musicsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private Search_2 screen;

	@Before
	public void setUp() throws Exception {
		AppRun.start();
		screen = AppRun.openSearch();
	}

	/** Each shown row as "name downloads likes". */
	private List<String> rows() {
		ListView list = (ListView) screen.findViewById(R.id.listView2);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			android.view.View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.textView1)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_download_count)).getText() + " "
					+ ((TextView) row.findViewById(R.id.tv_like)).getText());
		}
		return rows;
	}

	@Test
	public void searchListsStreamableTracksAndDropsExclusiveOnes() {
		AppRun.search(screen, "summer");

		// Summer Breeze (Demo) is not streamable; Tu Jaane Na (Summer Cover) is exclusive.
		assertEquals(Arrays.asList("Summer Rain 120 45", "Summer Nights Live 300 12",
				"Rainy Summer Morning 15 99"), rows());
		assertEquals(3, AppData.ListSong.size());
		assertTrue(AppData.ListSong.get(0).getUrl().endsWith("/tracks/101/stream?client_id=" + AppRun.clientId));
		ListView list = (ListView) screen.findViewById(R.id.listView2);
		final ImageView artwork = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.image);
		AppRun.idleUntil(() -> artwork.getDrawable() instanceof BitmapDrawable);

		// the next search fills a new list: the one bound meanwhile keeps its rows; "&" is sent
		// as part of the query, not as a new parameter
		ListAdapter bound = list.getAdapter();
		AppRun.search(screen, "night & roll");
		assertEquals(3, bound.getCount());
		assertEquals(Arrays.asList("Rock & Roll Night 42 7"), rows());
	}

	@Test
	public void sortsPutTheHighestCountFirst() {
		AppRun.search(screen, "summer");

		screen.findViewById(R.id.textView2).performClick();
		assertEquals(Arrays.asList("Summer Nights Live 300 12", "Summer Rain 120 45",
				"Rainy Summer Morning 15 99"), rows());
		screen.findViewById(R.id.textView3).performClick();
		assertEquals(Arrays.asList("Rainy Summer Morning 15 99", "Summer Rain 120 45",
				"Summer Nights Live 300 12"), rows());
	}

	@Test
	public void exclusiveQueryRefusedKeyAndOfflineListNothing() {
		AppRun.search(screen, "lat lag");
		assertEquals(0, rows().size());

		AppData.baseUrl = AppRun.api.address() + "/tracks.json?client_id=wrong&q=";
		AppRun.search(screen, "ocean");
		assertEquals(0, rows().size());

		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		screen.findViewById(R.id.button2).performClick();
		assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void historyStripShowsPlayedSongsNewestFirstAndTapPlaysOne() throws Exception {
		AppData.dbHelper.addSong(HomeTest.track("101", "Summer Rain", "null"));
		AppData.dbHelper.addSong(HomeTest.track("106", "Midnight Drive", "null"));
		screen = (Search_2) Robolectric.buildActivity(Search_2.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		LinearLayout strip = (LinearLayout) screen.findViewById(R.id.lin_customview);
		assertEquals(2, strip.getChildCount());
		strip.getChildAt(0).performClick();
		Intent player = shadowOf(screen).getNextStartedActivity();
		assertEquals("0", player.getStringExtra("position"));
		assertEquals("106", AppData.listPlaySong.get(0).getTrack_id());
	}
}
