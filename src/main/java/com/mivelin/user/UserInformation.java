/*
 * Builds a user profile from a server JSON object and keeps the logged-in user as one process-wide
 * instance that can be saved to and restored from SharedPreferences. The constructor maps the flat
 * fields into UserBaseInfo with Gson and parses the nested tag, picture, dynamic and tag-list
 * values, leaving each one null when the server sends the empty-array marker. Constructing with
 * isMe true sets the static mySelf. storeMe serializes that instance with Java object
 * serialization, Base64-encodes it and writes it under LOGIN_DATA_TAG; fetchMe returns the cached
 * instance or rebuilds it from that string, and logout blanks the string and drops the cache. The
 * getters read baseInfo and the parsed collections, substituting defaults for some missing values.
 */
package com.mivelin.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.mivelin.app.MainApp;
import com.mivelin.netaccessparams.NetCommonParams;
import com.mivelin.utils.CityUtils;
import com.mivelin.utils.JSONUtils;
import com.mivelin.utils.LogUtils;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable so storeMe can write the whole object graph, including baseInfo, sharemeInfo, the
 * maps, the tag lists and the password field.
 */
public class UserInformation implements Serializable {
	/**
	 * Starts false and is overwritten at the end of the constructor with the caller's flag.
	 */
	private Boolean isMe=false;
	private UserBaseInfo baseInfo;
	private ShareMeInfo sharemeInfo;
	/**
	 * Null unless the dynamic value carries an img value other than the empty marker;
	 * getShareMePhoto returns it as is.
	 */
	private HashMap<String, String> sharemeInfoPhoto;
	/**
	 * Built from the tags key and read by both getHuzhuTags overloads.
	 */
	private HashMap<String, String> tagsArray;
	private HashMap<String, String> homePicArray;
	/**
	 * Built from the userTags key and returned by getTags.
	 */
	private HashMap<String, String> userTagsArray;
	private ArrayList<UserTagInfo> wanttoGoTags;
	private ArrayList<UserTagInfo> beenGoneTags;
	/**
	 * Set only by the isMe constructor or updatePassword. It is separate from baseInfo.password,
	 * which getEMPassword reads and updateEMPassword changes.
	 */
	private String password;
	/**
	 * The current user: set by the isMe constructor or by fetchMe, cleared by logout, and the
	 * object that storeMe writes.
	 */
	private static UserInformation mySelf;
	
	public static final int USERINFO_GENDER_MALE=1,USERINFO_GENDER_FAMALE=2;
	public static final String homePicStr = "homePic",
			tagsStr = "tags",
			userTagsStr = "userTags",
			sharemeInfoImgStr="img",
			dynamicStr="dynamic",
			wanttoGoStr="userTagWantToGo",
			beenGoneStr="userTagBeet";
	public static final String CHAT_HISTORY_USER="chat_history_users";
	public static final String LOGIN_DATA_TAG="login_data";
	
