/*
 * Sends forum HTTP calls through Volley and routes each JSON reply to the ServerAccessManager
 * callback chosen by an access type code. Each constructor starts its request at once. The
 * URL-only form sends a GET, the string form sends a form POST with the body appended to the URL
 * as a query, and the map form sends a form POST carrying the map as a JSON object. The two POST
 * paths attach the forum login cookie when login info exists. On error the same request is rebuilt
 * and re-queued until the instance-wide tries counter reaches zero, and then processError sends a
 * failure callback.
 */
package com.mivelin.serverapi;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivelin.fhforum.FHForumLoginInfo;
import com.mivelin.http.HttpPostFormRequest;
import com.mivelin.http.HttpRequestQueue;
import com.mivelin.netaccessparams.NetAccessParams;
import com.mivelin.netaccessparams.NetCommonParams;
import com.mivelin.utils.LogUtils;

import java.util.Map;

import org.json.JSONObject;

/*
 * 论坛的HTTP接口
 */
public class ForumJSONAccess {
	/**
	 * One counter is shared by every retry of this instance and is never reset on success. Three
	 * consecutive errors end a request.
	 */
	private int tries = 3 ;
	
	public static final int ACCESS_TYPE_LOGIN 	= 0 ; 
	public static final int ACCESS_TYPE_LOADHOT = 1 ;
	public static final int ACCESS_TYPE_POSTREPLY = 2 ;
	public static final int ACCESS_TYPE_GETQUOTE = 3 ;
	
	public static final int ACCESS_TYPE_LOADPLATES = 4 ;
	public static final int ACCESS_TYPE_LOADPLATEPOST = 5 ;
	public static final int ACCESS_TYPE_LOADPLATETOP = 6 ;
	public static final int ACCESS_TYPE_LOADPOSTDETAIL = 7 ;
	
	public static int RETCODE_NETACCESS_SUCCESS = 0 ;
	public static int RETCODE_NETACCESS_FAIL 	= 1 ;
	
	/**
	 * Creating the object starts the GET at once; nothing is stored besides the tries counter.
	 */
	public ForumJSONAccess(Context context, String url, int type, ServerAccessManager mgr) {
		
		LogUtils.info(LogUtils.REG_TAG, url) ;
		
		request(context, url, type, mgr) ;
	}

	public ForumJSONAccess(Context context, String url, String body, NetAccessParams params, 
			int type, ServerAccessManager mgr) {
		LogUtils.info(LogUtils.FORUM_TAG, body ) ;
		request(context, url, body, type, mgr, params) ;
	}
	
	
	public ForumJSONAccess(Context context, String url, Map<String,String> body, NetAccessParams params, 
			int type, ServerAccessManager mgr) {
		LogUtils.info(LogUtils.REG_TAG, body.toString()) ;
		request(context, url, body, type, mgr, params) ;
	}
	
