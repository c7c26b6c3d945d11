/*
 * Settings menu that sends each row to its action: the lock switch screen, the
 * notification-listener settings, the system screen-lock chooser, a rating dialog or the policy
 * page. Several actions run inside an AdmobFB interstitial callback, so they start only when
 * onAdClose is called. On API 23 and later, opening ScreenAppLockActivity needs the
 * draw-over-other-apps permission. Without it, the system permission screen opens for a result,
 * and onActivityResult opens the lock screen only if the permission was granted.
 */
package com.torronia.pascodescreenlock.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torronia.pascodescreenlock.R;
import com.torronia.pascodescreenlock.adsfb.AdmobFB;
import com.torronia.pascodescreenlock.utils.TinyDB;

import company.librate.RateDialog;

public class SettingActivity extends AppCompatActivity {
    private static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 1080;
    private LinearLayout llLockScreenApp, llEnnableNoti, llDisableSystemLock, llRate, llPolicy;
    private String pass;
    private TinyDB tinyDB;
    private ImageView imgBack;

    private void findViews() {
        tinyDB = new TinyDB(this);
        pass = tinyDB.getString("password");
        imgBack = findViewById(R.id.imgBack);
        llLockScreenApp = findViewById(R.id.llLockScreenApp);
        llEnnableNoti = findViewById(R.id.llEnnableNoti);
        llDisableSystemLock = findViewById(R.id.llDisableSystemLock);
        llRate = findViewById(R.id.llRate);
        llPolicy = findViewById(R.id.llPolicy);
        imgBack.setOnClickListener(onClickListener);
        llLockScreenApp.setOnClickListener(onClickListener);
        llEnnableNoti.setOnClickListener(onClickListener);
        llDisableSystemLock.setOnClickListener(onClickListener);
        llRate.setOnClickListener(onClickListener);
        llPolicy.setOnClickListener(onClickListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViews();
        AdmobFB.nativeAds(SettingActivity.this, findViewById(R.id.native_ad_container));
    }

    /**
     * One listener serves every row and tells them apart by view identity.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == llLockScreenApp) {
                checkPermission();
            } else if (view == llEnnableNoti) {
                buildNotificationServiceAlertDialog().show();
            } else if (view == llDisableSystemLock) {
                buildChooseScreenLockAlertDialog().show();
            } else if (view == imgBack) {
                finish();
            } else if (view == llRate) {
                // The rating dialog opens only from onAdClose.
                AdmobFB.adsInter(SettingActivity.this, true, "KEY_ADS_RATE", 2, 1, new AdmobFB.OnAdInterstitialAdListener() {
                    @Override
                    public void onAdClose() {
                        new RateDialog(SettingActivity.this, "", false).show();
                    }

                    @Override
                    public void onAdOpen() {

                    }
                });

            } else if (view == llPolicy) {
                AdmobFB.adsInter(SettingActivity.this, true, "KEY_ADS_POLICY", 2, 1, new AdmobFB.OnAdInterstitialAdListener() {
                    @Override
                    public void onAdClose() {
                        Uri webpage = Uri.parse(getString(R.string.url_policy));
                        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                        startActivity(intent);
                    }

                    @Override
                    public void onAdOpen() {

                    }
                });

            }
        }
    };

    /**
     * Only the API 23+ branch of checkPermission sends this request code, so canDrawOverlays is
     * reached only there. If the user returns without granting, nothing further happens.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
            if (Settings.canDrawOverlays(this)) {
                startActivity(new Intent(this, ScreenAppLockActivity.class));
            }
        }
    }


    /**
     * Confirm dialog whose OK opens the system notification-listener settings through an action
     * string; NO only closes the dialog.
     */
    private AlertDialog buildNotificationServiceAlertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Enable Notification");
        alertDialogBuilder.setMessage("Do you want to enable notifications on the lock screen?");
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
            }
        });
        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        return (alertDialogBuilder.create());

    }

    /**
     * Confirm dialog whose OK, once the interstitial closes, opens the system screen-lock chooser
     * through the SET_NEW_PASSWORD action so the user can set it to none; NO only closes the
     * dialog.
     */
    private AlertDialog buildChooseScreenLockAlertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Disable System Screen Lock");
        alertDialogBuilder.setMessage("Please choose none to avoid double lock screen");
        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                AdmobFB.adsInter(SettingActivity.this, true, "KEY_ADS_CHOOSESC", 2, 2, new AdmobFB.OnAdInterstitialAdListener() {
                    @Override
                    public void onAdClose() {
                        startActivity(new Intent("android.app.action.SET_NEW_PASSWORD"));
                    }

                    @Override
                    public void onAdOpen() {

                    }
                });

            }
        });
        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        return (alertDialogBuilder.create());
    }

    /**
     * Below API 23 the overlay permission is granted at install, so ScreenAppLockActivity opens
     * directly; on 23 and later the permission is requested first if it is missing.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(SettingActivity.this)) {
                startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName())), ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
            } else {
                // With a null listener, ScreenAppLockActivity starts right away instead of waiting
                // for the ad to close.
                AdmobFB.adsInter(SettingActivity.this, false, "KEY_ADS_STARTSCREENAPP", 2, 3, null);
                startActivity(new Intent(SettingActivity.this, ScreenAppLockActivity.class));
            }
        } else {
            startActivity(new Intent(SettingActivity.this, ScreenAppLockActivity.class));
        }
    }

}
