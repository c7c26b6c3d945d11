/*
 * Declares four GET endpoints, for which Retrofit builds the implementation in MyApplication. Each
 * returns a raw JsonElement call, so parsing is left to WallpaperAPI.
 */
package com.torronia.pascodescreenlock.retrofit;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WallpaperServices {
    @GET("getlst/")
    Call<JsonElement> getWallpaper(
            @Query("app") String app,
            @Query("ver") int ver,
            @Query("ctry") String ctry,
            @Query("locale") String locale,
            @Query("page") int page
    );
    @GET("getinfo/")
    Call<JsonElement> getInfo(
            @Query("app") String app,
            @Query("ver") int ver,
            @Query("ctry") String ctry,
            @Query("locale") String locale,
            @Query("id") int id
    );
    @GET("gettdlst/")
    Call<JsonElement> getCategory(
            @Query("app") String app,
            @Query("ver") int ver,
            @Query("ctry") String ctry,
            @Query("locale") String locale
    );
    @GET("getlstbytag/")
    Call<JsonElement> getWallpaperByTag(
            @Query("app") String app,
            @Query("ver") int ver,
            @Query("ctry") String ctry,
            @Query("locale") String locale,
            @Query("page") int page,
            @Query("tag") int tag
    );
}
