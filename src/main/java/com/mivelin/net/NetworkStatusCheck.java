/*
 * Answers whether the device has a usable network and, when it has none, offers the user a dialog.
 * The ConnectivityManager is fetched lazily from the application instance and cached in a static
 * field that both queries share, so whichever check runs first initialises it. isNetworkConnected
 * treats a Wi-Fi or mobile link that is connected or still connecting as online, while
 * isMobileNetwork looks only at the type of the active network. checkNetworkWithPopup relies on
 * isNetworkConnected and returns its verdict.
 */
package com.mivelin.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;

import com.mivelin.R;
import com.mivelin.app.MainApp;
import com.mivelin.dialog.YesNoDialog;
import com.mivelin.mainevent.MainEvent;

public class NetworkStatusCheck {
	/**
	 * Null until the first check runs, then reused by every later call.
	 */
	private static ConnectivityManager mConnectManager;

	public static boolean isNetworkConnected() {
		if (mConnectManager == null) {
            mConnectManager = (ConnectivityManager) MainApp
                    .getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		}

		boolean isConnectedOrConnecting;
		NetworkInfo.State state = mConnectManager.getNetworkInfo(
				ConnectivityManager.TYPE_WIFI).getState();
		// Wi-Fi is checked first, and CONNECTING counts as online, so a link still being set up
		// already returns true.
		if (NetworkInfo.State.CONNECTED == state
				|| NetworkInfo.State.CONNECTING == state) {
			isConnectedOrConnecting = true;
		} else {
			NetworkInfo mobileInfo = mConnectManager.getNetworkInfo(
					ConnectivityManager.TYPE_MOBILE);
			// getNetworkInfo can return null for a network type the device does not support;
			// mapping that to a null state makes both comparisons fail, so the result is false.
			state = mobileInfo == null ? null : mobileInfo.getState();
			if (NetworkInfo.State.CONNECTED == state
					|| NetworkInfo.State.CONNECTING == state) {
				isConnectedOrConnecting = true;
			} else {
				isConnectedOrConnecting = false;
			}
		}
		return isConnectedOrConnecting;
	}

	public static boolean isMobileNetwork() {
		if (mConnectManager == null) {
			mConnectManager = (ConnectivityManager) MainApp.getInstance()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}

		// True only when the active network is mobile: with no active network the null check gives
		// false, and with Wi-Fi active it is false even if a mobile link is also up.
		NetworkInfo mMobileInfo = mConnectManager.getActiveNetworkInfo();
		return (mMobileInfo != null
				&& mMobileInfo.getType() == ConnectivityManager.TYPE_MOBILE) ? true
				: false;
	}

	public static Boolean checkNetworkWithPopup(Context context,
			Handler handler, View parent) {
		// When offline, the dialog is shown centred over parent and false is returned at once; the
		// user's choice reaches the caller later through handler, not through this return value.
		if (!isNetworkConnected()) {
			// the last two ids are the messages sent to the handler for "go to settings" and "cancel"
			new YesNoDialog(context, handler, R.string.network_offline,
					R.string.goto_set, R.string.cancel,
					MainEvent.MSG_YESNO_P_YES,
					MainEvent.MSG_YESNO_P_NO).showAtLocation(parent,
					Gravity.CENTER, 0, 0);
			return false;
		}
		return true;
	}
}
