package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for the crash-reporting set-up (stubs/): there is no service to connect to, so it does
 * nothing; Crashlytics writes what it is given to the log.
 */
public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
