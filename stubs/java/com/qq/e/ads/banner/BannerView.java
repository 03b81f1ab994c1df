package com.qq.e.ads.banner;

import android.app.Activity;
import android.view.View;

/**
 * Stand-in for the ad SDK's banner (no ad service here): an empty view whose load reports no ad and
 * hides it, so that it takes no room.
 */
public class BannerView extends View {

	/** Error code reported to the listener: no ad to show. */
	public static final int NO_AD = 501;

	private AbstractBannerADListener listener;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
	}

	public void setRefresh(int seconds) {
	}

	public void setADListener(AbstractBannerADListener listener) {
		this.listener = listener;
	}

	public void loadAD() {
		setVisibility(GONE);
		if (listener != null) {
			listener.onNoAD(NO_AD);
		}
	}

	public void destroy() {
		listener = null;
	}
}
