/*
 * Drives the three-step register screen against a fresh backend for each test. Each test builds
 * RegisterV1Activity, types into the fields of the current ViewFlipper child and taps the shared
 * next button, then waits on the main looper with TestSupport.waitUntil for a toast, a step change
 * or the screen finishing. The SMS code is read back with SMSSDK.serverCodeFor, so toStepThree can
 * pass step two the way a user holding the message would. Tests that change process-wide statics
 * (the in-memory user, the chat login, the SMS request gaps) reset them, and @After settles all
 * pending work before the backend stops.
 */
package com.mivelin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ViewFlipper;
import backend.BackendServer;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;
import com.easemob.chat.EMChatManager;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.main.MainActivity;
import com.mivelin.register.RegisterProtocolActivity;
import com.mivelin.register.RegisterV1Activity;
import com.mivelin.sms.SMSActor;
import com.mivelin.sms.SMSActorV2;
import com.mivelin.user.UserInformation;
import com.mivelin.user.UserListActivity;
import com.mivelin.utils.LocationUtils;
import com.mivelin.utils.PreferenceUtils;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The three-step register screen: phone, SMS code, user name and password; and its protocol page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegisterTest {

    /**
     * JUnit builds a new instance for every test method, so this initializer gives each test its
     * own backend, and ServerConstants point at it before any screen is built.
     */
    private final BackendServer server = TestSupport.startBackend();

    @After
    public void stop() throws Exception {
        // Settling must come before stopping the server: a request still in flight would otherwise
        // fail, or its reply would reach the next test's screens.
        TestSupport.settle();
        server.stop();
    }

    @Test
    public void threeStepsRegisterTheUserAndTheMainScreenShowsRecommendedUsers() throws Exception {
        // Together with the chat logout below, this makes the main screen start as a guest, so the
        // register result is its first login.
        forgetStoredUser();
        EMChatManager.getInstance().logout();
        // The main screen keeps running under the register screen, as it does on a first run.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        RegisterV1Activity reg = Robolectric.buildActivity(RegisterV1Activity.class).setup().get();
        AppStart.show(reg, "register-1");
        // Leaves the flipper on child 2, the user name and password step.
        toStepThree(reg, "13700000711");
        AppStart.show(reg, "register-3");
        type(reg, R.id.register_username, "i7newbie");
        type(reg, R.id.register_password, "secret7");
        reg.findViewById(R.id.reg_btn_next).performClick();
        // The screen finishes only after the server's reply, so this wait covers the whole
        // register request.
        TestSupport.waitUntil(reg::isFinishing);

        assertEquals(reg.getString(R.string.register_done), ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceUtils.isLoggedIn());
        assertEquals("i7newbie", UserInformation.fetchMe(reg).getUsername());
        // getNextStartedActivity removes the intent from the queue; the same intent is handed to
        // the main screen below.
        Intent toMain = shadowOf(reg).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        assertTrue(toMain.getBooleanExtra("come_from_register", false));

        // the running main screen (singleTask) comes back before any location fix: server login, chat login,
        // then the recommended users
        LocationUtils.curLocation = null;
        // The main screen's controller replays the calls Android makes when a new intent reaches a
        // running activity: pause, then onNewIntent, then resume.
        main.pause().newIntent(toMain).resume();
        // Peek rather than get, so the wait leaves the intent in place for the next line to take.
        TestSupport.waitUntil(() -> shadowOf(main.get()).peekNextStartedActivity() != null);
        Intent users = shadowOf(main.get()).getNextStartedActivity();
        assertNotNull("no recommended users shown", users);
        assertEquals(UserListActivity.class.getName(), users.getComponent().getClassName());
        // The extra is read with default 0, so 1 also proves it was set.
        assertEquals(1, users.getIntExtra("users_type", 0));
        // The chat session is under the user's uid, the same id TestSupport.login uses for its
        // chat login.
        assertEquals(UserInformation.fetchMe(reg).getUid(), EMChatManager.getInstance().getCurrentUser());
    }

    @Test
    public void protocolLinkShowsTheServersProtocolAndAgreeReturns() throws Exception {
        RegisterV1Activity reg = Robolectric.buildActivity(RegisterV1Activity.class).setup().get();
        reg.findViewById(R.id.register_protocol).performClick();
        // The link starts the page for a result, so the intent comes from the for-result record,
        // and Robolectric is asked to build that page from it.
        Intent intent = shadowOf(reg).getNextStartedActivityForResult().intent;
        RegisterProtocolActivity protocol = Robolectric.buildActivity(RegisterProtocolActivity.class, intent).setup().get();
        WebView page = protocol.findViewById(R.id.protocol_content);
        // The page's content comes from the server, so a recorded loadData call marks the reply's
        // arrival.
        TestSupport.waitUntil(() -> shadowOf(page).getLastLoadData() != null);
        AppStart.show(protocol, "register-protocol");

        // The content loaded into the WebView must be the protocol text served by the backend.
        assertTrue(shadowOf(page).getLastLoadData().data.contains("用户注册协议"));
        protocol.findViewById(R.id.protocol_agree).performClick();
        assertTrue(protocol.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(protocol).getResultCode());
    }

    @Test
    public void aBoundPhoneGetsNoCode() throws Exception {
        // Registering through the helper first binds this phone on the same backend.
        TestSupport.register("i7bound", "secret7", "13700000712");
        RegisterV1Activity reg = Robolectric.buildActivity(RegisterV1Activity.class).setup().get();
        type(reg, R.id.register_telno, "13700000712");
        reg.findViewById(R.id.reg_btn_next).performClick();
        // The bound-phone check is a server round trip, so the toast appears only later.
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(reg.getString(R.string.register_mobile_alreadybinding), ShadowToast.getTextOfLatestToast());
        // The flipper stays on child 0, the phone step.
        assertEquals(0, ((ViewFlipper) reg.findViewById(R.id.reg_vf_viewflipper)).getDisplayedChild());
        // No code was sent for this phone, so serverCodeFor has none to return.
        assertEquals(null, SMSSDK.serverCodeFor("86", "13700000712"));
    }

    @Test
    public void aWrongCodeKeepsStepTwo() throws Exception {
        RegisterV1Activity reg = Robolectric.buildActivity(RegisterV1Activity.class).setup().get();
        ViewFlipper steps = reg.findViewById(R.id.reg_vf_viewflipper);
        type(reg, R.id.register_telno, "13700000713");
        reg.findViewById(R.id.reg_btn_next).performClick();
        TestSupport.waitUntil(() -> steps.getDisplayedChild() == 1);
        AppStart.show(reg, "register-2");
        String code = SMSSDK.serverCodeFor("86", "13700000713");
        // The typed code always differs from the one sent: if the server sent 1111, 2222 is typed,
        // otherwise 1111.
        type(reg, R.id.register_verify_code, "1111".equals(code) ? "2222" : "1111");
        reg.findViewById(R.id.reg_btn_next).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(reg.getString(R.string.smsvercode_fail), ShadowToast.getTextOfLatestToast());
        // After the refusal the flipper stays on child 1, the code step.
        assertEquals(1, steps.getDisplayedChild());
    }

    @Test
    public void onceTheCountdownEndsTheButtonAsksForANewCode() throws Exception {
        List<Integer> asked = new CopyOnWriteArrayList<>();
        EventHandler counter = new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                // Records only the result of each get-code event.
                if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) asked.add(result);
            }
        };
        int gap = SMSActor.maxRequestGap;
        // Both SMS actors get a gap of 2, so the countdown ends before waitUntil's ten-second
        // limit; the finally block puts back the value saved from SMSActor because these statics
        // outlive the test.
        SMSActor.maxRequestGap = 2;
        SMSActorV2.maxRequestGap = 2;
        try {
            RegisterV1Activity reg = Robolectric.buildActivity(RegisterV1Activity.class).setup().get();
            ViewFlipper steps = reg.findViewById(R.id.reg_vf_viewflipper);
            type(reg, R.id.register_telno, "13700000716");
            reg.findViewById(R.id.reg_btn_next).performClick();
            TestSupport.waitUntil(() -> steps.getDisplayedChild() == 1);
            Button again = reg.findViewById(R.id.register_get_verifycode);
            // Waiting first for the button to be disabled confirms the countdown started; waiting
            // only for enabled could pass before it began.
            TestSupport.waitUntil(() -> !again.isEnabled());
            TestSupport.waitUntil(again::isEnabled);
            // The handler is registered only now, so the code asked for in step one is not
            // counted.
            SMSSDK.registerEventHandler(counter);
            again.performClick();
            TestSupport.waitUntil(() -> !asked.isEmpty());
            // Exactly one event, and a completed one: the tap after the countdown made a single
            // successful request.
            assertEquals(List.of(SMSSDK.RESULT_COMPLETE), asked);
        } finally {
            SMSSDK.unregisterEventHandler(counter);
            SMSActor.maxRequestGap = gap;
            SMSActorV2.maxRequestGap = gap;
        }
    }

    @Test
    public void aSecondTapBeforeTheAnswerMovesOnOneStepOnly() throws Exception {
        RegisterV1Activity reg = Robolectric.buildActivity(RegisterV1Activity.class).setup().get();
        ViewFlipper steps = reg.findViewById(R.id.reg_vf_viewflipper);
        type(reg, R.id.register_telno, "13700000717");
        reg.findViewById(R.id.reg_btn_next).performClick();
        // The second tap arrives before the first request's answer; it must not advance the
        // flipper a second time.
        reg.findViewById(R.id.reg_btn_next).performClick();
        // settle rather than waitUntil on a condition: all replies, a late one included, must be
        // delivered before the step is checked.
        TestSupport.settle();
        assertEquals(1, steps.getDisplayedChild());

        type(reg, R.id.register_verify_code, SMSSDK.serverCodeFor("86", "13700000717"));
        reg.findViewById(R.id.reg_btn_next).performClick();
        reg.findViewById(R.id.reg_btn_next).performClick();
        TestSupport.settle();
        // Child 2 and not past it, although next was tapped twice.
        assertEquals(2, steps.getDisplayedChild());
    }

    @Test
    public void aTakenUserNameShowsTheServersMessage() throws Exception {
        TestSupport.register("i7taken", "secret7", "13700000714");
        RegisterV1Activity reg = Robolectric.buildActivity(RegisterV1Activity.class).setup().get();
        // Another phone, so steps one and two pass and only the user name collides.
        toStepThree(reg, "13700000715");
        type(reg, R.id.register_username, "i7taken");
        type(reg, R.id.register_password, "secret7");
        reg.findViewById(R.id.reg_btn_next).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        // The toast shows the server's own message text rather than a string resource.
        assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
        assertFalse(reg.isFinishing());
        // A refused registration stores no login.
        assertFalse(PreferenceUtils.isLoggedIn());
    }

    /** Steps one and two as the user does them: the phone, then the code the SMS brought. */
    private static void toStepThree(RegisterV1Activity reg, String phone) {
        ViewFlipper steps = reg.findViewById(R.id.reg_vf_viewflipper);
        type(reg, R.id.register_telno, phone);
        reg.findViewById(R.id.reg_btn_next).performClick();
        TestSupport.waitUntil(() -> steps.getDisplayedChild() == 1);
        // The code the backend sent for the phone typed in step one.
        type(reg, R.id.register_verify_code, SMSSDK.serverCodeFor("86", phone));
        reg.findViewById(R.id.reg_btn_next).performClick();
        TestSupport.waitUntil(() -> steps.getDisplayedChild() == 2);
        // Asserting here makes a timed-out wait fail inside this helper rather than at a later
        // check.
        assertEquals(2, steps.getDisplayedChild());
    }

    /** A new start has no user in memory: Robolectric clears the preferences between tests, not this static copy. */
    private static void forgetStoredUser() throws Exception {
        Field mySelf = UserInformation.class.getDeclaredField("mySelf");
        mySelf.setAccessible(true);
        // The field is static, so it is set with a null target.
        mySelf.set(null, null);
    }

    /**
     * setText without focus or key events; the screens read their fields only when a button is
     * clicked.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
