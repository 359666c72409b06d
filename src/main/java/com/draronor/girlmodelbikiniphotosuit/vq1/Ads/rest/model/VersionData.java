package com.draronor.girlmodelbikiniphotosuit.vq1.Ads.rest.model;

/** The server's answer on the newest version code of this app. */
public class VersionData {

    /**
     * Gson skips static fields, so this flag never comes from the server; it lives only in the
     * process.
     */
    public static boolean isShownUpdateDialog = false;

    private int versionCode;

    public int getVersionCode() {
        return versionCode;
    }
}
