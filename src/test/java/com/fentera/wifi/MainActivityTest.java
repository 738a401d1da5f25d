/*
 * Drives MainActivity under Robolectric and checks what it does to the hotspot, the screen,
 * broadcasts, preferences, dialogs and started activities. Each test builds a fresh activity with
 * setup(), then works its views or lifecycle and reads the results back from the shared
 * WifiApDevice, the app's preferences and Robolectric's shadows. Several tests lower
 * Build.VERSION.SDK_INT after setup so the activity takes an older-API branch when the switch
 * changes, and restoreSdk puts it back after every test. The save and nextStart helpers work as a
 * pair: save stores a network through the form, and nextStart starts the hotspot again so the
 * stored values can be read from the configuration the device received.
 */
package com.fentera.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.fentera.wifi.hotspot.PrefKeys;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import hotchemi.android.rate.AppRate;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import host.WifiApDevice;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The application context Robolectric creates for the current test; device and prefs below
     * come from it, so they see the same state MainActivity does.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The cast holds because ShadowWifiApContext makes every context's WIFI_SERVICE this one
     * WifiApDevice, so the test reads the same AP state and configuration the activity changes.
     */
    private final WifiApDevice device = (WifiApDevice) app.getSystemService(Context.WIFI_SERVICE);
    /**
     * The preference file MainActivity reads and writes; tests preload security types here and
     * check the saved SSID and the status flag.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);

    /**
     * SDK_INT is a static field, so a value lowered by one test would otherwise stay set for the
     * next test in the same run.
     */
    @After
    public void restoreSdk() {
        runningSdk(Build.VERSION_CODES.VANILLA_ICE_CREAM);
    }

    /**
     * Overwrites Build.VERSION.SDK_INT by reflection, which changes which API branch the app's
     * runtime checks take without rebuilding the activity.
     */
    private static void runningSdk(int sdk) {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    private static Switch hotspotSwitch(MainActivity activity) {
        return activity.findViewById(R.id.ap_button);
    }

    /**
     * Checks all four parts of the screen against one state: the switch, the background color, the
     * Wi-Fi image and the description. The description uses the opposite-named string, so an on
     * hotspot shows tethering_off and an off one shows tethering_on.
     */
    private void assertScreen(MainActivity activity, boolean on) {
        assertEquals(on, hotspotSwitch(activity).isChecked());
        assertEquals(on ? R.color.hotspotOnColor : R.color.hotspotOffColor,
                shadowOf(activity.findViewById(R.id.onOffBackground).getBackground()).getCreatedFromResId());
        assertEquals(on ? R.drawable.wifi_on : R.drawable.wifi_off, shadowOf(((ImageView)
                activity.findViewById(R.id.OnOffImageView)).getDrawable()).getCreatedFromResId());
        assertEquals(app.getString(on ? R.string.tethering_off : R.string.tethering_on),
                ((TextView) activity.findViewById(R.id.description)).getText().toString());
    }

    /**
     * Returns the action of the most recent broadcast sent through the application, or null when
     * nothing has been sent in this test.
     */
    private String lastBroadcast() {
        List<Intent> sent = shadowOf((android.app.Application) app).getBroadcastIntents();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1).getAction();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so calling this twice checks two
     * separate starts.
     */
    private void assertTetheringScreenOpened(MainActivity activity) {
        assertEquals("com.android.settings.TetherSettings",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenFollowsTheDeviceOnCreateAndResume() {
        // Set before the activity exists, so the first create and resume must read the on state
        // from the device.
        device.setWifiApEnabled(new WifiConfiguration(), true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertScreen(controller.get(), true);

        device.setWifiApEnabled(new WifiConfiguration(), false);
        // Only the device changes here, so the screen can turn off only by re-reading the state on
        // resume.
        controller.pause().resume();
        assertScreen(controller.get(), false);
        // Following the device state on resume starts no other activity.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void switchStartsAndStopsTheHotspotBelowApi23() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lowered after setup, so creation ran at the default SDK and only the switch's handler
        // sees API 22.
        runningSdk(Build.VERSION_CODES.LOLLIPOP_MR1);
        hotspotSwitch(activity).setChecked(true);
        assertTrue(device.isWifiApEnabled());
        // Nothing has been saved in this test, so this SSID is the activity's default network
        // name.
        assertEquals("ShareInternet", device.getWifiApConfiguration().SSID);
        // Client Wi-Fi is turned off while the AP runs and turned back on when it stops, as the
        // second half checks.
        assertFalse(device.isWifiEnabled());
        assertScreen(activity, true);
        assertEquals("mobilehotspot.change.on", lastBroadcast());
        // A successful start sets this flag, which the rating test below also uses.
        assertTrue(prefs.getBoolean(PrefKeys.RELECTION_STATUS_KEY, false));

        hotspotSwitch(activity).setChecked(false);
        assertFalse(device.isWifiApEnabled());
        assertTrue(device.isWifiEnabled());
        assertScreen(activity, false);
        assertEquals("mobilehotspot.change.off", lastBroadcast());
    }

    @Test
    public void switchAsksForWriteSettingsOnApi23To25() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MODE_ERRORED for OP_WRITE_SETTINGS denies the app write access to system settings, so
        // WifiApDevice would throw on any AP change.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        runningSdk(Build.VERSION_CODES.M);
        hotspotSwitch(activity).setChecked(true);
        // The AP stays off; instead the activity shows a dialog asking for the permission.
        assertFalse(device.isWifiApEnabled());

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted to the main looper so the settings activity has been
        // started before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.getAction());
        // The intent names the app's own package, so the settings screen opens on this app's
        // write-settings entry.
        assertEquals("package:com.fentera.wifi", request.intent.getDataString());
        assertEquals(200, request.requestCode);
    }

    @Test
    public void tappingTheImageFlipsTheSwitchWhichOpensTheTetheringScreenFromApi26() {
        // No runningSdk call, so this runs at API 35, the branch for API 26 and above.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The image forwards its click to the switch, so the switch's handler runs just as on a
        // direct flip.
        activity.findViewById(R.id.tethering_image).performClick();
        assertTrue(hotspotSwitch(activity).isChecked());
        assertTetheringScreenOpened(activity);

        activity.findViewById(R.id.tethering_image).performClick();
        assertFalse(hotspotSwitch(activity).isChecked());
        assertTetheringScreenOpened(activity);
        // On this branch the app never calls the device: the AP stays off and no on/off broadcast
        // is sent.
        assertFalse(device.isWifiApEnabled());
        assertNull(lastBroadcast());
    }

    @Test
    public void checkBoxShowsAndHidesThePassword() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText password = activity.findViewById(R.id.password_editText);
        CheckBox box = activity.findViewById(R.id.checkBox);
        box.setChecked(true);
        // HideReturnsTransformationMethod shows the characters, so a checked box makes the
        // password readable; PasswordTransformationMethod masks it again.
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        box.setChecked(false);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    /**
     * Builds a new activity on every call, so error texts read afterwards belong to this save
     * only, while the preferences persist across calls within the test.
     */
    private MainActivity save(String ssid, String password) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ssid_editText)).setText(ssid);
        ((EditText) activity.findViewById(R.id.password_editText)).setText(password);
        activity.findViewById(R.id.save_button).performClick();
        return activity;
    }

    /**
     * Starts the hotspot at API 22, where the switch sets the AP directly, and returns the
     * configuration the device last received.
     */
    private WifiConfiguration nextStart() {
        runningSdk(Build.VERSION_CODES.LOLLIPOP_MR1);
        Switch apSwitch = hotspotSwitch(Robolectric.buildActivity(MainActivity.class).setup().get());
        // A fresh activity's switch starts checked when an earlier nextStart left the AP on, and
        // setChecked(true) on a checked switch fires no change, so turning it off first makes the
        // on step reach the handler.
        apSwitch.setChecked(false);
        apSwitch.setChecked(true);
        return device.getWifiApConfiguration();
    }

    @Test
    public void saveRejectsAnEmptySsidAndAShortPassword() {
        // An empty SSID is rejected even with a valid password.
        MainActivity activity = save("", "secret123");
        assertEquals(app.getString(R.string.wifi_name_error),
                ((EditText) activity.findViewById(R.id.ssid_editText)).getError().toString());
        // A 7-character password is rejected, while the 9-character one passes in the other tests.
        activity = save("Cafe", "1234567");
        assertEquals(app.getString(R.string.password_error),
                ((EditText) activity.findViewById(R.id.password_editText)).getError().toString());
        // Neither rejected save stores anything.
        assertFalse(prefs.contains(PrefKeys.SSID_KEY));
    }

    @Test
    public void savedNetworkIsUsedByTheNextStart() {
        // No SECURITY_KEY is set, so this exercises the default security type, which gives WPA_PSK
        // below.
        save("Cafe", "secret123");
        assertEquals(app.getString(R.string.network_saved), ShadowToast.getTextOfLatestToast());
        WifiConfiguration config = nextStart();
        assertEquals("Cafe", config.SSID);
        assertEquals("secret123", config.preSharedKey);
        assertTrue(config.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
    }

    @Test
    public void securityTypeAndPasswordChooseTheApConfiguration() {
        prefs.edit().putString(PrefKeys.SECURITY_KEY, "WPA2").commit();
        save("Cafe", "secret123");
        // With "WPA2" stored, the same saved network gets WPA2_PSK instead of WPA_PSK.
        assertTrue(nextStart().allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA2_PSK));

        prefs.edit().putString(PrefKeys.SECURITY_KEY, "Open").commit();
        // "Open" drops the key even though the password saved above is still stored, and allows
        // open authentication.
        WifiConfiguration open = nextStart();
        assertNull(open.preSharedKey);
        assertTrue(open.allowedAuthAlgorithms.get(WifiConfiguration.AuthAlgorithm.OPEN));

        // With this security value and an empty password submitted through the form, the
        // configuration carries no key and no key-management bits.
        prefs.edit().putString(PrefKeys.SECURITY_KEY, "Locked").commit();
        save("Cafe", "");
        WifiConfiguration noPassword = nextStart();
        assertNull(noPassword.preSharedKey);
        assertTrue(noPassword.allowedKeyManagement.isEmpty());
    }

    @Test
    public void searchMenuItemOpensTheStorePage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // clickMenuItem returns true only if the activity handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.search));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.wifi", store.getDataString());
    }

    /**
     * Each cycle runs onPause then onResume on the same activity.
     */
    private void resumeTimes(ActivityController<MainActivity> controller, int times) {
        for (int i = 0; i < times; i++) {
            controller.pause().resume();
        }
    }

    @Test
    public void ratingPromptWaitsForASuccessfulStartAndItsThresholds() {
        // The library keeps the first context it was given, and each test has a new application.
        ReflectionHelpers.setStaticField(AppRate.class, "singleton", null);
        // Installed two days ago, so only the launch count and the successful start are missing.
        app.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE).edit()
                .putLong("android_rate_install_date", new Date().getTime() - Duration.ofDays(2).toMillis())
                .commit();
        // setup runs the first create, start and resume before the counting below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Five more resumes show no prompt while the status flag is unset.
        resumeTimes(controller, 5);
        assertNull(ShadowAlertDialog.getLatestDialog());

        // Marks a successful hotspot start, the same flag the switch test saw set.
        prefs.edit().putBoolean(PrefKeys.RELECTION_STATUS_KEY, true).commit();
        // Counting setup's resume, the prompt is still absent after the tenth resume and appears
        // on the eleventh, once the flag is true: 1 + 5 + 4 = 10, then 11.
        resumeTimes(controller, 4);
        assertNull(ShadowAlertDialog.getLatestDialog());
        resumeTimes(controller, 1);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Pressing the neutral button makes the activity log that button's id, read back as the
        // first log entry under its class name.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Runs the click's posted work so the listener has run before the log is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(Integer.toString(DialogInterface.BUTTON_NEUTRAL),
                ShadowLog.getLogsForTag(MainActivity.class.getName()).get(0).msg);
    }
}
