/*
 * Checks the Preferences settings screen and its static helpers against the stored default
 * preferences. Some tests open the screen the way App does, from its menu for a result, then hand
 * the screen's result code back to App, so the settings_updated toast shows only after a change.
 * Others build the screen alone to check list summaries, the text-notification switch and reset,
 * or call findAction and checkSettings directly. Each action is stored as a string holding a list
 * position, such as "6" for Vibrate.
 */
package org.zaltatro.android.autosettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import org.zaltatro.android.Util;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

	private final Application context = RuntimeEnvironment.getApplication();

	/**
	 * The same default preference store that Service and Preferences read, so values written here
	 * are what the screen shows.
	 */
	private final SharedPreferences prefs = Util.getUserPrefs(context);

	private static final String UP_1 = Preferences.Constants.PREF_KEY_ACTIONS_UP[0];

	private static final String DOWN_1 = Preferences.Constants.PREF_KEY_ACTIONS_DOWN[0];

	/**
	 * The ninth down key, which the defaults leave without a value.
	 */
	private static final String DOWN_9 = Preferences.Constants.PREF_KEY_ACTIONS_DOWN[8];

	/** Opens the settings screen from App's menu, as a user does. */
	private Preferences openFromMenu(final ShadowActivity app) {
		app.clickMenuItem(R.id.options_menu_preferences);
		// Built from the intent App started, so the screen begins as it would when opened by the
		// user.
		return Robolectric.buildActivity(Preferences.class, app.getNextStartedActivityForResult().intent).setup().get();
	}

	private void returnResult(final ShadowActivity app, final Preferences screen) {
		// Passes the screen's own result code to App's result handler under an intent naming the
		// Preferences component.
		app.receiveResult(new Intent(context, Preferences.class), shadowOf(screen).getResultCode(), null);
	}

	@Test
	public void choosingAnActionShowsItsLabelAndTheSettingsUpdatedToast() {
		// Writes the defaults first so the action lists have stored values to show as summaries.
		Preferences.checkSettings(context);
		final ShadowActivity app = shadowOf(Robolectric.buildActivity(App.class).setup().get());
		final Preferences screen = openFromMenu(app);
		assertEquals("Speakerphone on", screen.findPreference(UP_1).getSummary());
		assertEquals("Silent", screen.findPreference(DOWN_1).getSummary());
		// With no stored value the list has no summary.
		assertNull(screen.findPreference(DOWN_9).getSummary());

		final ListPreference down9 = (ListPreference) screen.findPreference(DOWN_9);
		down9.performClick(screen.getPreferenceScreen());
		// The main looper lays out the dialog's list before the click and closes the dialog after it.
		shadowOf(Looper.getMainLooper()).idle();
		// Item 6 of the list stores "6", whose label is "Vibrate".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Vibrate", down9.getSummary());
		assertEquals("6", prefs.getString(DOWN_9, null));

		returnResult(app, screen);
		// The choice set an OK result, so App shows the settings_updated toast.
		assertEquals(context.getString(R.string.settings_updated), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void leavingTheScreenUntouchedShowsNoToast() {
		final ShadowActivity app = shadowOf(Robolectric.buildActivity(App.class).setup().get());
		returnResult(app, openFromMenu(app));
		// With nothing changed, the result handed back leads App to show no toast.
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void notificationSwitchChangesIsTextNotifications() {
		final Preferences screen = Robolectric.buildActivity(Preferences.class).setup().get();
		// With nothing stored the switch counts as on.
		assertTrue(Preferences.isTextNotifications(context));
		screen.findPreference(Preferences.Constants.PREF_KEY_TEXT_NOTIFICATIONS).performClick(screen.getPreferenceScreen());
		assertFalse(Preferences.isTextNotifications(context));
		// Any change on the screen marks the result as RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	@Test
	public void resetWritesTheDefaultsKeepsTheFlagAndClosesWithOk() {
		// Values that differ from the defaults, so reset must overwrite or remove them.
		prefs.edit().putString(DOWN_9, "7").putBoolean(Preferences.Constants.PREF_KEY_TEXT_NOTIFICATIONS, false).commit();
		Service.setServiceEnabled(context, true);
		final Preferences screen = Robolectric.buildActivity(Preferences.class).setup().get();
		final Preference reset = screen.findPreference(Preferences.Constants.PREF_KEY_RESET);
		reset.performClick(screen.getPreferenceScreen());

		// Reset writes the defaults: "4" first up, "1" first down, "5" second down.
		assertEquals("4", prefs.getString(UP_1, null));
		assertEquals("1", prefs.getString(DOWN_1, null));
		assertEquals("5", prefs.getString(Preferences.Constants.PREF_KEY_ACTIONS_DOWN[1], null));
		// The ninth down value is removed rather than set to a default.
		assertFalse(prefs.contains(DOWN_9));
		assertTrue(Preferences.isTextNotifications(context));
		// Reset leaves the service-enabled flag as it was.
		assertTrue(Service.isServiceEnabled(context));
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	@Test
	public void findActionMatchesByPositionAndGivesNullOtherwise() {
		assertEquals("Normal ringer", Preferences.findAction(context, "7"));
		assertEquals("No action", Preferences.findAction(context, "0"));
		// A position with no label, such as "8", and null both give null.
		assertNull(Preferences.findAction(context, "8"));
		assertNull(Preferences.findAction(context, null));
	}

	@Test
	public void checkSettingsWritesTheDefaultsOnlyWhenNoActionIsStored() {
		// One stored action, even only the ninth down one, is enough to skip the defaults.
		prefs.edit().putString(DOWN_9, "7").commit();
		Preferences.checkSettings(context);
		assertFalse(prefs.contains(UP_1));

		// Clear leaves only the service flag, so checkSettings sees no action and writes the
		// defaults while keeping the flag.
		prefs.edit().clear().putBoolean(Preferences.Constants.PREF_KEY_SERVICE_ENABLED, true).commit();
		Preferences.checkSettings(context);
		assertEquals("4", prefs.getString(UP_1, null));
		assertTrue(Service.isServiceEnabled(context));
	}

}
