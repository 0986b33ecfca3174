/*
 * Watches the orientation sensor and, when the device turns face up or face down, changes the call
 * volume, ringer mode and speakerphone according to the user's chosen actions. It puts the earlier
 * values back when the device leaves those positions. A single static listener is created by
 * register, and each sensor event runs onOrientationChanged, which sets flags, then checkChanges,
 * which acts on them. Entering face up or down saves the live audio state to user preferences
 * before applying actions. Leaving, or unregister, reads those saved values back, deletes them and
 * applies them.
 */
package org.zaltatro.android.autosettings.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.preference.PreferenceManager;

import org.zaltatro.android.Util;
import org.zaltatro.android.autosettings.Preferences;
import org.zaltatro.android.autosettings.R;

public class PositionListener implements SensorEventListener {

	private final static int ORIENTATION_OTHER = 0;
	private final static int ORIENTATION_FACE_UP = 1;
	private final static int ORIENTATION_FACE_DOWN = 2;

	/**
	 * Holds the one active instance: register returns false while it is set, and only unregister
	 * clears it.
	 */
	private static PositionListener listener;

	/**
	 * Static, so Preferences.checkSettings runs on the first sensor event after the process
	 * starts, not on each registration.
	 */
	private static boolean firstTime = true;

	public static boolean register(Context context) {
		if (listener != null)
			return false;
		listener = new PositionListener(context);
		// Register Sensor
		SensorManager sm = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		// The listener field is already set here, so even when registerListener returns false,
		// later register calls return false until unregister is called.
		return sm.registerListener(listener,
				sm.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_NORMAL);
	}

	public static boolean unregister(Context context) {
		if (listener == null)
			return false;
		SensorManager sm = (SensorManager) context
				.getSystemService(Context.SENSOR_SERVICE);
		// After restore, a field with no saved key is null, and apply then leaves that system
		// value as it is.
		sm.unregisterListener(listener);
		// Restore
		listener.settings.restore();
		listener.settings.apply();
		listener = null;
		return true;
	}

	private final Context context;
	private final AudioManager audioManager;
	private final Settings settings;

	public PositionListener(Context context) {
		this.context = context;
		this.audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Get system settings
		this.settings = getSystemSettings(context);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Index 1 is passed as pitch, index 2 as roll and index 0 as azimuth; onOrientationChanged
		// does not use azimuth.
		onOrientationChanged(event.values[1], event.values[2],
				event.values[0]);
		checkChanges();
	}

	/**
	 * These flags are reset and set by onOrientationChanged on every event and read by
	 * checkChanges right after it.
	 */
	private boolean hasChanges;
	private boolean hasToSave;
	private boolean hasMessage;
	/**
	 * Starts at 0, which is ORIENTATION_OTHER.
	 */
	private int orientation;

	/**
	 * Does nothing unless the last event changed the orientation. Face up and face down build new
	 * values from the user's actions, and any other position restores the saved ones; both paths
	 * end in apply.
	 */
	private void checkChanges() {
		if (hasChanges) {
			// Save settings ?
			if (hasToSave) {
				// save reads the live AudioManager values, not this object's fields.
				settings.save();
				// The actions start from the current state, so apply leaves a setting that no
				// action names as it is.
				settings.loadFromSystem();
			}
			// Init message ?
			boolean initMessage = hasMessage
					&& Preferences.isTextNotifications(context);
			// Orientation ?
			if (orientation == ORIENTATION_FACE_UP
					|| orientation == ORIENTATION_FACE_DOWN) {
				StringBuilder sb = null;
				if (initMessage)
					sb = new StringBuilder();

				// Read settings
				SharedPreferences userPrefs = PreferenceManager
						.getDefaultSharedPreferences(context);
				String[] actionKeys = null;
				if (orientation == ORIENTATION_FACE_UP) {
					actionKeys = Preferences.Constants.PREF_KEY_ACTIONS_UP;
				} else {
					actionKeys = Preferences.Constants.PREF_KEY_ACTIONS_DOWN;
				}
				for (String key : actionKeys) {
					// A missing key reads as "0", which matches no case below and adds nothing to
					// the message.
					String stringValue = userPrefs.getString(key, "0");
					int value = Integer.parseInt(stringValue);
					// Append message
					if (value != 0 && sb != null) {
						if (sb.length() > 0)
							sb.append(" / ");
						// For a value of 1 this looks up the title for "1"; titles after the first
						// are joined with " / ".
						String selectedTitle = Preferences.findAction(context,
								"" + value);
						sb.append(selectedTitle);
					}
					// Set settings
					switch (value) {
					// Keys are read in array order, so if one key selects 1 and a later one
					// selects 6, the ringer ends up vibrating.
					case 1:
						settings.ringerMode = AudioManager.RINGER_MODE_SILENT;
						break;
					case 6:
						settings.ringerMode = AudioManager.RINGER_MODE_VIBRATE;
						break;
					case 7:
						settings.ringerMode = AudioManager.RINGER_MODE_NORMAL;
						break;
					case 2:
						settings.volume = audioManager
								.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
						break;
					case 3:
						settings.volume = 0;
						break;
					case 4:
						settings.speakerphoneOn = true;
						break;
					case 5:
						settings.speakerphoneOn = false;
						break;
					default:
						break;
					}
				}
				// Send message
				if (sb != null) {
					// The prefix is added after the loop; if every action is 0, the message holds
					// only the prefix and " : ".
					sb.insert(0, context.getString(R.string.mode_activation)
							+ " : ");
					Util.showMessage(context, sb.toString());
				}
			}
			// Else : restore settings
			else {
				if (initMessage)
					Util.showMessage(context,
							context.getString(R.string.return_to_normal_mode));
				settings.restore();
			}
			// Apply settings
			settings.apply();
		}
	}

