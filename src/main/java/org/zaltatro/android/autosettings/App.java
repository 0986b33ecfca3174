/*
 * Main activity that shows a toggle for the background service and an options menu. On creation
 * the toggle is set from the stored enabled flag, and the service is started or stopped to match
 * it. Later toggles update the flag and the service together. The preferences screen is opened for
 * a result, and onActivityResult shows a toast when it comes back with RESULT_OK.
 */
package org.zaltatro.android.autosettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import org.zaltatro.android.Util;

public class App extends Activity {

	//
	// Public Methods

	public static void log(final String message) {
		// Logs at verbose level, tagged with the app name so all app logs can be filtered
		// together.
		Log.v(Constants.LOG_TAG, message);
	}

	public static void logError(final String message, final Throwable throwable) {
		Log.e(Constants.LOG_TAG, message, throwable);
	}

	//
	// Activity Lifecycle methods

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		buildToggleServiceButton();
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.options_menu, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case R.id.options_menu_quit:
				finish();
				break;
			case R.id.options_menu_preferences:
				final Intent intentPrefs = new Intent(getApplicationContext(), Preferences.class);
				startActivityForResult(intentPrefs, Constants.REQUEST_CODE_MENU_PREFERENCE);
				break;
			case R.id.options_menu_about:
				final Intent intent = new Intent(this, About.class);
				startActivity(intent);
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}

	//
	// Private Methods

	private void buildToggleServiceButton() {
		final ToggleButton toggleButton = findViewById(R.id.ToogleListenerButton);
		final boolean enabled = Service.isServiceEnabled(getApplicationContext());
		// The button is checked before the listener is attached, so this initial setChecked does
		// not fire onCheckedChanged.
		toggleButton.setChecked(enabled);
		// Every time the activity is created, the running service is brought in line with the
		// stored flag, even if nothing changed.
		if (enabled) {
			Service.start(getApplicationContext());
		} else {
			Service.stop(getApplicationContext());
		}
		toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
				// The flag is written before starting and cleared only after stopping, so it reads
				// true while either call runs.
				if (isChecked) {
					Service.setServiceEnabled(getApplicationContext(), true);
					Service.start(getApplicationContext());
				} else {
					Service.stop(getApplicationContext());
					Service.setServiceEnabled(getApplicationContext(), false);
				}
			}

		});
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch (requestCode) {
			case Constants.REQUEST_CODE_MENU_PREFERENCE:
				// Preferences sets RESULT_OK on any change or reset, while a plain back press
				// leaves RESULT_CANCELED, so an untouched settings screen brings no toast.
				if (Activity.RESULT_OK == resultCode) {
					Util.showMessage(getApplicationContext(), getString(R.string.settings_updated));
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	//
	// Inner Class

	public static interface Constants {

		public static final String APP_NAME = "AutoSettings";

		public static final String LOG_TAG = APP_NAME;

		public static final int REQUEST_CODE_MENU_PREFERENCE = 1;

	}

}
