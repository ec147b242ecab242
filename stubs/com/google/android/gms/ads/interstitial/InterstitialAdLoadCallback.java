/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAdLoadCallback: the ad service can't be had
 * here.
 */
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
