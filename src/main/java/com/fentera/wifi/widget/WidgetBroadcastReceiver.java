package com.fentera.wifi.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.fentera.wifi.R;
import com.fentera.wifi.hotspot.WifiApController;

/**
 * Handles the widget's toggle and state-change broadcasts, then pushes a rebuilt layout to every
 * widget instance.
 */
public class WidgetBroadcastReceiver extends BroadcastReceiver {

    WifiApController controller;

    @Override
    public void onReceive(Context context, Intent intent) {


        controller = new WifiApController(context);

        RemoteViews views = new RemoteViews(
                context.getPackageName(), R.layout.one_click_widget);


        if (intent.getAction().equals(WidgetProvider.ACTION_TURN_ON)) {
            // The icon and next click action switch only when the reflective call succeeded;
            // otherwise the widgets keep the views they have.
            if (controller.setHotspotEnabled(true)) {
                views.setImageViewResource(R.id.widget_img, R.drawable.wifi_enabled);
                views.setOnClickPendingIntent(R.id.widget_img, WidgetProvider.createTurnOffIntent(context));
            } else {
                return;
            }

        } else if (intent.getAction().equals(WidgetProvider.ACTION_TURN_OFF)) {
            if (controller.setHotspotEnabled(false)) {
                // Restores the client Wi-Fi that setHotspotEnabled switched off.
                controller.enableWifi();
                views.setImageViewResource(R.id.widget_img, R.drawable.wifi_disabled);

                views.setOnClickPendingIntent(R.id.widget_img, WidgetProvider.createTurnOnIntent(context));
            } else {
                return;
            }
        } else if (intent.getAction().equals(WidgetProvider.ACTION_CHANGE_ON)) {
            // The CHANGE actions set the icon and the next click action and make no hotspot call.
            views.setImageViewResource(R.id.widget_img, R.drawable.wifi_enabled);
            views.setOnClickPendingIntent(R.id.widget_img, WidgetProvider.createTurnOffIntent(context));
        } else if (intent.getAction().equals(WidgetProvider.ACTION_CHANGE_OFF)) {
            views.setImageViewResource(R.id.widget_img, R.drawable.wifi_disabled);
            views.setOnClickPendingIntent(R.id.widget_img, WidgetProvider.createTurnOnIntent(context));
        }



        WidgetProvider.pushViews(context, views);

    }
}
