/*
 * Holds the house-ad data the screens read and checks for a newer app version. checkUpdate, called
 * from AppController.onCreate, compares the installed version code with the server's and, on a
 * higher one, sets AdsConfig.versioncode and isUpdateAvailable. The request is asynchronous, so
 * those flags change only later, in the callback.
 */
package com.draronor.girlmodelbikiniphotosuit.vq1.Ads.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.adsconfig.AdsConfig;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.receiver.ConnectivityChangeReceiver;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.rest.ApiClient;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.rest.ApiInterface;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.rest.model.HomeAdsData;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.rest.model.VersionData;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateUtils {

    public static HomeAdsData homeAdsData;
    /**
     * FullScreenAdBasic cycles through this list and ExitAppDialog shows its first entry; both
     * index into it, so it needs at least one entry before either opens.
     */
    public static List<HomeAdsData.AdvDetail> fullAdData;

    /** Asks the server for this app's newest version code and flags an update when it is above the installed one. */
    public static void checkUpdate(Context context) {
        // Offline, no request is made and the update flags keep their earlier values.
        if (!ConnectivityChangeReceiver.isConnected()) {
            return;
        }
        final int installedVersion;
        try {
            // On NameNotFoundException for its own package, the check simply stops.
            installedVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // enqueue runs the call off the main thread, and Retrofit on Android delivers the callback
        // on the main thread.
        ApiClient.getClient().create(ApiInterface.class).getVersionData(context.getPackageName())
                .enqueue(new Callback<VersionData>() {
                    @Override
                    public void onResponse(Call<VersionData> call, Response<VersionData> response) {
                        // A missing body or a code not above the installed one leaves the flags
                        // unchanged; for example, installed 5 and server 6 sets versioncode to 6.
                        if (response.body() != null && response.body().getVersionCode() > installedVersion) {
                            AdsConfig.versioncode = response.body().getVersionCode();
                            AdsConfig.isUpdateAvailable = true;
                        }
                    }

                    @Override
                    public void onFailure(Call<VersionData> call, Throwable t) {
                        // A failure is only printed, and the flags stay as they were.
                        t.printStackTrace();
                    }
                });
    }
}
