package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu geocoding service: reverse geocoding answers the city nearest to the
 * point from the replacement backend's province/city table (see CityTable). The result reaches
 * the listener later, on the main looper, as the SDK's callback does.
 */
public class GeoCoder {

	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final double lat = option.location.latitude;
		final double lng = option.location.longitude;
		final OnGetGeoCoderResultListener l = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String[] city = CityTable.nearest(lat, lng);
				ReverseGeoCodeResult result;
				if (city == null) {
					result = new ReverseGeoCodeResult(null, null);
				} else {
					ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
					detail.province = CityTable.provinceName(city[0]);
					detail.city = CityTable.cityName(city[1]);
					detail.district = "";
					result = new ReverseGeoCodeResult(CityTable.addressOf(city), detail);
				}
				if (l != null) {
					l.onGetReverseGeoCodeResult(result);
				}
			}
		});
		// Always true here; the Baidu SDK returns false when the request cannot be sent.
		return true;
	}
}
