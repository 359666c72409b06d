/*
 * Sends the user to the store, either to one app's page or to this publisher's list, through open,
 * which tries a market: link first and a web link second.
 */
package com.draronor.girlmodelbikiniphotosuit.vq1.Ads.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.draronor.girlmodelbikiniphotosuit.vq1.R;

public class RequestUtils {

    /** Opens an app's store page: the store app where one answers, else the web page. */
    public static void selectRateUs(Activity activity, String appPackage) {
        open(activity, "market://details?id=" + appPackage,
                "https://play.google.com/store/apps/details?id=" + appPackage);
    }

    /** Opens the store's list of this publisher's apps. */
    public static void selectMoreApps(Activity activity) {
        // Uri.encode escapes the name, so a space becomes %20 and the query stays one parameter.
        String publisher = Uri.encode(activity.getString(R.string.publisher_name));
        open(activity, "market://search?q=pub:" + publisher,
                "https://play.google.com/store/apps/developer?id=" + publisher);
    }

    private static void open(Activity activity, String storeUri, String webUri) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUri)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUri)));
        }
    }
}
