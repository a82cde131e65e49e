/*
 * Tests the list of all groups. Two groups share one owner, and the logged-in user is a member
 * only of the second. Tapping each row must open the chat for the member group and the group's
 * page for the other. tap() renders a row through the adapter, checks the row's name, clicks it
 * and waits for the started screen, so each call consumes exactly one started intent.
 */
package com.mivelin.group;

import static com.mivelin.group.GroupTests.addMember;
import static com.mivelin.group.GroupTests.createGroup;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import backend.BackendServer;
import com.mivelin.AppStart;
import com.mivelin.TestSupport;
import com.mivelin.chat.ChatActivity;
import com.mivelin.user.GroupInfoActivity;
import com.mivelin.user.GroupListActivity;
import com.mivelin.user.UserInformation;
import com.mivelin.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** All groups (GroupListActivity, the contacts page's "official organization" header). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupListTest {

    /**
     * A new backend is started for every test, since JUnit creates one instance per test method.
     */
    private final BackendServer server = TestSupport.startBackend();

    @After
    public void stop() throws Exception {
        TestSupport.settle();
        server.stop();
    }

    @Test
    public void aGroupOpensItsChatForAMemberAndItsInfoForAnyoneElse() throws Exception {
        // The owner is only registered, not logged in from another phone as
        // GroupTests.registerElsewhere would do.
        String owner = TestSupport.register("i13list_owner", "pw123456", "13913000001").getString("uid");
        UserInformation me = TestSupport.registerAndLogin("i13list_me", "pw123456", "13913000002");
        String walkers = createGroup(owner, "徒步群");
        String cyclists = createGroup(owner, "骑行群");
        // Only the cycling group gets the viewer as a member, so the two rows must lead to
        // different screens.
        addMember(cyclists, me.getUid(), owner);

        GroupListActivity activity = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.grouplst);
        // The rows load asynchronously, so the count is awaited before rendering them.
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 2);
        AppStart.show(activity, "grouplist");
        // The progress bar is expected to be gone once both groups are shown.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());

        // The test expects the group the viewer belongs to in row 0, and tap() checks that the
        // name matches.
        Intent chat = tap(activity, list, 0);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(cyclists, chat.getStringExtra("pass_uid"));
        assertEquals("骑行群", chat.getStringExtra("pass_username"));
        assertTrue(chat.getBooleanExtra("is_group_chat", false));

        Intent info = tap(activity, list, 1);
        assertEquals(GroupInfoActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(walkers, info.getStringExtra("pass_uid"));
        // The default passed is true, so reading false proves the flag was set explicitly to
        // false.
        assertEquals(false, info.getBooleanExtra("is_member", true));
    }

    /** Taps row position and returns the screen it opens once the members' reply is in. */
    private static Intent tap(GroupListActivity activity, ListView list, int position) {
        // Passing a null convertView makes the adapter build a fresh row from its current data.
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(position == 0 ? "骑行群" : "徒步群", ((TextView) row.findViewById(R.id.group_item_text)).getText().toString());
        list.performItemClick(row, position, position);
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
