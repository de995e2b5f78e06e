package com.up.ads;

/** Stand-in for the UP ads SDK: the privacy consent callbacks that its dialog calls. */
public class UPAdsSdk {
    public interface UPAccessPrivacyInfoStatusCallBack {
        void onAccessPrivacyInfoAccepted();

        void onAccessPrivacyInfoDefined();
    }
}
