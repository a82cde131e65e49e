/*
 * Robolectric tests that start MainActivity with the network reported off and drive the popup it
 * shows once its five-second wait passes. Each test sets the network state through TestSupport,
 * builds and sets up the activity, then advances the main looper clock to bring up the popup. It
 * then clicks the popup's buttons and checks the settings request, whether the activity is
 * finishing, or the pager's adapter. One backend server serves the whole class, and a static field
 * in NetworkStatusCheck is reset around every test.
 */
package com.mivelin.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.PopupWindow;
import android.widget.TextView;
import backend.BackendServer;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.main.MainActivity;
import com.mivelin.net.NetworkStatusCheck;
import java.lang.reflect.Field;
import java.time.Duration;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A start without network: the main screen waits, then offers the network settings or closes. */
@RunWith(RobolectricTestRunner.class)
public class OfflineStartTest {

    /**
     * Shared by every test in the class; started once before the first and stopped once after the
     * last.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        server = TestSupport.startBackend();
    }

    @AfterClass
    public static void stopBackend() {
        server.stop();
    }

    /**
     * Runs both before and after each test, so no test sees a manager cached by a previous
     * application; TestSupport.settle is called before the field is touched.
     */
    @Before
    @After
    public void forgetCachedConnectivityManager() throws Exception {
        TestSupport.settle();
        // NetworkStatusCheck keeps the first ConnectivityManager it gets; each test has its own application.
        Field cached = NetworkStatusCheck.class.getDeclaredField("mConnectManager");
        cached.setAccessible(true);
        // The receiver is null because the field is static; if the field is renamed,
        // getDeclaredField throws NoSuchFieldException and every test fails here.
        cached.set(null, null);
    }

    @Test
    public void offlineStartOffersTheSettingsThenClosesTheApp() {
        TestSupport.network(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        PopupWindow dialog = networkDialog();
        assertEquals(text(R.string.network_offline), ((TextView) dialog.getContentView().findViewById(R.id.yesno_message)).getText().toString());
        assertEquals(text(R.string.goto_set), ((TextView) dialog.getContentView().findViewById(R.id.yesno_yes)).getText().toString());
        assertEquals(text(R.string.cancel), ((TextView) dialog.getContentView().findViewById(R.id.yesno_no)).getText().toString());
        // Idling the main looper after the click runs any posted work, so the settings request is
        // recorded before it is read.
        dialog.getContentView().findViewById(R.id.yesno_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("android.settings.SETTINGS", settings.intent.getAction());
        // Request code 9 goes back to the activity with receiveResult below, which is how the
        // activity tells this result apart.
        assertEquals(9, settings.requestCode);

        // back from the settings, still offline: the dialog again, and "cancel" closes the app
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // The canceled result leaves the network off, so networkDialog waits another 5 s for the
        // popup to show again.
        networkDialog().getContentView().findViewById(R.id.yesno_no).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void networkBackFromTheSettingsBuildsTheMainScreen() {
        TestSupport.network(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        networkDialog().getContentView().findViewById(R.id.yesno_yes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        ViewPager pager = (ViewPager) main.findViewById(R.id.main_pager);
        // No adapter yet shows that the main screen is not built while offline.
        assertEquals(null, pager.getAdapter());

        // The network must be on before the result arrives, since the activity checks it again on
        // return.
        TestSupport.network(true);
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // The built main screen has four pages.
        assertEquals(4, pager.getAdapter().getCount());
        assertFalse(main.isFinishing());
    }

    @Test
    public void wifiOnlyDeviceWithoutWifiStartsOfflineLikeAnyOther() {
        TestSupport.network(false);
        // a Wi-Fi-only device has no mobile network info at all
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        // Even with no mobile network entry, the start must reach the same offline popup and must
        // not finish the activity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        PopupWindow dialog = networkDialog();
        assertEquals(text(R.string.network_offline), ((TextView) dialog.getContentView().findViewById(R.id.yesno_message)).getText().toString());
        assertFalse(main.isFinishing());
    }

    /** Lets the 5 s wait of the main screen pass and returns the popup it then shows. */
    private static PopupWindow networkDialog() {
        // The main looper is paused under Robolectric, so idleFor moves its clock ahead 5 s and
        // runs every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The latest popup of the application is taken; the assertion fails the test if it is not
        // showing.
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