	private Settings getSystemSettings(Context context) {
		Settings settings = new Settings();
		settings.loadFromSystem();
		return settings;
	}

	private void onOrientationChanged(float pitch, float roll, float azimuth) {
		if (firstTime) {
			Preferences.checkSettings(context);
			firstTime = false;
		}
		// Clearing the flags first means that an event which keeps the same orientation leaves
		// hasChanges false, and checkChanges does nothing.
		hasChanges = false;
		hasMessage = false;
		hasToSave = false;
		// Face up is a pitch (event.values[1]) within ±10 and face down one beyond ±169, both
		// needing roll in (-15, 15].
		if (pitch >= -10 && pitch <= 10 && roll > -15 && roll <= 15) {
			if (orientation != ORIENTATION_FACE_UP) {
				orientation = ORIENTATION_FACE_UP;
				hasChanges = true;
				hasMessage = true;
				hasToSave = true;
			}
		} else if ((pitch <= -169 || pitch >= 169) && (roll > -15 && roll <= 15)) {
			if (orientation != ORIENTATION_FACE_DOWN) {
				orientation = ORIENTATION_FACE_DOWN;
				hasChanges = true;
				hasMessage = true;
				hasToSave = true;
			}
		} else if (pitch >= -30 && pitch <= 30) {
			// No change;
		} else if (orientation != ORIENTATION_OTHER) {
			orientation = ORIENTATION_OTHER;
			hasChanges = true;
			hasMessage = true;
		}
	}

	/**
	 * A null field means apply leaves that system value untouched.
	 */
	private class Settings {
		Integer volume;
		Integer ringerMode;
		Boolean speakerphoneOn;

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Settings))
				return false;
			Settings s = (Settings) o;
			boolean equals = true;
			equals = equals && this.volume == s.volume;
			equals = equals && this.ringerMode == s.ringerMode;
			equals = equals && this.speakerphoneOn == s.speakerphoneOn;
			return equals;
		}

		@Override
		public String toString() {
			return "Settings [volume=" + volume + ", ringerMode=" + ringerMode
					+ ", speakerphoneOn=" + speakerphoneOn + "]";
		}

		/**
		 * Passing 0 as the flags sets the volume without asking the system to show UI or play a
		 * sound.
		 */
		protected void apply() {
			if (volume != null)
				audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
						volume, 0);
			if (ringerMode != null)
				audioManager.setRingerMode(ringerMode);
			if (speakerphoneOn != null)
				audioManager.setSpeakerphoneOn(speakerphoneOn);
		}

		protected void loadFromSystem() {
			volume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
			ringerMode = audioManager.getRingerMode();
			speakerphoneOn = audioManager.isSpeakerphoneOn();
		}

		/**
		 * Each field is filled only when its key exists, so the getInt and getBoolean defaults are
		 * never used. The keys are then removed, so a second restore with no save between sets all
		 * fields to null.
		 */
		protected void restore() {
			SharedPreferences userPrefs = Util.getUserPrefs(context);

			if (userPrefs.contains(Preferences.Constants.PREF_KEY_SAVED_RINGER_MODE))
				ringerMode = userPrefs.getInt(
						Preferences.Constants.PREF_KEY_SAVED_RINGER_MODE,
						AudioManager.RINGER_MODE_NORMAL);
			else
				ringerMode = null;
			if (userPrefs.contains(Preferences.Constants.PREF_KEY_SAVED_VOLUME))
				volume = userPrefs.getInt(
						Preferences.Constants.PREF_KEY_SAVED_VOLUME, 50);
			else
				volume = null;
			if (userPrefs
					.contains(Preferences.Constants.PREF_KEY_SAVED_SPEAKER_ON))
				speakerphoneOn = userPrefs
						.getBoolean(
								Preferences.Constants.PREF_KEY_SAVED_SPEAKER_ON,
								false);
			else
				speakerphoneOn = null;
			// Remove preferences
			SharedPreferences.Editor userPrefsEditor = userPrefs.edit();
			userPrefsEditor
					.remove(Preferences.Constants.PREF_KEY_SAVED_VOLUME);
			userPrefsEditor
					.remove(Preferences.Constants.PREF_KEY_SAVED_RINGER_MODE);
			userPrefsEditor
					.remove(Preferences.Constants.PREF_KEY_SAVED_SPEAKER_ON);
			userPrefsEditor.commit();
		}

		/**
		 * Overwrites any earlier saved values with the current system state.
		 */
		protected void save() {
			SharedPreferences userPrefs = Util.getUserPrefs(context);
			SharedPreferences.Editor userPrefsEditor = userPrefs.edit();

			userPrefsEditor.putInt(
					Preferences.Constants.PREF_KEY_SAVED_VOLUME,
					audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
			userPrefsEditor.putInt(
					Preferences.Constants.PREF_KEY_SAVED_RINGER_MODE,
					audioManager.getRingerMode());
			userPrefsEditor
					.putBoolean(
							Preferences.Constants.PREF_KEY_SAVED_SPEAKER_ON,
							audioManager.isSpeakerphoneOn());

			userPrefsEditor.commit();
		}
	}

}
