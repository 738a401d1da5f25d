/*
 * Shows a full-screen launch screen, then after SPLASH_DELAY_MS loads an interstitial ad and moves
 * to MainActivity when the ad fails or is closed. The paused and adWaiting flags are shared by the
 * lifecycle callbacks and the ad listener, and they keep the ad from being shown while the
 * activity is in the background. A load that lands while paused is deferred and shown by the next
 * onResume.
 */
package com.fentera.wifi.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import io.fabric.sdk.android.Fabric;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fentera.wifi.MainActivity;

/**
 * Launch screen that waits SPLASH_DELAY_MS, then loads an interstitial and opens MainActivity
 * either when the ad fails to load or when the shown ad is closed.
 */
public class splash extends Activity {

    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    private FirebaseAnalytics analytics;

    /**
     * Milliseconds, as postDelayed takes them, so the splash stays about one second before the ad
     * request starts.
     */
    private static int SPLASH_DELAY_MS = 1000;
    /**
     * True between onPause and onResume; while it is set, onAdLoaded leaves showing the ad to
     * onResume.
     */
    boolean paused = false;
    /** Set when the ad loaded while paused, so onResume shows it. */
    boolean adWaiting = false;

    public void loadAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                if (!paused)
                    interstitialAd.show();
                else
                    adWaiting = true;
            }


            // i is the load error code; any failure goes straight to MainActivity.
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Intent iapp = new Intent(splash.this, MainActivity.class);
                splash.this.startActivity(iapp);
                // finish removes the splash from the back stack so Back from MainActivity does not
                // return to it.
                splash.this.finish();
            }

            public void onAdOpened() {
                super.onAdOpened();
            }

            public void onAdClosed() {
                super.onAdClosed();
                Intent iapp = new Intent(splash.this, MainActivity.class);
                splash.this.startActivity(iapp);
                splash.this.finish();
            }

            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        analytics = FirebaseAnalytics.getInstance(this);
        // The no-title feature has to be requested before any content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // show splash before ad activity and switch to loadAd()
        new Handler().postDelayed(new Runnable() {
            // Runs on the main thread's looper, since the Handler was created there in onCreate.
            public void run() {
                loadAd();
                doNothing();
            }

            private void doNothing() {

            }
        }, SPLASH_DELAY_MS);

    }

    public void onPause() {
        super.onPause();
        paused = true;
        Log.d("status", "App paused");
    }

    public void onResume() {
        super.onResume();
        paused = false;
        Log.d("status", "App resumed");
        if (adWaiting) {
            // The flag is cleared before show so a later resume does not show the same ad again.
            adWaiting = false;
            interstitialAd.show();
        }
    }
}
