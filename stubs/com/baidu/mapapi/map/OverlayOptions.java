package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK: the description of an overlay, made into one by addOverlay.
 */
public abstract class OverlayOptions {

	abstract Overlay createOverlay(BaiduMap map);
}
