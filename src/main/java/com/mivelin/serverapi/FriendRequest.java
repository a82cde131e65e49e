/*
 * Issues friend calls to add a friend, load the friend list, delete a friend and update a friend's
 * mark. Each call hands a URL to ClientJSONAccess with a listener, and the list call can also
 * report to a manager. Add and list put their params into the URL query through toHttpPostString,
 * delete builds its own query, and the mark update sends a JSON body.
 */
package com.mivelin.serverapi;

import android.content.Context;

import com.mivelin.netaccessparams.AddFriendParams;
import com.mivelin.netaccessparams.LoadFriendLstParams;
import com.mivelin.netaccessparams.UpdateFriendMarkParams;
import com.mivelin.utils.LogUtils;

public class FriendRequest {
	
	/*
	 * 添加到我的好友
	 */
	public static void addFriend(Context ctx, AddFriendParams params, ServerAccessListener listener) {
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_ADD_FRIEND ;
		// Whatever toHttpPostString returns is appended after "?" as the query, and no body is
		// passed along.
		url += "?" + params.toHttpPostString() ;
		
		LogUtils.info(LogUtils.USER_TAG, "Add new friend " + url) ;
		
		new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_ADDFRIEND,
				listener) ;
	}
	
	/*
	 * 获取好友列表
	 */
	public static void loadFriendList(Context ctx, LoadFriendLstParams params, ServerAccessListener listener) {
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_LOAD_FRIENDLIST ;
		url += "?" + params.toHttpPostString() ;
		
		LogUtils.info(LogUtils.USER_TAG, "Load friend " + url) ;
		new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_LOADFRIENDLST,
				listener);
	}
	
	/**
	 * Same URL as the listener overload; only the receiver of the result differs.
	 */
	public static void loadFriendList(Context ctx, LoadFriendLstParams params, ServerAccessManager mgr) {
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_LOAD_FRIENDLIST ;
		url += "?" + params.toHttpPostString() ;
		
		LogUtils.info(LogUtils.USER_TAG, "Load friend " + url) ;
		new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_LOADFRIENDLST,
				mgr);
	}
	
	/*
	 * 删除好友
	 */
	public static void deleteFriend(Context ctx, String userID, String fuid, ServerAccessListener listener) {
		 
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_DELETE_FRIEND ;
		// For userID "5" and fuid "9" the query is "?uid=5&fuid=9".
		url += "?uid="+userID+"&fuid="+fuid ;
		
		LogUtils.info(LogUtils.USER_TAG, "Delete friend " + url) ;
		new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_DELETEFRIEND, 
				listener);
	}
	
	public static void updateFriendMark(Context ctx, UpdateFriendMarkParams params,
			ServerAccessListener listener) {
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_UPDATE_FRIENDMARK ;
		
		LogUtils.info(LogUtils.USER_TAG, "Modify friend " + url) ;
		// The endpoint URL has no query here; the mark data travels only in the JSON post string.
		new ClientJSONAccess(ctx, url, params.toJSONPostString(), 
				params, ClientJSONAccess.ACCESS_TYPE_UPDATEFRIENDMARK, listener);
	}
}
