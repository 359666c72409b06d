/*
 * Lists the files found in a LightLeak folder under external storage in a ListView and opens the
 * tapped one in PreviewActivity. The chosen file's absolute path goes both into the ImagePath
 * intent extra and into Glob. The list is rebuilt on every onResume. Two kinds of ad surround it:
 * a banner added to adView in onStart and removed in onStop, and a pulsing circle ad. The circle
 * ad takes its image and link from UpdateUtils.homeAdsData at the index kept in
 * AdsConfig.blinkAdsCountnew, which both showBlinkingAds and the ad's click handler move forward.
 */
package com.draronor.girlmodelbikiniphotosuit.vq1;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.adsconfig.AdsConfig;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.receiver.ConnectivityChangeReceiver;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.utils.RequestUtils;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.utils.UpdateUtils;

import java.io.File;

public class MyImagesActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView iv_back;
    ListView listView;
    private RelativeLayout llAdView, adView;
    private ImageView imgAd;
    /**
     * Set in onCreate and handed to the AdsConfig banner builders, including from the failure
     * listener in loadBannerAd.
     */
    private MyImagesActivity localActivity;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myimg);
        localActivity = this;
        adView = findViewById(R.id.adView);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Binds listView and iv_back; this has to happen in onCreate because getAllFiles, run from
        // onResume, sets the adapter on listView.
        findViewId();
        final Animation zoomOutImgAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out_img_animation);
        final Animation zoomInImgAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in_img_animation);
        llAdView = findViewById(R.id.llAdView);
        imgAd = findViewById(R.id.imgAd);
        imgAd.setOnClickListener(this);
        // Starting the zoom-in begins a loop: the listeners below start the zoom-out when the
        // zoom-in ends and the zoom-in when the zoom-out ends, so the circle ad keeps pulsing.
        llAdView.startAnimation(zoomInImgAnimation);
        zoomInImgAnimation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {

                llAdView.startAnimation(zoomOutImgAnimation);

            }
        });

        zoomOutImgAnimation.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                llAdView.startAnimation(zoomInImgAnimation);

            }
        });
    }

    /**
     * Advances the shared ad index before showing it, wrapping to 0 at or past the list size;
     * with 3 ads the index goes 0,1,2,0, so each resume shows the next ad.
     */
    private void showBlinkingAds() {
        AdsConfig.blinkAdsCountnew++;
        if (AdsConfig.blinkAdsCountnew >= UpdateUtils.homeAdsData.getAdvDetailCircleAds().size()) {
            AdsConfig.blinkAdsCountnew = 0;
        }

        llAdView.setVisibility(View.VISIBLE);

        String imageURL = "http://ads.example/" + UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(AdsConfig.blinkAdsCountnew).getAppIcon();

        Glide.with(getApplicationContext()).load(imageURL).into(imgAd);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Rebuilding the list on each resume picks up images saved while the activity was not
        // visible.
        getAllFiles();

        try {
            // The non-empty check matters because showBlinkingAds wraps the index to 0 and then
            // reads that entry, which an empty list does not have; any exception in this block is
            // swallowed and leaves llAdView as it was.
            if (ConnectivityChangeReceiver.isConnected() && UpdateUtils.homeAdsData != null
                    && UpdateUtils.homeAdsData.getAdvDetailCircleAds() != null && UpdateUtils.homeAdsData.getAdvDetailCircleAds().size() > 0) {
                showBlinkingAds();
            } else {
                llAdView.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    private void getAllFiles() {

        String ExternalStorageDirectoryPath = Environment.getExternalStorageDirectory().toString();

        String targetPath = ExternalStorageDirectoryPath + "/LightLeak";
        Log.d("Files", "Path: " + targetPath);
        File targetDirectory = new File(targetPath);

        // listFiles() returns null when the folder does not exist yet
        File[] listedFiles = targetDirectory.listFiles();
        // An empty array keeps the adapter and the click handler working with zero rows.
        final File[] files = listedFiles != null ? listedFiles : new File[0];
        Log.d("Files", "Size: " + files.length);
        for (int i = 0; i < files.length; i++) {
            Log.d("Files", "FileName:" + files[i].getName());
        }
        // The adapter and the click listener read the same files array, so a row's position
        // indexes straight into it; each resume replaces both.
        MyImagesAdapter adapter = new MyImagesAdapter(this, R.layout.item_my_images, files);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same absolute path is stored twice in Glob and also sent as the ImagePath
                // extra.
                Glob.newuri = Uri.parse(files[position].getAbsolutePath());
                Glob.newpath = Uri.parse(files[position].getAbsolutePath()).toString();
                Intent intent = new Intent(getApplicationContext(), PreviewActivity.class);
                intent.putExtra("ImagePath", files[position].getAbsolutePath());
                startActivity(intent);
            }
        });
    }

    private void findViewId() {
        iv_back = findViewById(R.id.iv_back);
        listView = findViewById(R.id.listView);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // onStart adds a new banner each time it runs, and onStop removes all views from adView,
        // so banners do not pile up across stop and start cycles.
        try {
            if (ConnectivityChangeReceiver.isConnected()) {
                loadBannerAd(true);
            } else {
                adView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAd:
                try {
                    // Opens the link of the ad at the current index, then moves the index on,
                    // wrapping only when it equals the list size. With 3 ads showing index 1, a
                    // click opens ad 1 and sets the index to 2. The next onResume runs
                    // showBlinkingAds, which takes it to 3 and wraps it to 0. Any exception, such
                    // as null ad data, is only printed.
                    RequestUtils.selectRateUs(MyImagesActivity.this, UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(AdsConfig.blinkAdsCountnew).getAppLink());
                    AdsConfig.blinkAdsCountnew++;
                    if (AdsConfig.blinkAdsCountnew == UpdateUtils.homeAdsData.getAdvDetailCircleAds().size()) {
                        AdsConfig.blinkAdsCountnew = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * Tries an AdMob banner first; its listener calls back with false when loading fails, which
     * adds a StartApp banner to the same container instead. An exception while building either
     * banner hides adView.
     */
    private void loadBannerAd(boolean flag) {
        try {
            if (flag) {
                adView.addView(AdsConfig.setAdmobBanner(localActivity, new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        loadBannerAd(false);
                    }
                }));
            } else {
                adView.addView(AdsConfig.setStartAppBanner(localActivity));
            }
        } catch (Exception e) {
            adView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            adView.removeAllViews();
        } catch (Exception e) {

        }
    }
}
