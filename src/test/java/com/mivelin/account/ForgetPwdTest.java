/*
 * Walks ForgetPwdV2Activity's three-step recovery against a fresh backend: the bound phone, then
 * the SMS code, then the new password. Progress is read from the ViewFlipper's displayed child (0,
 * 1, then 2). The test waits for each step because the server answers asynchronously. A successful
 * reset is then proved by logging in with the new password. A second test checks that a phone with
 * no account is refused on the first step.
 */
package com.mivelin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ViewFlipper;
import backend.BackendServer;
import cn.smssdk.SMSSDK;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.login.LoginActivity;
import com.mivelin.setting.ForgetPwdV2Activity;
import com.mivelin.utils.PreferenceUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The forgotten-password screen: a bound phone, its SMS code, a new password that then logs in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ForgetPwdTest {

    /**
     * One server per test instance, stopped after the test.
     */
    private final BackendServer server = TestSupport.startBackend();

    @After
    public void stop() throws Exception {
        // Settle runs before the server is stopped.
        TestSupport.settle();
        server.stop();
    }

    @Test
    public void aNewPasswordSetThroughTheSmsCodeLogsIn() throws Exception {
        TestSupport.register("i7forgot", "lost7", "13700000721");
        ForgetPwdV2Activity forget = Robolectric.buildActivity(ForgetPwdV2Activity.class).setup().get();
        ViewFlipper steps = forget.findViewById(R.id.forgetpwd_vf_viewflipper);
        AppStart.show(forget, "forgetpwd-1");
        type(forget, R.id.register_telno, "13700000721");
        forget.findViewById(R.id.forgetpwd_btn_next).performClick();
        // The flipper moves to child 1 only after the server accepts the phone.
        TestSupport.waitUntil(() -> steps.getDisplayedChild() == 1);
        // The code comes from the SMS SDK for country code 86 and this phone, so it is the code
        // the screen checks against.
        type(forget, R.id.register_verify_code, SMSSDK.serverCodeFor("86", "13700000721"));
        forget.findViewById(R.id.forgetpwd_btn_next).performClick();
        TestSupport.waitUntil(() -> steps.getDisplayedChild() == 2);
        AppStart.show(forget, "forgetpwd-3");
        type(forget, R.id.register_password, "found7");
        forget.findViewById(R.id.forgetpwd_btn_next).performClick();
        // The screen finishes itself once the new password is stored; only then is the toast
        // checked.
        TestSupport.waitUntil(forget::isFinishing);

        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        // Logging in with the phone as the user name and the new password confirms the change
        // reached the server.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_username, "13700000721");
        type(login, R.id.login_password, "found7");
        login.findViewById(R.id.login_login).performClick();
        TestSupport.waitUntil(login::isFinishing);
        assertTrue(login.isFinishing());
        assertTrue(PreferenceUtils.isLoggedIn());
    }

    @Test
    public void anUnboundPhoneGetsNoCode() {
        ForgetPwdV2Activity forget = Robolectric.buildActivity(ForgetPwdV2Activity.class).setup().get();
        type(forget, R.id.register_telno, "13700000722");
        forget.findViewById(R.id.forgetpwd_btn_next).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(forget.getString(R.string.forgetpwd_mobile_isnotbinding), ShadowToast.getTextOfLatestToast());
        // Refusal keeps the flipper on its first child.
        assertEquals(0, ((ViewFlipper) forget.findViewById(R.id.forgetpwd_vf_viewflipper)).getDisplayedChild());
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
