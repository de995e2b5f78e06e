/*
 * Sends named analytics events to AppsFlyer and UMeng, and purchase and subscription events to
 * Facebook, through static methods with no shared state. The ad-specific methods turn an integer
 * ad type into an event name, for video ads codes 1 to 16 (the same codes AdUnitNames maps to unit
 * names) plus 999 for the all-video aggregate, for interstitials 1, 2 and 999, and then call
 * sendAppsFlyerEvent followed by sendUMengEvent with no content. The AppsFlyer and UMeng paths
 * need MyApplication.getAppContext() to return a context and the Facebook paths need
 * MyAppActivity.getAppEventsLogger() to return a logger; otherwise the event is dropped.
 */
package com.alnelix.app.manager;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.alnelix.app.MyAppActivity;
import com.alnelix.app.MyApplication;
import com.facebook.appevents.AppEventsLogger;
import com.google.common.base.Strings;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsReporter {
    /**
     * Log tag is the fully qualified class name.
     */
    private static final String tag = AnalyticsReporter.class.getName();

    /**
     * Drops the event when the name is null or empty or the application context is null. The
     * AppsFlyer value map is always null here.
     */
    public static void sendAppsFlyerEvent(String eventName) {
        if(Strings.isNullOrEmpty(eventName)) {
            Log.e(tag, "sendAppsFlyerEvent failed, eventName is null, eventName: " + eventName);
            return;
        }

        // The context is looked up on every call rather than cached, so events sent before the
        // application context exists are dropped, not queued.
        Context context = MyApplication.getAppContext();
        if (null == context) {
            Log.e(tag, "sendAppsFlyerEvent failed, ac is null, eventName: " + eventName);
            return ;
        }

        AppsFlyerLib.getInstance().trackEvent(context, eventName,null);
        // Logged as success once trackEvent returns; the call's outcome is not checked.
        Log.d(tag, "sendAppsFlyerEvent success, eventName " + eventName);
    }

    /**
     * Sends eventName to UMeng, either as a bare event or with eventContent as a single counted
     * key; the same empty-name and missing-context guards as sendAppsFlyerEvent apply, and both
     * log lines label eventContent as eventKey.
     */
    public static void sendUMengEvent(String eventName, String eventContent) {
        if(Strings.isNullOrEmpty(eventName)) {
            Log.e(tag, "sendUMengEvent failed, eventName is null, eventName: " + eventName + ", eventKey: " + eventContent);
            return;
        }

        Context context = MyApplication.getAppContext();
        if (null == context) {
            Log.e(tag, "sendUMengEvent failed, ac is null, eventName: " + eventName + ", eventKey: " + eventContent);
            return ;
        }

        // Only null selects the bare event; an empty but non-null eventContent takes the map
        // branch with an empty key.
        if(null == eventContent) {
            MobclickAgent.onEvent(context, eventName);
        } else {
            Map<String, Object> valueMap = new HashMap<>();
            // eventContent becomes the map key with the fixed value 1, so
            // sendUMengEvent("shop_open", "gems") sends shop_open with {gems=1}.
            valueMap.put(eventContent, 1);
            MobclickAgent.onEventObject(context, eventName, valueMap);
        }
        // Logged as success whichever branch ran; neither MobclickAgent call result is checked.
        Log.d(tag, "sendUMengEvent success, eventName " + eventName + ", eventKey: " + eventContent);
    }

    /**
     * Same guards as sendAppsFlyerEvent, but the caller's value map reaches AppsFlyer as given;
     * passing null makes the call identical to sendAppsFlyerEvent.
     */
    public static void sendAppsFlyerPurchaseEvent(String eventName, Map<String,Object> eventValue) {
        if(Strings.isNullOrEmpty(eventName)) {
            Log.e(tag, "sendAppsFlyerPurchaseEvent failed, eventName is null, eventName: " + eventName);
            return;
        }
        Context context = MyApplication.getAppContext();
        if (null == context) {
            Log.e(tag, "sendAppsFlyerPurchaseEvent failed, ac is null, eventName: " + eventName);
            return ;
        }

        // eventValue is not copied or checked here, so its keys and values reach AppsFlyer exactly
        // as the caller built them.
        AppsFlyerLib.getInstance().trackEvent(context, eventName, eventValue);
        Log.d(tag, "sendAppsFlyerPurchaseEvent success, eventName " + eventName);
    }

    /**
     * Returns without logging when no Facebook logger is available; price, currency and parameters
     * go to logPurchase unchecked.
     */
    public static void sendFacebookPurchaseEvent(BigDecimal price, Currency currency, Bundle parameters){
        AppEventsLogger logger = MyAppActivity.getAppEventsLogger();
        // No message is logged on this path, unlike the AppsFlyer and UMeng guards.
        if(logger == null) return;

        logger.logPurchase(price, currency, parameters);
        Log.d(tag, "sendFacebookPurchaseEvent success.");
    }

    /**
     * Sends a Facebook Subscribe event whose value sum is the price parsed as a decimal.
     */
    public static void sendFacebookSubscribe(String price, Bundle parameters) {
        AppEventsLogger logger = MyAppActivity.getAppEventsLogger();
        if(logger == null) return;

        // Parsing happens only after a logger is found: "4.99" gives 4.99, while a null price
        // throws NullPointerException and text such as "$4.99" throws NumberFormatException,
        // neither of which is caught here.
        double revenue = new BigDecimal(price).doubleValue();
        // The event name is the fixed string Subscribe, and parameters are passed through
        // unchanged.
        logger.logEvent("Subscribe", revenue, parameters);
        Log.d(tag, "sendFacebookSubscribe success.");
    }

    /**
     * Maps a video ad type to its *_click event name and sends it to both AppsFlyer and UMeng; for
     * example 5 gives 3xreward_click and 13 gives ingameloststh_click.
     */
    public static void sendVideoClickEventByType(int videoType) {
        Log.d(tag, "sendVideoClickEventByType type: " + videoType);
        // Stays null unless a case matches; the null check after the switch is what stops unknown
        // types.
        String eventName = null;
        // 999: VIDEO FOR REWARD ALL.
        switch (videoType) {
            case 1:
                eventName = "thunder_click";
                break;
            case 2:
                eventName = "getstamina_click";
                break;
            case 3:
                eventName = "revive_click";
                break;
            case 4:
                eventName = "changeskills_click";
                break;
            case 5:
                eventName = "3xreward_click";
                break;
            case 6:
                eventName = "silverchest_click";
                break;
            case 7:
                eventName = "lgdchest_click";
                break;
            case 8:
                eventName = "masterchest_click";
                break;
            case 9:
                eventName = "diamonds_click";
                break;
            case 10:
                eventName = "statsup_click";
                break;
            case 11:
                eventName = "dailypack_click";
                break;
            case 12:
                eventName = "eggmachine_click";
                break;
            case 13:
                eventName = "ingameloststh_click";
                break;
            // Cases 15 and 16 come before 14 here; switch order has no effect on which name is
            // picked.
            case 15:
                eventName = "LR_claim_click";
                break;
            case 16:
                eventName = "LR_change_click";
                break;
            case 14:
                eventName = "doubleclaim_click";
                break;
            // 999 means all video ads and maps to the rwdall prefix, which the other video methods
            // share with different endings.
            case 999:
                eventName = "rwdall_click";
                break;
            // Any code outside 1 to 16 and 999 leaves eventName null, so only the error log is
            // written.
            default:
                Log.e(tag, "sendVideoClickEventByType failed, type: " + videoType);
                break;
        }

        if(null == eventName) return;
        // send to appflyer and umeng accordingly.
        sendAppsFlyerEvent(eventName);
        // A null second argument makes UMeng record the bare event with no attached key.
        sendUMengEvent(eventName, null);
    }

    /**
     * Builds the *_adfail name for the video type and appends failSuffix with no separator: type 2
     * with "_timeout" gives getstamina_adfail_timeout. A null failSuffix is concatenated as the
     * text null, as in getstamina_adfailnull.
     */
    public static void sendVideoDisplayFailEventByTypeWithSuffix(int videoType, String failSuffix) {
        Log.d(tag, "sendVideoDisplayFailEventByTypeWithSuffix type: " + videoType + " ,failSuffix: " + failSuffix);
        String eventName = null;
        // 999: VIDEO FOR REWARD ALL.
        switch (videoType) {
            case 1:
                eventName = "thunder_adfail" + failSuffix;
                break;
            case 2:
                eventName = "getstamina_adfail" + failSuffix;
                break;
            case 3:
                eventName = "revive_adfail" + failSuffix;
                break;
            case 4:
                eventName = "changeskills_adfail" + failSuffix;
                break;
            case 5:
                eventName = "3xreward_adfail" + failSuffix;
                break;
            case 6:
                eventName = "silverchest_adfail" + failSuffix;
                break;
            case 7:
                eventName = "lgdchest_adfail" + failSuffix;
                break;
            case 8:
                eventName = "masterchest_adfail" + failSuffix;
                break;
            case 9:
                eventName = "diamonds_adfail" + failSuffix;
                break;
            case 10:
                eventName = "statsup_adfail" + failSuffix;
                break;
            case 11:
                eventName = "dailypack_adfail" + failSuffix;
                break;
            case 12:
                eventName = "eggmachine_adfail" + failSuffix;
                break;
            case 13:
                eventName = "ingameloststh_adfail" + failSuffix;
                break;
            case 14:
                eventName = "doubleclaim_adfail" + failSuffix;
                break;
            case 15:
                eventName = "LR_claim_adfail" + failSuffix;
                break;
            case 16:
                eventName = "LR_change_adfail" + failSuffix;
                break;
            // 999 builds the aggregate rwdall name, which is not derived from any single video
            // type.
            case 999:
                eventName = "rwdall_adfail" + failSuffix;
                break;
            default:
                Log.e(tag, "sendVideoDisplayFailEventByTypeWithSuffix failed, type: " + videoType + " ,failSuffix:" + failSuffix);
                break;
        }

        // Unknown types are rejected here after logging; the suffix is never sent on its own.
        if(null == eventName) return;
        // send to appflyer and umeng accordingly.
        sendAppsFlyerEvent(eventName);
        sendUMengEvent(eventName, null);
    }

    /**
     * Sends the same names as sendVideoDisplayFailEventByTypeWithSuffix would with an empty
     * suffix, such as 9 giving diamonds_adfail.
     */
    public static void sendVideoDisplayFailEventByType(int videoType) {
        Log.d(tag, "sendVideoDisplayFailEventByType type: " + videoType);
        String eventName = null;
        // 999: VIDEO FOR REWARD ALL.
        switch (videoType) {
            case 1:
                eventName = "thunder_adfail";
                break;
            case 2:
                eventName = "getstamina_adfail";
                break;
            case 3:
                eventName = "revive_adfail";
                break;
            case 4:
                eventName = "changeskills_adfail";
                break;
            case 5:
                eventName = "3xreward_adfail";
                break;
            case 6:
                eventName = "silverchest_adfail";
                break;
            case 7:
                eventName = "lgdchest_adfail";
                break;
            case 8:
                eventName = "masterchest_adfail";
                break;
            case 9:
                eventName = "diamonds_adfail";
                break;
            case 10:
                eventName = "statsup_adfail";
                break;
            case 11:
                eventName = "dailypack_adfail";
                break;
            case 12:
                eventName = "eggmachine_adfail";
                break;
            case 13:
                eventName = "ingameloststh_adfail";
                break;
            case 14:
                eventName = "doubleclaim_adfail";
                break;
            case 15:
                eventName = "LR_claim_adfail";
                break;
            case 16:
                eventName = "LR_change_adfail";
                break;
            case 999:
                eventName = "rwdall_adfail";
                break;
            default:
                Log.e(tag, "sendVideoDisplayFailEventByType failed, type: " + videoType);
                break;
        }

        // Reached only with one of the seventeen listed names.
        if(null == eventName) return;
        // send to appflyer and umeng accordingly.
        sendAppsFlyerEvent(eventName);
        sendUMengEvent(eventName, null);
    }

    /**
     * Sends the *_adshow name for the video type, such as 3 giving revive_adshow, to AppsFlyer and
     * then UMeng.
     */
    public static void sendVideoDisplayedEventByType(int videoType) {
        Log.d(tag, "sendVideoDisplayedEventByType type: " + videoType);
        String eventName = null;
        // 999: VIDEO FOR REWARD ALL.
        switch (videoType) {
            case 1:
                eventName = "thunder_adshow";
                break;
            case 2:
                eventName = "getstamina_adshow";
                break;
            case 3:
                eventName = "revive_adshow";
                break;
            case 4:
                eventName = "changeskills_adshow";
                break;
            case 5:
                eventName = "3xreward_adshow";
                break;
            case 6:
                eventName = "silverchest_adshow";
                break;
            case 7:
                eventName = "lgdchest_adshow";
                break;
            case 8:
                eventName = "masterchest_adshow";
                break;
            case 9:
                eventName = "diamonds_adshow";
                break;
            case 10:
                eventName = "statsup_adshow";
                break;
            case 11:
                eventName = "dailypack_adshow";
                break;
            case 12:
                eventName = "eggmachine_adshow";
                break;
            case 13:
                eventName = "ingameloststh_adshow";
                break;
            case 14:
                eventName = "doubleclaim_adshow";
                break;
            case 15:
                eventName = "LR_claim_adshow";
                break;
            case 16:
                eventName = "LR_change_adshow";
                break;
            case 999:
                eventName = "rwdall_adshow";
                break;
            default:
                Log.e(tag, "sendVideoDisplayedEventByType failed, type: " + videoType);
                break;
        }

        // Each service is called independently, so a missing application context drops the event
        // from both, while an empty name cannot reach here.
        if(null == eventName) return;
        // send to appflyer and umeng accordingly.
        sendAppsFlyerEvent(eventName);
        sendUMengEvent(eventName, null);
    }

    /**
     * Sends the *_reward name for the video type; type 5 yields 3xreward_reward because every
     * reward name is the type's prefix followed by _reward.
     */
    public static void sendVideoRewardEventByType(int videoType) {
        Log.d(tag, "sendVideoRewardEventByType type: " + videoType);
        String eventName = null;
        // 999: VIDEO FOR REWARD ALL.
        switch (videoType) {
            case 1:
                eventName = "thunder_reward";
                break;
            case 2:
                eventName = "getstamina_reward";
                break;
            case 3:
                eventName = "revive_reward";
                break;
            case 4:
                eventName = "changeskills_reward";
                break;
            case 5:
                eventName = "3xreward_reward";
                break;
            case 6:
                eventName = "silverchest_reward";
                break;
            case 7:
                eventName = "lgdchest_reward";
                break;
            case 8:
                eventName = "masterchest_reward";
                break;
            case 9:
                eventName = "diamonds_reward";
                break;
            case 10:
                eventName = "statsup_reward";
                break;
            case 11:
                eventName = "dailypack_reward";
                break;
            case 12:
                eventName = "eggmachine_reward";
                break;
            case 13:
                eventName = "ingameloststh_reward";
                break;
            case 14:
                eventName = "doubleclaim_reward";
                break;
            case 15:
                eventName = "LR_claim_reward";
                break;
            case 16:
                eventName = "LR_change_reward";
                break;
            case 999:
                eventName = "rwdall_reward";
                break;
            default:
                // Unlisted types, including 0 and negatives, send nothing.
                Log.e(tag, "sendVideoRewardEventByType failed, type: " + videoType);
                break;
        }

        // Each recognised type sends one event to AppsFlyer and one to UMeng; nothing is batched.
        if(null == eventName) return;
        // send to appflyer and umeng accordingly.
        sendAppsFlyerEvent(eventName);
        sendUMengEvent(eventName, null);
    }

    /**
     * Sends the *_trigger event for an interstitial type straight from each case rather than
     * through a shared name; only 1, 2 and 999 are recognised.
     */
    public static void sendInterstitialTriggerEventByType(int interstitialType) {
        Log.d(tag, "sendInterstitialTriggerEventByType type: " + interstitialType);
        switch (interstitialType) {
            case 1:
                // Each case makes the two calls itself, so adding a type means adding both calls
                // to a new case.
                sendAppsFlyerEvent("intl_skillunchange_trigger");
                sendUMengEvent("intl_skillunchange_trigger", null);
                break;
            case 2:
                sendAppsFlyerEvent("intl_rwdnotchoose_trigger");
                sendUMengEvent("intl_rwdnotchoose_trigger", null);
                break;
            case 999:
                // combination event for interstitial all
                sendAppsFlyerEvent("intlall_trigger");
                sendUMengEvent("intlall_trigger", null);
                break;
            default:
                Log.e(tag, "sendInterstitialTriggerEventByType failed, type: " + interstitialType);
                break;
        }
    }

    /**
     * Appends failSuffix directly to the interstitial *_adfail name, so 1 with
     * "_show_throw_exception" gives intl_skillunchange_adfail_show_throw_exception, the form
     * InterstitialAdManager.tryShowAd sends when showing throws.
     */
    public static void sendInterstitialDisplayFailEventByTypeWithSuffix(int interstitialType, String failSuffix) {
        Log.d(tag, "sendInterstitialDisplayFailEventByTypeWithSuffix type: " + interstitialType + " ,failSuffix: " + failSuffix);
        String eventName = null;
        switch (interstitialType) {
            case 1:
                eventName = "intl_skillunchange_adfail" + failSuffix;
                break;
            case 2:
                eventName = "intl_rwdnotchoose_adfail" + failSuffix;
                break;
            // 999 appends the same suffix to the aggregate intlall_adfail name.
            case 999:
                eventName = "intlall_adfail" + failSuffix;
                break;
            default:
                Log.e(tag, "sendInterstitialDisplayFailEventByTypeWithSuffix failed, type: " + interstitialType);
                break;
        }

        // A null failSuffix still passes, producing names ending in null.
        if(null == eventName) return;
        sendAppsFlyerEvent(eventName);
        sendUMengEvent(eventName, null);
    }

    /**
     * Plain *_adfail counterpart of the suffixed method, sent for types 1, 2 and 999.
     */
    public static void sendInterstitialDisplayFailEventByType(int interstitialType) {
        Log.d(tag, "sendInterstitialDisplayFailEventByType type: " + interstitialType);
        switch (interstitialType) {
            case 1:
                sendAppsFlyerEvent("intl_skillunchange_adfail");
                sendUMengEvent("intl_skillunchange_adfail", null);
                break;
            case 2:
                sendAppsFlyerEvent("intl_rwdnotchoose_adfail");
                sendUMengEvent("intl_rwdnotchoose_adfail", null);
                break;
            case 999:
                // combination event for interstitial all
                sendAppsFlyerEvent("intlall_adfail");
                sendUMengEvent("intlall_adfail", null);
                break;
            default:
                Log.e(tag, "sendInterstitialDisplayFailEventByType failed, type: " + interstitialType);
                break;
        }
    }

    /**
     * Sends the *_adshow event for interstitial types 1, 2 and 999; InterstitialAdManager calls it
     * once with the shown type and once with 999.
     */
    public static void sendInterstitialDisplayedEventByType(int interstitialType) {
        Log.d(tag, "sendInterstitialDisplayedEventByType type: " + interstitialType);
        switch (interstitialType) {
            case 1:
                sendAppsFlyerEvent("intl_skillunchange_adshow");
                sendUMengEvent("intl_skillunchange_adshow", null);
                break;
            case 2:
                sendAppsFlyerEvent("intl_rwdnotchoose_adshow");
                sendUMengEvent("intl_rwdnotchoose_adshow", null);
                break;
            case 999:
                // combination event for interstitial all
                sendAppsFlyerEvent("intlall_adshow");
                sendUMengEvent("intlall_adshow", null);
                break;
            // Unknown interstitial types are logged and no event is sent.
            default:
                Log.e(tag, "sendInterstitialDisplayedEventByType failed, type: " + interstitialType);
                break;
        }
    }
}
