/*
 * Sets up a two-page pager and opens SettingActivity from the settings text. On every creation it
 * also starts LockScreenService and AppLockService. The pages are fragments made by
 * ViewPagerAdapter. reSetupViewPager replaces the adapter, and with it the fragments, so the pages
 * are built again while the shown page index is kept.
 */
package com.torronia.pascodescreenlock.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.torronia.pascodescreenlock.R;
import com.torronia.pascodescreenlock.service.AppLockService;
import com.torronia.pascodescreenlock.service.LockScreenService;
import com.torronia.pascodescreenlock.ui.fragment.LocalFragment;
import com.torronia.pascodescreenlock.ui.fragment.WallpaperFragment;

/**
 * The launcher: online wallpapers on page 0, saved ones on page 1, and the way to the settings.
 */
public class MainActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private TextView tvSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = findViewById(R.id.viewPager);
        tvSetting = findViewById(R.id.tvSetting);
        tvSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });
        setupViewPager();
        // Runs on every onCreate; calling startService on a service that is already running
        // delivers another start command rather than creating a second instance.
        startService(new Intent(this, LockScreenService.class));
        startService(new Intent(this, AppLockService.class));
    }

    private void setupViewPager() {
        // A new state adapter makes new fragments, so LocalFragment lists the cache dir again.
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
    }

    /**
     * Rebuilds both pages and stays on the current one, so a newly saved wallpaper shows.
     */
    public void reSetupViewPager() {
        // Read before the new adapter is set, because setting an adapter sends the pager back to
        // page 0. For example, a user on page 1 (Saved) stays on page 1.
        int page = viewPager.getCurrentItem();
        setupViewPager();
        viewPager.setCurrentItem(page);
    }

    private static class ViewPagerAdapter extends FragmentStatePagerAdapter {

        ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Always returns a new fragment, because FragmentStatePagerAdapter calls getItem only
            // when it needs a fragment for a position it does not hold.
            return position == 0 ? new WallpaperFragment() : new LocalFragment();
        }

        @Override
        public int getCount() {
            // Fixed at two pages; getItem and getPageTitle treat every position other than 0 as
            // the saved page.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Wallpapers" : "Saved";
        }
    }
}
