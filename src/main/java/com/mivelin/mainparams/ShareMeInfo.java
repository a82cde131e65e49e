/*
 * Holds one shared post parsed from a server JSON object: scalar fields go into an inner holder
 * class, and image URLs go into a separate list. The constructor does all the parsing, and the
 * getters then read the holder, most of them turning a missing value into an empty string so
 * callers need not null-check. Praise count and praise state can be overwritten later through the
 * setters, and echoMyself logs the whole record for debugging.
 */
package com.mivelin.mainparams;

import com.mivelin.netaccessparams.NetCommonParams;
import com.mivelin.utils.JSONUtils;
import com.mivelin.utils.LogUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

// 分享信息结构体
public class ShareMeInfo implements Serializable{
	/**
	 * Image URLs in img1..img9 order; stays null when the post has no usable image field.
	 */
	private ArrayList<String> photoList;
	// 要分享的信息
	public class ShareMeBaseInfo implements Serializable{
		public String id;				//分享ID
		public String geohash;
		public String latitude;			//用户定位
		public String longitude;		//用户定位
		public String praiseCount;		//被赞总数
		public String commentCount;		//评论总数
		public String addtime;
		public String uid;
		public String apart;
		public String userPraiseStart;
		public String gender;
		public String nickname;
		public String verify6;
		public String avatarBig;
		public String text;
		public String username;			// 用户名
		public String UserPraiseCount;	// 用户被赞总数
		public String location;
	};
	private ShareMeBaseInfo baseInfo;
	/**
	 * Key of the image object in the post JSON and also the prefix of its entries, giving img1,
	 * img2 and so on.
	 */
	public static final String photoStr = "img";
	
	// 构造函数
	public ShareMeInfo(JSONObject values){
		Gson gson = new Gson();
		// Gson fills only fields whose names match JSON keys exactly, so a field renamed here
		// silently stays null.
		baseInfo = gson.fromJson(values.toString(), ShareMeBaseInfo.class);

		String photoString = null;
		try {
			// getString throws when the key is absent; the exception is only printed and
			// photoString stays null, so a post without images still constructs.
			photoString = values.getString(photoStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if((photoString != null ) && (photoString.equals(NetCommonParams.NETPARAM_EMPTYARRAY) == false)){ // 如果存在图片字段，则解析之
			try {
				JSONObject photoJson = new JSONObject(photoString);
				HashMap<String, String> photoMap = new HashMap<String,String>();
				// Flattens the image object into key/value strings so the fixed names below can be
				// looked up directly.
				JSONUtils.jsonObjectTraverse(photoJson, photoMap);
				
				photoList = new ArrayList<String>();
				// 最多取 img1 ~ img9
				for(int i=0;i<9;i++){
					// Gaps are skipped: with only img1 and img3 present the list holds those two
					// URLs in that order, and keys past img9 are ignored.
					if(photoMap.containsKey(photoStr + (i+1)))
						photoList.add(photoMap.get(photoStr + (i+1)));
				}
			} catch (JSONException e) {
				// If the image string is not a JSON object, parsing fails before the list is
				// created, so photoList remains null while the other fields stay usable.
				e.printStackTrace();
			}
		}
	}
	
	public void echoMyself(){
		// Logs only when a username was parsed; otherwise nothing is printed.
		if(baseInfo.username != null){
			LogUtils.info(LogUtils.LOGIN_TAG, 
					"        id==>" +  baseInfo.id + "\n" +
					"    geohash==>" +  baseInfo.geohash + "\n" +
					"    latitude==>" +  baseInfo.latitude + "\n" +
					"    longitude==>" +  baseInfo.longitude + "\n" +
					"    praiseCount==>" +  baseInfo.praiseCount + "\n" +
					"    commentCount==>" +  baseInfo.commentCount + "\n" +
					"    addtime==>" +  baseInfo.addtime + "\n" +
					"    uid==>" +  baseInfo.uid + "\n" +
					"    apart==>" +  baseInfo.apart + "\n" +
					"    userPraiseStart==>" +  baseInfo.userPraiseStart + "\n" +
					"    gender==>" +  baseInfo.gender + "\n" +
					"    nickname==>" +  baseInfo.nickname + "\n" +
					"    verify6==>" +  baseInfo.verify6 + "\n" +
					"    geohash==>" +  baseInfo.geohash + "\n" +
					"    avartaBig==>" +  baseInfo.avatarBig + "\n" +
					"    text==>" +  baseInfo.text + "\n" +
					"    UserPraiseCount==>" +  baseInfo.UserPraiseCount);
			if(photoList != null)
				LogUtils.info(LogUtils.LOGIN_TAG, "    photos==>" + photoList.toString());
			else
				LogUtils.info(LogUtils.LOGIN_TAG, "    photos==>NULL");
		}
	}
	
	public String getAvatarUrl(){
		return ((baseInfo.avatarBig == null) ? "" : baseInfo.avatarBig);
	}
	
	public String getGender(){
		return baseInfo.gender;
	}
	
	public String getUsername() {	// 获取用户名
		return (baseInfo.username == null ? ("") : (baseInfo.username));
	}
	
	public String getNickname(){	
		return ((baseInfo.nickname == null) ? ("") : (baseInfo.nickname));
	}
	
	/**
	 * Prefers the nickname and falls back to the username when the nickname is empty, e.g. a
	 * missing nickname with username "u1" gives "u1".
	 */
	public String getShowName(){
		String showName = getNickname();
		if((showName == null) || ("".equals(getNickname())))
			showName = getUsername();
		return showName; 
	}
	
	public String getUID(){
		return ((baseInfo.uid == null) ? ("") : (baseInfo.uid));
	}
	
	public String getID(){
		return ((baseInfo.id == null) ? ("") : (baseInfo.id));
	}

	public String getShareMeMessage(){
		return ((baseInfo.text == null) ? ("") : (baseInfo.text));
	}
	
	public String getShareMeTime(){
		return ((baseInfo.addtime == null) ? ("") : (baseInfo.addtime));
	}
	
	public String getShareMeLocation(){
		return ((baseInfo.location == null) ? ("") : (baseInfo.location));
	}
	
	public String getShareMePraiseCount(){
		// Unlike the comment count, a missing praise count defaults to "0".
		return ((baseInfo.praiseCount == null) ? ("0") : (baseInfo.praiseCount));
	}
	
	public String getShareMeCommentCount(){
		return ((baseInfo.commentCount == null) ? ("") : (baseInfo.commentCount));
	}
	
	public ArrayList<String> getShareMePhotoList(){
		// May return null, so callers must check before iterating.
		return photoList;
	}
	
	public void setShareMePraiseCount(String praiseCount){
		baseInfo.praiseCount = praiseCount;
	}

	public Boolean isPraised(){
		// Any value other than null or "0" counts as praised, so "1" gives true.
		return (((baseInfo.userPraiseStart == null) || ("0".equals(baseInfo.userPraiseStart))) ? (false) : (true));
	}
	
	public void setPraised(String isPraised){
		// Stores the raw string; passing "0" makes isPraised return false.
		baseInfo.userPraiseStart = isPraised;
	}
}