	/**
	 * Every key read below must be present, because JSONObject.getString throws JSONException for
	 * a missing key. A malformed nested value also throws, and since mySelf is assigned only at
	 * the end, a failed build never becomes the current user.
	 */
	public UserInformation(JSONObject objectResultUserinfo,String password,Boolean isMe) throws JSONException{
		Gson gson = new Gson();
		LogUtils.info(LogUtils.USER_TAG, objectResultUserinfo.toString());
		
		// Gson fills baseInfo from the whole top-level object by matching field names to keys, so
		// the nested keys parsed below are read a second time by hand.
		baseInfo=gson.fromJson(objectResultUserinfo.toString(), UserBaseInfo.class);
		
		String pUserTags=objectResultUserinfo.getString(userTagsStr);
		String jsonTitleData=objectResultUserinfo.getString(tagsStr);
		String jsonPhoto=objectResultUserinfo.getString(homePicStr);
		String tmpStr= objectResultUserinfo.getString(dynamicStr);
		// These locals shadow the static key constants of the same names, so the class-qualified
		// form is needed to name the keys.
		String beenGoneStr=objectResultUserinfo.getString(UserInformation.beenGoneStr);
		String wanttoGoStr=objectResultUserinfo.getString(UserInformation.wanttoGoStr);
		
		// The list stays null, not empty, when the value equals the empty-array marker. Otherwise
		// the key is read again as a JSONArray and each element becomes a UserTagInfo in server
		// order.
		if(beenGoneStr!=null && !beenGoneStr.equals(NetCommonParams.NETPARAM_EMPTYARRAY)){
			JSONArray jbeenGoneArray=objectResultUserinfo.getJSONArray(UserInformation.beenGoneStr);
			beenGoneTags=new ArrayList<UserInformation.UserTagInfo>();
			for(int i=0;i<jbeenGoneArray.length();i++){
				JSONObject element=jbeenGoneArray.getJSONObject(i);
				UserTagInfo tag=gson.fromJson(element.toString(), UserTagInfo.class);
				beenGoneTags.add(tag);
			}
		}
		
		if(wanttoGoStr!=null && !wanttoGoStr.equals(NetCommonParams.NETPARAM_EMPTYARRAY)){
			JSONArray jwanttoArray=objectResultUserinfo.getJSONArray(UserInformation.wanttoGoStr);
			wanttoGoTags=new ArrayList<UserInformation.UserTagInfo>();
			for(int i=0;i<jwanttoArray.length();i++){
				JSONObject element=jwanttoArray.getJSONObject(i);
				UserTagInfo tag=gson.fromJson(element.toString(), UserTagInfo.class);
				wanttoGoTags.add(tag);
			}
		}
		
		if(tmpStr!=null && !tmpStr.equals(NetCommonParams.NETPARAM_EMPTYARRAY)){
			// The dynamic string must be JSON object text; Gson fills ShareMeInfo from it, and its
			// img value is then handled like the other nested maps.
			JSONObject jDynamic = new JSONObject(tmpStr);
			sharemeInfo = gson.fromJson(jDynamic.toString(), ShareMeInfo.class);
			String tmpSharemeInfoImg=jDynamic.getString(UserInformation.sharemeInfoImgStr);
			
			if(tmpSharemeInfoImg!=null && !tmpSharemeInfoImg.equals(NetCommonParams.NETPARAM_EMPTYARRAY)){
				JSONObject jSharemobj=new JSONObject(tmpSharemeInfoImg);
				sharemeInfoPhoto  = new HashMap<String, String>();
				JSONUtils.jsonObjectTraverse(jSharemobj, sharemeInfoPhoto); 
			}
		}
		
		// userTags, tags and homePic each get a fresh map passed to JSONUtils.jsonObjectTraverse
		// together with the parsed object; the map is left null on the empty marker.
		if (pUserTags!=null && !pUserTags.equals(NetCommonParams.NETPARAM_EMPTYARRAY)) {
			JSONObject mJsonObj = new JSONObject(pUserTags);
			userTagsArray = new HashMap<String, String>();
			JSONUtils.jsonObjectTraverse(mJsonObj, userTagsArray);
		}
		
		if (jsonTitleData!=null && !jsonTitleData.equals(NetCommonParams.NETPARAM_EMPTYARRAY)){
			JSONObject mJsonObj = new JSONObject(jsonTitleData);
			tagsArray = new HashMap<String, String>();
			JSONUtils.jsonObjectTraverse(mJsonObj, tagsArray);
		}
		
		if (jsonPhoto!=null && !jsonPhoto.equals(NetCommonParams.NETPARAM_EMPTYARRAY)){
			JSONObject mJsonObj = new JSONObject(jsonPhoto);
			homePicArray  = new HashMap<String, String>();
			JSONUtils.jsonObjectTraverse(mJsonObj, homePicArray); 
		}
		
		// Only the current user's instance keeps the password and becomes mySelf, so a later isMe
		// construction replaces an earlier one.
		if(isMe){
			this.password=password;
			mySelf=this;
		}
		this.isMe=isMe;
	}
	
	public Boolean isMySelf(){
		return isMe;
	}
	
