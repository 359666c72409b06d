/*
 * Lets the user pick a gallery picture, crop it, save the crop as a temporary PNG and pass its URI
 * to BaseActivity, while it also shows promo icons and interstitial ads. onStart loads ad data as
 * JSON into the shared UpdateUtils.homeAdsData, or from a cached copy on disk when the fetch
 * fails. onResume starts the blinking ad and the 4-second promo rotation from that data, and
 * onPause stops the rotation. A pick returns through onActivityResult with code 20 and fills the
 * crop panel; Done goes through confirmStartAction, which may show an ad first, and then nextAct
 * saves and opens the editor. Static counters in AdsConfig choose which ad network and which
 * full-screen layout come next, across taps.
 */
package com.draronor.girlmodelbikiniphotosuit.vq1;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.AdListener;
import com.google.gson.Gson;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.activity.FullScreenAdBasic;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.activity.FullScreenAdGradient;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.activity.FullScreenAdRoundRect;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.adsconfig.AdsConfig;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.adsconfig.AppController;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.receiver.ConnectivityChangeReceiver;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.rest.ApiClient;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.rest.ApiInterface;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.rest.model.HomeAdsData;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.rest.model.VersionData;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.utils.FileUtil;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.utils.RequestUtils;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.utils.UpdateUtils;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.views.CircleImageView;
import com.draronor.girlmodelbikiniphotosuit.vq1.exitdailog.ExitAppDialog;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener only for the two ad views, imgAd and llPromo, which are
 * registered in onCreate; every other button has its own anonymous listener.
 */
@SuppressLint("WrongConstant")
public class StartScreen extends AppCompatActivity implements View.OnClickListener {

    private CircleImageView promo_button_image;
    /**
     * Set true only when the write-storage request with code 51 comes back granted.
     */
    boolean Permission_Granted = false;
    boolean galleryOpened = false;
    Button blank_screen, free_size, square, rotate;
    Context context = this;
    CropImageView cropImageView;
    Dialog dialog;
    RelativeLayout Crop_Activity, rl_ads;
    /**
     * Screen size in pixels, read once in onCreate; onActivityResult reads the display metrics
     * again rather than using these.
     */
    int width = 0;
    int height;

    Uri savedImageUri;
    float density;// SET THE PHONE WIDTH HEIGHT AND DENSITY :
    ImageView start, myfile, share, rate,imgPromoAd; // START SCREEN BUTTON :
    /**
     * Base angle for the rotate button; its handler adds 90 to it and resets it to 0 only when it
     * equals 360.
     */
    int degrees = 0;
    ProgressDialog progressDialog;
    RelativeLayout llPromo; // PROMO BUTTON :

    /**
     * True while the crop panel is open after a pick; onBackPressed uses it to close the panel
     * instead of leaving the screen.
     */
    boolean isCrop = false;

    private AlertDialog alertDialog;

