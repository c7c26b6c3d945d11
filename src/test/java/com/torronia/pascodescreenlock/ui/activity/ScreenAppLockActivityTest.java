/*
 * Tests ScreenAppLockActivity's two switches and its app list, reading every outcome back from
 * TinyDB on the Robolectric application. With no stored pattern, turning a switch on first starts
 * SettingPasswordActivity for a result. A cancelled reply leaves the switch off, and only
 * RESULT_OK turns switchScreen on and saves lock_screen. With a pattern stored and locl_app on, a
 * pattern dialog shows at start, and each tap on an app row adds or removes its package in
 * list_app_lock.
 */
package com.torronia.pascodescreenlock.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.torronia.pascodescreenlock.R;
import com.torronia.pascodescreenlock.TestSupport;
import com.torronia.pascodescreenlock.utils.TinyDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenAppLockActivityTest {
    /**
     * This uses the same application the activities use, so values put here before setupActivity
     * are the ones the activity reads.
     */
    private final TinyDB tinyDB = new TinyDB(RuntimeEnvironment.getApplication());

    @Test
    public void switchWithoutPatternAsksForOneFirst() {
        ScreenAppLockActivity activity = Robolectric.setupActivity(ScreenAppLockActivity.class);
        SwitchCompat switchApp = activity.findViewById(R.id.switchApp);
        switchApp.performClick();
        // Cancelling the pattern request must leave switchApp unchecked and locl_app unset.
        Intent cancelled = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(cancelled, Activity.RESULT_CANCELED, null);
        assertFalse(switchApp.isChecked());
        assertFalse(tinyDB.getBoolean("locl_app", false));

        SwitchCompat switchScreen = activity.findViewById(R.id.switchScreen);
        switchScreen.performClick();

        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SettingPasswordActivity.class.getName(), request.intent.getComponent().getClassName());
        // Nothing is saved while the pattern request is still open.
        assertFalse(tinyDB.getBoolean("lock_screen", false));

        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertTrue(switchScreen.isChecked());
        assertTrue(tinyDB.getBoolean("lock_screen", false));
    }

    @Test
    public void asksForThePatternThenTogglesAppLocks() throws Exception {
        // On a 3x3 grid counted row by row from 0, 0125 is the top row left to right and then the
        // middle-right dot, the same dots drawn below.
        tinyDB.putString("password", "0125");
        tinyDB.putBoolean("locl_app", true);
        TestSupport.installApp("com.example.mail", "Mail");

        ScreenAppLockActivity activity = Robolectric.setupActivity(ScreenAppLockActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TestSupport.drawPattern(dialog.findViewById(R.id.lockView), 0, 1, 2, 5);
        // The dialog closes after a delay, so the main looper is run 500 ms ahead before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(dialog.isShowing());

        final RecyclerView list = activity.findViewById(R.id.rcvAppLock);
        // Rows are found by their label, not by position in the list.
        TestSupport.waitFor(() -> row(list, "Mail") != null);
        row(list, "Mail").performClick();
        // Pending main-thread work runs before the saved list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("com.example.mail"), tinyDB.getListString("list_app_lock"));
        ImageView imgLock = row(list, "Mail").findViewById(R.id.imgLock);
        // Once the package is in list_app_lock, the row's icon is created from ic_lock.
        assertEquals(R.drawable.ic_lock, shadowOf(imgLock.getDrawable()).getCreatedFromResId());

        // A second tap on the same row removes the package again.
        row(list, "Mail").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tinyDB.getListString("list_app_lock").isEmpty());
    }

    /**
     * Returns the first laid-out row whose tvName text equals name. It returns null while no such
     * row exists, which keeps the wait condition false.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
