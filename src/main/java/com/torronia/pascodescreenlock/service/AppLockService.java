/*
 * Watches the foreground app and covers any app on the stored lock list with a full-screen pattern
 * dialog drawn as a system overlay. A Timer thread polls once a second: it reads the lock list and
 * the app-lock switch from TinyDB, then calls isConcernedAppIsInForeground, which records the
 * matched package in currentApp. UI work is posted to the main thread through a hidden overlay
 * ImageView. The static previousApp records which app already has a dialog, so a new one is not
 * shown on every tick. The dialog compares the drawn pattern with the stored password and
 * dismisses itself on a match.
 */
package com.torronia.pascodescreenlock.service;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.bumptech.glide.Glide;
import com.torronia.pascodescreenlock.R;
import com.torronia.pascodescreenlock.common.Common;
import com.torronia.pascodescreenlock.model.AppInfo;
import com.torronia.pascodescreenlock.ui.activity.LockActivity;
import com.torronia.pascodescreenlock.utils.MethodUtils;
import com.torronia.pascodescreenlock.utils.TinyDB;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class AppLockService extends Service {
    private WindowManager windowManager;
    private Timer timer;
    private Handler handler;
    private Context context = null;
    private TinyDB tinyDB;
    /**
     * Reloaded from TinyDB on every tick, so edits to the lock list take effect within about a
     * second.
     */
    private ArrayList<String> pakageNames;
    private ImageView imageView;
    private Dialog dialog;
    /**
     * Package whose dialog is up or was just unlocked; hideUnlockDialog clears it so that the next
     * visit asks for the pattern again.
     */
    public static String previousApp = "";
    public static String currentApp = "";

    /**
     * Runs on the Timer's background thread, so it must not touch views directly; when the switch
     * is off it does nothing, and an open dialog is left as it is.
     */
    private TimerTask updateTask = new TimerTask() {
        @Override
        public void run() {
            pakageNames = tinyDB.getListString(Common.LIST_APP_LOCK);
            if(tinyDB.getBoolean(Common.LOCK_APP,false)){
                if (isConcernedAppIsInForeground()) {
                    if (imageView != null) {
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                // matches treats previousApp as a regular expression; an empty
                                // previousApp matches only an empty string, so after a reset the
                                // next locked app gets the dialog.
                                if (!currentApp.matches(previousApp)) {
                                    showUnlockDialog();
                                    // Set after showUnlockDialog clears it, so the same app does
                                    // not get a new dialog each second; after a correct pattern it
                                    // stays set until the user leaves the app.
                                    previousApp = currentApp;
                                }
                            }
                        });
                    }
                } else {
                    // Leaving every locked app dismisses the dialog and resets previousApp, so
                    // returning to one later locks it again.
                    if (imageView != null) {
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                hideUnlockDialog();
                            }
                        });
                    }
                }
            }
        }
    };


    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        handler = new Handler();
        tinyDB = new TinyDB(context);
        timer = new Timer("AppCheckServices");
        // The first run comes a second later, after imageView is set below; run still checks it
        // for null.
        timer.schedule(updateTask, 1000L, 1000L);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Attached to the window manager only so that updateTask has a main-thread handle to post
        // to.
        imageView = new ImageView(this);
        imageView.setVisibility(View.GONE);
        WindowManager.LayoutParams params;
        // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O onward and TYPE_PHONE
        // before it; FLAG_NOT_FOCUSABLE keeps the view from taking input.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        } else {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        }

        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Offsets by half the screen size from the top-centre gravity; the view is GONE, so its
        // position has no visible effect.
        int width = getApplicationContext().getResources().getDisplayMetrics().widthPixels / 2;
        int height = getApplicationContext().getResources().getDisplayMetrics().heightPixels / 2;
        params.x = width;
        params.y = height;
        windowManager.addView(imageView, params);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        timer = null;
        hideUnlockDialog();
        windowManager.removeView(imageView);
    }

    void showUnlockDialog() {
        // A dialog still open for another locked app is closed before the new one replaces it.
        hideUnlockDialog();
        showDialog();
    }

    /**
     * Resets previousApp even when no dialog is showing; any exception from dismiss is only
     * logged.
     */
    void hideUnlockDialog() {
        previousApp = "";
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new dialog on each call from the activity_lock layout, filled with the icon and
     * name of currentApp and the saved wallpaper, then stores it in the dialog field.
     */
    void showDialog() {
        if (context == null) {
            context = getApplicationContext();
        }
        // Read once when the dialog is built, so a password changed while the dialog is open is
        // only used by the next dialog.
        final String password = tinyDB.getString(Common.PASSWORD);
        LayoutInflater inflate = LayoutInflater.from(context);
        View view = inflate.inflate(R.layout.activity_lock, null);
        ImageView imgIcon = view.findViewById(R.id.imgIcon);
        ImageView imgWallpaper = view.findViewById(R.id.galleryWallpaper);
        TextView textView = view.findViewById(R.id.tvMess);
        final PatternLockView lockView = view.findViewById(R.id.lockView);
        AppInfo appInfo = MethodUtils.getAppInfoByPackageName(context, currentApp);
        imgIcon.setImageDrawable(appInfo.getIcon());
        textView.setText(appInfo.getName());
        Glide.with(context).load(tinyDB.getString(Common.WALLPAPER_SELECTED)).into(imgWallpaper);

        lockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {

            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {


            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // The drawn dots are converted to PatternLockUtils' string form, so the stored
                // password must have been saved in that same form.
                if (PatternLockUtils.patternToString(lockView, pattern).equals(password)) {
                    lockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
                    // The 500 ms delay lets the CORRECT state show before the dialog closes;
                    // closing this way leaves previousApp set.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    }, 500);
                } else {
                    lockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                    Toast.makeText(getApplicationContext(), "Wrong Pattern Try Again", Toast.LENGTH_SHORT).show();
                    // After the delay the WRONG state is cleared and the user may draw again; the
                    // code sets no limit on attempts.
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


        // The full-screen theme plus the non-cancelable flags stop outside touches and the usual
        // dismiss paths from closing it.
        dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A dialog built on the application context needs an overlay window type to appear above
        // other apps, chosen by release as in onCreate.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        } else {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_PHONE);
        }
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back sends the user to the home screen instead of closing the lock
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Intent startMain = new Intent(Intent.ACTION_MAIN);
                    startMain.addCategory(Intent.CATEGORY_HOME);
                    startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(startMain);
                }
                // Returning true consumes every key, so no key, Back included, dismisses the
                // dialog.
                return true;
            }
        });
        dialog.show();
    }

    /**
     * Opens LockActivity for currentApp, passing the package under PACKAGENAME_OPEN; a service
     * context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    private void showActivityLock() {
        Intent intent = new Intent(context, LockActivity.class);
        intent.putExtra(Common.PACKAGENAME_OPEN, currentApp);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed, which restarts
        // the polling.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Returns true when the foreground package is on the lock list, and as a side effect stores
     * that package in currentApp; how the foreground is found depends on the release.
     */
    public boolean isConcernedAppIsInForeground() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(5);
        String packageName;
        // Up to KitKat watch, getRunningTasks reports tasks of every app, so the first entry's top
        // activity is the foreground one.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {

            if (tasks.size() > 0) {
                ComponentName topActivity = tasks.get(0).topActivity;
                for (int i = 0; pakageNames != null && i < pakageNames.size(); i++) {

                    if (topActivity.getPackageName().equals(pakageNames.get(i))) {
                        currentApp = pakageNames.get(i);
                        return true;
                    }
                }

            }
            return false;
        } else {
            // Kept only if queryUsageStats returns null; otherwise it is replaced below.
            packageName = am.getRunningAppProcesses().get(0).processName;
            // The most recently used package is taken as the foreground app
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0, time);
            if (stats != null) {
                // Keyed by last-used time, so lastKey gives the most recent package; packages with
                // equal times overwrite each other, and the later one in iteration order wins.
                SortedMap<Long, UsageStats> runningTask = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats : stats) {
                    runningTask.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (runningTask.isEmpty()) {
                    packageName = "";
                } else {
                    packageName = runningTask.get(runningTask.lastKey()).getPackageName();
                }
            }
            // Example: with the list [a.b, c.d] and c.d used most recently, currentApp becomes c.d
            // and the method returns true; an empty or null list returns false.
            for (int i = 0; pakageNames != null && i < pakageNames.size(); i++) {
                if (packageName.equals(pakageNames.get(i))) {
                    currentApp = pakageNames.get(i);
                    return true;
                }
            }
            return false;
        }
    }


}
