package com.draronor.girlmodelbikiniphotosuit.vq1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.adsconfig.AdsConfig;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.rest.model.VersionData;
import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.utils.UpdateUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs the app as a user would, from StartScreen; the app's static ad state starts fresh each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /** The rows the app adds to the media store. */
    MediaStoreRows mediaStore = new MediaStoreRows();

    @Before
    public void freshApp() {
        // Registered before any activity starts, so the app's media-store inserts land in
        // mediaStore.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
        // The ad views pulse forever; frames come only as the clock moves, not on every idle.
        ShadowChoreographer.setPaused(true);
        // These statics keep their values from one test to the next unless reset here. The values
        // match the field initialisers.
        AdsConfig.fbqctst = 0;
        AdsConfig.amqctst = 0;
        AdsConfig.blinkAdsCountnew = 0;
        AdsConfig.fullqctAdCount = 1;
        AdsConfig.isfirsttime = true;
        AdsConfig.isUpdateAvailable = false;
        // Cleared so each test loads its ads again.
        UpdateUtils.homeAdsData = null;
        UpdateUtils.fullAdData = null;
        VersionData.isShownUpdateDialog = false;
    }

    /**
     * Moves the main looper's clock forward by millis and runs whatever falls due.
     */
    static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    static StartScreen startApp() {
        StartScreen home = Robolectric.buildActivity(StartScreen.class).setup().get();
        idle(100);
        return home;
    }

    /** Starts the activity that {@code from} asked for last, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails when a different activity was started. A null intent, when nothing was started,
        // throws instead.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The intent is passed on so its extras reach the new activity.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle(100);
        return activity;
    }

    /** A gallery picture: a PNG of one colour. */
    static Uri picture(int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Same file name on every call, so a later picture replaces an earlier one.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Picks a picture on the home screen: the gallery answers request 20 with it. */
    static void pick(StartScreen home, Uri picture) {
        home.findViewById(R.id.startButton).performClick();
        Intent gallery = shadowOf(home).getNextStartedActivityForResult().intent;
        // Delivers the result as the gallery would, with the picture in the data URI.
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
        idle(100);
    }

    /** From the home screen: pick a picture, crop it with Done and open the editor. */
    static BaseActivity openEditor(int color) throws Exception {
        StartScreen home = startApp();
        pick(home, picture(400, 300, color));
        home.findViewById(R.id.done).performClick();
        return next(home, BaseActivity.class);
    }

    static File externalFile(String path) {
        // Relative to the external storage root, where FilterActivity saves into LightLeak.
        return new File(android.os.Environment.getExternalStorageDirectory(), path);
    }


    /**
     * The device's media store as an app that targets SDK 28 sees it: such an app may still name
     * a row's file (_data), which Robolectric's own media store refuses as SDK 35 does for newer apps.
     */
    static class MediaStoreRows extends ContentProvider {
        /**
         * Rows in insert order.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // Ids count from 1: the first insert returns .../1.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The app sees no cursor from any query.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
