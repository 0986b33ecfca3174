/*
 * Drives the App main screen under Robolectric and checks how it uses the service-enabled flag,
 * the Service start and stop helpers and its options menu. The flag stored before the screen is
 * built decides the toggle's state and whether the screen starts or stops Service, and each toggle
 * click flips the flag and starts or stops Service to match. The menu tests follow the intents
 * sent to Preferences and About, feed a result back to check the toast, and check that quit
 * finishes the activity.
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
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	private final Application context = RuntimeEnvironment.getApplication();

	/**
	 * Records the services started and stopped; each getNext call removes the intent it returns,
	 * so later calls see later starts or stops.
	 */
	private final ShadowApplication application = shadowOf(context);

	@Test
	public void mainScreenShowsTheStoredFlagAndTheToggleStartsAndStopsTheService() {
		// Stored before setup() so the screen finds the flag on when it is created.
		Service.setServiceEnabled(context, true);
		final App app = Robolectric.buildActivity(App.class).setup().get();
		final ToggleButton toggle = app.findViewById(R.id.ToogleListenerButton);
		assertTrue(toggle.isChecked());
		assertEquals(Service.class.getName(), application.getNextStartedService().getComponent().getClassName());

		// Turning the toggle off clears the flag, stops Service and relabels the button.
		toggle.performClick();
		assertFalse(Service.isServiceEnabled(context));
		assertEquals(Service.class.getName(), application.getNextStoppedService().getComponent().getClassName());
		assertEquals(context.getString(R.string.start_service), toggle.getText().toString());

		toggle.performClick();
		assertTrue(Service.isServiceEnabled(context));
		// The start from the screen's creation was already taken at the first check, so this
		// intent is the one from this click.
		assertEquals(Service.class.getName(), application.getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void mainScreenWithTheFlagOffStopsTheService() {
		// Robolectric gives each test a fresh application, so no flag is stored and
		// isServiceEnabled falls back to false.
		final App app = Robolectric.buildActivity(App.class).setup().get();
		assertFalse(((ToggleButton) app.findViewById(R.id.ToogleListenerButton)).isChecked());
		assertNull(application.getNextStartedService());
		// With the flag off the screen asks to stop Service instead of starting it.
		assertEquals(Service.class.getName(), application.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void menuOpensPreferencesForAResultAndItsOkShowsTheToast() {
		final ShadowActivity app = shadowOf(Robolectric.buildActivity(App.class).setup().get());
		// clickMenuItem returns true only when the menu handled the item.
		assertTrue(app.clickMenuItem(R.id.options_menu_preferences));
		final Intent intent = app.getNextStartedActivityForResult().intent;
		assertEquals(Preferences.class.getName(), intent.getComponent().getClassName());

		// A cancelled result shows no toast; only RESULT_OK brings the settings_updated toast.
		app.receiveResult(intent, Activity.RESULT_CANCELED, null);
		assertNull(ShadowToast.getLatestToast());
		app.receiveResult(intent, Activity.RESULT_OK, null);
		assertEquals(context.getString(R.string.settings_updated), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuOpensAboutWithItsText() {
		final ShadowActivity app = shadowOf(Robolectric.buildActivity(App.class).setup().get());
		app.clickMenuItem(R.id.options_menu_about);
		final Intent intent = app.getNextStartedActivity();
		assertEquals(About.class.getName(), intent.getComponent().getClassName());

		// Built with the captured intent; the screen reads the whole raw text into the view.
		final About about = Robolectric.buildActivity(About.class, intent).setup().get();
		final String text = ((TextView) about.findViewById(R.id.AboutContent)).getText().toString();
		assertTrue(text, text.startsWith("AutoSettings\n\nChanges the phone's audio settings"));
	}

	@Test
	public void menuQuitClosesTheApp() {
		final App app = Robolectric.buildActivity(App.class).setup().get();
		shadowOf(app).clickMenuItem(R.id.options_menu_quit);
		assertTrue(app.isFinishing());
	}

}
