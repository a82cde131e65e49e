/*
 * Issues the dating calls: posting a new dating, fetching several kinds of paged dating list, and
 * fetching one dating's detail. Each method joins the server address and an endpoint, logs the
 * URL, and passes it to ClientJSONAccess with a ServerAccessManager for the result. Most methods
 * send their arguments in the URL query. The new-dating post and the destination list instead send
 * a JSON body built from a params object.
 */
package com.mivelin.serverapi;

import android.content.Context;

import com.mivelin.netaccessparams.AddNewDatingParams;
import com.mivelin.netaccessparams.GetDestDatingParams;
import com.mivelin.utils.LogUtils;

public class DatingRequest {
	public static final int DATING_TYPE_NEARBY 		= 0 ;
	public static final int DATING_TYPE_HOT 		= 1 ;
	public static final int DATING_TYPE_HERE 		= 2 ; 
	public static final int DATING_TYPE_USER		= 3 ;
	public static final int DATING_TYPE_DEST		= 4 ;
	
	/*
	 * 添加新活动
	 */
	public static void postNewDating(Context ctx, AddNewDatingParams params, ServerAccessManager mgr) {
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_ADD_NEWDATING ;
		LogUtils.info(LogUtils.USER_TAG, "Add new dating " + url);
		
		new ClientJSONAccess(ctx, url, params.toJSONPostString(), params, ClientJSONAccess.ACCESS_TYPE_ADDNEWDATING,
				mgr);
	}
	
	/*
	 * 获取热门活动
	 */
	public static void getDatingHotList(Context ctx, int nowPage, ServerAccessManager mgr) {
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_GET_HOTDATING ;
		url += "?nowPage="+nowPage;
		LogUtils.info(LogUtils.USER_TAG, "Got hot dating " + url);
		
		// The hot, user, nearby, here and destination lists all pass ACCESS_TYPE_GETDATINGLIST, so
		// this type value does not tell them apart.
		new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_GETDATINGLIST, mgr);
	}
	
	/*
	 * 获取用户发布的列表
	 */
	public static void getDatingUserList(Context ctx,  int nowPage, String userID, ServerAccessManager mgr) {
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_GET_USERDATING ;
		// For nowPage 2 and userID "8" the query is "?nowPage=2&uid=8".
		url += "?nowPage="+nowPage+"&uid="+userID;
		
		LogUtils.info(LogUtils.USER_TAG, "Got user dating " + url);
		new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_GETDATINGLIST, mgr);
	}
	
	/*
	 * 获取周边活动列表
	 */
	public static void getDatingNearbyList(Context ctx, int nowPage, double longitude, double latitude,
			ServerAccessManager mgr) {
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_GET_NEARBYDATING ;
		// The coordinates go through Java's double-to-string conversion, so 116.4 and 39.9 give
		// "&longitude=116.4&latitude=39.9". A magnitude below 0.001 prints in exponent form, such
		// as 1.0E-4.
		url += "?nowPage="+nowPage+"&longitude="+longitude+"&latitude="+latitude;
		
		LogUtils.info(LogUtils.USER_TAG, "Got nearby " + url);
		new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_GETDATINGLIST, mgr);
	}
	
	/*
	 * 获取身边活动列表
	 */
	public static void getDatingHereList(Context ctx, int nowPage, double longitude, double latitude,
			ServerAccessManager mgr) {
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_GET_HEREDATING ;
		url += "?nowPage="+nowPage+"&longitude="+longitude+"&latitude="+latitude;
		
		LogUtils.info(LogUtils.USER_TAG, "Got here dating " + url);
		new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_GETDATINGLIST, mgr);
	}
	
	/*
	 * 获取目的地活动
	 */
	public static void getDatingDestList(Context ctx, int nowPage, String destination,
			ServerAccessManager mgr) {
		
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_GET_DESTDATING ;
		
		LogUtils.info(LogUtils.USER_TAG, "Got dest dating " + url) ;
		
		// Unlike the other lists, page and destination go into a JSON body, so the URL logged
		// above carries no query.
		GetDestDatingParams params = new GetDestDatingParams(nowPage, destination) ;
		new ClientJSONAccess(ctx, url, params.toJSONPostString(), params, 
				ClientJSONAccess.ACCESS_TYPE_GETDATINGLIST, mgr);
	}
	
	/* 
	 * 根据ID获取详细信息
	 */
	public static void requestDatingDetail(Context ctx, String id, int nowPage, ServerAccessManager mgr) {
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_GET_DATINGDETAIL ;
		// Detail is paged too: the query carries nowPage before the dating id.
		url += "?nowPage="+nowPage+"&id="+id ;
		
		LogUtils.info(LogUtils.USER_TAG, "Got dating detail " + url) ;
		
		new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_DATINGDETAIL, mgr);
	}
	
	
}
