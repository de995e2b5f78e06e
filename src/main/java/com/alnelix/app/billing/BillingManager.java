/*
 * Connects the app to Google Play Billing, loads product details, reads and processes purchases,
 * and hands results to game script code through InteractionManager.executeGameLogic. The single
 * instance keeps one BillingClient; the order of calls is startConnection, then
 * onBillingSetupFinished loads the SKU detail maps, then onGameClientReady triggers the first
 * purchase query. A purchase that needs finishing is announced to the game with
 * transactionSucceeded and kept in purchasedTransactions by orderId until the game calls
 * finishPurchasedTransaction, which consumes or acknowledges it on the executor. Disconnects lead
 * to a limited number of delayed reconnect attempts on the same executor.
 */
package com.alnelix.app.billing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.alnelix.app.MyAppActivity;
import com.alnelix.app.MyApplication;
import com.alnelix.app.billing.util.SignatureVerifier;
import com.alnelix.app.billing.model.ProductIds;
import com.alnelix.app.billing.model.SkuInfo;
import com.alnelix.app.manager.AnalyticsReporter;
import com.alnelix.app.manager.InteractionManager;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Currency;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 订单管理类
 */
public class BillingManager implements BillingClientStateListener, PurchasesUpdatedListener {

    private final static String TAG = BillingManager.class.getName();

    /**
     * Two worker threads run both the delayed reconnect tasks and the consume or acknowledge
     * tasks, so a sleeping reconnect occupies one thread while finishing work can still proceed on
     * the other.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Each map is replaced as a whole by an immutable copy and published through the volatile
     * field, so readers on any thread see either the old or the new complete map and never a
     * partly filled one.
     */
    private volatile Map<String, SkuDetails> inappSkuDetailsMap = ImmutableMap.of();
    private volatile Map<String, SkuDetails> subsSkuDetailsMap = ImmutableMap.of();

    /**
     * Private so that getInstance is the only way to reach the shared client and caches.
     */
    private BillingManager() {

    }

    /**
     * Holder idiom: the JVM creates the instance lazily and once, the first time getInstance
     * touches this class, with no explicit locking.
     */
    private static class SingletonHolder {
        private static BillingManager instance = new BillingManager();
    }

    public static BillingManager getInstance() {
        return BillingManager.SingletonHolder.instance;
    }

    /**
     * 谷歌 Billing 对象
     */
    private volatile BillingClient billingClient = null;

    /**
     * 开始连接
     */
    public void startConnection() {
        // Makes repeated calls harmless: the client is built only once, and later reconnects go
        // through reconnect instead of this method.
        if (this.billingClient != null) {
            return;
        }
        // 绑定谷歌 Billing Service
        this.billingClient = BillingClient.newBuilder(MyApplication.getAppContext())
                .enablePendingPurchases()
                .setListener(this)
                .build();
        // The builder above registers this object as the purchase listener, and
        // enablePendingPurchases lets the library deliver pending purchases (state 2) that
        // processPurchases handles.
        connectToPlayBilling();
    }

    /**
     * 连接 Billing
     */
    private void connectToPlayBilling() {
        Log.d(TAG, "connectToPlayBillingService");
        // Only an unready client starts connecting; the result arrives later in
        // onBillingSetupFinished or onBillingServiceDisconnected on this object.
        if (!billingClient.isReady()) {
            //通过BillingClient.startConnection()方法将其连接到 Google Play
            //在连接过程完成后，系统会调用 onBillingSetupFinished() 回调方法
            Log.d(TAG, "billingClient has ready, no need connect.");
            // This object is also the state listener, so connection outcomes come back to
            // onBillingSetupFinished and onBillingServiceDisconnected.
            billingClient.startConnection(this);
        }
    }

    /**
     * 是否重新连接
     */
    private volatile boolean reconnecting = false;
    // 重连次数
    private final AtomicLong reconnectCount = new AtomicLong(1);

    /**
     * A request that arrives while a delayed attempt is pending is dropped before the counter is
     * incremented, so it does not use up an attempt.
     */
    private void reconnect() {
        if (reconnecting) {
            Log.d(TAG, "reconnecting billing service.");
            return;
        }

        //当前重试次数
        long count = reconnectCount.getAndIncrement();
        //超过 5 次就不再重试了
        if (count > 5) {
            Log.d(TAG, "reconnect billing service reach to max count.");
            return;
        }

        // Set before the task is queued so that a second disconnect callback during the wait is
        // ignored by the check above.
        reconnecting = true;

        Runnable reconnectRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "reconnectToPlayBillingService, count: " + count);

