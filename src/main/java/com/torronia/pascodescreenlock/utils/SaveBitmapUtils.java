/*
 * Writes a Bitmap to external storage and returns the saved file's absolute path, or an empty
 * string on failure. Each public save method asks its private helper for a target File, creating
 * the directory if needed, then compresses the bitmap into that file and broadcasts a media-scan
 * request for it. One pair writes JPEGs into a named folder under the public Pictures directory,
 * and the other writes PNGs into the app's external cache directory, which
 * MethodUtils.getAllWallpaperLocal lists.
 */
package com.torronia.pascodescreenlock.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SaveBitmapUtils {

    public static String saveBitmapToPicturesFolder(Context context, Bitmap bitmap, String folderName, String nameBitmap, boolean need_add_date_tail) {

        File pictureFile = getOutputMediaFile(folderName, nameBitmap, need_add_date_tail);

        // Null means the folder could not be created; callers get an empty string in that case, as
        // for a failed write.
        if (pictureFile == null) {
            return "";
        }

        try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
            // Quality 100 asks for the highest JPEG quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
            fos.close();

            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(pictureFile)));

            return pictureFile.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";

    }

    private static File getOutputMediaFile(String folderName, String prefixName, boolean need_add_date_tail) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + folderName + "/");

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // The timestamp has one-second resolution: two saves with the same prefix in the same
        // second get the same name, and the later file overwrites the earlier one.
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());

        String nameBitmap;

        // Without the tail the name is fixed, so prefix "wall" always gives wall.jpg and each save
        // replaces the previous one.
        if (need_add_date_tail) {
            nameBitmap = prefixName + timeStamp + ".jpg";
        } else {
            nameBitmap = prefixName + ".jpg";
        }

        return new File(mediaStorageDir.getPath() + File.separator + nameBitmap);

    }


    public static String saveBitmapToCache(Context context, Bitmap bitmap, String prefixName, boolean need_add_date_tail) {

        File pictureFile = getOutputMediaFileCache(context, prefixName, need_add_date_tail);

        if (pictureFile == null) {
            return "";
        }

        try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
            // PNG is lossless, so the quality argument has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            fos.flush();
            fos.close();

            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(pictureFile)));

            return pictureFile.getAbsolutePath();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";

    }

    private static File getOutputMediaFileCache(Context context, String prefixName, boolean need_add_date_tail) {

        File mediaStorageDir = new File(context.getExternalCacheDir().getAbsolutePath() + File.separator);

        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());

        String nameBitmap;

        if (need_add_date_tail) {
            // With an empty prefix, as LocalFragment passes, the name is the timestamp alone
            // followed by .png.
            nameBitmap = prefixName + timeStamp + ".png";
        } else {
            nameBitmap = prefixName + ".png";
        }

        return new File(mediaStorageDir.getPath() + File.separator + nameBitmap);

    }

}
