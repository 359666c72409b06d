package com.draronor.girlmodelbikiniphotosuit.vq1;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

/** One row a saved file: its picture scaled down to a thumbnail, and its name. */
public class MyImagesAdapter extends ArrayAdapter<File> {

    private static final int THUMBNAIL_SIZE = 128;

    private final int layoutId;

    public MyImagesAdapter(Context context, int layoutId, File[] files) {
        super(context, layoutId, files);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list hands one over.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        }
        File file = getItem(position);
        // Read the size first, then decode only every n-th pixel so the row holds a small bitmap.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // For 4000×3000, 4000/128 gives 31, and the decoder may round that down to 16. Pictures
        // under 128 px, or unreadable ones (size -1), get 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / THUMBNAIL_SIZE);
        options.inJustDecodeBounds = false;
        ((ImageView) convertView.findViewById(R.id.itemImage)).setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath(), options));
        ((TextView) convertView.findViewById(R.id.itemName)).setText(file.getName());
        return convertView;
    }
}
