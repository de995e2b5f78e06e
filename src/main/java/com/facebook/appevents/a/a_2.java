/*
 * a() schedules a task on the l.f() executor that, unless com.facebook.internal.b.a(l.h()) is
 * true, sets the b_3 flag and passes the string from the fetched settings' m() to c.a. a(Activity)
 * forwards the activity to d.a only after that flag is set and c.a() is not empty. Both swallow
 * exceptions, and a() logs its own through af.a.
 */
package com.facebook.appevents.a;

import android.app.Activity;

import androidx.annotation.RestrictTo;

import com.facebook.internal.af;
import com.facebook.internal.n;
import com.facebook.internal.o;
import com.facebook.l;

import java.util.concurrent.atomic.AtomicBoolean;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class a_2 {
    private static final String a = a_2.class.getCanonicalName();
    /**
     * Set only by the background task in a(); it stays false if that task skips or has not run
     * yet.
     */
    private static final AtomicBoolean b_3 = new AtomicBoolean(false);

    public static void a(Activity activity) {

        try {
            if (!b_3.get() || c.a().isEmpty()) {
                return;
            }
            d.a(activity);
        } catch (Exception e) {
        }

    }

    private static void d() {
        n appSettings = o.a(l.l(), false);
        // With null settings or a null string, c is left unchanged even though b_3 is already set.
        if (appSettings == null)
            return;

        String asm = appSettings.m();
        if (asm == null)
            return;
        c.a(asm);
    }

    public static void a() {
        try {
            l.f().execute(new Runnable() {
                @Override
                public void run() {
                    if (!com.facebook.internal.b.a(l.h())) {
                        b_3.set(true);
                        d();
                    }
                }
            });
        } catch (Exception e) {
            af.a(a, e);
        }
    }
}
