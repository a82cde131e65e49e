package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu geocoding SDK: receives a GeoCoder's results.
 */
public interface OnGetGeoCoderResultListener {

	void onGetGeoCodeResult(GeoCodeResult result);

	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
