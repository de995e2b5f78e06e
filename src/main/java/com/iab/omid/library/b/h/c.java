/*
 * Keeps the most recent root JSON and turns each request into a task object that it hands to the
 * queue given at construction, passing itself along with the JSON, the set and the timestamp.
 */
package com.iab.omid.library.b.h;

import androidx.annotation.VisibleForTesting;

import com.iab.omid.library.b.h.a.e;
import com.iab.omid.library.b.h.a.f;

import java.util.HashSet;

import org.json.JSONObject;

public class c implements com.iab.omid.library.b.h.a.b.b_2 {
    private final com.iab.omid.library.b.h.a.c b;
    /**
     * The JSON last stored through a(JSONObject); null until the first store.
     */
    private JSONObject a;

    public c(com.iab.omid.library.b.h.a.c taskQueue) {
        this.b = taskQueue;
    }

    @Override
    @VisibleForTesting
    public JSONObject a() {
        return a;
    }

    @Override
    @VisibleForTesting
    public void a(JSONObject rootJson) {
        this.a = rootJson;
    }

    public void a(JSONObject rootJson, HashSet<String> rootSet, long timeStampNs) {
        // Each enqueue method wraps its arguments together with this object in a new task and
        // passes it to b.b.
        b.b(new f(this, rootSet, rootJson, timeStampNs));
    }

    public void b() {
        b.b(new com.iab.omid.library.b.h.a.d(this));
    }

    public void b(JSONObject rootJson, HashSet<String> rootSet, long timeStampNs) {
        b.b(new e(this, rootSet, rootJson, timeStampNs));
    }
}
