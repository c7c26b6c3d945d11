package com.torronia.pascodescreenlock.retrofit;

import com.torronia.pascodescreenlock.TestSupport;
import com.torronia.pascodescreenlock.model.CategoryModel;
import com.torronia.pascodescreenlock.model.WallpaperCategory;
import com.torronia.pascodescreenlock.model.WallpaperModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WallpaperAPITest {
    private static String url;

    @BeforeClass
    public static void server() throws Exception {
        url = TestSupport.startServer();
    }

    @Test
    public void readsPagesTagsAndCategories() {
        ArrayList<WallpaperModel> first = WallpaperAPI.getWallPaper(0);
        assertEquals(6, first.size());
        assertEquals(101, first.get(0).getId());
        // Path holds the server's base URL and folder, and name holds the file, so together they
        // form a full address such as url + "img/full/w101.png".
        assertEquals(url + "img/full/w101.png", first.get(0).getPath() + first.get(0).getName());
        assertEquals(1520, first.get(0).getViewCnt());
        assertEquals(4, WallpaperAPI.getWallPaper(1).size());
        // The wallpapers run out after ten (6 on page 0, 4 on page 1), so page 2 comes back as an
        // empty list rather than an error.
        assertTrue(WallpaperAPI.getWallPaper(2).isEmpty());

        // Page 0 of tag 3 holds four wallpapers. The second has id 104, whose categories the next
        // call asks for.
        ArrayList<WallpaperModel> sea = WallpaperAPI.getWallpaperByTag(0, 3);
        assertEquals(4, sea.size());
        assertEquals(104, sea.get(1).getId());

        ArrayList<WallpaperCategory> of104 = WallpaperAPI.getWallpaperCategory(104);
        assertEquals(2, of104.size());
        assertEquals(4, of104.get(0).getTagId());
        assertEquals("Sea", of104.get(1).getDesc());

        ArrayList<CategoryModel> all = WallpaperAPI.getCategory();
        assertEquals(4, all.size());
        assertEquals("City", all.get(1).getDesc());
        assertEquals(url + "img/cat/c2.png", all.get(1).getUrl() + all.get(1).getName());
    }

    @Test
    public void emptyListsWhenTheServerIsDown() {
        // Port 1 on loopback normally has no listener, so every call fails to connect.
        System.setProperty("wallpaper.api", "http://127.0.0.1:1/");
        try {
            // Runs the application's onCreate again after the property changes and before any API
            // call, so the setup done there sees the dead address.
            RuntimeEnvironment.getApplication().onCreate();
            assertTrue(WallpaperAPI.getWallPaper(0).isEmpty());
            assertTrue(WallpaperAPI.getWallpaperByTag(0, 3).isEmpty());
            assertTrue(WallpaperAPI.getWallpaperCategory(104).isEmpty());
            assertTrue(WallpaperAPI.getCategory().isEmpty());
        } finally {
            // Restored in finally so that a failing assert does not leave the dead address for
            // tests that run later.
            System.setProperty("wallpaper.api", url);
        }
    }
}
