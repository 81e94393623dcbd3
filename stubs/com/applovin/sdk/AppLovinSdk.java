package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the ad SDK's entry point. There is no ad service here, so starting it does nothing;
 * the ads themselves are stood in by AppLovinIncentivizedInterstitial.
 */
public class AppLovinSdk {

    public static void initializeSdk(Context context) {
    }
}
