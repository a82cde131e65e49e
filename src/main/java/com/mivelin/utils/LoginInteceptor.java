package com.mivelin.utils;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;

import com.mivelin.R;
import com.mivelin.dialog.YesNoDialog;
import com.mivelin.mainevent.MainEvent;

/**
 * Helpers that send the user to login when an action needs a logged-in user.
 */
public class LoginInteceptor {
	
	private Context mContext = null;
	private Handler mHandler = null;

	public LoginInteceptor(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
	}
	
	// Lets the handler show the login hint instead of showing the dialog here.
	public static void popupLoginHint(Context context, Handler handler, View detectView) {
		// Hands the hint to the handler as message MainEvent.MSG_YESNO_YES with YesNoParams(0, 0), so the
		// handler decides how to show it. context and detectView are unused.
		handler.sendMessage(handler.obtainMessage(MainEvent.MSG_YESNO_YES, new YesNoDialog.YesNoParams(0, 0)));
	}
	
	/**
	 * Shows the login dialog directly. detectView must be attached so that showAtLocation can find
	 * a window.
	 */
	public void popupLoginHint(View detectView) {
		new YesNoDialog(mContext, mHandler, 
				R.string.need_login, R.string.goto_login, R.string.lookaround_more, 
				0, 0).showAtLocation(detectView, Gravity.CENTER, 0, 0);
	}
}
