/*
 * Tests the settings screen and the screens it opens, each test starting with a user that
 * TestSupport.registerAndLogin registered, stored and logged in on a fresh backend. A test builds
 * one screen, types and clicks, then checks the toast, whether the screen finishes, and the
 * preferences or stored user. These screens show their confirmations, switches and progress in
 * popups that live outside the activity's own view tree, so popupView searches the window
 * manager's views, newest first, for the control. @After settles pending requests before the
 * backend stops.
 */
package com.mivelin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import backend.BackendServer;
import com.easemob.chat.EMChatManager;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.login.LoginActivity;
import com.mivelin.main.MainActivity;
import com.mivelin.mainpages.MineMainPageView;
import com.mivelin.setting.FeedbackActivity;
import com.mivelin.setting.MineSettingsActivity;
import com.mivelin.setting.NewPwdSettingActivity;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.PreferenceUtils;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The settings screen from the Mine page and what it opens: logout, new-message settings, password change, feedback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /**
     * A new instance per test method gives each test its own backend.
     */
    private final BackendServer server = TestSupport.startBackend();

    @After
    public void stop() throws Exception {
        TestSupport.settle();
        server.stop();
    }

    @Test
    public void logoutFromTheMinePageEndsTheSessionAndTheChatAndClosesTheApp() throws Exception {
        TestSupport.registerAndLogin("i7leaver", "secret7", "13700000736");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Selects the Mine tab; the settle below lets the page load its user before its title
        // button is used.
        main.findViewById(R.id.main_mine).performClick();
        // the Mine page has its user loaded, as the user sees it before going to the settings
        TestSupport.settle();
        ViewGroup pager = main.findViewById(R.id.main_pager);
        // The pager's children are searched by type rather than taken at a fixed index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof MineMainPageView) {
                pager.getChildAt(i).findViewById(R.id.title_forward_btn).performClick();
            }
        }
        // The settings screen is built from the intent the Mine page's title button started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        MineSettingsActivity settings = Robolectric.buildActivity(MineSettingsActivity.class, intent).setup().get();
        settings.findViewById(R.id.setting_logout).performClick();
        // The logout prompt carries the confirm-exit label on its yesno_no button, so that is the
        // one clicked.
        Button confirm = (Button) popupView(settings, R.id.yesno_no);
        assertEquals(settings.getString(R.string.confirm_exit), confirm.getText().toString());
        confirm.performClick();
        // Runs the work that logout posts to the main looper before the results are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(UserInformation.fetchMe(settings));
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertTrue(settings.isFinishing());
        // Logout closes the main screen as well as the settings screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void newMessageSwitchesAreKept() throws Exception {
        TestSupport.registerAndLogin("i7quiet", "secret7", "13700000731");
        MineSettingsActivity settings = Robolectric.buildActivity(MineSettingsActivity.class).setup().get();
        AppStart.show(settings, "settings");
        settings.findViewById(R.id.setting_newmsghint).performClick();
        // One tap on each switch turns it off, which the preference checks below confirm.
        popupView(settings, R.id.setting_sound).performClick();
        popupView(settings, R.id.setting_vibrate).performClick();
        popupView(settings, R.id.title_back_btn).performClick();

        assertFalse(PreferenceUtils.getSoundHintStatus());
        assertFalse(PreferenceUtils.getVibrateHintStatus());
        settings.findViewById(R.id.setting_newmsghint).performClick();
        // The switch's tag carries its state; reopening the popup reads it back as false from the
        // kept setting.
        assertEquals(false, popupView(settings, R.id.setting_sound).getTag());
        popupView(settings, R.id.setting_newmsghint).performClick();
        // Closing the popup must carry the master switch's new state to the settings row, whose
        // tag is checked below.
        popupView(settings, R.id.title_back_btn).performClick();
        // Lets the dismissal's posted work run before the row's tag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, settings.findViewById(R.id.setting_newmsghint).getTag());
    }

    @Test
    public void changedPasswordLogsIn() throws Exception {
        TestSupport.registerAndLogin("i7change", "old7", "13700000732");
        NewPwdSettingActivity pwd = Robolectric.buildActivity(NewPwdSettingActivity.class).setup().get();
        AppStart.show(pwd, "newpwd");
        type(pwd, R.id.newpwd_oldpassword, "old7");
        type(pwd, R.id.newpwd_newpassword, "new7");
        type(pwd, R.id.newpwd_confirmpassword, "new7");
        pwd.findViewById(R.id.newpwd_submit).performClick();
        TestSupport.waitUntil(pwd::isFinishing);

        assertEquals(pwd.getString(R.string.success_updatepwd), ShadowToast.getTextOfLatestToast());
        // Clearing the flag makes the isLoggedIn check below depend on this login alone.
        PreferenceUtils.setLoggedIn(false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_username, "i7change");
        type(login, R.id.login_password, "new7");
        // A successful login with the new password shows the server kept the change.
        login.findViewById(R.id.login_login).performClick();
        TestSupport.waitUntil(login::isFinishing);
        assertTrue(PreferenceUtils.isLoggedIn());
    }

    @Test
    public void mismatchedNewPasswordsAreNotSent() throws Exception {
        TestSupport.registerAndLogin("i7typo", "old7", "13700000733");
        NewPwdSettingActivity pwd = Robolectric.buildActivity(NewPwdSettingActivity.class).setup().get();
        type(pwd, R.id.newpwd_oldpassword, "old7");
        type(pwd, R.id.newpwd_newpassword, "new7");
        type(pwd, R.id.newpwd_confirmpassword, "new8");
        // No wait here: the mismatch is caught before any request, and its toast is already shown.
        pwd.findViewById(R.id.newpwd_submit).performClick();

        assertEquals(pwd.getString(R.string.register_mismatch_password), ShadowToast.getTextOfLatestToast());
        assertFalse(pwd.isFinishing());
    }

    @Test
    public void refusedChangeKeepsTheStoredPassword() throws Exception {
        TestSupport.registerAndLogin("i7wrongold", "old7", "13700000737");
        NewPwdSettingActivity pwd = Robolectric.buildActivity(NewPwdSettingActivity.class).setup().get();
        type(pwd, R.id.newpwd_oldpassword, "bad7");
        type(pwd, R.id.newpwd_newpassword, "new7");
        type(pwd, R.id.newpwd_confirmpassword, "new7");
        pwd.findViewById(R.id.newpwd_submit).performClick();
        // The progress popup is looked up right after the click, while the request runs; its
        // hiding marks the reply.
        View progress = popupView(pwd, R.id.progress_message);
        TestSupport.waitUntil(() -> !progress.isShown());

        assertFalse(pwd.isFinishing());
        // A refused change must leave the stored password untouched.
        assertEquals("old7", UserInformation.fetchMe(pwd).getPassword());
    }

    @Test
    public void feedbackIsSent() throws Exception {
        TestSupport.registerAndLogin("i7critic", "secret7", "13700000734");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        AppStart.show(feedback, "feedback");
        type(feedback, R.id.feedback_content, "地图上的城市再多一些");
        feedback.findViewById(R.id.feedback_submit).performClick();
        TestSupport.waitUntil(feedback::isFinishing);

        // The success toast carries the server's message text.
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFeedbackIsNotSent() throws Exception {
        TestSupport.registerAndLogin("i7silent", "secret7", "13700000735");
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The empty check runs before any request, so the toast is there at once.
        feedback.findViewById(R.id.feedback_submit).performClick();

        assertEquals(feedback.getString(R.string.empty_feedback), ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isFinishing());
    }

    /** A view of the popup shown last over the activity (PopupWindow has no shadow that keeps it). */
    private static View popupView(Activity activity, int id) {
        // The views are kept in the order they were added, so walking backwards finds the latest
        // popup first.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i).findViewById(id);
            // Skips the activity's own window and views that are hidden, so a control of a
            // dismissed or covered popup is not returned.
            if (windows.get(i) != activity.getWindow().getDecorView() && v != null && v.isShown()) {
                return v;
            }
        }
        // The resource entry name identifies the control that no popup showed.
        throw new AssertionError("no popup shows " + activity.getResources().getResourceEntryName(id));
    }

    /**
     * setText without focus or key events; each screen reads its fields when submit is clicked.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
