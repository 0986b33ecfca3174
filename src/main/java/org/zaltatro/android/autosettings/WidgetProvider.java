/*
 * Home-screen widget that shows ON or OFF for the service and toggles it when tapped. onUpdate
 * gives each widget a click pending intent that broadcasts WIDGET_CLICK_ACTION with the widget id.
 * onReceive catches that broadcast, flips the stored flag, starts or stops the service, redraws
 * that widget's text and shows a toast. Every other broadcast goes to the base class.
 */
package org.zaltatro.android.autosettings;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.Toast;

public class WidgetProvider extends AppWidgetProvider {

	//
	// Public Methods

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (Constants.WIDGET_CLICK_ACTION.equals(intent.getAction())) {
			final Bundle extras = intent.getExtras();
			// Without extras there is no widget id to update, so the intent gets the default
			// handling.
			if (extras == null) {
				super.onReceive(context, intent);
			} else {
				// getInt yields 0 if the id extra is missing.
				final int appWidgetId = extras.getInt(Constants.WIDGET_ID);
				final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget);
				final boolean enable = !Service.isServiceEnabled(context);
				// The flag is saved before start or stop, and updateText reads it back, so the
				// redrawn label shows the new state.
				Service.setServiceEnabled(context, enable);
				if (enable) {
					Service.start(context);
				} else {
					Service.stop(context);
				}
				updateText(context, views);
				final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				appWidgetManager.updateAppWidget(appWidgetId, views);
				Toast.makeText(context, context.getString(enable ? R.string.service_started : R.string.service_stopped), Toast.LENGTH_SHORT).show();
			}
		} else {
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
		final int N = appWidgetIds.length;
		for (int i = 0; i < N; i++) {
			final int appWidgetId = appWidgetIds[i];
			final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget);
			final Intent intent = new Intent(Constants.WIDGET_CLICK_ACTION).putExtra(Constants.WIDGET_ID, appWidgetId);
			// The widget id as request code gives each widget its own pending intent, so
			// FLAG_UPDATE_CURRENT replaces only that widget's extras.
			final PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.WidgetLayout, pendingIntent);
			updateText(context, views);
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

	//
	// Private Methods

	private void updateText(final Context context, final RemoteViews views) {
		final boolean enabled = Service.isServiceEnabled(context);
		final String text = enabled ? "ON" : "OFF"; //$NON-NLS-1$ //$NON-NLS-2$
		views.setTextViewText(R.id.OnOffText, text);
		views.setTextColor(R.id.OnOffText, enabled ? Color.WHITE : Color.BLACK);
	}

	//
	// Inner Classes

	public static interface Constants {

		public static final String WIDGET_CLICK_ACTION = "org.zaltatro.android.autosettings.WIDGET_CLICK_ACTION";

		public static final String WIDGET_ID = "org.zaltatro.android.autosettings.WIDGET_ID";

	}

}
