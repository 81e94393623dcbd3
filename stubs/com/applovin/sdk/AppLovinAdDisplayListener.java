package com.applovin.sdk;

/**
 * Stand-in for the ad SDK's display callback.
 */
public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
