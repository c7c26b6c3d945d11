/*
 * Builds the Retrofit client and the WallpaperServices proxy in onCreate, once per process, and
 * keeps them in static fields that WallpaperAPI reads directly. It also keeps the Application
 * instance, which stays null until onCreate runs.
 */
package com.torronia.pascodescreenlock.app;

import android.app.Application;

import com.torronia.pascodescreenlock.retrofit.WallpaperServices;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class MyApplication extends Application {
    /**
     * Retrofit resolves the relative paths in WallpaperServices against this, so the trailing
     * slash must stay.
     */
    public static final String BASE_API = "http://wallpaper-repo.example:8080/wprepo/";
    private static MyApplication mInstance;

    public static WallpaperServices wallpaperServices;
    public static Retrofit mRetrofit;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;

        // The system property "wallpaper.api" points the app at another server, such as the stand-in.
        mRetrofit = new Retrofit.Builder().baseUrl(System.getProperty("wallpaper.api", BASE_API)).addConverterFactory(GsonConverterFactory.create()).build();
        wallpaperServices = mRetrofit.create(WallpaperServices.class);

    }

    /**
     * Returns whatever onCreate stored, so callers must not run before the Application is created.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }
}
