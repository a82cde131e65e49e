/*
 * Plain holder for a user's uid, avatar, username and nickname; echoMySelf logs all four fields.
 */
package com.mivelin.user;

import com.mivelin.utils.LogUtils;

public class PraiseUserInfo {
	public String uid;
	public String avatar;
	public String username;
	public String nickName;

	public void echoMySelf() {
		LogUtils.info(LogUtils.USER_TAG, "    uid==>" + uid +  
				 "\n    avatar==>" + avatar + 
				 "\n    username==>" + username +
				 "\n    nickname==>" + nickName);

	}
}
