/*
 * Receives interstitial show, show-failure and close events from FyberManager's listener.
 */
package com.galtetec.ads.callback;

public interface InterstitialCallback {
    // 广告显示成功
    void onShown();

    // 广告显示失败
    void onShowFailed(String placementId);

    // 广告关闭
    void onHidden();
}
