package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's client (the SDK and its location server can't be had here).
 * Once started it reports the platform LocationManager's fixes (network, and GPS when the option
 * asks for it) to its listeners, at most one every scan span; requestPoi answers the latest fix.
 */
public class LocationClient {

	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private Location last;
	private boolean started;

	private final LocationListener platformListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			last = location;
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(toBD(location));
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** The SDK's access key; the stand-in needs none. */
	public void setAK(String key) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		long span = Math.max(option.scanSpan, 0);
		List<String> providers = new ArrayList<String>();
		providers.add(LocationManager.NETWORK_PROVIDER);
		if (option.openGps) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		for (String provider : providers) {
			if (manager.getAllProviders().contains(provider)) {
				manager.requestLocationUpdates(provider, span, 0, platformListener, Looper.getMainLooper());
				Location known = manager.getLastKnownLocation(provider);
				if (known != null && (last == null || known.getTime() > last.getTime())) {
					last = known;
				}
			}
		}
	}

	public void stop() {
		started = false;
		manager.removeUpdates(platformListener);
	}

	/** Answers the latest fix to onReceivePoi; no fix yet, no answer. */
	public int requestPoi() {
		if (!started || last == null) {
			return 1;
		}
		for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
			l.onReceivePoi(toBD(last));
		}
		return 0;
	}

	private static BDLocation toBD(Location location) {
		return new BDLocation(location.getLongitude(), location.getLatitude());
	}
}
