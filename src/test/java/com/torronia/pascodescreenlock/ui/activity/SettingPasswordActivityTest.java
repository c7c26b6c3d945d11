/*
 * Walks SettingPasswordActivity through setting and changing the stored pattern, reading the
 * tvMess prompt after each pattern drawn on lockView. Dots are numbered row by row from 0 on a 3x3
 * grid, so drawing 0, 1, 2, 5 is stored as the string 0125. A three-dot pattern is refused, and a
 * new pattern is saved only when a second draw matches it. When a pattern is already stored, it
 * must be drawn correctly before a new one is asked for.
 */
package com.torronia.pascodescreenlock.ui.activity;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.torronia.pascodescreenlock.R;
import com.torronia.pascodescreenlock.utils.TinyDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.torronia.pascodescreenlock.TestSupport.drawPattern;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingPasswordActivityTest {
    /**
     * A password put here before setupActivity decides which prompt the activity opens with.
     */
    private final TinyDB tinyDB = new TinyDB(RuntimeEnvironment.getApplication());

    private static String message(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvMess)).getText().toString();
    }

    @Test
    public void newPatternNeedsFourDotsAndTheSameConfirmation() {
        SettingPasswordActivity activity = Robolectric.setupActivity(SettingPasswordActivity.class);
        assertEquals(activity.getString(R.string.input_new_pass), message(activity));

        drawPattern(activity.findViewById(R.id.lockView), 0, 1, 2);
        // After three dots are refused, the next four-dot draw is taken as the first entry.
        assertEquals(activity.getString(R.string.mk_can_4_dot), message(activity));

        drawPattern(activity.findViewById(R.id.lockView), 0, 1, 2, 5);
        assertEquals(activity.getString(R.string.nhap_lai_mk_moi), message(activity));
        // A confirmation that differs in its last dot (4 instead of 5) saves nothing.
        drawPattern(activity.findViewById(R.id.lockView), 0, 1, 2, 4);
        assertEquals("", tinyDB.getString("password"));

        // After the mismatch the first pattern still stands, so drawing it once more is taken as
        // the confirmation and saved.
        drawPattern(activity.findViewById(R.id.lockView), 0, 1, 2, 5);
        assertEquals("0125", tinyDB.getString("password"));
        // The result and the finish come after a delay, so the main looper is run 700 ms ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changeNeedsTheOldPatternFirst() {
        tinyDB.putString("password", "0125");
        SettingPasswordActivity activity = Robolectric.setupActivity(SettingPasswordActivity.class);
        assertEquals(activity.getString(R.string.input_old_pas), message(activity));

        // A wrong old pattern only changes the prompt, and the next draw is again checked against
        // the stored 0125.
        drawPattern(activity.findViewById(R.id.lockView), 6, 7, 8, 5);
        assertEquals(activity.getString(R.string.nhap_lai_mk_cu), message(activity));

        drawPattern(activity.findViewById(R.id.lockView), 0, 1, 2, 5);
        assertEquals(activity.getString(R.string.input_new_pass), message(activity));
        // This is the new pattern and its confirmation. 6785 is the bottom row left to right, then
        // the middle-right dot.
        drawPattern(activity.findViewById(R.id.lockView), 6, 7, 8, 5);
        drawPattern(activity.findViewById(R.id.lockView), 6, 7, 8, 5);
        assertEquals("6785", tinyDB.getString("password"));
    }
}
