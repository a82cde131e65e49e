/*
 * Tests a group's announcements by seeding the group and its announcements directly through the
 * shared GroupTests helpers. The list is then reached the way the app does: open the group's info
 * page, wait for it to load, and tap its announcement line. One test has the owner post an
 * announcement with a picture and checks it becomes the list's first row and the first stored
 * entry. Another checks that a member can read the list but is not offered the add button. A third
 * checks the new-announcement form's hints, content before title. Stored announcements are read
 * back through GroupRequest to confirm what reached the server.
 */
package com.mivelin.group;

import static com.mivelin.group.GroupTests.addAnnouncement;
import static com.mivelin.group.GroupTests.createGroup;
import static com.mivelin.group.GroupTests.registerElsewhere;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.serverapi.GroupRequest;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.user.GroupAnnouncementListActivity;
import com.mivelin.user.GroupInfoActivity;
import com.mivelin.user.GroupNewAnnouncementActivity;
import com.mivelin.user.UserInformation;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A group's announcements (GroupAnnouncementListActivity) and posting one (GroupNewAnnouncementActivity). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupAnnouncementTest {

    /**
     * A new backend is started for each test, because JUnit 4 creates a new instance per test
     * method.
     */
    private final BackendServer server = TestSupport.startBackend();

    @After
    public void stop() throws Exception {
        // Let pending work finish before this test's backend is stopped.
        TestSupport.settle();
        server.stop();
    }

    @Test
    public void theOwnerPostsAnAnnouncementWithAPictureAndItShowsFirstInTheList() throws Exception {
        UserInformation me = TestSupport.registerAndLogin("i13ann_owner", "pw123456", "13913000501");
        // The owner is the logged-in user here, which is what makes the add button visible later.
        String gid = createGroup(me.getUid(), "西湖夜跑");
        addAnnouncement(gid, me.getUid(), "第一次集合", "周三晚上七点断桥");

        GroupAnnouncementListActivity list = openList(gid);
        ListView rows = list.findViewById(R.id.galist_list);
        // Waits for the single seeded announcement before touching the list.
        TestSupport.waitUntil(() -> rows.getAdapter().getCount() == 1);
        View add = list.findViewById(R.id.title_forward_btn);
        assertEquals(View.VISIBLE, add.getVisibility());
        add.performClick();
        // The add button only records a started intent; the test builds the new-announcement
        // activity from that same intent so it gets the group's extras.
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(GroupNewAnnouncementActivity.class.getName(), intent.getComponent().getClassName());

        GroupNewAnnouncementActivity activity = Robolectric.buildActivity(GroupNewAnnouncementActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.newga_title)).setText("改到周四");
        ((EditText) activity.findViewById(R.id.newga_content)).setText("周四晚上七点，还是断桥");
        // Attaching a picture is what makes the row's photo view visible and the stored picurl an
        // upload path.
        pickPicture(activity);
        AppStart.show(activity, "newannouncement");
        // Success is seen as the activity finishing and the success toast.
        activity.findViewById(R.id.newga_submit).performClick();
        TestSupport.waitUntil(activity::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // The list screen is still alive and is expected to reload by itself. Two child rows means
        // the new announcement has arrived next to the seeded one.
        TestSupport.waitUntil(() -> rows.getChildCount() == 2);
        AppStart.show(list, "announcements");
        // Row 0 is the newest announcement, so the one just posted sits above the seeded one.
        View first = rows.getChildAt(0);
        assertEquals("改到周四", ((TextView) first.findViewById(R.id.announcement_title)).getText().toString());
        assertEquals("周四晚上七点，还是断桥", ((TextView) first.findViewById(R.id.announcement_content)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.announcement_photo).getVisibility());
        JSONArray stored = announcements(gid);
        // The server also returns the newest announcement first.
        assertEquals("改到周四", stored.getJSONObject(0).getString("title"));
        assertTrue(stored.getJSONObject(0).getString("picurl").contains("/data/attachment/"));
    }

    @Test
    public void aMemberReadsTheListButIsNotOfferedToPost() throws Exception {
        // The owner is registered without logging in, so the logged-in user is only a member,
        // added through createGroup's extra uid.
        String owner = registerElsewhere("i13ann_o2", "13913000511");
        UserInformation me = TestSupport.registerAndLogin("i13ann_member", "pw123456", "13913000512");
        String gid = createGroup(owner, "西湖夜跑", me.getUid());
        addAnnouncement(gid, owner, "第一次集合", "周三晚上七点断桥");

        GroupAnnouncementListActivity list = openList(gid);
        ListView rows = list.findViewById(R.id.galist_list);
        TestSupport.waitUntil(() -> rows.getAdapter().getCount() == 1);
        // Builds the first row straight from the adapter instead of reading the ListView's
        // laid-out children.
        View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("第一次集合", ((TextView) first.findViewById(R.id.announcement_title)).getText().toString());
        // The seeded announcement has no picture, so its photo view is GONE.
        assertEquals(View.GONE, first.findViewById(R.id.announcement_photo).getVisibility());
        // For a member the add button is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.title_forward_btn).getVisibility());
    }

    @Test
    public void anEmptyContentOrTitleGivesItsHint() throws Exception {
        UserInformation me = TestSupport.registerAndLogin("i13ann_hints", "pw123456", "13913000521");
        String gid = createGroup(me.getUid(), "西湖夜跑");
        // Opens the form directly with the group id under "pass_uid", skipping the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupNewAnnouncementActivity.class).putExtra("pass_uid", gid);
        GroupNewAnnouncementActivity activity = Robolectric.buildActivity(GroupNewAnnouncementActivity.class, intent).setup().get();

        // Content is checked before title, the reverse of their order on screen.
        activity.findViewById(R.id.newga_submit).performClick();
        assertEquals("请输入公告内容", ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.newga_content)).setText("周四晚上七点");
        activity.findViewById(R.id.newga_submit).performClick();
        assertEquals("请输入公告标题", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // Failed submits must store nothing on the server.
        assertEquals(0, announcements(gid).length());
    }

    /** The group's page, as its owner or a member, then its announcement line. */
    private static GroupAnnouncementListActivity openList(String gid) {
        // Only the group id, name and member flag are passed; the owner and manager flags are
        // loaded by the info page itself.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class)
                .putExtra("pass_uid", gid).putExtra("pass_username", "西湖夜跑").putExtra("is_member", true);
        GroupInfoActivity info = Robolectric.buildActivity(GroupInfoActivity.class, intent).setup().get();
        TextView line = info.findViewById(R.id.group_annoucement_content);
        // the line passes on the owner and manager flags, which come with the group's info and members
        TestSupport.waitUntil(() -> !"暂无群公告".equals(line.getText().toString())
                && !((TextView) info.findViewById(R.id.group_time_time)).getText().toString().isEmpty()
                && ((LinearLayout) info.findViewById(R.id.group_member_avatars)).getChildCount() > 0);
        // The tap only happens after the placeholder text, the creation time and the avatars have
        // all changed, so the list intent carries loaded data.
        line.performClick();
        Intent list = shadowOf(info).getNextStartedActivity();
        assertEquals(GroupAnnouncementListActivity.class.getName(), list.getComponent().getClassName());
        return Robolectric.buildActivity(GroupAnnouncementListActivity.class, list).setup().get();
    }

    /** Taps the picture button, and the photo picker returns one photo. */
    private static void pickPicture(Activity activity) throws Exception {
        // Unlike pickLogo in the create-group test, the picker's target class is not checked here,
        // only its request answered.
        activity.findViewById(R.id.newga_logo).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "announcement.jpg");
        // A solid 160x120 JPEG written to the cache dir, so the returned path points at a real
        // image.
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(0x15, 0x65, 0xc0));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo.getPath());
        // RESULT_OK with a one-item list under "photo_path", as the form expects back from the
        // picker.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("photo_path", paths));
    }

    private static JSONArray announcements(String gid) {
        // Holds the callback's result, since the lambda cannot assign to a local.
        List<JSONArray> reply = new ArrayList<>();
        ServerAccessManager manager = new ServerAccessManager();
        manager.setOnGetGroupAnnouncementsDoneListener((status, message, result) -> reply.add(result));
        GroupRequest.getAnnouncements(RuntimeEnvironment.getApplication(), gid, manager);
        TestSupport.waitUntil(() -> !reply.isEmpty());
        return reply.get(0);
    }
}
