/*
 * Carries one nearby user's profile as strings and passes it between components as a Parcelable.
 * Thirteen fields are parceled in one fixed order, shared by writeToParcel, the Parcel constructor
 * and readFromParcel. ageTag, genderTag, info and gender are not parceled, so they come back null
 * after a round trip. Helper methods log the fields, join the two tags and choose a display name.
 */
package com.mivelin.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.mivelin.utils.LogUtils;

public class NearbyUserInfo implements Parcelable {
	
	public static int NEARBY_SHOW_ALL = 0;
	public static int NEARBY_SHOW_BOYONLY = 1;
	public static int NEARBY_SHOW_GIRLONLY = 2;
	
	public NearbyUserInfo(String uid, String longitude, 
			String latitude, String loginTime, String geohash, 
			String nickname, String verify6, String avatarBig, String userPraiseStart, String praiseCount, 
			String apart, String username, String apartDispose) {
		this.uid = uid;
		this.longitude = longitude;
		this.latitude = latitude;
		this.loginTime = loginTime;
		this.geohash = geohash;
		this.nickname = nickname;
		this.verify6 = verify6;
		this.avatarBig = avatarBig;
		this.userPraiseStart = userPraiseStart;
		this.praiseCount = praiseCount;
		this.apart = apart;
		this.username = username;
		this.apartDispose = apartDispose;
	}
	
	/**
	 * Copies only uid, avatar, username and nickname; location, praise and every other field stay
	 * null.
	 */
	public NearbyUserInfo(PraiseUserInfo pui) {
		this.uid = pui.uid;
		this.avatarBig = pui.avatar;
		this.username = pui.username;
		this.nickname = pui.nickName;
	}
	
	public String uid;

	public String longitude;
	public String latitude;
	public String loginTime;
	public String geohash;
	public String nickname;
	public String verify6;
	public String avatarBig;
	public String userPraiseStart;
	public String praiseCount;
	public String apart;
	public String username;
	public String apartDispose;
	
	public String ageTag;
	public String genderTag;
	public String info;
	public String gender;
	
	public static final Creator<NearbyUserInfo> CREATOR = new Creator<NearbyUserInfo>() {

		public NearbyUserInfo[] newArray(int size) {
			return new NearbyUserInfo[size];
		}

		public NearbyUserInfo createFromParcel(Parcel source) {
			return new NearbyUserInfo(source);
		}

	};
	
	/**
	 * Java evaluates arguments left to right, so the thirteen reads fill the main constructor's
	 * parameters in the order writeToParcel wrote them; reordering either side would put values
	 * into the wrong fields.
	 */
	public NearbyUserInfo(Parcel source) {
		this(
				source.readString(),
				source.readString(),
				source.readString(),
				source.readString(),
				source.readString(),
				source.readString(),
				source.readString(),
				source.readString(),
				source.readString(),
				source.readString(),
				source.readString(),
				source.readString(),
				source.readString());
	}
	
	/**
	 * Logs under MAIN_TAG; includes both tags but not info or gender.
	 */
	public void echoMyself() {
		LogUtils.info(LogUtils.MAIN_TAG, 
				"    username==>" 	+ username			+ "\n"
				+"    uid==>"  		+ uid				+ "\n"
				+"    longitude==>"	+ longitude			+ "\n"
				+"    latitude==>"  	+ latitude			+ "\n"
				+"    geohash==>"	+ geohash			+ "\n"
				+"    loginTime==>"	+ loginTime  		+ "\n"
				+"    verify6==>"	+ verify6 	  		+ "\n"
				+"    nickname==>" 	+ nickname 			+ "\n"
				+"    avatarBig==>" + avatarBig		+ "\n"  
				+"    userPraiseStart==>" + userPraiseStart		+ "\n"  
				+"    praiseCount==>" + praiseCount		+ "\n"  
				+"    genderTag==>" + genderTag		+ "\n"  
				+"    ageTag==>" + ageTag		+ "\n"  
				+"    apartDispose==>" + apartDispose  		+ "\n"
				+"    apart==>"	    + apart);
	}
	
	/**
	 * Uses the same order as writeToParcel and overwrites the thirteen parceled fields; the tags,
	 * info and gender keep their current values.
	 */
	public void readFromParcel(Parcel in) {
		uid =  in.readString();
		longitude = in.readString();
		latitude = in.readString();
		loginTime = in.readString();
		geohash = in.readString();
		nickname = in.readString();
		verify6 = in.readString();
		avatarBig = in.readString();
		userPraiseStart = in.readString();
		praiseCount = in.readString();
		apart = in.readString();
		username = in.readString();
		apartDispose = in.readString();
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * A null dest returns without writing anything.
	 */
	public void writeToParcel(Parcel dest, int flags) {
    	if (dest == null) {
    		return;
    	}
    	
		dest.writeString(uid);
		dest.writeString(longitude);
		dest.writeString(latitude);
		dest.writeString(loginTime);
		dest.writeString(geohash);
		dest.writeString(nickname);
		dest.writeString(verify6);
		dest.writeString(avatarBig);
		dest.writeString(userPraiseStart);
		dest.writeString(praiseCount);
		dest.writeString(apart);
		dest.writeString(username);
		dest.writeString(apartDispose);
	}
	
	/**
	 * Joins the two tags with no separator and skips any that is null; for example, ageTag "25"
	 * with a null genderTag gives "25", and two null tags give "".
	 */
	public String getPersonalTag() {
		String ret = "";
		if(ageTag != null)
			ret += ageTag;
		if(genderTag != null)
			ret += genderTag;
		
		return ret;
	}
	
	/**
	 * Uses the nickname unless it is null or empty, and otherwise falls back to username, which
	 * may itself be null.
	 */
	public String getShowname() {
		return !TextUtils.isEmpty(nickname) ? nickname : username;
	}
}
