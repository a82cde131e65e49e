/*
 * Issues group calls to the server: listing the user's groups or all groups, reading one group's
 * info, members and announcements, creating a group, posting an announcement, and adding or
 * removing a member. Each asynchronous method builds a URL from ServerConstants.SERVER_ADDRESS, an
 * endpoint constant and query values, logs it, and passes it to a new ClientJSONAccess with an
 * access-type constant and the caller's listener. These methods return nothing and keep no
 * reference to that object, so any result reaches the caller only through the listener.
 * requestGroupInfoSync instead fetches with HTTPConnUtils.get and returns a parsed GroupItemInfo
 * or null.
 */
package com.mivelin.serverapi;

import android.content.Context;

import com.mivelin.netaccessparams.AddAnnouncementParams;
import com.mivelin.netaccessparams.NetCommonParams;
import com.mivelin.netaccessparams.NewGroupParams;
import com.mivelin.user.GroupItemInfo;
import com.mivelin.utils.HTTPConnUtils;
import com.mivelin.utils.LogUtils;
import com.google.gson.Gson;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupRequest
{
	/**
	 * 获取用户加入的群
	 * @param ctx
	 * @param uid
	 * @param city
	 * @param listener
	 */
	public static void getMineGroups(Context ctx, String uid, String city, ServerAccessManager listener)
	{
		// Only city goes through URLEncoder, in the one-argument form that uses the platform
		// default charset; uid is appended as given. For uid 5 and city "New York" the query ends
		// "?uid=5&city=New+York". A null city makes URLEncoder throw NullPointerException before
		// any request is built.
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_GET_MINEGROUPS + "?uid=" + uid + "&city=" + URLEncoder.encode(city);
		
		LogUtils.info(LogUtils.USER_TAG, "Get group " + url);
		
		ClientJSONAccess reqTask = new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_GETMINEGROUPS, listener);
	}
	
	/**
	 * 获取所有允许的用户
	 * @param ctx
	 * @param listener
	 */
	public static void getPermittedUsers(Context ctx, ServerAccessManager listener)
	{
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_GET_PERMITTEDUSERS;	
		
		LogUtils.info(LogUtils.USER_TAG, "Get users " + url);
		
		ClientJSONAccess reqTask = new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_GETPERMITTEDUSERS, listener);
	}
	
	/**
	 * 创建新的群
	 * @param ctx
	 * @param newGroup
	 * @param listener
	 */
	public static void addNewGroup(Context ctx, NewGroupParams newGroup, ServerAccessManager listener)
	{
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_ADD_NEWGROUP;
		
		LogUtils.info(LogUtils.USER_TAG, "Add new group " + url);
		
		// Unlike the query-string calls, this passes a body string from
		// newGroup.toJSONPostString() and the params object itself to the longer ClientJSONAccess
		// constructor. A null newGroup throws NullPointerException here.
		ClientJSONAccess reqTask = new ClientJSONAccess(ctx, url, newGroup.toJSONPostString(), newGroup, ClientJSONAccess.ACCESS_TYPE_ADDNEWGROUP, listener);
	}
	
	/**
	 * 获取群成员
	 * @param ctx
	 * @param groupId
	 * @param listener
	 */
	public static void getGroupMembers(Context ctx, String groupId, ServerAccessManager listener)
	{
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_GET_GROUPMEMBERS + "?groupid=" + groupId;	
		
		LogUtils.info(LogUtils.USER_TAG, "Get members " + url);
		
		ClientJSONAccess reqTask = new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_GETGROUPMEMBERS, listener);
	}
	
	
	/**
	 * 添加群公告
	 * @param ctx
	 * @param aParams
	 * @param listener
	 * 
	 */
	public static void addAnnouncement(Context ctx, AddAnnouncementParams aParams, ServerAccessManager listener)
	{
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_ADD_GRPANNOUNCEMENT;
		
		LogUtils.info(LogUtils.USER_TAG, "Add announcement " + url);
		
		// Same body-plus-params form as addNewGroup, so aParams must not be null.
		ClientJSONAccess reqTask = new ClientJSONAccess(ctx, url, aParams.toJSONPostString(), aParams, ClientJSONAccess.ACCESS_TYPE_ADDGRPANNOUNCEMENT, listener);
		
	}
	
	/**
	 * 获取群公告
	 * @param ctx
	 * @param groupId
	 * @param listener
	 */
	public static void getAnnouncements(Context ctx, String groupId, ServerAccessManager listener)
	{
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_DEL_GRPANNOUNCEMENTS + "?groupid=" + groupId;
		
		LogUtils.info(LogUtils.USER_TAG, "Get announcements " + url);
		
		ClientJSONAccess reqTask = new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_GETGRPANNOUNCEMENTS, listener);
	}
	
	/**
	 * 获取所有群信息
	 * @param ctx
	 * @param listener
	 */
	public static void getAllGroups(Context ctx, ServerAccessManager listener)
	{
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_GET_ALLGROUPS;
		
		LogUtils.info(LogUtils.USER_TAG, "Get groups " + url);
		
		ClientJSONAccess reqTask = new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_GETALLGROUPS, listener);
	}
	
	/**
	 * 将用户添加进群
	 * @param ctx
	 * @param gid			群id
	 * @param uid			用户id 
	 * @param listener
	 */
	public static void addUser(Context ctx, String gid, String uid, String owner, ServerAccessManager listener)
	{
		// gid, uid and owner are concatenated without encoding, so they must already be URL-safe;
		// gid 3, uid 9 and owner 1 give "?groupid=3&uid=9&owner=1".
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_ADD_GROUPUSER + "?groupid=" + gid + "&uid=" + uid + "&owner=" + owner;
		
		LogUtils.info(LogUtils.USER_TAG, "Add user " + url);
		
		ClientJSONAccess reqTask = new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_ADDGROUPUSER, listener);
	}
	
	/**
	 * 获取群信息
	 * @param ctx
	 * @param gid
	 * @param listener
	 */
	public static void getGroupInfo(Context ctx, String gid, ServerAccessManager listener)
	{
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_GET_GROUPINFO + "?groupid=" + gid;
		
		LogUtils.info(LogUtils.USER_TAG, "Get group info " + url);
		
		ClientJSONAccess reqTask = new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_GETGROUPINFO, listener);
	}
	
	/**
	 * 将用户移出群
	 * @param ctx
	 * @param gid			群id
	 * @param uid			用户id
	 * @param listener
	 */
	public static void deleteGroupUser(Context ctx, String gid, String uid, String owner, ServerAccessManager listener)
	{
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_DEL_GROUPUSER + "?groupid=" + gid + "&uid=" + uid + "&owner=" + owner;
		
		LogUtils.info(LogUtils.USER_TAG, "Delete user " + url);
		
		ClientJSONAccess reqTask = new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_DELGROUPUSER, listener);
	}
	
	
	
	
	// ----------------------------------------------------------
	// 以下为同步方法
	// ----------------------------------------------------------
	
	
	/**
	 * 获取单个群信息(同步)
	 * @param groupid
	 * @return
	 */
	public static GroupItemInfo requestGroupInfoSync(String groupid)
	{
		// Same URL as getGroupInfo, but the reply is read within this call, so the caller gets the
		// group back directly instead of through a listener.
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_GET_GROUPINFO + "?groupid=" + groupid;
		
		LogUtils.info(LogUtils.REG_TAG, "Get user info " + url);
		
		HTTPConnUtils.RequestResult reqRes = HTTPConnUtils.get(url);
		
		// On failure the content is logged as a message string and null is returned, so callers
		// must handle null.
		if (!reqRes.successful)
		{
			LogUtils.err(LogUtils.NET_TAG, (String)(reqRes.content));
			return null;
		}
		
		LogUtils.info(LogUtils.NET_TAG, (String)(reqRes.content));
		
		
		
		//构造Gson对象,返回解析的数据信息
		JSONObject jObj = null;
		try
		{
			// A JSONException here, such as a body that is not a JSON object or a missing or
			// non-array "data" field, is caught below and leaves jObj null. Because "data" is read
			// before the return code, a reply without it ends here even when its code signals
			// failure.
			JSONObject retObj = new JSONObject(reqRes.content.toString());
			
			JSONArray jArray = retObj.getJSONArray("data");
			
			int retcode = retObj.getInt(NetCommonParams.RETPARAM_CODE);
			
			// 仅在成功时取第一条群信息
			if(NetCommonParams.RETCODE_SUCCESSFUL==retcode)
			{
				jObj = jArray.getJSONObject(0);
			
			}
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		// Gson maps the object's fields onto GroupItemInfo by name. The JSONObject is turned back
		// into text first, because Gson parses text, not org.json objects.
		Gson retParser = new Gson();
		GroupItemInfo giInfo = null;
		if (null != jObj)
		{
			giInfo = retParser.fromJson(jObj.toString(), GroupItemInfo.class);
		}
		
		return giInfo;
	}
}
