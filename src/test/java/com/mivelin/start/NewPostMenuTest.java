/*
 * Runs the main screen for a logged-in user against one backend that the whole class shares.
 * Because that server lives across tests, each test registers its own username and phone. The
 * settle step runs after each test while the server stays up. The plus test goes through pick once
 * per menu button; the tab test reads the pager page after each tap.
 */
package com.mivelin.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import backend.BackendServer;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.main.MainActivity;
import com.mivelin.user.NewDatingActivity;
import com.mivelin.user.NewShareMeActivity;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main screen for a logged-in user: the "+" type menu and the tabs that need a login. */
@RunWith(RobolectricTestRunner.class)
public class NewPostMenuTest {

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
    public void plusOpensTheTypeMenuWhoseButtonsOpenNewShareAndNewTrip() throws Exception {
        TestSupport.registerAndLogin("start6plus", "pass6plus", "13906000001");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals(NewShareMeActivity.class.getName(), pick(main, R.id.type1));
        assertEquals(NewDatingActivity.class.getName(), pick(main, R.id.type2));
    }

    @Test
    public void loggedInUserOpensContactsAndMine() throws Exception {
        TestSupport.registerAndLogin("start6tabs", "pass6tabs", "13906000002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);

        main.findViewById(R.id.main_contact).performClick();
        // Idling runs whatever the tap left queued on the main looper before the page is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.MAIN_PAGE_CONTACT, pager.getCurrentItem());
        main.findViewById(R.id.main_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.MAIN_PAGE_MINE, pager.getCurrentItem());
        // null means these logged-in taps started no activity at all, where a guest would get the
        // login hint.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Taps "+", then the given button of the type menu; returns the class name of the activity started. */
    private static String pick(MainActivity main, int button) {
        main.findViewById(R.id.main_new_sharemebtn).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The menu must be open after the plus tap and closed after the choice; only then is the
        // started intent read.
        assertTrue(menu.isShowing());
        menu.findViewById(button).performClick();
        assertFalse(menu.isShowing());
        Intent next = shadowOf(main).getNextStartedActivity();
        // null when nothing was started, so the caller's assertEquals fails with a message instead
        // of a NullPointerException.
        return next == null ? null : next.getComponent().getClassName();
    }
}
