/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd: the ad service can't be had here. A
 * load always delivers an ad, on the main thread as the SDK does; showing it only counts the
 * showing and opens nothing.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {

    // Showings of every ad so far.
    public static int showCount = 0;

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
    }

    public void show(Activity activity) {
        showCount++;
    }
}
