/*
 * Static ad state and helpers that every screen in the process shares. AppController.loadAM and
 * loadFB create the two interstitials kept here and start loading them, and the set...Interstitial
 * methods show them later with the caller's listener. UpdateUtils.checkUpdate writes versioncode
 * and isUpdateAvailable. Banners come back as unattached Views for the caller to place.
 */
package com.draronor.girlmodelbikiniphotosuit.vq1.Ads.adsconfig;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.draronor.girlmodelbikiniphotosuit.vq1.R;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

/**
 * The ad state the screens share: which network the next interstitial comes from (fbqctst in the
 * editor, amqctst on the home screen, each 0, 1, 2), which house ad comes next, and the update
 * the server offers. Every show method ends in a listener call, so the caller always goes on.
 */
public class AdsConfig {

    public static int fbqctst = 0;
    public static int amqctst = 0;
    /**
     * Other screens read these counters and flags; AppTestBase sets them back to their start
     * values before each test, because statics outlive activities.
     */
    public static int blinkAdsCountnew = 0;
    public static int fullqctAdCount = 1;
    public static boolean isfirsttime = true;
    public static boolean isUpdateAvailable = false;
    /**
     * The server's newest version code, set only together with isUpdateAvailable.
     */
    public static int versioncode;
    /**
     * Null until AppController.loadAM runs; setAdmobInterstitial treats null the same as not
     * loaded.
     */
    public static InterstitialAd mInterstitialAd;
    /**
     * Set by AppController.loadFB, which must run before setFbInterstitial.
     */
    public static com.facebook.ads.InterstitialAd mFBInterstitialAd;

    public static void setAdmobInterstitial(AdListener adListener) {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.setAdListener(adListener);
            mInterstitialAd.show();
        } else {
            // With no loaded ad, the caller's listener gets a no-fill error, so its failure path
            // carries the flow on.
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public static void setFbInterstitial(InterstitialAdListener adListener) {
        mFBInterstitialAd.setAdListener(adListener);
        mFBInterstitialAd.show();
    }

    public static void setStartAppInterstitialAds(Activity activity, StartAppAd.AdMode adMode, AdDisplayListener adDisplayListener) {
        // Each call makes a new StartAppAd, then loads it and asks it to show in one go.
        StartAppAd startAppAd = new StartAppAd(activity);
        startAppAd.loadAd(adMode);
        startAppAd.showAd(adDisplayListener);
    }

    public static void setStartAppSplashScreen(Activity activity, Bundle savedInstanceState) {
        StartAppAd.showSplash(activity, savedInstanceState);
    }

    public static View setAdmobBanner(Activity activity, AdListener adListener) {
        // Returned unattached: the caller adds it to a layout, and results reach adListener once
        // loadAd finishes.
        AdView adView = new AdView(activity);
        adView.setAdUnitId(activity.getString(R.string.admob_banner_id));
        adView.setAdListener(adListener);
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }

    public static View setStartAppBanner(Activity activity) {
        return new Banner(activity);
    }
}
