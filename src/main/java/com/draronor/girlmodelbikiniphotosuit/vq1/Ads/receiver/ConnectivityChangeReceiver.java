package com.draronor.girlmodelbikiniphotosuit.vq1.Ads.receiver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.adsconfig.AppController;

public class ConnectivityChangeReceiver {

    /** True when the active network is connected; the screens load ads only then. */
    public static boolean isConnected() {
        // Goes through the application instance, so this works only after AppController.onCreate.
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
