package com.elvitro.musicsearch.parse;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Fetches a url with HTTP GET and parses the body as a JSON array. Call it off the UI thread.
 */
public class JsonParser {

	/**
	 * A failed request (no answer, or a status other than 200) gives an empty array, so the
	 * caller lists nothing; a body that is not a JSON array throws JSONException.
	 */
	public JSONArray getJSONFromUrl(String url, Context context) throws JSONException {
		String body;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					Log.e("JsonParser", "HTTP " + connection.getResponseCode() + " for " + url);
					return new JSONArray();
				}
				body = readAll(connection.getInputStream());
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			Log.e("JsonParser", "Request failed: " + url, e);
			return new JSONArray();
		}
		return new JSONArray(body);
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
