package com.torronia.pascodescreenlock.model;

/**
 * One wallpaper of the server's "wpList"; Gson fills the fields from the JSON keys of the same
 * names.
 */
public class WallpaperModel {
    private int id;
    private String name;
    private String path;
    private String thumbPath;
    private int viewCnt;
    private int likeCnt;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public int getViewCnt() {
        return viewCnt;
    }

    public int getLikeCnt() {
        return likeCnt;
    }
}
