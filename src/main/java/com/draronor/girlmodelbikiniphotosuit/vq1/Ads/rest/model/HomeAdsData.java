package com.draronor.girlmodelbikiniphotosuit.vq1.Ads.rest.model;

import java.util.List;

/** The house-ad server's home-ads JSON, as Gson reads it. */
public class HomeAdsData {

    /**
     * Gson maps JSON keys to these field names, so renaming one breaks parsing. A missing key
     * leaves the field null.
     */
    private List<AdvDetail> advDetailCircleAds;
    private List<AdvDetail> fullAdsSubList;

    public List<AdvDetail> getAdvDetailCircleAds() {
        return advDetailCircleAds;
    }

    public List<AdvDetail> getFullAdsSubList() {
        return fullAdsSubList;
    }

    /** One advertised app: its name, its icon's path under the server, and its package. */
    public static class AdvDetail {
        private String appName;
        /**
         * This is a path relative to the server base, not a full URL.
         */
        private String appIcon;
        private String appLink;

        public String getAppName() {
            return appName;
        }

        public String getAppIcon() {
            return appIcon;
        }

        public String getAppLink() {
            return appLink;
        }
    }
}
