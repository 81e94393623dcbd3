package com.applovin.sdk;

/**
 * Stand-in for the ad SDK's load callback.
 */
public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
