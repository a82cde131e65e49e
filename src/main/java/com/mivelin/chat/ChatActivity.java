/*
 * Shows one conversation, either with one user or with a group, whose id comes from the launching
 * intent. onCreate reads the intent extras, rebuilds the static msgList from stored messages and
 * binds it to a ChatHistoryListAdapter. Messages arrive on mHandler as what 14; those that belong
 * to this conversation are appended, then outHandler (what 33) refreshes the adapter. Text is sent
 * from the editor, and voice is recorded while the record button is held. For groups, members and
 * announcements are fetched from the server and applied through root.post. The static fields are
 * reassigned in each onCreate, so the newest chat screen owns them.
 */
package com.mivelin.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.util.VoiceRecorder;
import com.mivelin.R;
import com.mivelin.adapter.ChatHistoryListAdapter;
import com.mivelin.broadcast.FHInfoReceiver;
import com.mivelin.dialog.FHPopupMenu;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.emchat.EMChatActor;
import com.mivelin.emchat.FHEMMessageListener;
import com.mivelin.mainpages.ContactMainPageView;
import com.mivelin.photo.PictureUtils;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.GroupRequest;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.user.GroupAnnouncementInfo;
import com.mivelin.user.GroupInfoActivity;
import com.mivelin.user.GroupMemberInfo;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.DateUtils;
import com.mivelin.utils.LogUtils;
import com.mivelin.utils.PreferenceUtils;
import com.mivelin.utils.ScreenUtils;
import com.google.gson.Gson;

