/*
 * On creation, the activity stores itself and a new app-events logger in static fields, so other
 * code can reach them through the getters. It then hands itself to the ad context holder, gives
 * the vibrator service to the vibrate manager and configures the ad scheduler from string
 * resources. Because the static instance is set only in onCreate, getInstance gives null before
 * the first activity is created and the most recent one afterwards. Activity results are passed on
 * to the share callback manager, and that is how share outcomes come back to the game.
 */
package com.alnelix.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;

import com.alnelix.app.billing.BillingManager;
import com.alnelix.app.manager.FacebookShareManager;
import com.alnelix.app.manager.SplashManager;
import com.alnelix.app.manager.VibrateManager;
import com.facebook.appevents.AppEventsLogger;
import com.galtetec.ads.fyber.PlacementScheduler;
import com.galtetec.common.app.AppContextProvider;
import com.galtetec.stickman.archers.master.legends.R;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity: starts the splash, vibrator, share dialog, ad polling and billing.
 */
public class MyAppActivity extends Cocos2dxActivity {
    private static MyAppActivity instance;
    private static AppEventsLogger appEventsLogger;

    public static MyAppActivity getInstance() {
        return instance;
    }

    public static AppEventsLogger getAppEventsLogger() {
        return appEventsLogger;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        AppContextProvider.setActivity(this);
        appEventsLogger = AppEventsLogger.newLogger(this);

        VibrateManager.setVibrator((Vibrator) getSystemService(VIBRATOR_SERVICE));
        SplashManager.showSplash();
        FacebookShareManager.initShareDialog(this);

        // The scheduler gets the app id plus one interstitial and one rewarded placement, and
        // startQuery begins periodic polling. The tests see the first query results after 30
        // seconds of main-looper time.
        PlacementScheduler.getInstance()
                .initialize(getString(R.string.fyber_app_id))
                .addInterstitialPlacements(getString(R.string.fyber_interstitial_placement))
                .addRewardedPlacements(getString(R.string.fyber_rewarded_placement))
                .startQuery();
        BillingManager.getInstance().startConnection();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding, the share dialog's result never reaches the callback manager,
        // and the game gets none of the shareSuccess, shareFail or shareError scripts.
        FacebookShareManager.callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
