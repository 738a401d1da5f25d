/*
 * Turns the device's Wi-Fi access point on and off and reports its state by calling hidden
 * WifiManager methods through reflection. The constructor binds the Wi-Fi service and the PrefKeys
 * preferences file. setHotspotEnabled reads SSID, security type and password from that file into a
 * WifiConfiguration. It copies the SSID into a vendor profile object when WifiConfiguration has
 * one, switches client Wi-Fi off and invokes setWifiApEnabled. isHotspotEnabled looks up
 * isWifiApEnabled by name, and enableWifi turns client Wi-Fi back on after the AP is stopped.
 */
package com.fentera.wifi.hotspot;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class WifiApController {

    WifiManager wifiManager;
    Context context;
    SharedPreferences prefs;

    /**
     * Fallback SSID used when the preferences hold none.
     */
    public String defaultSsid = "ShareInternet";
    /**
     * securityType and password start as fallbacks, and setHotspotEnabled overwrites both with
     * what it reads, so later reads with a missing key fall back to the last values read.
     */
    public String securityType = "Locked";
    public String password = "";

    public static int DEFAULT_LIMIT = 8;

    public WifiApController(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        prefs = context.getSharedPreferences(
                PrefKeys.PREFS_NAME, Context.MODE_PRIVATE);
    }

    private boolean hasWifiApProfile() {
        try {
            // getDeclaredField throws rather than returning null when the field is missing, so the
            // catch gives false and a found field gives true.
            return WifiConfiguration.class.getDeclaredField("mWifiApProfile") != null;
        } catch (NoSuchFieldException ignore) {
            return false;
        }
    }

    public void enableWifi() {
        wifiManager.setWifiEnabled(true);
    }

    // Some vendors keep the AP SSID in a hidden profile object; copy the SSID there as well
    public void syncApProfileSsid(WifiConfiguration configuration) {
        try {
            Field mWifiApProfile = WifiConfiguration.class
                    .getDeclaredField("mWifiApProfile");
            // Access is opened only around each get or set and closed right after, so reading
            // works even when the field is not public.
            mWifiApProfile.setAccessible(true);
            Object apProfile = mWifiApProfile.get(configuration);
            mWifiApProfile.setAccessible(false);
            if (apProfile != null) {
                // The SSID field is looked up on the profile's runtime class; a null profile is
                // left untouched.
                Field mSSID = apProfile.getClass().getDeclaredField("SSID");
                mSSID.setAccessible(true);
                mSSID.set(apProfile, configuration.SSID);
                mSSID.setAccessible(false);
            }

        } catch (Exception e) {
            // Failures are only printed, so setHotspotEnabled still goes on with the SSID held in
            // the configuration itself.
            e.printStackTrace();
        }
    }

    /**
     * Builds the AP configuration from stored preferences and passes it to setWifiApEnabled with
     * the given flag, so false stops the AP the same way. Returns true only when the reflective
     * call completes and reports success, and only then stores the RELECTION_STATUS_KEY flag.
     */
    public boolean setHotspotEnabled(boolean enable) {

        WifiConfiguration netConfig = new WifiConfiguration();
        // With nothing stored, the SSID is defaultSsid, the type is "Locked" and the password is
        // empty, which the check below turns into an open network.
        netConfig.SSID = prefs.getString(PrefKeys.SSID_KEY, defaultSsid);
        securityType = prefs.getString(PrefKeys.SECURITY_KEY, securityType);

        password = prefs.getString(PrefKeys.PASSWORD_KEY, password);
        Log.v("ssid", defaultSsid);
        Log.v("type", securityType);
        // An "Open" type or an empty password gives an open network with no key. Otherwise the
        // password becomes the pre-shared key; "Locked" adds WPA_PSK, "WPA2" adds WPA2_PSK, and
        // any other type sets the key with no key-management bit.
        if (securityType.equals("Open") || TextUtils.isEmpty(password)) {
            Log.v("acik", "sifre yok");
            netConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        } else {
            netConfig.preSharedKey = password;
            if (securityType.equals("Locked")) {
                Log.v("acik", "sifre var WPA");
                netConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            } else if (securityType.equals("WPA2")) {
                Log.v("acik", "sifre var WPA2");
                netConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA2_PSK);
            }

        }

        // Client Wi-Fi is switched off before the AP call on disable as well as enable, which is
        // why the widget receiver calls enableWifi after a successful stop.
        wifiManager.setWifiEnabled(false);

        try {
            if (hasWifiApProfile()) {
                syncApProfileSsid(netConfig);
            }
            // setWifiApEnabled is found by its exact signature (WifiConfiguration, boolean); on a
            // WifiManager without it the NoSuchMethodException branch returns false.
            Method m = wifiManager.getClass().getMethod(
                    "setWifiApEnabled", WifiConfiguration.class, boolean.class);

            if (!(Boolean) m.invoke(wifiManager, netConfig, enable)) {
                return false;
            }
            // commit writes synchronously before returning; the flag is set true after a
            // successful stop as well as a start.
            prefs.edit().putBoolean(PrefKeys.RELECTION_STATUS_KEY, true).commit();
            return true;
        } catch (NoSuchMethodException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            return false;
        } catch (IllegalArgumentException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            return false;
        } catch (IllegalAccessException e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            return false;
        } catch (InvocationTargetException e) {
            Crashlytics.logException(e);
            // getCause is the exception thrown inside setWifiApEnabled itself, printed before the
            // wrapper.
            e.getCause().printStackTrace();
            e.printStackTrace();
            return false;
        }
    }

    public boolean isHotspotEnabled() {
        // getDeclaredMethods lists only methods declared on the WifiManager's runtime class
        // itself, not inherited ones; the first one named isWifiApEnabled is invoked with no
        // arguments and its Boolean returned.
        Method[] allMethods = wifiManager.getClass().getDeclaredMethods();

        for (Method method : allMethods) {
            if (method.getName().equals("isWifiApEnabled")) {
                try {
                    return (Boolean) method.invoke(wifiManager);
                } catch (IllegalArgumentException | IllegalAccessException e) {
                    Crashlytics.logException(e);
                } catch (InvocationTargetException e) {
                    Crashlytics.logException(e);
                    e.getCause().printStackTrace();

                }
                // After a failed call the loop stops and the method returns false, the same answer
                // given when no such method is found.
                break;
            }
        }
        return false;
    }


}
