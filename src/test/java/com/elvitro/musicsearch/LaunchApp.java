/*
 * Drives the launcher as a normal JUnit test so that a build can run it as a command. The texts on
 * the screen are walked depth-first and printed to standard out. Then the screen, with any dialog
 * that is showing, is painted into one bitmap and saved as a PNG.
 */
package com.elvitro.musicsearch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README), not a test: launches the app's launcher under Robolectric with the
 * tracks API stand-in, prints the texts the screen shows and draws it to target/home_screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

	@Test
	public void start() throws Exception {
		AppRun.start();
		System.out.println("Tracks API stand-in: " + AppRun.api.address());
		Activity activity = AppRun.launch();
		// Idling first lets the launch-time dialog appear, so it is printed and drawn as well.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		System.out.println("Screen " + activity.getClass().getSimpleName() + ":");
		printTexts(screen);
		// This is null when no dialog was ever shown, hence the check before the dialog is used.
		Dialog dialog = ShadowDialog.getLatestDialog();
		View dialogView = null;
		if (dialog != null && dialog.isShowing()) {
			dialogView = dialog.getWindow().getDecorView();
			System.out.println("Dialog:");
			printTexts(dialogView);
		}

		// NATIVE graphics mode on the class is what makes draw() produce real pixels in this
		// bitmap, which is sized to the whole window.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		screen.draw(canvas);
		if (dialogView != null) {
			// Alpha 120 out of 255 darkens the screen by about 47 percent behind the dialog, as a
			// dim layer does.
			canvas.drawColor(Color.argb(120, 0, 0, 0));
			// This centres the dialog: for a 1080-wide screen and a 900-wide dialog, the x offset
			// is (1080 - 900) / 2 = 90.
			canvas.translate((screen.getWidth() - dialogView.getWidth()) / 2f,
					(screen.getHeight() - dialogView.getHeight()) / 2f);
			dialogView.draw(canvas);
		}
		// The path is relative to the working directory, so target/ must exist there or the stream
		// cannot be opened.
		File png = new File("target/home_screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Drawn to " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// A view that is not VISIBLE is skipped along with its whole subtree, since its children
		// cannot be seen either.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
