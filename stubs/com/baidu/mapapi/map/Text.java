package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK: a text label on a BaiduMap. getText() lets a test read it.
 */
public class Text extends Overlay {

	private volatile String text;
	private volatile LatLng position;

	Text(BaiduMap map, TextOptions options) {
		super(map);
		text = options.text;
		position = options.position;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}
}
