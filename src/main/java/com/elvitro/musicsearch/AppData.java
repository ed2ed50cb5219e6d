package com.elvitro.musicsearch;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elvitro.musicsearch.imageload.LazyAdapter;

import java.util.ArrayList;

/**
 * State shared by every screen: the shown list, the play queue, the database and the one media
 * player. baseUrl, downloadUrl and clientId are the tracks API setting; a run points them at
 * its own service. No key is built in.
 */
public class AppData {

	/** The list the current screen shows; LazyAdapter's delete reads it by row. */
	public static ArrayList<song> ListSong = new ArrayList<song>();
	/** The queue the player moves through; "position" indexes it. */
	public static ArrayList<song> listPlaySong = new ArrayList<song>();
	public static LazyAdapter adapter;
	/** 1: search results, 2: download history, 3: play list. */
	public static int currentList;
	/** Set by Home_screen, the launcher. */
	public static MySQLiteHelper dbHelper;
	public static MediaPlayer mMediaPlayer = new MediaPlayer();

	public static String clientId = "";
	/** Search: the typed text and "&limit=100" are appended. */
	public static String baseUrl = "https://api.soundcloud.com/tracks.json?client_id=" + clientId + "&q=";
	/** Download: the track id and "/download?client_id=" are appended. */
	public static String downloadUrl = "https://api.soundcloud.com/tracks/";
	public static String fullScreenAddMobId = "";

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
