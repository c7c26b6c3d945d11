/*
 * Clicks each row of SettingActivity and checks what it starts or shows. The lock row checks the
 * overlay permission, which ShadowSettings.setCanDrawOverlays controls. It starts
 * ScreenAppLockActivity once the permission request returns with the permission granted, or
 * directly when it is already granted. The notification and system-lock rows each open an alert
 * dialog whose positive button starts a settings action, the rate row shows a RateDialog, and the
 * policy row views the policy URL.
 */
package com.torronia.pascodescreenlock.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.torronia.pascodescreenlock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import company.librate.RateDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void lockRowAsksForTheOverlayPermissionFirst() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        // The permission is denied before the click, so the row must ask for it rather than open
        // the lock page.
        ShadowSettings.setCanDrawOverlays(false);
        activity.findViewById(R.id.llLockScreenApp).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        // The result code is 0 (RESULT_CANCELED), yet the lock page still opens. So what happens
        // next depends on the permission, not on the code.
        shadowOf(activity).receiveResult(request.intent, 0, null);
        assertEquals(ScreenAppLockActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With the permission granted, a click opens the lock page directly, with no request.
        activity.findViewById(R.id.llLockScreenApp).performClick();
        assertEquals(ScreenAppLockActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherRowsShowTheirDialogsAndPages() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        activity.findViewById(R.id.llEnnableNoti).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a message on the main looper, so the looper
        // is idled before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.llDisableSystemLock).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.app.action.SET_NEW_PASSWORD", shadowOf(activity).getNextStartedActivity().getAction());

        activity.findViewById(R.id.llRate).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        activity.findViewById(R.id.llPolicy).performClick();
        Intent policy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        // The expected URL comes from the url_policy string resource, not from a literal.
        assertEquals(activity.getString(R.string.url_policy), policy.getDataString());
    }
}
