package com.qq.e.ads.interstitial;

/**
 * Stand-in for the ad SDK's interstitial listener (no ad service here).
 */
public abstract class AbstractInterstitialADListener {

	public abstract void onNoAD(int errorCode);

	public abstract void onADReceive();
}
