/*
 * Robolectric tests of the home screen: its buttons, the gallery pick into the crop overlay, the
 * crop tools, saving the crop and moving on to the editor, and the back, rate and share actions. A
 * picture goes in through pick from AppTestBase and lands in the crop overlay; done then writes
 * Temp_LightLeak/LightLeak_44.png, adds a media-store row and starts the editor. Failure cases use
 * an empty result, a missing file, or a plain file put where the folder should be.
 */
package com.draronor.girlmodelbikiniphotosuit.vq1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.adsconfig.AdsConfig;
import com.edmodo.cropper.CropImageView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class StartScreenTest extends AppTestBase {

    @Test
    public void startShowsTheHomeButtonsWithTheCropOverlayHidden() {
        StartScreen home = startApp();
        for (int id : new int[]{R.id.startButton, R.id.myfile, R.id.rate, R.id.share}) {
            assertTrue(home.findViewById(id).isShown());
        }
        // The crop overlay starts out INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.Crop_Activity).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void promoIconIsDrawnInACircle() {
        View promo = startApp().findViewById(R.id.promo_button_image);
        // Measures and lays out the promo icon at a fixed 64×64 so that its drawing can be sampled
        // independently of the screen layout.
        promo.measure(View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY));
        promo.layout(0, 0, 64, 64);
        Bitmap drawn = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        promo.draw(new Canvas(drawn));
        assertEquals(Color.parseColor("#00897B"), drawn.getPixel(32, 32));
        // (3, 3) lies about 41 px from the centre (32, 32), outside the 32 px radius, so it must
        // be transparent.
        assertEquals(0, Color.alpha(drawn.getPixel(3, 3)));
    }

    @Test
    public void pickedPictureOpensInTheCropOverlayFittedToTheScreen() throws Exception {
        StartScreen home = startApp();
        home.findViewById(R.id.startButton).performClick();
        Intent gallery = shadowOf(home).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The gallery pick is expected to go out with request code 20.
        assertEquals(20, shadowOf(home).peekNextStartedActivityForResult().requestCode);

        pick(home, picture(1000, 500, Color.BLUE));

        assertEquals(View.VISIBLE, home.findViewById(R.id.Crop_Activity).getVisibility());
        Bitmap shown = ((BitmapDrawable) ((ImageView) ((CropImageView) home.findViewById(R.id.CropImageView))
                .findViewById(com.edmodo.cropper.R.id.ImageView_image)).getDrawable()).getBitmap();
        int screenWidth = home.getResources().getDisplayMetrics().widthPixels;
        assertEquals(screenWidth, shown.getWidth());
        // A 1000×500 picture is scaled to the screen width and keeps its 2:1 shape, so its height
        // is half the width.
        assertEquals(screenWidth / 2, shown.getHeight());
    }

    @Test
    public void pickWithoutAPictureSaysSoAndStaysHome() {
        StartScreen home = startApp();
        home.findViewById(R.id.startButton).performClick();
        Intent gallery = shadowOf(home).getNextStartedActivityForResult().intent;
        // An OK result whose intent has no data still counts as no picture.
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent());

        assertEquals("Image is empty select another one", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.Crop_Activity).getVisibility());

        // A file URI with nothing behind it gives the same toast, which makes two toasts in all.
        pick(home, Uri.fromFile(new File(home.getCacheDir(), "gone.png")));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Image is empty select another one", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.Crop_Activity).getVisibility());
    }

    @Test
    public void doneWhereTheCropCannotBeWrittenSaysSoAndStays() throws Exception {
        StartScreen home = startApp();
        pick(home, picture(400, 300, Color.BLUE));
        // A plain file in place of the folder makes the crop write fail, so no editor starts and
        // no row is added.
        assertTrue(externalFile("Temp_LightLeak").createNewFile()); // a file where the folder goes
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(R.id.done).performClick();
        assertEquals("image not saved", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        assertEquals(0, mediaStore.rows.size());
    }

    @Test
    public void cropToolsMarkTheChosenToolAndActOnTheCrop() throws Exception {
        StartScreen home = startApp();
        pick(home, picture(400, 200, Color.BLUE));
        CropImageView crop = home.findViewById(R.id.CropImageView);

        home.findViewById(R.id.square).performClick();
        // The chosen tool's text turns to #257397, and the others go back to #212121.
        assertEquals(Color.parseColor("#257397"), ((Button) home.findViewById(R.id.square)).getCurrentTextColor());
        assertEquals(Color.parseColor("#212121"), ((Button) home.findViewById(R.id.free_size)).getCurrentTextColor());
        idle(100);
        Bitmap square = crop.getCroppedImage();
        assertEquals(square.getWidth(), square.getHeight());

        home.findViewById(R.id.rotate).performClick();
        assertEquals(Color.parseColor("#257397"), ((Button) home.findViewById(R.id.rotate)).getCurrentTextColor());
        idle(100);
        Bitmap rotated = crop.getCroppedImage();
        assertTrue(rotated.getHeight() > 0);

        home.findViewById(R.id.free_size).performClick();
        assertEquals(Color.parseColor("#257397"), ((Button) home.findViewById(R.id.free_size)).getCurrentTextColor());
        idle(100);
        Bitmap free = crop.getCroppedImage();
        // Following the rotate step, the free crop is expected to come out taller than wide,
        // although the picture was 400×200.
        assertTrue(free.getHeight() > free.getWidth());
    }

    @Test
    public void doneSavesTheCropAndOpensTheEditorWhicheverAdNetworkIsNext() throws Exception {
        StartScreen home = startApp();
        pick(home, picture(400, 300, Color.BLUE));
        // Each done click steps AdsConfig.amqctst, from 0 to 1 to 2 and then back to 0, and every
        // branch must still open the editor.
        for (int network = 0; network < 3; network++) {
            assertEquals(network, AdsConfig.amqctst);
            home.findViewById(R.id.done).performClick();

            Intent editor = shadowOf(home).getNextStartedActivity();
            assertEquals(BaseActivity.class.getName(), editor.getComponent().getClassName());
            // Every pass overwrites the same LightLeak_44.png but adds its own row, so row index
            // network holds that pass's path.
            String saved = externalFile("Temp_LightLeak/LightLeak_44.png").getAbsolutePath();
            assertTrue(editor.getStringExtra("image_Uri").endsWith(saved));
            assertTrue(new java.io.File(saved).length() > 0);
            assertEquals(saved, mediaStore.rows.get(network).getAsString(MediaStore.MediaColumns.DATA));
        }
        assertEquals(0, AdsConfig.amqctst);
    }

    @Test
    public void backClosesTheCropOverlayFirstThenLeaves() throws Exception {
        StartScreen home = startApp();
        pick(home, picture(400, 300, Color.BLUE));

        // The first back press only hides the crop overlay; the second one leaves.
        home.onBackPressed();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.Crop_Activity).getVisibility());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void myFilesRateAndShareSendTheirIntents() {
        StartScreen home = startApp();

        home.findViewById(R.id.myfile).performClick();
        assertEquals(MyImagesActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        home.findViewById(R.id.rate).performClick();
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + home.getPackageName(), rate.getDataString());

        home.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser, so the text has to be read from the chooser's
        // EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=" + home.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
