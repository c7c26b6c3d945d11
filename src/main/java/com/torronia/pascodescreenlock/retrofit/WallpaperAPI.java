/*
 * Fetches wallpaper and category lists from the remote service through
 * MyApplication.wallpaperServices and turns the JSON replies into model lists with Gson. Each
 * method runs its request synchronously with execute(), takes one array from the top-level object
 * and maps it to the model type. All four send the same fixed app, version, country and locale
 * values. A thrown exception or a null body leaves the freshly created empty list as the result.
 */
package com.torronia.pascodescreenlock.retrofit;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.torronia.pascodescreenlock.app.MyApplication;
import com.torronia.pascodescreenlock.model.CategoryModel;
import com.torronia.pascodescreenlock.model.WallpaperCategory;
import com.torronia.pascodescreenlock.model.WallpaperModel;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public class WallpaperAPI {
    /**
     * Blocks the calling thread until the reply arrives, so on Android it must run off the main
     * thread, where network calls throw NetworkOnMainThreadException; page picks which page of the
     * general list is fetched.
     */
    public static ArrayList<WallpaperModel> getWallPaper(int page)
    {
        ArrayList<WallpaperModel> listWallpaper = new ArrayList<>();
        Gson gson = new Gson();
        Call<JsonElement> call = MyApplication.wallpaperServices.getWallpaper("SAL",216,"US","en",page);
        try{
            Response<JsonElement> response = call.execute();
            // Retrofit gives a null body for a non-2xx response, which leaves listWallpaper empty.
            JsonElement jsonElement = response.body();
            if(jsonElement != null){
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                JsonArray jsonArray = jsonObject.getAsJsonArray("wpList");
                // The anonymous TypeToken keeps the generic element type at runtime, so Gson
                // builds WallpaperModel objects rather than generic maps.
                listWallpaper = gson.fromJson(jsonArray,new TypeToken<ArrayList<WallpaperModel>>(){}.getType());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return listWallpaper;
    }
    /**
     * Sends the given id to the getinfo endpoint and reads that reply's tl array as
     * WallpaperCategory items; it blocks like getWallPaper.
     */
    public static ArrayList<WallpaperCategory> getWallpaperCategory(int id)
    {
        ArrayList<WallpaperCategory> listCategory = new ArrayList<>();
        Gson gson = new Gson();
        Call<JsonElement> call = MyApplication.wallpaperServices.getInfo("SAL",216,"US","en",id);
        try{
            Response<JsonElement> response = call.execute();
            JsonElement jsonElement = response.body();
            if(jsonElement != null){
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                JsonArray jsonArray = jsonObject.getAsJsonArray("tl");
                listCategory = gson.fromJson(jsonArray,new TypeToken<ArrayList<WallpaperCategory>>(){}.getType());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return listCategory;
    }
    /**
     * Takes no page, so one call returns everything the reply's tl array holds.
     */
    public static ArrayList<CategoryModel> getCategory()
    {
        ArrayList<CategoryModel> listCategory = new ArrayList<>();
        Gson gson = new Gson();
        Call<JsonElement> call = MyApplication.wallpaperServices.getCategory("SAL",216,"US","en");
        try{
            Response<JsonElement> response = call.execute();
            JsonElement jsonElement = response.body();
            if(jsonElement != null){
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                JsonArray jsonArray = jsonObject.getAsJsonArray("tl");
                listCategory = gson.fromJson(jsonArray,new TypeToken<ArrayList<CategoryModel>>(){}.getType());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return listCategory;
    }
    /**
     * Works like getWallPaper but adds a tag filter; for example, page 2 and tag 7 add
     * page=2&tag=7 to the query.
     */
    public static ArrayList<WallpaperModel> getWallpaperByTag(int page ,int tag)
    {
        ArrayList<WallpaperModel> listWallpaper = new ArrayList<>();
        Gson gson = new Gson();
        Call<JsonElement> call = MyApplication.wallpaperServices.getWallpaperByTag("SAL",216,"US","en",page,tag);
        try{
            Response<JsonElement> response = call.execute();
            JsonElement jsonElement = response.body();
            if(jsonElement != null){
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                JsonArray jsonArray = jsonObject.getAsJsonArray("wpList");
                listWallpaper = gson.fromJson(jsonArray,new TypeToken<ArrayList<WallpaperModel>>(){}.getType());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return listWallpaper;
    }

}
