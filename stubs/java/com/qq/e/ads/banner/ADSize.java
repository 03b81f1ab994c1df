package com.qq.e.ads.banner;

/**
 * Stand-in for the ad SDK's banner sizes (no ad service here).
 */
public enum ADSize {
	BANNER
}
