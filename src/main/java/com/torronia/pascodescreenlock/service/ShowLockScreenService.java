package com.torronia.pascodescreenlock.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torronia.pascodescreenlock.R;
import com.torronia.pascodescreenlock.adapter.LockViewPagerAdapter;
import com.torronia.pascodescreenlock.common.Common;
import com.torronia.pascodescreenlock.utils.TinyDB;

/**
 * The lock screen: a full-screen overlay with the lock wallpaper behind two pages, the main page
 * (1) it opens on and the pattern page (0).
 */
public class ShowLockScreenService extends Service {
    private static ShowLockScreenService instance;
    private WindowManager windowManager;
    private FrameLayout layout;
    private ViewPager viewPager;
    private boolean isSecurity;

    /**
     * The running lock screen, or null when none shows.
     */
    public static ShowLockScreenService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        TinyDB tinyDB = new TinyDB(this);
        // Read once, as LockViewPagerAdapter does: without it page 0 is empty.
        isSecurity = tinyDB.getBoolean(Common.LOCK_SCREEN, false);
        layout = new FrameLayout(this);
        // Covers the screen where no lock wallpaper is chosen.
        layout.setBackgroundResource(R.color.background);
        ImageView wallpaper = new ImageView(this);
        wallpaper.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout.addView(wallpaper);
        Glide.with(this).load(tinyDB.getString(Common.WALLPAPER_SELECTED)).into(wallpaper);

        viewPager = new ViewPager(this);
        LockViewPagerAdapter adapter = new LockViewPagerAdapter(this);
        adapter.setListenr(new LockViewPagerAdapter.LockViewInViewPagerListenr() {
            @Override
            public void onStarted() {
                // Keeps the pager from taking the finger that draws the pattern as a swipe.
                viewPager.requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onComplete() {
            }
        });
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(1);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0 && !isSecurity) {
                    stopService();
                }
            }
        });
        layout.addView(viewPager);

        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, type, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(layout, params);
    }

    /**
     * Back to the main page, as the screen goes off again.
     */
    public void setCurrentPage() {
        viewPager.setCurrentItem(1);
    }

    /**
     * Removes the lock screen and stops this service.
     */
    public void stopService() {
        if (layout != null) {
            windowManager.removeView(layout);
            layout = null;
        }
        instance = null;
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
