/*
 * These Robolectric tests drive the billing manager through the game-facing calls and the
 * manager's own purchase and disconnect callbacks. They check the results against the store
 * client's log lines and the scripts sent to the game. The manager is a per-process singleton, so
 * before each test the app is started and two private throttle timestamps are reset by reflection.
 * Purchases are built from JSON, with a signature the tests expect verification to refuse.
 */
package com.alnelix.app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.alnelix.app.AppHarness;
import com.alnelix.app.billing.util.SignatureVerifier;
import com.alnelix.app.manager.InteractionManager;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private static final String TAG = BillingManager.class.getName();
    private final BillingManager billing = BillingManager.getInstance();

    @Before
    public void startAndClearTheClocks() throws Exception {
        AppHarness.start();
        // the manager is one per process: its 3 s and 30 s clocks would carry over between tests
        clearClock("lastLaunchBillingFlowTime");
        clearClock("lastQueryPurchasesTime");
    }

    private void clearClock(String name) throws Exception {
        Field clock = BillingManager.class.getDeclaredField(name);
        clock.setAccessible(true);
        // Setting the timestamp to zero puts the last call far in the past, so the next call is
        // not throttled.
        clock.setLong(billing, 0L);
    }

    private static List<String> store() {
        return AppHarness.logs("BillingClient");
    }

    private static Purchase purchase(String orderId, String sku, int state) throws Exception {
        String json = "{\"orderId\":\"" + orderId + "\",\"productId\":\"" + sku + "\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"token-" + orderId + "\"}";
        // The signature is 256 zero bytes, the length of an RSA-2048 signature, encoded without
        // line breaks.
        return new Purchase(json, Base64.encodeToString(new byte[256], Base64.NO_WRAP));
    }

    @Test
    public void clientReadyQueriesOwnedPurchasesAtMostOnceIn30Seconds() {
        InteractionManager.clientTransactionReady();
        InteractionManager.clientTransactionReady();
        // Of the two ready calls, only the first queries in-app and subscription purchases. The
        // second falls inside the 30 s window and only logs.
        assertEquals(Arrays.asList("queryPurchases inapp", "queryPurchases subs"), store());
        assertTrue(AppHarness.logs(TAG).contains("query purchases too frequently."));
    }

    @Test
    public void buyOpensTheStoreFlowForListedProductsOnly() throws Exception {
        InteractionManager.launchBillingFlow("festival_pack");
        InteractionManager.launchBillingFlow("vip_monthly");
        // The second launch comes within 3 s of the first, so it opens no flow and sends no
        // script. Every flow is answered as cancelled, so only one cancel script results.
        assertEquals(Arrays.asList("launchBillingFlow festival_pack"), store());
        assertEquals(Arrays.asList("interactionContext.billingResponseUserCanceled();"), AppHarness.scripts());

        clearClock("lastLaunchBillingFlowTime");
        InteractionManager.launchBillingFlow("vip_monthly");
        clearClock("lastLaunchBillingFlowTime");
        InteractionManager.launchBillingFlow("no_such_pack");
        // With the timestamp cleared before each call, the subscription opens its flow. The
        // unlisted id makes no store call and is reported to the game by name.
        assertEquals(Arrays.asList("launchBillingFlow festival_pack", "launchBillingFlow vip_monthly"), store());
        assertEquals(Arrays.asList("interactionContext.billingResponseUserCanceled();",
                "interactionContext.billingResponseUserCanceled();",
                "interactionContext.billingSkuNotExist('no_such_pack');"), AppHarness.scripts());
    }

    @Test
    public void purchaseResultsReachTheGame() {
        // Code 0, meaning OK, still sends billingResponseOk when there are no purchases.
        billing.onPurchasesUpdated(new BillingResult(0, ""), null);
        InteractionManager.clientTransactionReady();
        ShadowLog.clear();
        billing.onPurchasesUpdated(new BillingResult(7, "owned"), null);
        // Code 7, item already owned, queries owned purchases again, even though
        // clientTransactionReady queried them moments earlier.
        assertEquals(Arrays.asList("queryPurchases inapp", "queryPurchases subs"), store());
        billing.onPurchasesUpdated(new BillingResult(5, "it's \"wrong\""), null);
        billing.onPurchasesUpdated(new BillingResult(6, "a\\b\nc\rd"), null);
        // The debug message is put inside a single-quoted script string. Single quotes,
        // backslashes, newlines and carriage returns are escaped, while double quotes stay as they
        // are.
        assertEquals(Arrays.asList("interactionContext.billingResponseOk();",
                "interactionContext.billingResponseItemAlreadyOwned();",
                "interactionContext.billingResponseError('it\\'s \"wrong\"');",
                "interactionContext.billingResponseError('a\\\\b\\nc\\rd');"), AppHarness.scripts());
    }

    @Test
    public void unsignedAndPendingPurchasesAreSkipped() throws Exception {
        InteractionManager.clientTransactionReady();
        // Purchase state 1 means purchased and 2 means pending. Both purchases go through the
        // signature check and are dropped, so the game receives only the OK response.
        billing.onPurchasesUpdated(new BillingResult(0, ""),
                Arrays.asList(purchase("GPA.1", "festival_pack", 1), purchase("GPA.2", "growth_pack", 2)));
        assertEquals(Arrays.asList("interactionContext.billingResponseOk();"), AppHarness.scripts());
        assertEquals(2, AppHarness.logs(TAG).stream()
                .filter(line -> line.startsWith("processPurchases failed, signature is invalid.")).count());
    }

    @Test
    public void finishingAnEmptyUnknownOrUnsignedOrderIsIgnored() throws Exception {
        billing.onPurchasesUpdated(new BillingResult(0, ""), Arrays.asList(purchase("GPA.3", "festival_pack", 1)));
        InteractionManager.finishPurchasedTransaction("");
        InteractionManager.finishPurchasedTransaction("GPA.3");
        assertEquals(Arrays.asList("interactionContext.billingResponseOk();"), AppHarness.scripts());
        assertTrue(store().isEmpty());
        // An empty order id, and an order whose purchase was dropped for its signature, each end
        // with a log line and no consume or acknowledge call.
        assertTrue(AppHarness.logs(TAG).containsAll(Arrays.asList(
                "try finishPurchasedTransaction failed, with empty orderId.",
                "try finishPurchasedTransaction failed, purchase not found which orderId is: GPA.3")));
    }

    @Test
    public void noSubscriptionIsAcknowledgedWhileNothingIsOwned() {
        InteractionManager.clientTransactionReady();
        // With nothing acknowledged yet, the check returns false and starts a fresh query of owned
        // purchases.
        assertFalse(InteractionManager.hasAcknowledgedSubs("vip_monthly"));
        assertEquals(Arrays.asList("queryPurchases inapp", "queryPurchases subs"), store());
        assertTrue(AppHarness.logs(TAG).contains(
                "hasAcknowledgedSubs false, not acknowledgedSkuUpdated, try queryPurchasesAsync."));
    }

    @Test
    public void signatureCheckRefusesEmptyWrongAndMalformedSignatures() throws Exception {
        String data = "{\"orderId\":\"GPA.4\"}";
        // Empty data, an empty signature, a well-formed wrong signature and text that is not
        // Base64 must each give false rather than throw.
        assertFalse(SignatureVerifier.verifyPurchase("", "c2ln"));
        assertFalse(SignatureVerifier.verifyPurchase(data, ""));
        assertFalse(SignatureVerifier.verifyPurchase(data, Base64.encodeToString(new byte[256], Base64.NO_WRAP)));
        assertFalse(SignatureVerifier.verifyPurchase(data, "not base64 %%%"));
    }

    @Test
    public void disconnectReconnectsOnceAtATimeWithGrowingWaits() throws Exception {
        // Code -1, service disconnected, is passed to the game. The disconnect callback then
        // starts a reconnect that logs its wait.
        billing.onPurchasesUpdated(new BillingResult(-1, "disconnected"), null);
        billing.onBillingServiceDisconnected();
        assertEquals(Arrays.asList("interactionContext.billingResponseServiceDisconnected();"), AppHarness.scripts());
        assertTrue(AppHarness.logs(TAG).contains("reconnecting billing service."));
        waitForLog("try reconnect count: 1, wait time: 500");

        // This pause lets the first attempt finish before the second disconnect arrives, because
        // reconnects run one at a time. The second wait then grows from 500 to 2000 ms.
        Thread.sleep(1500);
        billing.onBillingServiceDisconnected();
        waitForLog("try reconnect count: 2, wait time: 2000");
    }

    private static void waitForLog(String line) throws InterruptedException {
        // The loop polls in real time, up to 250 times 20 ms (about 5 s), instead of idling the
        // looper.
        for (int i = 0; i < 250 && !AppHarness.logs(TAG).contains(line); i++) {
            Thread.sleep(20);
        }
        assertTrue(line, AppHarness.logs(TAG).contains(line));
    }
}
