package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Cocos2d-x helper: keeps the engine's activity and runs work on the engine's
 * thread, which here is the main looper.
 */
public class Cocos2dxHelper {
    private static Activity activity;

    static void init(Activity engineActivity) {
        activity = engineActivity;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
