/*
 * Receives rewarded show, failure, reward and end events; reward comes before end, and only for
 * completed views.
 */
package com.galtetec.ads.callback;

public interface RewardedCallback {
    // 广告显示成功
    void onShown();

    // 广告显示失败
    void onShowFailed(String placementId);

    // 完成广告奖励
    void onRewarded();

    // 广告播放结束
    void onCompleted();
}
