/*
 * Drives the launcher screen and the guide. launch waits for the launcher to finish and returns
 * the intent it started. Whether that is the guide or the main screen depends on what an earlier
 * launch in the same test left behind, since Robolectric gives each test a fresh application. The
 * guide tests put the pager on a page and then fake a left swipe of a set length.
 */
package com.mivelin.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.RadioGroup;
import backend.BackendServer;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.main.MainActivity;
import com.mivelin.prep.GuideActivity;
import com.mivelin.prep.WelcomeActivity;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start: the launcher shows the guide on a first run and the Nearby page on later runs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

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
    public void firstRunShowsTheGuideWhoseLastPageLeadsToTheMainScreen() throws Exception {
        Intent next = launch();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        // Index 3 is taken as the guide's last page; with false the jump happens at once, with no
        // scroll animation.
        pager.setCurrentItem(3, false);
        AppStart.show(guide, "start-guide-last-page");
        // A 150 px swipe here finishes the guide, while the third test shows 90 px on this page
        // does not. The trigger length therefore lies above 90 and at most 150.
        swipeLeft(pager, 150);

        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterRunGoesStraightToTheNearbyPage() throws Exception {
        // This first launch is discarded; it only makes the second one a later run.
        launch();
        Intent next = launch();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        AppStart.show(main, "start-later-run");
        assertEquals(MainActivity.MAIN_PAGE_NEARBY, ((ViewPager) main.findViewById(R.id.main_pager)).getCurrentItem());
        // The pager and the bottom radio group must both point at Nearby.
        assertEquals(R.id.main_main, ((RadioGroup) main.findViewById(R.id.main_page_indicator)).getCheckedRadioButtonId());
    }

    @Test
    public void guideStaysOnShortSwipesAndBeforeItsLastPage() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
        pager.setCurrentItem(2);
        // Even 200 px, longer than the swipe that ends the guide from page 3, must not leave it
        // from page 2.
        swipeLeft(pager, 200);
        pager.setCurrentItem(3);
        swipeLeft(pager, 90);

        assertFalse(guide.isFinishing());
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    /** Starts the launcher and returns the activity it hands on to, once its hand-off thread has run. */
    private static Intent launch() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The hand-off is not done when setup returns, so the test polls for isFinishing before
        // reading the started intent.
        TestSupport.waitUntil(() -> welcome.isFinishing());
        return shadowOf(welcome).getNextStartedActivity();
    }

    /** A finger put down at x=300, dragged left by the given distance and lifted. */
    private static void swipeLeft(ViewPager pager, int distance) {
        long t = SystemClock.uptimeMillis();
        // Three events only: down at x 300, one move straight to 300 minus distance 50 ms later,
        // and the lift there at 100 ms, with y fixed at 200. For example, a distance of 150 ends
        // at x 150.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300 - distance, 200, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 300 - distance, 200, 0));
    }
}
