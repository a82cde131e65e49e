/*
 * Builds the add-comment endpoint URL, logs it, and passes it with the params' JSON post string to
 * a new ClientJSONAccess under the add-comment access type. The two overloads differ only in
 * whether the result goes to a ServerAccessListener or a ServerAccessManager.
 */
package com.mivelin.serverapi;

import android.content.Context;

import com.mivelin.netaccessparams.AddCommentParams;
import com.mivelin.utils.LogUtils;

public class AddCommentRequest {
	// 评论
	public static void addComment(Context ctx, AddCommentParams params, ServerAccessListener listener) {
		
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_ADD_COMMENT ;
		LogUtils.info(LogUtils.REG_TAG, "Add comment " + url );
		
		new ClientJSONAccess (ctx, url, params.toJSONPostString(), params, ClientJSONAccess.ACCESS_TYPE_ADDCOMMENT, listener) ;
	}
	
	public static void addComment(Context ctx, AddCommentParams params, ServerAccessManager mgr) {
		
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_ADD_COMMENT ;
		LogUtils.info(LogUtils.REG_TAG, "Add comment " + url );
		
		new ClientJSONAccess (ctx, url, params.toJSONPostString(), params, ClientJSONAccess.ACCESS_TYPE_ADDCOMMENT, mgr) ;
	}
	
}
