package com.google.android.gms.ads;

/**
 * Stand-in for the ad network's listener (stubs/): every callback is a no-op here. a() reports a
 * loaded ad, c() a shown ad that was closed, onAdFailedToLoad a failed load.
 */
public class AdListener {

    public void a() {
    }

    public void b() {
    }

    public void c() {
    }

    public void d() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
