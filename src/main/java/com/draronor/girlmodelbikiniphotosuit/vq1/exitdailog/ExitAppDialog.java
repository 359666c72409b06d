/*
 * A dialog built on the given activity that shows the first entry of UpdateUtils.fullAdData, with
 * its icon loaded from the server's base URL plus the ad's icon path and a placeholder until it
 * arrives. Tapping the ad opens that app's store page through RequestUtils, and Cancel only
 * dismisses.
 */
package com.draronor.girlmodelbikiniphotosuit.vq1.exitdailog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.rest.ApiClient;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.rest.model.HomeAdsData;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.utils.RequestUtils;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.utils.UpdateUtils;
import com.draronor.girlmodelbikiniphotosuit.vq1.R;

/** Asks before leaving, showing one house ad: a tap on it opens its app, Exit finishes the activity. */
public class ExitAppDialog extends Dialog {

    public ExitAppDialog(final Activity activity) {
        super(activity);
        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit_app);

        // Always the first full-screen ad, whereas FullScreenAdBasic rotates through them.
        final HomeAdsData.AdvDetail ad = UpdateUtils.fullAdData.get(0);
        ((TextView) findViewById(R.id.exitAdName)).setText(ad.getAppName());
        // With the application context, Glide's request is not tied to the activity's lifecycle.
        Glide.with(activity.getApplicationContext()).load(ApiClient.getBaseUrl() + ad.getAppIcon())
                .placeholder(R.drawable.ic_ad_placeholder).into((ImageView) findViewById(R.id.exitAdIcon));
        findViewById(R.id.exitAd).setOnClickListener(v -> RequestUtils.selectRateUs(activity, ad.getAppLink()));
        findViewById(R.id.btnExit).setOnClickListener(v -> {
            // The dialog is dismissed first so it is not left on a finishing activity's window.
            dismiss();
            activity.finish();
        });
        findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
    }
}
