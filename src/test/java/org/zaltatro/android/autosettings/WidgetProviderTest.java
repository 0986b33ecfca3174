/*
 * Checks WidgetProvider through Robolectric's widget manager: each widget shows the stored service
 * flag as ON in white or OFF in black. A tap on the widget layout, like a WIDGET_CLICK_ACTION
 * broadcast carrying the widget id, flips the flag, starts or stops Service, redraws that widget
 * and shows a toast. The click is delivered on the main looper, so each test idles it before
 * checking. A click broadcast without a widget id changes nothing.
 */
package org.zaltatro.android.autosettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

	private final Application context = RuntimeEnvironment.getApplication();

	private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

	private final ShadowApplication application = shadowOf(context);

	private TextView text(final int widgetId) {
		// Reads the label from the view the shadow manager builds from the widget's current
		// RemoteViews.
		return widgets.getViewFor(widgetId).findViewById(R.id.OnOffText);
	}

	@Test
	public void widgetShowsTheFlagAndATapTogglesTheService() {
		// Creating the widget draws it from the flag, which is off with nothing stored.
		final int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.appwidget);
		assertEquals("OFF", text(widgetId).getText().toString());
		assertEquals(Color.BLACK, text(widgetId).getCurrentTextColor());

		widgets.getViewFor(widgetId).findViewById(R.id.WidgetLayout).performClick();
		// Runs the queued click so its effects can be checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Service.isServiceEnabled(context));
		assertEquals(Service.class.getName(), application.getNextStartedService().getComponent().getClassName());
		assertEquals("ON", text(widgetId).getText().toString());
		assertEquals(Color.WHITE, text(widgetId).getCurrentTextColor());
		assertEquals(context.getString(R.string.service_started), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tapOnAnEarlierOfTwoWidgetsRedrawsThatWidget() {
		// Tapping the first of two widgets checks that the redraw targets the tapped widget's id.
		final int[] widgetIds = widgets.createWidgets(WidgetProvider.class, R.layout.appwidget, 2);
		widgets.getViewFor(widgetIds[0]).findViewById(R.id.WidgetLayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("ON", text(widgetIds[0]).getText().toString());
	}

	@Test
	public void clickBroadcastWithTheWidgetIdStopsARunningService() {
		Service.setServiceEnabled(context, true);
		final int widgetId = widgets.createWidget(WidgetProvider.class, R.layout.appwidget);
		assertEquals("ON", text(widgetId).getText().toString());

		// Same click as a tap, sent by hand with the widget id extra.
		context.sendBroadcast(new Intent(WidgetProvider.Constants.WIDGET_CLICK_ACTION).putExtra(WidgetProvider.Constants.WIDGET_ID, widgetId));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Service.isServiceEnabled(context));
		assertEquals(Service.class.getName(), application.getNextStoppedService().getComponent().getClassName());
		assertEquals("OFF", text(widgetId).getText().toString());
		assertEquals(context.getString(R.string.service_stopped), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void clickBroadcastWithoutExtrasIsLeftToTheBaseClass() {
		// Without the widget id extra, the flag, the service and the toasts stay untouched.
		context.sendBroadcast(new Intent(WidgetProvider.Constants.WIDGET_CLICK_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(Service.isServiceEnabled(context));
		assertNull(application.getNextStartedService());
		assertNull(ShadowToast.getLatestToast());
	}

}