	/**
	 * Writes a debug dump only when username is set. The password is masked, and each null
	 * collection is logged as NULL.
	 */
	public void echoMyself(){
		if(baseInfo.username!=null){
			LogUtils.info(LogUtils.LOGIN_TAG, 
					"        "
					+ "username==>"+baseInfo.username
					+ "\n    password==>"+ "***"
					+ "\n    uid==>"+ baseInfo.uid
					+ "\n    friendNum==>"+ baseInfo.friendNum
					+ "\n    resideprovince==>"+ baseInfo.resideprovince
					+ "\n    birthprovince==>"+ baseInfo.birthprovince
					+ "\n    residecity==>"+ baseInfo.residecity
					+ "\n    birthcity==>"+ baseInfo.birthcity
					+ "\n    emailstatus==>"+ baseInfo.emailstatus
					+ "\n    info==>"+ baseInfo.info
					+ "\n    videophotostatus==>"+ baseInfo.videophotostatus
					+ "\n    gender==>"+ baseInfo.gender
					+ "\n    isMobileBinding==>"+ baseInfo.isMobileBinding
					+ "\n    avatarstatus==>"+ baseInfo.avatarstatus
					+ "\n    nickname==>"+ baseInfo.nickname
					+ "\n    avatar==>"+ baseInfo.avatar
					+ "\n    verify6==>"+ baseInfo.verify6
					+ "\n    geohash==>"+ baseInfo.geohash
					+ "\n    emotion==>"+ baseInfo.emotion
					+ "\n    hxRegStatus==>"+ baseInfo.hxRegStatus
					+ "\n    email==>"+ baseInfo.email
					+ "\n    deviceToken==>"+ baseInfo.deviceToken
					+ "\n    mobile==>"+ baseInfo.mobile
					+ "\n    isGender==>"+ baseInfo.isGender
					+ "\n    genderTag==>"+ baseInfo.genderTag
					+ "\n    ageTag==>"+ baseInfo.ageTag
					+ "\n    userPraiseStart==>"+ baseInfo.userPraiseStart
					+ "\n    emotionTag==>"+ baseInfo.emotionTag
					+ "\n    userPraiseCount==>"+ baseInfo.userPraiseCount);
			
			if(userTagsArray!=null){
				LogUtils.info(LogUtils.LOGIN_TAG,"    "+ "userTags==>"+ userTagsArray.toString());
			}else{
				LogUtils.info(LogUtils.LOGIN_TAG,"    "+ "userTags==>"+ "NULL");
			}
			
			if(tagsArray!=null){
				LogUtils.info(LogUtils.LOGIN_TAG,"    "+ "tags==>"+ tagsArray.toString());
			}else{
				LogUtils.info(LogUtils.LOGIN_TAG,"    "+ "tags==>"+ "NULL");
			}
			
			// echoShareMe dereferences sharemeInfo, so it is called only inside this null check.
			if(sharemeInfo!=null){
				LogUtils.info(LogUtils.LOGIN_TAG,"    "+ "dynamic==>");
				echoShareMe();
			}else{
				LogUtils.info(LogUtils.LOGIN_TAG,"    "+ "dynamic==>NULL");
			}
			
			if(homePicArray!=null){
				LogUtils.info(LogUtils.LOGIN_TAG,"    "+ "homePic==>"+ homePicArray.toString());
			}else{
				LogUtils.info(LogUtils.LOGIN_TAG,"    "+ "homePic==>NULL");
			}
			
			if(wanttoGoTags!=null){
				LogUtils.info(LogUtils.USER_TAG,"wanttoGoTags");
				for(UserTagInfo tag:wanttoGoTags){
					echoUserTag(tag);
				}
			}else{
				LogUtils.info(LogUtils.USER_TAG,"wanttoGoTags"+ "==>NULL");
			}
			
			if(beenGoneTags!=null){
				LogUtils.info(LogUtils.USER_TAG,"beenGoneTags");
				for(UserTagInfo tag:beenGoneTags){
					echoUserTag(tag);
				}
			}else{
				LogUtils.info(LogUtils.USER_TAG,"beenGoneTags"+ "==>NULL");
			}
		}
	}
	
	private void echoUserTag(UserTagInfo tag){
		LogUtils.info(LogUtils.USER_TAG,	"    "
				+"id==>"+tag.id+"\n"
				+"    name==>"+tag.name+"\n"
				+"    user_count==>"+tag.use_count);
	}
	
