/*
 * Gathers static helpers that the screens share: starting API calls, checking answers, toasts, the
 * app's private preferences file, the launcher shortcut, screen size and date and string
 * formatting. Answers are checked by checkResponse, which toasts the server's message on failure,
 * so callers only branch on the returned boolean. All preference helpers go through one file, so
 * values written by putPreference are read back by the get methods.
 */
package com.drararia.westore;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.view.WindowManager;
import android.widget.Toast;

import com.drararia.westore.activity.MainTabFragmentActivity;
import com.nanhu.androidclient.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import network.ApiCallback;
import network.ApiExecutor;

import org.json.JSONObject;

/**
 * Calls to the shop's API, preferences, toasts and small formatting helpers.
 */
public class ApiClient {

	/**
	 * Every call path funnels here, and the executor receives the callbacks in the order given.
	 */
	public static void execute(ApiExecutor executor, ApiCallback... callbacks) {
		executor.execute(callbacks);
	}

	/**
	 * runTask and executeTask only forward to execute, so they behave identically.
	 */
	public static void runTask(ApiExecutor executor, ApiCallback... callbacks) {
		execute(executor, callbacks);
	}

	public static void executeTask(ApiExecutor executor, ApiCallback... callbacks) {
		execute(executor, callbacks);
	}

	/**
	 * True when the answer's rsp is "succ"; otherwise toasts its res.
	 */
	public static boolean checkResponse(Context context, JSONObject response) {
		// optString gives "" for a missing rsp, so an answer without it counts as a failure and
		// its res, or "", is toasted.
		if ("succ".equals(response.optString("rsp"))) {
			return true;
		}
		showToast(context, response.optString("res"));
		return false;
	}

	public static boolean isRequestSuccess(Context context, JSONObject response) {
		return checkResponse(context, response);
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId));
	}

	/**
	 * Every helper opens the same private preferences file, so keys are shared across the whole
	 * app.
	 */
	static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences("westore", Context.MODE_PRIVATE);
	}

	public static boolean getBooleanPreference(Context context, String key, boolean defValue) {
		return preferences(context).getBoolean(key, defValue);
	}

	public static String getStringPreference(Context context, String key, String defValue) {
		return preferences(context).getString(key, defValue);
	}

	public static void putPreference(Context context, String key, Object value) {
		SharedPreferences.Editor editor = preferences(context).edit();
		// Only Booleans keep their type; anything else is stored as String.valueOf(value), so a
		// JSONObject becomes its JSON text and an Integer 5 becomes "5".
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		// commit writes synchronously before returning, so a read straight after sees the value;
		// its boolean result is ignored.
		editor.commit();
	}

	/**
	 * Asks the launcher for a home-screen shortcut to the app.
	 */
	public static void createShortcut(Context context) {
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(context, MainTabFragmentActivity.class)
				.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, R.drawable.main_college));
		// Setting the duplicate extra to false asks the launcher not to add a second copy of the
		// shortcut.
		shortcut.putExtra("duplicate", false);
		context.sendBroadcast(shortcut);
	}

	public static Point getScreenSize(WindowManager windowManager) {
		Point size = new Point();
		windowManager.getDefaultDisplay().getSize(size);
		return size;
	}

	/**
	 * A time in seconds as a date, e.g. 2016-03-01.
	 */
	public static String formatDate(long seconds) {
		// Seconds are multiplied by 1000 because Date takes milliseconds; the format uses the
		// device's default time zone, so 0 gives 1970-01-01 only where the offset does not push it
		// to the previous day.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
	}

	public static String concat(String... parts) {
		StringBuilder builder = new StringBuilder();
		// StringBuilder appends a null part as the text "null", and no separators are added.
		for (String part : parts) {
			builder.append(part);
		}
		return builder.toString();
	}
}
