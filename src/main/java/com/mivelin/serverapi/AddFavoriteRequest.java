/*
 * Sends an add-favorite call whose IDs and type travel in the URL query. One overload reports to a
 * listener and the other to a manager.
 */
package com.mivelin.serverapi;

import android.content.Context;

import com.mivelin.utils.LogUtils;

public class AddFavoriteRequest {
	public static void addFavorite (Context ctx, String fromID, String otherID, int praiseType, ServerAccessListener listener) {
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_ADD_FAVORITE ;
		// The query keys are fixed: for fromID "12", otherID "34" and praiseType 1 the suffix is
		// "?uid=12&pid=34&type=1".
		url += "?uid="+fromID+"&pid="+otherID+"&type="+praiseType;
		
		LogUtils.info ( LogUtils.REG_TAG, "Add praise " + url);
		
		new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_ADDFAVORITE, listener);
		
	}
	
	public static void addFavorite (Context ctx, String fromID, String otherID, int praiseType, ServerAccessManager mgr) {
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_ADD_FAVORITE ;
		url += "?uid="+fromID+"&pid="+otherID+"&type="+praiseType;
		
		LogUtils.info ( LogUtils.REG_TAG, "Add praise " + url);
		
		new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_ADDFAVORITE, mgr);
	}
}
