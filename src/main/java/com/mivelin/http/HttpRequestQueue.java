package com.mivelin.http;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mivelin.app.MainApp;

/**
 * The one Volley queue of the app; every server request and every network image goes through it.
 * The queue is made on first use, on the application context, and lives as long as the process.
 */
public class HttpRequestQueue {
	private static RequestQueue mRequestQueue = null;

	/**
	 * synchronized so two threads on first use cannot build two queues.
	 */
	private static synchronized RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(MainApp.getGlobalContext());
		}
		return mRequestQueue;
	}

	public static void addToRequestQueue(Request<?> request) {
		getRequestQueue().add(request);
	}
}
