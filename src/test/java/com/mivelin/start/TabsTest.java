/*
 * Runs the main screen and the login hint with nobody logged in, since no test here registers an
 * account. Each tap is followed by startedBy, which idles the main looper and takes one started
 * intent. That way every check sees only what its own tap started. Whichever restricted tab or
 * button a guest tries, the pager is expected to stay on Nearby.
 */
package com.mivelin.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import backend.BackendServer;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.login.LoginActivity;
import com.mivelin.main.MainActivity;
import com.mivelin.prep.LoginRegisterHintActivity;
import com.mivelin.register.RegisterV1Activity;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The tabs of the main screen for a guest: Nearby and Lookup open, the rest ask for a login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TabsTest {

    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = TestSupport.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }

    @Test
    public void guestOpensLookupButContactsMineAndPlusOpenTheLoginHint() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);

        main.findViewById(R.id.main_look_around).performClick();
        // This check comes before any looper idle, so the switch to Lookup must already have
        // happened inside the click.
        assertEquals(MainActivity.MAIN_PAGE_LOOKUP, pager.getCurrentItem());
        assertNull(startedBy(main));

        // getNextStartedActivity removes the intent it returns, so each pass checks only the hint
        // its own click opened.
        for (int button : new int[] {R.id.main_contact, R.id.main_mine, R.id.main_new_sharemebtn}) {
            main.findViewById(button).performClick();
            assertEquals(LoginRegisterHintActivity.class.getName(), startedBy(main));
        }
        // After three refused taps, the pager has still not left Nearby.
        assertEquals(MainActivity.MAIN_PAGE_NEARBY, pager.getCurrentItem());
    }

    @Test
    public void loginHintOpensLoginAndRegister() throws Exception {
        LoginRegisterHintActivity hint = Robolectric.buildActivity(LoginRegisterHintActivity.class).setup().get();
        AppStart.show(hint, "start-login-hint");

        hint.findViewById(R.id.guide_select_login).performClick();
        assertEquals(LoginActivity.class.getName(), startedBy(hint));
        hint.findViewById(R.id.guide_select_register).performClick();
        assertEquals(RegisterV1Activity.class.getName(), startedBy(hint));
    }

    @Test
    public void guestSwipingOntoContactsGetsTheHintAndStaysOnNearby() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);

        // Moving the pager in code fires its page listener as a swipe would. startedBy runs first
        // below, so its idle lets any queued move back to Nearby finish before the page is read.
        pager.setCurrentItem(MainActivity.MAIN_PAGE_CONTACT);

        assertEquals(LoginRegisterHintActivity.class.getName(), startedBy(main));
        assertEquals(MainActivity.MAIN_PAGE_NEARBY, pager.getCurrentItem());
    }

    /** The class name of the next activity the given one started, after its handler has run; null if none. */
    private static String startedBy(android.app.Activity activity) {
        // Idling first lets a start that the tap posted to the main looper happen before the queue
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
