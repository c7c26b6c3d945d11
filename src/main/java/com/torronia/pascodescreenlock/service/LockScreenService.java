/*
 * Keeps the custom lock screen in step with the device. On screen-off, if the lock-screen setting
 * is on, it starts ShowLockScreenService, or calls setCurrentPage when that service is already
 * running. While the lock screen runs, a ringing phone attaches a call-state listener that stops
 * the lock screen during the ring and starts it again when the call goes idle. Receivers are
 * registered in onCreate and removed in onDestroy. The static instance, set in onStartCommand, is
 * the Context the receivers use to start services, so this service must be started, not only
 * created.
 */
package com.torronia.pascodescreenlock.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.torronia.pascodescreenlock.common.Common;
import com.torronia.pascodescreenlock.utils.TinyDB;

public class LockScreenService extends Service {
    private static final String TAG = "lockscreen";
    /**
     * True while the lock screen is stopped for a call; it is static, so every instance in the
     * process shares it.
     */
    private static boolean isLock;
    private static LockScreenService instance;
    private ScreenOffReciver screenOffReciver;
    private PhoneStateReciver phoneStateReciver;
    // One listener serves every ringing broadcast; listening with it again only renews it.
    private MyPhoneStateListener myPhoneStateListener = new MyPhoneStateListener();
    private TinyDB tinyDB;


    public static LockScreenService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        register();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegister();
        instance = null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        instance = this;
        tinyDB = new TinyDB(this);
        return START_STICKY;
    }

    /**
     * Registering at runtime ties both receivers to this service's lifetime, and unRegister must
     * undo both.
     */
    private void register() {
        screenOffReciver = new ScreenOffReciver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenOffReciver, intentFilter);

        phoneStateReciver = new PhoneStateReciver();
        IntentFilter intentFilter1 = new IntentFilter();
        intentFilter1.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(phoneStateReciver, intentFilter1);
    }

    private void unRegister() {
        if (screenOffReciver != null) {
            unregisterReceiver(screenOffReciver);
        }
        if (phoneStateReciver != null) {
            unregisterReceiver(phoneStateReciver);
        }
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);


    }

    private class PhoneStateReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, final Intent intent) {

            // Does nothing while a call already holds the lock screen stopped, or when no lock
            // screen is running.
            if (isLock || ShowLockScreenService.getInstance() == null) {

            } else {
                if (intent.getAction().equalsIgnoreCase(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                    // Only the ringing state attaches the listener; from then on the listener
                    // handles both ringing and idle.
                    if (intent.getStringExtra(TelephonyManager.EXTRA_STATE).equals(TelephonyManager.EXTRA_STATE_RINGING)) {

                        if (! intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {

                            try {
                                TelephonyManager telephony = (TelephonyManager)
                                        context.getSystemService(Context.TELEPHONY_SERVICE);
                                telephony.listen(myPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }

        }
    }

    private class MyPhoneStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            // Example: a ring while the lock screen runs sets isLock to true and stops it; the
            // idle that follows restarts it and sets isLock back to false, so each pause is undone
            // once.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                // Hide the lock screen while the phone rings
                if (ShowLockScreenService.getInstance() != null && !isLock) {
                    ShowLockScreenService.getInstance().stopService();
                    isLock = true;
                }
                Log.d(TAG, "CALL_STATE_RINGING" + " " + isLock);

            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                Log.d(TAG, "CALL_STATE_IDLE");

                // Undoes only a pause this listener made; an idle while isLock is false changes
                // nothing.
                if (isLock) {
                    Intent intent = new Intent(instance, ShowLockScreenService.class);
                    instance.startService(intent);
                    isLock = false;
                }


            }
        }
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class ScreenOffReciver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A new TinyDB on each broadcast reads LOCK_SCREEN at the moment the screen turns off,
            // so a changed switch takes effect at the next screen-off.
            TinyDB tinyDB = new TinyDB(context);
            if (action.equals(Intent.ACTION_SCREEN_OFF) && tinyDB.getBoolean(Common.LOCK_SCREEN, false)) {
                // A lock screen that is already running is not started again; it is told to
                // setCurrentPage instead.
                if (ShowLockScreenService.getInstance() == null) {
                    Intent intent1 = new Intent(instance, ShowLockScreenService.class);
                    instance.startService(intent1);
                } else {
                    ShowLockScreenService.getInstance().setCurrentPage();
                }
            }
        }
    }


}
