package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.geocode.CityTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu location SDK: the device's position is a setting, the system property
 * "mivelin.location" = "lat,lng" (default "30.2741,120.1551", Hangzhou), read at every request.
 * requestLocation() hands a network fix (TypeNetWorkLocation) with the nearest city's address to
 * the registered listeners, later, on the main looper, as the SDK's callback does.
 */
public class LocationClient {

	public static final String LOCATION_PROPERTY = "mivelin.location";
	public static final String DEFAULT_LOCATION = "30.2741,120.1551";

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private boolean started = false;
	private BDLocation lastLocation = null;

	public LocationClient(Context context) {
	}

	public synchronized void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public synchronized void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public synchronized void start() {
		started = true;
	}

	public synchronized void stop() {
		started = false;
	}

	/**
	 * 0: the request is sent; 1: the client is not started; 2: no listener is registered.
	 */
	public synchronized int requestLocation() {
		if (!started) {
			return 1;
		}
		if (listeners.isEmpty()) {
			return 2;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				deliver(currentFix());
			}
		});
		return 0;
	}

	public synchronized BDLocation getLastKnownLocation() {
		return lastLocation;
	}

	private void deliver(BDLocation location) {
		List<BDLocationListener> targets;
		synchronized (this) {
			lastLocation = location;
			targets = new ArrayList<BDLocationListener>(listeners);
		}
		// Listeners may unregister themselves and stop the client while being called.
		for (BDLocationListener l : targets) {
			l.onReceiveLocation(location);
		}
	}

	private static BDLocation currentFix() {
		String[] parts = System.getProperty(LOCATION_PROPERTY, DEFAULT_LOCATION).split(",");
		double lat = Double.parseDouble(parts[0].trim());
		double lng = Double.parseDouble(parts[1].trim());
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
		// The accuracy radius is always 40 m here; the Baidu SDK reports each fix's own radius.
		return new BDLocation(lat, lng, BDLocation.TypeNetWorkLocation, 40f, time,
				CityTable.addressOf(CityTable.nearest(lat, lng)));
	}
}
