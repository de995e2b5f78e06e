/*
 * Shows a non-cancelable two-button dialog and reports the choice through a static callback, so
 * setCallback must be called before the activity starts. The message comes from ___2.___4 and
 * falls back to a string resource when empty; each button calls its callback method and finishes,
 * and onDestroy clears the callback.
 */
package com.up.ads.wrapper.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.up.ads.UPAdsSdk;
import com.up.ads.u2c9.__.__;
import com.up.ads.u2c9.uff3f.___2;
import com.up.ads.u2c9.uff3f.u2c9;

/**
 * 用来显示是否获取用户隐私信息的弹窗
 */
public class UPAccessPrivacyInfoNotifyActivity extends Activity {
    /**
     * Static, so only one callback is held at a time; a second setCallback replaces the first.
     */
    private static UPAdsSdk.UPAccessPrivacyInfoStatusCallBack callback;

    public static void setCallback(UPAdsSdk.UPAccessPrivacyInfoStatusCallBack callback) {
        UPAccessPrivacyInfoNotifyActivity.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String msg =___2.___4(getApplicationContext(), __.＿_);
        if (TextUtils.isEmpty(msg)) {
            msg = getString(u2c9.___4(this, "string", "ad_gdpr_message"));
        }

        int style = u2c9.___4(this, "style", "UpAlertDialogStyle");
        // On API 21 and above the looked-up style is replaced by the platform Material light alert
        // theme, so it applies only on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            style = android.R.style.Theme_Material_Light_Dialog_Alert;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, style);
        builder.setMessage(msg);
        // Back presses cannot dismiss it, so it closes only through one of the two buttons.
        builder.setCancelable(false);
        builder.setNegativeButton(getString(u2c9.___4(this, "string", "ad_gdpr_define")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onAccessPrivacyInfoDefined();
                }
                finish();
            }
        });

        builder.setPositiveButton(getString(u2c9.___4(this, "string", "ad_gdpr_accept")), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null) {
                    callback.onAccessPrivacyInfoAccepted();
                }
                finish();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so a later launch without a fresh setCallback reports to no one rather than to a
        // stale receiver.
        callback = null;
    }
}
