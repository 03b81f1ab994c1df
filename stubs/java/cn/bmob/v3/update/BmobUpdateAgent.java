package cn.bmob.v3.update;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Bmob's update service (not available here): its check finds no newer version.
 */
public class BmobUpdateAgent {

	private static boolean sUpdateOnlyWifi = true;

	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
		sUpdateOnlyWifi = updateOnlyWifi;
	}

	public static void update(Context context) {
		Log.i("BmobUpdateAgent", "no newer version (stand-in, onlyWifi=" + sUpdateOnlyWifi + ")");
	}
}
