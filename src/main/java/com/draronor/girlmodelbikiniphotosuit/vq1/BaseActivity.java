/*
 * Hosts a photo editor screen: it loads a picture from the "image_Uri" extra, scales it to fit the
 * display and lets the user lay a semi-transparent texture over it, with a seek bar setting the
 * overlay alpha. Which strip is visible holds the editor's state, and the done, cancel and back
 * handlers read it to decide whether to bake the overlay in, close a panel, save or ask to exit.
 * The filter button first passes through a rotation of interstitial ads, then writes a fixed
 * temporary PNG and opens FilterActivity with its Uri. A final save writes a numbered PNG,
 * registers it with MediaStore, puts its Uri in Glob.uri and opens StartScreen. A pulsing
 * promotional icon, refreshed in onResume from shared ad data, cycles through a list of app links.
 */
package com.draronor.girlmodelbikiniphotosuit.vq1;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.activity.FullScreenAdBasic;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.activity.FullScreenAdGradient;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.activity.FullScreenAdRoundRect;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.adsconfig.AdsConfig;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.receiver.ConnectivityChangeReceiver;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.utils.RequestUtils;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.utils.UpdateUtils;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Activity that is also its own click listener; the only view whose clicks come to onClick is the
 * ad icon, wired in streamAds.
 */
