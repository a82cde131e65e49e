/*
 * Fetches region data in two ways: a blocking GET of an XML file from a public weather host, and
 * asynchronous calls through ClientJSONAccess for province, city and hot-city lists. The async
 * methods return nothing, and their results reach the given listener or manager under the access
 * type passed in.
 */
package com.mivelin.serverapi;

import android.content.Context;

import com.mivelin.utils.HTTPConnUtils;
import com.mivelin.utils.LogUtils;

public class AreaListRequest {
	/**
	 * Returns the response content on success or null on failure; fileName "china" becomes
	 * ".../wmaps/xml/china.xml". Both log calls cast content to String, so HTTPConnUtils must
	 * return string content on both paths.
	 */
	public static Object requestAreaListSync(String fileName) {
		String url = "http://flash.weather.com.cn/wmaps/xml/" + fileName + ".xml" ;
		HTTPConnUtils.RequestResult result = HTTPConnUtils.get(url);
		if(!result.successful) {
			LogUtils.err(LogUtils.NET_TAG, (String)result.content) ;
			return null;
		}
		
		LogUtils.err(LogUtils.NET_TAG, (String)result.content) ;
		return result.content ;
	}
	
	public static void requestProvincesList(Context ctx, String upID, 
			String upName, ServerAccessListener listener) {
		
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_REQUEST_CITYLIST ;
		url += "?upid=" + upID ;
		
		LogUtils.info(LogUtils.NET_TAG, "Get provinces list " + url) ;
		new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_REQUESTPROVINCELST, listener);
	}
	
	public static void requestCitiesList(Context ctx, String proID, String proName, 
			ServerAccessListener listener) {
		// Provinces and cities share this endpoint and the upid parameter; only the access type
		// passed along differs.
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_REQUEST_CITYLIST ;
		url += "?upid=" + proID ;
		
		LogUtils.info(LogUtils.NET_TAG, "Get city list " + url) ;
		new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_REQUESTCITYLST, listener);
	}
	
	public static void requestHotCitiesList(Context ctx, ServerAccessListener listener) {
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_REQUEST_HOTCITY ;
		LogUtils.info(LogUtils.NET_TAG, "Get hot city " + url) ;
		new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_REQUESTHOTCITY, listener);
	}
	
	public static void requestHotCitiesList(Context ctx, ServerAccessManager mgr) {
		String url = ServerConstants.SERVER_ADDRESS + ServerConstants.API_REQUEST_HOTCITY ;
		LogUtils.info(LogUtils.NET_TAG, "Get hot city " + url) ;
		new ClientJSONAccess(ctx, url, ClientJSONAccess.ACCESS_TYPE_REQUESTHOTCITY, mgr);
	}
}
