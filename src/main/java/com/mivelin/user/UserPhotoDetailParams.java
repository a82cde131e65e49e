/*
 * Turns one photo-detail JSON object into a readable record: Gson fills a BasePhotoInfo from the
 * whole object, then the comment and praise arrays are read into their own lists unless the server
 * sent the empty-array marker. The constructor logs everything through echoMySelf once parsing
 * ends, and the getters then read from baseInfo or the two lists. A list left null means its array
 * matched the empty marker, so the count getters report 0 while the list getters return null.
 */
package com.mivelin.user;

import com.mivelin.netaccessparams.NetCommonParams;
import com.mivelin.utils.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserPhotoDetailParams 
{
	/**
	 * Target of Gson's name-based mapping: each field takes the JSON value whose key matches its
	 * name, and stays null when that key is absent.
	 */
	public class BasePhotoInfo
	{
		public String uid;
		public String picid;
		public String filepath;
		public String dateline;
		public String username;            /* 发布人 */
		public String email;
		public String emailstatus;
		public String avatarstatus;
		public String password;
		public String videophotostatus;    /* 视频认证 */
		public String gender;
		public String mobile;
		public String isMobileBinding;
		public String birthprovince;
		public String birthcity;
		public String resideprovince;
		public String residecity;
		public String nickname;
		public String avatar;
		public String isGender;
		public String hxRegStatus;         /* 环信是否已经注册 */
		public String verify6;
		public String userPraiseStart;
	}
	
	private BasePhotoInfo baseInfo;
	private ArrayList<PraiseUserInfo> praiseUserInfoLst;     /* 点赞列表 */
	private ArrayList<UserCommentInfo> userCommentInfos;     /* 评论列表 */
	
	/**
	 * Keys looked up in the incoming object; a key missing from it makes getString throw
	 * JSONException out of the constructor.
	 */
	public static final String praiseUsersListLabel = "praiseUsersList";
	public static final String commentLabel = "commment";
	
	public UserPhotoDetailParams(JSONObject obj) throws JSONException
	{
		Gson gson = new Gson();
		baseInfo = gson.fromJson(obj.toString(), BasePhotoInfo.class);
		
		// Both arrays are first read as text so they can be compared against the empty-array
		// marker before being parsed as JSONArray.
		String commentStr = obj.getString(commentLabel);
		String  praiseStr = obj.getString(praiseUsersListLabel);
		
		if (commentStr != null && !commentStr.equals(NetCommonParams.NETPARAM_EMPTYARRAY))
		{
			userCommentInfos = new ArrayList<UserCommentInfo>();
			JSONArray array = obj.getJSONArray(commentLabel);
			
			for (int i=0; i<array.length(); i++)
			{
				JSONObject jObj = array.getJSONObject(i);
				// Each comment is parsed with Gson only to get its username; the raw object, the
				// target list and that username go to UserCommentInfo.parseUserCommentInfo, and
				// this loop adds nothing to the list itself.
				UserCommentInfo u = gson.fromJson(jObj.toString(), UserCommentInfo.class);
				UserCommentInfo.parseUserCommentInfo(jObj, userCommentInfos, u.username, false);
			}
		}
		
		if (praiseStr != null && !praiseStr.equals(NetCommonParams.NETPARAM_EMPTYARRAY))
		{
			praiseUserInfoLst = new ArrayList<PraiseUserInfo>();
			
			JSONArray array = obj.getJSONArray(praiseUsersListLabel);
			for (int i=0; i<array.length(); i++)
			{
				JSONObject jObj = array.getJSONObject(i);
				// Praise entries are copied straight from Gson into the list, one per array
				// element, in array order.
				PraiseUserInfo u = gson.fromJson(jObj.toString(), PraiseUserInfo.class);
				praiseUserInfoLst.add(u);
			}
		}
		
		echoMySelf();
	}
	
	public void echoMySelf()
	{
		// Logs every base field except userPraiseStart, printing a fixed mask in place of the
		// password, then echoes each comment and praise entry when its list exists.
		LogUtils.info(LogUtils.USER_TAG, 
				"    uid==>" + baseInfo.uid + "\n" +
				"    picid==>" + baseInfo.picid + "\n" +
				"    filepath==>" + baseInfo.filepath + "\n" +
				"    dateline==>" + baseInfo.dateline + "\n" +
				"    username==>" + baseInfo.username + "\n" +
				"    email==>" + baseInfo.email + "\n" +
				"    emailstatus==>" + baseInfo.emailstatus + "\n" +
				"    avatarstatus==>" + baseInfo.avatarstatus + "\n" +
				"    password==>" + "******" + "\n" +
				"    videophotostatus==>" + baseInfo.videophotostatus + "\n" +
				"    gender==>" + baseInfo.gender + "\n" +
				"    mobile==>" + baseInfo.mobile + "\n" + 
				"    isMobileBinding==>" + baseInfo.isMobileBinding + "\n" +
				"    birthprovince==>" + baseInfo.birthprovince + "\n" + 
				"    birthcity==>" + baseInfo.birthcity + "\n" + 
				"    resideprovince==>" + baseInfo.resideprovince + "\n" + 
				"    residecity==>" + baseInfo.residecity + "\n" +
				"    nickname==>" + baseInfo.nickname + "\n" + 
				"    avatar==>" + baseInfo.avatar + "\n" + 
				"    isGender==>" + baseInfo.isGender + "\n" + 
				"    hxRegStatus==>" + baseInfo.hxRegStatus + "\n" + 
				"    verify6==>" + baseInfo.verify6);
		
		if (userCommentInfos != null)
		{
			for (int i=0; i<userCommentInfos.size(); i++)
			{
				userCommentInfos.get(i).echoMySelf();
			}
		}
		
		if (praiseUserInfoLst != null)
		{
			for (int i=0; i<praiseUserInfoLst.size(); i++)
			{
				praiseUserInfoLst.get(i).echoMySelf();
			}
		}
	}
	
	public int getCommentCount()
	{
		return userCommentInfos == null? 0 : userCommentInfos.size();
	}
	
	public int getPraiseCount()
	{
		return praiseUserInfoLst == null? 0 : praiseUserInfoLst.size();
	}
	
	public String getUsername()
	{
		return baseInfo.username;
	}
	
	public String getUID()
	{
		return baseInfo.uid;
	}
	
	public String getTime()
	{
		return baseInfo.dateline;
	}
	
	public ArrayList<PraiseUserInfo> getPraiseUserInfos()
	{
		return praiseUserInfoLst;
	}
	
	public ArrayList<UserCommentInfo> getUserCommentInfos()
	{
		return userCommentInfos;
	}
	
	public String getAvatar()
	{
		return baseInfo.avatar;
	}
	
	public int getGender()
	{
		// Throws NumberFormatException when gender is null or not a whole number, e.g. "1" gives 1
		// but "" fails.
		return Integer.parseInt(baseInfo.gender);
	}
	
	public String getImageUrl()
	{
		return baseInfo.filepath;
	}
	
	public String getPicID()
	{
		return baseInfo.picid;
	}
	
	public Boolean isPraisedByMe()
	{
		// Only a missing value or exactly "0" counts as not praised; any other text, such as "1"
		// or "2", returns true.
		if (baseInfo.userPraiseStart == null)
		{
			return false;
		}
		else
		{
			if ("0".equals(baseInfo.userPraiseStart))
				return false;
			else
				return true;
		}
	}
}
