/*
 * Receives WeChat share results, passes them to the parent's handler, shows a success or failure
 * toast and then closes.
 */
package com.mivelin.wxapi;

import com.mivelin.dialog.MessageHintToast;
import com.mivelin.utils.LogUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity 
{
    @Override
    public void onResp(BaseResp resp) 
    {
        // The inherited handler may be null, so the response is passed on only when it exists.
        if (mWxHandler != null)
        {
            mWxHandler.getWXEventHandler().onResp(resp);
        }
        
		switch (resp.errCode)
		{
			case BaseResp.ErrCode.ERR_OK:
				LogUtils.info(LogUtils.USER_TAG,"### 微信分享成功.");
				MessageHintToast.showHint(this, "微信分享成功");
				break;
			default:
				LogUtils.info(LogUtils.USER_TAG,"### 微信发送 -- 未知错误.");
				MessageHintToast.showHint(this, "微信分享失败");
				break;
		}
		// Any other error code counts as a failure.
		finish();
    }
}
