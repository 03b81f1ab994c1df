package com.dianping.locate.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Stand-in for the Dianping location SDK's client, a location device that is not available here:
 * requestLocation hands the host's last known fix from Android's LocationManager to the listener,
 * unconverted, and reports nothing where the host has none.
 */
public class DPLocationClient {

	public interface LocationListener {
		void onReceiveLocation(Location location);
	}

	private final Context context;
	private DPLocationClientOption option;
	private LocationListener listener;

	public DPLocationClient(Context context) {
		this.context = context;
	}

	public void setClientOption(DPLocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(LocationListener listener) {
		this.listener = listener;
	}

	public void requestLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : manager.getProviders(true)) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null && listener != null) {
				listener.onReceiveLocation(location);
				return;
			}
		}
	}
}
