/*
 * Tests the photo album screens against a per-test backend: uploading through the add screen and
 * seeing the photos in the album, and refreshing after photos are deleted on the server. The album
 * is built from an intent carrying the owner's uid, name and avatar. Results between screens are
 * delivered by hand with receiveResult, because Robolectric does not run the activities it is
 * asked to start. The refresh test drives the main looper itself through pumpUntil, advancing the
 * clock so the pull-down header's animation finishes within the wait.
 */
package com.mivelin.people;

import static com.mivelin.people.PeopleTests.api;
import static com.mivelin.people.PeopleTests.photoFile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import backend.BackendServer;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.photo.PhotoPreviewActivity;
import com.mivelin.photo.PhotoSelectionActivity;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.serverapi.UserAlbumRequest;
import com.mivelin.user.AddUserAlbumActivity;
import com.mivelin.user.UserAlbumActivity;
import com.mivelin.user.UserAlbumParams;
import com.mivelin.user.UserInformation;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.time.Duration;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The photo album (UserAlbumActivity, AddUserAlbumActivity), against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumTest {

    /**
     * Started in the initializer, so each test method has its own backend.
     */
    private final BackendServer server = TestSupport.startBackend();
    /**
     * The application context, used for the intents, the request calls and the toast text.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void stop() throws Exception {
        TestSupport.settle();
        server.stop();
    }

    @Test
    public void ownerUploadsPhotosThatShowInTheAlbumAndOpenThePreview() throws Exception {
        // The logged-in user owns the album, which enables the add button and commenting in the
        // preview.
        UserInformation me = TestSupport.registerAndLogin("i11_album", "pw1111", "13911000031");
        UserAlbumActivity album = openAlbum(me);
        GridView photos = album.findViewById(R.id.user_album_photos);

        album.findViewById(R.id.user_album_add).performClick();
        // The add button's intent is kept, both to build the upload screen and later to deliver
        // its result to the album.
        Intent add = shadowOf(album).getNextStartedActivity();
        assertEquals(AddUserAlbumActivity.class.getName(), add.getComponent().getClassName());
        AddUserAlbumActivity upload = Robolectric.buildActivity(AddUserAlbumActivity.class, add).setup().get();
        ((GridView) upload.findViewById(R.id.upload_album_photos)).performItemClick(null, 0, 0);
        Intent pick = shadowOf(upload).getNextStartedActivity();
        assertEquals(PhotoSelectionActivity.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(photoFile("lake.jpg", 0xFF3A7BC8));
        chosen.add(photoFile("hill.jpg", 0xFF43A047));
        // Two generated photo files come back as the picker's result under photo_path.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("photo_path", chosen));
        // The forward button uploads the picked photos, and the screen finishes once the backend
        // answers.
        upload.findViewById(R.id.title_forward_btn).performClick();
        TestSupport.waitUntil(upload::isFinishing);
        assertEquals(app.getString(R.string.finish_upload), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(upload).getResultCode());
        // The backend itself now lists two photos on page 1 of this user's album.
        assertEquals(2, api("/home/getPicList?uid=" + me.getUid() + "&nowPage=1").getJSONArray("data").length());

        // The upload screen's result is handed to the album, which makes it reload its photos.
        shadowOf(album).receiveResult(add, Activity.RESULT_OK, shadowOf(upload).getResultIntent());
        TestSupport.waitUntil(() -> photos.getAdapter().getCount() == 2);
        assertEquals(2, photos.getAdapter().getCount());
        AppStart.show(album, "album");

        photos.performItemClick(null, 0, 0);
        Intent preview = shadowOf(album).getNextStartedActivity();
        assertEquals(PhotoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        ArrayList<UserAlbumParams> list = preview.getParcelableArrayListExtra("user_album_list");
        assertEquals(2, list.size());
        // The default of false makes the check show the owner's preview allows comments.
        assertTrue(preview.getBooleanExtra("allow_comment", false));
    }

    @Test
    public void photosDeletedByTheOwnerLeaveTheAlbumOnRefresh() throws Exception {
        UserInformation me = TestSupport.registerAndLogin("i11_cleaner", "pw1111", "13911000032");
        // The photos are uploaded through the request layer, so this test does not rely on the
        // upload screen.
        uploadDirectly(me, photoFile("one.jpg", 0xFFE53935), photoFile("two.jpg", 0xFF1E88E5));
        UserAlbumActivity album = openAlbum(me);
        GridView photos = album.findViewById(R.id.user_album_photos);
        TestSupport.waitUntil(() -> photos.getAdapter().getCount() == 2);
        // The stored picids are read from the backend so each photo can be deleted by its id.
        JSONArray stored = api("/home/getPicList?uid=" + me.getUid() + "&nowPage=1").getJSONArray("data");

        deletePhoto(stored.getJSONObject(0).getString("picid"));
        PtrClassicFrameLayout container = refresh(album);
        // The wait needs the header closed as well as the new count, so the next refresh starts
        // from a closed header.
        pumpUntil(() -> photos.getAdapter().getCount() == 1 && closed(container));
        assertEquals(1, photos.getAdapter().getCount());

        deletePhoto(stored.getJSONObject(1).getString("picid"));
        // The same container is reused; only the refresh is started again.
        refresh(album);
        pumpUntil(() -> photos.getAdapter().getCount() == 0 && closed(container));
        assertEquals(0, photos.getAdapter().getCount());
        // The album's list is empty too, once no photos remain.
        assertEquals(0, ((ListView) album.findViewById(R.id.user_album_album)).getAdapter().getCount());
        assertTrue(closed(container));
    }

    private UserAlbumActivity openAlbum(UserInformation owner) {
        return Robolectric.buildActivity(UserAlbumActivity.class, new Intent(app, UserAlbumActivity.class)
                .putExtra("pass_uid", owner.getUid()).putExtra("pass_username", owner.getUsername())
                .putExtra("avatar_url", owner.getAvartaNormal())).setup().get();
    }

    /** The pull-down header is closed again: no refresh runs and the content is back at the top. */
    private static boolean closed(PtrClassicFrameLayout container) {
        // isRefreshing alone is not enough: the content view must also have scrolled back to the
        // top.
        return !container.isRefreshing() && container.getContentView().getTop() == 0;
    }

    /** Pulls the album down to refresh it. */
    private static PtrClassicFrameLayout refresh(UserAlbumActivity album) {
        PtrClassicFrameLayout container = album.findViewById(R.id.user_album_container);
        // Starts the refresh the way a pull would, without a touch gesture.
        container.autoRefresh();
        return container;
    }

    /**
     * Runs the main looper task by task with the clock moving 16 ms a task, until done and the pull-down
     * header's scrolling (which reposts itself until its time is up) has come to an end, for at most
     * ten seconds.
     */
    private static void pumpUntil(BooleanSupplier done) throws InterruptedException {
        // Ten seconds from now, in nanoseconds.
        long deadline = System.nanoTime() + 10_000_000_000L;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Stops only when the condition holds and the looper is idle, so a header scroll still
        // queued is not cut short; it also stops at the deadline.
        while (!(done.getAsBoolean() && main.isIdle()) && System.nanoTime() < deadline) {
            // A next-task time of zero means nothing is queued, so the loop sleeps briefly to let
            // background network replies post their callbacks.
            if (main.getNextScheduledTaskTime().toMillis() == 0) {
                Thread.sleep(5);
            } else {
                // The clock moves 16 ms before each task, so the header's delayed reposts come due
                // one at a time.
                ShadowSystemClock.advanceBy(Duration.ofMillis(16));
                main.runOneTask();
            }
        }
    }

    /** Deletes a photo as the photo screen does (UserAlbumRequest.deletePhotos). */
    private void deletePhoto(String picid) throws InterruptedException {
        List<Object[]> calls = new ArrayList<>();
        ArrayList<String> ids = new ArrayList<>();
        ids.add(picid);
        UserAlbumRequest.deletePhotos(app, ids, TestSupport.recorder(ServerAccessListener.class, calls));
        // Pumps the looper until the listener has recorded its reply.
        pumpUntil(() -> !calls.isEmpty());
    }

    /** Uploads photos to the owner's album as the upload screen does. */
    private void uploadDirectly(UserInformation owner, String... paths) {
        List<Object[]> calls = new ArrayList<>();
        // A mutable ArrayList, since the upload parameters take an ArrayList of paths.
        ArrayList<String> list = new ArrayList<>(java.util.Arrays.asList(paths));
        UserAlbumRequest.uploadAlbum(app, new com.mivelin.netaccessparams.UploadAlbumParams(owner.getUid(), owner.getUsername(), list),
                TestSupport.recorder(ServerAccessListener.class, calls));
        // Returns once the upload has answered, so the album opens with the photos already stored.
        TestSupport.waitUntil(() -> !calls.isEmpty());
    }
}
