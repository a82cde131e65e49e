/*
 * Parses a forum login JSON response with Gson into four holder objects, logs them, and publishes
 * the newest instance in a static field that getLoginInfo returns. The constructor works in a
 * fixed order: it reads the base info, then "Variables" and the "notice" inside it, then
 * "Message". It then logs, publishes the instance, and builds the cookie only when the message
 * value equals the success constant. Other classes read the cookie and the formhash through that
 * static instance, and resetInstance clears it.
 */
package com.mivelin.fhforum;

import com.mivelin.utils.LogUtils;
import com.google.gson.Gson;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class FHForumLoginInfo
{
	// 登录成功的返回
	public static final String FORUM_LOGIN_SUCCESS = "login_succeed";
	// 登录失败的返回
	public static final String FORUM_LOGIN_FAIL    = "login_invalid";
	
	/**
	 * Starts empty and is appended to only once, by buildCookie on a successful login, so it then
	 * holds one saltkey entry and one auth entry; after a failed login it stays empty.
	 */
	public String FORUM_LOGIN_COOKIE = "";
	
	FHLoginBaseInfo mBaseInfo;
	FHLoginVariables mLoginVar;
	FHUserNotice mUserNotice;
	FHLoginMessage mLoginMessage;
	
	/**
	 * Last constructed instance. It is null before the first construction and after resetInstance.
	 */
	private static FHForumLoginInfo mLoginInfo;
	
	/* function: Parse result of login
	 * parameter: loginResult for remote json result
	 * return null
	 * */
	public FHForumLoginInfo(JSONObject loginResult)
	{
		Gson gson = new Gson();
		
		// Parse base info
		mBaseInfo = gson.fromJson(loginResult.toString(), FHLoginBaseInfo.class);
		
		// Parse variables
		if (loginResult.has("Variables"))
		{
			try
			{
				JSONObject varInfo = loginResult.getJSONObject("Variables");
				// getJSONObject throws JSONException when "Variables" is not an object; the catch
				// then leaves both mLoginVar and mUserNotice null.
				mLoginVar = gson.fromJson(varInfo.toString(), FHLoginVariables.class);
				
				if (varInfo.has("notice"))
				{
					// If this throws, mLoginVar is already set while mUserNotice stays null.
					mUserNotice = gson.fromJson(varInfo.getJSONObject("notice").toString(), FHUserNotice.class);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		// Parse message
		if (loginResult.has("Message"))
		{
			try
			{
				// If "Message" is missing or fails to parse, mLoginMessage stays null. isSuccess
				// then returns false and getResultMessage returns null.
				mLoginMessage = gson.fromJson(loginResult.getJSONObject("Message").toString(), FHLoginMessage.class);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
		
		echoMySelf();
		
		// Set before the success check, so a failed login is also published and getLoginInfo is
		// non-null after it.
		mLoginInfo = this;
		if (isSuccess())
		{
			// buildCookie needs mLoginVar to be set, so a successful response is expected to carry
			// "Variables".
			buildCookie();
		}
	}
	
	private void buildCookie()
	{
		// Example: cookiepre "abc_", saltkey "s1" and auth "a/b" give
		// "abc_saltkey=s1;abc_auth=a%2Fb;". Only auth is percent-encoded, by the one-argument
		// URLEncoder.encode, which uses the platform default charset.
		FORUM_LOGIN_COOKIE +=
				mLoginVar.cookiepre + "saltkey=" + mLoginVar.saltkey + ";" +
				mLoginVar.cookiepre + "auth=" + URLEncoder.encode(mLoginVar.auth) + ";";
	}
	public String getCookie()
	{
		return FORUM_LOGIN_COOKIE;
	}
	
	public void echoMySelf()
	{
		// When mBaseInfo is null, no part of the response is logged, even parts that did parse.
		if (mBaseInfo != null)
		{
			LogUtils.info(LogUtils.FORUM_TAG,  "    Charset====>" + mBaseInfo.Charset);
			LogUtils.info(LogUtils.FORUM_TAG,  "    Version====>" + mBaseInfo.Version);
			
			if (mLoginVar != null)
			{
				LogUtils.info(LogUtils.FORUM_TAG,  "    cookiepre====>" + mLoginVar.cookiepre);
				// Session credentials are not written to the log
				LogUtils.info(LogUtils.FORUM_TAG,  "    auth====>******");
				LogUtils.info(LogUtils.FORUM_TAG,  "    saltkey====>******");
				LogUtils.info(LogUtils.FORUM_TAG,  "    member_uid====>" + mLoginVar.member_uid);
				LogUtils.info(LogUtils.FORUM_TAG,  "    member_username====>" + mLoginVar.member_username);
				LogUtils.info(LogUtils.FORUM_TAG,  "    member_avatar====>" + mLoginVar.member_avatar);
				LogUtils.info(LogUtils.FORUM_TAG,  "    groupid====>" + mLoginVar.groupid);
				LogUtils.info(LogUtils.FORUM_TAG,  "    formhash====>" + mLoginVar.formhash);
				LogUtils.info(LogUtils.FORUM_TAG,  "    ismoderator====>" + mLoginVar.ismoderator);
				LogUtils.info(LogUtils.FORUM_TAG,  "    readaccess====>" + mLoginVar.readaccess);
			}
			if (mUserNotice != null)
			{
				LogUtils.info(LogUtils.FORUM_TAG,  "    newpush====>" + mUserNotice.newpush);
				LogUtils.info(LogUtils.FORUM_TAG,  "    newpm====>" + mUserNotice.newpm);
				LogUtils.info(LogUtils.FORUM_TAG,  "    newprompt====>" + mUserNotice.newprompt);
				LogUtils.info(LogUtils.FORUM_TAG,  "    newmypost====>" + mUserNotice.newmypost);
			}
			if (mLoginMessage != null)
			{
				LogUtils.info(LogUtils.FORUM_TAG,  "    messageval====>" + mLoginMessage.messageval);
				LogUtils.info(LogUtils.FORUM_TAG,  "    messagestr====>" + mLoginMessage.messagestr);
			}
		}
	}
	
	public static FHForumLoginInfo getLoginInfo()
	{
		return mLoginInfo;
	}
	
	public Boolean isSuccess()
	{
		// Success needs a parsed Message whose messageval exactly equals FORUM_LOGIN_SUCCESS.
		// FORUM_LOGIN_FAIL is never compared, so any other value, or a missing message, counts as
		// failure.
		return (mLoginMessage != null && FORUM_LOGIN_SUCCESS.equals(mLoginMessage.messageval)) ? true : false;
	}
	public String getResultMessage()
	{
		return mLoginMessage == null ? null : mLoginMessage.messagestr;
	}
	
	public static void resetInstance()
	{
		// Clears only the static reference; objects that already hold an instance keep it and its
		// cookie.
		mLoginInfo = null;
	}
	
	
	/**
	 * Gson fills these holders by exact field name, case included; fields with no matching key
	 * stay null.
	 */
	public class FHLoginBaseInfo
	{	
		public String Charset;
		public String Version;
	}
	
	/**
	 * Supplies the three values buildCookie joins and the formhash that FHForumReplyParams reads.
	 */
	public class FHLoginVariables
	{
		public String cookiepre;
		public String auth;
		public String saltkey;
		
		public String member_uid;
		public String member_username;
		public String member_avatar;
		public String groupid;
		public String formhash;
		public String ismoderator;
		public String readaccess;
	}
	
	public class FHUserNotice
	{
		public String newpush;
		public String newpm;
		public String newprompt;
		public String newmypost;
	}
	
	public class FHLoginMessage
	{
		/**
		 * messageval decides isSuccess; messagestr is what getResultMessage returns.
		 */
		public String messageval;
		public String messagestr;
	}
}
