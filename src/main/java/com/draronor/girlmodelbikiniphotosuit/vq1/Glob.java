package com.draronor.girlmodelbikiniphotosuit.vq1;

import android.net.Uri;

/** The last saved picture (uri) and the one last opened from My Images (newuri, newpath). */
public class Glob {
    /**
     * Static, so the values outlive screen changes but not the process.
     */
    public static Uri uri;
    public static Uri newuri;
    public static String newpath;
}
