/*
 * Keeps a Vibrator given by setVibrator and fires a 20 ms pulse on vibrate, only logging when none
 * is set or the device has none.
 */
package com.alnelix.app.manager;

import android.os.Vibrator;
import android.util.Log;

public class VibrateManager {
    private static final String TAG = VibrateManager.class.getName();
    public static Vibrator vibrator;

    public static void setVibrator(Vibrator vibrator) {
        VibrateManager.vibrator = vibrator;
    }

    public static void vibrate() {
        try {
            if (vibrator == null || !vibrator.hasVibrator()) {
                Log.d(TAG, "trigger vibrateManager failed.");
                return;
            }
            vibrator.vibrate(20);
        } catch (Throwable e) {
            Log.e(TAG, "trigger vibrateManager with error: " + e);
        }
    }
}
