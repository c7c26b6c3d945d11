package com.torronia.pascodescreenlock.model;

/**
 * A category that one wallpaper belongs to, from the "tl" list of the server's wallpaper info.
 */
public class WallpaperCategory {
    private int tagId;
    private String desc;

    public int getTagId() {
        return tagId;
    }

    public String getDesc() {
        return desc;
    }
}