	/**
	 * The method is public, so calling it again on the same instance starts a new request that
	 * draws on the tries left from earlier calls.
	 */
	public void request(final Context context, final String url, 
						final int type, final ServerAccessManager mgr) {
		LogUtils.info(LogUtils.REG_TAG, "Request to " + url ) ;
		// A null JSON body makes Volley's JsonObjectRequest issue a GET.
		JsonObjectRequest request = new JsonObjectRequest (url, null, 
					new Response.Listener<JSONObject>() {
						public void onResponse(JSONObject response) {
							processJSONBody(type, mgr, response) ;
						}
					}, 
					new Response.ErrorListener () {
						public void onErrorResponse(VolleyError error) {
							// Trace from the starting value 3: the first error leaves 2 and
							// resends, the second leaves 1 and resends, and the third leaves 0 and
							// reports failure, so one instance makes at most three attempts.
							tries -- ;
							error.printStackTrace();

							// Every type, login included, reports failure on the third error.
							if ( tries == 0 ) {
								if ( mgr != null ) {
									processError(context, type, mgr) ;
								}
							} else {
								request(context, url, type, mgr) ;
							}
							
						}
					}
					) ;
		
		// Volley applies this timeout and retry count inside each attempt, and the error listener
		// above runs only once those retries are used up. Each of the up to three attempts may
		// therefore be sent 1 + DEFAULT_MAX_RETRIES times.
		request.setRetryPolicy(new DefaultRetryPolicy(NetCommonParams.MAXTIME_TIMEOUT,
                NetCommonParams.DEFAULT_MAX_RETRIES, 
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		HttpRequestQueue.addToRequestQueue(request);
	}
	
	private void request(final Context context, final String url, final String body, final int type, 
			final ServerAccessManager mgr, final NetAccessParams params) {
		
		// The body must be a ready query string; for body "a=1&b=2" the request goes to url +
		// "?a=1&b=2".
		String tmpURL = url + "?" + body ;
		LogUtils.info(LogUtils.FORUM_TAG, "Request to " + tmpURL ) ;
		
		// The cookie stays empty when no login info exists. It is read anew on every attempt,
		// since each retry calls this method again.
		String cookieString = "" ;
		if ( FHForumLoginInfo.getLoginInfo() != null) {
			cookieString = FHForumLoginInfo.getLoginInfo().getCookie() ;
		}
		// The JSON argument is null; the data travels in the query string and in params, which
		// HttpPostFormRequest also receives.
		HttpPostFormRequest request = new HttpPostFormRequest (tmpURL, null, 
					new Response.Listener<JSONObject>() {
						public void onResponse(JSONObject response) {
							processJSONBody(type, mgr, response) ;
						}
					}, 
					new Response.ErrorListener () {
						public void onErrorResponse(VolleyError error) {
							tries -- ;
							error.printStackTrace();

							if ( tries == 0 ) {
								if ( mgr != null ) {
									processError(context, type, mgr) ;
								}
							} else {
								// Retries pass the original url, not tmpURL, so the query is not
								// appended twice.
								request(context, url, body, type, mgr, params) ;
							}
						}
					}, params, cookieString) ;
		
		request.setRetryPolicy(new DefaultRetryPolicy(NetCommonParams.MAXTIME_TIMEOUT,
                NetCommonParams.DEFAULT_MAX_RETRIES, 
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		HttpRequestQueue.addToRequestQueue(request);
	}
	
	public void request(final Context context, final String url, final Map<String,String> body,
			final int type, final ServerAccessManager mgr, final NetAccessParams params) {
		
		String cookieString = "" ;
		if ( FHForumLoginInfo.getLoginInfo() != null) {
			cookieString = FHForumLoginInfo.getLoginInfo().getCookie() ;
		}
		// new JSONObject(Map) copies the map's entries as JSON fields, so this variant sends them
		// as a JSON object instead of a query string.
		HttpPostFormRequest request = new HttpPostFormRequest (url, new JSONObject(body),
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						processJSONBody(type, mgr, response) ;
					}
				}, 
				new Response.ErrorListener () {
					public void onErrorResponse(VolleyError error) {
						tries -- ;
						error.printStackTrace();

						if ( tries == 0 ) {
							if ( mgr != null ) {
								processError(context, type, mgr) ;
							}
						} else {
							request(context, url, body, type, mgr, params) ;
						}
					}
				}, params, cookieString) ;
		
		request.setRetryPolicy(new DefaultRetryPolicy(NetCommonParams.MAXTIME_TIMEOUT,
                NetCommonParams.DEFAULT_MAX_RETRIES, 
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		HttpRequestQueue.addToRequestQueue(request);		
	}
	
	/**
	 * Only the types listed here get a failure callback.
	 */
	private void processError(Context context, int type, ServerAccessManager mgr) {
		switch (type) {
		case ForumJSONAccess.ACCESS_TYPE_LOGIN:
			mgr.onLoginForumReturn(RETCODE_NETACCESS_FAIL, null, null) ;
			break ;
			
		case ForumJSONAccess.ACCESS_TYPE_LOADHOT:
			mgr.onLoadForumHotReadDone(RETCODE_NETACCESS_FAIL, null, null) ;
			break ;
			
		case ForumJSONAccess.ACCESS_TYPE_POSTREPLY:
			mgr.onPostReplyDone(RETCODE_NETACCESS_FAIL, null, null) ;
			break ;
			
		case ForumJSONAccess.ACCESS_TYPE_GETQUOTE:
			mgr.onGetQuoteDone(RETCODE_NETACCESS_FAIL, null, null) ;
			break ;

		case ForumJSONAccess.ACCESS_TYPE_LOADPLATES:
			mgr.onLoadPlatesDone(RETCODE_NETACCESS_FAIL, null, null) ;
			break ;

		case ForumJSONAccess.ACCESS_TYPE_LOADPLATEPOST:
			mgr.onLoadPlatePostsDone(RETCODE_NETACCESS_FAIL, null, null) ;
			break ;
			
		case ForumJSONAccess.ACCESS_TYPE_LOADPLATETOP:
			mgr.onLoadPlateTopListDone(RETCODE_NETACCESS_FAIL, null, null) ;
			break ;
			
		case ForumJSONAccess.ACCESS_TYPE_LOADPOSTDETAIL:
			mgr.onLoadPostDetailDone(RETCODE_NETACCESS_FAIL, null, null) ;
			break ;
		}
	}
	
	/**
	 * Mirrors processError: the same eight types map to the same callbacks, here with the success
	 * code and the response, and the second argument is null on both paths. This path has no null
	 * check, so mgr must not be null when a response arrives for a known type.
	 */
	private void processJSONBody(int type, ServerAccessManager mgr, JSONObject JSONBody ) {
		switch (type) {
		case ForumJSONAccess.ACCESS_TYPE_LOGIN:
			mgr.onLoginForumReturn(RETCODE_NETACCESS_SUCCESS, null, JSONBody) ;
			break ;
			
		case ForumJSONAccess.ACCESS_TYPE_LOADHOT:
			mgr.onLoadForumHotReadDone(RETCODE_NETACCESS_SUCCESS, null, JSONBody) ;
			break ;
			
		case ForumJSONAccess.ACCESS_TYPE_POSTREPLY:
			mgr.onPostReplyDone(RETCODE_NETACCESS_SUCCESS, null, JSONBody) ;
			break ;
			
		case ForumJSONAccess.ACCESS_TYPE_GETQUOTE:
			mgr.onGetQuoteDone(RETCODE_NETACCESS_SUCCESS, null, JSONBody) ;
			break ;
			
		case ACCESS_TYPE_LOADPLATES:
			mgr.onLoadPlatesDone(RETCODE_NETACCESS_SUCCESS, null, JSONBody) ;
			break ;
		
		case ForumJSONAccess.ACCESS_TYPE_LOADPLATEPOST:
			mgr.onLoadPlatePostsDone(RETCODE_NETACCESS_SUCCESS, null, JSONBody) ;
			break ;
			
		case ForumJSONAccess.ACCESS_TYPE_LOADPLATETOP:
			mgr.onLoadPlateTopListDone(RETCODE_NETACCESS_SUCCESS, null, JSONBody) ;
			break ;
			
		case ForumJSONAccess.ACCESS_TYPE_LOADPOSTDETAIL:
			mgr.onLoadPostDetailDone(RETCODE_NETACCESS_SUCCESS, null, JSONBody) ;
			break ;

		}
	}
}
