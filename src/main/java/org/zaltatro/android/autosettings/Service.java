/*
 * Background service that keeps PositionListener registered while it runs: created, it registers
 * the listener with its own context, and destroyed, it unregisters it, which puts back the saved
 * audio state. The static helpers read and write the service-enabled flag in the default
 * preferences and start or stop the service for the screens and the widget.
 */
package org.zaltatro.android.autosettings;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import org.zaltatro.android.Util;
import org.zaltatro.android.autosettings.listener.PositionListener;

public class Service extends android.app.Service {

	//
	// Public Methods

	public static boolean isServiceEnabled(final Context context) {
		return Util.getUserPref(context, Preferences.Constants.PREF_KEY_SERVICE_ENABLED, false);
	}

	public static void setServiceEnabled(final Context context, final boolean enabled) {
		Util.getUserPrefs(context).edit().putBoolean(Preferences.Constants.PREF_KEY_SERVICE_ENABLED, enabled).commit();
	}

	public static void start(final Context context) {
		context.startService(new Intent(context, Service.class));
	}

	public static void stop(final Context context) {
		context.stopService(new Intent(context, Service.class));
	}

	//
	// Service Lifecycle Methods

	@Override
	public IBinder onBind(final Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PositionListener.register(this);
	}

	@Override
	public void onDestroy() {
		PositionListener.unregister(this);
		super.onDestroy();
	}

}
