/*
 * Sends feedback, fetches the list of report reasons, and reports bad content, each through a
 * ClientJSONAccess that reports to a ServerAccessListener. Feedback and reports carry a JSON body
 * from their params. The reasons call is a bare URL with no arguments.
 */
package com.mivelin.serverapi;

import android.content.Context;

import com.mivelin.netaccessparams.BadReportParams;
import com.mivelin.netaccessparams.FeedbackParams;
import com.mivelin.utils.LogUtils;

public class FeedbackRequest {
	public static final String FEEDBACK_PEOPLE = "member" ;
	public static final String FEEDBACK_SHAREME = "dynamic" ;
	public static final String FEEDBACK_PHOTO = "pic" ;
	
	/*
	 * 提交反馈
	 */
	public static void submitFeedback(Context ctx, FeedbackParams params, ServerAccessListener listener) {
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_FEEDBACK_SUBMIT ;
		
		// The params object is passed along with its own JSON string, the same pairing used for
		// the bad-content report.
		new ClientJSONAccess(ctx, url, params.toJSONPostString(), params, 
					ClientJSONAccess.ACCESS_TYPE_SUBMITFEEDBACK, listener) ;
	}
	
	/*
	 * 获取投诉原因
	 */
	public static void getBadReasons(Context ctx, ServerAccessListener listener) {
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_GET_BADREASONS ;
		new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_GETBADREASONS, listener) ;
	}

	/*
	 * 投诉不良内容
	 */
	public static void reportBadContent(Context ctx, BadReportParams params, ServerAccessListener listener) {
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_REPORT_BAD ;
		LogUtils.info(LogUtils.USER_TAG, "Report to " + url );
		new ClientJSONAccess(ctx, url, params.toJSONPostString(), params,ClientJSONAccess.ACCESS_TYPE_REPORTBADCONTENT,  listener) ;
	}
	
}
