package com.solrafen.snappii.iap;

/**
 * When the app shows interstitial ads ("interstitialAdSettings" in the config).
 */
public class InterstitialAdSettings {

    private boolean showAdsOnDetailViews;

    public boolean isShowAdsOnDetailViews() {
        return showAdsOnDetailViews;
    }
}
