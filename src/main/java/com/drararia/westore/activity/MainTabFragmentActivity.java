/*
 * Opens the home screen as the launcher activity and provides a static reader for the shop's
 * specials list kept in preferences.
 */
package com.drararia.westore.activity;

import android.content.Context;
import android.os.Bundle;

import app.home.function.MainFragment;

import com.drararia.westore.ApiClient;
import com.drararia.westore.DoActivity;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The launcher: hosts the home screen.
 */
public class MainTabFragmentActivity extends DoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The home screen is a MainFragment hosted through DoActivity.show.
		show(new MainFragment(), savedInstanceState);
	}

	/**
	 * The shop's specials kept in preferences, an empty array when none.
	 */
	public static JSONArray getSpecials(Context context) {
		try {
			// A missing value reads as "[]"; text that does not parse as an array also gives an
			// empty array, so callers never get null.
			return new JSONArray(ApiClient.getStringPreference(context, "specials", "[]"));
		} catch (JSONException e) {
			return new JSONArray();
		}
	}
}
