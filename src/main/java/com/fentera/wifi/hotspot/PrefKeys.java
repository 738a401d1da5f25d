/*
 * Names the shared-preferences file and the keys that WifiApController reads and writes hotspot
 * settings under.
 */
package com.fentera.wifi.hotspot;

public class PrefKeys {
    public static String PREFS_NAME = "com.fentera.wifi";
    public static String SSID_KEY = "ssid";
    public static String SECURITY_KEY = "security";
    public static String PASSWORD_KEY = "password";
    public static String RELECTION_STATUS_KEY = "relection_status";
}
