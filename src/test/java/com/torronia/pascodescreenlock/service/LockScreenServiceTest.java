/*
 * Tests the lock screen from both sides. The first side is LockScreenService, which reacts to
 * screen-off and phone-call broadcasts by starting or stopping ShowLockScreenService. The second
 * is the overlay that ShowLockScreenService adds to the window manager. Robolectric only records
 * service starts, so each test reads the intent LockScreenService issued and builds the service
 * from it. ShowLockScreenService.getInstance is the shared static state the tests use to tell
 * whether the overlay is up, and each test clears it before it ends.
 */
package com.torronia.pascodescreenlock.service;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.andrognito.patternlockview.PatternLockView;
import com.torronia.pascodescreenlock.TestSupport;
import com.torronia.pascodescreenlock.utils.TinyDB;
import com.torronia.pascodescreenlock.view.ClockView;
import com.torronia.pascodescreenlock.view.battery.BatteryValueView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockScreenServiceTest {

    @Test
    public void screenOffShowsTheLockScreenAndTheRightPatternUnlocks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Writes a small real PNG to the files dir so Glide has a file to decode into the
        // overlay's wallpaper view.
        File wallpaper = new File(app.getFilesDir(), "lock.png");
        try (FileOutputStream out = new FileOutputStream(wallpaper)) {
            Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TinyDB tinyDB = new TinyDB(app);
        // With lock_screen on, the pattern page holds a pattern view; with it off, reaching page 0
        // would stop the overlay at once.
        tinyDB.putBoolean("lock_screen", true);
        tinyDB.putString("password", "0125");
        tinyDB.putString("wallpaper_selected", wallpaper.getAbsolutePath());
        // Sends a sticky battery broadcast so the battery view gets a level of 50 and a charging
        // status as soon as it registers its receiver.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        Robolectric.buildService(LockScreenService.class).create().startCommand(0, 0);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records startService calls instead of running them, so the test builds the
        // service from the recorded intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ShowLockScreenService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(ShowLockScreenService.class, started).create().startCommand(0, 0);
        assertNotNull(ShowLockScreenService.getInstance());

        WindowManager windowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // The first view added to the window manager is the overlay FrameLayout. Its child 0 is
        // the wallpaper ImageView, which is added before the pager.
        final ViewGroup overlay = (ViewGroup) ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews().get(0);
        ViewPager pager = TestSupport.find(overlay, ViewPager.class);
        // The overlay opens on the main page, 1; page 0 holds the pattern.
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(TestSupport.find(overlay, ClockView.class));
        BatteryValueView battery = TestSupport.find(overlay, BatteryValueView.class);
        // The battery view's timer field is set while the view is attached, and it is read here by
        // reflection.
        assertNotNull(ReflectionHelpers.getField(battery, "timer"));
        TestSupport.waitFor(() -> ((ImageView) overlay.getChildAt(0)).getDrawable() != null);

        // Jumps to the pattern page without animation so the pager has settled before the touches
        // arrive.
        pager.setCurrentItem(0, false);
        PatternLockView patternLockView = TestSupport.find(overlay, PatternLockView.class);
        // Cells 0, 1, 2, 4 give "0124", not the saved "0125", so the overlay must still be
        // attached after the 500 ms.
        TestSupport.drawPattern(patternLockView, 0, 1, 2, 4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(overlay.isAttachedToWindow());

        // A second screen-off while the overlay is up must bring the pager back to page 1.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(0, false);
        // The right pattern removes the overlay at once; no looper time is given before the
        // asserts.
        TestSupport.drawPattern(patternLockView, 0, 1, 2, 5);
        assertFalse(overlay.isAttachedToWindow());
        assertNull(ShowLockScreenService.getInstance());
        // Detaching must clear the battery view's timer and unregister its battery receiver; the
        // loop checks every receiver still registered.
        assertNull(ReflectionHelpers.getField(battery, "timer"));
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(receiver.getBroadcastReceiver() instanceof BatteryValueView.BatteryBroadCast);
        }
    }

    @Test
    public void aRingingCallHidesTheLockScreenAndIdleBringsItBack() {
        Application app = RuntimeEnvironment.getApplication();
        // Kept as a controller so the test can destroy LockScreenService later and check that it
        // no longer reacts.
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create().startCommand(0, 0);
        Robolectric.buildService(ShowLockScreenService.class).create();
        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        // Nothing is asserted on the broadcast itself; the effects are checked after the shadow
        // call state changes below.
        app.sendBroadcast(ringing);
        shadowOf(Looper.getMainLooper()).idle();

        TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_RINGING);
        // A ringing call removes the lock screen, so no instance is left.
        assertNull(ShowLockScreenService.getInstance());
        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // When the call goes idle, a start of ShowLockScreenService is requested again.
        Intent shown = shadowOf(app).getNextStartedService();
        assertEquals(ShowLockScreenService.class.getName(), shown.getComponent().getClassName());

        Robolectric.buildService(ShowLockScreenService.class, shown).create();
        app.sendBroadcast(ringing);
        shadowOf(Looper.getMainLooper()).idle();
        // Once LockScreenService is destroyed, ringing and then idle must leave the shown overlay
        // in place, so the instance is still there.
        service.destroy();
        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephonyManager).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertNotNull(ShowLockScreenService.getInstance());
        // Removes the overlay and clears the static instance so later tests start without one.
        ShowLockScreenService.getInstance().stopService();
    }
}
