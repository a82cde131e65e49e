package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK: something drawn on a BaiduMap.
 */
public abstract class Overlay {

	final BaiduMap map;

	Overlay(BaiduMap map) {
		this.map = map;
	}

	public void remove() {
		map.remove(this);
	}
}
