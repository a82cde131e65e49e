/*
 * Feeds WXEntryActivity.onResp a hand-built WeChat response and checks the toast and that the
 * screen finishes. ERR_OK gives the success toast, while a code other than ERR_OK gives the
 * failure toast. In both cases the screen closes.
 */
package com.mivelin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mivelin.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** WeChat's answer to a share, as it reaches the WeChat callback screen. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryTest {

    @Test
    public void aSharedAnswerShowsSuccessAndCloses() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(answer(BaseResp.ErrCode.ERR_OK));
        assertEquals("微信分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void anyOtherAnswerShowsFailureAndCloses() {
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // Any value other than ERR_OK serves here; the test expects the failure branch for it.
        entry.onResp(answer(-2));
        assertEquals("微信分享失败", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
    }

    private static BaseResp answer(int errCode) {
        // An empty anonymous subclass is enough to carry an error code.
        BaseResp resp = new BaseResp() {
        };
        // errCode is the only field the tests set.
        resp.errCode = errCode;
        return resp;
    }
}
