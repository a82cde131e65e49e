package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK: the description of a Text label.
 */
public class TextOptions extends OverlayOptions {

	LatLng position;
	String text;

	public TextOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public TextOptions text(String text) {
		this.text = text;
		return this;
	}

	/**
	 * These three setters are dropped here; the real SDK styles and stacks labels with them.
	 */
	public TextOptions zIndex(int zIndex) {
		return this;
	}

	public TextOptions fontSize(int size) {
		return this;
	}

	public TextOptions bgColor(int color) {
		return this;
	}

	@Override
	Overlay createOverlay(BaiduMap map) {
		return new Text(map, this);
	}
}
