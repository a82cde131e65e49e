package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for the Umeng share SDK's WeChat connector: WeChat is not reached, so a request sent
 * through its IWXAPI is accepted and goes nowhere, and its event handler ignores answers.
 */
public class UMWXHandler extends UMSsoHandler {

	private final IWXAPI wxApi = new IWXAPI() {
		@Override
		public boolean sendReq(BaseReq req) {
			return true;
		}
	};

	private final IWXAPIEventHandler eventHandler = new IWXAPIEventHandler() {
		@Override
		public void onResp(BaseResp resp) {
		}
	};

	public UMWXHandler(Context context, String appId, String appSecret) {
	}

	/**
	 * Ignored here; the SDK switches the connector to WeChat Moments.
	 */
	public void setToCircle(boolean toCircle) {
	}

	public IWXAPI getWXApi() {
		return wxApi;
	}

	public IWXAPIEventHandler getWXEventHandler() {
		return eventHandler;
	}
}
