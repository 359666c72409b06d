/*
 * Robolectric tests of the photo editor screen, each opened through openEditor and the other
 * helpers inherited from AppTestBase. A test clicks the editor's buttons, lets the main looper run
 * with idle, and then checks three kinds of result: the shown bitmaps' pixels, which panels are
 * visible, and the files and media-store rows a save leaves behind. The static helpers read a
 * bitmap out of an ImageView and compare single pixels, including a per-channel alpha blend. The
 * save checks expect each picture as a new numbered PNG under LightLeak with one new row appended
 * to the shared mediaStore fake.
 */
package com.draronor.girlmodelbikiniphotosuit.vq1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.appcompat.app.AlertDialog;

import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.adsconfig.AdsConfig;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

public class BaseActivityTest extends AppTestBase {

    /**
     * Throws ClassCastException if the view is not an ImageView or its drawable is not a
     * BitmapDrawable, so it is only called on images the editor sets from a bitmap.
     */
    static Bitmap shown(View image) {
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
    }

    /**
     * Integer division picks the middle pixel, for example (200, 150) for a 400×300 bitmap.
     */
    static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /**
     * Top-left pixel of the decoded resource; the texture tests compare it with the centre of the
     * shown overlay.
     */
    static int colourOf(BaseActivity editor, int drawable) {
        return BitmapFactory.decodeResource(editor.getResources(), drawable).getPixel(0, 0);
    }

    /** actual is over laid at alpha on under, to within rounding. */
    static void assertBlend(int over, int alpha, int under, int actual) {
        // Shifts 0, 8 and 16 cover blue, green and red, and alpha is not compared; for example, a
        // red channel of 255 laid at 80 over pure blue's 0 expects 255*80/255 = 80, give or take
        // 2.
        for (int shift = 0; shift <= 16; shift += 8) {
            int expected = (((over >> shift) & 255) * alpha + ((under >> shift) & 255) * (255 - alpha)) / 255;
            assertEquals(expected, (actual >> shift) & 255, 2);
        }
    }

