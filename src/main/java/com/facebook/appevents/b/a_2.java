/*
 * Builds click listeners that run a view's existing listener first, then log an app event named by
 * the mapping. The first a builds a_3 for plain views; the AdapterView overload builds b for item
 * clicks. Both hold their views weakly and call c, which builds the event and logs it.
 */
package com.facebook.appevents.b;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.l;

import java.lang.ref.WeakReference;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class a_2 {
    private static final String a = a_2.class.getCanonicalName();

    public static a_3 a(
            com.facebook.appevents.b.a.a_2 eventMapping,
            View hostView,
            View rootView) {
        // Arguments go in as hostView then rootView, filling a_3's second and third constructor
        // parameters.
        return new a_3(eventMapping, hostView, rootView);
    }


    public static b a(
            com.facebook.appevents.b.a.a_2 eventMapping,
            View hostView,
            AdapterView rootView) {
        return new b(eventMapping, hostView, rootView);
    }

    private static void c(
            final com.facebook.appevents.b.a.a_2 eventMapping,
            final View rootView,
            final View hostView) {
        final String eventName = eventMapping.c();
        // The parameters come from com.facebook.appevents.b.c.a using the mapping and both views.
        final Bundle params = com.facebook.appevents.b.c.a(eventMapping, rootView, hostView);

        // _valueToSum arrives as a string and is replaced by the double from
        // com.facebook.appevents.c.b.a; when the key is absent, nothing is added.
        if (params.containsKey("_valueToSum")) {
            params.putDouble(
                    "_valueToSum",
                    com.facebook.appevents.c.b.a(params.getString("_valueToSum")));
        }
        params.putString("_is_fb_codeless", "1");

        // Logging runs on the l.f() executor, off the clicking thread, using the final name and
        // params captured above.
        l.f().execute(new Runnable() {
            @Override
            public void run() {
                AppEventsLogger.newLogger(l.h())
                        .logEvent(eventName, params);
            }
        });
    }

    /**
     * Wraps the view's original click listener and logs a codeless event after it has run.
     */
    public static class a_3 implements View.OnClickListener {
        /**
         * True only when the constructor got all three arguments non-null; a() exposes it so
         * callers can tell whether this wrapper was set up.
         */
        private boolean e = false;
        private com.facebook.appevents.b.a.a_2 a;
        @Nullable
        private View.OnClickListener d;
        private WeakReference<View> b;
        private WeakReference<View> c;

        private a_3(
                com.facebook.appevents.b.a.a_2 eventMapping,
                View rootView,
                View hostView) {

            if (eventMapping == null || rootView == null || hostView == null) {
                return;
            }

            // Keeps the listener f.g returns for the third argument, so the click behaviour in
            // place before this wrapper still runs.
            this.d =
                    com.facebook.appevents.b.a.f.g(hostView);

            this.a = eventMapping;

            // Weak references keep this listener from holding the views alive.
            b = new WeakReference<>(hostView);
            c = new WeakReference<>(rootView);

            e = true;
        }

        public boolean a() {
            return e;
        }

        @Override
        public void onClick(View view) {
            // The delegate runs before logging; with no delegate, the click is only logged.
            if (d != null)
                d.onClick(view);

            // If either view has been collected, the click is passed on but nothing is logged.
            if (c.get() == null || b.get() == null) {
                return;
            }

            a_2.c(a, c.get(), b.get());
        }
    }

    public static class b implements AdapterView.OnItemClickListener {
        private boolean e = false;
        private com.facebook.appevents.b.a.a_2 a;
        @Nullable
        private AdapterView.OnItemClickListener d;
        private WeakReference<View> c;
        private WeakReference<AdapterView> b;

        private b(
                com.facebook.appevents.b.a.a_2 eventMapping,
                View hostView,
                AdapterView rootView) {

            if (eventMapping == null || hostView == null || rootView == null) {
                return;
            }

            // The item listener already set on the AdapterView is kept so that it still runs first
            // on each item click.
            this.d = rootView.getOnItemClickListener();

            this.a = eventMapping;
            this.b = new WeakReference<>(rootView);
            this.c = new WeakReference<>(hostView);

            e = true;
        }

        public boolean a() {
            return e;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if (d != null) {
                d.onItemClick(adapterView, view, i, l);
            }

            // As in a_3, a collected view skips logging after the delegate has run.
            if (c.get() == null || b.get() == null) {
                return;
            }

            a_2.c(a, c.get(), b.get());
        }
    }
}
