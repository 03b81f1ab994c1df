package com.qq.e.ads.interstitial;

import android.app.Activity;

/**
 * Stand-in for the ad SDK's interstitial ad (no ad service here): its load reports no ad.
 */
public class InterstitialAD {

	/** Error code reported to the listener: no ad to show. */
	public static final int NO_AD = 501;

	private AbstractInterstitialADListener listener;

	public InterstitialAD(Activity activity, String appId, String posId) {
	}

	public void setADListener(AbstractInterstitialADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		if (listener != null) {
			listener.onNoAD(NO_AD);
		}
	}

	public void showAsPopupWindow() {
	}

	public void closePopupWindow() {
	}
}
