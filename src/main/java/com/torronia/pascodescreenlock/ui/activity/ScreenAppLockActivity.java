/*
 * Lets the user turn screen locking and app locking on or off, and lists the installed apps while
 * app locking is on. Both flags and the pattern live in TinyDB under "lock_screen", "locl_app" and
 * "password". Each switch change goes through an AdmobFB interstitial callback into batSwitch.
 * batSwitch either stores the flag or, if no pattern is saved yet, launches
 * SettingPasswordActivity for a result that onActivityResult applies. The app list loads on a
 * background AsyncTask and reaches the adapter when that task ends, and a saved pattern must be
 * drawn in a full-screen dialog before the screen can be used.
 */
package com.torronia.pascodescreenlock.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.bumptech.glide.Glide;
import com.torronia.pascodescreenlock.R;
import com.torronia.pascodescreenlock.adapter.AppLockAdapter;
import com.torronia.pascodescreenlock.adsfb.AdmobFB;
import com.torronia.pascodescreenlock.model.AppInfo;
import com.torronia.pascodescreenlock.utils.MethodUtils;
import com.torronia.pascodescreenlock.utils.TinyDB;

import java.util.ArrayList;
import java.util.List;

public class ScreenAppLockActivity extends AppCompatActivity {
    private TextView tvChangePassword;
    private ImageView imgBack;
    private SwitchCompat switchScreen, switchApp;
    private RecyclerView rcvAppLock;
    private TextView tvAppLock;
    private AppLockAdapter appLockAdapter;
    /**
     * Starts empty and is replaced by the list from GetAllApp, so anything that reads it before
     * that task ends sees no apps.
     */
    private ArrayList<AppInfo> appInfos;
    private TinyDB tinyDB;
    /**
     * Read once in findViews; later changes are written straight to TinyDB and these fields are
     * not updated.
     */
    private boolean isLockScreen, isLockApp;
    /**
     * Request codes for SettingPasswordActivity: batSwitch picks one from its request argument,
     * and onActivityResult uses it to know which switch to turn on.
     */
    private final static int REQUEST_SCREEN = 1234;
    private final static int REQUEST_APP = 1235;

