/*
 * Static helpers that start a refresh needing a location and end it by posting messages to the
 * caller's handler. The last location used is kept in a static field shared by every caller.
 */
package com.mivelin.mainpages;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.baidu.location.BDLocation;
import com.mivelin.R;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.thread.TThreadPool;
import com.mivelin.utils.LocationUtils;
import com.mivelin.utils.LocationUtilsV2;

import org.json.JSONArray;

public class MainCommonRequest {
	private static BDLocation curLocation;

	/**
	 * Uses the application context and always requires a location.
	 */
	public static void updateView(Context context, Handler mHandler, View rootView, Thread updateTask) {
		updateView(context.getApplicationContext(), mHandler, rootView, updateTask, true);
	}

	public static void updateView(Context context, Handler mHandler, View root, Thread updateTask, Boolean requireLocation) {
		if (requireLocation && !LocationUtils.checkLocationServiceWithPopup(context, mHandler, root)) {
			stopRefreshView(mHandler, 0, false);
		} else {
			// Takes the cached location first and falls back to the last known location.
			curLocation = LocationUtils.curLocation;
			if (null == curLocation) {
				LocationUtilsV2 util = new LocationUtilsV2();
				curLocation = util.getLastLocation();
			}
			if (requireLocation && (null == curLocation)) {
				LocationUtils.FHLocationListener listener = new LocationUtils.FHLocationListener(context, mHandler);
				// Only a failed request stops the refresh here. Otherwise the passed listener
				// handles the result.
				if (LocationUtils.LOCATION_RET_FAIL == LocationUtils.requestDeviceLocation(context, mHandler, root, listener)) {
					stopRefreshView(mHandler, 0, false);
					MessageHintToast.showHint(context, context.getResources().getString(R.string.locate_fail));
				}
			} else {
				// post the located event with the current location
				mHandler.sendMessage(mHandler.obtainMessage(9, curLocation));
			}
		}
	}

	/**
	 * Posts message 8 at once and posts message 11, carrying runAlready, after duration
	 * milliseconds.
	 */
	public static void stopRefreshView(Handler handler, int duration, Boolean runAlready) {
		handler.sendMessage(handler.obtainMessage(8));
		handler.sendMessageDelayed(handler.obtainMessage(11, runAlready), duration);
	}

	public static void updatePageView(Boolean clear, Handler handler, JSONArray array, Thread updateTask) {
		// Runs the task directly and then stops the refresh with no delay.
		TThreadPool.executeDirectly(updateTask);
		stopRefreshView(handler, 0, false);
	}
}
