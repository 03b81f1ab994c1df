package com.qq.e.ads.appwall;

import android.app.Activity;
import android.widget.Toast;

/**
 * Stand-in for the ad SDK's app wall (no ad service here): it shows no apps, only a notice.
 */
public class APPWall {

	private final Activity activity;

	public APPWall(Activity activity, String appId, String posId) {
		this.activity = activity;
	}

	public void setScreenOrientation(int orientation) {
	}

	public void doShowAppWall() {
		Toast.makeText(activity, "暂无推荐应用", Toast.LENGTH_SHORT).show();
	}
}
