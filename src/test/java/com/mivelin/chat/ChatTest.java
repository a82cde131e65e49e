/*
 * Exercises ChatActivity and ChatSettingActivity against one backend shared by the whole class.
 * Each test therefore registers accounts with its own names and phones: first the peer, then the
 * account the chat is seen from. Messages from the peer are injected through EMChatServer. Server
 * state (friend list, blacklist, chat contacts) is read back through FriendRequest and
 * EMChatServer. Asynchronous results are awaited with TestSupport.waitUntil or by idling the main
 * looper. Before each test, ShadowMediaPlayer is set up so that voice recording and playback work
 * on any file.
 */
package com.mivelin.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import backend.BackendServer;
import com.easemob.chat.EMChatServer;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.mivelin.AppStart;
import com.mivelin.R;
import com.mivelin.TestSupport;
import com.mivelin.db.FHContact;
import com.mivelin.db.FHDBAPI;
import com.mivelin.netaccessparams.AddFriendParams;
import com.mivelin.netaccessparams.LoadFriendLstParams;
import com.mivelin.serverapi.FriendRequest;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.user.UserDetailsActivity;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.PreferenceUtils;
import java.io.File;
import java.lang.reflect.Field;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The chat screen (ChatActivity) and its settings (ChatSettingActivity), the other account played through the chat store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatTest {

    /**
     * Static because the class shares one backend, started once before and stopped once after all
     * tests.
     */
    private static BackendServer server;
    /**
     * Filled by the create listener set in media(); each test instance has its own list, so its
     * size counts only that test's players.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = TestSupport.startBackend();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Only settles after each test; the shared server keeps running.
     */
    @After
    public void settle() throws Exception {
        TestSupport.settle();
    }

    /** Robolectric's media player knows every sound file, as a device does; the players made are kept. */
    @Before
    public void media() {
        // Every source reports a 2000 ms duration and a 0 ms preparation delay, so even an empty
        // file can be prepared and played.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void historyShowsTimeHeadersAfterGapsOfMoreThanTenMinutes() throws Exception {
        UserInformation bob = TestSupport.registerAndLogin("i12hbob", "pw1234", "13812001002");
        UserInformation amy = TestSupport.registerAndLogin("i12hamy", "pw1234", "13812001001");
        // The gap between the first and second message is 3600000 − 3300000 = 300000 ms (5
        // minutes); between the second and the third it is 3300000 ms (55 minutes).
        long now = System.currentTimeMillis();
        receive(bob, amy, "一小时前", now - 3600_000L);
        receive(bob, amy, "五十五分钟前", now - 3300_000L);
        receive(bob, amy, "现在", now);

        ChatActivity chat = openChat(bob, true);
        ListView list = chat.findViewById(R.id.chat_list);
        assertEquals(3, list.getAdapter().getCount());
        // The first row has a header. The second follows after only 5 minutes and has none, and
        // the third comes after 55 minutes and has one again.
        assertTrue(timeShown(list, 0));
        assertFalse(timeShown(list, 1));
        assertTrue(timeShown(list, 2));
        // Row 1 holding the 55-minute-old text shows the rows are in time order.
        assertEquals("五十五分钟前", text(list, 1));
        assertEquals("i12hbob", ((TextView) chat.findViewById(R.id.title_text)).getText().toString());
        AppStart.show(chat, "chat-history");
    }

    @Test
    public void sentTextAppearsAndReachesThePeer() throws Exception {
        UserInformation bob = TestSupport.registerAndLogin("i12tbob", "pw1234", "13812002002");
        UserInformation amy = TestSupport.registerAndLogin("i12tamy", "pw1234", "13812002001");
        ChatActivity chat = openChat(bob, true);
        Button send = chat.findViewById(R.id.editor_send);
        // The send button starts disabled while the editor is empty.
        assertFalse(send.isEnabled());

        ((EditText) chat.findViewById(R.id.editor_content)).setText("明天一起爬山");
        send.performClick();
        // Sending completes asynchronously, so the list is polled until the message is added.
        TestSupport.waitUntil(() -> ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getCount() == 1);

        assertEquals("明天一起爬山", text(chat.findViewById(R.id.chat_list), 0));
        // The editor is cleared once the message is sent.
        assertEquals("", ((EditText) chat.findViewById(R.id.editor_content)).getText().toString());
        // getConversation takes the owner first, so this is the peer's copy, where the message
        // arrives as RECEIVE.
        List<EMMessage> got = EMChatServer.getInstance().getConversation(bob.getUid(), amy.getUid()).getAllMessages();
        assertEquals(1, got.size());
        assertEquals(EMMessage.Direct.RECEIVE, got.get(0).direct);
        assertEquals("明天一起爬山", ((TextMessageBody) got.get(0).getBody()).getMessage());
    }

    @Test
    public void heldRecordButtonSendsAVoiceMessage() throws Exception {
        UserInformation bob = TestSupport.registerAndLogin("i12vbob", "pw1234", "13812003002");
        UserInformation amy = TestSupport.registerAndLogin("i12vamy", "pw1234", "13812003001");
        ChatActivity chat = openChat(bob, true);
        // The voice button swaps the text editor for the hold-to-talk button.
        chat.findViewById(R.id.editor_voice).performClick();
        Button record = chat.findViewById(R.id.editor_recordbtn);
        assertTrue(record.isShown());
        assertFalse(chat.findViewById(R.id.editor_content).isShown());

        // ACTION_DOWN starts recording: the button text changes and a popup window appears.
        touch(record, MotionEvent.ACTION_DOWN);
        assertEquals("松开发送", record.getText().toString());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Advancing Robolectric's clock by 3 s gives the recording a length of 3 seconds, shown as
        // 3" in the row and stored as 3 in the body.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        touch(record, MotionEvent.ACTION_UP);
        TestSupport.waitUntil(() -> ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getCount() == 1);

        assertEquals("3\"", text(chat.findViewById(R.id.chat_list), 0));
        assertEquals("按住说话", record.getText().toString());
        List<EMMessage> got = EMChatServer.getInstance().getConversation(bob.getUid(), amy.getUid()).getAllMessages();
        assertEquals(EMMessage.Type.VOICE, got.get(0).getType());
        VoiceMessageBody voice = (VoiceMessageBody) got.get(0).getBody();
        assertEquals(3, voice.getLength());
        // The recorded sound must exist as a file at the body's local path.
        assertTrue(new File(voice.getLocalUrl()).exists());
    }

    @Test
    public void voiceReleasedAtOnceIsTooShortAndNotSent() throws Exception {
        UserInformation bob = TestSupport.registerAndLogin("i12sbob", "pw1234", "13812004002");
        UserInformation amy = TestSupport.registerAndLogin("i12samy", "pw1234", "13812004001");
        ChatActivity chat = openChat(bob, true);
        chat.findViewById(R.id.editor_voice).performClick();
        Button record = chat.findViewById(R.id.editor_recordbtn);

        // Down and up at the same clock time give a zero-length recording, which is rejected with
        // a toast and not sent.
        touch(record, MotionEvent.ACTION_DOWN);
        touch(record, MotionEvent.ACTION_UP);
        // Idling runs the work the release posted before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("录音时间太短", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getCount());
        assertTrue(EMChatServer.getInstance().getConversation(bob.getUid(), amy.getUid()).getAllMessages().isEmpty());
    }

    @Test
    public void tappedVoicePlaysAndLosesItsUnheardDot() throws Exception {
        UserInformation bob = TestSupport.registerAndLogin("i12pbob", "pw1234", "13812005002");
        UserInformation amy = TestSupport.registerAndLogin("i12pamy", "pw1234", "13812005001");
        // An empty file is enough because the media info provider accepts any source.
        File sound = new File(RuntimeEnvironment.getApplication().getFilesDir(), "i12bob-voice.amr");
        sound.createNewFile();
        // The voice message is stored in the conversation before the chat opens, so it shows as
        // unheard.
        EMMessage sent = EMChatServer.getInstance().sendMessage(bob.getUid(), amy.getUid(), EMMessage.ChatType.Chat,
                new VoiceMessageBody(sound, 2));
        ChatActivity chat = openChat(bob, true);
        ListView list = chat.findViewById(R.id.chat_list);
        View row = list.getAdapter().getView(0, null, list);
        // The unheard dot shows before playback.
        assertEquals(View.VISIBLE, row.findViewById(R.id.chathis_new).getVisibility());

        // Tapping the bubble both plays the sound and marks the message as listened.
        row.findViewById(R.id.chathis_layout).performClick();

        assertEquals(View.GONE, row.findViewById(R.id.chathis_new).getVisibility());
        // Read from the local account's conversation (owner first): it must be the same message
        // id, now marked listened.
        EMMessage stored = EMChatServer.getInstance().getConversation(amy.getUid(), bob.getUid()).getAllMessages().get(0);
        assertEquals(sent.getMsgId(), stored.getMsgId());
        assertTrue(stored.isListened());
        // The tap must create exactly one player, and that player must be started.
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(0)).getState());
        // A freshly built row also hides the dot, so the listened state is kept with the message
        // and not only in the old view.
        assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.chathis_new).getVisibility());
    }

    @Test
    public void messageArrivingWhileOpenAppearsButNotOneFromSomeoneElse() throws Exception {
        UserInformation bob = TestSupport.registerAndLogin("i12abob", "pw1234", "13812006002");
        UserInformation cat = TestSupport.registerAndLogin("i12acat", "pw1234", "13812006003");
        UserInformation amy = TestSupport.registerAndLogin("i12aamy", "pw1234", "13812006001");
        ChatActivity chat = openChat(bob, true);
        ListView list = chat.findViewById(R.id.chat_list);

        // The other sender's message goes first; if it were shown, the single row would hold its
        // text and the check below would fail.
        EMChatServer.getInstance().sendMessage(cat.getUid(), amy.getUid(), EMMessage.ChatType.Chat, new TextMessageBody("我是别人"));
        EMChatServer.getInstance().sendMessage(bob.getUid(), amy.getUid(), EMMessage.ChatType.Chat, new TextMessageBody("到了吗"));
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 1);

        assertEquals(1, list.getAdapter().getCount());
        assertEquals("到了吗", text(list, 0));
    }

    @Test
    public void nonFriendBarTogglesTheBlacklist() throws Exception {
        UserInformation bob = TestSupport.registerAndLogin("i12kbob", "pw1234", "13812007002");
        UserInformation amy = TestSupport.registerAndLogin("i12kamy", "pw1234", "13812007001");
        // Opened as not a friend, so the action bar with the blacklist button is shown.
        ChatActivity chat = openChat(bob, false);
        assertTrue(chat.findViewById(R.id.chat_actionbtn).isShown());
        Button black = chat.findViewById(R.id.funcbtn_checkleft);
        assertEquals("加入黑名单", black.getText().toString());
        AppStart.show(chat, "chat-nonfriend");

        black.performClick();
        // Idling lets the blacklist change and the label update finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("移出黑名单", black.getText().toString());
        // The local account's blacklist must now hold the peer.
        assertTrue(EMChatServer.getInstance().getBlackList(amy.getUid()).contains(bob.getUid()));
        // A message from the blacklisted peer must not reach the list.
        EMChatServer.getInstance().sendMessage(bob.getUid(), amy.getUid(), EMMessage.ChatType.Chat, new TextMessageBody("在吗"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) chat.findViewById(R.id.chat_list)).getAdapter().getCount());

        // A second click takes the peer off the blacklist and restores the label.
        black.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("加入黑名单", black.getText().toString());
        assertFalse(EMChatServer.getInstance().getBlackList(amy.getUid()).contains(bob.getUid()));
    }

    @Test
    public void remarkSetInSettingsReachesServerAndTheChatTitle() throws Exception {
        UserInformation bob = TestSupport.registerAndLogin("i12rbob", "pw1234", "13812008002");
        UserInformation amy = TestSupport.registerAndLogin("i12ramy", "pw1234", "13812008001");
        // The friendship on the server is what lets the remark be saved there.
        friends(amy, bob);
        ChatActivity chat = openChat(bob, true);
        ChatSettingActivity settings = openSettings(chat);
        // Before any remark is set, the remark label shows the peer's user name.
        assertEquals("i12rbob", ((TextView) settings.findViewById(R.id.chatsetting_remark)).getText().toString());
        AppStart.show(settings, "chat-settings");

        settings.findViewById(R.id.chatsetting_remark_layout).performClick();
        // The remark editor is a popup window, reached through the latest one created.
        View editor = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) editor.findViewById(R.id.menu_content)).setText("山友老王");
        editor.findViewById(R.id.menu_confirm).performClick();
        TestSupport.waitUntil(() -> "备注修改成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("备注修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("山友老王", ((TextView) settings.findViewById(R.id.chatsetting_remark)).getText().toString());
        // The server's friend entry carries the remark in noteAPP; index 0 because the local
        // account has exactly one friend.
        assertEquals("山友老王", friendList(amy).getJSONObject(0).getString("noteAPP"));
        // The open chat's title switches to the remark as well.
        assertEquals("山友老王", ((TextView) chat.findViewById(R.id.title_text)).getText().toString());
        // A new settings screen opened from the same chat shows the remark, so it was kept beyond
        // the old view.
        ChatSettingActivity again = openSettings(chat);
        assertEquals("山友老王", ((TextView) again.findViewById(R.id.chatsetting_remark)).getText().toString());

        settings.findViewById(R.id.chatsetting_userinfo).performClick();
        Intent details = shadowOf(settings).getNextStartedActivity();
        assertEquals(UserDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The user-info row opens the details screen for the peer's uid.
        assertEquals(bob.getUid(), details.getStringExtra("pass_uid"));
    }

    @Test
    public void remarkOfSomeoneNotAFriendOnTheServerFails() throws Exception {
        UserInformation bob = TestSupport.registerAndLogin("i12fbob", "pw1234", "13812009002");
        TestSupport.registerAndLogin("i12famy", "pw1234", "13812009001");
        // friends is not called, so the server has no friendship and the remark is refused.
        ChatSettingActivity settings = openSettings(openChat(bob, true));

        settings.findViewById(R.id.chatsetting_remark_layout).performClick();
        View editor = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) editor.findViewById(R.id.menu_content)).setText("老王");
        editor.findViewById(R.id.menu_confirm).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
        // After the refusal the label keeps the user name.
        assertEquals("i12fbob", ((TextView) settings.findViewById(R.id.chatsetting_remark)).getText().toString());
    }

    @Test
    public void doNotDisturbAndBlacklistSwitchesInSettings() throws Exception {
        UserInformation bob = TestSupport.registerAndLogin("i12dbob", "pw1234", "13812010002");
        UserInformation amy = TestSupport.registerAndLogin("i12damy", "pw1234", "13812010001");
        friends(amy, bob);
        ChatSettingActivity settings = openSettings(openChat(bob, true));
        ImageView quiet = settings.findViewById(R.id.chatsetting_donotdisturbind);
        ImageView black = settings.findViewById(R.id.chatsetting_blackuserind);
        // Both indicators start with the off drawable, checked by the resource id the drawable was
        // created from.
        assertEquals(R.drawable.off, shadowOf(quiet.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.off, shadowOf(black.getDrawable()).getCreatedFromResId());

        settings.findViewById(R.id.chatsetting_ddlayout).performClick();
        settings.findViewById(R.id.chatsetting_jacklayout).performClick();
        // One click on each row, then idle so their updates run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(R.drawable.on, shadowOf(quiet.getDrawable()).getCreatedFromResId());
        // Do-not-disturb stores false as the peer's notification status.
        assertFalse(PreferenceUtils.getUserNotificationStatus(bob.getUid()));
        assertEquals(R.drawable.on, shadowOf(black.getDrawable()).getCreatedFromResId());
        // The blacklist switch adds the peer to the local account's blacklist on the chat server.
        assertTrue(EMChatServer.getInstance().getBlackList(amy.getUid()).contains(bob.getUid()));
    }

    @Test
    public void reportSendsTheChosenReason() throws Exception {
        UserInformation bob = TestSupport.registerAndLogin("i12obob", "pw1234", "13812011002");
        UserInformation amy = TestSupport.registerAndLogin("i12oamy", "pw1234", "13812011001");
        friends(amy, bob);
        ChatSettingActivity settings = openSettings(openChat(bob, true));

        settings.findViewById(R.id.chatsetting_reportbad).performClick();
        // The reasons popup appears asynchronously, so the test waits until one exists.
        TestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow reasons = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(reasons.isShowing());
        GridView grid = reasons.getContentView().findViewById(R.id.badreport_reasons);
        // The reason at position 1 is read from a fresh adapter view before it is chosen.
        assertEquals("广告骚扰", ((TextView) grid.getAdapter().getView(1, null, grid)).getText().toString());
        grid.performItemClick(null, 1, 0);
        TestSupport.waitUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // After the success toast the reasons popup is dismissed.
        assertFalse(reasons.isShowing());
    }

    @Test
    public void deletedFriendLeavesServerCacheAndChatContacts() throws Exception {
        UserInformation bob = TestSupport.registerAndLogin("i12xbob", "pw1234", "13812012002");
        UserInformation amy = TestSupport.registerAndLogin("i12xamy", "pw1234", "13812012001");
        friends(amy, bob);
        // The peer is put in the local chatted-users table so that its removal can be checked.
        FHDBAPI.addChatUser(RuntimeEnvironment.getApplication(), new FHContact(bob));
        ChatActivity chat = openChat(bob, true);
        ChatSettingActivity settings = openSettings(chat);

        settings.findViewById(R.id.chatsetting_delete).performClick();
        // Deletion finishes the settings screen once the server has answered.
        TestSupport.waitUntil(settings::isFinishing);

        assertEquals("已删除好友", ShadowToast.getTextOfLatestToast());
        // The chat screen behind it closes as well.
        assertTrue(chat.isFinishing());
        // The friend is gone everywhere: the server list, the local table, and the chat contacts
        // in both directions.
        assertEquals(0, friendList(amy).length());
        assertNull(FHDBAPI.getChattedUser(RuntimeEnvironment.getApplication(), bob.getUid()));
        assertFalse(EMChatServer.getInstance().getContacts(amy.getUid()).contains(bob.getUid()));
        assertFalse(EMChatServer.getInstance().getContacts(bob.getUid()).contains(amy.getUid()));
    }

    @Test
    public void deletingSomeoneNotAFriendOnTheServerFailsAndKeepsTheScreens() throws Exception {
        UserInformation bob = TestSupport.registerAndLogin("i12ybob", "pw1234", "13812013002");
        // No friendship is made, so the server rejects the deletion.
        TestSupport.registerAndLogin("i12yamy", "pw1234", "13812013001");
        ChatActivity chat = openChat(bob, true);
        ChatSettingActivity settings = openSettings(chat);

        settings.findViewById(R.id.chatsetting_delete).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
        // On failure both screens stay open.
        assertFalse(settings.isFinishing());
        assertFalse(chat.isFinishing());
    }

    /** A message from one account to the other, stored as sent at the given time. */
    private static void receive(UserInformation from, UserInformation to, String text, long time) throws Exception {
        // The message is sent now and then read from the receiver's conversation, owner first.
        EMChatServer.getInstance().sendMessage(from.getUid(), to.getUid(), EMMessage.ChatType.Chat, new TextMessageBody(text));
        List<EMMessage> all = EMChatServer.getInstance().getConversation(to.getUid(), from.getUid()).getAllMessages();
        Field msgTime = EMMessage.class.getDeclaredField("msgTime");
        msgTime.setAccessible(true);
        // The last entry is taken as the one just added, and its private msgTime is overwritten
        // with the wanted time.
        msgTime.setLong(all.get(all.size() - 1), time);
    }

    /** Friends on the server and in chat, as an accepted invitation leaves them. */
    private static void friends(UserInformation me, UserInformation other) {
        // The recorder appends each listener callback's arguments; a non-empty list means the
        // server has answered.
        List<Object[]> calls = new ArrayList<>();
        FriendRequest.addFriend(RuntimeEnvironment.getApplication(), new AddFriendParams(me.getUid(), other.getUid()),
                TestSupport.recorder(ServerAccessListener.class, calls));
        TestSupport.waitUntil(() -> !calls.isEmpty());
        // The chat server also gets a contact request and its acceptance, so both accounts hold
        // each other as chat contacts.
        EMChatServer.getInstance().addContact(other.getUid(), me.getUid(), "{}");
        EMChatServer.getInstance().acceptInvitation(me.getUid(), other.getUid());
    }

    private static JSONArray friendList(UserInformation me) {
        List<Object[]> calls = new ArrayList<>();
        // Loads page 1 of the account's friend list.
        FriendRequest.loadFriendList(RuntimeEnvironment.getApplication(), new LoadFriendLstParams(me.getUid(), 1),
                TestSupport.recorder(ServerAccessListener.class, calls));
        TestSupport.waitUntil(() -> !calls.isEmpty());
        // Element 3 of the first recorded call holds the friend array; null becomes an empty
        // array, so callers can rely on length() being 0.
        return calls.get(0)[3] == null ? new JSONArray() : (JSONArray) calls.get(0)[3];
    }

    /** The chat with other, as the contacts page opens it. */
    private static ChatActivity openChat(UserInformation other, boolean isFriend) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class);
        // These extras are the ones the chat screen is opened with: peer uid, user name, friend
        // flag and avatar URL.
        intent.putExtra("pass_uid", other.getUid());
        intent.putExtra("pass_username", other.getUsername());
        intent.putExtra("is_friend", isFriend);
        intent.putExtra("avatar_url", other.getAvartaNormal());
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // Idling lets the work the screen posted while opening finish before the tests look at it.
        shadowOf(Looper.getMainLooper()).idle();
        return chat;
    }

    /** The settings the chat's title button opens. */
    private static ChatSettingActivity openSettings(ChatActivity chat) {
        chat.findViewById(R.id.title_forward_btn1).performClick();
        // The settings screen is built from the intent the chat started, so it gets the same
        // extras the chat put in.
        Intent intent = shadowOf(chat).getNextStartedActivity();
        assertEquals(ChatSettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChatSettingActivity.class, intent).setup().get();
    }

    private static void touch(View v, int action) {
        // Down and up share the current uptime, so the event sits at this moment on Robolectric's
        // clock.
        long t = SystemClock.uptimeMillis();
        // A single-pointer event at (10, 10) in the view with no meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    private static boolean timeShown(ListView list, int position) {
        // A fresh row (no convertView) reflects the adapter's current data, not a recycled view.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.chathis_time).getVisibility() == View.VISIBLE;
    }

    private static String text(ListView list, int position) {
        // Reads the text of the row's content field, which holds the message text or, for voice,
        // its length.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.chathis_content)).getText().toString();
    }
}
