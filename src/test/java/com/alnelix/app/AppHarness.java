package com.alnelix.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Starts the app as Android does and reads what reached the game script and the stand-ins. */
public final class AppHarness {
    private AppHarness() {
    }

    /** The manifest's application is created by Robolectric; the launcher activity is resumed. */
    public static MyAppActivity start() {
        MyAppActivity activity = Robolectric.buildActivity(MyAppActivity.class).setup().get();
        ShadowLog.clear();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** The scripts that reached the engine bridge, once the engine thread has run. */
    public static List<String> scripts() {
        idle();
        return logs("Cocos2dxJavascriptJavaBridge");
    }

    /** The names of the events that reached AppsFlyer. */
    public static List<String> appsFlyerEvents() {
        List<String> names = new ArrayList<>();
        for (String message : logs("AppsFlyerLib")) {
            if (message.startsWith("trackEvent ")) {
                names.add(message.split(" ")[1]);
            }
        }
        return names;
    }
}
