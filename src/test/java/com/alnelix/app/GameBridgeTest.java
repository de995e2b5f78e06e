/*
 * These Robolectric tests start the app the way Android does and check only log lines. They look
 * at scripts sent to the engine bridge, events sent to AppsFlyer and the UMeng agent, ad queries
 * and caching, vibration, splash views and share intents. Most tests begin with start, which
 * clears the log after the activity is resumed, so they assert only what they trigger themselves.
 * Within a test, ShadowLog.clear separates the steps, so each list assertion sees only its own
 * step's lines.
 */
package com.alnelix.app;

import static com.alnelix.app.AppHarness.appsFlyerEvents;
import static com.alnelix.app.AppHarness.idle;
import static com.alnelix.app.AppHarness.idleFor;
import static com.alnelix.app.AppHarness.logs;
import static com.alnelix.app.AppHarness.scripts;
import static com.alnelix.app.AppHarness.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;

import com.alnelix.app.billing.model.ProductIds;
import com.alnelix.app.billing.model.SkuInfo;
import com.alnelix.app.manager.AnalyticsReporter;
import com.alnelix.app.manager.InteractionManager;
import com.alnelix.app.manager.InterstitialAdManager;
import com.alnelix.app.manager.VibrateManager;
import com.alnelix.app.manager.VideoAdManager;
import com.fyber.fairbid.ads.ImpressionData;
import com.galtetec.ads.callback.InterstitialCallback;
import com.galtetec.ads.callback.RewardedCallback;
import com.galtetec.ads.fyber.AdFacade;
import com.galtetec.ads.fyber.FyberManager;
import com.galtetec.ads.fyber.PlacementScheduler;
import com.galtetec.common.app.AppContextProvider;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {

    @Test
    public void appStartRegistersTheActivityAndStartsItsServices() {
        // start runs the activity through onCreate to resume. After that, the activity's own
        // getter, the ad context holder and the engine helper must all return this same object.
        MyAppActivity activity = start();

        assertSame(activity, MyAppActivity.getInstance());
        assertSame(activity, AppContextProvider.getActivity());
        assertSame(activity, Cocos2dxHelper.getActivity());
        assertNotNull(MyAppActivity.getAppEventsLogger());
        assertNotNull(MyApplication.getAppContext());
        // The CSV needs exactly one row per listed product. A duplicated id collapses into one map
        // key, so a duplicate or a missing row changes the count and fails here.
        assertEquals(ProductIds.inAppProductIds.size() + ProductIds.subscriptionIds.size(),
                MyApplication.localSkuDetails.size());
        for (SkuInfo info : MyApplication.localSkuDetails.values()) {
            // the purchase events need a plain decimal price and an ISO currency code
            new BigDecimal(info.getPrice());
            // Currency.getInstance throws IllegalArgumentException for anything that is not an ISO
            // 4217 code, such as "usd" in lower case.
            Currency.getInstance(info.getPriceCurrencyCode());
        }
        // After thirty seconds of main-looper time, each configured placement has a logged query
        // result: 200001 for interstitials and 300001 for rewarded ads.
        idleFor(30);
        assertTrue(logs("fyber").contains("200001插页查询结果true"));
        assertTrue(logs("fyber").contains("300001激励查询结果true"));
    }

    @Test
    public void splashEndsAfterItsAnimationAndHides() {
        long startTime = SystemClock.uptimeMillis();
        // The activity is built directly rather than through start, because start clears the log
        // and would remove the splash's script.
        MyAppActivity activity = Robolectric.buildActivity(MyAppActivity.class).setup().get();
        assertEquals(Arrays.asList("window.isStartAnimOver=true"), scripts());
        // This check requires the splash to have used at least 2.5 s of the simulated clock before
        // setup returned.
        assertTrue(SystemClock.uptimeMillis() - startTime >= 2500);

        ViewGroup content = activity.findViewById(android.R.id.content);
        int count = content.getChildCount();
        // The splash adds its background and then its logo as the last two children of the content
        // view, with the logo on top.
        View background = content.getChildAt(count - 2);
        View logo = content.getChildAt(count - 1);
        assertEquals(View.VISIBLE, logo.getVisibility());

        InteractionManager.hideSplash();
        // Idling runs any work hideSplash queued on the main looper before visibility is checked.
        idle();
        assertEquals(View.GONE, background.getVisibility());
        assertEquals(View.GONE, logo.getVisibility());
    }

    @Test
    public void vibrateShortGivesAPulseOrOnlyLogsWithoutVibrator() {
        MyAppActivity activity = start();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

        InteractionManager.vibrateShort();
        // A short pulse lasts 20 ms.
        assertEquals(20, shadowOf(vibrator).getMilliseconds());

        // Once the vibrator reports that it has none, vibrateShort only writes a single failure
        // line under VibrateManager's class name.
        shadowOf(vibrator).setHasVibrator(false);
        InteractionManager.vibrateShort();
        assertEquals(Arrays.asList("trigger vibrateManager failed."), logs(VibrateManager.class.getName()));
    }

    @Test
    public void interstitialIsShownOnceThenReportedNotReady() {
        start();
        // Checking type 1 sends two trigger events: one named for the type and one for all
        // interstitials.
        assertTrue(InteractionManager.hasInterstitialAd(1));
        assertEquals(Arrays.asList("intl_skillunchange_trigger", "intlall_trigger"), appsFlyerEvents());

        ShadowLog.clear();
        // Showing type 2 sends displayed and then closed to the game, both carrying the type
        // number, and the adshow events use type 2's name.
        assertTrue(InteractionManager.showInterstitialAd(2));
        assertEquals(Arrays.asList("interactionContext.onDisplayed(2)", "interactionContext.onClosed(2)"), scripts());
        assertTrue(appsFlyerEvents().containsAll(Arrays.asList("intl_rwdnotchoose_adshow", "intlall_adshow")));

        ShadowLog.clear();
        // That show used up the only cached interstitial. A check now returns false and reports
        // adfail right after the trigger events.
        assertFalse(InteractionManager.hasInterstitialAd(1));
        assertEquals(Arrays.asList("intl_skillunchange_trigger", "intlall_trigger",
                "intl_skillunchange_adfail", "intlall_adfail"), appsFlyerEvents());

        ShadowLog.clear();
        // When nothing is ready, showInterstitialAd returns false and reports adfail without any
        // trigger event. checkInterstitialAd adds only a log line, with no event and no script.
        assertFalse(InteractionManager.showInterstitialAd(1));
        InteractionManager.checkInterstitialAd();
        assertEquals(Arrays.asList("intl_skillunchange_adfail", "intlall_adfail"), appsFlyerEvents());
        assertTrue(scripts().isEmpty());
        assertTrue(logs(InterstitialAdManager.class.getName()).contains("checkInterstitialAd result, ad is not ready."));
    }

    @Test
    public void rewardedVideoRewardsOnceThenFailsOrDoesNotReward() {
        start();
        // Type 16 uses the LR_change names. A successful show sends displayed, reward and closed,
        // in that order.
        assertTrue(InteractionManager.showVideoAd(16));
        assertEquals(Arrays.asList("interactionContext.onVideoAdDisplayed(16)",
                "interactionContext.onVideoAdReward(16)", "interactionContext.onVideoAdClosed(16)"), scripts());
        assertTrue(appsFlyerEvents().containsAll(Arrays.asList("LR_change_click", "rwdall_click",
                "LR_change_adshow", "rwdall_adshow", "LR_change_reward", "rwdall_reward")));

        ShadowLog.clear();
        // Type 3 uses the revive names. With the rewarded ad already used, the show reports click
        // and then adfail and returns false.
        assertFalse(InteractionManager.showVideoAd(3));
        assertEquals(Arrays.asList("revive_click", "rwdall_click", "revive_adfail", "rwdall_adfail"), appsFlyerEvents());

        ShadowLog.clear();
        // Type 42 has no name of its own, so only the rwdall events are sent.
        assertFalse(InteractionManager.showVideoAd(42));
        InteractionManager.checkVideoAd();
        assertEquals(Arrays.asList("rwdall_click", "rwdall_adfail"), appsFlyerEvents());
        assertTrue(logs(VideoAdManager.class.getName()).contains("checkVideoAd result, ad is not ready."));

        // A poll period refills the rewarded cache first. With the activity holder then cleared,
        // the show still returns true, but the game is told not to reward.
        idleFor(30);
        ShadowLog.clear();
        AppContextProvider.setActivity(null);
        assertTrue(InteractionManager.showVideoAd(1));
        assertEquals(Arrays.asList("interactionContext.onVideoAdDontReward(1)"), scripts());
    }

    @Test
    public void adPollingRequestsEmptyPlacementsAndShowsAreReported() {
        start();
        // A second interstitial placement is added at run time. The next round caches it, while
        // 200001, which still holds an ad, is not requested again.
        PlacementScheduler.getInstance().addInterstitialPlacements("200002");
        idleFor(30);
        assertTrue(logs("fyber").contains("缓存插页:200002"));
        assertFalse(logs("fyber").contains("缓存插页:200001"));

        ShadowLog.clear();
        assertTrue(InteractionManager.showInterstitialAd(1));
        // The interstitial show used 200001 first, which leaves 200002 available.
        assertFalse(FyberManager.getInstance().isInterstitialAvailable("200001"));
        assertTrue(FyberManager.getInstance().isInterstitialAvailable("200002"));
        assertTrue(InteractionManager.showVideoAd(1));
        List<String> reports = logs("AppsFlyerLib");
        // Every show is also reported as an impression event carrying the network name and the
        // placement type.
        assertTrue(reports.stream().anyMatch(r -> r.startsWith("trackEvent fyber_intl_pingback ")
                && r.contains("Network=standinnetwork") && r.contains("placementType=interstitial")));
        assertTrue(reports.stream().anyMatch(r -> r.startsWith("trackEvent fyber_rwd_pingback ")));

        ShadowLog.clear();
        // The rewarded placement is empty here, so this direct show fails and reports
        // fyber_rwd_show_error. The next game show then uses up 200002, so the direct interstitial
        // show fails as well.
        AdFacade.getInstance().showRewarded(new RewardedCallback() {
            public void onShown() { }
            public void onShowFailed(String placementId) { }
            public void onRewarded() { }
            public void onCompleted() { }
        });
        assertTrue(InteractionManager.showInterstitialAd(1));
        AdFacade.getInstance().showInterstitial(new InterstitialCallback() {
            public void onShown() { }
            public void onShowFailed(String placementId) { }
            public void onHidden() { }
        });
        assertTrue(appsFlyerEvents().containsAll(Arrays.asList("fyber_rwd_show_error", "fyber_intl_show_error")));

        ShadowLog.clear();
        // Another poll period requests all three placements, since every one of them is now empty.
        idleFor(30);
        assertTrue(logs("fyber").containsAll(Arrays.asList("缓存插页:200001", "缓存插页:200002", "缓存激励:300001")));
    }

    @Test
    public void networkNamesAreNormalisedInTheReportedImpression() throws Exception {
        start();
        // reportImpression is private and is invoked with a null target, so it is static and can
        // only be reached through reflection.
        Method report = FyberManager.class.getDeclaredMethod("reportImpression", ImpressionData.class, String.class);
        report.setAccessible(true);
        // Each pair gives a network name as the ad SDK supplies it and the name the report must
        // carry. Some pass through unchanged, some change only in case, and two are shortened:
        // UnityAds becomes Unity and FacebookAudienceNetwork becomes Facebook.
        String[][] cases = {{"UnityAds", "Unity"}, {"FacebookAudienceNetwork", "Facebook"}, {"AppLovin", "Applovin"},
                {"ironSource", "IronSource"}, {"Pangle", "Pangle"}, {"Vungle", "Vungle"}, {"AdMob", "Admob"},
                {"Tapjoy", "Tapjoy"}, {"AdColony", "AdColony"}, {"Mintegral", "Mintegral"}, {"InMobi", "Inmobi"},
                {"Chartboost", "chartboost"}};
        for (String[] c : cases) {
            ShadowLog.clear();
            report.invoke(null, new ImpressionData("interstitial", 1, c[0]), "fyber_intl_pingback");
            // The trailing comma in the match stops "Network=Unity" from matching
            // "Network=UnityAds". c[0] becomes the failure message, so it names the case that
            // failed.
            assertTrue(c[0], logs("AppsFlyerLib").get(0).contains("Network=" + c[1] + ","));
        }
    }

    @Test
    public void appsFlyerEventIsSentAndAnEmptyNameDropped() {
        start();
        InteractionManager.sendAppsFlyerEvent("level_up");
        InteractionManager.sendAppsFlyerEvent("");
        // Only the non-empty name reaches AppsFlyer, and its value map is logged as null.
        assertEquals(Arrays.asList("trackEvent level_up null"), logs("AppsFlyerLib"));
        // The empty name is refused with a failure line. Reading index 1 expects exactly one
        // earlier line from the same reporter.
        assertTrue(logs(AnalyticsReporter.class.getName()).get(1).startsWith("sendAppsFlyerEvent failed"));
    }

    @Test
    public void umengEventCarriesItsContentAndAnEmptyNameIsDropped() {
        start();
        InteractionManager.sendUMengEvent("shop", null);
        InteractionManager.sendUMengEvent("shop", "gems");
        InteractionManager.sendUMengEvent("", "gems");
        // Without content, the event goes through onEvent. With content, it goes through
        // onEventObject with a map from the content to 1, for example gems=1. An empty name sends
        // nothing at all.
        assertEquals(Arrays.asList("onEvent shop", "onEventObject shop {gems=1}"), logs("MobclickAgent"));
    }

    @Test
    public void eventNamesFollowTheTypeAndSuffixRules() {
        start();
        AnalyticsReporter.sendVideoDisplayFailEventByTypeWithSuffix(1, "_show_throw_exception");
        AnalyticsReporter.sendVideoDisplayFailEventByTypeWithSuffix(999, "_show_throw_exception");
        AnalyticsReporter.sendVideoDisplayFailEventByTypeWithSuffix(0, "_show_throw_exception");
        AnalyticsReporter.sendVideoDisplayedEventByType(0);
        AnalyticsReporter.sendVideoRewardEventByType(0);
        AnalyticsReporter.sendVideoDisplayFailEventByType(0);
        AnalyticsReporter.sendInterstitialDisplayFailEventByTypeWithSuffix(2, "_show_throw_exception");
        AnalyticsReporter.sendInterstitialDisplayFailEventByTypeWithSuffix(999, "_show_throw_exception");
        AnalyticsReporter.sendInterstitialDisplayFailEventByTypeWithSuffix(3, "_show_throw_exception");
        AnalyticsReporter.sendInterstitialTriggerEventByType(3);
        AnalyticsReporter.sendInterstitialDisplayFailEventByType(3);
        AnalyticsReporter.sendInterstitialDisplayedEventByType(3);
        List<String> expected = Arrays.asList("thunder_adfail_show_throw_exception", "rwdall_adfail_show_throw_exception",
                "intl_rwdnotchoose_adfail_show_throw_exception", "intlall_adfail_show_throw_exception");
        // Twelve calls yield only these four AppsFlyer events, in this order, so most of the type
        // and method combinations here must send nothing.
        assertEquals(expected, appsFlyerEvents());
        // Each AppsFlyer event is expected to reach the UMeng agent exactly once.
        assertEquals(expected.size(), logs("MobclickAgent").size());
    }

    @Test
    public void shareOpensTheDialogAndItsResultReachesTheGame() {
        MyAppActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);

        InteractionManager.facebookShareStickman();
        // Sharing starts an ACTION_SEND activity for result, with the page link as its text.
        Intent stickman = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_SEND, stickman.getAction());
        assertEquals("https://social.example/sample-game-page", stickman.getStringExtra(Intent.EXTRA_TEXT));
        // receiveResult runs the activity's onActivityResult, which passes the result to the share
        // callback manager.
        shadow.receiveResult(stickman, Activity.RESULT_OK, null);

        InteractionManager.facebookShareGaltetecGame();
        Intent studio = shadow.getNextStartedActivityForResult().intent;
        assertEquals("https://social.example/sample-studio-page", studio.getStringExtra(Intent.EXTRA_TEXT));
        shadow.receiveResult(studio, Activity.RESULT_CANCELED, null);

        InteractionManager.facebookShareStickman();
        // A result code that is neither OK nor CANCELED is expected to reach the game as an error.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_FIRST_USER, null);

        // The game receives the results in order: success for OK, fail for cancelled and error for
        // the other code.
        assertEquals(Arrays.asList("interactionContext.shareSuccess()", "interactionContext.shareFail()",
                "interactionContext.shareError()"), scripts());
    }
}
