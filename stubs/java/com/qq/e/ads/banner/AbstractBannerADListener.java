package com.qq.e.ads.banner;

/**
 * Stand-in for the ad SDK's banner listener (no ad service here).
 */
public abstract class AbstractBannerADListener {

	public abstract void onNoAD(int errorCode);

	public abstract void onADReceiv();
}