@SuppressLint("WrongConstant")
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The activity itself, kept so the anonymous listeners can decode resources and show toasts
     * without writing BaseActivity.this.
     */
    final Context context = this;
    RelativeLayout parentimagelayout;
    /**
     * OriginalImage is the full-size decode of the picture, and bitmap is its copy scaled to fit
     * the screen; every texture is scaled to bitmap's width and height so the overlay lines up
     * pixel for pixel with the shown picture.
     */
    Bitmap OriginalImage, bitmap;
    //getting the uri of the image from the user
    Uri userimage_path = null;
    /**
     * Uri of the last file written by saveBitmap or savefinalBitmap; both leave it null when
     * nothing was written, and callers test it to choose their toast.
     */
    Uri savedImageUri;
    //getting the image from the user for the purpose of any kind of filter application and saving it on the external storage device
    ImageView userimage;
    /**
     * Overlay view holding the chosen texture; its image alpha follows the seek bar.
     */
    ZoomableImageView textureimage;
    /**
     * bm is the texture scaled to the picture size and shown in textureimage; temp is the same
     * texture as decoded from resources before scaling. Both are replaced on each new choice.
     */
    Bitmap bm;
    Bitmap temp;
    /**
     * Size of the decoded original picture in pixels, stored in onCreate.
     */
    int height;
    int width;
    /**
     * Display size in pixels and its density, used to fit the picture on screen with room left for
     * the bars.
     */
    int screen_height;
    int screen_width;
    float density;
    /**
     * Row of main feature buttons. When it is visible no panel is open, and the done handlers take
     * that as the cue to save the final picture.
     */
    LinearLayout featurebuttons;
    Button filters;

    Button textures;

    Button bookey;

    /**
     * Strips of choices. The handlers here open at most one at a time, and whichever is visible
     * decides what cancel, back and done do.
     */
    HorizontalScrollView texturescrollview;
    HorizontalScrollView filterscrollview;

    HorizontalScrollView bookeyscrollview;

    /**
     * Sets the overlay alpha; the texture and bookey buttons start it at 190.
     */
    SeekBar textureseekbar;
    RelativeLayout cancellayout;
    RelativeLayout donelayout;

    ImageButton cancelbutton;
    ImageButton back;
    ImageButton donebutton;
    /**
     * Dialog shown while the final save runs; set by the done handlers and dismissed after the
     * delayed save.
     */
    ProgressDialog progressDialog;

    /**
     * Container and image of the pulsing promotional icon; found in streamAds and shown or hidden
     * in onResume.
     */
    private RelativeLayout llAdView;
    private ImageView imgAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN is added again on the next line for every version, so the older-API
        // branch sets the same flag either way.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_base);

        parentimagelayout = findViewById(R.id.parentimagelayout);

        featurebuttons = findViewById(R.id.featurebuttons);
        userimage = findViewById(R.id.userimage);
        textureimage = findViewById(R.id.textureimage);

        filters = findViewById(R.id.filters);

        textures = findViewById(R.id.textures);
        bookey = findViewById(R.id.bookey);

        texturescrollview = findViewById(R.id.texturescrollview);
        filterscrollview = findViewById(R.id.filterscrollview);

        bookeyscrollview = findViewById(R.id.bookeyscrollview);
        textureseekbar = findViewById(R.id.textureseekbar);
        cancellayout = findViewById(R.id.cancellayout);
        donelayout = findViewById(R.id.donelayout);
        cancelbutton = findViewById(R.id.cancelbutton);
        back = findViewById(R.id.btnBack);
        donebutton = findViewById(R.id.donebutton);
        // The caller must pass the picture as a Uri string under "image_Uri". It is read through
        // the content resolver, which opens content, file and resource Uris alike.
        userimage_path = Uri.parse(getIntent().getStringExtra("image_Uri"));
        //getting the height and width of the user image
        try (InputStream in = getContentResolver().openInputStream(userimage_path)) {
            // decodeStream returns null when the data is not a decodable image, and the check
            // below handles that the same way as a failure to open.
            OriginalImage = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A picture that cannot be opened or decoded closes the editor; everything below
        // assumes a decoded bitmap.
        if (OriginalImage == null) {
            Toast.makeText(this, "Image is empty select another one", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        height = OriginalImage.getHeight();
        width = OriginalImage.getWidth();
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        screen_width = displaymetrics.widthPixels;
        screen_height = displaymetrics.heightPixels;
        density = getResources().getDisplayMetrics().density;
        // The picture fits the screen less 100 dp for the bars. For example, a 1920 px tall screen
        // at density 3 gives 1920 - 300 = 1620 px.
        bitmap = resizeImageToNewSize(OriginalImage, screen_width, screen_height - (int) (100 * density));
        userimage.setImageBitmap(bitmap);
        // The image container is sized exactly to the scaled picture and centered, so the overlay
        // and the texture capture cover only the picture and not the empty screen around it.
        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        lparams.addRule(RelativeLayout.CENTER_IN_PARENT);
        parentimagelayout.setLayoutParams(lparams);

        // Starts the endless zoom animation on the ad icon; onResume decides later whether the
        // icon is visible.
        streamAds();

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        filters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Filters go through the ad rotation first. The temporary save and the
                // FilterActivity launch happen only from the ad callbacks or from the fallback
                // paths in confirmStartAction.
                confirmStartAction();
            }
        });
        textures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the texture panel: its strip, the seek bar and the overlay show and the
                // feature row hides, which is the state the done and cancel handlers look for.
                texturescrollview.setVisibility(View.VISIBLE);
                textureseekbar.setVisibility(View.VISIBLE);
                textureimage.setVisibility(View.VISIBLE);
                featurebuttons.setVisibility(View.INVISIBLE);
                // The default texture is image_11. The overlay starts at alpha 190 of 255, about
                // 75% opaque, and the seek bar is set to match.
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_11);
                // Scaled without filtering to exactly the picture's size, so a texture with
                // another aspect ratio is stretched.
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                textureseekbar.setProgress(190);
                textureimage.setImageAlpha(190);
                // Asks the runtime to collect after the new bitmaps replace the old ones, so the
                // previous texture bitmaps can be reclaimed.
                freeMemory();
            }
        });
        bookey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the texture button, but opens the bookey strip with img_1 as the default
                // overlay; both panels share one seek bar and one overlay view.
                bookeyscrollview.setVisibility(View.VISIBLE);
                textureseekbar.setVisibility(View.VISIBLE);
                textureimage.setVisibility(View.VISIBLE);
                featurebuttons.setVisibility(View.INVISIBLE);
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_1);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                textureseekbar.setProgress(190);
                textureimage.setImageAlpha(190);
                freeMemory();
            }
        });
        textureseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Reads the bar's current progress rather than the argument, which is the same
                // value here. setImageAlpha works on 0 to 255, so the bar position maps directly
                // to opacity.
                textureimage.setImageAlpha(textureseekbar.getProgress());
            }
        });
        cancellayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Closes whichever panel is open, checking filter, texture and bookey in that
                // order. The texture panels also hide the overlay, which drops the texture that
                // was not applied. With no panel open it asks whether to leave.
                if (filterscrollview.getVisibility() == View.VISIBLE) {
                    filterscrollview.setVisibility(View.INVISIBLE);
                    featurebuttons.setVisibility(View.VISIBLE);
                } else if (texturescrollview.getVisibility() == View.VISIBLE) {
                    texturescrollview.setVisibility(View.INVISIBLE);
                    textureseekbar.setVisibility(View.INVISIBLE);
                    textureimage.setVisibility(View.INVISIBLE);
                    featurebuttons.setVisibility(View.VISIBLE);
                } else if (bookeyscrollview.getVisibility() == View.VISIBLE) {
                    bookeyscrollview.setVisibility(View.INVISIBLE);
                    textureseekbar.setVisibility(View.INVISIBLE);
                    textureimage.setVisibility(View.INVISIBLE);
                    featurebuttons.setVisibility(View.VISIBLE);
                } else {
                    showdialogbox();
                }
            }
        });

        cancelbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same logic as the cancel layout handler and onBackPressed; a change to how
                // panels close has to be made in all three.
                if (filterscrollview.getVisibility() == View.VISIBLE) {
                    filterscrollview.setVisibility(View.INVISIBLE);
                    featurebuttons.setVisibility(View.VISIBLE);
                } else if (texturescrollview.getVisibility() == View.VISIBLE) {
                    texturescrollview.setVisibility(View.INVISIBLE);
                    textureseekbar.setVisibility(View.INVISIBLE);
                    textureimage.setVisibility(View.INVISIBLE);
                    featurebuttons.setVisibility(View.VISIBLE);
                } else if (bookeyscrollview.getVisibility() == View.VISIBLE) {
                    bookeyscrollview.setVisibility(View.INVISIBLE);
                    textureseekbar.setVisibility(View.INVISIBLE);
                    textureimage.setVisibility(View.INVISIBLE);
                    featurebuttons.setVisibility(View.VISIBLE);
                } else {
                    showdialogbox();
                }
            }
        });
        donelayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a texture panel open, done bakes the overlay in: the image container is
                // captured at the overlay's current alpha, the capture becomes userimage's new
                // picture, and then the panel closes.
                if (texturescrollview.getVisibility() == View.VISIBLE) {
                    try {
                        userimage.setImageBitmap(getScreenShotofTexture());
                        textureimage.setVisibility(View.INVISIBLE);
                        texturescrollview.setVisibility(View.INVISIBLE);
                        textureseekbar.setVisibility(View.INVISIBLE);
                        featurebuttons.setVisibility(View.VISIBLE);

                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    }
                } else if (bookeyscrollview.getVisibility() == View.VISIBLE) {
                    try {
                        userimage.setImageBitmap(getScreenShotofTexture());
                        textureimage.setVisibility(View.INVISIBLE);
                        bookeyscrollview.setVisibility(View.INVISIBLE);
                        textureseekbar.setVisibility(View.INVISIBLE);
                        featurebuttons.setVisibility(View.VISIBLE);

                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    }
                } else if (featurebuttons.getVisibility() == View.VISIBLE) {
                    try {
                        // ProgressDialog.show returns a dialog that is already showing; the
                        // delayed runnable dismisses it.
                        progressDialog = ProgressDialog.show(BaseActivity.this, "Please Wait", "Image is saving");
                        // The same folder that saveBitmap writes the temporary filter file into.
                        File destDir = new File(Environment.getExternalStorageDirectory() + "/Temp_LightLeak");

                        if (destDir.isDirectory()) {
                            try {
                                // Only the listed entries are deleted one by one. File.delete
                                // returns false for a folder that still has entries, so the folder
                                // stays if anything is left in it.
                                String[] children = destDir.list();
                                for (String aChildren : children) {
                                    try {
                                        new File(destDir, aChildren).delete();
                                    } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        e.printStackTrace();
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (Resources.NotFoundException e) {
                                        e.printStackTrace();
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                    } catch (StackOverflowError e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The directory is now empty so delete it
                                destDir.delete();
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            } catch (ArrayIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            } catch (Resources.NotFoundException e) {
                                e.printStackTrace();
                            } catch (NullPointerException e) {
                                e.printStackTrace();
                            } catch (StackOverflowError e) {
                                e.printStackTrace();
                            }
                        }
                        // The save runs 1000 ms later on the thread that created the Handler, here
                        // the UI thread, so the view capture happens there while the progress
                        // dialog is up.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // savefinalBitmap clears savedImageUri first, so the toast and
                                // Glob.uri reflect this save only; Glob.uri is null when the save
                                // failed.
                                savefinalBitmap(getScreenShot());
                                Toast.makeText(context, savedImageUri != null ? "image saved successfully !" : "image not saved", Toast.LENGTH_SHORT).show();
                                // StartScreen is started on top of the editor, and this path does
                                // not finish the editor.
                                Intent intent = new Intent(BaseActivity.this, StartScreen.class);
                                Glob.uri = savedImageUri;
                                startActivity(intent);
                                progressDialog.dismiss();
                            }
                        }, 1000);

                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (StackOverflowError e) {
                        e.printStackTrace();
                    }

                }
            }
        });
        // Same panel logic as donelayout, but only OutOfMemoryError is caught, and the save waits
        // for the interstitial ad.
        donebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (texturescrollview.getVisibility() == View.VISIBLE) {
                    try {
                        userimage.setImageBitmap(getScreenShotofTexture());
                        textureimage.setVisibility(View.INVISIBLE);
                        texturescrollview.setVisibility(View.INVISIBLE);
                        textureseekbar.setVisibility(View.INVISIBLE);
                        featurebuttons.setVisibility(View.VISIBLE);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                } else if (bookeyscrollview.getVisibility() == View.VISIBLE) {
                    try {
                        userimage.setImageBitmap(getScreenShotofTexture());
                        textureimage.setVisibility(View.INVISIBLE);
                        bookeyscrollview.setVisibility(View.INVISIBLE);
                        textureseekbar.setVisibility(View.INVISIBLE);
                        featurebuttons.setVisibility(View.VISIBLE);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                } else if (featurebuttons.getVisibility() == View.VISIBLE) {
                    try {
                        progressDialog = ProgressDialog.show(BaseActivity.this, "Please Wait", "Image is saving");
                        File destDir = new File(Environment.getExternalStorageDirectory() + "/Temp_LightLeak");

                        if (destDir.isDirectory()) {
                            try {
                                String[] children = destDir.list();
                                for (String aChildren : children) {
                                    try {
                                        new File(destDir, aChildren).delete();
                                    } catch (OutOfMemoryError e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The directory is now empty so delete it
                                destDir.delete();
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }

                        // The save is deferred until the interstitial closes or fails to load.
                        // Either callback waits 1000 ms, saves, sets Glob.uri, opens StartScreen
                        // and finishes this activity.
                        AdsConfig.setAdmobInterstitial(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        savefinalBitmap(getScreenShot());
                                        Toast.makeText(context, savedImageUri != null ? "image saved successfully !" : "image not saved", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(BaseActivity.this, StartScreen.class);
                                        Glob.uri = savedImageUri;
                                        startActivity(intent);
                                        progressDialog.dismiss();
                                        // This path finishes the editor, so backing out of
                                        // StartScreen does not return here.
                                        finish();
                                    }
                                }, 1000);
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        savefinalBitmap(getScreenShot());
                                        Toast.makeText(context, savedImageUri != null ? "image saved successfully !" : "image not saved", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(BaseActivity.this, StartScreen.class);
                                        Glob.uri = savedImageUri;
                                        startActivity(intent);
                                        progressDialog.dismiss();
                                        finish();
                                    }
                                }, 1000);
                            }

                        });

                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    private void streamAds() {
        // The two animations start each other when they end: zoom in, then zoom out, then zoom in
        // again, with no stop condition here, so the icon keeps pulsing.
        Animation anim_zoomout_img_animation = AnimationUtils.loadAnimation(this, R.anim.zoom_out_img_animation);
        final Animation anim_zoomin_img_animation = AnimationUtils.loadAnimation(this, R.anim.zoom_in_img_animation);

        llAdView = findViewById(R.id.llAdView);
        imgAd = findViewById(R.id.imgAd);
        // Clicks on the icon go to this activity's onClick.
        imgAd.setOnClickListener(this);
        llAdView.startAnimation(anim_zoomin_img_animation);

        anim_zoomin_img_animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llAdView.startAnimation(anim_zoomout_img_animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        anim_zoomout_img_animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                llAdView.startAnimation(anim_zoomin_img_animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Advances to the next circle ad before showing it, wrapping to 0 at or past the list size, so
     * the index stays within 0 to size - 1 even after the list shrinks. Callers must check
     * that the list is non-empty first.
     */
    private void showBlinkingAds() {
        AdsConfig.blinkAdsCountnew++;
        // For example, with three ads and the index at 2, the increment gives 3, which wraps to 0.
        if (AdsConfig.blinkAdsCountnew >= UpdateUtils.homeAdsData.getAdvDetailCircleAds().size()) {
            AdsConfig.blinkAdsCountnew = 0;
        }

        llAdView.setVisibility(View.VISIBLE);

        // The icon address is the ad's icon name added to a fixed base. Glide loads it with the
        // application context, so the request is tied to the application's lifecycle and not this
        // activity's.
        String iconUrl = "http://ads.appvendor.example/" + (UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(AdsConfig.blinkAdsCountnew)).getAppIcon();
        Glide.with(getApplicationContext()).load(iconUrl).into(imgAd);
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // The icon shows only when the device is connected and the shared ad list exists and
            // is non-empty, which also meets showBlinkingAds' precondition. Each resume moves on
            // to the next ad. Any exception is swallowed and leaves the icon as it was.
            if ((ConnectivityChangeReceiver.isConnected())) {
                if (UpdateUtils.homeAdsData != null && UpdateUtils.homeAdsData.getAdvDetailCircleAds() != null
                        && (UpdateUtils.homeAdsData.getAdvDetailCircleAds().size() > 0)) {
                    showBlinkingAds();
                } else
                    llAdView.setVisibility(View.GONE);
            } else
                llAdView.setVisibility(View.GONE);
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgAd:
                try {
                    // Opens the link of the ad whose icon is shown, then advances the shared
                    // index. Here it wraps only on exact equality with the size, and the icon is
                    // not reloaded until the next onResume.
                    RequestUtils.selectRateUs(BaseActivity.this, UpdateUtils.homeAdsData.getAdvDetailCircleAds().get(AdsConfig.blinkAdsCountnew).getAppLink());
                    AdsConfig.blinkAdsCountnew++;
                    if (AdsConfig.blinkAdsCountnew == UpdateUtils.homeAdsData.getAdvDetailCircleAds().size()) {
                        AdsConfig.blinkAdsCountnew = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Maps the tapped tile's id to its drawable: bg_one to bg_sixteen pick image_1 to image_16,
     * and bookey1 to bookey36 pick img_1 to img_36. Each case frees memory, decodes the drawable,
     * scales it to bitmap's size and sets it on the overlay. The alpha is left at the seek bar's
     * value.
     */
    public void setBackgroundImage(View view) {
        switch (view.getId()) {
            case R.id.bg_one:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_1);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bg_two:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_2);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bg_three:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_3);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bg_four:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_4);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bg_five:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_5);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bg_six:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_6);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bg_seven:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_7);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bg_eight:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_8);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bg_nine:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_9);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bg_ten:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_10);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bg_eleven:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_11);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bg_twelve:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_12);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bg_thirteen:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_13);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bg_forteen:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_14);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bg_fifteen:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_15);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bg_sixteen:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_16);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            // Bookey tiles use the img_ drawables, one per tile number.
            case R.id.bookey1:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_1);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey2:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_2);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey3:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_3);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey4:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_4);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey5:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_5);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey6:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_6);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey7:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_7);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey8:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_8);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey9:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_9);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey10:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_10);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey11:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_11);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey12:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_12);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey13:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_13);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey14:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_14);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey15:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_15);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey16:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_16);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey17:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_17);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey18:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_18);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey19:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_19);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey20:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_20);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey21:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_21);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey22:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_22);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey23:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_23);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey24:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_24);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey25:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_25);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey26:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_26);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey27:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_27);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey28:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_28);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey29:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_29);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;

            case R.id.bookey30:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_30);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey31:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_31);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey32:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_32);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey33:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_33);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey34:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_34);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey35:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_35);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            case R.id.bookey36:
                freeMemory();
                temp = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_36);
                bm = Bitmap.createScaledBitmap(temp, bitmap.getWidth(), bitmap.getHeight(), false);
                textureimage.setImageBitmap(bm);
                break;
            // Ids not listed leave the current overlay unchanged.
            default:
                break;
        }
    }

    /**
     * Back closes the open panel before anything else, so the exit dialog appears only from the
     * main feature row.
     */
    @Override
    public void onBackPressed() {
        //checking the feature that is opened and set its visibility to invisible
        if (filterscrollview.getVisibility() == View.VISIBLE) {
            filterscrollview.setVisibility(View.INVISIBLE);
            featurebuttons.setVisibility(View.VISIBLE);
        } else if (texturescrollview.getVisibility() == View.VISIBLE) {
            texturescrollview.setVisibility(View.INVISIBLE);
            textureseekbar.setVisibility(View.INVISIBLE);
            textureimage.setVisibility(View.INVISIBLE);
            featurebuttons.setVisibility(View.VISIBLE);
        } else if (bookeyscrollview.getVisibility() == View.VISIBLE) {
            bookeyscrollview.setVisibility(View.INVISIBLE);
            textureseekbar.setVisibility(View.INVISIBLE);
            textureimage.setVisibility(View.INVISIBLE);
            featurebuttons.setVisibility(View.VISIBLE);
        } else {
            showdialogbox();
        }
    }

    /**
     * Asks before leaving. On YES the temporary filter folder is emptied and removed and the
     * activity finishes; NO only closes the dialog. The folder of final saves is not touched.
     */
    public void showdialogbox() {
        AlertDialog.Builder exitdialog = new AlertDialog.Builder(
                this);
        exitdialog.setTitle("Do you want to exit");
        exitdialog.setIcon(R.drawable.cancel);
        exitdialog
                .setMessage("You will loose the current Process.\nClick Yes to go back else click No");
        exitdialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Same clean-up as the save paths. A failure on one file is logged and the
                        // loop goes on to the next.
                        File destDir = new File(Environment.getExternalStorageDirectory() + "/Temp_LightLeak");
                        if (destDir.isDirectory()) {

                            try {
                                String[] children = destDir.list();
                                for (String aChildren : children) {
                                    try {
                                        new File(destDir, aChildren).delete();
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }
                                }

                                // The directory is now empty so delete it
                                destDir.delete();
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                        finish();
                    }
                });
        exitdialog.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        exitdialog.show();
    }

    /**
     * Runs pending finalizers and requests garbage collection twice. These are only requests, so
     * memory may not yet be freed when the next bitmap is decoded.
     */
    public void freeMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    /**
     * Writes the current view of userimage to the fixed temporary file first. savedImageUri must
     * be set before it is put into the intent; where the write failed, the editor stays open.
     */
    public void saveImageFilter() {
        saveBitmap(getScreenShot());
        if (savedImageUri == null) {
            Toast.makeText(this, "image not saved", Toast.LENGTH_SHORT).show();
            return;
        }
        // FilterActivity receives the temporary file's Uri as a string under the same "image_Uri"
        // key that this activity reads.
        Intent i = new Intent(this, FilterActivity.class);
        i.putExtra("image_Uri", savedImageUri.toString());
        startActivity(i);
    }

    /**
     * Captures userimage as shown. The copy of the drawing cache only supplies the size; the view
     * is then drawn into a new ARGB_8888 bitmap of that size, and that bitmap is returned.
     */
    public Bitmap getScreenShot() {
        View v1 = findViewById(R.id.userimage);
        v1.setDrawingCacheEnabled(true);
        // The cache bitmap belongs to the view and is released when caching is turned off on the
        // next line, so it is copied first.
        Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
        v1.setDrawingCacheEnabled(false);
        Bitmap b = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        v1.draw(new Canvas(b));
        return b;
    }

    /**
     * Chooses the interstitial type with the shared rotation counter fbqctst: 0 uses the preloaded
     * interstitial, 1 one of the in-app full-screen ad screens, 2 the automatic interstitial, and
     * any other value skips the ad. The save task is then started from an ad callback, from
     * onActivityResult or directly.
     */
    private void confirmStartAction() {
        if (ConnectivityChangeReceiver.isConnected()) {
            switch (AdsConfig.fbqctst) {
                case 0:
                    // An interstitial that is not loaded yet is skipped rather than waited for.
                    if (AdsConfig.mFBInterstitialAd.isAdLoaded()) {
                        // The listener acts only on dismissal and on errors; both start the save
                        // task.
                        AdsConfig.setFbInterstitial(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                                new AsyncTaskRunnerSavetoFilter().execute("5");
                            }

                            @Override
                            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                                new AsyncTaskRunnerSavetoFilter().execute("5");
                            }

                            @Override
                            public void onAdLoaded(com.facebook.ads.Ad ad) {

                            }

                            @Override
                            public void onAdClicked(com.facebook.ads.Ad ad) {

                            }

                            @Override
                            public void onLoggingImpression(com.facebook.ads.Ad ad) {

                            }

                            @Override
                            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                            }
                        });
                    } else {
                        new AsyncTaskRunnerSavetoFilter().execute("5");
                    }
                    break;
                case 1:
                    if (UpdateUtils.fullAdData != null) {
                        // fullqctAdCount cycles through three screens: 1 basic, 2 gradient, 3
                        // round rect. At 3 it is set to 0, and the increment below makes it 1, so
                        // the next call shows the basic screen again.
                        if (AdsConfig.fullqctAdCount == 1) {
                            Intent i = new Intent(BaseActivity.this, FullScreenAdBasic.class);
                            i.putExtra("resultCode", 200);
                            // Request code 200 brings control back to onActivityResult, which
                            // starts the save task.
                            startActivityForResult(i, 200);
                        } else if (AdsConfig.fullqctAdCount == 2) {
                            Intent i = new Intent(BaseActivity.this, FullScreenAdGradient.class);
                            i.putExtra("resultCode", 200);
                            startActivityForResult(i, 200);
                        } else if (AdsConfig.fullqctAdCount == 3) {
                            AdsConfig.fullqctAdCount = 0;
                            Intent i = new Intent(BaseActivity.this, FullScreenAdRoundRect.class);
                            i.putExtra("resultCode", 200);
                            startActivityForResult(i, 200);
                        }
                        AdsConfig.fullqctAdCount++;
                    } else {
                        // Without the shared full-screen ad data the save starts at once, and
                        // fullqctAdCount is left as it was.
                        new AsyncTaskRunnerSavetoFilter().execute("5");
                    }
                    break;
                case 2:
                    // Both dismissal and failure to display start the save task.
                    AdsConfig.setStartAppInterstitialAds(BaseActivity.this, StartAppAd.AdMode.AUTOMATIC, new AdDisplayListener() {

                        @Override
                        public void adHidden(Ad ad) {
                            new AsyncTaskRunnerSavetoFilter().execute("5");
                        }

                        @Override
                        public void adDisplayed(Ad ad) {

                        }

                        @Override
                        public void adClicked(Ad ad) {
                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                            new AsyncTaskRunnerSavetoFilter().execute("5");
                        }

                    });
                    break;
                default:
                    new AsyncTaskRunnerSavetoFilter().execute("5");
                    break;
            }
            // Advanced on every connected call, whichever branch ran, so ad types rotate 0, 1, 2,
            // 0; a value of 2 becomes 3 and wraps to 0.
            AdsConfig.fbqctst++;
            if (AdsConfig.fbqctst > 2) {
                AdsConfig.fbqctst = 0;
            }
        } else {
            // Offline, no ad is tried and the rotation counter is not advanced.
            new AsyncTaskRunnerSavetoFilter().execute("5");
        }
    }

    /**
     * Waits the given number of seconds on a background thread, then runs saveImageFilter on the
     * UI thread, with its own progress dialog shown from start to end. Callers pass "5", so the
     * wait is 5 × 1000 = 5000 ms.
     */
    @SuppressLint("StaticFieldLeak")
    private class AsyncTaskRunnerSavetoFilter extends AsyncTask<String, String, String> {

        private String resp;
        /**
         * This task's own dialog, separate from the activity's field of the same name.
         */
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Sleeping..."); // Calls onProgressUpdate()
            try {
                // A non-numeric argument throws NumberFormatException, which is caught below; the
                // wait is skipped but saveImageFilter still runs.
                int time = Integer.parseInt(params[0]) * 1000;

                Thread.sleep(time);
                resp = "Slept for " + params[0] + " seconds";
            } catch (InterruptedException e) {
                e.printStackTrace();
                resp = e.getMessage();
            } catch (Exception e) {
                e.printStackTrace();
                resp = e.getMessage();
            }
            // saveImageFilter captures a view and starts an activity, so it is posted to the UI
            // thread rather than run on the background thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // UI Stuff
                    saveImageFilter();
                }
            });

            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground returns, and dismisses the dialog from
            // onPreExecute however the wait ended.
            progressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the background wait starts; each task instance shows a
            // dialog of its own.
            progressDialog = ProgressDialog.show(BaseActivity.this, "Please wait", "Image is getting processed");
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the full-screen ad screens goes on to the filter save, whatever the
        // result code; other request codes are ignored.
        if (requestCode == 200) {
            new AsyncTaskRunnerSavetoFilter().execute("5");
        }
    }

    //saves the final edited image to external storage and registers it in the media store;
    //savedImageUri stays null when nothing was saved
    public void savefinalBitmap(Bitmap newbitmap) {
        savedImageUri = null;
        // Only the errors and exceptions listed at the end are caught. Any other, such as a
        // SecurityException from the content resolver, reaches the caller.
        try {
            if (newbitmap == null || newbitmap.isRecycled()) {
                return;
            }

            // Final pictures go to a LightLeak folder at the external storage root. mkdirs creates
            // any missing parents, and its result is not checked, so a folder that could not be
            // made shows up as a write failure below.
            File path = new File(Environment.getExternalStorageDirectory() + "/LightLeak");
            if (!path.exists()) {
                path.mkdirs();
            }
            Random generator = new Random();

            // The file name suffix starts at a random number from 0 to 999, for example
            // photoapp_417.png, and counts up past names already taken, so no saved photo is replaced.
            int n = 1000;//generate a random no. using random function

            n = generator.nextInt(n);


            File output = new File(path, String.format("%s_%d.png", "photoapp", n));
            // If photoapp_417.png and photoapp_418.png both exist, the loop stops at 419; the
            // number can go past 999.
            while (output.exists()) {
                output = new File(path, String.format("%s_%d.png", "photoapp", ++n));
            }
            if (output.exists()) {
                if (output.delete()) {
                    // file successfully deleted
                    try {
                        output.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            FileOutputStream fos = null;

            try {
                fos = new FileOutputStream(output);
                // PNG is lossless, so the quality argument of 100 has no effect.
                newbitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            } catch (Exception e) {
                // Nothing was saved: no MediaStore entry, and savedImageUri stays null.
                e.printStackTrace();
                return;
            } finally {
                if (fos != null) {
                    try {
                        // Closed in finally so the stream is released after success and after
                        // error; a failure to close is only logged.
                        fos.close();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

            }
            // The DATA column carries the file's absolute path, next to the title and the MIME
            // type.
            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "photoapp");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.DATA, output.getAbsolutePath());
            // savedImageUri is a file Uri of the written PNG, not the Uri of the MediaStore row,
            // which insert returns but which is not kept.
            savedImageUri = Uri.fromFile(output.getAbsoluteFile());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (StackOverflowError e) {
            e.printStackTrace();
        }
    }

    /**
     * Same capture as getScreenShot, but of parentimagelayout, the container sized to the scaled
     * picture in onCreate. The result has that size and holds everything drawn inside the
     * container.
     */
    public Bitmap getScreenShotofTexture() {
        View v1 = findViewById(R.id.parentimagelayout);
        v1.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
        v1.setDrawingCacheEnabled(false);
        Bitmap b = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        v1.draw(new Canvas(b));
        return b;
    }

    /**
     * Writes the filter input to one fixed file in Temp_LightLeak and replaces it on each run. The
     * final save and the exit dialog remove the folder again.
     */
    public void saveBitmap(Bitmap newbitmap) {
        if (newbitmap == null || newbitmap.isRecycled()) {
            return;
        }
        File destDir = new File(Environment.getExternalStorageDirectory() + "/Temp_LightLeak");
        if (!destDir.exists()) {
            destDir.mkdirs();
        }

        // The fixed number makes every filter run reuse the same path, LightLeak_44.png.
        File output = new File(destDir, String.format("%s_%d.png", "LightLeak", 44));
        // An existing file is deleted and recreated empty before the stream writes the new
        // picture.
        if (output.exists()) {
            if (output.delete()) {
                // file successfully deleted
                try {
                    output.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(output);
            newbitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

        } catch (Exception e) {
            // Nothing was written: no MediaStore entry, and savedImageUri is null.
            e.printStackTrace();
            savedImageUri = null;
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        }
        // Registered with the same title and MIME type as the final saves.
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.Media.TITLE, "photoapp");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATA, output.getAbsolutePath());
        savedImageUri = Uri.fromFile(output.getAbsoluteFile());
        // The row of the previous temporary file at this path is replaced, not repeated.
        getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[]{output.getAbsolutePath()});
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Scales to the largest size that fits both bounds while keeping the aspect ratio: the smaller
     * of the two ratios wins. A 4000 x 3000 photo in 1080 x 1620 gives ratios 0.27 and 0.54, so
     * 0.27 is used and the result is 1080 x 810. A photo exactly the size of the bounds keeps it.
     */
    public Bitmap resizeImageToNewSize(Bitmap unscaledBitmap, int screenWidth, int screenHeight) {
        int photoWidth = unscaledBitmap.getWidth();
        int photoHeight = unscaledBitmap.getHeight();
        float widthfactor = screenWidth;
        float heightfactor = screenHeight;
        float finalWidth = 0;
        float finalHeight = 0;
        // Small photos are scaled up as well: a 500 x 500 photo in 1080 x 1620 uses the ratio 2.16
        // and becomes 1080 x 1080.
        if ((photoHeight != screenHeight) || (photoWidth != screenWidth)) {
            widthfactor = screenWidth / (float) photoWidth;
            heightfactor = screenHeight / (float) photoHeight;
            if (widthfactor < heightfactor) {
                finalWidth = widthfactor * photoWidth;
                finalHeight = widthfactor * photoHeight;
            } else {
                finalWidth = heightfactor * photoWidth;
                finalHeight = heightfactor * photoHeight;
            }
        } else {
            finalWidth = widthfactor;
            finalHeight = heightfactor;
        }
        // The casts truncate, so a side can come out a pixel short when the float product falls
        // just under a whole number. A zero or negative bound gives a size of zero, and
        // createScaledBitmap throws for that.
        return Bitmap.createScaledBitmap(unscaledBitmap, (int) finalWidth, (int) finalHeight, true);
    }

    /**
     * Releases nothing beyond what the base class does; the bitmaps are left to the garbage
     * collector.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
