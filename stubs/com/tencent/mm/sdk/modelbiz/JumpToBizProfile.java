package com.tencent.mm.sdk.modelbiz;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the old WeChat SDK: opening an official account's profile in WeChat.
 */
public class JumpToBizProfile {

	public static class Req extends BaseReq {
		public String toUserName;
		public int profileType;
	}
}
