package com.torronia.pascodescreenlock.adsfb;

import android.content.Context;

import com.facebook.ads.NativeAdLayout;

/**
 * Plain stand-in for the ad service, which is not rebuilt here: no ad is ever shown. An
 * interstitial reports itself closed at once, so the action behind it goes on, and a native ad
 * container stays empty. The ad key and counts the app passes are not used here.
 */
public class AdmobFB {

    public interface OnAdInterstitialAdListener {
        void onAdClose();

        void onAdOpen();
    }

    public static void adsInter(Context context, boolean showLoading, String key, int first, int every, OnAdInterstitialAdListener listener) {
        if (listener != null) {
            listener.onAdClose();
        }
    }

    public static void nativeAds(Context context, NativeAdLayout container) {
    }
}
