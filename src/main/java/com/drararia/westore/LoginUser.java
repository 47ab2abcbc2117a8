/*
 * Reads the logged-in member out of the member_info JSON text that the login stores in
 * preferences, parsing it again on every call.
 */
package com.drararia.westore;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in member, read from what LoginHelper.LoginTask stored.
 */
public class LoginUser {

	private final Context context;

	LoginUser(Context context) {
		this.context = context;
	}

	public boolean isLoggedIn() {
		return getMemberInfo() != null;
	}

	public JSONObject getMemberInfo() {
		String info = ApiClient.getStringPreference(context, "member_info", null);
		try {
			// A missing key or text that is not valid JSON both yield null, which isLoggedIn
			// treats as logged out.
			return info == null ? null : new JSONObject(info);
		} catch (JSONException e) {
			return null;
		}
	}

	private String get(String key) {
		// optString gives "" for an absent field, but getMemberInfo must not be null here, so
		// callers need a logged-in member.
		return getMemberInfo().optString(key);
	}

	public String getAccount() {
		return get("uname");
	}

	public String getAvatarUrl() {
		return get("avatar");
	}

	public String getShopName() {
		return get("shop_name");
	}

	public String getOrderCount() {
		return get("order_count");
	}

	public String getMemberId() {
		return get("member_id");
	}
}
