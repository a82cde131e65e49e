/*
 * Drives MainActivity's start-up login against a fresh backend for each test. Each test creates
 * the account through TestSupport and ends the chat session so the start looks new. It then builds
 * the main screen and polls with waitUntil until the chat user, the login flag or a toast shows
 * the outcome. One test follows the chain to a profile tab that shows the name. The other changes
 * the password behind the app's back so that the stored credentials fail.
 */
package com.mivelin.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import backend.BackendServer;
import com.easemob.chat.EMChatManager;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.main.MainActivity;
import com.mivelin.netaccessparams.FindbackPwdParams;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.serverapi.UserAuthentication;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.PreferenceUtils;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main screen logs the stored user in at start: on the server, then in the chat, then the after-login steps. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    /**
     * JUnit builds one instance per test method, so every test gets its own server; stop shuts it
     * down again.
     */
    private final BackendServer server = TestSupport.startBackend();

    @After
    public void stop() throws Exception {
        // Settle is called while the server is still running, and only then is the server stopped.
        TestSupport.settle();
        server.stop();
    }

    @Test
    public void theStoredUserIsLoggedInAtStart() throws Exception {
        UserInformation me = TestSupport.registerAndLogin("i7auto", "secret7", "13700000741");
        EMChatManager.getInstance().logout(); // a new start: no chat session yet
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Login runs asynchronously, so the test waits until the chat manager reports the stored
        // uid as its current user.
        TestSupport.waitUntil(() -> me.getUid().equals(EMChatManager.getInstance().getCurrentUser()));

        assertEquals(me.getUid(), EMChatManager.getInstance().getCurrentUser());
        assertTrue(PreferenceUtils.isLoggedIn());
        // Opening the profile tab must show the account's name somewhere in the pager, which the
        // recursive search below looks for.
        main.findViewById(R.id.main_mine).performClick();
        TestSupport.waitUntil(() -> shows(main.findViewById(R.id.main_pager), "i7auto"));
        assertTrue(shows(main.findViewById(R.id.main_pager), "i7auto"));
    }

    @Test
    public void aPasswordChangedElsewhereEndsTheChainLoggedOut() throws Exception {
        TestSupport.registerAndLogin("i7stale", "secret7", "13700000742");
        List<Integer> reset = new ArrayList<>();
        ServerAccessManager manager = new ServerAccessManager();
        // The listener keeps only the status; a non-empty list is the signal that the reset call
        // has answered.
        manager.setOnFindPWDBackDoneListener((status, msg, result) -> reset.add(status));
        // Resetting the password through the find-back call with the bound phone leaves the app's
        // stored password out of date.
        UserAuthentication.findBackPassword(RuntimeEnvironment.getApplication(),
                new FindbackPwdParams("13700000742", "other7"), manager);
        TestSupport.waitUntil(() -> !reset.isEmpty());
        EMChatManager.getInstance().logout();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Any toast ends the wait; the assertions then require it to be the login-failure hint.
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(main.getString(R.string.login_fail_hint), ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceUtils.isLoggedIn());
        // The failed chain leaves no chat user, as well as a cleared login flag.
        assertNull(EMChatManager.getInstance().getCurrentUser());
    }

    /**
     * Depth-first search for a TextView with exactly this text that isShown, so a hidden ancestor
     * excludes it; contentEquals compares the CharSequence without building a String.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return true;
        }
        // Non-matching leaves fall through to false; the loop returns on the first child subtree
        // that matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }
}
