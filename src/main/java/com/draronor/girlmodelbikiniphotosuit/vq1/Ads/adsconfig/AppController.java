package com.draronor.girlmodelbikiniphotosuit.vq1.Ads.adsconfig;

import android.app.Application;

import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.utils.UpdateUtils;
import com.draronor.girlmodelbikiniphotosuit.vq1.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The application: keeps its instance for code that has no Context, loads the interstitials that
 * AdsConfig shows, and asks the house-ad server once per process whether a newer version exists.
 */
public class AppController extends Application {

    /**
     * Set in onCreate and null until then.
     */
    private static AppController mInstance;

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come before checkUpdate, because isConnected reaches the system through
        // getInstance().
        mInstance = this;
        UpdateUtils.checkUpdate(this);
    }

    /**
     * Replaces any earlier AdMob interstitial. It needs onCreate to have run.
     */
    public static void loadAM() {
        AdsConfig.mInterstitialAd = new InterstitialAd(mInstance);
        AdsConfig.mInterstitialAd.setAdUnitId(mInstance.getString(R.string.admob_interstitial_id));
        AdsConfig.mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Replaces any earlier Facebook interstitial. setFbInterstitial relies on this having run.
     */
    public static void loadFB() {
        AdsConfig.mFBInterstitialAd = new com.facebook.ads.InterstitialAd(mInstance, mInstance.getString(R.string.fb_interstitial_id));
        AdsConfig.mFBInterstitialAd.loadAd();
    }
}
