/*
 * Stand-in for AdMob's reward (see MobileAds); never handed out, as no ad is ever shown.
 */
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();

    int getAmount();
}
