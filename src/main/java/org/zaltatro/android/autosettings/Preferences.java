/*
 * Preference screen for nine face-up and nine face-down action lists, a text-notification switch
 * and a reset entry, plus static helpers that need only a Context. Each action list shows its
 * chosen entry's label as its summary, built on creation and refreshed on every change. Any change
 * or a reset sets RESULT_OK, which the calling activity turns into a toast. restoreDefaultSettings
 * wipes the stored preferences and rewrites a few action defaults while keeping the
 * service-enabled flag, and checkSettings runs it only when no action key is stored.
 */
package org.zaltatro.android.autosettings;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.util.Arrays;

import org.zaltatro.android.Util;

public class Preferences extends PreferenceActivity implements OnPreferenceChangeListener, OnPreferenceClickListener {

	//
	// Public Methods

	public static void checkSettings(final Context context) {
		// Defaults are restored only when none of the 18 action keys is present, as on first run;
		// a single stored key is enough to leave everything as is.
		boolean reset = true;
		final SharedPreferences prefs = Util.getUserPrefs(context);
		for (int i = 0; i < Constants.PREF_KEY_ACTIONS.length; i++) {
			if (prefs.contains(Constants.PREF_KEY_ACTIONS[i])) {
				reset = false;
				break;
			}
		}
		if (reset) {
			restoreDefaultSettings(context);
		}
	}

	/**
	 * Maps a stored action value to its display label by position, so action_values and actions
	 * must be parallel arrays: if entryValue matches the third code, the third label is returned.
	 * Returns null when no code matches, including a null entryValue.
	 */
	public static String findAction(final Context context, final String entryValue) {
		String result = null;
		final String[] actionCodes = context.getResources().getStringArray(R.array.action_values);
		final String[] actions = context.getResources().getStringArray(R.array.actions);
		for (final String actionCode : actionCodes) {
			if (actionCode.equals(entryValue)) {
				result = actions[Arrays.asList(actionCodes).indexOf(actionCode)];
				break;
			}
		}
		return result;
	}

	public static boolean isTextNotifications(final Context context) {
		// Defaults to true when the key is absent, which is the case right after
		// restoreDefaultSettings clears everything.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(Constants.PREF_KEY_TEXT_NOTIFICATIONS, true);
	}

	public static void restoreDefaultSettings(final Context context) {
		// Read before clear(), because clear() removes every key in the default preferences, and
		// re-applied after the commit.
		final boolean enabled = Service.isServiceEnabled(context);
		final Editor editor = Util.getUserPrefs(context).edit();
		// Only the first face-up slot and the first two face-down slots receive values; every
		// other slot and the notification switch are left absent.
		editor.clear();
		editor.putString(Constants.PREF_KEY_ACTIONS_UP[0], "4");
		editor.putString(Constants.PREF_KEY_ACTIONS_DOWN[0], "1");
		editor.putString(Constants.PREF_KEY_ACTIONS_DOWN[1], "5");
		editor.commit();
		Service.setServiceEnabled(context, enabled);
	}

