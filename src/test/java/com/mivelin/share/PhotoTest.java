/*
 * Exercises the album photo screens under Robolectric against a backend started per test. An owner
 * uploads photos through UserAlbumRequest, and the album read back becomes UserAlbumParams. A
 * second logged-in user then opens PhotoPreviewActivity on that list, or ShareMeDetailActivity in
 * photo mode through openPhoto. The tests check praise count and icon per pager page, the hand-off
 * to comments, praise and comments on the detail, a report whose stored record names the photo,
 * the owner's delete, and the login hint for a logged-out user. Server results come back through
 * listeners built by TestSupport.recorder, or by reflection into the backend's store.
 */
package com.mivelin.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.netaccessparams.UploadAlbumParams;
import com.mivelin.photo.PhotoPreviewActivity;
import com.mivelin.prep.LoginRegisterHintActivity;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.serverapi.UserAlbumRequest;
import com.mivelin.user.ShareMeDetailActivity;
import com.mivelin.user.UserAlbumParams;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.PreferenceUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Album photos: the album viewer with praise and comments, a photo's detail, and deleting a photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

    // a server per test: a request still open when a test ends would hold back later ones to the same address
    private final BackendServer server = TestSupport.startBackend();

    /**
     * Settling comes before the stop, so anything still queued runs while the backend answers.
     */
    @After
    public void stopBackend() throws Exception {
        TestSupport.settle();
        server.stop();
    }

    @Test
    public void albumViewerPraisesAPhotoAndOpensItsComments() throws Exception {
        // The owner is only registered. The user logged in afterwards does the praising, so praise
        // comes from someone other than the owner.
        JSONObject owner = TestSupport.register("i9album", "secret9", "13900000981");
        // Two photos give the pager a second page whose praise count is independent of the first.
        ArrayList<UserAlbumParams> album = upload(owner, 2);
        TestSupport.registerAndLogin("i9viewer", "secret9", "13900000982");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class);
        intent.putExtra("user_album_list", album);
        intent.putExtra("preview_photo_index", 0);
        intent.putExtra("bg_color_id", R.color.bg_light);
        // allow_comment set to true is what the assertion below ties to the visible bottom button
        // bar.
        intent.putExtra("allow_comment", true);
        PhotoPreviewActivity viewer = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
        TextView praises = viewer.findViewById(R.id.photo_preview_praisenum);
        ImageButton heart = viewer.findViewById(R.id.photo_preview_praise);
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.photo_preview_btmfuncbtn).getVisibility());
        // The wait ends when page 0's ImageView has a drawable, taken as the sign that the photo
        // has loaded.
        TestSupport.waitUntil(() -> ((ImageView) ((ViewPager) viewer.findViewById(R.id.photo_preview_photopager))
                .getChildAt(0)).getDrawable() != null);

        heart.performClick();
        // The count changes only after the server replies, so the test waits for the text "1"
        // before checking the heart icon.
        TestSupport.waitUntil(() -> "1".equals(praises.getText().toString()));
        assertEquals(R.drawable.favorited, shadowOf(heart.getDrawable()).getCreatedFromResId());
        AppStart.show(viewer, "album-viewer");

        // the next photo has its own counts
        ((ViewPager) viewer.findViewById(R.id.photo_preview_photopager)).setCurrentItem(1);
        // Moving to page 1 must reset the count to "0" and the icon to add_favorite, since nobody
        // praised the second photo.
        TestSupport.waitUntil(() -> "0".equals(praises.getText().toString()));
        assertEquals(R.drawable.add_favorite, shadowOf(heart.getDrawable()).getCreatedFromResId());

        // The comment button opens the detail for the page currently shown, so pass_id is album
        // item 1's picid and photo_detail is true.
        viewer.findViewById(R.id.photo_preview_comment).performClick();
        Intent detail = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ShareMeDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(album.get(1).picid, detail.getStringExtra("pass_id"));
        assertTrue(detail.getBooleanExtra("photo_detail", false));
    }

    @Test
    public void photoDetailShowsThePhotoAndTakesPraiseAndComments() throws Exception {
        JSONObject owner = TestSupport.register("i9photo", "secret9", "13900000983");
        UserAlbumParams photo = upload(owner, 1).get(0);
        // This user praises and comments, so the owner's name in the header comes from the loaded
        // photo, not from the login.
        TestSupport.registerAndLogin("i9photofan", "secret9", "13900000984");

        ShareMeDetailActivity screen = openPhoto(photo);
        assertEquals("i9photo", text(screen, R.id.shareme_item_username));
        // The uploaded bitmaps are 160 pixels wide, so an intrinsic width of 160 means the real
        // photo has replaced any placeholder.
        TestSupport.waitUntil(() -> ((ImageView) screen.findViewById(R.id.shareme_item_photoview)).getDrawable().getIntrinsicWidth() == 160);
        screen.findViewById(R.id.shareme_func_add_favorite).performClick();
        TestSupport.waitUntil(() -> "1".equals(text(screen, R.id.shareme_favorite_num)));

        ((EditText) screen.findViewById(R.id.newcomment)).setText("构图不错");
        screen.findViewById(R.id.newcomment_send).performClick();
        ListView comments = screen.findViewById(R.id.shareme_detail_comment);
        TestSupport.waitUntil(() -> comments.getAdapter().getCount() == 1);
        assertEquals("1", text(screen, R.id.shareme_remark_num));
        // A single avatar in the praise row matches the one praise given above.
        assertEquals(1, ((android.widget.LinearLayout) screen.findViewById(R.id.shareme_detail_praiseuserlist)).getChildCount());
        AppStart.show(screen, "photo-detail");
    }

    @Test
    public void aReportFromThePhotoDetailNamesThePhoto() throws Exception {
        JSONObject owner = TestSupport.register("i9photoshot", "secret9", "13900000988");
        UserAlbumParams photo = upload(owner, 1).get(0);
        TestSupport.registerAndLogin("i9photocop", "secret9", "13900000989");
        ShareMeDetailActivity screen = openPhoto(photo);
        // The forward button opens a popup menu. Idling lets it show, and its first button opens
        // the report reasons.
        screen.findViewById(R.id.title_forward_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popupmenu_btn_one).performClick();
        // The reasons grid exists only once the report popup is shown, so reasons() is rechecked
        // until it returns a grid with entries.
        TestSupport.waitUntil(() -> reasons() != null && reasons().getCount() > 0);
        GridView reasons = reasons();
        // The item view comes from the adapter's getView, so the click does not depend on the grid
        // having laid out its children.
        reasons.performItemClick(reasons.getAdapter().getView(1, null, reasons), 1, 0);
        TestSupport.waitUntil(() -> screen.getString(R.string.finish_submit).equals(ShadowToast.getTextOfLatestToast()));

        // The report is read by reflection from the backend's api.store.reports list. Record 0 is
        // the only report this test's server has received.
        List<Map<String, String>> reports = ReflectionHelpers.getField(ReflectionHelpers.getField(
                ReflectionHelpers.getField(server, "api"), "store"), "reports");
        assertEquals(photo.picid, reports.get(0).get("type_id"));
        assertEquals("pic", reports.get(0).get("type"));
    }

    @Test
    public void ownerDeletesAPhotoFromItsDetail() throws Exception {
        UserInformation me = TestSupport.registerAndLogin("i9photoowner", "secret9", "13900000985");
        // The upload uses the logged-in user's own uid and name, which is why the delete button is
        // visible on the detail.
        UserAlbumParams photo = upload(new JSONObject().put("uid", me.getUid()).put("username", me.getUsername()), 1).get(0);
        ShareMeDetailActivity screen = openPhoto(photo);
        View delete = screen.findViewById(R.id.shareme_item_rightbtn);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        TestSupport.waitUntil(screen::isFinishing);
        assertTrue(screen.isFinishing());
        // After the delete, page 1 of the album is empty.
        assertEquals(0, album(me.getUid()).length());
    }

    @Test
    public void loggedOutPraiseInTheViewerOpensTheLoginHint() throws Exception {
        JSONObject owner = TestSupport.register("i9album2", "secret9", "13900000986");
        // The owner is registered before this user logs in and out, so no user is logged in when
        // the viewer opens.
        logOut("i9photoquit", "13900000987");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewActivity.class);
        // Only the album and allow_comment are passed, so the start index and background fall back
        // to the activity's defaults.
        intent.putExtra("user_album_list", upload(owner, 1));
        intent.putExtra("allow_comment", true);
        PhotoPreviewActivity viewer = Robolectric.buildActivity(PhotoPreviewActivity.class, intent).setup().get();
        viewer.findViewById(R.id.photo_preview_praise).performClick();
        // Idling lets the praise handler run, and it starts the login hint instead of sending a
        // praise.
        shadowOf(Looper.getMainLooper()).idle();
        Intent hint = shadowOf(viewer).getNextStartedActivity();
        assertEquals(LoginRegisterHintActivity.class.getName(), hint.getComponent().getClassName());
    }

    /**
     * Opens the detail in photo mode for one picid. A filled time field is taken as the sign that
     * the photo's data has arrived.
     */
    private static ShareMeDetailActivity openPhoto(UserAlbumParams photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareMeDetailActivity.class);
        intent.putExtra("pass_id", photo.picid);
        intent.putExtra("pass_uid", photo.uid);
        intent.putExtra("pass_username", photo.username);
        intent.putExtra("photo_detail", true);
        ShareMeDetailActivity screen = Robolectric.buildActivity(ShareMeDetailActivity.class, intent).setup().get();
        TestSupport.waitUntil(() -> !text(screen, R.id.shareme_item_time).isEmpty());
        return screen;
    }

    /** The reasons grid of the report popup shown last, or null. */
    private static GridView reasons() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.badreport_reasons);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Uploads photos to the user's album as the upload screen does; returns the album as the album screen passes it on. */
    private static ArrayList<UserAlbumParams> upload(JSONObject user, int count) throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            new Canvas(bitmap).drawColor(Color.HSVToColor(new float[] {200 + i * 60f, 0.5f, 0.9f}));
            File file = new File(dir, "album" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(file.getAbsolutePath());
        }
        List<Object[]> done = new ArrayList<>();
        UserAlbumRequest.uploadAlbum(RuntimeEnvironment.getApplication(),
                new UploadAlbumParams(user.getString("uid"), user.getString("username"), paths),
                TestSupport.recorder(ServerAccessListener.class, done));
        TestSupport.waitUntil(() -> !done.isEmpty());
        JSONArray rows = album(user.getString("uid"));
        ArrayList<UserAlbumParams> album = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject p = rows.getJSONObject(i);
            // Each item is built from picid, uid, username, dateline and filepath, the fields the
            // viewer and detail screens are given.
            album.add(new UserAlbumParams(p.getString("picid"), p.getString("uid"), p.getString("username"),
                    p.getString("dateline"), p.getString("filepath")));
        }
        return album;
    }

    /**
     * Loads page 1 of a user's album. Index 3 of the recorded callback arguments holds the rows,
     * and null becomes an empty array so that length() works.
     */
    private static JSONArray album(String uid) {
        List<Object[]> done = new ArrayList<>();
        UserAlbumRequest.loadUserAlbumList(RuntimeEnvironment.getApplication(), uid, 1,
                TestSupport.recorder(ServerAccessListener.class, done));
        TestSupport.waitUntil(() -> !done.isEmpty());
        JSONArray rows = (JSONArray) done.get(0)[3];
        return rows == null ? new JSONArray() : rows;
    }

    /** A user who logged in on this phone and logged out again. */
    private static void logOut(String name, String phone) throws Exception {
        TestSupport.registerAndLogin(name, "secret9", phone);
        UserInformation.logout(RuntimeEnvironment.getApplication());
        // The preference flag is cleared on its own line after logout, so both are in the
        // logged-out state.
        PreferenceUtils.setLoggedIn(false);
    }
}
