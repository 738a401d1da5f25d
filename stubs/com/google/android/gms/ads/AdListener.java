package com.google.android.gms.ads;

/**
 * Stand-in for the ad network's listener (stubs/): every callback is a no-op here.
 */
public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
