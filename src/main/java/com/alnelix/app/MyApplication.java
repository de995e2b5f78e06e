/*
 * Once per process, the application keeps its context in a static field. It also loads product
 * rows from a raw CSV resource into a static map keyed by product id. The map starts empty and is
 * replaced only after loading finishes, so a reader running before onCreate sees an empty map.
 * Lines are read as UTF-8. If reading fails, the failure is logged and the rows read up to that
 * point are kept.
 */
package com.alnelix.app;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alnelix.app.billing.model.SkuInfo;
import com.galtetec.stickman.archers.master.legends.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the application context and the local product details (id, type, price, currency) that
 * purchase events report.
 */
public class MyApplication extends Application {
    private static final String TAG = "com.alnelix.app.MyApplication";
    private static Context appContext;

    /**
     * key = productId, loaded at start from res/raw/local_sku_details.csv.
     */
    public static Map<String, SkuInfo> localSkuDetails = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        localSkuDetails = loadLocalSkuDetails();
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Reads one product a line, "productId,type,price,currency"; lines starting with # are
     * comments.
     */
    private Map<String, SkuInfo> loadLocalSkuDetails() {
        Map<String, SkuInfo> details = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                getResources().openRawResource(R.raw.local_sku_details), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Trimming lets indented comments and lines of only spaces be skipped as well. For
                // example, "  # note" becomes "# note".
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // A row needs at least four comma-separated values, and values after the fourth
                // are ignored. Fields are not trimmed, so "pack, inapp" keeps the space in "
                // inapp". If an id appears again later, that later row replaces the earlier one in
                // the map.
                String[] fields = line.split(",");
                details.put(fields[0], new SkuInfo(fields[0], fields[1], fields[2], fields[3]));
            }
        } catch (IOException e) {
            // Only the exception message is logged, and the rows put into the map before the
            // failure are still returned.
            Log.e(TAG, "loadLocalSkuDetails failed: " + e.getMessage());
        }
        return details;
    }
}
