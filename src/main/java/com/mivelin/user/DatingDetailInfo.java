/*
 * Turns one dating detail JSON object into a BaseInfo of string fields via Gson, plus a photo list
 * and a comment list read by hand, then logs all of it. Getters expose the values to the detail
 * screen, turning some nulls into "" and formatting times.
 */
package com.mivelin.user;

import android.text.TextUtils;

import com.mivelin.netaccessparams.NetCommonParams;
import com.mivelin.utils.DateUtils;
import com.mivelin.utils.JSONUtils;
import com.mivelin.utils.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatingDetailInfo {
	public static final String PREFIX_IMG = "imgs";
	public static final String PREFIX_COMMENT = "commment";

	/**
	 * Gson fills these by matching JSON keys to field names; every field is a String, so numbers
	 * arrive as text, and absent keys stay null.
	 */
	public class BaseInfo{
		public String id;
		public String latitude;
		public String longitude;
		public String start_time;
		public String trip_days;
		public String addtime;
		public String content;
		public String verify6;
		public String nickname;
		public String avatar;
		public String gender;
		public String uid;
		public String username;
		public String add_position;
		public String view_count;
		public String comment_count;
		public String way;
		public String email;
		public String mobile;
		public String isMobileBinding;
		public String isGender;
		public String hxRegStatus;
		public String days;
		public String status;
		public String shareURL;
	}
	private BaseInfo baseInfo;
	private ArrayList<UserCommentInfo> userCommentInfos;
	private ArrayList<String> images;

	public DatingDetailInfo(JSONObject datingDetailInfo)throws JSONException{
		Gson gson = new Gson();
		// Gson reads only the top-level keys that match BaseInfo fields and ignores the rest.
		baseInfo = gson.fromJson(datingDetailInfo.toString(), BaseInfo.class);
		
		images = null;
		// getString throws JSONException when "imgs" is absent, so that key is required. Any value
		// other than the empty-array marker is then read as an object.
		String imgString = datingDetailInfo.getString(PREFIX_IMG);
		if(imgString != null && !imgString.equals(NetCommonParams.NETPARAM_EMPTYARRAY)){
			images = new ArrayList<String>();
			JSONObject j = datingDetailInfo.getJSONObject(PREFIX_IMG);
			HashMap<String, String> map = new HashMap<String, String>();
			JSONUtils.jsonObjectTraverse(j, map);
			images = new ArrayList<String>();
			// Only keys img1 to img9 are read, in that order, and missing or empty ones are
			// skipped. For example, {"img1":"a","img2":"","img3":"b"} gives [a, b].
			for(int i=0; i<9; i++){
				if(!map.containsKey("img"+(i+1)))continue;
				if(TextUtils.isEmpty(map.get("img"+(i+1)))) continue;
				images.add(map.get("img"+(i+1)));
			}
		}

		userCommentInfos = null;
		// This key is also required. Comments are parsed only when the text contains '[' and is
		// not the empty-array marker. Otherwise userCommentInfos stays null.
		String commentsString = datingDetailInfo.getString(PREFIX_COMMENT);
		if(commentsString != null && ! commentsString.equals(NetCommonParams.NETPARAM_EMPTYARRAY)
				&& commentsString.contains("[")){
			userCommentInfos = new ArrayList<UserCommentInfo>();
			JSONArray comments = datingDetailInfo.getJSONArray(PREFIX_COMMENT);
			for(int i=0; i<comments.length(); i++){
				JSONObject cmt = comments.getJSONObject(i);
				// Each array element is appended to userCommentInfos by the parser.
				UserCommentInfo.parseUserCommentInfo(cmt, userCommentInfos, null, false);
			}
		}
		echoMySelf();
	}

	private void echoMySelf(){
		LogUtils.info(LogUtils.USER_TAG, "    Dating Info:" +
				"\n    id==>" + baseInfo.id +
				"\n    latitude==>"+ baseInfo.latitude +	
				"\n    longitude==>"+ baseInfo.longitude +	
				"\n    start_time==>"+ baseInfo.start_time +	
				"\n    trip_days==>"+ baseInfo.trip_days +	
				"\n    addtime==>"+ baseInfo.addtime +	
				"\n    content==>" + baseInfo.content+ 
				"\n    verify6==>" + baseInfo.verify6+
				"\n    nickname==>" + baseInfo.nickname+ 
				"\n    gender==>" + baseInfo.gender+
				"\n    uid==>" + baseInfo.uid+ 
				"\n    username==>" + baseInfo.username+
				"\n    add_position==>" + baseInfo.add_position+ 
				"\n    view_count==>" + baseInfo.view_count+ 
				"\n    comment_count==>" + baseInfo.comment_count+
				"\n    way==>" + baseInfo.way+
				"\n    email==>" + baseInfo.email+
				"\n    mobile==>" + baseInfo.mobile +
				"\n    isMobileBinding==>" + baseInfo.isMobileBinding + 
				"\n    isGender==>" + baseInfo.isGender +
				"\n    hxRegStatus==>" + baseInfo.hxRegStatus+
				"\n    days==>" + baseInfo.days+
				"\n    shareURL==>" + baseInfo.shareURL+ 
				"\n    avatar==>" + baseInfo.avatar);
		
		if(images != null){
			for(String str : images){
				LogUtils.info(LogUtils.USER_TAG, "Dating detail " + str);
			}
		}
		if(userCommentInfos != null){
			for(UserCommentInfo ur : userCommentInfos){
				ur.echoMySelf();
			}
		}
	}

	public String getUsername(){
		return baseInfo.username;
	}
	
	public String getShowname(){
		// Uses the nickname, or the username when the nickname is null or empty.
		return !TextUtils.isEmpty(baseInfo.nickname) ? baseInfo.nickname : baseInfo.username;
	}

	public String getUID(){
		return baseInfo.uid;
	}

	public String getMessage(){
		// Never null, which fillDatingDetail relies on for its length check.
		return baseInfo.content == null ? "" : baseInfo.content;
	}

	public String getLocation(){
		return baseInfo.add_position == null ? "" : baseInfo.add_position;
	}

	public String getShareURL(){
		return baseInfo.shareURL;
	}
	
	public String getTime(){
		return DateUtils.secondsToHumanStr(baseInfo.addtime);
	}

	public String getAvatar(){
		return baseInfo.avatar;
	}

	public String getCommentNum(){
		return baseInfo.comment_count;
	}

	public int getGender(){
		// An empty gender string maps to 2; any other value is parsed as an int.
		return baseInfo.gender.equals("") ? 2 : Integer.parseInt(baseInfo.gender);
	}

	public ArrayList<UserCommentInfo> getComments(){
		// Null when the response had no comment array.
		return userCommentInfos;
	}

	public ArrayList<String> getImages(){
		// Null when the response had the empty-array marker for images.
		return images;
	}
	
	public String getBrowseNum(){
		return baseInfo.view_count;
	}
	
	public String getDatingPlace(){
		return baseInfo.way;
	}
	
	public String getStartTime(){
		return baseInfo.start_time;
	}
	
	public String getDuration(){
		return baseInfo.trip_days;
	}

}
