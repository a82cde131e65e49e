/*
 * Declares the callbacks through which server replies are reported, one per kind of request. Each
 * callback receives the server's return code, its message and the reply data. The data is a
 * JSONArray for list results such as cities, friends, nearby users, albums, tags and
 * notifications. It is a JSONObject for single records and for actions such as login, edits and
 * deletions. Any concrete class implementing this interface must define every callback, including
 * those for requests it never makes.
 */
package com.mivelin.serverapi;

import org.json.JSONArray;
import org.json.JSONObject;

public interface ServerAccessListener
{
	public void onUserLoginDone(int retCode, String retMessage, JSONObject retData);
	public void onUserRegisterDone(int retCode, String retMessage, JSONObject retData);
	
	public void onLoadHotCityDone(int retCode, String retMessage, JSONArray retData);
	public void onLoadProvinceListDone(int retCode, String retMessage, JSONArray retData);
	public void onLoadCitiesListDone(int retCode, String retMessage, JSONArray retData);
	
	public void onLoadFriendLstDone(int retCode, String retMessage, JSONArray retData);
	
	public void onUpdateFriendMarkDone(int retCode, String retMessage, JSONObject retData);
	
	public void onLoadUserInfoDone(int retCode, String retMessage, JSONObject retData);
	
	public void onLoadRoammedCityUsersDone(int retCode, String retMessage, JSONArray retData);
	
	public void onAddNewShareMeDone(int retCode, String retMessage, JSONObject retData);
	
	public void onLoadShareMeListDone(int retCode, String retMessage, JSONArray retData);
	
	public void onLoadShareMeDetailDone(int retCode, String retMessage, JSONObject retData);
	
	public void onDeleteShareMeDone(int retCode, String retMessage, JSONObject retData);
	
	public void onLoadPhotoDetailDone(int retCode, String retMessage, JSONObject retData);
	
	public void onAddFavoriteDone(int retCode, String retMessage, JSONObject retData);
	
	public void onAddCommentDone(int retCode, String retMessage, JSONObject retData);
	
	public void onLoadNearbyUserDone(int retCode, String retMessage, JSONArray retData);
	
	public void onModifyMineDataDone(int retCode, String retMessage, JSONObject retData);
	
	public void onModifyPasswordDone(int retCode, String retMessage, JSONObject retData);
	
	public void onUploadAlbumPhotosDone(int retCode, String retMessage, JSONObject retData);
	
	public void onLoadUserAlbumListDone(int retCode, String retMessage, JSONArray retData);
	
	/**
	 * Unlike every other callback here, this one also receives an int reqId alongside the code,
	 * message and data.
	 */
	public void onLoadNotificationsDone(int retCode, String retMessage, JSONArray retData, int reqId);
	
	public void onDeleteNotificationDone(int retCode, String retMessage, JSONObject retData);
	
	/**
	 * The notification count arrives as a JSONArray rather than a single object, so an implementer
	 * must read the count from the array's entries.
	 */
	public void onGetNotificationCountDone(int retCode, String retMessage, JSONArray retData);
	
	public void onDeleteNotificationsDone(int retCode, String retMessage, JSONObject retData);
	
	public void onSubmitFeedbackDone(int retCode, String retMessage, JSONObject retData);
	
	public void onLoadEMUserInfoDone(int retCode, String retMessage, JSONObject retData);
	
	public void onReportBadContentDone(int retCode, String retMessage, JSONObject retData);
	
	public void onGetBadReasonsDone(int retCode, String retMessage, JSONArray retData);
	
	public void onAuthenticateIDDone(int retCode, String retMessage, JSONObject retData);
	
	public void onGetGenderTagsDone(int retCode, String retMessage, JSONArray retData);
	
	public void onDeleteFriendDone(int retCode, String retMessage, JSONObject retData);
	
	public void onAddFriendDone(int retCode, String retMessage, JSONObject retData);
	
	public void onGetLoveTagsDone(int retCode, String retMessage, JSONArray retData);
	
	public void onDeletePhotosDone(int retCode, String retMessage, JSONObject retData);
	
	/**
	 * Version info is delivered as one JSONObject, not a list.
	 */
	public void onGetVersionInfoDone(int retCode, String retMessage, JSONObject retData);
	
	public void onFindbackPwdDone(int retCode, String retMessage, JSONObject retData);
	
	public void onGetRecommendedUserDone(int retCode, String retMessage, JSONArray retData);
}
