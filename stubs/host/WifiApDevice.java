package host;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the phone's Wi-Fi AP hardware under Robolectric (stubs/; not a real device). SDK
 * 35's WifiManager has no setWifiApEnabled, so this subclass declares it and isWifiApEnabled, and
 * keeps the AP state and the configuration last handed to it. As on API 23 and above, changing the
 * AP throws a SecurityException while the app may not write system settings. Client Wi-Fi stays
 * Robolectric's. ShadowWifiApContext hands it out as every context's WIFI_SERVICE.
 */
public class WifiApDevice extends WifiManager {

    private final Context context;
    private boolean apEnabled;
    private WifiConfiguration apConfiguration;

    public WifiApDevice(Context context, WifiManager hostManager) {
        super(context, ReflectionHelpers.getField(hostManager, "mService"), context.getMainLooper());
        this.context = context;
    }

    public boolean setWifiApEnabled(WifiConfiguration configuration, boolean enabled) {
        if (!Settings.System.canWrite(context)) {
            throw new SecurityException("not allowed to write system settings");
        }
        apConfiguration = configuration;
        apEnabled = enabled;
        return true;
    }

    @Override
    public boolean isWifiApEnabled() {
        return apEnabled;
    }

    @Override
    public WifiConfiguration getWifiApConfiguration() {
        return apConfiguration;
    }
}
