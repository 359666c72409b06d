/*
 * Decodes the file at the ImagePath extra at full size and shows it; back closes the screen.
 */
package com.draronor.girlmodelbikiniphotosuit.vq1;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

/** Shows one saved picture, the "ImagePath" extra, full screen. */
public class PreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window before the layout is set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview);
        ((ImageView) findViewById(R.id.previewImage)).setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("ImagePath")));
        // finish returns to the screen that opened the preview.
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
