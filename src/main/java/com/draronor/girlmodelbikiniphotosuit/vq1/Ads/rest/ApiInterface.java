package com.draronor.girlmodelbikiniphotosuit.vq1.Ads.rest;

import com.draronor.girlmodelbikiniphotosuit.vq1.Ads.rest.model.VersionData;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiInterface {

    /** The home-ads JSON (HomeAdsData) for this app, kept raw so it can be cached as it came. */
    @GET("ads/home")
    Call<ResponseBody> getHomeAdsData(@Query("package") String packageName);

    /**
     * Gson reads the answer into VersionData. The package query names this app.
     */
    @GET("ads/version")
    Call<VersionData> getVersionData(@Query("package") String packageName);
}
