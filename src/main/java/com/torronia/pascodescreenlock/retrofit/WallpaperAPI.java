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
    public static ArrayList<WallpaperModel> getWallPaper(int page)
    {
        ArrayList<WallpaperModel> listWallpaper = new ArrayList<>();
        Gson gson = new Gson();
        Call<JsonElement> gttLstCall = MyApplication.wallpaperServices.getWallpaper("SAL",216,"US","en",page);
        try{
            Response<JsonElement> gttLstResponse = gttLstCall.execute();
            JsonElement jsonElement = gttLstResponse.body();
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
    public static ArrayList<WallpaperCategory> getWallpaperCategory(int id)
    {
        ArrayList<WallpaperCategory> listWallpaper = new ArrayList<>();
        Gson gson = new Gson();
        Call<JsonElement> gttLstCall = MyApplication.wallpaperServices.getInfo("SAL",216,"US","en",id);
        try{
            Response<JsonElement> gttLstResponse = gttLstCall.execute();
            JsonElement jsonElement = gttLstResponse.body();
            if(jsonElement != null){
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                JsonArray jsonArray = jsonObject.getAsJsonArray("tl");
                listWallpaper = gson.fromJson(jsonArray,new TypeToken<ArrayList<WallpaperCategory>>(){}.getType());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return listWallpaper;
    }
    public static ArrayList<CategoryModel> getCategory()
    {
        ArrayList<CategoryModel> listWallpaper = new ArrayList<>();
        Gson gson = new Gson();
        Call<JsonElement> gttLstCall = MyApplication.wallpaperServices.getCategory("SAL",216,"US","en");
        try{
            Response<JsonElement> gttLstResponse = gttLstCall.execute();
            JsonElement jsonElement = gttLstResponse.body();
            if(jsonElement != null){
                JsonObject jsonObject = jsonElement.getAsJsonObject();
                JsonArray jsonArray = jsonObject.getAsJsonArray("tl");
                listWallpaper = gson.fromJson(jsonArray,new TypeToken<ArrayList<CategoryModel>>(){}.getType());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return listWallpaper;
    }
    public static ArrayList<WallpaperModel> getWallpaperByTag(int page ,int tag)
    {
        ArrayList<WallpaperModel> listWallpaper = new ArrayList<>();
        Gson gson = new Gson();
        Call<JsonElement> gttLstCall = MyApplication.wallpaperServices.getWallpaperByTag("SAL",216,"US","en",page,tag);
        try{
            Response<JsonElement> gttLstResponse = gttLstCall.execute();
            JsonElement jsonElement = gttLstResponse.body();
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
