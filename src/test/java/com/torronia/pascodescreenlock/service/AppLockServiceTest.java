/*
 * Drives AppLockService with faked usage stats. The test marks which package was used last, then
 * runs the main looper until the pattern dialog appears and checks that the dialog follows the app
 * in front. It covers four cases in order: a locked app, a switch to a second locked app, an
 * unlocked app that closes the dialog, and a correct pattern that dismisses it.
 */
package com.torronia.pascodescreenlock.service;

import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.torronia.pascodescreenlock.R;
import com.torronia.pascodescreenlock.TestSupport;
import com.torronia.pascodescreenlock.utils.TinyDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppLockServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Adds a daily usage record with the given last-used time. Each step passes a later time than
     * the one before (10, 15, 20, 30), so the new package is always the most recently used.
     */
    private void inFront(String packageName, long time) {
        UsageStatsManager usageStatsManager = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usageStatsManager).addUsageStats(UsageStatsManager.INTERVAL_DAILY, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(packageName).setFirstTimeStamp(1).setLastTimeStamp(2).setLastTimeUsed(time).build());
    }

    @Test
    public void aLockedAppInFrontAsksForThePattern() throws Exception {
        TinyDB tinyDB = new TinyDB(app);
        // Uses raw key strings rather than Common constants, so they must stay equal to the keys
        // the app reads.
        tinyDB.putBoolean("locl_app", true);
        // "0125" is the string made from cells 0, 1, 2 and 5, the pattern drawn at the end.
        tinyDB.putString("password", "0125");
        tinyDB.putListString("list_app_lock", new ArrayList<>(Arrays.asList("com.example.mail", "com.example.chat")));
        TestSupport.installApp("com.example.mail", "Mail");
        TestSupport.installApp("com.example.chat", "Chat");
        inFront("com.example.mail", 10);
        ServiceController<AppLockService> service = Robolectric.buildService(AppLockService.class).create();

        // The service does its work through the main looper, so waitFor idles the looper in 50 ms
        // steps until a dialog shows.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Mail", ((TextView) dialog.findViewById(R.id.tvMess)).getText().toString());

        inFront("com.example.chat", 15);
        // Switching to the second locked app must close the first dialog and show a new one with
        // Chat's label.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(dialog.isShowing());
        final Dialog chat = ShadowDialog.getLatestDialog();
        assertEquals("Chat", ((TextView) chat.findViewById(R.id.tvMess)).getText().toString());

        // A package that is not in the locked list closes the dialog without any pattern being
        // drawn.
        inFront("com.example.other", 20);
        TestSupport.waitFor(() -> !chat.isShowing());

        inFront("com.example.mail", 30);
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != chat && ShadowDialog.getLatestDialog().isShowing());
        TestSupport.drawPattern(ShadowDialog.getLatestDialog().findViewById(R.id.lockView), 0, 1, 2, 5);
        // Gives the main looper 500 ms of time so that any delayed step after the pattern has run
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Destroyed at the end so the service does not outlive the test.
        service.destroy();
    }
}
