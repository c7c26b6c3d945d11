/*
 * Holds the string keys that the TinyDB settings store and Intent extras share, so code that
 * writes a value and code that reads it, such as AppLockService and LockScreenService, agree on
 * names.
 */
package com.torronia.pascodescreenlock.common;

public class Common {
    /**
     * Saved settings live under these exact strings, so changing one makes the values already
     * stored under it unreachable.
     */
    public static final String LIST_APP_LOCK = "list_app_lock";
    public static final String FIRST_USE = "first_use";
    public static final String PASSWORD = "password";
    public static final String LOCK_SCREEN = "lock_screen";
    public static final String LOCK_APP = "locl_app";
    public static final String WALLPAPER_SELECTED = "wallpaper_selected";
    public static final String PACKAGENAME_OPEN = "packagename_open";
    public static final String ID_CATEGORY = "id_category";
    public static final String ID_WALLPAPER = "id_wallpaper";
    public static final String NAME_CATEGORY = "name_category";
    public static final String NAME_WALLPAPER = "name_wallpaper";
    public static final String URL_WALLPAPER = "url_wallpaper";
    public static final String PATH_LOCAL_WP = "path_local_wp";

}
