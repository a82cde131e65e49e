/* Stand-in for the Easemob chat SDK: the SDK's entry; keeps the app context the new-message broadcast goes through. */
package com.easemob.chat;

import android.content.Context;

public class EMChat {

	private static final EMChat instance = new EMChat();

	private Context appContext;

	public static EMChat getInstance() {
		return instance;
	}

	/** The stand-in serves every app key alike. */
	public void setAppkey(String appkey) {
	}

	public void init(Context context) {
		appContext = context;
	}

	Context getAppContext() {
		return appContext;
	}

	public void setDebugMode(boolean debugMode) {
	}

	/** The stand-in logs in only through EMChatManager.login, so the user name and password are not kept. */
	public void setUserName(String username) {
	}

	public void setPassword(String password) {
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}
}
