package com.applovin.sdk;

/**
 * Stand-in for the ad SDK's loaded ad: an ad here carries nothing.
 */
public interface AppLovinAd {
}
