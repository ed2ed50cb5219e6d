package com.elvitro.musicsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Before
	public void setUp() throws Exception {
		AppRun.start();
	}

	@Test
	public void launcherStartsHomeWithItsLayoutAndDialog() throws Exception {
		Activity home = AppRun.launch();

		assertTrue(home instanceof Home_screen);
		assertEquals("Mp3 Music", ((TextView) home.findViewById(R.id.textView1)).getText().toString());
		assertNotNull(home.findViewById(R.id.btn_search));
		assertNotNull(AppData.dbHelper);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Download our new music app", shadowOf(dialog).getMessage().toString());
	}
}
