/*
 * Shows the locked app's icon and label over the chosen wallpaper, with a pattern view below them.
 * Each finished pattern is turned into a string and compared with the PASSWORD value in TinyDB. A
 * match finishes the activity. A mismatch shows the wrong state and clears the pattern half a
 * second later.
 */
package com.torronia.pascodescreenlock.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.bumptech.glide.Glide;
import com.torronia.pascodescreenlock.R;
import com.torronia.pascodescreenlock.common.Common;
import com.torronia.pascodescreenlock.model.AppInfo;
import com.torronia.pascodescreenlock.utils.MethodUtils;
import com.torronia.pascodescreenlock.utils.TinyDB;

import java.util.List;

/**
 * Asks for the pattern in front of the locked app named by the "packagename_open" extra, and
 * closes on the right one.
 */
public class LockActivity extends AppCompatActivity {
    private PatternLockView lockView;
    private TinyDB tinyDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        tinyDB = new TinyDB(this);
        ImageView imgIcon = findViewById(R.id.imgIcon);
        ImageView galleryWallpaper = findViewById(R.id.galleryWallpaper);
        TextView tvMess = findViewById(R.id.tvMess);
        lockView = findViewById(R.id.lockView);
        // The package name comes from the starting intent, and the icon and label shown come from
        // what MethodUtils returns for it.
        AppInfo appInfo = MethodUtils.getAppInfoByPackageName(this, getIntent().getStringExtra(Common.PACKAGENAME_OPEN));
        imgIcon.setImageDrawable(appInfo.getIcon());
        tvMess.setText(appInfo.getName());
        // Uses the same WALLPAPER_SELECTED value the lock screen overlay loads, so both show one
        // wallpaper.
        Glide.with(this).load(tinyDB.getString(Common.WALLPAPER_SELECTED)).into(galleryWallpaper);
        lockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // patternToString joins the dot indexes, so drawing cells 0, 1, 2 and 5 on a 3x3
                // grid gives "0125", the form the tests save as the password.
                if (PatternLockUtils.patternToString(lockView, pattern).equals(tinyDB.getString(Common.PASSWORD))) {
                    finish();
                } else {
                    lockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                    // The Handler is made on the main thread, so clearPattern runs there 500 ms
                    // later. Until then the wrong pattern stays on screen in WRONG mode.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lockView.clearPattern();
                        }
                    }, 500);
                }
            }

            @Override
            public void onCleared() {
            }
        });
    }
}
