/*
 * Keeps the home-ads JSON cache on disk, naming its file in the app's external files folder and
 * writing a string into a file.
 */
package com.draronor.girlmodelbikiniphotosuit.vq1.Ads.utils;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtil {

    /** The cached home-ads JSON, read when the server can't be reached. */
    public static File getHomeAdFile(Context context) {
        return new File(context.getExternalFilesDir(null), "home_ads.json");
    }

    public static void saveFileToSdCard(File file, String data) throws IOException {
        // Creating the folders first lets FileWriter open a file in a new folder.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(data);
        }
    }
}
