package com.mivelin.sms;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

/**
 * Same SMS watch as SMSObserver, but the code goes to an OnSMSVerCodeFiller instead of a Handler
 * message. With a null handler the callback runs on a binder thread, off the UI thread.
 */
public class SMSObserverV2 extends ContentObserver {

	public interface OnSMSVerCodeFiller {
		public void onFillSMSVerCode(String code);
	}

	private Context mContext;
	private OnSMSVerCodeFiller onSMSVerCodeFiller;

	public SMSObserverV2(Handler handler, Context context) {
		super(handler);
		mContext = context;
	}

	public void setOnSMSVerCodeFiller(OnSMSVerCodeFiller filler) {
		onSMSVerCodeFiller = filler;
	}

	/**
	 * The filler is called only when the newest inbox SMS holds a code.
	 */
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		String body = SMSObserver.readNewestInboxSMS(mContext);
		if (body == null) return;
		String code = SMSObserver.getVerCode(body);
		if (code != null && onSMSVerCodeFiller != null) {
			onSMSVerCodeFiller.onFillSMSVerCode(code);
		}
	}
}
