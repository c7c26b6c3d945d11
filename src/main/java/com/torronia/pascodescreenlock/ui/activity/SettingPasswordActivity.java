/*
 * Records a lock pattern in steps held in state: -1 checks the existing pattern, 0 takes a new
 * one, and 1 requires the same pattern again before saving it to TinyDB under "password". Each
 * completed drawing goes to checkCode, which moves ahead with nextState or stays with
 * tryagainState, and the drawing is cleared 700 ms later. After saving, the activity finishes with
 * RESULT_OK, which ScreenAppLockActivity uses to turn on the requested lock. Leaving any other way
 * gives it no OK result.
 */
package com.torronia.pascodescreenlock.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.bumptech.glide.Glide;
import com.torronia.pascodescreenlock.R;
import com.torronia.pascodescreenlock.utils.TinyDB;

import java.util.List;

public class SettingPasswordActivity extends AppCompatActivity {
    private String passwordNew, passwordOld;
    /**
     * Set to 0 for a first pattern or -1 when one exists; nextState is the only place it grows.
     */
    private int state = 0;
    private PatternLockView lockView;
    private TinyDB tinyDB;
    private ImageView galleryWallpaper;
    private TextView tvMess;
    private String wallpaper;
    private Handler handler;
    private void findViews() {
        handler = new Handler();
        galleryWallpaper = findViewById(R.id.galleryWallpaper);
        tvMess = findViewById(R.id.tvMess);
        lockView = findViewById(R.id.lockView);
        lockView.addPatternLockListener(patternLockViewListener);
        tinyDB = new TinyDB(this);
        passwordOld = tinyDB.getString("password");
        // An empty stored string means no pattern exists yet, so the old-pattern step is skipped.
        if (passwordOld.equals("")) {
            //chua co password
            state = 0;
            tvMess.setText(R.string.input_new_pass);
        } else {
            state = -1;
            tvMess.setText(R.string.input_old_pas);
        }
        wallpaper = tinyDB.getString("wallpaper_selected");
        Glide.with(this)
                .load(wallpaper)
                .into(galleryWallpaper);
    }

    private PatternLockViewListener patternLockViewListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {

        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            checkCode(PatternLockUtils.patternToString(lockView, pattern));
        }

        @Override
        public void onCleared() {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_password);
        findViews();
    }

    /**
     * Example with a stored pattern "0123": state -1, and drawing "0123" moves to 0. "012" is too
     * short and stays at 0, "4567" is kept as passwordNew and moves to 1, and "4567" again saves
     * and finishes. A mismatch at 1 keeps passwordNew, so only the confirmation is redone.
     */
    private void checkCode(String pass) {
        switch (state) {
            case -1: {
                if (pass.equals(passwordOld)) {
                    nextState(getString(R.string.input_new_pass));
                } else {
                    tryagainState(getString(R.string.nhap_lai_mk_cu));
                }
                break;
            }
            case 0: {
                if (isValidPattern(pass)) {
                    passwordNew = pass;
                    nextState(getString(R.string.nhap_lai_mk_moi));
                } else {
                    tryagainState(getString(R.string.mk_can_4_dot));
                }
                break;
            }
            case 1: {
                if (isValidPattern(pass) && pass.equals(passwordNew)) {
                    // Only this step writes the password that ScreenAppLockActivity compares
                    // drawings against.
                    tinyDB.putString("password", passwordNew);
                    if (passwordOld.equals("")) {
                        Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, R.string.saved, Toast.LENGTH_SHORT).show();
                    }
                    // The result is set and the activity finished 700 ms later, matching the delay
                    // used to clear the pattern.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setResult(RESULT_OK);
                            finish();
                        }
                    }, 700);
                } else {
                    tryagainState(getString(R.string.nhap_lai_mk_moi));
                }
                break;
            }
        }
        // Runs after every completed drawing, right or wrong, so the view is blank for the next
        // step.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                lockView.clearPattern();
            }
        }, 700);

    }

    private void nextState(String noidung) {
        tvMess.setText(noidung);
        lockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        state++;
    }

    private void tryagainState(String noidung) {
        tvMess.setText(noidung);
        lockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
    }

    /**
     * Accepts a pattern string of 4 or more characters and rejects anything shorter.
     */
    private boolean isValidPattern(String pattern) {
        // Validate pattern
        if (pattern.length() < 4) {
            return false;
        }
        else return true;
    }
}
