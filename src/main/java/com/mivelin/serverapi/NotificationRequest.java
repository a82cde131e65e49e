/*
 * Requests the user's notification lists and notification count, and deletes or marks read one
 * notification or many. Each method appends uid, id, status or type values to
 * ServerConstants.SERVER_ADDRESS plus an endpoint constant, without encoding. It logs the URL and
 * passes it to a new ClientJSONAccess with its own access type and a ServerAccessListener. The
 * public constants hold category codes, action codes matching the status parameter, and category
 * and event strings.
 */
package com.mivelin.serverapi;

import android.content.Context;

import com.mivelin.utils.LogUtils;

public class NotificationRequest
{
	/**
	 * Integer codes for the four notification categories. The list methods below pick their
	 * category by endpoint rather than by these codes.
	 */
	public static final int NOTIFICATION_TYPE_SHAREME		= 0; // 我秀
	public static final int NOTIFICATION_TYPE_PEOPLE 		= 1; // 遇见
	public static final int NOTIFICATION_TYPE_PHOTO 		= 2; // 缘分
	public static final int NOTIFICATION_TYPE_DATING 		= 3; // 约会
	
	/**
	 * These match the status parameter of deleteNotification and deleteNotifications: 1 deletes
	 * and 2 marks as read.
	 */
	public static final int NOTIFICATION_ACTION_DELETE 		= 1;
	public static final int NOTIFICATION_ACTION_MARKREAD	= 2;
			
	/**
	 * String names for the share-me, people and photo categories.
	 */
	public static final String NOTIFICATION_TYPESTR_SHAREME = "dynamic";
	public static final String NOTIFICATION_TYPESTR_PEOPLE 	= "find";
	public static final String NOTIFICATION_TYPESTR_PHOTO 	= "parter";
	
	/**
	 * Strings naming two kinds of notification event, kept apart from the category codes above.
	 */
	public static final String NOTIFICATION_TYPE_COMMENT	= "comment";
	public static final String NOTIFICATION_TYPE_PRAISE		= "praise";
	/**
	 * 返回我秀的通知
	 * @param ctx
	 * @param uid
	 * @param listener
	 */
	public static void requestShareMeNotifications(Context ctx, String uid, ServerAccessListener listener)
	{
		// The four list requests differ only in endpoint, log text and access type.
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_GET_SHAREMENOTIFICATIONS + "?uid=" + uid;
		
		LogUtils.info(LogUtils.USER_TAG, "Get share me notice " + url);
		
		ClientJSONAccess reqTask = new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_GETSHAREMENOTIFICATIONS, listener);	
	}
	
	/**
	 * 获取约会通知
	 * @param ctx
	 * @param uid
	 * @param listener
	 */
	public static void requestDatingNotifications(Context ctx, String uid, ServerAccessListener listener)
	{
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_GET_DATINGNOTIFICATIONS + "?uid=" + uid;
		
		LogUtils.info(LogUtils.USER_TAG, "Get dating notice " + url);
		
		ClientJSONAccess reqTask = new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_GETDATINGNOTIFICATIONS, listener);
	}
	
	/**
	 * 获取缘分通知
	 * @param ctx
	 * @param uid
	 * @param listener
	 */
	public static void requestPhotoNotifications(Context ctx, String uid, ServerAccessListener listener)
	{
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_GET_PHOTONOTIFICATIONS + "?uid=" + uid;
		
		LogUtils.info(LogUtils.USER_TAG, "Get photo notice " + url);
		
		ClientJSONAccess reqTask = new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_GETPHOTONOTIFICATIONS, listener);
	}
	
	/**
	 * 获取遇见通知
	 * @param ctx
	 * @param uid
	 * @param listener
	 */
	public static void requestPeopleNotifications(Context ctx, String uid, ServerAccessListener listener)
	{
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_GET_PEOPLENOTIFICATIONS + "?uid=" + uid;
		
		LogUtils.info(LogUtils.USER_TAG, "Get people notice " + url);
		
		ClientJSONAccess reqTask = new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_GETPEOPLENOTIFICATIONS, listener);
	}
	
	/**
	 * 删除通知
	 * @param ctx
	 * @param id
	 * @param status		1-删除 2-标记已读
	 * @param listener
	 */
	public static void deleteNotification(Context ctx, String id, int status, ServerAccessListener listener)
	{
		// status is appended as a number, so id 42 with NOTIFICATION_ACTION_MARKREAD gives
		// "?id=42&status=2". The same endpoint and access type serve both deleting and marking
		// read.
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_DELETE_NOTIFICATION + "?id=" + id + "&status=" + status;
		
		LogUtils.info(LogUtils.USER_TAG, "Delete notification " + url);
		
		ClientJSONAccess reqTask = new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_DELETENOTIFICATIONDONE, listener);
	}
	
	/**
	 * 获取用户通知数量
	 * @param ctx
	 * @param uid
	 * @param listener
	 */
	public static void getNotificationCount(Context ctx, String uid, ServerAccessListener listener)
	{
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_GET_NOTIFICATIONCOUNT + "?uid=" + uid;
		
		LogUtils.info(LogUtils.USER_TAG, "Get notification count " + url);
		
		ClientJSONAccess reqTask = new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_GETNOTIFICATIONCOUNT, listener);
	}
	
	/**
	 * 批量删除用户通知
	 * @param ctx
	 * @param uid
	 * @param typeStr 
	 * @param status		1-删除 2-标记已读
	 * @param listener
	 */
	public static void deleteNotifications(Context ctx, String uid, String typeStr, int status, ServerAccessListener listener)
	{
		// All three values are concatenated as given. For uid 7, status NOTIFICATION_ACTION_DELETE
		// and typeStr "find", the query is "?uid=7&status=1&type=find". A null typeStr becomes the
		// text "null" in the URL.
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_DELETE_NOTIFICATIONS + "?uid=" + uid + "&status=" + status + "&type=" + typeStr;
		
		LogUtils.info(LogUtils.USER_TAG, "Delete notifications " + url);
		
		ClientJSONAccess reqTask = new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_DELETENOTIFICATIONSDONE, listener);
	}
}
