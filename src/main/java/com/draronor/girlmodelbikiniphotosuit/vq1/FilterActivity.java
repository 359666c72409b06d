/*
 * Loads the picture named by the image_Uri extra once into original. Each filter button then
 * redraws original through a ColorMatrix into filtered, which the view shows and Save writes.
 * Filters never stack: each one starts from original, and Original simply points filtered at it.
 * Saving writes a PNG to external storage, adds a media store row, keeps its Uri in Glob.uri and
 * opens StartScreen.
 */
package com.draronor.girlmodelbikiniphotosuit.vq1;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * The editor's Filters screen: shows the picture from "image_Uri" with the original or a colour
 * filter, and saves the filtered picture to LightLeak/ as the editor's save does.
 */
public class FilterActivity extends AppCompatActivity {

    /**
     * A row-major 4x5 ColorMatrix: each row makes one output channel from the input R, G, B and A
     * plus an offset, and results are clamped to 0..255, so white (255,255,255) becomes about
     * (255, 255, 239).
     */
    private static final float[] SEPIA = {
            0.393f, 0.769f, 0.189f, 0, 0,
            0.349f, 0.686f, 0.168f, 0, 0,
            0.272f, 0.534f, 0.131f, 0, 0,
            0, 0, 0, 1, 0};
    /**
     * Each colour becomes 255 minus itself and alpha is kept, so a red of 200 becomes 55.
     */
    private static final float[] INVERT = {
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0};

    /**
     * original never changes; filtered is either original itself or a new bitmap drawn from it.
     */
    private Bitmap original;
    private Bitmap filtered;
    private ImageView filterImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_filter);
        filterImage = findViewById(R.id.filterImage);
        // try-with-resources closes the stream; an unreadable Uri lands in the catch and leaves
        // original null.
        try (InputStream in = getContentResolver().openInputStream(Uri.parse(getIntent().getStringExtra("image_Uri")))) {
            original = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // decodeStream returns null for data it cannot decode, and both that case and the
        // IOException case end the screen before any view uses the bitmap.
        if (original == null) {
            Toast.makeText(this, "Image is empty select another one", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Starting on the unfiltered picture lets Save work before any filter is chosen.
        showFiltered(null);

        // The grey matrix is built once here and reused on every Grey click, while Sepia and
        // Invert build a new matrix from the constant arrays on each click.
        ColorMatrix grayscale = new ColorMatrix();
        grayscale.setSaturation(0);
        findViewById(R.id.filterOriginal).setOnClickListener(v -> showFiltered(null));
        findViewById(R.id.filterGray).setOnClickListener(v -> showFiltered(grayscale));
        findViewById(R.id.filterSepia).setOnClickListener(v -> showFiltered(new ColorMatrix(SEPIA)));
        findViewById(R.id.filterInvert).setOnClickListener(v -> showFiltered(new ColorMatrix(INVERT)));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.btnSave).setOnClickListener(v -> saveFiltered());
    }

    /** Draws the original through the colour matrix; null shows the original itself. */
    private void showFiltered(ColorMatrix colorMatrix) {
        if (colorMatrix == null) {
            filtered = original;
        } else {
            // ARGB_8888 keeps the alpha channel, which the last matrix row passes through
            // unchanged.
            filtered = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
            // Drawing at (0, 0) with the filtering paint copies every pixel through the matrix
            // into the same-size bitmap.
            new Canvas(filtered).drawBitmap(original, 0, 0, paint);
        }
        filterImage.setImageBitmap(filtered);
    }

    private void saveFiltered() {
        File path = new File(Environment.getExternalStorageDirectory() + "/LightLeak");
        path.mkdirs();
        // Starts from a random 0..999 and counts up past names already taken: if photoapp_42.png
        // exists, the next try is photoapp_43.png.
        int n = new Random().nextInt(1000);
        File output = new File(path, String.format("%s_%d.png", "photoapp", n));
        while (output.exists()) {
            output = new File(path, String.format("%s_%d.png", "photoapp", ++n));
        }
        try (FileOutputStream fos = new FileOutputStream(output)) {
            // PNG is lossless, so the quality of 100 is ignored.
            filtered.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, "image not saved", Toast.LENGTH_SHORT).show();
            // After a failed write, no media store row is added and the screen stays open.
            return;
        }
        // The row gives the file's path in DATA so galleries list it; in tests, AppTestBase's
        // MediaStoreRows records these rows.
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.Media.TITLE, "photoapp");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.Media.DATA, output.getAbsolutePath());
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Glob.uri = Uri.fromFile(output);
        Toast.makeText(this, "image saved successfully !", Toast.LENGTH_SHORT).show();
        // StartScreen opens on top, and this activity is not finished here.
        startActivity(new Intent(this, StartScreen.class));
    }
}
