/*
 * Static helpers that list the cached wallpaper files, set the system wallpaper, show short toasts
 * and look up installed packages. getAllWallpaperLocal reads the same external cache directory
 * that SaveBitmapUtils.saveBitmapToCache writes to. The two package helpers build AppInfo objects
 * from each PackageInfo's label, package name and icon, and the full listing is sorted by name
 * through SapXep.
 */
package com.torronia.pascodescreenlock.utils;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.torronia.pascodescreenlock.model.AppInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MethodUtils {

    public static ArrayList<String> getAllWallpaperLocal(Context context) {
        ArrayList<String> listFile = new ArrayList<>();

        // Every entry in the cache directory is returned, with no filter on type or extension.
        File file = new File(context.getExternalCacheDir().getAbsolutePath());

        if (!file.exists()) {
            return listFile;
        }

        File files[] = file.listFiles();

        for (int i = 0; i < files.length; i++) {
            listFile.add(files[i].getAbsolutePath());
        }

        // Reverses whatever order listFiles produced; the list is not otherwise sorted.
        Collections.reverse(listFile);

        return listFile;
    }

    public static void setWallpaperCustom(Context context, Bitmap bitmap) {

        // A null bitmap is ignored, and a failed set is only logged.
        if (bitmap == null) {
            return;
        }

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        try {
            wallpaperManager.setBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static ArrayList<AppInfo> getListOfInstalledApp(Context context) {
        final PackageManager pm = context.getPackageManager();
        ArrayList<AppInfo> listApp = new ArrayList<>();
        AppInfo a;
        // Flag 0 requests no extra package details; the label and icon are loaded separately from
        // each applicationInfo.
        final List<PackageInfo> packages = pm.getInstalledPackages(0);
        if (packages != null && !packages.isEmpty()) {
            for (int i = 0; i < packages.size(); i++) {
                final PackageInfo item = packages.get(i);
                a = new AppInfo();
                a.setName((item.applicationInfo.loadLabel(pm)).toString());
                a.setPackageName(item.packageName);
                a.setIcon(item.applicationInfo.loadIcon(pm));
                listApp.add(a);
            }
        }

        Collections.sort(listApp, new SapXep());

        return listApp;

    }

    /**
     * Linear scan over all installed packages that returns the first exact, case-sensitive
     * package-name match, or null when none matches.
     */
    public static AppInfo getAppInfoByPackageName(Context context, String packageName) {
        final PackageManager pm = context.getPackageManager();
        final List<PackageInfo> packages = pm.getInstalledPackages(0);
        if (packages != null && !packages.isEmpty()) {
            for (int i = 0; i < packages.size(); i++) {
                final PackageInfo item = packages.get(i);
                if (item.packageName.equals(packageName)) {
                    AppInfo a = new AppInfo();
                    a.setName((item.applicationInfo.loadLabel(pm)).toString());
                    a.setPackageName(item.packageName);
                    a.setIcon(item.applicationInfo.loadIcon(pm));
                    return a;
                }
            }
        }

        return null;
    }

    /**
     * Orders apps by String.compareTo on their names, which is case-sensitive: "Zeta" sorts before
     * "alpha" because uppercase letters have lower char values. The result is narrowed to -1, 0 or
     * 1.
     */
    private static class SapXep implements Comparator<AppInfo> {

        @Override
        public int compare(AppInfo t, AppInfo t1) {
            int result = t.getName().compareTo(t1.getName());
            if (result > 0) {
                return 1;
            }

            if (result < 0) {
                return -1;
            }

            return 0;
        }
    }

}
