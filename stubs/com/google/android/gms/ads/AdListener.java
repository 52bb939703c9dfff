// Stand-in for the ad service's listener of interstitial ads.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