	//
	// Activity Lifecycle Methods

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preference);
		buildActionSummaries();
		buildListeners();
	}

	//
	// OnPreferenceClickListener

	public boolean onPreferenceClick(final Preference preference) {
		final String key = preference.getKey();
		if (Constants.PREF_KEY_RESET.equals(key)) {
			restoreDefaultSettings(getApplicationContext());
			// RESULT_OK makes the caller show its settings-updated toast, and finish() closes the
			// screen right after the reset.
			setResult(Activity.RESULT_OK);
			finish();
		}
		return true;
	}

	//
	// OnPreferenceChangeListener

	public boolean onPreferenceChange(final Preference preference, final Object newValue) {
		// newValue is used because the preference still holds its old value while this listener
		// runs. The text-notification switch skips this branch and only sets the result.
		if (preference.getKey().startsWith(Constants.PREF_KEY_ACTION_FACE_PREFIX)) {
			buildActionSummary((ListPreference) preference, (String) newValue);
		}
		setResult(Activity.RESULT_OK);
		return true;
	}

	//
	// Private Methods

	private void buildActionSummaries() {
		ListPreference preference;
		final int count = Constants.PREF_KEY_ACTIONS.length;
		for (int i = 0; i < count; i++) {
			// Each action key must map to a ListPreference in R.xml.preference, or the cast or the
			// setSummary call fails.
			preference = (ListPreference) findPreference(Constants.PREF_KEY_ACTIONS[i]);
			// getEntry gives the label of the stored value, or null if nothing is stored for that
			// slot.
			preference.setSummary(preference.getEntry());
		}
	}

	private void buildActionSummary(final ListPreference preference, final String entryValue) {
		preference.setSummary(findAction(getApplicationContext(), entryValue));
	}

	private void buildListeners() {
		// All action lists and the notification switch share this activity as their change
		// listener; only the reset entry uses the click listener.
		findPreference(Constants.PREF_KEY_TEXT_NOTIFICATIONS).setOnPreferenceChangeListener(this);
		for (final String key : Constants.PREF_KEY_ACTIONS) {
			findPreference(key).setOnPreferenceChangeListener(this);
		}
		findPreference(Constants.PREF_KEY_RESET).setOnPreferenceClickListener(this);
	}

	//
	// Inner Class

	public static interface Constants {

		public final static String PREF_KEY_ACTION_FACE_PREFIX = "PREF_KEY_ACTION_FACE"; //$NON-NLS-1$

		public final static String[] PREF_KEY_ACTIONS_UP = new String[] { "PREF_KEY_ACTION_FACE_UP_1", "PREF_KEY_ACTION_FACE_UP_2", //$NON-NLS-1$ //$NON-NLS-2$
				"PREF_KEY_ACTION_FACE_UP_3", "PREF_KEY_ACTION_FACE_UP_4", "PREF_KEY_ACTION_FACE_UP_5", "PREF_KEY_ACTION_FACE_UP_6", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"PREF_KEY_ACTION_FACE_UP_7", "PREF_KEY_ACTION_FACE_UP_8", "PREF_KEY_ACTION_FACE_UP_9" }; //$NON-NLS-1$ //$NON-NLS-2$

		public final static String[] PREF_KEY_ACTIONS_DOWN = new String[] { "PREF_KEY_ACTION_FACE_DOWN_1", "PREF_KEY_ACTION_FACE_DOWN_2", //$NON-NLS-1$ //$NON-NLS-2$
				"PREF_KEY_ACTION_FACE_DOWN_3", "PREF_KEY_ACTION_FACE_DOWN_4", "PREF_KEY_ACTION_FACE_DOWN_5", "PREF_KEY_ACTION_FACE_DOWN_6", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"PREF_KEY_ACTION_FACE_DOWN_7", "PREF_KEY_ACTION_FACE_DOWN_8", "PREF_KEY_ACTION_FACE_DOWN_9" }; //$NON-NLS-1$ //$NON-NLS-2$

		/**
		 * Face-up keys followed by face-down keys, matching the two arrays above and all starting
		 * with PREF_KEY_ACTION_FACE_PREFIX. checkSettings, the summaries and the listeners all
		 * iterate this array.
		 */
		public final static String[] PREF_KEY_ACTIONS = new String[] { "PREF_KEY_ACTION_FACE_UP_1", "PREF_KEY_ACTION_FACE_UP_2", //$NON-NLS-1$ //$NON-NLS-2$
				"PREF_KEY_ACTION_FACE_UP_3", "PREF_KEY_ACTION_FACE_UP_4", "PREF_KEY_ACTION_FACE_UP_5", "PREF_KEY_ACTION_FACE_UP_6", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"PREF_KEY_ACTION_FACE_UP_7", "PREF_KEY_ACTION_FACE_UP_8", "PREF_KEY_ACTION_FACE_UP_9", "PREF_KEY_ACTION_FACE_DOWN_1", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				"PREF_KEY_ACTION_FACE_DOWN_2", "PREF_KEY_ACTION_FACE_DOWN_3", "PREF_KEY_ACTION_FACE_DOWN_4", "PREF_KEY_ACTION_FACE_DOWN_5", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				"PREF_KEY_ACTION_FACE_DOWN_6", "PREF_KEY_ACTION_FACE_DOWN_7", "PREF_KEY_ACTION_FACE_DOWN_8", "PREF_KEY_ACTION_FACE_DOWN_9" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

		public static final String PREF_KEY_RESET = "PREF_KEY_RESET";

		public static final String PREF_KEY_TEXT_NOTIFICATIONS = "PREF_KEY_TEXT_NOTIFICATIONS"; //$NON-NLS-1$

		public final static String PREF_KEY_SAVED_RINGER_MODE = "PREF_KEY_SAVED_RINGER_MODE";

		public final static String PREF_KEY_SAVED_SPEAKER_ON = "PREF_KEY_SAVED_SPEAKER_ON";

		public final static String PREF_KEY_SAVED_VOLUME = "PREF_KEY_SAVED_VOLUME";

		public static final String PREF_KEY_SERVICE_ENABLED = "PREF_KEY_SERVICE_ENABLED"; //$NON-NLS-1$

	}

}
