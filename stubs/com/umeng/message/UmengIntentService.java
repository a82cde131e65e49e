package com.umeng.message;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Umeng push SDK: the service that receives push messages. Each intent started
 * on it is one message (its JSON in the "body" extra) and reaches onMessage on the service's
 * worker thread; a test delivers a push by starting the subclass with such an intent.
 */
public class UmengIntentService extends IntentService {

	public UmengIntentService() {
		super("UmengIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		onMessage(this, intent);
	}

	protected void onMessage(Context context, Intent intent) {
	}
}
