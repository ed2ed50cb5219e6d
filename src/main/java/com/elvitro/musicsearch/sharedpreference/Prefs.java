package com.elvitro.musicsearch.sharedpreference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether the search splash ad was shown: "" until the first search click, which sets it;
 * the exit ad callbacks set it back to "".
 */
public class Prefs {

	private static final String NAME = "mp3_prefs";
	private static final String FULL_SCREEN_ADD_MOB_STATUS = "full_screen_add_mob_status";

	private final SharedPreferences preferences;

	public Prefs(Context context) {
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String getFullScreenAddMobStatus() {
		return preferences.getString(FULL_SCREEN_ADD_MOB_STATUS, "");
	}

	public void setFullScreenAddMobStatus(String status) {
		preferences.edit().putString(FULL_SCREEN_ADD_MOB_STATUS, status).commit();
	}
}
