package com.umeng.socialize.weixin.view;

import android.app.Activity;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

/**
 * Stand-in for the Umeng share SDK's WeChat callback screen: WeChat never calls back here, so
 * mWxHandler stays null and onResp is reached only when called directly (as a test may).
 */
public class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

	protected UMWXHandler mWxHandler;

	@Override
	public void onResp(BaseResp resp) {
	}
}
