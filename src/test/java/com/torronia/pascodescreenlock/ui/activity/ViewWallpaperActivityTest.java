/*
 * Opens ViewWallpaperActivity on wallpapers under the base URL that startServer returns. The
 * preview helper builds the launch intent from an id and returns once the full image has loaded.
 * One test walks the category strip from its short list to the full one, into
 * WallpaperCategoryActivity, and back with another wallpaper. The other tests set the home and
 * lock wallpapers, and check that with no image loaded the lock button leaves wallpaper_selected
 * as it was and no toast appears.
 */
package com.torronia.pascodescreenlock.ui.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torronia.pascodescreenlock.R;
import com.torronia.pascodescreenlock.TestSupport;
import com.torronia.pascodescreenlock.adapter.CategoryAdapter;
import com.torronia.pascodescreenlock.utils.TinyDB;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewWallpaperActivityTest {
    /**
     * Set once for the whole class, and used with paths appended directly after it.
     */
    private static String url;

    @BeforeClass
    public static void server() throws Exception {
        url = TestSupport.startServer();
    }

    /**
     * Fills the three extras for wallpaper id: the URL img/full/w<id>.png, the id and the name
     * w<id>.png. It returns only once imageFull has a drawable, so callers can tap the buttons at
     * once.
     */
    private static ViewWallpaperActivity preview(int id) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewWallpaperActivity.class);
        intent.putExtra("url_wallpaper", url + "img/full/w" + id + ".png");
        intent.putExtra("id_wallpaper", id);
        intent.putExtra("name_wallpaper", "w" + id + ".png");
        final ViewWallpaperActivity activity = Robolectric.buildActivity(ViewWallpaperActivity.class, intent).setup().get();
        TestSupport.waitFor(() -> ((ImageView) activity.findViewById(R.id.imageFull)).getDrawable() != null);
        return activity;
    }

    /**
     * Joins the tvName text of the laid-out cells with single spaces, so the checks see only what
     * is on screen, in order.
     */
    private static String names(RecyclerView strip) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < strip.getChildCount(); i++) {
            names.append(((TextView) strip.getChildAt(i).findViewById(R.id.tvName)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void stripShowsCategoriesAndOneOpensItsWallpapers() throws Exception {
        ViewWallpaperActivity activity = preview(104);
        final RecyclerView strip = activity.findViewById(R.id.rcvCategory);
        // For wallpaper 104 the short strip is More followed by that wallpaper's categories,
        // Sunset and Sea.
        TestSupport.waitFor(() -> names(strip).equals("More Sunset Sea"));

        // Each tap on the image switches llBottom between GONE and VISIBLE.
        activity.findViewById(R.id.imageFull).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.llBottom).getVisibility());
        activity.findViewById(R.id.imageFull).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.llBottom).getVisibility());

        // The More cell is clicked again on each check until the strip's adapter has become a
        // CategoryAdapter.
        TestSupport.waitFor(() -> {
            strip.getChildAt(0).performClick();
            return strip.getAdapter() instanceof CategoryAdapter;
        });
        TestSupport.waitFor(() -> names(strip).equals("Nature City Sea Sunset"));
        strip.getChildAt(1).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WallpaperCategoryActivity.class.getName(), request.intent.getComponent().getClassName());
        // The second cell, City, is sent as id_category 2.
        assertEquals(2, request.intent.getIntExtra("id_category", 0));

        final WallpaperCategoryActivity category = Robolectric.buildActivity(WallpaperCategoryActivity.class, request.intent).setup().get();
        assertEquals("City", ((TextView) category.findViewById(R.id.tvTitle)).getText().toString());
        final RecyclerView grid = category.findViewById(R.id.rcvWallpaper);
        TestSupport.waitFor(() -> grid.getChildCount() == 3);
        grid.getChildAt(1).performClick();
        // Tapping a wallpaper in the category grid sets RESULT_OK and finishes, and its result
        // intent is fed back below.
        assertEquals(Activity.RESULT_OK, shadowOf(category).getResultCode());
        assertTrue(category.isFinishing());

        ((ImageView) activity.findViewById(R.id.imageFull)).setImageDrawable(null);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(category).getResultIntent());
        // The strip then shows More with the returned wallpaper's categories, City and Sunset.
        TestSupport.waitFor(() -> ((ImageView) activity.findViewById(R.id.imageFull)).getDrawable() != null
                && names(strip).equals("More City Sunset"));
    }

    @Test
    public void setsHomeAndLockScreenWallpaper() throws Exception {
        ViewWallpaperActivity activity = preview(101);
        activity.findViewById(R.id.tvHome).performClick();
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        activity.findViewById(R.id.tvLock).performClick();
        String path = new TinyDB(activity).getString("wallpaper_selected");
        // The file name is name_wallpaper with .png appended again, so w101.png becomes
        // w101.png.png in the external cache.
        assertEquals(new File(activity.getExternalCacheDir(), "w101.png.png").getAbsolutePath(), path);
        assertTrue(new File(path).isFile());
    }

    @Test
    public void homeAndLockWaitForTheImage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewWallpaperActivity.class);
        intent.putExtra("url_wallpaper", url + "img/full/w999.png");
        intent.putExtra("name_wallpaper", "w999.png");
        // There is no id_wallpaper extra, and the image w999.png is used, for which the test
        // expects no drawable.
        ViewWallpaperActivity activity = Robolectric.buildActivity(ViewWallpaperActivity.class, intent).setup().get();
        // A known value, so an unchanged setting can be told apart from one written by the lock
        // button.
        new TinyDB(activity).putString("wallpaper_selected", "/lock.png");
        activity.findViewById(R.id.tvHome).performClick();
        activity.findViewById(R.id.tvLock).performClick();
        assertEquals("/lock.png", new TinyDB(activity).getString("wallpaper_selected"));
        assertNull(ShadowToast.getLatestToast());
    }
}
