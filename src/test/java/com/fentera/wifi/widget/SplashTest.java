/*
 * Launches splash the way the launcher does and checks when it hands over to MainActivity, with
 * the stubbed interstitial ad whose load always fails on the main looper. The first test advances
 * the main looper's clock to find when MainActivity starts. The second pulls the ad listener out
 * by reflection and calls onAdLoaded itself, to see how the activity's pause state decides whether
 * MainActivity starts at once or on resume.
 */
package com.fentera.wifi.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;

import com.fentera.wifi.MainActivity;
import com.fentera.wifi.R;
import com.google.android.gms.ads.AdListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Uses the package's launcher intent so splash receives the same intent it would from the home
     * screen.
     */
    private ActivityController<splash> launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.fentera.wifi");
        return Robolectric.buildActivity(splash.class, launcher).setup();
    }

    /** The start: the launcher opens splash; after its delay the ad fails and MainActivity comes up. */
    @Test
    public void launchOpensMainActivityWhenTheAdFails() {
        splash activity = launch().get();
        // At 900 ms the delay has not run out, so nothing has started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // 100 ms more, 1000 ms in all, and MainActivity has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Builds MainActivity from the intent splash sent, to show the hand-over yields a working
        // screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("MainActivity is up; hotspot switch on: "
                + ((Switch) main.findViewById(R.id.ap_button)).isChecked());
    }

    @Test
    public void anAdLoadedWhilePausedIsShownOnResume() {
        ActivityController<splash> controller = launch();
        // Lets the delay and the failed load run first; the next line discards the MainActivity
        // start they produce, so later checks see only the starts onAdLoaded causes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        shadowOf(controller.get()).getNextStartedActivity();
        // Reads the private listener splash gave the stub ad, since the stub never calls
        // onAdLoaded itself.
        AdListener listener = ReflectionHelpers.getField(
                ReflectionHelpers.getField(controller.get(), "interstitialAd"), "listener");
        listener.onAdLoaded();
        assertEquals(MainActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        // While paused, a loaded ad starts nothing; the start waits until resume.
        controller.pause();
        listener.onAdLoaded();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());

        controller.resume();
        assertEquals(MainActivity.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