    /**
     * Builds the views and restores the stored state before attaching the switch listeners, so
     * restoring the saved checked state does not fire an ad or reach batSwitch.
     */
    private void findViews() {
        appInfos = new ArrayList<>();
        tinyDB = new TinyDB(this);
        tvChangePassword = findViewById(R.id.tvChangePassword);
        tvAppLock = findViewById(R.id.tvAppLock);
        imgBack = findViewById(R.id.imgBack);
        switchScreen = findViewById(R.id.switchScreen);
        switchApp = findViewById(R.id.switchApp);
        rcvAppLock = findViewById(R.id.rcvAppLock);
        rcvAppLock.setLayoutManager(new LinearLayoutManager(this));
        appLockAdapter = new AppLockAdapter(this, appInfos);
        rcvAppLock.setAdapter(appLockAdapter);
        isLockScreen = tinyDB.getBoolean("lock_screen", false);
        isLockApp = tinyDB.getBoolean("locl_app", false);
        switchScreen.setChecked(isLockScreen);
        switchApp.setChecked(isLockApp);
        // Shows or hides the app list to match the stored app-lock flag; at this point the adapter
        // still gets the empty list.
        showListApp(isLockApp);
        // Hides the change-password link when neither lock is stored as on.
        coSetPassKhong();
        switchScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
                // The change is applied only from onAdClose, so nothing is stored until AdmobFB
                // calls that back.
                AdmobFB.adsInter(ScreenAppLockActivity.this, true, "KEY_ADS", 2, 2, new AdmobFB.OnAdInterstitialAdListener() {
                    @Override
                    public void onAdClose() {
                        // 1 selects the screen lock in batSwitch.
                        batSwitch(b, 1);
                    }

                    @Override
                    public void onAdOpen() {

                    }
                });

            }
        });
        switchApp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
                AdmobFB.adsInter(ScreenAppLockActivity.this, true, "KEY_ADS", 2, 2, new AdmobFB.OnAdInterstitialAdListener() {
                    @Override
                    public void onAdClose() {
                        // 2, like any value other than 1, selects the app lock in batSwitch.
                        batSwitch(b, 2);
                    }

                    @Override
                    public void onAdOpen() {

                    }
                });
            }
        });
        // Loads the installed apps off the main thread; onPostExecute swaps the result into
        // appInfos and the adapter.
        new GetAllApp().execute();
        tvChangePassword.setOnClickListener(onClickListener);
        imgBack.setOnClickListener(onClickListener);
        //show dialog
        if (!tinyDB.getString("password").equals("")) {
            showDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
        findViews();
        AdmobFB.nativeAds(ScreenAppLockActivity.this, findViewById(R.id.native_ad_container));
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == imgBack) {
                finish();
            } else if (view == tvChangePassword) {
                Intent intent = new Intent(ScreenAppLockActivity.this, SettingPasswordActivity.class);
                startActivity(intent);
            }
        }
    };

    /**
     * Receives the result of SettingPasswordActivity, which sets RESULT_OK only after a new
     * pattern has been confirmed and saved.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SCREEN) {

                // The user already checked this switch, so setChecked(true) leaves its state
                // unchanged and its listener does not run again; only the flag is stored here.
                switchScreen.setChecked(true);
                tinyDB.putBoolean("lock_screen", true);
            } else if (requestCode == REQUEST_APP) {
                switchApp.setChecked(true);
                tinyDB.putBoolean("locl_app", true);
                tvAppLock.setVisibility(View.VISIBLE);
                rcvAppLock.setVisibility(View.VISIBLE);
                appLockAdapter.setAppInfos(appInfos);
                rcvAppLock.setVisibility(View.GONE);
                rcvAppLock.setVisibility(View.VISIBLE);
            }
        } else {
            // No pattern was saved, so the switches go back to the stored settings.
            switchScreen.setChecked(tinyDB.getBoolean("lock_screen", false));
            // Turning a switch back off changes its state, so its listener runs again and reaches
            // batSwitch with false through the ad callback.
            switchApp.setChecked(tinyDB.getBoolean("locl_app", false));
        }
    }

    /**
     * Runs MethodUtils.getListOfInstalledApp on a worker thread, then stores the result and hands
     * it to the adapter on the main thread; the String parameter and progress types go unused.
     */
    private class GetAllApp extends AsyncTask<String, String, ArrayList<AppInfo>> {
        @Override
        protected ArrayList<AppInfo> doInBackground(String... strings) {
            return MethodUtils.getListOfInstalledApp(ScreenAppLockActivity.this);
        }

        @Override
        protected void onPostExecute(ArrayList<AppInfo> appInfos) {
            super.onPostExecute(appInfos);
            // Replaces the field instead of filling the old list, so the adapter built in
            // findViews receives this new instance through setAppInfos.
            ScreenAppLockActivity.this.appInfos = appInfos;
            appLockAdapter.setAppInfos(ScreenAppLockActivity.this.appInfos);
        }
    }

    /**
     * Shows the label and the app list when b is true, and hides both otherwise.
     */
    private void showListApp(boolean b) {
        if (b) {
            tvAppLock.setVisibility(View.VISIBLE);
            rcvAppLock.setVisibility(View.VISIBLE);
            appLockAdapter.setAppInfos(appInfos);
            rcvAppLock.setVisibility(View.GONE);
            rcvAppLock.setVisibility(View.VISIBLE);
        } else {
            tvAppLock.setVisibility(View.GONE);
            rcvAppLock.setVisibility(View.GONE);
        }

    }

    /**
     * Returns true when at least one lock flag is stored as on, and shows the change-password link
     * only then; batSwitch uses a false result to erase the password.
     */
    private boolean coSetPassKhong() {
        if (!tinyDB.getBoolean("lock_screen", false) && !tinyDB.getBoolean("locl_app", false)) {
            tvChangePassword.setVisibility(View.GONE);
            return false;
        } else {
            tvChangePassword.setVisibility(View.VISIBLE);
            return true;
        }
    }

    /**
     * b is the new checked state, and request is 1 for the screen lock or anything else for the
     * app lock. Turning a lock on while no pattern is saved hands off to SettingPasswordActivity
     * and stores nothing yet; every other case stores the flag at once.
     */
    private void batSwitch(boolean b, int request) {
        if (tinyDB.getString("password").equals("") && b) {
            Intent intent = new Intent(this, SettingPasswordActivity.class);
            startActivityForResult(intent, request == 1 ? REQUEST_SCREEN : REQUEST_APP);
        } else {
            if (request == 1) {
                tinyDB.putBoolean("lock_screen", b);
            } else {
                tinyDB.putBoolean("locl_app", b);
                if (!b) {
                    tvAppLock.setVisibility(View.GONE);
                    rcvAppLock.setVisibility(View.GONE);
                } else {
                    tvAppLock.setVisibility(View.VISIBLE);
                    rcvAppLock.setVisibility(View.VISIBLE);
                    appLockAdapter.setAppInfos(appInfos);
                    rcvAppLock.setVisibility(View.GONE);
                    rcvAppLock.setVisibility(View.VISIBLE);
                }
            }
            // Once both flags are off, the saved pattern is erased, so the next lock turned on
            // asks for a new one. Example: screen on, app off, and the user turns screen off;
            // lock_screen becomes false, coSetPassKhong returns false, and password becomes empty.
            if (!coSetPassKhong()) {
                tinyDB.putString("password", "");
            }
        }
    }

    /**
     * Builds a full-screen, non-cancelable pattern dialog over the saved wallpaper, and closes it
     * once the drawn pattern matches the stored password.
     */
    void showDialog() {
        // SettingPasswordActivity writes this string with PatternLockUtils.patternToString, so
        // onComplete compares drawings in the same encoding.
        final String password = tinyDB.getString("password");
        LayoutInflater li = LayoutInflater.from(this);
        View rootView = li.inflate(R.layout.activity_lock, null);
        ImageView imgIcon = rootView.findViewById(R.id.imgIcon);
        ImageView galleryWallpaper = rootView.findViewById(R.id.galleryWallpaper);
        TextView tvMess = rootView.findViewById(R.id.tvMess);
        tvMess.setText("");
        final PatternLockView lockView = rootView.findViewById(R.id.lockView);
         final Handler handler = new Handler();
        Glide.with(this)
                .load(tinyDB.getString("wallpaper_selected"))
                .into(galleryWallpaper);
        //initialization and show custom dialog
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCanceledOnTouchOutside(false);
        // With the line above, this keeps outside touches and the default Back cancel from closing
        // the dialog; only the key listener or a correct pattern closes it.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // TYPE_SYSTEM_ALERT puts the dialog in a system window, which on API 23 and later needs
        // the draw-over-other-apps permission that SettingActivity checks first.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.setContentView(rootView);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                    Intent home = new Intent(Intent.ACTION_MAIN);
                    home.addCategory(Intent.CATEGORY_HOME);
                    home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(home);
                }
                return true;
            }
        });
        lockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {

            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // A match shows the correct state for 500 ms before dismissing. A mismatch shows
                // the wrong state and a toast, then clears the drawing after 500 ms for another
                // try.
                if (PatternLockUtils.patternToString(lockView, pattern).equals(password)) {
                    lockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                } else {
                    lockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                    Toast.makeText(getApplicationContext(),"Wrong Pattern Try Again",Toast.LENGTH_SHORT).show();
                    handler.postDelayed(new Runnable() {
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
        // Releasing Back closes the dialog and finishes this activity; returning true consumes
        // every key event, including the Back press itself.
        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK)
                        && (event.getAction() == KeyEvent.ACTION_UP)) {
                    dialog.dismiss();
                    finish();
                }
                return true;
            }
        });
        dialog.show();
    }
}