	private void echoShareMe(){
		LogUtils.info(LogUtils.LOGIN_TAG, 
				"            "+ "id==>"+ sharemeInfo.id
				+"\n        "+ "location==>"+ sharemeInfo.location
				+"\n        "+ "geohash==>"+ sharemeInfo.geohash
				+"\n        "+ "latitude==>"+ sharemeInfo.latitude
				+"\n        "+ "longitude==>"+ sharemeInfo.longitude
				+"\n        "+ "praiseCount==>"+ sharemeInfo.praiseCount
				+"\n        "+ "commentCount==>"+ sharemeInfo.commentCount
				+"\n        "+ "addtime==>"+ sharemeInfo.addtime
				+"\n        "+ "text==>"+ sharemeInfo.text
				+"\n        "+ "nickname==>"+ sharemeInfo.nickname
				+"\n        "+ "verify6==>"+ sharemeInfo.verify6
				+"\n        "+ "gender==>"+ sharemeInfo.gender
				+"\n        "+ "uid==>"+ sharemeInfo.uid
				+"\n        "+ "username==>"+ sharemeInfo.username
				+"\n        "+ "apart==>"+ sharemeInfo.apart
				+"\n        "+ "avatarBig==>"+ sharemeInfo.avatarBig
				+"\n        "+ "userPraiseStart==>"+ sharemeInfo.userPraiseStart);
			if (sharemeInfoPhoto!=null) {
				LogUtils.info(LogUtils.LOGIN_TAG,"        "+ "sharemeInfoPhoto==>"+ sharemeInfoPhoto.toString());
			}else{
				LogUtils.info(LogUtils.LOGIN_TAG,"        "+ "sharemeInfoPhoto==>"+ "NULL");
			}
	}
	
