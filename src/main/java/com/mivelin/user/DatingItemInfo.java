/*
 * Turns one trip entry from a server JSON object into a read-only view. Gson fills the inner
 * BaseInfo from the whole object by field name. The constructor separately pulls the photo URLs
 * out of the nested "imgs" object into an ordered list. The getters then read those results, and
 * the constructor logs every field once through echoMySelf.
 */
package com.mivelin.user;

import android.text.TextUtils;

import com.mivelin.netaccessparams.NetCommonParams;
import com.mivelin.utils.JSONUtils;
import com.mivelin.utils.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DatingItemInfo
{
	/**
	 * Filled by Gson in the constructor; every getter except getImgs reads it.
	 */
	private BaseInfo baseInfo = null;
	/**
	 * Stays null when the entry has no "imgs" key, when it holds the empty-array marker, or when
	 * it holds something other than a JSON object; otherwise holds up to nine URLs.
	 */
	private ArrayList<String> imgs = null;
	private final static String IMGPREFIX = "imgs";
	
	public DatingItemInfo(JSONObject object) 
	{
		Gson gson = new Gson();
		baseInfo = gson.fromJson(object.toString(), BaseInfo.class);	
		
		String img = "";
		try
		{
			// A missing key throws here and is caught, leaving img as the empty string, so the
			// has() check below still decides.
			img = object.getString(IMGPREFIX);
		}catch(JSONException e)
		{
			e.printStackTrace();
		}
		if(object.has(IMGPREFIX) && !img.equals(NetCommonParams.NETPARAM_EMPTYARRAY))
		{
			try
			{
				JSONObject obj = object.getJSONObject(IMGPREFIX);
				HashMap<String, String> photoMap = new HashMap<String, String>();
				
				// Flattens the imgs object into photoMap as key/value strings, which are then read
				// only by the fixed keys img1 to img9.
				JSONUtils.jsonObjectTraverse(obj, photoMap);
				imgs = new ArrayList<String>();
				// Walks img1 to img9 in order and skips absent or empty keys, so {img1:a, img2:"",
				// img3:b} gives [a, b]; keys past img9 are never read.
				for(int i = 0; i < 9; i++)
				{
					if(photoMap.containsKey("img"+(i+1))
							&& !TextUtils.isEmpty(photoMap.get("img"+(i+1))))
					imgs.add(photoMap.get("img"+(i+1)));
				}
			}catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
		echoMySelf();
	}
	public void echoMySelf()
	{
		LogUtils.info(LogUtils.USER_TAG, "    uid==>" + baseInfo.uid 
				+ "\n    ageTag==>" + baseInfo.ageTag
				+ "\n    verify6==>" + baseInfo.verify6
				+ "\n    nickname==>" + baseInfo.nickname
				+ "\n    status==>" + baseInfo.status
				+ "\n    avatarBig==>" + baseInfo.avatarBig 
				+ "\n    way==>" + baseInfo.way
				+ "\n    commentCount==>" + baseInfo.commentCount
				+ "\n    genderTag==>" + baseInfo.genderTag 
				+ "\n    content==>" + baseInfo.content 
				+ "\n    startTime==>" + baseInfo.startTime 
				+ "\n    id==>" + baseInfo.id 
				+ "\n    username==>" + baseInfo.username 
				+ "\n    addtime==>" + baseInfo.addtime
				+ "\n    days==>" + baseInfo.days
				+ "\n    tripDays==>" + baseInfo.tripDays 
				+ "\n    gender==>" + baseInfo.gender 
				+ "\n    longitude==>" + baseInfo.longitude 
				+ "\n    latitude==>" + baseInfo.latitude 
				+ "\n    addPosition==>" + baseInfo.addPosition
				+ "\n    shareURL==>" + baseInfo.shareURL
				+ "\n    viewCount==>" + baseInfo.viewCount);
		if(imgs != null)
			LogUtils.info(LogUtils.USER_TAG, "    imgs==>" + imgs.toString());
		else
			LogUtils.info(LogUtils.USER_TAG, "    imgs==>" + "NULL");
	}
	
	public ArrayList<String> getImgs()
	{
		return imgs;
	}
	
	public String getUsername()
	{
		return baseInfo.username;
	}
	
	public String getMessage()
	{
		return baseInfo.content;
	}
	
	public String getAddTime()
	{
		return baseInfo.addtime;
	}
	
	public String getShowName()
	{
		// Prefers a non-empty nickname, then username, and returns "" rather than null when both
		// are missing.
		return !TextUtils.isEmpty(this.baseInfo.nickname)? baseInfo.nickname: 
					(baseInfo.username == null? "": baseInfo.username);
	}
	
	public String getShareURL()
	{
		return baseInfo.shareURL;
	}
	/*
	 * 发起者头像
	 */
	public String getAvatarUrl()
	{
		return baseInfo.avatarBig;
	}
	
	public String getGender()
	{
		return baseInfo.gender;
	}
	
	public String getPlace()
	{
		return baseInfo.way;
	}
	
	public String getDuration()
	{
		return baseInfo.tripDays;
	}
	
	public String getStartTime()
	{
		return baseInfo.startTime;
	}
	
	public String getPostAddress()
	{
		// Returns "" instead of null so callers can show it directly.
		return baseInfo.addPosition == null? "": baseInfo.addPosition;
	}
	
	public String getBrowseCount()
	{
		return baseInfo.viewCount;
	}
	
	public String getCommentCount()
	{
		return baseInfo.commentCount;
	}
	
	public String getID()
	{
		return baseInfo.id;
	}
	
	public String getUID()
	{
		return baseInfo.uid;
	}
	
	/**
	 * Field names must match the JSON keys, since Gson maps by name; a key absent from the entry
	 * leaves its field null.
	 */
	public class BaseInfo
	{
			public String uid;
			public String id;
			public String commentCount;
			public String genderTag;
			public String content;
			public String startTime;
			public String status;
			public String username;	//	用户登录名
			public String addtime;
			public String days; // 多少天以前发布的
			public String tripDays; // 约游天数
			public String gender;
			public String longitude, latitude; // 经纬度坐标
			public String way;
			public String verify6;
			public String nickname;
			public String ageTag;
			public String addPosition;  //所在地
			public String viewCount; //浏览数
			public String avatarBig; //头像地址
			public String shareURL; // 分享地址
	}
}