import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ChatActivity extends Activity implements View.OnClickListener, TextWatcher, View.OnTouchListener {

    /**
     * Title name: taken from the intent, replaced by the contact's show name when one exists, and
     * by remark updates arriving as what 62.
     */
    private static String username;

    /**
     * Peer user id or group id, read from "pass_uid". It keys message loading, sending, blacklist
     * calls and group requests.
     */
    private static String uid;

    /**
     * The current user, used to recognise messages this user sent and to build the friend request
     * text.
     */
    private static UserInformation mySelf;

    private String avatarUrl;

    /**
     * Handles what 14 (an EMMessage payload) and what 62 (a new remark string). It is exposed
     * through getHandler and passed to the message listener and to popups.
     */
    private static Handler mHandler;

    /**
     * From "is_friend", default false; hides the add-friend action bar and is forwarded to the
     * settings screen.
     */
    private Boolean isFriend;

    /**
     * Its only case, what 33, pushes msgList and members into the adapter.
     */
    private static Handler outHandler;

    /* pull to refresh*/
    private PtrClassicFrameLayout chatContentLayout;

    /* load more container*/
    private LoadMoreListViewContainer chatContentLoadContainer;

    private ListView chatHistoryLst;

    private Button sendBtn;

    private EditText content;

    /**
     * Static and shared: cleared and refilled by initMessageList, then appended to by mHandler for
     * each matching message.
     */
    private static ArrayList<ChatMessage> msgList = new ArrayList<ChatMessage>();

    private static ChatHistoryListAdapter chatHistoryListAdapter;

    /**
     * Registered in initMsgReceiver and unregistered in onDestroy.
     */
    private FHEMMessageListener.FHEMMessageBroadcastReceiver msgReceiver;

    private FHInfoReceiver infoReceiver;

    private VoiceRecorder sndRecoder;

    /**
     * Created anew on every touch-down in startRecord; updateVolumnIndicator draws into its view,
     * so it must exist before volume messages arrive.
     */
    private FHPopupMenu recordHint;

    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null while no chat screen
     * is alive.
     */
    private static ChatActivity mInstance;

    private Boolean isGroupChat = false;

    /**
     * Announcements from the server; only element 0 is ever shown.
     */
    private ArrayList<GroupAnnouncementInfo> mInfos;

    /**
     * Stays null until the group member request succeeds, and it is passed to the adapter on each
     * refresh.
     */
    private ArrayList<GroupMemberInfo> members;

    private View root;

    private Context mContext = this;

    /**
     * checkCanDoRefresh always returns false, so a pull never starts a refresh and onRefreshBegin
     * is never reached.
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
        }

        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
            return false;
        }
    };

    /**
     * initExtraData must run first because the later steps read uid, username and isGroupChat.
     * initMessageList must run before initView, which builds the adapter over msgList. mHandler is
     * created before initMsgReceiver so that the listener receives a live handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        initExtraData();
        initTitleBar();
        initChatEditor();

        mInstance = this;

        mySelf = UserInformation.fetchMe(this);
        // Anchor for the popups, and the view whose post() moves server results onto the UI
        // thread.
        root = this.findViewById(android.R.id.content).getRootView();

        if (null == Looper.myLooper()) {
            Looper.prepare();
            Looper.loop();
        }
        initMessageList();
        initView();
        initActionBtn();

        /* registered to be notified of EMMessages */
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 14:
                        // Only the handler of the newest chat screen records messages.
                        if (this != mHandler)
                            break;
                        EMMessage messageShown = (EMMessage) msg.obj;

                        String fromUser = messageShown.getFrom();
                        String toUser = messageShown.getTo();

                        if (null == username || null == mySelf)
                            return;

                        // A message belongs here if it was received from the peer uid, if its
                        // sender is the current user, or if it is a group message addressed to
                        // this group id.
                        if (((messageShown.direct.equals(EMMessage.Direct.RECEIVE) && fromUser.equals(uid)) || (messageShown.direct.equals(EMMessage.Direct.SEND) && fromUser.equals(mySelf.getUid()))) ||

                                (EMMessage.ChatType.GroupChat == messageShown.getChatType() && toUser.equals(uid))) {
                            // Only voice and text messages are listed; other types are dropped,
                            // but the refresh below still runs.
                            if (EMMessage.Type.VOICE == messageShown.getType() || EMMessage.Type.TXT == messageShown.getType()) {
                                msgList.add(new ChatMessage(messageShown));
                            }
                        }

                        // The refresh is requested even when nothing was added.
                        outHandler.sendMessage(outHandler.obtainMessage(33));
                        break;
                    case 62:
                        // Payload is the remark forwarded by initInfoReceiver.
                        String newUsername = (String) msg.obj;
                        // The remark is also the name the settings screen is opened with.
                        username = newUsername;
                        updateTitleText(newUsername);
                        break;
                }
            }
        };

        outHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 33:
                        // Guards against a refresh arriving before initView has created the
                        // adapter.
                        if (null != chatHistoryListAdapter)
                            chatHistoryListAdapter.update(msgList, members);
                        break;
                }
            }
        };

        // The recorder reports levels to mVolumnHandler, whose msg.what is used directly as the
        // frame index.
        sndRecoder = new VoiceRecorder(mVolumnHandler);

        addChatUser();
        initMsgReceiver();
        initInfoReceiver();
        initGroupUserList();

        // initGroupUserList checks isGroupChat itself, but the announcement loader does not, so
        // the check is made here.
        if (isGroupChat) {
            loadGroupAnnouncements();
        }
    }

    /**
     * Parses the announcement array, finds the highest id above the stored one, saves it and shows
     * the hint dot if it rose. Example: stored id 5 and ids 3, 7, 6 give newId 7, the hint shows
     * and 7 is saved. Because the id is saved at once, the same announcements do not raise the
     * hint on a later load.
     */
    private void loadGroupAnnouncements() {
        ServerAccessManager ms = new ServerAccessManager();
        ms.setOnGetGroupAnnouncementsDoneListener(new ServerAccessManager.OnGetGroupAnnouncementsDoneListener() {
            @Override
            public void onGetGroupAnnouncementsDone(int errcode, String errmsg, JSONArray array) {
                // On failure only errmsg is logged, and mInfos keeps its previous value.
                if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == errcode) {
                    LogUtils.info(LogUtils.USER_TAG, array.toString());

                    Gson gson = new Gson();
                    ArrayList<GroupAnnouncementInfo> infos = new ArrayList<GroupAnnouncementInfo>();
                    int newId = PreferenceUtils.getGroupAnnouncementId();
                    Boolean hasNewAnnouncement = false;
                    for (int i = 0; i < array.length(); i++) {
                        try {
                            GroupAnnouncementInfo info = gson.fromJson(array.getJSONObject(i).toString(), GroupAnnouncementInfo.class);
                            infos.add(info);
                            // Ids are compared as integers, so "10" counts as newer than "9".
                            if (Integer.parseInt(info.id) > newId) {
                                newId = Integer.parseInt(info.id);
                                hasNewAnnouncement = true;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    mInfos = infos;
                    PreferenceUtils.setGroupAnnouncementId(newId);

                    final Boolean hasNew = hasNewAnnouncement;
                    // The visibility change is posted to root so it runs on the UI thread,
                    // whichever thread delivers the callback.
                    root.post(new Runnable() {
                        @Override
                        public void run() {
                            final ImageView announcementHint = (ImageView) findViewById(R.id.chat_groupannouncehint);
                            if (hasNew)
                                announcementHint.setVisibility(View.VISIBLE);
                            else
                                announcementHint.setVisibility(View.GONE);
                        }
                    });
                } else {
                    LogUtils.info(LogUtils.USER_TAG, errmsg);
                }
            }
        });
        GroupRequest.getAnnouncements(mContext, uid, ms);
    }

    /**
     * Group chats only: parses the member list and hands it to the adapter; on failure nothing
     * changes and members stays null.
     */
    private void initGroupUserList() {
        if (isGroupChat) {
            ServerAccessManager ms = new ServerAccessManager();
            ms.setOnGetGroupMembersDoneListener(new ServerAccessManager.OnGetGroupMembersDoneListener() {
                @Override
                public void onGetGroupMembersDone(int errcode, String errmsg, JSONArray array) {
                    if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == errcode) {
                        Gson gson = new Gson();
                        final ArrayList<GroupMemberInfo> infos = new ArrayList<GroupMemberInfo>();
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                GroupMemberInfo info = gson.fromJson(array.getJSONObject(i).toString(), GroupMemberInfo.class);
                                infos.add(info);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        root.post(new Runnable() {
                            @Override
                            public void run() {
                                // members is assigned inside the posted runnable, so the field and
                                // the adapter refresh change together on the UI thread.
                                members = infos;
                                chatHistoryListAdapter.update(msgList, members);
                            }
                        });
                    }
                }
            });
            GroupRequest.getGroupMembers(mContext, uid, ms);
        }
    }

    /**
     * Listens for the "com.mivelin.broadcast.fhinfo" action and forwards remark changes to
     * mHandler as what 62, which updates username and the title.
     */
    private void initInfoReceiver() {
        infoReceiver = new FHInfoReceiver();
        IntentFilter intFilter = new IntentFilter("com.mivelin.broadcast.fhinfo");
        infoReceiver.setOnFriendRemarkModifiedListener(new FHInfoReceiver.OnFriendRemarkModifiedListener() {
            @Override
            public void onFriendRemarkModified(String curid, String remark) {
                mHandler.sendMessage(mHandler.obtainMessage(62, remark));
            }
        });
        this.registerReceiver(infoReceiver, intFilter);
    }

    /**
     * Turns each volume report into a frame of the recording popup.
     */
    private Handler mVolumnHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateVolumnIndicator(msg.what);
        }
    };

    /**
     * Messages from the chat SDK reach this screen through mHandler.
     */
    public void initMsgReceiver() {
        msgReceiver = FHEMMessageListener.registerChatMessageListener(this, mHandler, false);
    }

    private void addChatUser() {

    }

    /**
     * The add-friend and blacklist bar shows only for one-to-one chats with non-friends. The
     * blacklist label reflects the current blacklist state, and both buttons are handled in
     * onClick.
     */
    private void initActionBtn() {
        if (!isFriend) {
            findViewById(R.id.chat_actionbtn).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.chat_actionbtn).setVisibility(View.GONE);
        }

        if (isGroupChat) {
            findViewById(R.id.chat_actionbtn).setVisibility(View.GONE);
        }

        Button blackListBtn = (Button) findViewById(R.id.funcbtn_checkleft);
        if (EMChatActor.isBlackListUser(uid))
            blackListBtn.setText(R.string.restore_from_blacklist);
        else
            blackListBtn.setText(R.string.blacklist_user);
        blackListBtn.setOnClickListener(this);

        Button addAsFriendBtn = (Button) findViewById(R.id.funcbtn_checkright);
        addAsFriendBtn.setText(R.string.addas_friend);
        addAsFriendBtn.setOnClickListener(this);

    }

    /**
     * Resetting ChatMessage's last time to 0 makes the first loaded message always show a time
     * header, because any real time is more than 600 seconds after 0.
     */
    private void initMessageList() {
        msgList.clear();
        ChatMessage.setLasttime(0);

        List<EMMessage> messages = EMChatActor.getAllMessages(uid);
        if (null != messages) {
            for (EMMessage message : messages)
                msgList.add(new ChatMessage(message));
        }
    }

    /**
     * Returns null until the first onCreate has run.
     */
    public static Handler getHandler() {
        return mHandler;
    }

    /**
     * Send starts disabled; afterTextChanged enables it and stores the typed text as the button's
     * tag.
     */
    private void initChatEditor() {
        sendBtn = (Button) findViewById(R.id.editor_send);
        sendBtn.setOnClickListener(this);
        sendBtn.setEnabled(false);
        content = (EditText) findViewById(R.id.editor_content);
        content.addTextChangedListener(this);
    }

    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.title_text);

        String usernameInContact = ContactMainPageView.getShowName(uid);
        if (null != usernameInContact)
            username = usernameInContact;

        updateTitleText(username);

        ImageButton backBtn = (ImageButton) findViewById(R.id.title_back_btn);
        backBtn.setOnClickListener(this);
        ImageButton moreBtn1 = (ImageButton) findViewById(R.id.title_forward_btn1);
        moreBtn1.setOnClickListener(this);
        ImageButton moreBtn2 = (ImageButton) findViewById(R.id.title_forward_btn2);

        /** the group announcement button**/
        ImageButton groupAnnoucement = (ImageButton) findViewById(R.id.chat_groupannouncement);
        if (isGroupChat)
            groupAnnoucement.setVisibility(View.VISIBLE);
        else
            groupAnnoucement.setVisibility(View.GONE);
        // Shows the newest loaded announcement, or a hint toast when none have loaded.
        groupAnnoucement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLatestAnnouncement();
            }
        });
    }

    /**
     * Shows mInfos[0] in a popup placed just below the title bar: y equals the status bar height
     * plus title_area_height. It marks the announcement as read by hiding the hint dot and saving
     * its id.
     */
    private void showLatestAnnouncement() {
        if (null != mInfos && mInfos.size() != 0) {
            final FHPopupMenu menu = new FHPopupMenu(mContext, mHandler, R.layout.announcement_item);
            menu.showAtLocation(root, Gravity.TOP, 0, ScreenUtils.getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_area_height));

            TextView announcementContent = (TextView) menu.getRootView().findViewById(R.id.announcement_content);
            TextView announcementInfo = (TextView) menu.getRootView().findViewById(R.id.announcement_info);
            ImageView photo = (ImageView) menu.getRootView().findViewById(R.id.announcement_photo);
            TextView title = (TextView) menu.getRootView().findViewById(R.id.announcement_title);

            GroupAnnouncementInfo info = mInfos.get(0);

            ImageView announcementHint = (ImageView) findViewById(R.id.chat_groupannouncehint);
            announcementHint.setVisibility(View.GONE);
            PreferenceUtils.setGroupAnnouncementId(Integer.parseInt(info.id));

            announcementContent.setText(info.announcement);
            announcementInfo.setText(info.showname + "  " + DateUtils.secondsToHumanStr(info.createtime));

            // The picture view is hidden when picurl is null or empty.
            if (TextUtils.isEmpty(info.picurl))
                photo.setVisibility(View.GONE);
            else {
                photo.setVisibility(View.VISIBLE);
                PictureUtils.advancedSetViewNetImageFit(mContext, info.picurl, photo);
            }
            title.setText(info.title);
        } else {
            MessageHintToast.showHint(mContext, R.string.group_noannouncement);
        }
    }

    /**
     * Reads the extras that every later init step depends on. finish() only schedules closing the
     * screen, so onCreate continues after it.
     */
    private void initExtraData() {
        Intent intent = getIntent();

        username = intent.getStringExtra("pass_username");
        uid = intent.getStringExtra("pass_uid");
        isFriend = intent.getBooleanExtra("is_friend", false);
        avatarUrl = intent.getStringExtra("avatar_url");
        if (null == uid) {
            finish();
        }

        isGroupChat = intent.getBooleanExtra("is_group_chat", false);
    }

    private void updateTitleText(String text) {
        TextView title = (TextView) findViewById(R.id.title_text);
        title.setText(text);
    }

    /**
     * The adapter holds the same msgList that mHandler appends to. The pull-to-refresh layout uses
     * this activity as its last-update key.
     */
    private void initView() {
        chatHistoryLst = (ListView) findViewById(R.id.chat_list);
        chatHistoryListAdapter = new ChatHistoryListAdapter(ChatActivity.this, msgList, mySelf, uid, username, avatarUrl, null);
        chatHistoryLst.setAdapter(chatHistoryListAdapter);

        chatContentLayout = (PtrClassicFrameLayout) findViewById(R.id.chat_content_layout);
        chatContentLayout.setLastUpdateTimeRelateObject(this);
        chatContentLayout.setPtrHandler(ptrHandler);

        ImageButton ib = (ImageButton) findViewById(R.id.editor_voice);
        ib.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        Button bt;

        switch (view.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.editor_voice:
                switchInfoInputMethod(view);
                break;
            case R.id.editor_send:
                // The tag holds the text saved by afterTextChanged. Clearing the field triggers
                // afterTextChanged again, which disables the button.
                EMChatActor.sendTXTMessage(uid, (String) view.getTag(), isGroupChat);
                content.setText("");
                break;

            // the chat setting button
            case R.id.title_forward_btn1:
                // Settings: group chats open GroupInfoActivity as a member, and others open
                // ChatSettingActivity with the friend flag; both receive the name, uid and avatar.
                if (isGroupChat) {
                    intent = new Intent(this, GroupInfoActivity.class);
                    intent.putExtra("is_member", true);
                } else {
                    intent = new Intent(this, ChatSettingActivity.class);
                    intent.putExtra("is_friend", isFriend);
                }
                intent.putExtra("pass_username", username);
                intent.putExtra("pass_uid", uid);
                intent.putExtra("avatar_url", avatarUrl);
                startActivity(intent);
                break;

            // The label is flipped at once, without waiting for the blacklist call to report
            // through mHandler.
            case R.id.funcbtn_checkleft:
                bt = (Button) view;
                if (EMChatActor.isBlackListUser(uid)) {
                    EMChatActor.deleteBlacklistUser(mHandler, uid);
                    bt.setText(R.string.blacklist_user);
                } else {
                    EMChatActor.addBlacklistUser(mHandler, uid);
                    bt.setText(R.string.restore_from_blacklist);
                }
                break;
            case R.id.funcbtn_checkright:
                // The request text joins the whoami string, the user's own name and the
                // friend_request string.
                EMChatActor.addEMFriend(uid, getResources().getString(R.string.whoami) + mySelf.getUsername() + getResources().getString(R.string.friend_request));

                MessageHintToast.showHint(this, R.string.friendreq_sent);
                break;
        }
    }

    /**
     * Toggles between the hold-to-record button and the text field, and the icon switches to the
     * other mode. The touch listener is attached again on every toggle.
     */
    private void switchInfoInputMethod(View view) {
        Button bt = (Button) findViewById(R.id.editor_recordbtn);
        ImageButton ib = (ImageButton) view;
        if (bt.isShown()) {
            bt.setVisibility(View.GONE);
            content.setVisibility(View.VISIBLE);
            ib.setImageResource(R.drawable.sndbtn_selector);
        } else {
            bt.setVisibility(View.VISIBLE);
            content.setVisibility(View.GONE);
            ib.setImageResource(R.drawable.kbbtn_selector);
        }
        bt.setOnTouchListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 8 is handled, and it only logs the two data strings.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 8:
                    String path0 = getIntent().getDataString();
                    String path1 = data.getDataString();

                    LogUtils.info(LogUtils.USER_TAG, path0);
                    LogUtils.info(LogUtils.USER_TAG, path1);
                    break;
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }


    /**
     * An empty field disables send; the tag keeps its old text but cannot be used while the button
     * is disabled.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        if (editable.toString().length() > 0) {
            sendBtn.setEnabled(true);
            sendBtn.setTag(editable.toString());
        } else {
            sendBtn.setEnabled(false);
        }
    }

    /**
     * Clears the static instance and unregisters both receivers registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        mInstance = null;

        if (null != msgReceiver)
            unregisterReceiver(msgReceiver);

        if (null != infoReceiver)
            unregisterReceiver(infoReceiver);
    }

    public static ChatActivity getInstance() {
        return mInstance;
    }

    /**
     * Down starts a recording and shows the popup; up stops it and sends it. Other actions, such
     * as a move or cancel, are ignored.
     */
    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {

        Button btn = (Button) v;

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            btn.setText(R.string.releaseto_send);
            startRecord();
        } else if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
            stopRecord();
            btn.setText(R.string.pressto_record);
        }

        return super.onTouchEvent(motionEvent);
    }

    /**
     * A recorded length of 0 or less is treated as too short, and nothing is sent.
     */
    private void stopRecord() {
        recordHint.dismiss();
        int length = sndRecoder.stopRecoding();

        LogUtils.info(LogUtils.USER_TAG, sndRecoder.getVoiceFileName(uid));
        LogUtils.info(LogUtils.USER_TAG, sndRecoder.getVoiceFilePath() + "-" + length);
        if (length > 0) {
            EMChatActor.sendVoiceMessage(uid, sndRecoder.getVoiceFilePath(), length, isGroupChat);
        } else {
            MessageHintToast.showHint(this, getResources().getString(R.string.tooshort));
        }
    }

    /**
     * A new popup is created for each recording, then the recorder is started for this uid.
     */
    private void startRecord() {
        recordHint = new FHPopupMenu(this, mHandler, R.layout.sndrec_hint);
        recordHint.showAtLocation(root, Gravity.CENTER, 0, 0);
        sndRecoder.startRecording(null, uid, getApplicationContext());
    }

    /**
     * index must be 0 to 13 for the 14 frames, and recordHint must already have been created by
     * startRecord.
     */
    private void updateVolumnIndicator(int index) {

        Drawable[] vols = {getResources().getDrawable(R.drawable.record_animate_01),
                getResources().getDrawable(R.drawable.record_animate_02),
                getResources().getDrawable(R.drawable.record_animate_03),
                getResources().getDrawable(R.drawable.record_animate_04),
                getResources().getDrawable(R.drawable.record_animate_05),
                getResources().getDrawable(R.drawable.record_animate_06),
                getResources().getDrawable(R.drawable.record_animate_07),
                getResources().getDrawable(R.drawable.record_animate_08),
                getResources().getDrawable(R.drawable.record_animate_09),
                getResources().getDrawable(R.drawable.record_animate_10),
                getResources().getDrawable(R.drawable.record_animate_11),
                getResources().getDrawable(R.drawable.record_animate_12),
                getResources().getDrawable(R.drawable.record_animate_13),
                getResources().getDrawable(R.drawable.record_animate_14)};
        ImageView im = (ImageView) (recordHint.getRootView().findViewById(R.id.sndrec_progress));
        im.setImageDrawable(vols[index]);
    }
}