    /**
     * Checks only the view's own flag, unlike isShown, which also needs every ancestor visible.
     */
    static boolean shows(BaseActivity editor, int id) {
        return editor.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Glob.uri is a new LightLeak/photoapp_N.png with a media-store row. */
    void assertSavedToLightLeak(int rowsBefore) {
        // Passing rowsBefore as an index means the new row must be appended right after the rows
        // counted before the save.
        File saved = new File(Glob.uri.getPath());
        assertTrue(saved.getAbsolutePath(), saved.getAbsolutePath().matches(".*/LightLeak/photoapp_\\d+\\.png"));
        assertTrue(saved.length() > 0);
        assertEquals(rowsBefore + 1, mediaStore.rows.size());
        assertEquals(saved.getAbsolutePath(), mediaStore.rows.get(rowsBefore).getAsString(MediaStore.MediaColumns.DATA));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void opensWithThePictureFittedToTheScreen() throws Exception {
        // The 4:3 height check below implies that openEditor's picture is fitted to the screen
        // width with its aspect kept.
        BaseActivity editor = openEditor(Color.BLUE);
        Bitmap picture = shown(editor.findViewById(R.id.userimage));
        int width = editor.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, picture.getWidth());
        assertEquals(width * 3 / 4, picture.getHeight());
        for (int id : new int[]{R.id.filters, R.id.textures, R.id.bookey}) {
            assertTrue(editor.findViewById(id).isShown());
        }

        // a tall picture fits the screen's height less 100 dp
        StartScreen home = startApp();
        pick(home, picture(100, 400, Color.BLUE));
        home.findViewById(R.id.done).performClick();
        editor = next(home, BaseActivity.class);
        // Under the xhdpi qualifier the density is 2, so the 100 dp margin is 200 pixels, and both
        // the bitmap and its parent layout take that height.
        int height = editor.getResources().getDisplayMetrics().heightPixels - 200;
        assertEquals(height, shown(editor.findViewById(R.id.userimage)).getHeight());
        assertEquals(height, editor.findViewById(R.id.parentimagelayout).getLayoutParams().height);
    }

    @Test
    public void aPictureThatCannotBeOpenedClosesTheEditor() throws Exception {
        StartScreen home = startApp();
        pick(home, picture(400, 300, Color.BLUE));
        home.findViewById(R.id.done).performClick();
        // Deleting the cropped temp file between the done click and building the editor leaves the
        // editor with no picture to load.
        assertTrue(externalFile("Temp_LightLeak/LightLeak_44.png").delete());
        BaseActivity editor = next(home, BaseActivity.class);
        assertTrue(editor.isFinishing());
        assertEquals("Image is empty select another one", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void texturesOverlayAtTheSeekbarStrengthAndDoneFlattensIt() throws Exception {
        BaseActivity editor = openEditor(Color.BLUE);
        editor.findViewById(R.id.textures).performClick();
        idle(100);
        ImageView texture = editor.findViewById(R.id.textureimage);
        SeekBar strength = editor.findViewById(R.id.textureseekbar);
        assertTrue(texture.isShown() && strength.isShown() && shows(editor, R.id.texturescrollview));
        assertFalse(shows(editor, R.id.featurebuttons));
        // On opening, the first texture is preselected at strength 190, with the seekbar and the
        // image alpha agreeing.
        assertEquals(colourOf(editor, R.drawable.image_11), centre(shown(texture)));
        assertEquals(190, strength.getProgress());
        assertEquals(190, texture.getImageAlpha());

        editor.findViewById(R.id.bg_one).performClick();
        int overlay = centre(shown(texture));
        assertEquals(colourOf(editor, R.drawable.image_1), overlay);
        // Moving the seekbar sets the overlay's image alpha directly, one progress step per alpha
        // unit.
        strength.setProgress(80);
        assertEquals(80, texture.getImageAlpha());

        idle(100);
        editor.findViewById(R.id.donelayout).performClick();
        // Done draws the overlay at alpha 80 onto the blue picture, so the centre of the user
        // image must equal that blend.
        assertBlend(overlay, 80, Color.BLUE, centre(shown(editor.findViewById(R.id.userimage))));
        assertTrue(shows(editor, R.id.featurebuttons));
        assertFalse(texture.isShown() || strength.isShown() || shows(editor, R.id.texturescrollview));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void bookeyUsesItsOwnRowAndDoneButtonFlattensIt() throws Exception {
        BaseActivity editor = openEditor(Color.BLUE);
        editor.findViewById(R.id.bookey).performClick();
        idle(100);
        ImageView texture = editor.findViewById(R.id.textureimage);
        assertTrue(shows(editor, R.id.bookeyscrollview));
        assertFalse(shows(editor, R.id.texturescrollview));
        // The bookey row has its own preselected first image and leaves the texture row hidden.
        assertEquals(colourOf(editor, R.drawable.img_1), centre(shown(texture)));

        editor.findViewById(R.id.bookey36).performClick();
        int overlay = centre(shown(texture));
        assertEquals(colourOf(editor, R.drawable.img_36), overlay);

        idle(100);
        editor.findViewById(R.id.donebutton).performClick();
        // The seekbar is not touched here, so the flatten uses the default strength of 190.
        assertBlend(overlay, 190, Color.BLUE, centre(shown(editor.findViewById(R.id.userimage))));
        assertTrue(shows(editor, R.id.featurebuttons));
        assertFalse(shows(editor, R.id.bookeyscrollview));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void filtersOpenAfterTheAdAndTheFilteredPictureIsSaved() throws Exception {
        BaseActivity editor = openEditor(Color.BLUE);
        // Drains earlier started intents so that the peek below sees only what the filters click
        // starts.
        while (shadowOf(editor).getNextStartedActivity() != null) { } // drops the gallery pick
        editor.findViewById(R.id.filters).performClick();
        // The click is expected to step AdsConfig.fbqctst from 0 to 1.
        assertEquals(1, AdsConfig.fbqctst);
        Intent started = null;
        // Polls every 200 ms for up to 10 s because the filter screen only starts after the ad
        // step has run.
        for (int waited = 0; started == null && waited < 10_000; waited += 200) {
            Thread.sleep(200);
            idle(200);
            started = shadowOf(editor).peekNextStartedActivity();
        }
        assertTrue(started.getStringExtra("image_Uri").endsWith("/Temp_LightLeak/LightLeak_44.png"));

        FilterActivity filter = next(editor, FilterActivity.class); // asserts what was started
        ImageView image = filter.findViewById(R.id.filterImage);
        assertEquals(Color.BLUE, centre(shown(image)));
        filter.findViewById(R.id.filterInvert).performClick();
        // Inverting pure blue (0xFF0000FF) flips each colour channel and gives pure yellow
        // (0xFFFFFF00).
        assertEquals(Color.YELLOW, centre(shown(image)));

        int rows = mediaStore.rows.size();
        filter.findViewById(R.id.btnSave).performClick();
        assertSavedToLightLeak(rows);
        // Decodes the written file to prove that the saved pixels are the filtered ones, not just
        // the on-screen ones.
        assertEquals(Color.YELLOW, centre(BitmapFactory.decodeStream(new FileInputStream(Glob.uri.getPath()))));
        assertEquals("image saved successfully !", ShadowToast.getTextOfLatestToast());
        assertEquals(StartScreen.class.getName(), shadowOf(filter).getNextStartedActivity().getComponent().getClassName());
        filter.findViewById(R.id.iv_back).performClick();
        assertTrue(filter.isFinishing());
    }

    @Test
    public void doneSavesToLightLeakAndGoesHome() throws Exception {
        BaseActivity editor = openEditor(Color.BLUE);
        int rows = mediaStore.rows.size();
        editor.findViewById(R.id.donelayout).performClick();
        idle(1000);
        assertSavedToLightLeak(rows);
        // Saving from the done layout removes the Temp_LightLeak working folder.
        assertFalse(externalFile("Temp_LightLeak").exists());
        assertEquals(StartScreen.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // The done layout goes home without finishing the editor, whereas the done button below
        // also finishes it.
        assertFalse(editor.isFinishing());

        editor.findViewById(R.id.donebutton).performClick();
        idle(1000);
        // The second save adds one more file and row on top of the first.
        assertSavedToLightLeak(rows + 1);
        assertEquals(StartScreen.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aSaveKeepsEarlierPhotosAndAFailedOneSaysSo() throws Exception {
        BaseActivity editor = openEditor(Color.BLUE);
        int rows = mediaStore.rows.size();
        File folder = externalFile("LightLeak");
        // A plain file named LightLeak blocks creating the folder, so the save fails, Glob.uri
        // stays null and no row is added.
        assertTrue(folder.createNewFile()); // a file where the folder goes: the write fails
        editor.findViewById(R.id.donelayout).performClick();
        idle(1000);
        assertEquals("image not saved", ShadowToast.getTextOfLatestToast());
        assertEquals(null, Glob.uri);
        assertEquals(rows, mediaStore.rows.size());

        assertTrue(folder.delete() && folder.mkdir());
        // With photoapp_0 to photoapp_999 already present, the next save must land on
        // photoapp_1000 and leave the existing empty files untouched.
        for (int n = 0; n < 1000; n++) {
            assertTrue(new File(folder, "photoapp_" + n + ".png").createNewFile());
        }
        editor.findViewById(R.id.donelayout).performClick();
        idle(1000);
        assertSavedToLightLeak(rows);
        assertEquals(new File(folder, "photoapp_1000.png").getPath(), Glob.uri.getPath());
        for (int n = 0; n < 1000; n++) {
            assertEquals(0, new File(folder, "photoapp_" + n + ".png").length());
        }
    }

    @Test
    public void cancelAndBackCloseThePanelThenAskBeforeLeaving() throws Exception {
        BaseActivity editor = openEditor(Color.BLUE);
        // Each pair opens a panel and then closes it with a different control: the texture cancel,
        // the bookey cancel, and the back button.
        int[][] ways = {{R.id.textures, R.id.cancellayout}, {R.id.bookey, R.id.cancelbutton}, {R.id.textures, R.id.btnBack}};
        for (int[] way : ways) {
            editor.findViewById(way[0]).performClick();
            editor.findViewById(way[1]).performClick();
            assertTrue(shows(editor, R.id.featurebuttons));
            assertFalse(shows(editor, R.id.texturescrollview) || shows(editor, R.id.bookeyscrollview));
            assertFalse(shows(editor, R.id.textureimage) || shows(editor, R.id.textureseekbar));
        }
        // Closing a panel asks nothing, so no dialog has been shown yet.
        assertEquals(null, ShadowDialog.getLatestDialog());

        // With no panel open, cancel asks before leaving, and the negative answer keeps the editor
        // open.
        editor.findViewById(R.id.cancellayout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(editor.isFinishing());

        assertTrue(externalFile("Temp_LightLeak").isDirectory());
        // Answering yes to back removes the Temp_LightLeak folder and finishes the editor.
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertFalse(externalFile("Temp_LightLeak").exists());
        assertTrue(editor.isFinishing());
    }
}
