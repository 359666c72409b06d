package com.draronor.girlmodelbikiniphotosuit.vq1.Ads.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.rest.ApiClient;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.rest.model.HomeAdsData;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.utils.RequestUtils;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.utils.UpdateUtils;
import com.draronor.girlmodelbikiniphotosuit.vq1.R;

/**
 * A full-screen house ad: the next entry of UpdateUtils.fullAdData on a plain card. Closing it
 * sets the result from the "resultCode" extra, so the caller's onActivityResult goes on.
 */
public class FullScreenAdBasic extends AppCompatActivity {

    /**
     * Static, so the rotation is shared by all three card styles and continues across every open
     * in the process.
     */
    private static int nextAd = 0;

    /** The card's background; the gradient and round-rect ads differ only in this. */
    protected int cardBackground() {
        return R.drawable.ad_card_basic;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_full_screen_ad);
        // Each subclass supplies only this background; the layout and behaviour stay the same.
        findViewById(R.id.adCard).setBackgroundResource(cardBackground());

        // fullAdData must be loaded before this screen opens; an empty list throws
        // ArithmeticException. With 3 ads, successive opens show 0, 1, 2, 0.
        final HomeAdsData.AdvDetail ad = UpdateUtils.fullAdData.get(nextAd++ % UpdateUtils.fullAdData.size());
        ((TextView) findViewById(R.id.adAppName)).setText(ad.getAppName());
        // The icon is a path under the server, so it is joined to the base URL.
        Glide.with(getApplicationContext()).load(ApiClient.getBaseUrl() + ad.getAppIcon())
                .placeholder(R.drawable.ic_ad_placeholder).into((ImageView) findViewById(R.id.adAppIcon));
        findViewById(R.id.btnInstall).setOnClickListener(v -> RequestUtils.selectRateUs(this, ad.getAppLink()));
        findViewById(R.id.btnClose).setOnClickListener(v -> onBackPressed());
    }

    @Override
    public void onBackPressed() {
        // Falls back to RESULT_CANCELED when the caller sent no "resultCode".
        setResult(getIntent().getIntExtra("resultCode", RESULT_CANCELED));
        finish();
    }
}
