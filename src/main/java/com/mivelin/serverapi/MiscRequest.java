/*
 * Sends small server lookups: gender and love tag lists, version info, the registration agreement
 * text, recommended data, and whether a mobile number is bound. The asynchronous methods build a
 * URL from ServerConstants.SERVER_ADDRESS and an endpoint constant. They pass it to a new
 * ClientJSONAccess with the matching access type and the caller's listener, which is a
 * ServerAccessListener for some methods and a ServerAccessManager for others.
 * getRegisterProtocolSync instead fetches with HTTPConnUtils.get and returns the text itself.
 */
package com.mivelin.serverapi;

import android.content.Context;

import com.mivelin.utils.HTTPConnUtils;
import com.mivelin.utils.LogUtils;

public class MiscRequest
{
	/**
	 * 获取性向标签
	 * @param ctx
	 * @param listener
	 */
	public static void requestGenderTags(Context ctx, ServerAccessListener listener)
	{
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_GET_GENDERTAGS;
		
		LogUtils.info(LogUtils.USER_TAG, "Get gender tags " + url);

		ClientJSONAccess reqTask = new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_GETGENDERTAGS, listener);
	}
	
	/**
	 * 获取两性关系标签
	 * @param ctx
	 * @param listener
	 */
	public static void requestLoveTags(Context ctx, ServerAccessListener listener)
	{
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_GET_LOVETAGS;
		
		LogUtils.info(LogUtils.USER_TAG, "Get love tags " + url);
		
		ClientJSONAccess reqTask = new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_GETLOVETAGS, listener);
	}
	
	/**
	 * 获取版本信息
	 * @param ctx
	 * @param listener
	 */
	public static void requestVersionInfo(Context ctx, ServerAccessListener listener)
	{
		// app_type is fixed to android, so the server is always asked about this platform. Unlike
		// the tag requests, this call is not logged.
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_GET_VERSIONINFO + "?app_type=android";	
		
		ClientJSONAccess reqTask = new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_GETVERSIONINFO, listener);
	}
	
	/**
	 * 获取注册协议
	 * @return
	 */
	public static String getRegisterProtocolSync()
	{
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_GET_REGISTERPROTOCOL;	
		
		HTTPConnUtils.RequestResult reqRes = HTTPConnUtils.get(url);
		String protocol = null;
		// On failure the content is logged as an error and null is returned. On success the raw
		// content is cast to String and returned without any JSON parsing.
		if (!reqRes.successful)
		{
			LogUtils.err(LogUtils.NET_TAG, (String)(reqRes.content));
		}else
		{
			protocol = (String)reqRes.content;
		}
		
		return protocol;
	}
	
	/**
	 * 获取推荐数据
	 * @param ctx
	 * @param listener
	 */
	public static void getRecomendedData(Context ctx, ServerAccessManager listener)
	{
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_GET_RECOMMENDDATA;
		
		ClientJSONAccess reqTask = new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_GETRECOMMENDDATA, listener);
	}
	
	/**
	 * 获取手机绑定状态
	 * @param ctx
	 * @param mobile
	 * @param listener
	 */
	public static void checkMobileStatus(Context ctx, String mobile, ServerAccessManager listener)
	{
		// mobile is appended as given, without URL encoding.
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_CHECK_MOBILEBINDING + "?mobile=" + mobile;
		
		ClientJSONAccess reqTask = new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_CHECKMOBILDBINDING, listener);
	}
}
