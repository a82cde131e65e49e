/*
 * Drives the main screen under Robolectric against a backend started once per class, while a
 * second account acts through EMChatServer's in-process chat store by sending messages, inviting
 * and accepting. Each test registers the other account first and the screen's own account last. It
 * then starts the screen through startMain, which waits until the contact listener and both
 * new-message receivers are in place. Next it switches tabs with showContacts or showAddressBook,
 * and polls rows with position until the expected one appears. device() resets the media player,
 * volumes and SDK context before each test, and settle() drains background work after it.
 */
package com.mivelin.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import backend.BackendServer;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatServer;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.Gson;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.db.FHDBAPI;
import com.mivelin.emchat.EMChatActor;
import com.mivelin.emchat.EMInvitationReason;
import com.mivelin.main.MainActivity;
import com.mivelin.netaccessparams.AddFriendParams;
import com.mivelin.netaccessparams.LoadFriendLstParams;
import com.mivelin.serverapi.FriendRequest;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.user.UserDetailsActivity;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.PreferenceUtils;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The Contacts page of the main screen (recent chats, friend invitations, the address book) and chat
 * messages that arrive while the user is elsewhere; the other account is played through the chat store.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsPageTest {

    /**
     * Shared by every test of the class: created in startServer and stopped in stopServer.
     */
    private static BackendServer server;
    /**
     * An instance field, so JUnit gives each test an empty list; the create listener set in
     * device() adds every MediaPlayer made during the test, which lets the sound tests count them.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = TestSupport.startBackend();
    }

    /** The contact listener of the last main screen would otherwise take the next classes' contact events. */
    @AfterClass
    public static void stopServer() {
        EMContactManager.getInstance().setContactListener(null);
        // Stopped only after the listener is cleared, so no later contact event reaches this
        // class's screen.
        server.stop();
    }

    /**
     * The device's notification sound and volume (Robolectric's media player must be told of the file),
     * and the chat SDK on this test's application (the SDK keeps the context of the process's first one).
     */
    @Before
    public void device() {
        // Any data source reports a 500 ms duration with no preparation delay, so a player started
        // on the notification sound can reach STARTED.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Each created player is recorded; messageArrivingElsewhereVibratesSoundsAndShowsTheDot
        // expects exactly one and messageOfAMutedUserNeitherVibratesNorSounds expects none.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Ring and notification streams both get volume 5, so neither stream is muted when a test
        // expects sound.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
        EMChat.getInstance().init(RuntimeEnvironment.getApplication());
    }

    /**
     * The contacts page keeps its list and adapter in static fields, which the next test's page shares, so this
     * test's background work ends here. A main screen left with the back key turns the SDK's notices on; they
     * are turned off again.
     */
    @After
    public void settle() throws Exception {
        TestSupport.settle();
        EMChatActor.setNotificationHintStyle(2, false);
    }

    /**
     * An incoming message should make a recent-chat row with an unread count of one, and opening
     * it should clear that count both in the chat store and on the row.
     */
    @Test
    public void arrivingChatShowsAsRecentChatWithUnreadCountAndATapOpensIt() throws Exception {
        UserInformation bob = TestSupport.registerAndLogin("i12cbob", "pw1234", "13812100002");
        UserInformation amy = TestSupport.registerAndLogin("i12camy", "pw1234", "13812100001");
        MainActivity main = startMain();
        ListView chats = showContacts(main);

        // The sender writes into the receiver's conversation; the row shows up on another thread,
        // hence the polling wait below.
        EMChatServer.getInstance().sendMessage(bob.getUid(), amy.getUid(), EMMessage.ChatType.Chat, new TextMessageBody("你好"));
        TestSupport.waitUntil(() -> position(chats, R.id.latest_chat_item_username, "i12cbob") >= 0);
        int at = position(chats, R.id.latest_chat_item_username, "i12cbob");
        View row = chats.getAdapter().getView(at, null, chats);
        assertEquals("你好", rowText(row, R.id.latest_chat_item_message));
        assertEquals("1", rowText(row, R.id.latest_chat_item_msgnum));
        // The sender is expected to be saved in the local database of chatted users as well, not
        // only in the list.
        assertEquals(bob.getUid(), FHDBAPI.getChattedUser(main, bob.getUid()).getUid());
        AppStart.show(main, "contacts-chats");

        // The position doubles as the item id here; the started ChatActivity intent is then popped
        // from the shadow.
        chats.performItemClick(row, at, at);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(bob.getUid(), opened.getStringExtra("pass_uid"));
        assertEquals("i12cbob", opened.getStringExtra("pass_username"));
        // Opening the chat must mark the conversation read in the store.
        assertEquals(0, EMChatServer.getInstance().getConversation(amy.getUid(), bob.getUid()).getUnreadMsgCount());
        // The row is rebuilt from the adapter, because the view fetched earlier still holds the
        // old count of one.
        assertEquals("0", rowText(chats.getAdapter().getView(position(chats, R.id.latest_chat_item_username, "i12cbob"), null, chats),
                R.id.latest_chat_item_msgnum));
    }

    @Test
    public void longPressDeletesTheChatHistory() throws Exception {
        UserInformation bob = TestSupport.registerAndLogin("i12lbob", "pw1234", "13812101002");
        UserInformation amy = TestSupport.registerAndLogin("i12lamy", "pw1234", "13812101001");
        MainActivity main = startMain();
        ListView chats = showContacts(main);
        EMChatServer.getInstance().sendMessage(bob.getUid(), amy.getUid(), EMMessage.ChatType.Chat, new TextMessageBody("周末去哪"));
        TestSupport.waitUntil(() -> position(chats, R.id.latest_chat_item_username, "i12lbob") >= 0);
        int at = position(chats, R.id.latest_chat_item_username, "i12lbob");

        // The long-click listener is called directly; it opens a popup whose first button is the
        // delete action.
        chats.getOnItemLongClickListener().onItemLongClick(chats, chats.getAdapter().getView(at, null, chats), at, at);
        Button delete = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popupmenu_btn_one);
        assertEquals("删除聊天记录", delete.getText().toString());
        delete.performClick();
        // Idling the main looper runs the work that the delete posts, so the three checks below
        // see its result.
        shadowOf(Looper.getMainLooper()).idle();

        // Deletion must reach the list row, the stored conversation and the local chatted-user
        // record alike.
        assertEquals(-1, position(chats, R.id.latest_chat_item_username, "i12lbob"));
        assertTrue(EMChatServer.getInstance().getConversation(amy.getUid(), bob.getUid()).getAllMessages().isEmpty());
        assertNull(FHDBAPI.getChattedUser(main, bob.getUid()));
    }

    @Test
    public void acceptedInvitationMakesFriendsOnTheServerAndInChat() throws Exception {
        UserInformation bob = TestSupport.registerAndLogin("i12ibob", "pw1234", "13812102002");
        // The receiving account is only registered here, then logged in from a guest start, so the
        // invitation arrives on a screen reached by that path.
        TestSupport.register("i12iamy", "pw1234", "13812102001");
        MainActivity main = TestSupport.startAsGuestThenLogin("i12iamy", "pw1234");
        UserInformation amy = UserInformation.fetchMe(main);
        ListView chats = showContacts(main);

        // The reason is the JSON form of EMInvitationReason (avatar, message, nickname); the row
        // shows only the message part.
        String reason = new Gson().toJson(new EMInvitationReason(bob.getAvartaNormal(), "我是i12ibob，请求加你为好友", bob.getNickname()));
        EMChatServer.getInstance().addContact(bob.getUid(), amy.getUid(), reason);
        TestSupport.waitUntil(() -> position(chats, R.id.newfriend_item_username, "i12ibob") >= 0);
        View row = chats.getAdapter().getView(position(chats, R.id.newfriend_item_username, "i12ibob"), null, chats);
        assertEquals("我是i12ibob，请求加你为好友", rowText(row, R.id.newfriend_item_reason));
        Button accept = row.findViewById(R.id.newfriend_item_btn);
        assertEquals("接受", accept.getText().toString());
        AppStart.show(main, "contacts-invitation");

        // Acceptance is checked right after the click with no wait, so the button state and both
        // sides' chat-store contacts must change synchronously.
        accept.performClick();
        assertEquals("已接受", accept.getText().toString());
        assertFalse(accept.isEnabled());
        assertTrue(EMChatServer.getInstance().getContacts(amy.getUid()).contains(bob.getUid()));
        assertTrue(EMChatServer.getInstance().getContacts(bob.getUid()).contains(amy.getUid()));
        // The backend friend list updates asynchronously, so it is polled until it holds one
        // entry.
        TestSupport.waitUntil(() -> friendList(amy).length() == 1);
        assertEquals(bob.getUid(), friendList(amy).getJSONObject(0).getString("uid"));
        ListView book = showAddressBook(main);
        TestSupport.waitUntil(() -> position(book, R.id.contact_item_username, "i12ibob") >= 0);
        // The new friend is expected at index 2 of the address book;
        // addressBookListsFriendsATapOpensTheChatAnAvatarTheDetails and
        // inviterLearnsThatTheInvitationWasAccepted expect the same index.
        assertEquals(2, position(book, R.id.contact_item_username, "i12ibob"));
    }

    @Test
    public void invitationWithAPlainTextReasonShowsThatReason() throws Exception {
        UserInformation bob = TestSupport.registerAndLogin("i12qbob", "pw1234", "13812108002");
        UserInformation amy = TestSupport.registerAndLogin("i12qamy", "pw1234", "13812108001");
        MainActivity main = startMain();
        ListView chats = showContacts(main);

        // A reason that is plain text rather than EMInvitationReason JSON must still be shown as
        // given.
        EMChatServer.getInstance().addContact(bob.getUid(), amy.getUid(), "你好");
        TestSupport.waitUntil(() -> position(chats, R.id.newfriend_item_username, "i12qbob") >= 0);

        View row = chats.getAdapter().getView(position(chats, R.id.newfriend_item_username, "i12qbob"), null, chats);
        assertEquals("你好", rowText(row, R.id.newfriend_item_reason));
    }

    /**
     * A later chat refreshes the page's list, and the invitation row already there must not be
     * added a second time.
     */
    @Test
    public void pendingInvitationShowsOnceAfterAChatRefreshesTheList() throws Exception {
        UserInformation bob = TestSupport.registerAndLogin("i12wbob", "pw1234", "13812109002");
        UserInformation cat = TestSupport.registerAndLogin("i12wcat", "pw1234", "13812109003");
        UserInformation amy = TestSupport.registerAndLogin("i12wamy", "pw1234", "13812109001");
        MainActivity main = startMain();
        ListView chats = showContacts(main);
        String reason = new Gson().toJson(new EMInvitationReason(bob.getAvartaNormal(), "我是i12wbob，请求加你为好友", bob.getNickname()));
        EMChatServer.getInstance().addContact(bob.getUid(), amy.getUid(), reason);
        TestSupport.waitUntil(() -> position(chats, R.id.newfriend_item_username, "i12wbob") >= 0);

        EMChatServer.getInstance().sendMessage(cat.getUid(), amy.getUid(), EMMessage.ChatType.Chat, new TextMessageBody("在吗"));
        TestSupport.waitUntil(() -> position(chats, R.id.latest_chat_item_username, "i12wcat") >= 0);

        int rows = 0;
        for (int i = 0; i < chats.getAdapter().getCount(); i++) {
            // Chat rows have no newfriend_item_username view, so findViewById returns null for
            // them and they are skipped by the count.
            TextView name = chats.getAdapter().getView(i, null, chats).findViewById(R.id.newfriend_item_username);
            rows += name != null && "i12wbob".equals(name.getText().toString()) ? 1 : 0;
        }
        assertEquals(1, rows);
    }

    @Test
    public void inviterLearnsThatTheInvitationWasAccepted() throws Exception {
        UserInformation bob = TestSupport.registerAndLogin("i12gbob", "pw1234", "13812103002");
        UserInformation amy = TestSupport.registerAndLogin("i12gamy", "pw1234", "13812103001");
        MainActivity main = startMain();
        Intent intent = new Intent(main, ChatActivity.class);
        intent.putExtra("pass_uid", bob.getUid());
        intent.putExtra("pass_username", bob.getUsername());
        // Opened as a non-friend, the chat screen offers the button that sends an invitation.
        intent.putExtra("is_friend", false);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();

        chat.findViewById(R.id.funcbtn_checkright).performClick();
        assertEquals("好友请求已发送", ShadowToast.getTextOfLatestToast());
        // The store keeps the pending invitation under the invitee and then the inviter's uid; its
        // message is built from the inviter's username.
        EMInvitationReason sent = new Gson().fromJson(
                EMChatServer.getInstance().getInvitations(bob.getUid()).get(amy.getUid()), EMInvitationReason.class);
        assertEquals("我是i12gamy，请求加你为好友", sent.applyMessage);

        // The invitee accepts from the store side, and the inviter's app must then record the
        // friendship on the backend.
        EMChatServer.getInstance().acceptInvitation(bob.getUid(), amy.getUid());
        TestSupport.waitUntil(() -> friendList(amy).length() == 1);
        assertEquals(bob.getUid(), friendList(amy).getJSONObject(0).getString("uid"));
        assertTrue(EMChatServer.getInstance().getContacts(amy.getUid()).contains(bob.getUid()));
        ListView book = showAddressBook(main);
        TestSupport.waitUntil(() -> position(book, R.id.contact_item_username, "i12gbob") >= 0);
        assertEquals(2, position(book, R.id.contact_item_username, "i12gbob"));
    }

    @Test
    public void addressBookListsFriendsATapOpensTheChatAnAvatarTheDetails() throws Exception {
        UserInformation bob = TestSupport.registerAndLogin("i12bbob", "pw1234", "13812104002");
        UserInformation amy = TestSupport.registerAndLogin("i12bamy", "pw1234", "13812104001");
        List<Object[]> added = new ArrayList<>();
        // The friendship is made straight through the backend API; the recorder stores each
        // callback's arguments, so a non-empty list means the request finished.
        FriendRequest.addFriend(RuntimeEnvironment.getApplication(), new AddFriendParams(amy.getUid(), bob.getUid()),
                TestSupport.recorder(ServerAccessListener.class, added));
        TestSupport.waitUntil(() -> !added.isEmpty());
        MainActivity main = startMain();
        ListView book = showAddressBook(main);
        TestSupport.waitUntil(() -> position(book, R.id.contact_item_username, "i12bbob") >= 0);
        assertEquals(2, position(book, R.id.contact_item_username, "i12bbob"));
        // A fresh view at position 2, the friend's row found above, is used both for the row tap
        // and for the avatar tap.
        View row = book.getAdapter().getView(2, null, book);
        AppStart.show(main, "contacts-addressbook");

        book.performItemClick(row, 2, 2);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(bob.getUid(), chat.getStringExtra("pass_uid"));
        // A chat opened from the address book is flagged as one with a friend.
        assertTrue(chat.getBooleanExtra("is_friend", false));

        // The avatar inside the row has its own click, which opens the user details instead of the
        // chat.
        row.findViewById(R.id.contact_item_avarta).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(UserDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(bob.getUid(), details.getStringExtra("pass_uid"));
    }

    @Test
    public void messageArrivingElsewhereVibratesSoundsAndShowsTheDot() throws Exception {
        UserInformation bob = TestSupport.registerAndLogin("i12ebob", "pw1234", "13812105002");
        UserInformation amy = TestSupport.registerAndLogin("i12eamy", "pw1234", "13812105001");
        MainActivity main = startMain();
        View dot = main.findViewById(R.id.main_chathint);
        // The dot must start hidden, so that showing it below is caused by the message.
        assertFalse(dot.isShown());

        EMChatServer.getInstance().sendMessage(bob.getUid(), amy.getUid(), EMMessage.ChatType.Chat, new TextMessageBody("出发了"));
        TestSupport.waitUntil(dot::isShown);

        assertTrue(dot.isShown());
        // The exact vibration pattern of an incoming message; the shadow vibrator keeps the last
        // pattern.
        assertArrayEquals(new long[] {0, 180, 80, 120}, shadowOf(vibrator()).getPattern());
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        ListView chats = showContacts(main);
        // Switching to the Contacts tab must hide the dot at once, before the chat row is even
        // waited for.
        assertFalse(dot.isShown());
        TestSupport.waitUntil(() -> position(chats, R.id.latest_chat_item_username, "i12ebob") >= 0);
        assertEquals("出发了", rowText(chats.getAdapter().getView(position(chats, R.id.latest_chat_item_username, "i12ebob"),
                null, chats), R.id.latest_chat_item_message));
    }

    @Test
    public void messageOfAMutedUserNeitherVibratesNorSounds() throws Exception {
        UserInformation bob = TestSupport.registerAndLogin("i12mbob", "pw1234", "13812106002");
        UserInformation amy = TestSupport.registerAndLogin("i12mamy", "pw1234", "13812106001");
        // Muting this sender's notifications beforehand must leave the dot working but silence
        // vibration and sound.
        PreferenceUtils.setUserNotificationStatus(bob.getUid(), false);
        MainActivity main = startMain();
        View dot = main.findViewById(R.id.main_chathint);

        EMChatServer.getInstance().sendMessage(bob.getUid(), amy.getUid(), EMMessage.ChatType.Chat, new TextMessageBody("出发了"));
        TestSupport.waitUntil(dot::isShown);

        assertTrue(dot.isShown());
        // A null pattern means nothing vibrated during this test.
        assertNull(shadowOf(vibrator()).getPattern());
        assertTrue(players.isEmpty());
    }

    @Test
    public void notificationAfterLeavingTheAppOpensTheChat() throws Exception {
        UserInformation bob = TestSupport.registerAndLogin("i12nbob", "pw1234", "13812107002");
        UserInformation amy = TestSupport.registerAndLogin("i12namy", "pw1234", "13812107001");
        // The controller is kept so the screen can be driven through pause, stop and destroy after
        // the back key.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        MainActivity main = startMain(controller);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
        // With no screen alive, the incoming message can only surface as a system notification.
        controller.pause().stop().destroy();

        EMChatServer.getInstance().sendMessage(bob.getUid(), amy.getUid(), EMMessage.ChatType.Chat, new TextMessageBody("在吗"));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Checked without waiting, so the notification must be posted synchronously within
        // sendMessage.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("互友小伙伴i12nbob发来一条消息", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, notice.defaults);

        // The intent saved in the notification's PendingIntent is the one that should reopen the
        // chat with the sender.
        Intent open = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(bob.getUid(), open.getStringExtra("pass_uid"));
        assertEquals("i12nbob", open.getStringExtra("pass_username"));
        // Building ChatActivity from that same intent must show the single stored message and the
        // sender's name in the title.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ListView list = chat.findViewById(R.id.chat_list);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("在吗", rowText(list.getAdapter().getView(0, null, list), R.id.chathis_content));
        assertEquals("i12nbob", ((TextView) chat.findViewById(R.id.title_text)).getText().toString());
    }

    private static MainActivity startMain() throws Exception {
        return startMain(Robolectric.buildActivity(MainActivity.class));
    }

    /**
     * The main screen of the logged-in user, once its chat login has set up the contact listener and
     * both the screen and its contacts page (which registers from a thread of its own) take new messages.
     * Then the start's background work ends: each later login of the start refreshes the page and hides the chat dot.
     */
    private static MainActivity startMain(ActivityController<MainActivity> controller) throws Exception {
        // A listener left by an earlier screen would satisfy the wait below at once, so it is
        // cleared before this screen starts.
        EMContactManager.getInstance().setContactListener(null);
        MainActivity main = controller.setup().get();
        // getContactListener is not public, so it is reached by reflection to detect when the chat
        // login has registered the listener.
        Method listener = EMContactManager.class.getDeclaredMethod("getContactListener");
        listener.setAccessible(true);
        TestSupport.waitUntil(() -> {
            try {
                return listener.invoke(EMContactManager.getInstance()) != null;
            } catch (ReflectiveOperationException e) {
                // A reflection failure becomes an AssertionError, which fails the test instead of
                // passing as a false poll.
                throw new AssertionError(e);
            }
        });
        Intent newMessage = new Intent(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // Two receivers for the new-message action means both the screen and its contacts page are
        // registered.
        TestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(newMessage).size() == 2);
        TestSupport.settle();
        return main;
    }

    /** The Contacts tab; its chat list (the page itself shows the address book while it has no chats). */
    private static ListView showContacts(MainActivity main) {
        ((RadioButton) main.findViewById(R.id.main_contact)).performClick();
        // One second of main-looper time runs the delayed posts that the tab switch schedules.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView chats = main.findViewById(R.id.msg_main_list);
        TestSupport.waitUntil(() -> chats.isShown() || main.findViewById(R.id.address_main_list).isShown());
        // The chat list is returned even when the address book is showing instead; callers poll it
        // until their row appears.
        return chats;
    }

    private static ListView showAddressBook(MainActivity main) {
        showContacts(main);
        // The address list's parent is the contacts page, and that page's title_text2 radio
        // switches it to the address book.
        View page = (View) main.findViewById(R.id.address_main_list).getParent();
        ((RadioButton) page.findViewById(R.id.title_text2)).performClick();
        ListView book = main.findViewById(R.id.address_main_list);
        TestSupport.waitUntil(book::isShown);
        return book;
    }

    private static JSONArray friendList(UserInformation me) {
        List<Object[]> calls = new ArrayList<>();
        // Asks the backend for page 1 of the user's friends; each call starts a new request, which
        // is what lets the callers poll.
        FriendRequest.loadFriendList(RuntimeEnvironment.getApplication(), new LoadFriendLstParams(me.getUid(), 1),
                TestSupport.recorder(ServerAccessListener.class, calls));
        TestSupport.waitUntil(() -> !calls.isEmpty());
        // Only the first callback is read; its fourth argument holds the friend array, and null
        // becomes an empty array so a poll for length 1 simply keeps waiting.
        return calls.get(0)[3] == null ? new JSONArray() : (JSONArray) calls.get(0)[3];
    }

    private static Vibrator vibrator() {
        return (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * The position of the row whose view id shows the text, or -1. The page keeps its rows in static
     * fields, so rows of an earlier test's user may be there too.
     */
    private static int position(ListView list, int id, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no view to reuse builds a fresh row each time; rows without the id give
            // null and are skipped.
            TextView v = list.getAdapter().getView(i, null, list).findViewById(id);
            if (v != null && text.equals(v.getText().toString())) {
                return i;
            }
        }
        return -1;
    }

    private static String rowText(View row, int id) {
        // Throws if the row has no view with that id or it is not a TextView.
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
