/*
 * Holds one notification as public string fields filled elsewhere. Its helpers log the fields and
 * read or set the praise and read states from childtype and status.
 */
package com.mivelin.user;

import com.mivelin.utils.LogUtils;

public class NotificationInfo{
	public String id;
	public String uid;
	public String addtime;
	public String childtype;
	public String pid;
	public String dynamicID;
	public String findID;
	public String text;
	public String nickname;
	public String username;
	public String avatarBig;
	public String gender;
	public String type;
	public String Dtext;
	public String img;
	public String parterID;			// 对方id
	public String isGender;			// 对方性别
	public String status;
	public String picID;
	
	/**
	 * Logs every field on its own line under LogUtils.USER_TAG.
	 */
	public void echoMySelf() {
		LogUtils.info(LogUtils.USER_TAG, "    id==>" + id + 
										 "\n    nickname==>" + nickname + 
										 "\n    username==>" + username + 
										 "\n    avatarBig==>" + avatarBig + 
										 "\n    gender==>" + gender + 
										 "\n    isGender==>" + isGender +
										 "\n    type==>" + type + 
										 "\n    uid==>" + uid + 
										 "\n    addtime==>" + addtime + 
										 "\n    childtype==>" + childtype + 
										 "\n    pid==>" + pid + 
										 "\n    picID==>" + picID + 
										 "\n    img==>" + img + 
										 "\n    dynamicID==>" + dynamicID +
										 "\n    findID==>" + findID + 
										 "\n    text==>" + text + 
										 "\n    status==>" + status + 
										 "\n    parterID==>" + parterID +
										 "\n    Dtext==>" + Dtext);
	}
	
	/**
	 * childtype must be non-null; only the exact value "praise" counts.
	 */
	public Boolean isPraise() {
		return childtype.equals("praise");
	}
	
	/**
	 * Read means status is exactly "2"; status must be non-null here.
	 */
	public Boolean isRead() {
		return status.equals("2");
	}
	
	/**
	 * Writes "2" for true and "0" for false, so isRead then returns the same value. A null
	 * argument throws when it is unboxed.
	 */
	public void setRead(Boolean isRead) {
		if(isRead == true) {
			status = "2";
		}
		else {
			status = "0";
		}
	}

}
