/*
 * Runs Service under Robolectric with a simulated orientation sensor and checks how
 * PositionListener changes and restores audio settings as the phone lies face up, face down or
 * upright. Before each test the listener's first-run flag is reset, the sensor added, the ringer
 * set to normal and voice-call volume to 3, and then Service is created, which registers the
 * listener. Tests feed pitch and roll through lie() and read back AudioManager state, stored
 * preferences and toasts; destroying Service must unregister the listener and put back the saved
 * audio state.
 */
package org.zaltatro.android.autosettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import org.zaltatro.android.Util;
import org.zaltatro.android.autosettings.listener.PositionListener;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {

	private final Application context = RuntimeEnvironment.getApplication();

	private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

	private final SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

	private final Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);

	private ServiceController<Service> service;

	@Before
	public void startService() throws Exception {
		// The first-run check runs once per process, and each test stands for a new process.
		final Field firstTime = PositionListener.class.getDeclaredField("firstTime");
		firstTime.setAccessible(true);
		firstTime.set(null, true);
		// Added before the service is created so the listener can find the sensor when it
		// registers.
		shadowOf(sensors).addSensor(orientation);
		// A known starting state that the stop test expects back: normal ringer and voice-call
		// volume 3.
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 3, 0);
		service = Robolectric.buildService(Service.class).create();
	}

	@After
	public void stopService() {
		// Unregisters the listener so no sensor listener carries over.
		service.destroy();
	}

	/** Feeds the orientation sensor a pitch (values[1]) and a roll (values[2]). */
	private void lie(final float pitch, final float roll) {
		// Azimuth and timestamp are fixed at 0; only pitch and roll take part.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation).setTimestamp(0)
				.setValues(new float[] { 0, pitch, roll }).build());
	}

	@Test
	public void faceUpAndFaceDownApplyTheFirstRunDefaultsAndUprightPutsBackTheState() {
		// Vibrate is set first to show that the default face-up action leaves the ringer alone.
		audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		// The first event with no stored actions writes the defaults, where "4" turns the
		// speakerphone on.
		lie(0, 0);
		assertEquals("4", Util.getUserPref(context, Preferences.Constants.PREF_KEY_ACTIONS_UP[0], null));
		assertTrue(audio.isSpeakerphoneOn());
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		// The toast names the label of each action applied.
		assertEquals("Mode activation : Speakerphone on", ShadowToast.getTextOfLatestToast());

		// Pitch 90 is upright: the speakerphone goes back off and the return toast shows.
		lie(90, 0);
		assertFalse(audio.isSpeakerphoneOn());
		assertEquals(context.getString(R.string.return_to_normal_mode), ShadowToast.getTextOfLatestToast());

		// Pitch 180 is face down, which silences the ringer and keeps the speakerphone off.
		lie(180, 0);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertFalse(audio.isSpeakerphoneOn());
		assertEquals("Mode activation : Silent / Speakerphone off", ShadowToast.getTextOfLatestToast());

		// Upright again brings back vibrate, the ringer mode from before face down.
		lie(-90, 0);
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
	}

	@Test
	public void orientationBandsKeepAPositionUntilThePhoneLeavesIt() {
		// A roll of 15 at pitch 10 still counts as face up.
		lie(10, 15);
		assertTrue(audio.isSpeakerphoneOn());
		lie(30, 0);
		assertTrue(audio.isSpeakerphoneOn());
		// Pitch 30 keeps face up, but 31 leaves it and puts the speakerphone back off.
		lie(31, 0);
		assertFalse(audio.isSpeakerphoneOn());

		// Pitch -169 counts as face down; a roll of -14 keeps it, while -15 leaves it and restores
		// the normal ringer from startService.
		lie(-169, -14);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		lie(-169, -15);
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
	}

	@Test
	public void stoppingTheServicePutsBackTheSavedStateWithoutNotifications() {
		// Stored up actions stop the first-run defaults; "2" and "6" both run on face up, and
		// notifications are off.
		Util.getUserPrefs(context).edit().putString(Preferences.Constants.PREF_KEY_ACTIONS_UP[0], "2")
				.putString(Preferences.Constants.PREF_KEY_ACTIONS_UP[1], "6")
				.putBoolean(Preferences.Constants.PREF_KEY_TEXT_NOTIFICATIONS, false).commit();
		lie(0, 0);
		// "2" raises the voice-call volume to its maximum and "6" sets vibrate, with no toast
		// shown.
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
		assertNull(ShadowToast.getLatestToast());

		// Destroying brings back volume 3 and the normal ringer and leaves no sensor listener.
		service.destroy();
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
		assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

}
