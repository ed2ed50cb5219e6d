package com.elvitro.musicsearch;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The device's part of MediaPlayer under Robolectric: any source can be set, as on a device;
 * prepare() reads it (a url must answer 200, a file must exist) and fails with IOException when it
 * can't, and the prepared callback comes on the main thread, as a device delivers it. stop() on a
 * player that is idle or only has its source throws IllegalStateException, as a device does.
 */
@Implements(MediaPlayer.class)
public class DeviceMediaPlayer extends ShadowMediaPlayer {

	/** A minute of media: playback does not complete while a test runs. */
	private static final int DURATION_MS = 60000;

	private String source;

	@Implementation
	@Override
	protected void setDataSource(String path) throws IOException {
		addMediaInfo(DataSource.toDataSource(path), new MediaInfo(DURATION_MS, 0));
		super.setDataSource(path);
		source = path;
	}

	@Implementation
	@Override
	protected void _stop() {
		if (getState() == State.IDLE || getState() == State.INITIALIZED) {
			throw new IllegalStateException("stop called in state " + getState());
		}
		super._stop();
	}

	@Implementation
	@Override
	protected void prepare() {
		if (getState() != State.INITIALIZED && getState() != State.STOPPED) {
			throw new IllegalStateException("prepare called in state " + getState());
		}
		read(source);
		new Handler(Looper.getMainLooper()).post(this::invokePreparedListener);
	}

	private static void read(String source) {
		try {
			if (!source.startsWith("http")) {
				if (!new File(source).isFile()) {
					throw new IOException("No such file: " + source);
				}
				return;
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					throw new IOException("Prepare failed: HTTP " + connection.getResponseCode());
				}
				InputStream in = connection.getInputStream();
				in.readAllBytes();
				in.close();
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			throw sneaky(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneaky(Throwable e) throws T {
		throw (T) e;
	}
}
