/*
 * Static helpers shared by the app: the preference getters all read the default SharedPreferences
 * of the given context and return the supplied default when a key is absent, while showMessage
 * shows a short toast.
 */
package org.zaltatro.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class Util {


	/**
	 * Private so the helpers are only used statically.
	 */
	private Util() {
	}

	public static boolean getUserPref(final Context context, final String key, final boolean defaultValue) {
		return getUserPrefs(context).getBoolean(key, defaultValue);
	}

	public static String getUserPref(final Context context, final String key, final String defaultValue) {
		return getUserPrefs(context).getString(key, defaultValue);
	}

	public static SharedPreferences getUserPrefs(final Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void showMessage(final Context context, final String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

}
