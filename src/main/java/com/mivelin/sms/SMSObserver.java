package com.mivelin.sms;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.mivelin.register.RegisterActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Watches content://sms/ while the register screen waits for its code. On each change it reads the
 * newest inbox SMS and posts RegisterActivity.MSG_FILL_VERCODE with the code found in it (null
 * when the SMS holds none) to the handler.
 */
public class SMSObserver extends ContentObserver {
	private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");
	/** The code is the first run of 4 to 6 digits, e.g. "验证码 5308，请勿泄露" gives 5308. */
	private static final Pattern VERCODE_PATTERN = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

	private Handler mHandler;
	private Context mContext;

	public SMSObserver(Handler handler, Context context) {
		super(handler);
		mHandler = handler;
		mContext = context;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		String body = readNewestInboxSMS(mContext);
		if (body != null) {
			mHandler.sendMessage(mHandler.obtainMessage(RegisterActivity.MSG_FILL_VERCODE,
					getVerCode(body)));
		}
	}

	/**
	 * Returns the body of the newest SMS in the inbox, or null when there is none.
	 */
	static String readNewestInboxSMS(Context context) {
		String body = null;
		Cursor cursor = context.getContentResolver().query(SMS_INBOX,
				new String[] { "body" }, null, null, "date desc");
		if (cursor == null) return null;
		try {
			if (cursor.moveToFirst()) {
				body = cursor.getString(0);
			}
		} finally {
			cursor.close();
		}
		return body;
	}

	static String getVerCode(String body) {
		Matcher m = VERCODE_PATTERN.matcher(body);
		if (m.find()) {
			return m.group();
		}
		return null;
	}
}
