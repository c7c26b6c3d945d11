package com.torronia.pascodescreenlock.ui.activity;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.torronia.pascodescreenlock.R;
import com.torronia.pascodescreenlock.TestSupport;
import com.torronia.pascodescreenlock.service.AppLockService;
import com.torronia.pascodescreenlock.service.LockScreenService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertEquals;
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
        assertEquals(2, viewPager.getAdapter().getCount());
        TestSupport.waitFor(() -> {
            RecyclerView grid = activity.findViewById(R.id.rcvWallpaper);
            return grid != null && grid.getAdapter().getItemCount() == 6;
        });
        ShadowApplication app = shadowOf((Application) RuntimeEnvironment.getApplication());
        assertEquals(LockScreenService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertEquals(AppLockService.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }
}
