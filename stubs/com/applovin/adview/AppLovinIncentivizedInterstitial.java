package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;

/**
 * Stand-in for the ad SDK's rewarded ad; no ad service is reached. preload hands an empty ad to
 * the listener on the main thread, as a loaded ad arrives; show displays that ad and hides it at
 * once, so the caller's reward code runs. An ad is shown once, then a new preload is needed.
 */
public class AppLovinIncentivizedInterstitial {

    private AppLovinAd mLoadedAd;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mLoadedAd = new AppLovinAd() {
                };
                listener.adReceived(mLoadedAd);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return mLoadedAd != null;
    }

    /**
     * The two listeners that the app passes as null are taken as plain objects and not called.
     */
    public void show(Context context, Object rewardListener, Object playbackListener, AppLovinAdDisplayListener displayListener) {
        AppLovinAd ad = mLoadedAd;
        mLoadedAd = null;
        displayListener.adDisplayed(ad);
        displayListener.adHidden(ad);
    }
}
