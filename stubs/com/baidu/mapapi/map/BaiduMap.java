package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Baidu map SDK's map: it keeps the overlays added to it (from any thread) and
 * calls the marker listeners. Nothing is drawn, so the location layer and camera calls do nothing.
 * For tests, in place of a finger: getOverlays() lists what is on the map, performMarkerClick(m)
 * taps a marker and performMarkerDrag(m, to) drags a draggable marker to a point.
 */
public class BaiduMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMarkerDragListener {
		void onMarkerDrag(Marker marker);

		void onMarkerDragEnd(Marker marker);

		void onMarkerDragStart(Marker marker);
	}

	private final List<Overlay> overlays = new CopyOnWriteArrayList<Overlay>();
	private OnMarkerClickListener markerClickListener;
	private OnMarkerDragListener markerDragListener;

	BaiduMap() {
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMarkerDragListener(OnMarkerDragListener listener) {
		markerDragListener = listener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.createOverlay(this);
		overlays.add(overlay);
		return overlay;
	}

	public void setMyLocationEnabled(boolean enabled) {
	}

	public void setMyLocationData(MyLocationData data) {
	}

	public void setMyLocationConfigeration(MyLocationConfiguration config) {
	}

	public void animateMapStatus(MapStatusUpdate update) {
	}

	void remove(Overlay overlay) {
		overlays.remove(overlay);
	}

	void toTop(Overlay overlay) {
		if (overlays.remove(overlay)) {
			overlays.add(overlay);
		}
	}

	/**
	 * Test use: the overlays now on the map, in drawing order (the last one on top).
	 */
	public List<Overlay> getOverlays() {
		return new ArrayList<Overlay>(overlays);
	}

	/**
	 * Test use: a tap on the marker. Returns what the click listener returns (false without one).
	 */
	public boolean performMarkerClick(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	/**
	 * Test use: drags a draggable marker to the point, with the listener's start, move and end
	 * calls. Returns false, doing nothing, for a marker that is not draggable.
	 */
	public boolean performMarkerDrag(Marker marker, LatLng to) {
		if (!marker.isDraggable()) {
			return false;
		}
		if (markerDragListener != null) {
			markerDragListener.onMarkerDragStart(marker);
		}
		marker.setPosition(to);
		if (markerDragListener != null) {
			markerDragListener.onMarkerDrag(marker);
			markerDragListener.onMarkerDragEnd(marker);
		}
		return true;
	}
}
