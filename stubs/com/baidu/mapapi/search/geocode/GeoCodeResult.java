package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu geocoding SDK: a forward geocoding result. The app asks only for reverse
 * geocoding, so this is never delivered.
 */
public class GeoCodeResult {
}
