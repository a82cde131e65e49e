package com.mivelin.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Background service that MainActivity starts and binds, so the app process keeps running while
 * the user is away from its screens. It does no work of its own.
 */
public class FHService extends Service {

	private MiveLinBinder mBinder = new MiveLinBinder();

	public class MiveLinBinder extends Binder {
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
