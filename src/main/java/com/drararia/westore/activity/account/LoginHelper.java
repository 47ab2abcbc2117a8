/*
 * Runs a password login against the API and reports the outcome to a LoginListener. LoginTask
 * builds the request, shows the activity's loading indicator, and on the answer hides it, stores
 * the member data and credentials when the login succeeded, and always calls the listener once.
 */
package com.drararia.westore.activity.account;

import com.drararia.westore.ApiClient;
import com.drararia.westore.DoActivity;

import network.ApiCallback;
import network.ApiRequest;

import org.json.JSONObject;

public class LoginHelper {

	public interface LoginListener {
		void onLoginResult(boolean success);
	}

	/**
	 * Logs in; on success stores the member and the name and password for later logins.
	 */
	public static class LoginTask implements ApiCallback {
		final DoActivity activity;
		final String name;
		final String password;
		final String vcode;
		final LoginListener listener;

		public LoginTask(DoActivity activity, String name, String password, String vcode,
				LoginListener listener) {
			this.activity = activity;
			this.name = name;
			this.password = password;
			this.vcode = vcode;
			this.listener = listener;
		}

		@Override
		public ApiRequest createRequest() {
			// Loading is shown here and hidden first thing in onResponse, so it pairs with one
			// answer.
			activity.showLoading();
			return new ApiRequest("https://shop.example/index.php/api", "mobileapi.passport.post_login")
					.addParam("uname", name).addParam("password", password).addParam("vcode", vcode);
		}

		@Override
		public void onResponse(String response) {
			// Hidden before parsing, so a malformed answer cannot leave the indicator showing.
			activity.hideLoading();
			boolean success = false;
			try {
				JSONObject json = new JSONObject(response);
				// On failure checkResponse has already toasted the server's message, so the
				// listener only needs the flag.
				success = ApiClient.checkResponse(activity, json);
				if (success) {
					// putPreference stores the JSONObject as its JSON text, which
					// LoginUser.getMemberInfo parses back.
					ApiClient.putPreference(activity, "member_info", json.getJSONObject("data"));
					ApiClient.putPreference(activity, "logined_username", name);
					ApiClient.putPreference(activity, "logined_user_password", password);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Called exactly once per answer, also after an exception, so callers such as the
			// pull-to-refresh can always finish.
			listener.onLoginResult(success);
		}
	}
}