	/**
	 * Serializes the static mySelf rather than this, so calling it on another instance still saves
	 * the current user. Nothing is written when mySelf is null.
	 */
	public void storeMe(Context ctx){
		if(mySelf!=null){
			ByteArrayOutputStream arrayOutputStream=new ByteArrayOutputStream();
			ObjectOutputStream outputStream=null;
			try {
				outputStream=new ObjectOutputStream(arrayOutputStream);
				outputStream.writeObject(mySelf);
			} catch (IOException e) {
				e.printStackTrace();
			}
			SharedPreferences pref=MainApp.getInstance().getSharedPreferences(LOGIN_DATA_TAG, Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = pref.edit();
			// Base64 turns the serialized bytes into text that SharedPreferences can hold; commit
			// writes synchronously before the stream is closed.
			String loginStr=new String(Base64.encode(arrayOutputStream.toByteArray(),Base64.DEFAULT));
			ed.putString(LOGIN_DATA_TAG, loginStr);
			ed.commit();
			
			try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns the cached mySelf when present. Otherwise it reads the stored Base64 string: an
	 * empty string gives null, and a decode or ClassNotFoundException is only printed, leaving
	 * mySelf null so null is returned.
	 */
	public static UserInformation fetchMe(Context ctx){
		UserInformation userInformation;
		if(mySelf!=null){
			userInformation= mySelf;
		}else{
			SharedPreferences pref=MainApp.getInstance().getSharedPreferences(LOGIN_DATA_TAG, Context.MODE_PRIVATE);
			String prefLoginStr=pref.getString(LOGIN_DATA_TAG, "");
			if("".equals(prefLoginStr)){
				userInformation = null;
			}else{
				// Reverses the Base64.DEFAULT encoding applied by storeMe.
				byte[]logJsonBytes = Base64.decode(prefLoginStr.getBytes(),Base64.DEFAULT);
				ByteArrayInputStream byteArrayInputStream=new ByteArrayInputStream(logJsonBytes);
				ObjectInputStream objectInputStream;
				try {
					objectInputStream = new ObjectInputStream(byteArrayInputStream);
					// Caches the restored object, so later calls return it without decoding again.
					mySelf=(UserInformation)objectInputStream.readObject();
					objectInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
				userInformation = mySelf;
			}
		}
		return userInformation;
	}
	
	/**
	 * Acts only when a non-empty string is stored; with nothing stored, the in-memory mySelf is
	 * left as it is.
	 */
	public static void logout(Context ctx){
		SharedPreferences pref=MainApp.getInstance().getSharedPreferences(LOGIN_DATA_TAG, Context.MODE_PRIVATE);
		String prefLoginStr=pref.getString(LOGIN_DATA_TAG, "");
		if(!"".equals(prefLoginStr)){
			SharedPreferences.Editor ed = pref.edit();
			ed.putString(LOGIN_DATA_TAG, "");
			Boolean flg=false;
			// retry until the cleared login data is committed
			while(true){
				if(flg){
					break;
				}else{
					try {
						// The 300 ms pause comes before every commit attempt, including the first,
						// and blocks the calling thread while it waits.
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					flg=ed.commit();
				}
			}
			// Cleared only after the blank string is committed, so a following fetchMe returns
			// null.
			mySelf=null;
		}
	}
	
	public static final String USER_GUEST_ID="0";
	public String getUsername(){
		return baseInfo.username;
	}
	
	public String getNickname(){
		return baseInfo.nickname==null?"":baseInfo.nickname;
	}
	
	/**
	 * Uses the nickname when it has text, else the username; for example a null nickname becomes
	 * "" in getNickname, so the username is shown.
	 */
	public String getShowname(){
		return !TextUtils.isEmpty(getNickname())?getNickname():getUsername();
	}
	
	public String getPassword(){
		return password;
	}
	
	/**
	 * Returns the password field parsed from the server JSON, not the login password kept in the
	 * password field.
	 */
	public String getEMPassword(){
		return baseInfo.password;
	}
	
	public String getUid(){
		return baseInfo.uid;
	}
	
	public String getPhoneNo(){
		return baseInfo.mobile;
	}
	
	public String getEmail(){
		return baseInfo.email;
	}
	
	public String getAvartaNormal(){
		return baseInfo.avatar;
	}
	
	public String getDeviceToken(){
		return baseInfo.deviceToken;
	}
	
	public String getUserInfo(){
		return baseInfo.info==null?"":baseInfo.info;
	}
	
	public HashMap<String, String> getShareMePhoto(){
		return sharemeInfoPhoto;
	}

	public String getShareMeText(){
		// Text and location fall back to an empty string when no dynamic was parsed, while
		// getShareMeTime returns null in that case.
		return sharemeInfo==null?"":sharemeInfo.text;
	}
	
	public String getShareMeLocation() {
		return sharemeInfo==null?"":sharemeInfo.location;
	}
	
	public String getShareMeTime(){
		return sharemeInfo==null?null:sharemeInfo.addtime;
	}
	
	public String getVerifyStatus(){
		// A missing verify6 is reported as "0".
		return baseInfo.verify6==null?"0":baseInfo.verify6;
	}
	
	public HashMap<String, String> getPhotoList(){
		return homePicArray;
	}
	
	/**
	 * Returns userTagsArray, the map from the userTags key, not the tags map used by getHuzhuTags.
	 */
	public HashMap<String, String> getTags(){
		return userTagsArray;
	}
	
	public ArrayList<String>getHuzhuTags(){
		ArrayList<String>titles=new ArrayList<String>();
		// tagsArray is null when the server sent the empty marker, so an empty list is returned
		// then. The titles follow HashMap iteration order, not server order.
		if(tagsArray==null)
			return titles;
		for(Map.Entry<String, String>e:tagsArray.entrySet()){
			titles.add(e.getValue());
		}
		return titles;
	}
	
	/**
	 * Reverse lookup: for each requested title it adds every key of tagsArray whose value equals
	 * it, so a value shared by two keys adds both and an unmatched title adds none. Results follow
	 * the order of sTags.
	 */
	public ArrayList<String> getHuzhuTags(ArrayList<String>sTags){
		ArrayList<String>sIndexs=new ArrayList<String>();
		if(tagsArray==null)
			return sIndexs;
		for(String s:sTags){
			for(Map.Entry<String, String>e:tagsArray.entrySet()){
				if(s.equals(e.getValue()))
					sIndexs.add(e.getKey());
			}
		}
		return sIndexs;
	}
	
	public int getGender(){
		// An empty gender string maps to USERINFO_GENDER_FAMALE (2); otherwise the text is parsed,
		// so "1" gives USERINFO_GENDER_MALE.
		return baseInfo.gender.equals("")?USERINFO_GENDER_FAMALE:Integer.parseInt(baseInfo.gender);
	}
	
	public int getUserPraiseCount(){
		// Null or empty text gives 0; "12" gives 12. Non-numeric text throws NumberFormatException
		// from Integer.parseInt.
		return TextUtils.isEmpty(baseInfo.userPraiseCount)||baseInfo.userPraiseCount==null||"".equals(baseInfo.userPraiseCount)?0:Integer.parseInt(baseInfo.userPraiseCount);
	}
	
	public int getFriendNum(){
		// Integer.parseInt throws NumberFormatException when friendNum is null or not an integer.
		return Integer.parseInt(baseInfo.friendNum);
	}
	
	public Boolean isEMUser(){
		// Returns the Boolean object as Gson left it, which is null when the key was absent.
		return baseInfo.hxRegStatus;
	}
	
	/**
	 * The province is prepended only when CityUtils.isSubareaAvailable accepts the city; with
	 * province "P" and city "C" the result is "PC" or "C". Both null gives "".
	 */
	public String getResideCity() {
		String city="";
		if(baseInfo.resideprovince!=null){
			if (CityUtils.isSubareaAvailable(baseInfo.residecity)) {
				city += baseInfo.resideprovince;
			} 
		}
		if(baseInfo.residecity!=null)
			city += baseInfo.residecity;
		
		return city;
	}
	
	/**
	 * Same rule as getResideCity, applied to the birth province and city.
	 */
	public String getHomeTown() {
		String city = "";
		if (baseInfo.birthprovince!=null) {
			if (CityUtils.isSubareaAvailable(baseInfo.birthcity)) {
				city += baseInfo.birthprovince;
			} 
		}
		if (baseInfo.birthcity!=null) 
			city += baseInfo.birthcity;
		
		return city;
	}
	
	public void updatePassword(String pw){
		this.password=pw;
	}
	
	public void updateEMPassword(String pw){
		this.baseInfo.password=pw;
	}
	
	public Boolean isPraisedByMe(){
		// Null or "0" means not praised; any other value, such as "1", means praised.
		return baseInfo.userPraiseStart==null?false:"0".equals(baseInfo.userPraiseStart)?false:true;
	}
	
	public String getGenderTag(){
		// Falls back to a fixed default label when the server sent no genderTag.
		return baseInfo.genderTag==null?"普通青年":baseInfo.genderTag;
	}
	
	public String getAgeTag(){
		return baseInfo.ageTag;
	}
	
	public ArrayList<UserTagInfo> getBeenGoneTag(){
		return beenGoneTags;
	}
	
	public ArrayList<UserTagInfo> getWanttoGoTags(){
		return wanttoGoTags;
	}
	
	public String getLoveTag(){
		return baseInfo.emotionTag==null?"":baseInfo.emotionTag;
	}
	
	/**
	 * Stores the caller's count and flips userPraiseStart: "0" becomes "1" and any other value
	 * becomes "0", which also flips isPraisedByMe.
	 */
	public void setUserPraiseStatus(String praiseCount){
		baseInfo.userPraiseCount=praiseCount;
		if(baseInfo.userPraiseStart.equals("0")){
			baseInfo.userPraiseStart="1";
		}else{
			baseInfo.userPraiseStart="0";
		}
	}
	
	/**
	 * A non-static inner class, so each instance also holds a reference to its UserInformation,
	 * which is written along with it during serialization. Field names double as the JSON keys
	 * Gson matches.
	 */
	public class UserBaseInfo implements Serializable{
		public String username;
		public String uid;
		public String friendNum;
		public String userPraiseCount;
		public String resideprovince;
		public String birthprovince;
		public String residecity;
		public String birthcity;
		public String emailstatus;
		public String info;
		public String videophotostatus;
		public String gender;
		public String isMobileBinding;
		public String avatarstatus;
		public String nickname;
		public String avatar;
		public String verify6;
		public String geohash;
		public String emotion;
		public String userPraiseStart;
		public String emotionTag;
		public Boolean hxRegStatus;
		public String email;
		public String deviceToken;
		public String mobile;
		public String isGender;
		public String genderTag;
		public String ageTag;
		public String picCount;
		public String dynamicCount;
		public String password;
	}
	
	/**
	 * Filled by Gson from the dynamic object; the int and Double fields need numeric values under
	 * their keys.
	 */
	public class ShareMeInfo implements Serializable{
		public int id;
		public String location;
		public String geohash;
		public Double latitude;
		public Double longitude;
		public int praiseCount;
		public int commentCount;
		public String addtime;
		public String text;
		public String nickname;
		public int verify6;
		public int gender;
		public int uid;
		public String username;
		public String apart;
		public String avatarBig;
		public int userPraiseStart;
	}
	
	/**
	 * Static nested, so it holds no enclosing reference; one instance is made per element of the
	 * userTagWantToGo and userTagBeet arrays.
	 */
	public static class UserTagInfo implements Serializable{
		public String id;
		public String name;
		public String use_count;
	}
}
