/*
 * Places one-click hotspot widgets on Robolectric's home screen and checks that taps and change
 * broadcasts keep the icon and the shared WifiApDevice in step. Taps go through the widget's click
 * handling and the main looper, and the icon is read back from the view the home screen built for
 * each widget id. Because ShadowHomeScreenWidgets applies a provider-wide update to every widget
 * of that provider, all widgets show the same state.
 */
package com.fentera.wifi.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.ImageView;

import com.fentera.wifi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import host.WifiApDevice;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final WifiApDevice device = (WifiApDevice) app.getSystemService(Context.WIFI_SERVICE);
    /**
     * Robolectric's view of the home screen, used to create widgets and read the views it inflated
     * for them.
     */
    private final ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));

    private ImageView icon(int widgetId) {
        return home.getViewFor(widgetId).findViewById(R.id.widget_img);
    }

    /**
     * Varargs, so one call checks any number of widgets; with no ids it checks nothing.
     */
    private void assertIcons(int drawable, int... widgetIds) {
        for (int id : widgetIds) {
            assertEquals(drawable, shadowOf(icon(id).getDrawable()).getCreatedFromResId());
        }
    }

    private void tap(int widgetId) {
        // The click's work is queued, so idling the main looper lets the provider handle it before
        // the test reads the device or icons.
        icon(widgetId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tapTogglesTheHotspotAndEveryWidgetFollows() {
        // Two widgets of one provider, to show that a tap on one updates both.
        int[] ids = home.createWidgets(WidgetProvider.class, R.layout.one_click_widget, 2);
        assertIcons(R.drawable.wifi_disabled, ids);

        tap(ids[0]);
        assertTrue(device.isWifiApEnabled());
        assertIcons(R.drawable.wifi_enabled, ids);

        // A tap on the other widget turns the AP off and client Wi-Fi back on.
        tap(ids[1]);
        assertFalse(device.isWifiApEnabled());
        assertTrue(device.isWifiEnabled());
        assertIcons(R.drawable.wifi_disabled, ids);
    }

    @Test
    public void changeBroadcastsSwapTheIconAndTheNextTap() {
        // Makes the shadow rebuild a widget's views on each update instead of reusing them.
        home.setAlwaysRecreateViewsDuringUpdate(true);
        int id = home.createWidget(WidgetProvider.class, R.layout.one_click_widget);
        // The broadcast changes only the icon; the AP is still off, as the assertion after it
        // shows.
        app.sendBroadcast(new Intent(WidgetProvider.ACTION_CHANGE_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertIcons(R.drawable.wifi_enabled, id);
        assertFalse(device.isWifiApEnabled());
        // After the on broadcast, a tap switches the icon back to disabled.
        tap(id);
        assertIcons(R.drawable.wifi_disabled, id);

        app.sendBroadcast(new Intent(WidgetProvider.ACTION_CHANGE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertIcons(R.drawable.wifi_disabled, id);
        // After the off broadcast, a tap turns the AP on.
        tap(id);
        assertTrue(device.isWifiApEnabled());
    }

    @Test
    public void aFailedToggleLeavesTheWidgetAsItWas() {
        home.setAlwaysRecreateViewsDuringUpdate(true);
        int id = home.createWidget(WidgetProvider.class, R.layout.one_click_widget);
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // With write-settings denied, WifiApDevice throws a SecurityException on any AP change.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        tap(id);
        assertFalse(device.isWifiApEnabled());
        // The failed tap leaves the icon disabled.
        assertIcons(R.drawable.wifi_disabled, id);

        // Allowing the permission again lets the same widget turn the AP on.
        shadowOf(appOps).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        tap(id);
        assertTrue(device.isWifiApEnabled());
    }
}
