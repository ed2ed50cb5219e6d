package com.elvitro.musicsearch.imageload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.elvitro.musicsearch.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a song's artwork: the view gets the loading image at once, the picture is fetched off
 * the UI thread and set on the main thread, unless the view was given another url meanwhile (list
 * rows are reused). A picture that can't be fetched leaves no_image.
 */
public class ImageLoader {

	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Map<ImageView, String> requested =
			Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** The callers hand in a context; loading needs none of it. */
	public ImageLoader(Context context) {
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		requested.put(imageView, url);
		imageView.setImageResource(R.drawable.avatar_loading);
		executor.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = fetch(url);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(requested.get(imageView))) {
							return;
						}
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else {
							imageView.setImageResource(R.drawable.no_image);
						}
					}
				});
			}
		});
	}

	private static Bitmap fetch(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				InputStream in = connection.getInputStream();
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				return bitmap;
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			Log.e("ImageLoader", "Image failed: " + url, e);
			return null;
		}
	}
}
