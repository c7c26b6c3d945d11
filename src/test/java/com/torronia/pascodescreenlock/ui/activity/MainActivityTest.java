/*
 * Drives MainActivity under Robolectric and calls TestSupport.startServer once before any test
 * runs. One test checks three things: the pager has two pages, the wallpaper grid reaches six
 * items, and the two services start in a fixed order. The other test taps the first cell of the
 * rcvLocal list and returns a picked PNG to the activity. It then waits for a copy in the external
 * cache and a new list cell, and opens that copy in ViewLocalWallpaperActivity to set the home and
 * lock wallpapers.
 */
package com.torronia.pascodescreenlock.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.torronia.pascodescreenlock.R;
import com.torronia.pascodescreenlock.TestSupport;
import com.torronia.pascodescreenlock.service.AppLockService;
import com.torronia.pascodescreenlock.service.LockScreenService;
import com.torronia.pascodescreenlock.utils.TinyDB;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void opensWithBothPagesAndStartsBothServices() throws Exception {
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewPager viewPager = activity.findViewById(R.id.viewPager);
        // The pager's adapter must report exactly two pages.
        assertEquals(2, viewPager.getAdapter().getCount());
        // The grid is looked up inside the condition because it may not exist yet when the test
        // starts waiting. A count of 6 matches the first page that WallpaperFragmentTest also
        // expects.
        TestSupport.waitFor(() -> {
            RecyclerView grid = activity.findViewById(R.id.rcvWallpaper);
            return grid != null && grid.getAdapter().getItemCount() == 6;
        });
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        // getNextStartedService takes starts from the front of Robolectric's queue. So
        // LockScreenService must be started before AppLockService, or both asserts fail.
        assertEquals(LockScreenService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals(AppLockService.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aPickedImageIsSavedShowsAfterTheRebuildAndOpens() throws Exception {
        final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Page 1's list starts with a single child, the cell whose click starts an activity for a
        // result.
        TestSupport.waitFor(() -> activity.findViewById(R.id.rcvLocal) != null
                && ((RecyclerView) activity.findViewById(R.id.rcvLocal)).getChildCount() == 1);
        ((RecyclerView) activity.findViewById(R.id.rcvLocal)).getChildAt(0).performClick();
        // The request is kept so the result below goes back with the same intent and request code
        // the activity used.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();

        // A 20 by 30 PNG written to the app's files directory is the picked image, returned as a
        // file Uri.
        File picked = new File(activity.getFilesDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The copy count must be exactly 1, so the external cache has to start empty. The list
        // then holds the first cell plus the new image.
        TestSupport.waitFor(() -> activity.getExternalCacheDir().list().length == 1
                && ((RecyclerView) activity.findViewById(R.id.rcvLocal)).getChildCount() == 2);
        // Rebuilding the list must not move the pager off page 1.
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
        String saved = activity.getExternalCacheDir().listFiles()[0].getAbsolutePath();

        ((RecyclerView) activity.findViewById(R.id.rcvLocal)).getChildAt(1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // The preview receives the cached copy's absolute path under path_local_wp, not the picked
        // file's Uri.
        assertEquals(saved, open.getStringExtra("path_local_wp"));
        final ViewLocalWallpaperActivity preview = Robolectric.buildActivity(ViewLocalWallpaperActivity.class, open).setup().get();
        TestSupport.waitFor(() -> ((ImageView) preview.findViewById(R.id.imageFull)).getDrawable() != null);
        preview.findViewById(R.id.tvHome).performClick();
        // Robolectric's WallpaperManager shadow keeps the bitmap set for FLAG_SYSTEM, which is how
        // the tvHome click is seen.
        assertNotNull(shadowOf(WallpaperManager.getInstance(preview)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        preview.findViewById(R.id.tvLock).performClick();
        // The tvLock click records the copy's path under wallpaper_selected.
        assertEquals(saved, new TinyDB(preview).getString("wallpaper_selected"));
    }
}
