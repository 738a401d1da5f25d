/*
 * Unlike Robolectric's ShadowContextImpl, a WIFI_SERVICE lookup from any context returns the
 * application's one WifiApDevice, built once around Robolectric's WifiManager.
 */
package host;

import android.content.Context;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Host part under Robolectric (stubs/, listed in robolectric.properties): every context's
 * WIFI_SERVICE is the application's one WifiApDevice, made with the application.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowWifiApContext extends ShadowContextImpl {

    @RealObject
    private Context realContext;

    @Override
    @Implementation
    protected Object getSystemService(String name) {
        if (!Context.WIFI_SERVICE.equals(name)) {
            return super.getSystemService(name);
        }
        Context application = RuntimeEnvironment.getApplication().getBaseContext();
        if (realContext != application) {
            return application.getSystemService(name);
        }
        Object service = super.getSystemService(name);
        if (service instanceof WifiApDevice) {
            return service;
        }
        WifiApDevice device = new WifiApDevice(application, (WifiManager) service);
        setSystemService(name, device);
        return device;
    }
}
