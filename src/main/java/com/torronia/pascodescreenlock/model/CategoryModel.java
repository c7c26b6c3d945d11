package com.torronia.pascodescreenlock.model;

/**
 * One category of the server's "tl" list; Gson fills the fields from the JSON keys of the same
 * names.
 */
public class CategoryModel {
    private int tagId;
    private String name;
    private String desc;
    private String url;

    public int getTagId() {
        return tagId;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }
}
