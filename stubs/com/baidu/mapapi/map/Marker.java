package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK: a marker on a BaiduMap. getTitle(), getIcon() and isDraggable()
 * let a test tell markers apart.
 */
public class Marker extends Overlay {

	private volatile LatLng position;
	private final BitmapDescriptor icon;
	private final boolean draggable;
	private volatile String title;

	Marker(BaiduMap map, MarkerOptions options) {
		super(map);
		position = options.position;
		icon = options.icon;
		draggable = options.draggable;
	}

	public void setPosition(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setToTop() {
		map.toTop(this);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public boolean isDraggable() {
		return draggable;
	}
}
