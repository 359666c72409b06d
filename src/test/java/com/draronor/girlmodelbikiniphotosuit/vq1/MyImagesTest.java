/*
 * Robolectric tests, using native graphics, of the screen that lists saved pictures, its preview
 * screen and its banner. The saved helper writes one-colour red PNGs into the LightLeak folder
 * before the screen is opened through the home screen's myfile button. The tests then check the
 * list's rows, the thumbnails' sizes and colour, the path handed to the preview, and the banner's
 * lifecycle online and offline.
 */
package com.draronor.girlmodelbikiniphotosuit.vq1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.startapp.android.publish.ads.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** Native graphics: thumbnails and the preview are decoded from the saved files' real pixels. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyImagesTest extends AppTestBase {

    /** A picture the editor saved: a one-colour PNG in LightLeak/. */
    static File saved(String name, int width, int height) throws Exception {
        File file = externalFile("LightLeak/" + name);
        // Creates LightLeak if needed, since a test that calls this first has no folder yet.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so every decoded pixel is exactly red and the quality argument has
            // no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static MyImagesActivity openMyFiles() {
        StartScreen home = startApp();
        home.findViewById(R.id.myfile).performClick();
        return next(home, MyImagesActivity.class);
    }

    static Bitmap bitmapOf(View image) {
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    @Test
    public void myFilesListsEachSavedPictureWithItsThumbnailAndNameAndIsEmptyWithoutTheFolder() throws Exception {
        // Opened before any file is saved, so the LightLeak folder does not exist yet and the list
        // must be empty, though still shown.
        ListView empty = openMyFiles().findViewById(R.id.listView);
        assertEquals(0, empty.getAdapter().getCount());
        assertTrue(empty.isShown());

        Map<String, File> saved = new HashMap<>();
        saved.put("photoapp_1.png", saved("photoapp_1.png", 600, 400));
        saved.put("photoapp_2.png", saved("photoapp_2.png", 300, 500));
        ListView list = openMyFiles().findViewById(R.id.listView);

        // The rows the laid-out list shows, above the banner area rather than under it.
        assertEquals(2, list.getChildCount());
        // The names are compared as a set because the test does not depend on the order in which
        // the rows are listed.
        Set<String> names = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            String name = ((TextView) row.findViewById(R.id.itemName)).getText().toString();
            names.add(name);
            Bitmap thumb = bitmapOf(row.findViewById(R.id.itemImage));
            Bitmap original = BitmapFactory.decodeFile(saved.get(name).getAbsolutePath());
            // The thumbnail may be scaled down but never above the source size, for example at
            // most 600×400 for photoapp_1.
            assertTrue(thumb.getWidth() <= original.getWidth() && thumb.getHeight() <= original.getHeight());
            assertEquals(Color.RED, thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2));
        }
        assertEquals(saved.keySet(), names);
    }

    @Test
    public void tappingARowPreviewsThatPictureAndBackClosesThePreview() throws Exception {
        File file = saved("photoapp_7.png", 320, 240);
        MyImagesActivity myImages = openMyFiles();
        ListView list = myImages.findViewById(R.id.listView);

        // performItemClick needs the row view, its position and its id, all taken from the
        // laid-out list.
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent intent = shadowOf(myImages).peekNextStartedActivity();
        assertEquals(file.getAbsolutePath(), intent.getStringExtra("ImagePath"));
        PreviewActivity preview = next(myImages, PreviewActivity.class);

        Bitmap shown = bitmapOf(preview.findViewById(R.id.previewImage));
        // The preview decodes the file at full size, so 320×240 comes back unchanged and the
        // centre pixel (160, 120) is red.
        assertEquals(320, shown.getWidth());
        assertEquals(240, shown.getHeight());
        assertEquals(Color.RED, shown.getPixel(160, 120));
        preview.findViewById(R.id.iv_back).performClick();
        assertTrue(preview.isFinishing());
    }

    @Test
    public void backIconClosesMyFiles() {
        MyImagesActivity myImages = openMyFiles();
        myImages.findViewById(R.id.iv_back).performClick();
        assertTrue(myImages.isFinishing());
    }

    @Test
    public void bannerFallsBackToStartAppOnlineIsRemovedOnStopAndIsGoneOffline() {
        StartScreen home = startApp();
        home.findViewById(R.id.myfile).performClick();
        ActivityController<MyImagesActivity> screen =
                Robolectric.buildActivity(MyImagesActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        idle(100);
        ViewGroup adView = screen.get().findViewById(R.id.adView);
        assertEquals(View.VISIBLE, adView.getVisibility());
        boolean banner = false;
        for (int i = 0; i < adView.getChildCount(); i++) {
            // Scans all children because the test only requires a Banner somewhere in adView, not
            // at a fixed index.
            banner |= adView.getChildAt(i) instanceof Banner;
        }
        assertTrue(banner);
        screen.pause().stop();
        // Stopping the screen empties adView completely.
        assertEquals(0, adView.getChildCount());

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // When offline, a newly opened screen hides its ad area instead of loading a banner.
        assertEquals(View.GONE, openMyFiles().findViewById(R.id.adView).getVisibility());
    }
}
