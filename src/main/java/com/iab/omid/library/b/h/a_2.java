/*
 * Runs a repeating traversal on the main thread. Once b() starts it, j is posted at once and k
 * after 200 ms, and each k posts j and itself again, so i() runs about every 200 ms until d()
 * stops it. Each i() resets the view count and start time, runs e(), then reports the count and
 * elapsed time to every listener in d_3. e() builds JSON trees through builder objects, passing
 * this object as handler so that visited views arrive at a(View, builder, json), and it gives each
 * finished tree to h. c() stops ticking, clears the listeners and posts a final h.b() to the main
 * thread.
 */
package com.iab.omid.library.b.h;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.VisibleForTesting;

import com.iab.omid.library.b.e.f;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class a_2 implements com.iab.omid.library.b.d.a_2.a_3 {
    /**
     * The single shared instance; the package-private constructor keeps code outside this package
     * from making others.
     */
    private static a_2 a = new a_2();

    /**
     * Views counted in the current tick; j() resets it to zero and a(View, builder, json)
     * increments it.
     */
    private int e;
    /**
     * Start time of the current tick, in the units that com.iab.omid.library.b.e.d.a() returns;
     * a(long) converts the difference as nanoseconds.
     */
    private long i;
    private List<b> d_3 = new ArrayList<>();
    private com.iab.omid.library.b.h.b g = new com.iab.omid.library.b.h.b();
    private com.iab.omid.library.b.d.b f_3 = new com.iab.omid.library.b.d.b();
    private c h = new c(new com.iab.omid.library.b.h.a.c());
    private static Handler b_3 = new Handler(Looper.getMainLooper());
    /**
     * Non-null exactly while ticking, which makes it the on/off flag that b() and d() check.
     */
    private static Handler c = null;

    private static final Runnable j = new Runnable() {
        @Override
        public void run() {
            a_2.a().i();
        }
    };

    // Re-posts the traversal every 200 ms while ticking is active
    private static final Runnable k = new Runnable() {
        @Override
        public void run() {
            // Once d() sets c to null, a pending k does nothing, which ends the loop.
            if (c != null) {
                c.post(j);
                c.postDelayed(k, 200);
            }
        }
    };

    public interface b {
        /**
         * Receives the view count and the tick duration in milliseconds.
         */
        void b(int viewCount, long timeMs);
    }

    public interface a_3 extends b {
        /**
         * Listeners of this subtype also receive the raw duration in nanoseconds.
         */
        void a(int viewCount, long timeNs);
    }

    a_2() { }

    public static a_2 a() {
        return a;
    }

    private void a(long timeNs) {
        if (d_3.size() > 0) {
            // For example, a tick of 3,500,000 ns with 12 views calls b(12, 3) on each listener,
            // the millisecond value truncated, and a(12, 3500000) on each a_3 listener.
            for (b tickListener : d_3) {
                tickListener.b(e, TimeUnit.NANOSECONDS.toMillis(timeNs));

                if (tickListener instanceof a_3) {
                    ((a_3) tickListener).a(e, timeNs);
                }
            }
        }
    }

    private boolean a(View view, JSONObject rootJson) {
        String viewId = g.a(view);

        // A non-null id ends the work for this view: only the id is written, and true tells the
        // caller not to descend further.
        if (viewId != null) {
            com.iab.omid.library.b.e.b.a(rootJson, viewId);

            g.e();

            return true;
        }

        return false;
    }

    private void a(String adSessionId, View view, JSONObject rootJson) {
        com.iab.omid.library.b.d.a_2 infoBuilder = f_3.b();
        String adSessionIdState = g.a(adSessionId);

        // The session node is added only when g.a(adSessionId) returns non-null; otherwise
        // rootJson stays unchanged.
        if (adSessionIdState != null) {
            JSONObject adSessionJson = infoBuilder.a(view);

            com.iab.omid.library.b.e.b.a(adSessionJson, adSessionId);
            com.iab.omid.library.b.e.b.b(adSessionJson, adSessionIdState);
            com.iab.omid.library.b.e.b.a(rootJson, adSessionJson);
        }
    }

    private void b(View view, JSONObject rootJson) {
        com.iab.omid.library.b.h.b.a_2 viewState = g.b(view);

        if (viewState != null) {
            com.iab.omid.library.b.e.b.a(rootJson, viewState);
        }
    }

    private void a(View rootView, com.iab.omid.library.b.d.a_2 builder, JSONObject rootJson, d rootViewType) {
        // The flag passed to the builder is true only for PARENT_VIEW, and this object goes along
        // as the handler for views it visits.
        builder.a(rootView, rootJson, this, rootViewType == d.PARENT_VIEW);
    }

    @Override
    public void a(View view, com.iab.omid.library.b.d.a_2 builder, JSONObject json) {
        // Views for which f.d returns false are skipped and not counted.
        if (!f.d(view)) {
            return;
        }

        d rootViewType = g.c(view);

        // UNDERLYING_VIEW views are skipped as well and are also not counted.
        if (rootViewType == d.UNDERLYING_VIEW) {
            return;
        }

        JSONObject rootJson = builder.a(view);

        // The new node is attached to the parent before it is filled, so it stays in the tree even
        // when the traversal stops at this view.
        com.iab.omid.library.b.e.b.a(json, rootJson);

        // When a(view, rootJson) finds an id the view is a leaf; otherwise its state is added and
        // the builder continues from it.
        if (!a(view, rootJson)) {
            b(view, rootJson);

            a(view, builder, rootJson, rootViewType);
        }

        // Each view that passes both checks is counted once, leaves included.
        e++;
    }

    public void b() {
        l();
    }

    public void c() {
        // Ticking stops before the listeners are cleared, and the final h.b() is posted to the
        // main thread instead of being run inline.
        d();

        d_3.clear();

        b_3.post(new Runnable() {
            @Override
            public void run() {
                h.b();
            }
        });
    }

    public void d() {
        m();
    }

    @VisibleForTesting
    void e() {
        // g.c() before the traversal and g.d() after it bracket each tick, and one start time
        // stamps every task queued in the tick.
        g.c();

        long startTimeNs = com.iab.omid.library.b.e.d.a();

        com.iab.omid.library.b.d.a_2 builder = f_3.a();

        if (g.b().size() > 0) {
            // Each ad session id gets its own tree and its own h.b(json, set, time) task, with a
            // one-element set holding that id.
            for (String adSessionId : g.b()) {
                JSONObject rootJson = builder.a(null);

                a(adSessionId, g.b(adSessionId), rootJson);

                com.iab.omid.library.b.e.b.a(rootJson);

                HashSet<String> rootSet = new HashSet<>();

                rootSet.add(adSessionId);

                h.b(rootJson, rootSet, startTimeNs);
            }
        }

        if (g.a().size() > 0) {
            // All roots from g.a() share one tree built from a null start view with PARENT_VIEW;
            // when g.a() is empty, h.b() queues its no-argument task instead.
            JSONObject rootJson = builder.a(null);

            a(null, builder, rootJson, d.PARENT_VIEW);

            com.iab.omid.library.b.e.b.a(rootJson);

            h.a(rootJson, g.a(), startTimeNs);
        } else {
            h.b();
        }

        g.d();
    }

    private void i() {
        // j() has to reset the count and clock before e(), and k() reads both after e() returns.
        j();
        e();
        k();
    }

    private void j() {
        e = 0;
        i = com.iab.omid.library.b.e.d.a();
    }

    private void k() {
        a(com.iab.omid.library.b.e.d.a() - i);
    }

    private void l() {
        // A second b() while ticking does nothing, because c is already set.
        if (c == null) {
            c = new Handler(Looper.getMainLooper());
            c.post(j);
            c.postDelayed(k, 200);
        }
    }

    private void m() {
        if (c != null) {
            // Only k is removed, so a j that is already queued can still run one more tick.
            c.removeCallbacks(k);
            c = null;
        }
    }
}
