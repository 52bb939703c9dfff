// Stand-in for the ad service's rewarded video: loading makes it ready; showing plays nothing
// and tells the listener that the video was watched to the end.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        // This stub reports the ad as loaded synchronously; the real ad calls back later.
        loaded = true;
        listener.onRewardedVideoAdLoaded();
    }

    public void show() {
        if (loaded) {
            loaded = false;
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            // This stub grants a reward on every show, without any video playing.
            listener.onRewarded(new RewardItem());
            listener.onRewardedVideoAdClosed();
        }
    }
}