                    //等待时间随重试次数的平方增长
                    long waitTime = (long) (500.0 * Math.pow(count, 2));
                    // Delay is 500 ms times the attempt number squared: attempts 1 to 5 wait 500,
                    // 2000, 4500, 8000 and 12500 ms; attempt 6 is refused by the count check,
                    // until a successful setup resets the counter to 1.
                    Log.d(TAG, "try reconnect count: " + count + ", wait time: " + waitTime);
                    try {
                        Thread.sleep(waitTime);
                    } catch (InterruptedException e) {
                        Log.d(TAG, "reconnect billing service interruptedException, count: " + count);
                    }

                    // The client may have reconnected during the sleep, for example through
                    // another path, so the readiness check is repeated here instead of trusting
                    // the earlier state.
                    if (!billingClient.isReady()) {
                        Log.d(TAG, "execute reconnect count: " + count);
                        // Passes the singleton as listener, which is this same object, so the
                        // setup result again resets reconnecting and the counter.
                        billingClient.startConnection(BillingManager.getInstance());
                    }
                } catch (Throwable tr) {
                    Log.e(TAG, "run reconnectToBillingService with error: " + tr.getMessage());
                } finally {
                    // Cleared in finally so an exception or interruption cannot leave reconnecting
                    // stuck true and block every later reconnect.
                    reconnecting = false;
                }
            }
        };

        // The sleep runs on a pool thread, so the billing callback that called reconnect returns
        // at once.
        executor.execute(reconnectRunnable);
    }

    /**
     * 当 Google Play 付款客户端的 setup 完成后回调
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // Cleared here as well as in the reconnect task, so a setup that completes while the task
        // is still unwinding does not keep blocking new reconnects.
        reconnecting = false;
        Log.d(TAG, "onBillingSetupFinished.");

        int responseCode = billingResult.getResponseCode();
        // The codes match BillingClient.BillingResponseCode: 0 is OK and 3 is BILLING_UNAVAILABLE;
        // any other failure is only logged, with no reconnect from this method.
        if (responseCode == 0) {
            //初始化支付完成
            Log.d(TAG, "onBillingSetupFinished successfully");

            // 支付服务连接成功，复位重试次数
            reconnectCount.set(1);

            // 加载 "购买前" 的信息
            // Both maps are loaded on every successful setup. Until a response arrives,
            // launchBillingFlow reports unknown SKUs as not existing.
            querySkuDetailsAsync("inapp", ProductIds.inAppProductIds);
            querySkuDetailsAsync("subs", ProductIds.subscriptionIds);
        } else if (responseCode == 3) {
            //在设备上，Google Play 应用不可用 并且无法升级它
            Log.d(TAG, "onBillingSetupFinished but billing is not available on this device , message: " + billingResult.getDebugMessage());
        } else {
            Log.d(TAG, "onBillingSetupFinished with failure response code: " + responseCode + " , message: " + billingResult.getDebugMessage());
        }
    }

    /**
     * 请求 "购买前" 的数据对象详情
     */
    private void querySkuDetailsAsync(String skuType, List<String> managedProductIds) {
        // Only the two billing SKU types are queried; any other type string does nothing at all,
        // with no log and no callback.
        if (skuType.equals("inapp") || skuType.equals("subs")) {
            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                    .setSkusList(managedProductIds)
                    .setType(skuType)
                    .build();
            Log.d(TAG, "querySkuDetailsAsync for : " + skuType);

            //检索托管在应用后台的商品或订阅的详细信息
            billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                    int responseCode = billingResult.getResponseCode();
                    // On a failed response, or an OK response with no details, the previous map
                    // stays in place, so earlier loaded details remain usable.
                    if (responseCode == 0) {
                        // skuDetailsList 不存在或为空时只记录日志
                        if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                            Log.e(TAG, "querySkuDetailsAsync type: " + skuType + "succeed with empty skuDetails.");
                        } else {
                            // 构建 skuDetails Map
                            Map<String, SkuDetails> skuEntityMap = new HashMap<>();
                            for (SkuDetails skuDetails : skuDetailsList) {
                                // Null entries, and entries with an empty sku, are skipped.
                                // A duplicate sku keeps the last entry in the list.
                                if (skuDetails == null) {
                                    continue;
                                }

                                // The SKU string is the map key that launchBillingFlow and the
                                // finishing methods look up, so entries without one could never be
                                // found.
                                String sku = skuDetails.getSku();
                                if (Strings.isNullOrEmpty(sku)) {
                                    continue;
                                }

                                Log.d(TAG, "query skuDetails ok: " + skuDetails);
                                skuEntityMap.put(sku, skuDetails);
                            }

                            // The type string captured from the outer call decides which of the
                            // two published maps is replaced by this response.
                            switch (skuType) {
                                case "inapp":
                                    // 初始化 "购买前" 的数据对象映射 inappSkuDetailsMap
                                    inappSkuDetailsMap = ImmutableMap.copyOf(skuEntityMap);
                                    Log.d(TAG, "inappSkuDetailsMap: " + inappSkuDetailsMap);
                                    break;
                                case "subs":
                                    // 初始化 "购买前" 的数据对象映射 subsSkuDetailsMap
                                    subsSkuDetailsMap = ImmutableMap.copyOf(skuEntityMap);
                                    Log.d(TAG, "subsSkuDetailsMap: " + subsSkuDetailsMap);
                                    break;
                            }
                        }
                    } else {
                        Log.e(TAG, "querySkuDetailsAsync failed with code :" + responseCode + " , message" + billingResult.getDebugMessage());
                    }
                }
            });
        }
    }

    /**
     * Millisecond wall-clock time of the last throttled purchase query; 0 means no query yet, so
     * the first call always passes the 30 second check.
     */
    private volatile long lastQueryPurchasesTime = 0;

    public void onGameClientReady() {
        // The flag is set before querying because queryPurchasesAsync returns early while it is
        // false.
        gameClientReady = true;
        queryPurchasesAsync(false);
    }

    /**
     * 查询已购项目
     */
    private void queryPurchasesAsync(boolean ignoreLimit) {
        // Purchases are not read before the game announces readiness, since processPurchases
        // immediately pushes script calls into the game.
        if (!gameClientReady) {
            Log.d(TAG, "queryPurchasesAync failed, gameClient not ready.");
            return;
        }

        // Calls from user actions or billing callbacks pass true and skip the throttle; calls with
        // false run at most once per 30000 ms, for example calls at 0 s and 10 s run once, and a
        // call at 31 s runs again.
        if (!ignoreLimit) {
            long currentTime = new Date().getTime();
            // 避免查询过于频繁
            if (currentTime - lastQueryPurchasesTime < 30000) {
                Log.d(TAG, "query purchases too frequently.");
                return;
            }
            // The timestamp is taken before the query runs, so a query that finds nothing still
            // starts the 30 second window.
            lastQueryPurchasesTime = currentTime;
        }

        Log.d(TAG, "queryPurchasesAsync called");
        // A set merges both lists and drops duplicates as decided by Purchase.equals.
        Set<Purchase> purchaseResult = new HashSet<>();
        // queryPurchases returns its result directly on the calling thread, so this method is not
        // asynchronous despite its name.
        Purchase.PurchasesResult purchaseResponse = billingClient.queryPurchases("inapp");
        List<Purchase> inappPurchases = purchaseResponse.getPurchasesList();
        if (inappPurchases != null) {
            purchaseResult.addAll(inappPurchases);
            Log.d(TAG, "queryPurchasesAsync INAPP results size: " + inappPurchases.size());
        }

        // Subscriptions are only queried when the device reports the subscriptions feature;
        // otherwise only in-app purchases are processed.
        if (isSubscriptionSupported()) {
            Purchase.PurchasesResult subResult = billingClient.queryPurchases("subs");
            List<Purchase> subPurchases = subResult.getPurchasesList();
            if (subPurchases != null) {
                purchaseResult.addAll(subPurchases);
                Log.d(TAG, "queryPurchasesAsync SUBS results size: " + subPurchases.size());
            }
        }

        // ignoreLimit doubles as the stateUpdate flag: throttled background refreshes do not send
        // purchaseStatePurchased or purchaseStateUserPending notifications to the game.
        processPurchases(purchaseResult, ignoreLimit);
    }

    /**
     * 是否支持可订阅项目
     */
    private boolean isSubscriptionSupported() {
        // The string matches BillingClient.FeatureType.SUBSCRIPTIONS.
        BillingResult billingResult = billingClient.isFeatureSupported(
                "subscriptions");
        int responseCode = billingResult.getResponseCode();
        if (responseCode != 0) {
            Log.e(TAG, "isSubscriptionSupported() error response: " + billingResult.getDebugMessage());
        }

        // Only response code 0 counts as supported; every error, including a disconnected service,
        // reads as not supported.
        return responseCode == 0;
    }

    /**
     * 谷歌支付客户端连接断开后的回调方法
     * 它可以表明 BillingService 已断开连接。 它没有指明 Google Play 客户端断开连接的原因。
     */
    @Override
    public void onBillingServiceDisconnected() {
        //联系重试逻辑以在下一次 startConnection 请求时重新连接。
        Log.d(TAG, "onBillingServiceDisconnected");
        // Reconnect uses the squared-delay schedule and its attempt limit rather than reconnecting
        // at once.
        reconnect();
    }

    /**
     * 游戏客户端是否已就绪
     */
    private volatile boolean gameClientReady = false;

    /**
     * Millisecond time of the last accepted purchase launch; together with the 3000 ms check it
     * drops taps that come too quickly.
     */
    private volatile long lastLaunchBillingFlowTime = 0;

    /**
     * 唤醒google购买界面
     */
    public void launchBillingFlow(String inappSku) {
        long currentTime = new Date().getTime();
        // A second call within 3 seconds is dropped silently, without any script callback to the
        // game.
        if (currentTime - lastLaunchBillingFlowTime < 3000) {
            Log.d(TAG, "launchBillingFlow too frequently.");
            return;
        }
        // The time is recorded before the SKU lookup, so a request for an unknown SKU also blocks
        // the next 3 seconds.
        lastLaunchBillingFlowTime = currentTime;

        // In-app details are checked first, then subscriptions, so one method serves both kinds;
        // if the same id were in both maps, the in-app entry would win.
        SkuDetails skuDetails = inappSkuDetailsMap.get(inappSku);
        if (skuDetails == null) {
            skuDetails = subsSkuDetailsMap.get(inappSku);
        }

        if (skuDetails == null) {
            // The SKU id is placed unescaped inside single quotes in the script call.
            InteractionManager.executeGameLogic(String.format("interactionContext.billingSkuNotExist('%s');", inappSku));
            return;
        }

        // The purchase screen needs the current activity; its result comes back through
        // onPurchasesUpdated, not through this method.
        Activity activity = MyAppActivity.getInstance();
        //BillingFlowParams 对象包含要购买的 SkuDetails 和任何其他可选参数
        BillingFlowParams purchaseParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        //开始购买流程
        billingClient.launchBillingFlow(activity, purchaseParams);
    }

    /**
     * 订阅的项目是否已完毕
     */
    public boolean hasAcknowledgedSubs(String productId) {
        Log.d(TAG, "hasAcknowledgedSubs called.");
        // An empty map is treated as not loaded yet: it starts a throttled purchase query and
        // answers false, so callers must ask again after the query has filled the map.
        if (acknowledgedSkus.isEmpty()) {
            //如果为空的情况下，去重新获取
            Log.d(TAG, "hasAcknowledgedSubs false, not acknowledgedSkuUpdated, try queryPurchasesAsync.");
            queryPurchasesAsync(false);
            return false;
        } else {
            //是否为已确认的订阅项目
            boolean acknowledged = acknowledgedSkus.get(productId) != null;
            // Answers true only for SKUs recorded by processPurchases or by a successful
            // acknowledge; nothing in this class removes entries, so a recorded SKU stays true for
            // the life of the process.
            Log.d(TAG, "hasAcknowledgedSubs " + acknowledged);
            return acknowledged;
        }
    }

    /**
     * 已购买过的订单缓存 Map
     * key = orderId
     */
    private Map<String, Purchase> purchasedTransactions = new ConcurrentHashMap<>();

    /**
     * 已购买项目 Map
     * key = productId
     */
    private Map<String, String> acknowledgedSkus = new ConcurrentHashMap<>();

    /**
     * 转义要放入 JS 单引号字符串中的文本
     */
    private static String escapeJs(String value) {
        // Null is returned unchanged, and String.format then writes the text null inside the
        // quotes.
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so that backslashes added by the later replacements are
        // not escaped again; for example a'b becomes a\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 当 Google Play 付款客户端执行购买操作并获取购买资讯后，会传入该方法
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // The library listener can be reached with a null result here; the guard keeps
        // getResponseCode from throwing.
        if (billingResult == null) {
            Log.e(TAG, "purchasesUpdated with empty billingResult.");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        // Codes follow BillingClient.BillingResponseCode: 1 USER_CANCELED, 0 OK, -1
        // SERVICE_DISCONNECTED, 7 ITEM_ALREADY_OWNED, 5 DEVELOPER_ERROR; every case first tells
        // the game its outcome.
        switch (responseCode) {
            // 取消商品购买
            case 1:
                Log.d(TAG, "onPurchasesUpdated with userCanceled.");
                InteractionManager.executeGameLogic("interactionContext.billingResponseUserCanceled();");
                break;
            // 交易成功
            case 0:
                Log.d(TAG, "onPurchasesUpdated with OK, do processPurchases.");
                InteractionManager.executeGameLogic("interactionContext.billingResponseOk();");
                // The list is copied into a set to fit processPurchases; a null list stays null,
                // and processPurchases only logs it.
                Set<Purchase> purchasesList = purchases == null ? null : Sets.newHashSet(purchases);
                // true makes processPurchases send the purchase state notifications for this fresh
                // result.
                processPurchases(purchasesList, true);
                break;
            // 链接断开
            case -1:
                Log.d(TAG, "onPurchasesUpdated with serviceDisconnected, do reconnectBillingService.");
                InteractionManager.executeGameLogic("interactionContext.billingResponseServiceDisconnected();");
                // Uses the delayed reconnect schedule; the purchase itself is not retried here.
                reconnect();
                break;

            // 购买时选择的商品已经购买过
            case 7:
                Log.d(TAG, "onPurchasesUpdated with itemAlreadyOwned: " + billingResult.getDebugMessage());
                InteractionManager.executeGameLogic("interactionContext.billingResponseItemAlreadyOwned();");
                // The throttle is skipped so the owned item is read at once and its unfinished
                // transaction or subscription record can be restored.
                queryPurchasesAsync(true);
                break;
            // 应用配置错误
            case 5:
                Log.e(TAG, "Your app's configuration is incorrect. Review in the Google PlayConsole. Possible causes of this error include: APK is not signed with release key; SKU productId mismatch, message: " + billingResult.getDebugMessage());
                // The debug message is escaped because it is free text from the library placed in
                // a single-quoted script string.
                InteractionManager.executeGameLogic(String.format("interactionContext.billingResponseError('%s');", escapeJs(billingResult.getDebugMessage())));
                break;
            default:
                // 非常见的错误类型。您应检查每个错误的日志并适当处理。
                Log.e(TAG, "purchases fail, error code: " + responseCode + " , message: " + billingResult.getDebugMessage());
                InteractionManager.executeGameLogic(String.format("interactionContext.billingResponseError('%s');", escapeJs(billingResult.getDebugMessage())));

        }
    }

    /**
     * 处理购买结果
     */
    private void processPurchases(Set<Purchase> purchases, boolean stateUpdate) {
        Log.d(TAG, "processPurchases called");
        // Null and empty inputs fall through to a log only, with no script callback.
        if ((purchases == null || purchases.size() <= 0)) {
            Log.d(TAG, "processPurchases with empty purchasesResult.");
        } else {
            // 遍历订单信息表
            for (Purchase purchase : purchases) {
                Log.d(TAG, "processPurchases: " + purchase);
                if (purchase == null) {
                    continue;
                }

                // 商品id 即 sku
                String sku = purchase.getSku();
                // 交易单号
                String orderId = purchase.getOrderId();
                // 检查购买信息
                if (!isSignatureValid(purchase)) {
                    // Purchases whose signature fails verification are skipped completely: they
                    // are not recorded and the game is not told about them.
                    Log.d(TAG, "processPurchases failed, signature is invalid." + sku + " ,orderId: " + orderId);
                    continue;
                }

                // Values follow Purchase.PurchaseState: 1 is PURCHASED, 2 is PENDING, and anything
                // else is only logged.
                int purchaseState = purchase.getPurchaseState();
                // 说明是已经支付，可以消耗
                if (purchaseState == 1) {
                    // 如果属于 “已订阅” 类型，检查购买状态
                    if (ProductIds.subscriptionIds.contains(purchase.getSku()) && purchase.isAcknowledged()) {
                        // 已订阅且已确认
                        acknowledgedSkus.put(sku, sku);
                        // 从交易 Map 中移除
                        purchasedTransactions.remove(orderId);
                        Log.d(TAG, "processPurchases succeeded, purchase is acknowledged Subs which is : " + sku);
                    } else {
                        // the purchase is succeeded, need to execute finishPurchase to acknowledged/consume
                        InteractionManager.executeGameLogic(String.format("interactionContext.transactionSucceeded('%s','%s')", orderId, sku));
                        // 添加到交易 Map 中
                        purchasedTransactions.put(orderId, purchase);
                        // Subscriptions that are not yet acknowledged and every other purchased
                        // item take this branch; the entry remains until consume or acknowledge
                        // succeeds, so a repeated query replaces it with the same order id.
                        Log.d(TAG, "processPurchases succeeded, put into purchasedTransactions which is : " + purchase);

                        // Both branches send transactionSucceeded, but the purchaseStatePurchased
                        // notice is only sent for fresh results or forced queries.
                        if (stateUpdate) {
                            // 通知游戏购买状态
                            InteractionManager.executeGameLogic(String.format("interactionContext.purchaseStatePurchased('%s')", sku));
                        }
                    }
                }
                // 待处理的购买，不能消耗
                else if (purchaseState == 2) {
                    // Pending purchases are not stored, so finishPurchasedTransaction cannot
                    // finish them until a later query reports them as purchased.
                    Log.d(TAG, "processPurchases failed, received a pending purchase of SKU: " + sku + " ,orderId: " + orderId);
                    // 通知游戏购买状态
                    if (stateUpdate) {
                        InteractionManager.executeGameLogic(String.format("interactionContext.purchaseStateUserPending('%s')", sku));
                    }
                } else {
                    Log.d(TAG, "processPurchases failed, received unspecified_state purchase of SKU: " + sku + " ,orderId: " + orderId);
                }
            }
        }
    }

    /**
     * 检查购买信息
     */
    private boolean isSignatureValid(Purchase purchase) {
        try {
            // Verification uses the raw purchase JSON and its signature; an IOException from the
            // verifier counts as invalid, and other exceptions reach the caller.
            return SignatureVerifier.verifyPurchase(purchase.getOriginalJson(), purchase.getSignature());
        } catch (IOException e) {
            Log.e(TAG, "isSignatureValid with exception, message: " + e.getMessage());
            return false;
        }
    }

    /**
     * 结束购买交易 - 属于消耗品 / 非消耗品?
     */
    public void finishPurchasedTransaction(String orderId) {
        // Null and empty order ids are rejected before the map lookup, since ConcurrentHashMap.get
        // throws on a null key.
        if (Strings.isNullOrEmpty(orderId)) {
            Log.d(TAG, "try finishPurchasedTransaction failed, with empty orderId.");
            return;
        }

        // 获取订单 ID 对应的订单详情
        final Purchase purchase = purchasedTransactions.get(orderId);
        // Only purchases recorded by processPurchases can be finished; unknown or already finished
        // order ids are ignored.
        if (purchase == null) {
            Log.d(TAG, "try finishPurchasedTransaction failed, purchase not found which orderId is: " + orderId);
            return;
        }

        // 执行消耗（消耗品）、确认（非消耗品）购买
        int size = purchasedTransactions.size();
        // The entry stays in the map while the task runs and is removed only by a successful
        // consume or acknowledge callback.
        Log.d(TAG, "finishPurchasedTransaction start, purchasedTransaction size is :" + size);
        Runnable finishingRunnable = new Runnable() {

            @Override
            public void run() {
                // SKUs in managedProductIds are consumed so they can be bought again; every other
                // SKU is acknowledged, which is the path for subscriptions.
                if (ProductIds.managedProductIds.contains(purchase.getSku())) {
                    Log.d(TAG, "try finish consumables purchased transaction, content : " + purchase);
                    handleConsumablePurchasesAsync(purchase);
                } else {
                    Log.d(TAG, "try finish non-consumables purchased transaction, content : " + purchase);
                    acknowledgeNonConsumablePurchasesAsync(purchase);
                }
            }
        };

        // Runs on the shared pool; the result reaches the game later as consumeSucceeded or
        // consumeFailed, or acknowledgeSucceeded or acknowledgeFailed.
        executor.execute(finishingRunnable);
    }

    /**
     * 消耗
     */
    private void handleConsumablePurchasesAsync(final Purchase purchase) {
        Log.d(TAG, "handleConsumablePurchasesAsync called");
        // Reached only from finishPurchasedTransaction, which already rejects a missing purchase;
        // the check guards direct callers.
        if (purchase == null) {
            Log.d(TAG, "try handleConsumablePurchasesAsync fail with empty purchase.");
            return;
        }

        final String orderId = purchase.getOrderId();
        final String sku = purchase.getSku();
        // 获取购买详情
        SkuDetails skuDetail = inappSkuDetailsMap.get(sku);
        // Without loaded in-app details the method returns before consuming and sends no callback
        // to the game; the transaction stays stored, so a later finish call can retry.
        if (skuDetail == null) {
            Log.d(TAG, "try handleConsumablePurchasesAsync failed, skuDetail not found.");
            return;
        }

        // 获取本地详情
        SkuInfo localSkuDetail = MyApplication.localSkuDetails.get(sku);
        // Price and currency for analytics come from the application's local SKU table, not from
        // the Play details, so a SKU missing there also stops the consume.
        if (localSkuDetail == null) {
            Log.d(TAG, "try handleConsumablePurchasesAsync failed, localSkuDetail not found.");
            return;
        }

        // The price must be a plain decimal string and the currency an ISO 4217 code, as new
        // BigDecimal and Currency.getInstance in the success handler require.
        final String price = localSkuDetail.getPrice();
        final String currency = localSkuDetail.getPriceCurrencyCode();

        Log.d(TAG, "handleConsumablePurchasesAsync foreach it is : " + purchase);
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        // The purchase token identifies the item to consume; the response callback decides success
        // by code 0.
        billingClient.consumeAsync(consumeParams,
                new ConsumeResponseListener() {
                    @Override
                    public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                        int responseCode = billingResult.getResponseCode();
                        if (responseCode == 0) {
                            // The listener is registered before validateAndTrackInAppPurchase so
                            // it is in place when the validation result arrives.
                            Context context = MyApplication.getAppContext();
                            // AppsFlyer
                            // 校验内购
                            AppsFlyerLib.getInstance().registerValidatorListener(context, new AppsFlyerInAppPurchaseValidatorListener() {
                                @Override
                                public void onValidateInApp() {
                                    Log.d(TAG, "validator in app purchase succeed:" + sku + " , orderId: " + orderId);
                                    // 购买成功
                                    String eventName = sku + "_buy";
                                    Map<String, Object> eventValues = new HashMap<>();
                                    eventValues.put("af_revenue", price);
                                    eventValues.put("af_currency", currency);
                                    eventValues.put("af_receipt_id", orderId);
                                    eventValues.put("af_content_id", sku);

                                    AnalyticsReporter.sendAppsFlyerPurchaseEvent(eventName, eventValues);
                                    AnalyticsReporter.sendUMengEvent(eventName, null);
                                    // Facebook 事件参数
                                    {
                                        Bundle parameters = new Bundle();
                                        parameters.putString("fb_order_id", orderId);
                                        parameters.putString("fb_content_id", sku);

                                        AnalyticsReporter.sendFacebookPurchaseEvent(new BigDecimal(price), Currency.getInstance(currency), parameters);
                                    }
                                }

                                @Override
                                public void onValidateInAppFailure(String errorMsg) {
                                    // 购买失败
                                    // 内购消息，AppsFlyer 校验失败
                                    String eventName = "validate_failure_purchase";
                                    AnalyticsReporter.sendUMengEvent(eventName, null);

                                    Log.e(TAG, "validator in app purchase failure:" + sku + " , orderId: " + orderId + " , message: " + errorMsg);
                                }
                            });

                            String developerPayload = purchase.getSignature();
                            String purchaseData = purchase.getOriginalJson();
                            // Sends the signature and raw purchase JSON together with the local
                            // price and currency; the outcome arrives in the listener registered
                            // above.
                            AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(context, "YOUR_GOOGLE_PLAY_LICENSE_KEY", developerPayload, purchaseData, price, currency, new HashMap<String, String>());

                            // 消耗品购买成功
                            InteractionManager.executeGameLogic(String.format("interactionContext.consumeSucceeded('%s')", sku));
                            // 从交易 Map 中移除
                            purchasedTransactions.remove(orderId);
                            // The game is told and the order is removed without waiting for the
                            // validation callback, so analytics success or failure does not affect
                            // the purchase result.
                            Log.d(TAG, "consume succeeded for purchase: " + purchase + " ,message: " + billingResult.getDebugMessage());
                        } else {
                            // 消耗失败
                            InteractionManager.executeGameLogic(String.format("interactionContext.consumeFailed('%s')", sku));
                            // The order stays in purchasedTransactions after a failed consume, so
                            // the game can call finishPurchasedTransaction again with the same
                            // order id.
                            Log.e(TAG, "consume failed for purchase: " + purchase + ", code: " + responseCode + " ,message: " + billingResult.getDebugMessage());
                        }
                    }
                });
    }

    /**
     * 确认
     */
    private void acknowledgeNonConsumablePurchasesAsync(final Purchase purchase) {
        Log.d(TAG, "acknowledgeNonConsumablePurchasesAsync called");
        if (purchase == null) {
            Log.d(TAG, "try acknowledgeNonConsumablePurchasesAsync failed, with empty purchase.");
            return;
        }

        final String orderId = purchase.getOrderId();
        final String sku = purchase.getSku();
        // 获取购买详情
        SkuDetails skuDetail = subsSkuDetailsMap.get(sku);
        // Non-consumables are looked up only in the subscription map, so an item that is neither
        // in managedProductIds nor in the subscription map returns here without acknowledging and
        // without a game callback.
        if (skuDetail == null) {
            Log.d(TAG, "try acknowledgeNonConsumablePurchasesAsync failed, skuDetail not found.");
            return;
        }

        // 获取本地关联详情
        SkuInfo localSkuDetail = MyApplication.localSkuDetails.get(sku);
        // As in the consume path, a missing local entry stops the acknowledge and leaves the order
        // stored for a later attempt.
        if (localSkuDetail == null) {
            Log.d(TAG, "try acknowledgeNonConsumablePurchasesAsync failed, localSkuDetail not found.");
            return;
        }

        final String price = localSkuDetail.getPrice();
        final String currency = localSkuDetail.getPriceCurrencyCode();
        Log.d(TAG, "purchase acknowledge state: " + purchase.isAcknowledged());
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();

        // Acknowledging confirms the purchase to Play; on code 0 the SKU joins acknowledgedSkus,
        // which hasAcknowledgedSubs reads.
        billingClient.acknowledgePurchase(acknowledgePurchaseParams,
                new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        int responseCode = billingResult.getResponseCode();
                        if (responseCode == 0) {
                            // As in the consume path, the validation listener is registered before
                            // the validation request is sent.
                            Context context = MyApplication.getAppContext();
                            // AppsFlyer
                            AppsFlyerLib.getInstance().registerValidatorListener(context, new AppsFlyerInAppPurchaseValidatorListener() {
                                @Override
                                public void onValidateInApp() {
                                    Log.d(TAG, "validator in app purchase succeed:" + sku + " , orderId: " + orderId);
                                    // 购买成功
                                    String eventName = sku + "_buy";
                                    Map<String, Object> eventValues = new HashMap<>();
                                    eventValues.put("af_revenue", price);
                                    eventValues.put("af_currency", currency);
                                    eventValues.put("af_receipt_id", orderId);
                                    eventValues.put("af_content_id", sku);

                                    AnalyticsReporter.sendAppsFlyerPurchaseEvent(eventName, eventValues);
                                    AnalyticsReporter.sendUMengEvent(eventName, null);
                                    // Facebook 事件参数
                                    {
                                        Bundle params = new Bundle();
                                        params.putString("fb_order_id", orderId);
                                        params.putString("fb_content_id", sku);
                                        params.putString("fb_currency", currency);

                                        // Subscriptions report the price as a string with the
                                        // currency in the bundle, unlike the consume path, which
                                        // builds a BigDecimal and a Currency.
                                        AnalyticsReporter.sendFacebookSubscribe(price, params);
                                    }
                                }

                                @Override
                                public void onValidateInAppFailure(String errorMsg) {
                                    Log.e(TAG, "validator in app purchase failure:" + sku + " , orderId: " + orderId + " , message: " + errorMsg);
                                    String eventName = "validate_failure_subscribe";
                                    AnalyticsReporter.sendUMengEvent(eventName, null);
                                }
                            });

                            String developerPayload = purchase.getSignature();
                            String purchaseData = purchase.getOriginalJson();
                            // Same validation call as in the consume path, with the local
                            // subscription price and currency.
                            AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(context, "YOUR_GOOGLE_PLAY_LICENSE_KEY", developerPayload, purchaseData, price, currency, new HashMap<String, String>());

                            InteractionManager.executeGameLogic(String.format("interactionContext.acknowledgeSucceeded('%s')", sku));
                            // 记录已确认的 SKU
                            acknowledgedSkus.put(sku, sku);
                            // 从交易 Map 中移除
                            purchasedTransactions.remove(orderId);
                            Log.d(TAG, "acknowledgePurchase succeeded for purchase: " + purchase + " ,message: " + billingResult.getDebugMessage());
                        } else {
                            // 失败
                            InteractionManager.executeGameLogic(String.format("interactionContext.acknowledgeFailed('%s')", sku));
                            Log.e(TAG, "acknowledgePurchase failed for purchase: " + purchase + " ,code: " + responseCode + " ,message: " + billingResult.getDebugMessage());
                        }
                    }
                });

        // Runs right after the acknowledge request is queued, so the logged set does not yet
        // include this SKU; it is added later in the response callback.
        Log.d(TAG, "acknowledgedSkuUpdated sku set updated: " + acknowledgedSkus);
    }

}
