package cn.bmob.v3;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Bmob backend SDK (not available here): initialize only records the app id.
 */
public class Bmob {

	private static String sAppId;

	public static void initialize(Context context, String appId) {
		sAppId = appId;
		Log.i("Bmob", "stand-in initialised for " + sAppId);
	}
}
