/*
 * Covers LoginActivity against a fresh backend: the field checks made before any server call, the
 * server's rejection, and a successful login. A successful login stores the user and restarts the
 * app. Before logging in, the test clears the static in-memory user and the chat session so that
 * the app looks freshly started. It then follows the restart into a running MainActivity and
 * checks the chat login and the profile tab. Asynchronous outcomes are awaited with
 * TestSupport.waitUntil; checks that need no server are read at once.
 */
package com.mivelin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import backend.BackendServer;
import com.easemob.chat.EMChatManager;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.login.LoginActivity;
import com.mivelin.main.MainActivity;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.PreferenceUtils;
import java.lang.reflect.Field;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The login screen: its checks, the server's answer, and the restart into the main screen logged in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

    /**
     * One server per test instance, stopped after each test.
     */
    private final BackendServer server = TestSupport.startBackend();

    @After
    public void stop() throws Exception {
        // Settle comes first, while the server is still up.
        TestSupport.settle();
        server.stop();
    }

    @Test
    public void rightPasswordStoresTheUserAndRestartsIntoTheMainScreenLoggedIn() throws Exception {
        // register returns the server's JSON answer; its uid is what the stored user and the chat
        // login are compared with.
        String uid = TestSupport.register("i7walker", "secret7", "13700000701").getString("uid");
        forgetStoredUser();
        EMChatManager.getInstance().logout();
        // The main screen is built before the login screen so that it is already running when the
        // login restarts the app.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppStart.show(login, "login");

        type(login, R.id.login_username, "i7walker");
        type(login, R.id.login_password, "secret7");
        login.findViewById(R.id.login_login).performClick();
        // The login screen finishes only after the server answers and the user is stored.
        TestSupport.waitUntil(login::isFinishing);

        assertTrue(login.isFinishing());
        assertTrue(PreferenceUtils.isLoggedIn());
        // fetchMe reads back the stored user, whose uid must be the one the server gave at
        // registration.
        assertEquals(uid, UserInformation.fetchMe(login).getUid());
        // The restart uses the package's launch intent: the same component as the launcher entry,
        // with FLAG_ACTIVITY_CLEAR_TOP set.
        Intent restart = shadowOf(login).getNextStartedActivity();
        assertEquals(login.getPackageManager().getLaunchIntentForPackage(login.getPackageName()).getComponent(),
                restart.getComponent());
        // The flag is tested with a bit mask because other flags may be set as well.
        assertNotEquals(0, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // the launcher brings the running main screen (singleTask) back with the new user
        main.pause().newIntent(new Intent(login, MainActivity.class)).resume();
        // The chat login after the new intent is asynchronous; the test waits for the uid to
        // become the chat's current user.
        TestSupport.waitUntil(() -> uid.equals(EMChatManager.getInstance().getCurrentUser()));
        assertEquals(uid, EMChatManager.getInstance().getCurrentUser());
        main.get().findViewById(R.id.main_mine).performClick();
        // The profile tab must show the logged-in name once the main screen has reloaded.
        TestSupport.waitUntil(() -> shows(main.get().findViewById(R.id.main_pager), "i7walker"));
        assertTrue(shows(main.get().findViewById(R.id.main_pager), "i7walker"));
    }

    @Test
    public void emptyFieldsAskForNameThenPassword() {
        // The checks run in the click itself, so each toast is read without waiting.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_login).performClick();
        // An empty name is reported before the password is looked at.
        assertEquals(login.getString(R.string.login_username_empty), ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_username, "i7someone");
        login.findViewById(R.id.login_login).performClick();
        // With a name present, the empty password is the next complaint, and the screen stays
        // open.
        assertEquals(login.getString(R.string.login_password_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysLoggedOut() throws Exception {
        TestSupport.register("i7wrong", "secret7", "13700000702");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_username, "i7wrong");
        type(login, R.id.login_password, "guess");
        login.findViewById(R.id.login_login).performClick();
        // The rejection arrives asynchronously; the toast carries the server's own message,
        // compared literally below.
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A failed login must not set the login flag.
        assertFalse(PreferenceUtils.isLoggedIn());
    }

    /** A new start has no user in memory: Robolectric clears the preferences between tests, not this static copy. */
    private static void forgetStoredUser() throws Exception {
        // The field is private and static, so reflection is used and the target object passed to
        // set is null.
        Field mySelf = UserInformation.class.getDeclaredField("mySelf");
        mySelf.setAccessible(true);
        mySelf.set(null, null);
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Depth-first search for a shown TextView with exactly this text, stopping at the first match.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
