/*
 * Drives the group-creation screen end to end against a local backend, then reads the server's
 * group list back to check what it stored. Each test logs in a fresh user, fills in the name and
 * description, and attaches a logo through a faked photo-picker result. It then taps the title
 * bar's forward button to submit. The activity finishing is taken as success, and the chat
 * server's own record of the group is checked for its owner. The tests cover a normal create, a
 * double tap, empty fields in order, and a backend that cannot be reached.
 */
package com.mivelin.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;
import backend.BackendServer;
import com.easemob.chat.EMChatServer;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.photo.PhotoSelectionActivity;
import com.mivelin.serverapi.GroupRequest;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.user.CreateGroupActivity;
import com.mivelin.user.UserInformation;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Create a group (CreateGroupActivity): the chat group first, then API_ADD_NEWGROUP with its id and the logo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CreateGroupTest {

    /**
     * JUnit 4 builds a new instance for each test method, so each test gets its own backend from
     * this initializer, and stop() shuts that one down.
     */
    private final BackendServer server = TestSupport.startBackend();

    @After
    public void stop() throws Exception {
        // Runs before the server stops, so whatever settle waits for still finds the backend up.
        TestSupport.settle();
        server.stop();
    }

    @Test
    public void theNewGroupIsMadeInChatAndOnTheServerWithItsLogo() throws Exception {
        // The returned uid is later compared with the owner stored on the server and on the chat
        // server.
        UserInformation me = TestSupport.registerAndLogin("i13new_me", "pw123456", "13913000201");
        CreateGroupActivity activity = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.group_name)).setText("西湖夜跑");
        ((EditText) activity.findViewById(R.id.group_desc)).setText("每周三晚上环湖跑");
        // A photo is required, since without one submit only shows a hint and creates no group.
        pickLogo(activity);
        AppStart.show(activity, "creategroup");

        // Submitting is asynchronous, and the activity finishing is the only sign of success that
        // this test waits on.
        activity.findViewById(R.id.title_forward_btn).performClick();
        TestSupport.waitUntil(activity::isFinishing);
        assertTrue(activity.isFinishing());

        // Index 0 is this group because the backend is new for the test and only one group was
        // created.
        JSONObject group = allGroups().getJSONObject(0);
        assertEquals("西湖夜跑", group.getString("groupname"));
        assertEquals("每周三晚上环湖跑", group.getString("descrip"));
        assertEquals(me.getUid(), group.getString("owner"));
        // The stored logo is an upload path, not the local file. The first argument prints the
        // actual value if the check fails.
        assertTrue(group.getString("logo"), group.getString("logo").contains("/data/attachment/"));
        // The server's group id is looked up on the chat server, which ties the two halves
        // together: the chat group is made first and its id is what the server stores.
        assertEquals(me.getUid(), EMChatServer.getInstance().getGroup(group.getString("id")).getOwner());
    }

    @Test
    public void aSecondQuickTapOnSubmitMakesNoSecondGroup() throws Exception {
        TestSupport.registerAndLogin("i13new_twice", "pw123456", "13913000204");
        CreateGroupActivity activity = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.group_name)).setText("西湖夜跑");
        ((EditText) activity.findViewById(R.id.group_desc)).setText("每周三晚上环湖跑");
        pickLogo(activity);
        // Two clicks in a row without waiting, so the second lands while the first submit is still
        // in progress.
        activity.findViewById(R.id.title_forward_btn).performClick();
        activity.findViewById(R.id.title_forward_btn).performClick();
        TestSupport.waitUntil(activity::isFinishing);
        // Waiting after finishing gives any second request time to reach the backend before the
        // count is taken.
        TestSupport.settle();
        assertEquals(1, allGroups().length());
    }

    @Test
    public void eachEmptyFieldGivesItsHintInFormOrder() throws Exception {
        TestSupport.registerAndLogin("i13new_hints", "pw123456", "13913000202");
        CreateGroupActivity activity = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        TextView submit = activity.findViewById(R.id.title_forward_btn);

        // With every field empty, the name hint comes first; each following click fills one more
        // field and expects the next hint.
        submit.performClick();
        assertEquals("请填写群组名称", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.group_name)).setText("西湖夜跑");
        submit.performClick();
        assertEquals("请填写群组介绍", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.group_desc)).setText("每周三晚上环湖跑");
        submit.performClick();
        assertEquals("请至少选择一张照片", ShadowToast.getTextOfLatestToast());
        // None of the three attempts may close the form or store a group.
        assertFalse(activity.isFinishing());
        assertEquals(0, allGroups().length());
    }

    @Test
    public void whenTheServerCannotBeReachedTheFormStaysWithItsHint() throws Exception {
        TestSupport.registerAndLogin("i13new_offline", "pw123456", "13913000203");
        CreateGroupActivity activity = Robolectric.buildActivity(CreateGroupActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.group_name)).setText("西湖夜跑");
        ((EditText) activity.findViewById(R.id.group_desc)).setText("每周三晚上环湖跑");
        pickLogo(activity);
        // Stopping the backend before the click makes the create request fail.
        server.stop();

        activity.findViewById(R.id.title_forward_btn).performClick();
        // The failure hint appears asynchronously, so the test waits for that exact text.
        TestSupport.waitUntil(() -> "创建群组失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("创建群组失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The typed name must survive the failure so the user can retry without retyping.
        assertEquals("西湖夜跑", ((EditText) activity.findViewById(R.id.group_name)).getText().toString());
    }

    /** Taps the logo, and the photo picker returns one photo. */
    private static void pickLogo(Activity activity) throws Exception {
        activity.findViewById(R.id.group_logo).performClick();
        // Captures the startActivityForResult request that the logo tap made, since Robolectric
        // does not launch the picker.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoSelectionActivity.class.getName(), request.intent.getComponent().getClassName());
        // A real JPEG is written to the app's cache dir so the returned path points at a readable
        // image; the colour and the 120x120 size only make it non-empty.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "logo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x2e, 0x7d, 0x32));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // Answers the captured request with RESULT_OK and a one-item path list under "photo_path",
        // the shape the activity reads back.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("photo_path", paths));
    }

    private static JSONArray allGroups() {
        // A lambda can only capture effectively final locals, so this list holds the callback's
        // result.
        List<JSONArray> reply = new ArrayList<>();
        ServerAccessManager manager = new ServerAccessManager();
        manager.setOnGetAllGroupsDoneListener((status, message, result) -> reply.add(result));
        GroupRequest.getAllGroups(RuntimeEnvironment.getApplication(), manager);
        TestSupport.waitUntil(() -> !reply.isEmpty());
        // A null result means the request did not return a group list.
        assertNotNull(reply.get(0));
        return reply.get(0);
    }
}
