/*
 * Checks the wallpaper grid that MainActivity builds. It covers the first page of six items, the
 * 3:2 thumbnail shape, loading more when scrolled to the end, pull to refresh, and a tap opening
 * ViewWallpaperActivity. Refresh goes through SmartRefreshLayout's SwipeRefreshLayout spinner. So
 * the refresh test turns on real view animations, drives the drag with raw touch events, and draws
 * the layout by hand.
 */
package com.torronia.pascodescreenlock.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.torronia.pascodescreenlock.R;
import com.torronia.pascodescreenlock.TestSupport;
import com.torronia.pascodescreenlock.ui.activity.MainActivity;
import com.torronia.pascodescreenlock.ui.activity.ViewWallpaperActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WallpaperFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        TestSupport.startServer();
    }

    @Test
    public void showsTheFirstPageThenLoadsMoreAndRefreshes() throws Exception {
        ShadowView.setUseRealViewAnimations(true);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final RecyclerView grid = activity.findViewById(R.id.rcvWallpaper);
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 6);
        // tvView shows the first item's number as plain digits, 1520.
        assertEquals("1520", ((TextView) grid.getChildAt(0).findViewById(R.id.tvView)).getText().toString());
        View thumbnail = grid.getChildAt(0).findViewById(R.id.wallpaper);
        // Height equals width times 3, divided by 2 in integer arithmetic; for example, a 200 px
        // wide thumbnail must be 300 px tall.
        assertEquals(thumbnail.getWidth() * 3 / 2, thumbnail.getHeight());

        // Scrolling far past the end triggers load more, which grows the list from 6 to 10 items.
        grid.scrollBy(0, 10000);
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 10);

        // The list goes back to the top because SwipeRefreshLayout starts a pull only when its
        // list cannot scroll further up.
        grid.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        SmartRefreshLayout refreshLayout = activity.findViewById(R.id.refreshLayout);
        long time = SystemClock.uptimeMillis();
        // The drag runs from y 100 to 900 in 20 px steps at x 100, far enough for the release to
        // start a refresh.
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 120; y <= 900; y += 20) {
            refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, 100, 900, 0));
        // The spinner's animation, whose end calls the listener, moves as frames are drawn, which
        // Robolectric leaves to the test.
        Canvas canvas = new Canvas(Bitmap.createBitmap(refreshLayout.getWidth(), refreshLayout.getHeight(), Bitmap.Config.ARGB_8888));
        // Twenty 50 ms steps give the animation a second of looper time. mDrawingTime is set to
        // the clock before each draw because view animations read their time from the attach info
        // during draw.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ReflectionHelpers.setField(ReflectionHelpers.getField(refreshLayout, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            refreshLayout.draw(canvas);
        }
        // The refresh reloads the first page, so the count falls back from 10 to 6.
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == 6);
        assertFalse(refreshLayout.isRefreshing());
        ShadowView.setUseRealViewAnimations(false);
    }

    @Test
    public void aTapOpensThePreview() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        final RecyclerView grid = activity.findViewById(R.id.rcvWallpaper);
        TestSupport.waitFor(() -> grid.getChildCount() > 0);
        // The cell at index 1 must open wallpaper 102, named w102.png.
        grid.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewWallpaperActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(102, intent.getIntExtra("id_wallpaper", 0));
        assertEquals("w102.png", intent.getStringExtra("name_wallpaper"));
    }
}
