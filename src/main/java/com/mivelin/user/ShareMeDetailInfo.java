/*
 * Parses one post from a JSON object and exposes its fields through getters. The constructor maps
 * the plain fields into BaseShareMeInfo with Gson and turns the first web address in the text into
 * an HTML anchor. It then fills the image, comment and praise-user lists, leaving each one null
 * when its key holds the empty-array marker.
 */
package com.mivelin.user;

import android.text.TextUtils;
import android.util.Patterns;

import com.mivelin.netaccessparams.NetCommonParams;
import com.mivelin.utils.DateUtils;
import com.mivelin.utils.JSONUtils;
import com.mivelin.utils.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareMeDetailInfo {
	/**
	 * Gson target for the post's scalar fields. Field names must match the JSON keys, and every
	 * value is kept as a string.
	 */
	public class BaseShareMeInfo {
		public String geohash;
		public String latitude;
		public String longitude;
		public String praiseCount;
		public String commentCount;
		public String addtime;
		public String userPraiseStart;
		public String text;
		public String verify6;
		public String nickname;
		public String gender;
		public String uid;
		public String username;
		public String location;
		public String avatarBig;
	}
	/**
	 * JSON keys for the image object, the comment array and the praise-user array; PREFIX_IMG also
	 * begins the per-image keys img1 to img9.
	 */
	public final static String PREFIX_IMG = "img";
	public final static String PREFIX_COMMENT = "commment";
	public final static String PREFIX_FAVUSER = "praiseUsersList";
	
	private BaseShareMeInfo baseInfo;
	private ArrayList<String> images;
	private ArrayList<UserCommentInfo> userCommentInfos;
	private ArrayList<PraiseUserInfo> praiseUserInfos;

	public ShareMeDetailInfo(JSONObject dataItem) throws JSONException {
		Gson gson = new Gson();
		baseInfo = gson.fromJson(dataItem.toString(), BaseShareMeInfo.class);
		// 补全网址前缀，并把第一个网址转成链接
		if(baseInfo.text != null && baseInfo.text.contains("www") && !baseInfo.text.contains("http://") && !baseInfo.text.contains("https://"))
		{		
			baseInfo.text=baseInfo.text.replace("www", "http://www");
		}	
		// Only the first match is found, but replace wraps every copy of that same address.
		// Example: text "see X", with X matched, becomes "see <a href=X>X</a>".
		Pattern p = Pattern.compile(Patterns.WEB_URL+"");
		Matcher m = p.matcher(baseInfo.text == null ? "" : baseInfo.text);
		if(m.find()) {
			LogUtils.info(LogUtils.USER_TAG, m.group());
			baseInfo.text = baseInfo.text.replace(m.group(), "<a href=" + m.group() + ">" + m.group() + "</a>");
		}
		
        // getString throws JSONException when "img" is missing, so the key is required; the marker
        // check skips posts without photos.
        String imgstr = dataItem.getString(PREFIX_IMG);
        if(imgstr != null && !imgstr.equals(NetCommonParams.NETPARAM_EMPTYARRAY)) {
        	images = new ArrayList<String>();
        	JSONObject imgObj = dataItem.getJSONObject(PREFIX_IMG);
        	HashMap<String, String> photoMap = new HashMap<String, String>();
        	// The image object is flattened into a map and read back as img1 to img9 in order.
        	// Missing keys are skipped and higher ones ignored, so img1 and img3 give a two-item
        	// list in that order.
        	JSONUtils.jsonObjectTraverse(imgObj, photoMap);
        	images = new ArrayList<String>();
        	for(int i = 0; i < 9; i++) {
        		if(photoMap.containsKey(PREFIX_IMG + (i+1))) {
        			images.add(photoMap.get(PREFIX_IMG + (i+1)));
        		}
        	}
        }
        
        // The comment key is required too; each array element is passed, with the shared list, to
        // UserCommentInfo.parseUserCommentInfo.
        String userimgstr = dataItem.getString(PREFIX_COMMENT);
        if(userimgstr != null && !userimgstr.equals(NetCommonParams.NETPARAM_EMPTYARRAY)) {
        	userCommentInfos = new ArrayList<UserCommentInfo>();
        	JSONArray userArray = dataItem.getJSONArray(PREFIX_COMMENT);
        	for(int i = 0; i < userArray.length(); i++) {
        		JSONObject uObj = userArray.getJSONObject(i);
        		UserCommentInfo.parseUserCommentInfo(uObj, userCommentInfos, null, false);
        	}
        }

        // Unlike images and comments, the praise-user list is optional and is checked with has
        // first; each element is mapped by Gson and logged.
        if(dataItem.has(PREFIX_FAVUSER)) {
	        String praiseUserService = dataItem.getString(PREFIX_FAVUSER);
	        if(praiseUserService != null && !praiseUserService.equals(NetCommonParams.NETPARAM_EMPTYARRAY)) {
	        	praiseUserInfos = new ArrayList<PraiseUserInfo>();
	        	JSONArray userArray = dataItem.getJSONArray(PREFIX_FAVUSER);
	        	for(int i = 0; i < userArray.length(); i++) {
	        		JSONObject uObj = userArray.getJSONObject(i);
	        		PraiseUserInfo pinfo = gson.fromJson(uObj.toString(), PraiseUserInfo.class);
	        		pinfo.echoMySelf();
	        		praiseUserInfos.add(pinfo);
	        	}
	        }
        }
        
        echoMySelf();
	}
	
	private void echoMySelf() {
		LogUtils.info(LogUtils.USER_TAG, "    geohash==>" + baseInfo.geohash + 
										 "\n    latitude==>" + baseInfo.latitude + 
										 "\n    longitude==>" + baseInfo.longitude + 
										 "\n    praiseCount==>" + baseInfo.praiseCount + 
										 "\n    commentCount==>" + baseInfo.commentCount + 
										 "\n    addtime==>" + baseInfo.addtime + 
										 "\n    text==>" + baseInfo.text + 
										 "\n    verify6==>" + baseInfo.verify6 + 
										 "\n    nickname==>" + baseInfo.nickname + 
										 "\n    gender==>" + baseInfo.gender + 
										 "\n    uid==>" + baseInfo.uid + 
										 "\n    username==>" + baseInfo.username + 
										 "\n    location==>" + baseInfo.location + 
										 "\n    userPraiseStart==>" + baseInfo.userPraiseStart +
                                         "\n    avatarBig==>" + baseInfo.avatarBig);
		if(images != null) {
			for(String s : images) {
				LogUtils.info(LogUtils.USER_TAG, "Share me detail " + s);
			}
		}
		if(userCommentInfos != null) {
			for(UserCommentInfo s : userCommentInfos) {
				s.echoMySelf();
			}	
		}
		if(praiseUserInfos != null) {
			for(PraiseUserInfo i : praiseUserInfos) {
				i.echoMySelf();
			}
		}
	}
	
	public String getUsername() {
		return baseInfo.username;
	}
	public String getShowname() {
		// Falls back to the username when the nickname is null or empty.
		return TextUtils.isEmpty(baseInfo.nickname) ? baseInfo.username : baseInfo.nickname;
	}
	public String getUID() {
		return baseInfo.uid;
	}
	public String getMessage() {
		return baseInfo.text == null ? "" : baseInfo.text;
	}
	public String getLocation() {
		return baseInfo.location == null ? "" : baseInfo.location;
	}
	public String getTime() {
		return DateUtils.secondsToHumanStr(baseInfo.addtime);
	}
	public String getAvatar() {
		return baseInfo.avatarBig;
	}
	public String getCommentNum() {
		return baseInfo.commentCount;
	}
	public String getFavNum() {
		return baseInfo.praiseCount;
	}
	public int getGender() {
		// An empty gender gives 2, and other values are parsed, so "1" gives 1; a null or
		// non-numeric value throws.
		return baseInfo.gender.equals("") ? 2 : Integer.parseInt(baseInfo.gender);
	}
	/**
	 * Returns null, not an empty list, when the post had no comments; getImages and
	 * getPraiseUserInfos behave the same way.
	 */
	public ArrayList<UserCommentInfo> getComments() {
		return userCommentInfos;
	}
	public ArrayList<String> getImages() {
		return images;
	}
	public ArrayList<PraiseUserInfo> getPraiseUserInfos() {
		return praiseUserInfos;
	}
	public Boolean isPraisedByMe() {
		// Null or "0" means not praised; any other value, including an empty string, counts as
		// praised.
		return baseInfo.userPraiseStart == null ? false : ("0".equals(baseInfo.userPraiseStart) ? false : true);
	}
}
