/*
 * Draws the one-click hotspot widget: onUpdate asks WifiApController whether the AP is on and
 * shows the matching icon with a click action that flips it. The static helpers build the TURN_ON
 * and TURN_OFF broadcasts that WidgetBroadcastReceiver handles and push RemoteViews, so the
 * receiver reuses them to redraw after each toggle.
 */
package com.fentera.wifi.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.fentera.wifi.R;
import com.fentera.wifi.hotspot.WifiApController;

public class WidgetProvider extends AppWidgetProvider {

    private WifiApController controller;
    public static String INTENT_EXTRA = "intent";
    public static String ACTION_TURN_ON = "mobilehotspot.turnOn";
    public static String ACTION_TURN_OFF = "mobilehotspot.turnOff";
    /**
     * The CHANGE actions make the receiver redraw only, with no hotspot call; nothing here sends
     * them.
     */
    public static String ACTION_CHANGE_ON = "mobilehotspot.change.on";
    public static String ACTION_CHANGE_OFF = "mobilehotspot.change.off";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        controller = new WifiApController(context);

        RemoteViews views = new RemoteViews(
                context.getPackageName(), R.layout.one_click_widget);
        Log.d("APWidget", "Done");

        if (controller.isHotspotEnabled()) {
            views.setImageViewResource(R.id.widget_img, R.drawable.wifi_enabled);
            views.setOnClickPendingIntent(R.id.widget_img, createTurnOffIntent(context));
        } else {
            views.setImageViewResource(R.id.widget_img, R.drawable.wifi_disabled);
            views.setOnClickPendingIntent(R.id.widget_img, createTurnOnIntent(context));
        }



        pushViews(context, views);

    }

    public static PendingIntent createTurnOnIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_TURN_ON);
        // Both helpers use request code 0; PendingIntents are told apart by action, so the turn-on
        // and turn-off intents stay distinct, and FLAG_UPDATE_CURRENT reuses an existing one for
        // the same action.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent createTurnOffIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(ACTION_TURN_OFF);
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void pushViews(Context context, RemoteViews views) {
        ComponentName cn = new ComponentName(context, WidgetProvider.class);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // Updating by ComponentName replaces the views of every placed widget of this provider,
        // not only the ids passed to onUpdate.
        appWidgetManager.updateAppWidget(cn, views);
    }

}
