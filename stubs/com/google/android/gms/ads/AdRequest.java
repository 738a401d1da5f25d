package com.google.android.gms.ads;

/**
 * Stand-in for the ad network's request (stubs/): it carries nothing, since no ad network is
 * reachable here.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
