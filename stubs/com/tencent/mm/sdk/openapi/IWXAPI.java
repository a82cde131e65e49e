package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the old WeChat SDK: the app's link to WeChat.
 */
public interface IWXAPI {

	boolean sendReq(BaseReq req);
}
