package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK: the push switch and the app's push handlers. No push server is
 * reached (a test delivers a message by starting the push service, see UmengIntentService); the
 * handlers are kept (getMessageHandler(), getNotificationClickHandler()) for a test
 * that plays an incoming message or a notification tap.
 */
public class PushAgent {

	private static PushAgent instance;

	private UmengMessageHandler messageHandler;
	private UmengNotificationClickHandler notificationClickHandler;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
	}

	public void enable() {
	}

	public void setDebugMode(boolean debug) {
	}

	public void setPushIntentServiceClass(Class<?> serviceClass) {
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		notificationClickHandler = handler;
	}

	public UmengMessageHandler getMessageHandler() {
		return messageHandler;
	}

	public UmengNotificationClickHandler getNotificationClickHandler() {
		return notificationClickHandler;
	}
}