    private Uri selectedImageUri = null;
    /**
     * Index of the promo icon now shown in promo_button_image; the llPromo click opens the link of
     * the same entry, so icon and link stay matched.
     */
    private int switchImagePosition = 0;
    /**
     * Created during construction on the main thread, so it posts to the main looper and
     * switchImageRunnable updates views on the UI thread.
     */
    private final Handler switchImageHandler = new Handler();
    /**
     * Keeps a second rotation loop from starting: onResume starts one only when this is false,
     * onPause clears it, and the runnable stops re-posting once it is false.
     */
    private boolean isSwitchImageThreadRunning = false;
    /**
     * Rotates the promo icon every 4000 ms while isSwitchImageThreadRunning is true; it re-posts
     * itself on switchImageHandler, so onPause's removeCallbacks cancels the pending tick.
     */
    private final Runnable switchImageRunnable = new Runnable() {
        @Override
        public void run() {

            if (isSwitchImageThreadRunning) {

                switchImagePosition++;

                // A refresh may clear homeAdsData or shorten its list between ticks, so both are
                // read afresh here and the index wraps at or past the end.
                if (UpdateUtils.homeAdsData != null && UpdateUtils.homeAdsData.getAdvDetailCircleAds() != null
                        && UpdateUtils.homeAdsData.getAdvDetailCircleAds().size() != 0) {
                    if (switchImagePosition >= UpdateUtils.homeAdsData.getAdvDetailCircleAds().size()) {
                        switchImagePosition = 0;
                    }
                } else {
                    switchImagePosition = 0;
                }

                if (UpdateUtils.homeAdsData != null && UpdateUtils.homeAdsData.getAdvDetailCircleAds() != null
                        && UpdateUtils.homeAdsData.getAdvDetailCircleAds().size() != 0) {

                    try{
                        // Views that onCreate set to GONE when no data was present are shown again
                        // here once data arrives later.
                        llPromo.setVisibility(View.VISIBLE);
                        imgPromoAd.setVisibility(View.VISIBLE);
                        rl_ads.setVisibility(View.VISIBLE);
                        // The icon URL is the fixed server prefix plus the app icon path of the
                        // current entry; switchImagePosition is kept below the list size above, so
                        // get() stays in range.
                        String promoIconUrl = "http://ads-server.example/" + UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(switchImagePosition).getAppIcon();
                        Glide.with(getApplicationContext()).load(promoIconUrl).into(promo_button_image);

                    }catch (OutOfMemoryError e){
                        e.printStackTrace();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                } else {
                    // Only the container is hidden; the loop keeps re-posting for as long as the
                    // running flag stays set.
                    rl_ads.setVisibility(View.INVISIBLE);
                }
                // Posted on switchImageHandler, so onPause cancels it and a quick resume does not
                // leave a second loop running.
                switchImageHandler.postDelayed(this, 4000);
            }
        }
    };
    private StartScreen localActivity;
    /**
     * Pulsing ad panel whose icon showBlinkingAds sets; it is hidden when offline or when no
     * circle-ad data exists.
     */
    private RelativeLayout llAdView;
    private ImageView imgAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        localActivity=StartScreen.this;
        // The flag is static, so the splash ad is set up only on the first creation in the
        // process, not on later recreations such as after a rotation.
        if (AdsConfig.isfirsttime) {
            AdsConfig.isfirsttime = false;

            AdsConfig.setStartAppSplashScreen(localActivity, savedInstanceState);
        }

        setContentView(R.layout.activity_start_screen); // INFLATE THE START XML :

        AppController.loadAM();
        AppController.loadFB();
        rl_ads = findViewById(R.id.rl_ads); // ASSIGN THE ADS LAYOUT :

        // SET THE GO TO THE MYFILE ACTIVITY CLICK LISTNER :
        myfile = findViewById(R.id.myfile);
        myfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(StartScreen.this, MyImagesActivity.class));
            }
        });

        start = findViewById(R.id.startButton);
        rate = findViewById(R.id.rate);

        // RATE US BUTTON :
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store page for this app's own package; %1$s is filled with
                // getPackageName().
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(String.format("market://details?id=%1$s", getPackageName()))));
            }
        });

        //  SHARE BUTTON :
        share = findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/*");
                i.putExtra(Intent.EXTRA_TITLE, "Light Leak");
                i.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(i, "share app"));
            }
        });

        // PERMISSION CHECK'
        checkPermissionWriteExtStorage(51);
        // The write request uses code 51 and the read request code 1; only 51 is handled in
        // onRequestPermissionsResult. Below API 23 both checks return true without asking.
        checkPermissionReadExtStorage(1);

        // PICK A PICTURE FROM THE GALLERY :
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                galleryOpened = true;
                // Asks the VM to finalize and collect before the gallery opens; these are only
                // hints, so memory may not be freed at once.
                freeMemory();
                openGallery(v);
            }
        });


        // ASSINGN BUTTON :
        free_size = findViewById(R.id.free_size);
        square = findViewById(R.id.square);
        rotate = findViewById(R.id.rotate);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        // SET THE WIDTH HEIGHT AND DENSITY :
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

        // SET THE DENSITY :
        density = getResources().getDisplayMetrics().density;
        blank_screen = findViewById(R.id.blank);
        blank_screen.setBackgroundColor(Color.BLACK);
        blank_screen.setVisibility(View.INVISIBLE);
        Crop_Activity = findViewById(R.id.Crop_Activity);
        // The crop panel stays hidden until onActivityResult receives a picture that decodes.
        Crop_Activity.setVisibility(View.INVISIBLE);
        cropImageView = findViewById(R.id.CropImageView);
        cropImageView.setClickable(false);

        // ON CROP SCREEN ON TOUCH LISTNER :
        findViewById(R.id.crop).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Free size starts highlighted: the selected mode gets the accent color at size 17 and the
        // others dark text at size 15, a pattern each mode handler below repeats.
        free_size.setTextColor(Color.parseColor("#257397"));
        free_size.setTextSize(17);

        findViewById(R.id.free_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlocks the aspect ratio so the crop box can take any shape.
                cropImageView.setFixedAspectRatio(false);
                free_size.setTextColor(Color.parseColor("#257397"));
                square.setTextColor(Color.parseColor("#212121"));
                rotate.setTextColor(Color.parseColor("#212121"));
                free_size.setTextSize(17);
                square.setTextSize(15);
                rotate.setTextSize(15);
            }
        });

        findViewById(R.id.square).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locks the crop box to the ratio set by setAspectRatio(5, 5) in onActivityResult,
                // which is 1:1, so the box stays square.
                cropImageView.setFixedAspectRatio(true);
                free_size.setTextColor(Color.parseColor("#212121"));
                square.setTextColor(Color.parseColor("#257397"));
                rotate.setTextColor(Color.parseColor("#212121"));
                free_size.setTextSize(15);
                square.setTextSize(17);
                rotate.setTextSize(15);
            }
        });

        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                free_size.setTextColor(Color.parseColor("#212121"));
                square.setTextColor(Color.parseColor("#212121"));
                rotate.setTextColor(Color.parseColor("#257397"));
                free_size.setTextSize(15);
                square.setTextSize(15);
                rotate.setTextSize(17);
                // rotateImage receives degrees + 90; this handler changes degrees only through the
                // reset at 360, so from its start value of 0 each tap passes 90.
                int degree = degrees + 90;
                if (degrees == 360) {
                    degrees = 0;
                }
                cropImageView.rotateImage(degree);
            }

        });


        // SET THE IMAGE CAPTURED :
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving and opening the editor may wait behind an interstitial;
                // confirmStartAction decides.
                confirmStartAction();
            }
        });

        //  ADS CONFIGURATION :
        final Animation zoomOutImgAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out_img_animation);
        final Animation zoomInImgAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_in_img_animation);

        // LL ADS IMAGE :
        llAdView = findViewById(R.id.llAdView);
        imgAd = findViewById(R.id.imgAd);
        imgAd.setOnClickListener(this);
        // Starts an endless pulse: the end of the zoom-in starts the zoom-out, and the end of the
        // zoom-out starts the zoom-in, as the two listeners below arrange.
        llAdView.startAnimation(zoomInImgAnimation);

        // LL ANIMATION :
        zoomInImgAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llAdView.startAnimation(zoomOutImgAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // LL OUT ANIMATION :
        zoomOutImgAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llAdView.startAnimation(zoomInImgAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // PROMO BUTTON :
        llPromo = findViewById(R.id.llPromo);
        llPromo.setOnClickListener(this);
        promo_button_image = findViewById(R.id.promo_button_image);
        imgPromoAd = findViewById(R.id.imgPromoAd);
        // The first icon comes from entry switchImagePosition, which is 0 on creation. With no
        // circle ads the promo views are removed from the layout and the ad container is hidden.
        if (UpdateUtils.homeAdsData != null && UpdateUtils.homeAdsData.getAdvDetailCircleAds() != null
                && UpdateUtils.homeAdsData.getAdvDetailCircleAds().size() != 0) {

            String promoIconUrl = "http://ads-server.example/" + UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(switchImagePosition).getAppIcon();
            Glide.with(getApplicationContext()).load(promoIconUrl).into(promo_button_image);
        } else {
            llPromo.setVisibility(View.GONE);
            imgPromoAd.setVisibility(View.GONE);
            rl_ads.setVisibility(View.INVISIBLE);
        }


    }

    /**
     * Saves the crop to a fixed file and opens BaseActivity with its URI. If the cropped bitmap is
     * null or recycled, saveBitmap returns the previous savedImageUri; it returns null when the
     * write fails, and then the editor does not open.
     */
    public void nextAct() {
        Bitmap result = cropImageView.getCroppedImage();
        Uri tempUri = saveBitmap(result);
        if (tempUri == null) {
            Toast.makeText(StartScreen.this, "image not saved", Toast.LENGTH_SHORT).show();
            return;
        }
        // The editor uses request code 2, which no branch in onActivityResult matches.
        Intent detailActivity = new Intent(StartScreen.this, BaseActivity.class);
        detailActivity.putExtra("image_Uri", tempUri.toString());
        startActivityForResult(detailActivity, 2);
        // The crop panel is made visible again, so when the editor closes the user is back on it
        // with isCrop still true.
        Crop_Activity.setVisibility(View.VISIBLE);
    }

    /**
     * Chooses whether an ad runs before nextAct. Offline, nextAct runs at once. Online,
     * AdsConfig.amqctst picks case 0, an AdMob interstitial that continues on close or on load
     * failure; case 1, a full-screen ad activity that continues through onActivityResult with code
     * 100; or case 2, a StartApp interstitial that continues when hidden or not displayed. Any
     * other value goes straight to nextAct.
     */
    private void confirmStartAction() {
        if (ConnectivityChangeReceiver.isConnected()) {
            switch (AdsConfig.amqctst) {
                case 0:
                    AdsConfig.setAdmobInterstitial(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            nextAct();
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            nextAct();

                        }
                    });

                    break;
                case 1:
                    if (UpdateUtils.fullAdData != null) {
                        // fullqctAdCount picks the layout: 1 is basic, 2 is gradient and 3 is
                        // round-rect. On 3 it is set to 0 before the increment below, so it
                        // becomes 1 and the next tap shows the basic layout again; after 1 or 2 it
                        // moves on to 2 or 3.
                        if (AdsConfig.fullqctAdCount == 1)
                            startActivityForResult(new Intent(StartScreen.this, FullScreenAdBasic.class)
                                    .putExtra("resultCode", 100), 100);
                        else if (AdsConfig.fullqctAdCount == 2)
                            startActivityForResult(new Intent(StartScreen.this, FullScreenAdGradient.class)
                                    .putExtra("resultCode", 100), 100);
                        else if (AdsConfig.fullqctAdCount == 3) {
                            AdsConfig.fullqctAdCount = 0;
                            startActivityForResult(new Intent(StartScreen.this, FullScreenAdRoundRect.class)
                                    .putExtra("resultCode", 100), 100);
                        }
                        AdsConfig.fullqctAdCount++;
                    } else {
                        // Without full-screen ad data no ad activity starts, and the editor opens
                        // at once.
                        nextAct();
                    }
                    break;
                case 2:
                    AdsConfig.setStartAppInterstitialAds(localActivity, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                            nextAct();
                        }

                        @Override
                        public void adDisplayed(Ad ad) {

                        }

                        @Override
                        public void adClicked(Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                            nextAct();

                        }
                    });

                    break;
                default:
                    nextAct();
            }
            // The rotation advances only when online, so offline taps do not change which network
            // comes next.
            AdsConfig.amqctst++;
            // Example: after case 2 the counter goes from 2 to 3 and wraps to 0, so the next
            // online tap uses case 0.
            if (AdsConfig.amqctst > 2) {
                AdsConfig.amqctst = 0;
            }

        } else {
            nextAct();
        }
    }

    /**
     * On API 23 and up it asks for the permission when it is missing and returns false; the answer
     * comes later to onRequestPermissionsResult with the given requestCode.
     */
    private boolean checkPermissionWriteExtStorage(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                return false;
            }
        }
        return true;
    }

    /**
     * Same check for read access; the answer for code 1 has no case in onRequestPermissionsResult.
     */
    private boolean checkPermissionReadExtStorage(int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 51:
                // An empty grantResults array means the request was interrupted, so it counts as
                // denied and Permission_Granted stays false.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    return;
                } else {
                    Permission_Granted = true;
                    return;
                }
            default:
        }
    }

    /**
     * Advances the shared AdsConfig.blinkAdsCountnew before showing and wraps it at the list size,
     * so each resume shows the next icon. Example with three ads: 0 becomes 1 and the second icon
     * shows; 2 becomes 3 and wraps to 0. Callers must ensure that homeAdsData and its circle-ad
     * list are non-null, as onResume does.
     */
    private void showBlinkingAds() {
        AdsConfig.blinkAdsCountnew++;
        if (AdsConfig.blinkAdsCountnew >= UpdateUtils.homeAdsData.getAdvDetailCircleAds().size()) {
            AdsConfig.blinkAdsCountnew = 0;
        }
        llAdView.setVisibility(View.VISIBLE);
        String iconUrl = "http://ads-server.example/" + UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(AdsConfig.blinkAdsCountnew).getAppIcon();
        Glide.with(getApplicationContext()).load(iconUrl).into(imgAd);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Exceptions here are swallowed, so a missing view or bad ad data cannot stop onResume,
        // and the update check below still runs.
        try {
            if (ConnectivityChangeReceiver.isConnected() && UpdateUtils.homeAdsData != null
                    && UpdateUtils.homeAdsData.getAdvDetailCircleAds() != null
                    && UpdateUtils.homeAdsData.getAdvDetailCircleAds().size() > 0) {
                showBlinkingAds();
            } else {
                llAdView.setVisibility(View.GONE);
            }
            // Both kinds of pending post are removed before a new one is queued, so only one tick
            // is pending; the first icon change comes 4000 ms after resume.
            if (UpdateUtils.homeAdsData != null && !isSwitchImageThreadRunning
                    && UpdateUtils.homeAdsData.getAdvDetailCircleAds() != null
                    && UpdateUtils.homeAdsData.getAdvDetailCircleAds().size() != 0) {
                switchImageHandler.removeCallbacks(switchImageRunnable);
                switchImageHandler.removeCallbacksAndMessages(null);
                isSwitchImageThreadRunning = true;
                switchImageHandler.postDelayed(switchImageRunnable, 4000);
            }
        } catch (Exception e) {

        }

        // isShownUpdateDialog is set once the dialog shows, so the dialog is not shown again on
        // later resumes while that flag stays set.
        if (AdsConfig.isUpdateAvailable && !VersionData.isShownUpdateDialog) {
            showUpdateDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The loop is stopped only when the circle-ad list is present and non-empty; otherwise the
        // pending ticks and the running flag stay as they are.
        if (UpdateUtils.homeAdsData != null && UpdateUtils.homeAdsData.getAdvDetailCircleAds() != null
                && UpdateUtils.homeAdsData.getAdvDetailCircleAds().size() != 0) {
            switchImageHandler.removeCallbacks(switchImageRunnable);
            switchImageHandler.removeCallbacksAndMessages(null);
            isSwitchImageThreadRunning = false;
        }
    }

    @Override
    public void onStart() {
        // Fetches fresh ad data on each start when online. Retrofit runs the call in the
        // background; a non-null body is parsed with Gson into the shared UpdateUtils.homeAdsData
        // and written to the cache file that checkAdsInLocal reads. A failed call, an exception
        // while parsing or a null parse result falls back to that cache, and offline starts go
        // straight to it.
        super.onStart();
        if (ConnectivityChangeReceiver.isConnected()) {
            ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
            Call<ResponseBody> call = apiService.getHomeAdsData(getPackageName());
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        // With no body, as Retrofit gives for an error status, nothing changes and
                        // the cache is not read.
                        if (response.body() != null) {
                            String jsonResponse = response.body().string();
                            UpdateUtils.homeAdsData = new Gson().fromJson(jsonResponse, HomeAdsData.class);
                            if (UpdateUtils.homeAdsData != null) {
                                arrangeHomeAdsData();
                                // The cache is written only after a non-null parse, so it holds
                                // the last response that parsed.
                                FileUtil.saveFileToSdCard(FileUtil.getHomeAdFile(StartScreen.this), jsonResponse);
                            } else {
                                llAdView.setVisibility(View.GONE);
                                checkAdsInLocal();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        checkAdsInLocal();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    try {
                        t.printStackTrace();
                    } catch (Exception e) {
                    }
                    checkAdsInLocal();
                }
            });
        } else {
            llAdView.setVisibility(View.GONE);
            checkAdsInLocal();
        }
    }

    /**
     * Reads the cached JSON line by line, joins the lines with newlines and parses the text into
     * UpdateUtils.homeAdsData. A missing cache file is logged and leaves homeAdsData as it was.
     */
    private void checkAdsInLocal() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(FileUtil.getHomeAdFile(StartScreen.this)));
            String line;
            StringBuilder stringBuilder = new StringBuilder();
            line = null;
            try {
                line = reader.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            }
            while (line != null) {
                stringBuilder.append(line).append("\n");
                try {
                    line = reader.readLine();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            UpdateUtils.homeAdsData = new Gson().fromJson(stringBuilder.toString(), HomeAdsData.class);
            if (UpdateUtils.homeAdsData != null) {
                arrangeHomeAdsData();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The reader is closed in finally whether or not parsing ran.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies the full-screen ad list to UpdateUtils.fullAdData only when it is non-empty, so new
     * data with an empty list keeps the earlier full ads; confirmStartAction and onBackPressed
     * test fullAdData for null.
     */
    private void arrangeHomeAdsData() {

        if (UpdateUtils.homeAdsData.getFullAdsSubList() != null
                && UpdateUtils.homeAdsData.getFullAdsSubList().size() != 0) {
            UpdateUtils.fullAdData = UpdateUtils.homeAdsData.getFullAdsSubList();
        }
    }

    /**
     * Builds a two-button dialog that names AdsConfig.versioncode; Update opens this app's package
     * through RequestUtils.selectRateUs, and both buttons dismiss the dialog. The shown flag is
     * set only after show, so if create throws, the flag stays false and the next resume tries
     * again.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(StartScreen.this);
        builder.setTitle("New Version " + AdsConfig.versioncode + " Available");
        builder.setMessage(getResources().getString(R.string.getUpdateData));
        builder.setPositiveButton("Update", (dialog, which) -> {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
            RequestUtils.selectRateUs(localActivity, getPackageName());
        });
        builder.setNegativeButton("No Thanks", (dialog, which) -> {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        });
        try {
            alertDialog = builder.create();
            runOnUiThread(() -> {
                if (alertDialog != null) {
                    alertDialog.show();
                    VersionData.isShownUpdateDialog = true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgAd:
                try {
                    // Opens the link of the ad whose icon showBlinkingAds put on imgAd, then
                    // advances the shared index so the next resume shows another. Example with
                    // three ads: index 2 becomes 3, which equals the size, and wraps to 0.
                    RequestUtils.selectRateUs(StartScreen.this, UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(AdsConfig.blinkAdsCountnew).getAppLink());
                    AdsConfig.blinkAdsCountnew++;
                    if (AdsConfig.blinkAdsCountnew == UpdateUtils.homeAdsData.getAdvDetailCircleAds().size()) {
                        AdsConfig.blinkAdsCountnew = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case R.id.llPromo:
                // Offline, a toast shows and nothing opens. Online, an empty ad list leads to the
                // more-apps page; otherwise the link opened is the one for the icon now shown, at
                // switchImagePosition.
                if (ConnectivityChangeReceiver.isConnected()) {
                    if (UpdateUtils.homeAdsData == null || UpdateUtils.homeAdsData.getAdvDetailCircleAds() == null
                            || UpdateUtils.homeAdsData.getAdvDetailCircleAds().size() == 0) {
                        RequestUtils.selectMoreApps(this);
                    } else {
                        RequestUtils.selectRateUs(StartScreen.this, UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(switchImagePosition).getAppLink());
                    }
                } else {
                    Toast.makeText(this, getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {

        // While the crop panel is open, back only closes it and the user stays on this screen.
        if (isCrop) {
            Crop_Activity.setVisibility(View.INVISIBLE);
            isCrop = false;
            return;
        } else {
            // When online and full ads exist, ExitAppDialog is shown instead of leaving; otherwise
            // the activity finishes in the normal way.
            if (ConnectivityChangeReceiver.isConnected() && UpdateUtils.fullAdData != null) {
                ExitAppDialog exitAppDialog = new ExitAppDialog(StartScreen.this);
                exitAppDialog.show();
            } else {
                super.onBackPressed();
            }
        }

        blank_screen.setVisibility(View.INVISIBLE);


    }

    /**
     * Opens the gallery to pick a picture.
     */
    public void openGallery(View view) {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setDataAndType(Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath()), "image/*");
        startActivityForResult(i, 20);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picks return here with code 20; code 100 below is the return from a full-screen ad
        // started in confirmStartAction, and it goes on to nextAct whatever its result code.
        if (requestCode == 20 && resultCode == RESULT_OK) {
            Uri image_uri = data.getData();
            if (image_uri == null) {
                Toast.makeText(StartScreen.this, "Image is empty select another one", Toast.LENGTH_SHORT).show();
                return;
            } else {
                Bitmap image = null;
                // Decodes the full picture through the content resolver; try-with-resources closes
                // the stream even when decoding fails.
                try (InputStream inputStream = getContentResolver().openInputStream(image_uri)) {
                    image = BitmapFactory.decodeStream(inputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A picture that cannot be opened or decoded is refused like an empty pick.
                if (image == null) {
                    Toast.makeText(StartScreen.this, "Image is empty select another one", Toast.LENGTH_SHORT).show();
                    return;
                }
                Crop_Activity.setVisibility(View.VISIBLE);
                isCrop = true;
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                // The crop area is the screen width by the screen height less 50 dp. Example: a
                // 1080 × 2340 screen at density 3 leaves 2340 − 150 = 2190 px of height.
                Bitmap finalCropbitmap = resizeImageToNewSize(image, displayMetrics.widthPixels, displayMetrics.heightPixels - (int) (50 * (getResources().getDisplayMetrics().density)));
                if (finalCropbitmap != null) {
                    // The view is sized to the scaled bitmap, so the crop box covers exactly the
                    // picture.
                    cropImageView.getLayoutParams().width = finalCropbitmap.getWidth();
                    cropImageView.getLayoutParams().height = finalCropbitmap.getHeight();
                    cropImageView.setImageBitmap(finalCropbitmap);
                    cropImageView.setAspectRatio(5, 5);
                }
            }
        }
        if (requestCode == 100) {
            nextAct();
        }
    }

    /**
     * Scales the bitmap to fit inside max_width × max_height and keeps its shape by applying the
     * smaller of the two scale factors to both sides; it can enlarge as well as shrink. Example:
     * 2000 × 1000 into 1080 × 2190 gives factors 0.54 and 2.19, so 0.54 is used and the result is
     * 1080 × 540. When the size already matches, the size stays the same.
     */
    public Bitmap resizeImageToNewSize(Bitmap bitmap, int max_width, int max_height) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float newWidth = max_width;
        float newHeight = max_height;
        if (height != max_height || width != max_width) {
            float scaleWidth = newWidth / width;
            float scaleHeight = newHeight / height;
            if (scaleWidth < scaleHeight) {
                scaleHeight = scaleWidth;
            } else {
                scaleWidth = scaleHeight;
            }
            newWidth = width * scaleWidth;
            newHeight = height * scaleHeight;
        }
        // The float sizes are truncated to whole pixels, so 1079.9 becomes 1079.
        return Bitmap.createScaledBitmap(bitmap, (int) newWidth, (int) newHeight, true);
    }

    // Method to save an bitmap to a file
    public Uri saveBitmap(Bitmap bitmap) {
        // Writes the bitmap as a lossless PNG to one fixed file in a folder on external storage,
        // so each save replaces the last; the quality value 100 has no effect on PNG. A null or
        // recycled bitmap skips all of this.
        if (bitmap != null && !bitmap.isRecycled()) {
            File dir = new File(Environment.getExternalStorageDirectory() + "/Temp_LightLeak");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File fileForImage = new File(dir, String.format("%s_%d.png", "LightLeak", 44));
            // An old file is deleted and created again empty before writing.
            if ((fileForImage.exists()) && (fileForImage.delete())) {
                try {
                    fileForImage.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            try (FileOutputStream out = new FileOutputStream(fileForImage)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                // nothing is registered or handed on when writing failed
                e.printStackTrace();
                return null;
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
            // Registers the file in the MediaStore images table with a title, the PNG type and its
            // path, so gallery apps can list it.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "imageapp");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.MediaColumns.DATA, fileForImage.getAbsolutePath());
            // savedImageUri is a file URI, which nextAct passes to BaseActivity as a string.
            savedImageUri = Uri.fromFile(fileForImage.getAbsoluteFile());
            // The row of the previous temporary file at this path is replaced, not repeated.
            getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA + "=?", new String[]{fileForImage.getAbsolutePath()});
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        }
        return savedImageUri;
    }

    /**
     * Runs pending finalizers and asks twice for garbage collection; the VM may ignore these
     * requests.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }


}
