/*
 * Robolectric tests of NewDatingActivity against a local backend started once for the class. Each
 * test fills the form through its widgets. text sets an EditText, pickDate drives the popup date
 * picker, and pickPhotos answers the photo selection screen with JPEG files that photo writes to
 * the cache dir. A test then taps the title's forward button to post. The tests check the happy
 * path into the user's own trip list, the hint shown for each missing field in a fixed order, the
 * login hint when no one is logged in, and a failed post that leaves the form as it was.
 */
package com.mivelin.dating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import backend.BackendServer;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.photo.PhotoSelectionActivity;
import com.mivelin.prep.LoginRegisterHintActivity;
import com.mivelin.serverapi.ServerConstants;
import com.mivelin.user.DatingListActivity;
import com.mivelin.user.NewDatingActivity;
import com.mivelin.user.UserInformation;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** New trip (NewDatingActivity): the form, its hints, the post and where it leads. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewDatingTest {

    /**
     * Shared by all tests; it is started in startServer and stopped in stopServer.
     */
    private static BackendServer server;

    @BeforeClass
    public static void startServer() throws Throwable {
        server = TestSupport.startBackend();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }

    @Test
    public void postedTripOpensTheUsersOwnTripsWithIt() throws Exception {
        // A logged-in user is needed; without one the post button opens the login hint, as the
        // next test shows.
        UserInformation me = TestSupport.registerAndLogin("i10poster", "secret1", "13810100001");
        NewDatingActivity activity = Robolectric.buildActivity(NewDatingActivity.class).setup().get();
        text(activity, R.id.dating_place, "杭州-黄山");
        // Month 4 means April, because pickDate takes months from 1.
        pickDate(activity, 2031, 4, 1);
        text(activity, R.id.dating_duration, "3");
        text(activity, R.id.dating_plan, "一起去爬黄山");
        // One photo is chosen; the photo hint hides as soon as the grid holds a photo.
        pickPhotos(activity, photo("i10-trip.jpg", Color.rgb(40, 120, 200)));
        assertEquals(View.GONE, activity.findViewById(R.id.dating_photohint).getVisibility());
        AppStart.show(activity, "dating-new");

        // A successful post finishes the activity and starts DatingListActivity with dating_type 3
        // and the poster's uid, which is the user's own trip list.
        activity.findViewById(R.id.title_forward_btn).performClick();
        TestSupport.waitUntil(activity::isFinishing);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DatingListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("dating_type", 0));
        assertEquals(me.getUid(), next.getStringExtra("pass_uid"));

        // Builds the list from exactly the intent the form started, so its extras are the ones
        // under test.
        DatingListActivity list = Robolectric.buildActivity(DatingListActivity.class, next).setup().get();
        ListView rows = list.findViewById(R.id.datinglst);
        // The count includes the footer, so a count above 1 means at least one trip has arrived.
        TestSupport.waitUntil(() -> rows.getAdapter().getCount() > 1);
        AppStart.show(list, "dating-mine");
        assertEquals("i10poster的约伴", ((TextView) list.findViewById(R.id.title_text)).getText().toString());
        View row = rows.getChildAt(0);
        assertEquals("杭州-黄山", ((TextView) row.findViewById(R.id.dating_place)).getText().toString());
        // The form shows 2031-4-1, while the row formats the same day as "2031年4月1日".
        assertEquals("2031年4月1日", ((TextView) row.findViewById(R.id.dating_time)).getText().toString());
        assertEquals("3天", ((TextView) row.findViewById(R.id.dating_duration)).getText().toString());
        // The photo strip is visible because the trip was posted with a photo.
        assertEquals(View.VISIBLE, row.findViewById(R.id.dating_item_photos).getVisibility());
    }

    @Test
    public void eachMissingFieldGivesItsHintInTurn() throws Exception {
        // No user is logged in yet when the form opens.
        NewDatingActivity activity = Robolectric.buildActivity(NewDatingActivity.class).setup().get();
        View post = activity.findViewById(R.id.title_forward_btn);
        // The first tap without a login opens LoginRegisterHintActivity instead of checking the
        // form. getNextStartedActivity also removes that intent from the queue.
        post.performClick();
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginRegisterHintActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The login happens after the activity was built; from then on, taps check the form
        // instead of opening the login hint.
        TestSupport.registerAndLogin("i10hints", "secret1", "13810100002");
        // Each tap shows the hint for the first empty field in the order place, time, duration,
        // plan, photos. Filling one field moves the next tap on to the following hint.
        assertHint(activity, post, R.string.place_empty);
        text(activity, R.id.dating_place, "杭州-千岛湖");
        assertHint(activity, post, R.string.time_empty);
        pickDate(activity, 2031, 5, 2);
        assertHint(activity, post, R.string.duration_empty);
        text(activity, R.id.dating_duration, "2");
        assertHint(activity, post, R.string.plan_empty);
        text(activity, R.id.dating_plan, "看湖");
        assertHint(activity, post, R.string.select_photo_hint);
        // Nothing was started, since the login hint intent was already taken off the queue above.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedPostShowsWhyAndStays() throws Exception {
        TestSupport.registerAndLogin("i10offline", "secret1", "13810100003");
        NewDatingActivity activity = Robolectric.buildActivity(NewDatingActivity.class).setup().get();
        text(activity, R.id.dating_place, "杭州-西塘");
        pickDate(activity, 2031, 6, 3);
        text(activity, R.id.dating_duration, "1");
        text(activity, R.id.dating_plan, "古镇一日");
        pickPhotos(activity, photo("i10-offline.jpg", Color.rgb(200, 80, 40)));
        // Port 1 refuses the connection, so the post fails. The waiting also happens inside try,
        // so the address stays unreachable until the failure toast shows, and finally restores it.
        String address = ServerConstants.SERVER_ADDRESS;
        ServerConstants.SERVER_ADDRESS = "http://127.0.0.1:1/bootstrap.php";
        try {
            activity.findViewById(R.id.title_forward_btn).performClick();
            String failure = activity.getString(R.string.server_error);
            TestSupport.waitUntil(() -> failure.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        } finally {
            ServerConstants.SERVER_ADDRESS = address;
        }
        assertEquals(activity.getString(R.string.server_error), ShadowToast.getTextOfLatestToast());
        // After the failure the form stays open, starts nothing, and keeps what was typed.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("杭州-西塘", ((EditText) activity.findViewById(R.id.dating_place)).getText().toString());
    }

    private static void assertHint(Activity activity, View post, int hint) {
        // Without the reset, an earlier toast with the same text could pass the assertion. After
        // it, the latest toast can only come from this click.
        ShadowToast.reset();
        post.performClick();
        // The hint is checked right after the click with no wait, so it must be shown
        // synchronously.
        assertEquals(activity.getString(hint), ShadowToast.getTextOfLatestToast());
    }

    private static void text(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Taps the date, turns the picker to the day (month from 1) and taps "set". */
    private static void pickDate(Activity activity, int year, int month, int day) {
        activity.findViewById(R.id.dating_time).performClick();
        // The picker is a PopupWindow; the latest one the application shows is the one this tap
        // opened.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((DatePicker) picker.getContentView().findViewById(R.id.datesel_picker)).updateDate(year, month - 1, day);
        picker.getContentView().findViewById(R.id.funcbtn_bottom_left).performClick();
        // The field shows year-month-day with no zero padding, for example 2031-4-1.
        assertEquals(year + "-" + month + "-" + day, ((TextView) activity.findViewById(R.id.dating_time)).getText().toString());
    }

    /** Taps the add cell and answers the photo selection screen with the chosen files. */
    private static void pickPhotos(NewDatingActivity activity, String... paths) {
        GridView grid = activity.findViewById(R.id.dating_photos);
        // The grid's last cell is the add cell, so its position is count - 1; no view is passed
        // because the click only needs the position.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        // The add cell starts PhotoSelectionActivity for a result, allowing at most 3 photos.
        Intent selection = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PhotoSelectionActivity.class.getName(), selection.getComponent().getClassName());
        assertEquals(3, selection.getIntExtra("max_photos", 0));
        ArrayList<String> chosen = new ArrayList<>();
        for (String p : paths) chosen.add(p);
        // Also takes the same intent off the plain started queue, so later getNextStartedActivity
        // checks do not see the photo screen.
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(selection, Activity.RESULT_OK, new Intent().putStringArrayListExtra("photo_path", chosen));
        // The grid shows each chosen photo plus the add cell, for example 1 photo gives a count of
        // 2.
        TestSupport.waitUntil(() -> grid.getAdapter().getCount() == paths.length + 1);
    }

    /** A small JPEG on the device, as the camera or the gallery leaves one. */
    static String photo(String name, int color) throws Exception {
        // A 240×180 bitmap filled with one colour and saved as a JPEG at quality 90. The absolute
        // path is returned, as a picker's photo_path entry would be.
        Bitmap bitmap = Bitmap.createBitmap(240, 180, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }
}
