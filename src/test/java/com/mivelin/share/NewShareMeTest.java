/*
 * Drives the new-post flow under Robolectric against a backend started per test. A logged-in user
 * writes text, opens the picker from the compose grid, ticks and previews device photos and posts;
 * the share list is then built and its first row checked. Device photos are real JPEG files
 * exposed through MediaImages, a provider registered under the MediaStore authority, so the
 * picker's image query finds them. Each activity is built by hand from the intent its caller
 * started, and results are handed back with receiveResult in the reverse order. Other tests cover
 * the picker's selection limit, the empty-post hint, and a post attempted with no location source.
 */
package com.mivelin.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.main.MainActivity;
import com.mivelin.net.NetworkStatusCheck;
import com.mivelin.photo.PhotoPreviewActivity;
import com.mivelin.photo.PhotoSelectionActivity;
import com.mivelin.user.NewShareMeActivity;
import com.mivelin.user.ShareMeInfo;
import com.mivelin.user.ShareMeListActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** New share post: text, photos from the device chosen in the picker, posted; the nearby posts show it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewShareMeTest {

    // a server per test: a request still open when a test ends would hold back later ones to the same address
    private final BackendServer server = TestSupport.startBackend();

    /**
     * Settling runs before the server stops, so work the test left queued still meets a live
     * backend.
     */
    @After
    public void stopBackend() throws Exception {
        TestSupport.settle();
        server.stop();
    }

    @Test
    public void postWithDevicePhotosAppearsAmongTheNearbyPosts() throws Exception {
        TestSupport.registerAndLogin("i9poster", "secret9", "13900000901");
        // The photos and the provider must exist before the picker is built, because the picker
        // lists them when it loads.
        devicePhotos(3);
        NewShareMeActivity compose = Robolectric.buildActivity(NewShareMeActivity.class).setup().get();
        ((EditText) compose.findViewById(R.id.shareme_text)).setText("西湖边的早晨");

        // the add cell opens the picker; two photos ticked, the third previewed and taken with "finish"
        GridView grid = compose.findViewById(R.id.shareme_photos);
        // With no photo chosen yet, position 0 of the compose grid is the add cell. Clicking it
        // starts the picker, and the shadow hands back that intent so the picker can be built from
        // it.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent pick = shadowOf(compose).getNextStartedActivity();
        PhotoSelectionActivity picker = Robolectric.buildActivity(PhotoSelectionActivity.class, pick).setup().get();
        GridView list = picker.findViewById(R.id.photo_list);
        // Four cells means one leading cell plus the three device photos. The limit test counts
        // the same way, with 1 + 10, so positions 1 to 3 are the photos.
        TestSupport.waitUntil(() -> list.getChildCount() == 4);
        AppStart.show(picker, "photo-selection");
        ((CheckBox) list.getChildAt(1).findViewById(R.id.photo_selected)).performClick();
        ((CheckBox) list.getChildAt(2).findViewById(R.id.photo_selected)).performClick();
        // This clicks the cell itself rather than its checkbox, which opens the preview on the
        // third photo. The viewer's forward button then takes that photo as a choice.
        list.performItemClick(list.getChildAt(3), 3, 0);
        Intent preview = shadowOf(picker).getNextStartedActivity();
        PhotoPreviewActivity viewer = Robolectric.buildActivity(PhotoPreviewActivity.class, preview).setup().get();
        AppStart.show(viewer, "photo-preview-select");
        viewer.findViewById(R.id.title_forward_btn).performClick();
        // Results unwind innermost first: the viewer's result reaches the picker, then the
        // picker's result reaches compose. Reversing the order would hand compose a result that
        // lacks the previewed photo.
        shadowOf(picker).receiveResult(preview, shadowOf(viewer).getResultCode(), shadowOf(viewer).getResultIntent());
        shadowOf(compose).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Idling runs whatever compose posted while handling the result, so the grid adapter
        // already holds the chosen photos.
        shadowOf(Looper.getMainLooper()).idle();
        // The count is the three chosen photos plus the add cell.
        assertEquals(3 + 1, grid.getAdapter().getCount());
        ((CheckBox) compose.findViewById(R.id.new_shareme_showlocation)).performClick();
        // The show-location box is ticked before posting, which is why the post's location is
        // later checked for a place name.
        AppStart.show(compose, "new-shareme");

        // Success shows only as compose starting MainActivity, so the test waits for that started
        // intent.
        compose.findViewById(R.id.title_forward_btn).performClick();
        // peek leaves the intent queued, so the next line can still take it with
        // getNextStartedActivity.
        TestSupport.waitUntil(() -> shadowOf(compose).peekNextStartedActivity() != null);
        Intent back = shadowOf(compose).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(0, back.getIntExtra("target_page", -1));
        assertTrue(compose.isFinishing());

        // the nearby posts, as the Nearby page and the share list load them
        ShareMeListActivity shares = Robolectric.buildActivity(ShareMeListActivity.class).setup().get();
        ListView nearby = shares.findViewById(R.id.sharemelst);
        // The list adapter is wrapped for header views, so only the wrapped adapter counts and
        // returns real posts.
        Adapter rows = ((HeaderViewListAdapter) nearby.getAdapter()).getWrappedAdapter();
        TestSupport.waitUntil(() -> rows.getCount() > 0);
        // Each test runs its own backend, and row 0 is taken to be the post made above.
        ShareMeInfo post = (ShareMeInfo) rows.getItem(0);
        assertEquals("西湖边的早晨", post.getShareMeMessage());
        assertEquals(3, post.getShareMePhotoList().size());
        // The location string is the failure message, so a failure shows the location actually
        // stored.
        assertTrue(post.getShareMeLocation(), post.getShareMeLocation().contains("杭州"));
    }

    @Test
    public void pickerStopsTakingPhotosAtTheLimit() throws Exception {
        TestSupport.registerAndLogin("i9picker", "secret9", "13900000903");
        // One photo more than the limit gives the picker a photo to refuse. The wait for 1 + 10
        // cells below assumes this count is ten.
        devicePhotos(NewShareMeActivity.PHOTONUM_MAX_ADDED + 1);
        NewShareMeActivity compose = Robolectric.buildActivity(NewShareMeActivity.class).setup().get();
        GridView grid = compose.findViewById(R.id.shareme_photos);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        PhotoSelectionActivity picker = Robolectric.buildActivity(PhotoSelectionActivity.class,
                shadowOf(compose).getNextStartedActivity()).setup().get();
        GridView list = picker.findViewById(R.id.photo_list);
        // The adapter count is used here instead of child views, because the grid need not lay out
        // all eleven cells at once.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1 + 10);
        // Clicks positions 1 to 10. Nine clicks reach the limit, so the tenth should be refused.
        for (int i = 1; i <= 10; i++) {
            box(list, i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The refused tenth box stays unticked and is disabled, while the ninth stays ticked and
        // enabled.
        assertFalse(box(list, 10).isChecked());
        assertFalse(box(list, 10).isEnabled());
        assertTrue(box(list, 9).isChecked() && box(list, 9).isEnabled());

        picker.findViewById(R.id.title_forward_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The forward button ends the picker with RESULT_OK, and the nine paths travel under
        // "photo_path".
        assertEquals(9, shadowOf(picker).getResultIntent().getStringArrayListExtra("photo_path").size());
    }

    @Test
    public void emptyPostGivesTheHint() throws Exception {
        TestSupport.registerAndLogin("i9empty", "secret9", "13900000902");
        NewShareMeActivity compose = Robolectric.buildActivity(NewShareMeActivity.class).setup().get();
        // The post is sent with no text and no photo.
        compose.findViewById(R.id.title_forward_btn).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(compose.getString(R.string.shareme_err_cannot_add), ShadowToast.getTextOfLatestToast());
        // The refused post leaves compose open.
        assertFalse(compose.isFinishing());
    }

    @Test
    public void aTapWithNeitherNetworkNorGpsAsksForThemAndTheNextTapPosts() throws Exception {
        TestSupport.registerAndLogin("i9nowhere", "secret9", "13900000904");
        NewShareMeActivity compose = Robolectric.buildActivity(NewShareMeActivity.class).setup().get();
        ((EditText) compose.findViewById(R.id.shareme_text)).setText("山里没信号");
        // GPS is off here, and the network is turned off below, so neither location source is
        // available.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // NetworkStatusCheck keeps the first ConnectivityManager it gets; each test has its own application.
        ReflectionHelpers.setStaticField(NetworkStatusCheck.class, "mConnectManager", null);
        // The finally block clears the field again, so later tests never reuse the manager cached
        // during this one.
        try {
            TestSupport.network(false);
            compose.findViewById(R.id.title_forward_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Without a location source, the tap opens a yes/no popup instead of posting. Its
            // message is read from the popup shown last.
            TextView message = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.yesno_message);
            assertEquals(compose.getString(R.string.location_manager_notset), message.getText().toString());

            // With the network back, a second tap posts, and the finishing compose screen shows
            // that the post went through.
            TestSupport.network(true);
            compose.findViewById(R.id.title_forward_btn).performClick();
            TestSupport.waitUntil(compose::isFinishing);
            assertTrue(compose.isFinishing());
        } finally {
            ReflectionHelpers.setStaticField(NetworkStatusCheck.class, "mConnectManager", null);
        }
    }

    /**
     * getChildAt counts only laid-out cells, so the adapter position is shifted by the first
     * visible position. For example, position 10 with first visible 2 is child 8.
     */
    private static CheckBox box(GridView grid, int position) {
        return grid.getChildAt(position - grid.getFirstVisiblePosition()).findViewById(R.id.photo_selected);
    }

    /** JPEG files on external storage, listed by the MediaStore images provider as the device's photos. */
    private static void devicePhotos(int count) throws Exception {
        // Files go under the app's external files directory in a DCIM folder; mkdirs is a no-op
        // when the folder already exists.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "DCIM");
        dir.mkdirs();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
            // Hues step by 110 degrees, so every photo gets a different solid colour at 120 by 90
            // pixels.
            new Canvas(bitmap).drawColor(Color.HSVToColor(new float[] {i * 110f, 0.6f, 0.9f}));
            File file = new File(dir, "photo" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(file.getAbsolutePath());
        }
        // The paths are set before the provider is registered, and each call replaces the list
        // from the previous one.
        MediaImages.paths = paths;
        // setupContentProvider creates MediaImages and attaches it under MediaStore.AUTHORITY, so
        // image queries from the picker reach it.
        Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
    }

    /** The device's media provider, images only: one row per file, in the columns asked for. */
    public static class MediaImages extends ContentProvider {
        /**
         * Robolectric creates the provider itself, so it reads the paths from this static list
         * rather than from a constructor.
         */
        static List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * The uri, selection, arguments and sort order are all ignored: every query returns every
         * path in the order written. Each row follows the requested projection order, and unknown
         * columns get null. _ID is the index plus one, so the first photo has id 1. BUCKET_ID is
         * the hash of the parent path, so all photos in DCIM share one bucket.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < paths.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    String column = projection[c];
                    File f = new File(paths.get(i));
                    row[c] = column.equals(MediaStore.Images.Media._ID) ? i + 1
                            : column.equals(MediaStore.Images.Media.DATA) ? f.getAbsolutePath()
                            : column.equals(MediaStore.Images.Media.DISPLAY_NAME) || column.equals(MediaStore.Images.Media.TITLE) ? f.getName()
                            : column.equals(MediaStore.Images.Media.SIZE) ? f.length()
                            : column.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? f.getParentFile().getName()
                            : column.equals(MediaStore.Images.Media.BUCKET_ID) ? f.getParent().hashCode() : null;
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri reports the JPEG type, because every file written is a JPEG.
            return "image/jpeg";
        }

        /**
         * Writes change nothing: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
