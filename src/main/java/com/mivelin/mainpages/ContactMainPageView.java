/*
 * Builds the main page with two tabs, a message list and an address list, and keeps them filled
 * from the server, the local database and the chat SDK. Background jobs fetch friends, chat users
 * and joined groups, then hand their results back through mHandler or root.post, so list adapters
 * change on the thread that owns the views rather than on pool threads. Most state sits in static
 * fields, so the message entries, friend list and user record are shared by every instance, and
 * the last-built instance's handler is the one getUniqueHandler returns. updatePageView drives a
 * refresh, and initReceiver and finalizeReceiver bracket broadcast registration.
 */
package com.mivelin.mainpages;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.easemob.chat.EMMessage;
import com.mivelin.R;
import com.mivelin.adapter.ContactListAdapter;
import com.mivelin.adapter.GroupItemAdapter;
import com.mivelin.adapter.MessageListAdapter;
import com.mivelin.broadcast.FHInfoReceiver;
import com.mivelin.chat.ChatActivity;
import com.mivelin.db.FHContact;
import com.mivelin.db.FHDBAPI;
import com.mivelin.dialog.FHPopupMenu;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.emchat.EMChatActor;
import com.mivelin.emchat.EMChatActorV2;
import com.mivelin.emchat.FHEMMessageListener;
import com.mivelin.main.MainActivity;
import com.mivelin.netaccessparams.AddFriendParams;
import com.mivelin.netaccessparams.LoadFriendLstParams;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.FriendRequest;
import com.mivelin.serverapi.GroupRequest;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.serverapi.UserInfoRequest;
import com.mivelin.thread.TThreadPool;
import com.mivelin.user.CreateGroupActivity;
import com.mivelin.user.GroupApplicationParams;
import com.mivelin.user.GroupInfoActivity;
import com.mivelin.user.GroupInvitationParams;
import com.mivelin.user.GroupItemInfo;
import com.mivelin.user.GroupListActivity;
import com.mivelin.user.GroupMemberInfo;
import com.mivelin.user.GroupPermission;
import com.mivelin.user.LatestChatParams;
import com.mivelin.user.MessageParams;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.DateUtils;
import com.mivelin.utils.LocationUtilsV2;
import com.mivelin.utils.LogUtils;
import com.mivelin.utils.MiscUtils;
import com.mivelin.view.FixedListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A full-size RelativeLayout page that shows one of its two lists at a time. Its radio-button
 * listener switches between them.
 */
public class ContactMainPageView extends RelativeLayout implements RadioGroup.OnCheckedChangeListener{

    /**
     * Static, so every instance shares this context. Each constructor call replaces it, and the
     * static helpers and background jobs use whichever context was set last.
     */
    private static Context mContext;
    private static RadioGroup contactGroup;
    private static View root;
    private static MessageListAdapter msgListAdapter;
    /**
     * Friend list from the server, rebuilt by onLoadFriendLstDone and read by isMyFriend,
     * isContained and getShowName. It is created in the constructor, so isMyFriend and getShowName
     * check for null before any instance exists.
     */
    private static ArrayList<FHContact> contactLst;
    /**
     * Chat users read from the local database by mLatestChatUpdater on each run.
     */
    private static ArrayList<FHContact> emContactLst;
    private static ContactListAdapter contactListAdapter;
    private ListView contactList;
    private ListView msgList;

    private static UserInformation userInfo;
    /**
     * Page number sent with each friend-list request. Nothing in this class changes it, so it
     * stays 1.
     */
    private static int curFriendPage = 1;

    /**
     * Adapter for the groups the user belongs to. It starts with no data, and its header layout
     * stays hidden until mMineGroupFetcher gets a successful reply.
     */
    private static GroupItemAdapter mMineGroupAdapter;
    private static RelativeLayout mMineGroupLayout;

    private static List<FHContact> mContactList;

    /**
     * Copy of the latest instance's mHandler, handed out by getUniqueHandler to code outside this
     * view.
     */
    private static Handler mStaticHandler;

    private TextView forwardBtn;

    /**
     * Entries of the message tab: friend requests, group applications, group invitations and
     * latest-chat rows. New requests are inserted at index 0. Code 15 from mLatestChatUpdater and
     * the mMineGroupFetcher merge each replace the whole list.
     */
    private static ArrayList<MessageParams> messageParams = new ArrayList<MessageParams>();

    private FHEMMessageListener.FHEMMessageBroadcastReceiver msgReceiver;
    private FHInfoReceiver infoReceiver;

    /**
     * Opens a one-to-one chat with the tapped friend, always flagged as a friend. It then clears
     * that uid's unread count and refreshes the page.
     */
    private AdapterView.OnItemClickListener mContactClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(mContext, ChatActivity.class);
            FHContact contact = (FHContact) contactListAdapter.getItem(position);
            intent.putExtra("pass_uid", contact.getUid());
            intent.putExtra("pass_username", contact.getUsername());
            intent.putExtra("is_friend", true);
            intent.putExtra("avatar_url", contact.getAvatarBig());

            mContext.startActivity(intent);
            EMChatActor.resetUnreadMessages(contact.getUid());
            updatePageView(true);
        }
    };

    /**
     * Built with no looper argument, so it runs on the looper of the thread that constructs the
     * view. Codes: 5 pushes contactLst to its adapter, 12 handles a friend invitation, 13 an
     * accepted request, 14 an incoming chat message, 15 a rebuilt message list, and 31 and 32
     * refresh the page.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 5:
                    contactListAdapter.update(contactLst);
                    break;
                case 12:
                    {
                        // Looks up the inviter's profile on a pool thread because the lookup is
                        // synchronous. The loop retries once a second until it gets a non-null
                        // answer, so a profile that never loads keeps the job running.
                        EMChatActor.EMUserInvitationData data = (EMChatActor.EMUserInvitationData) msg.obj;
                        Thread invitationRcvProcessor = new Thread() {
                            @Override
                            public void run() {
                                UserInformation info;
                                do {
                                    info = UserInfoRequest.requestUserInfoSync(data.getUid());
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                } while (info == null);
                                final MessageParams p = new MessageParams(MessageParams.MSG_TYPE_NEWFRIENDREQ, null, data);
                                p.newFriendParams.setUserInformation(info);

                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The result becomes false only if the loop breaks on a
                                        // friend-request entry with the same uid. In that case the
                                        // invitation is dropped; otherwise it goes to the top.
                                        // Example: two invitations from uid A leave one row.
                                        Boolean shouldBeAdded = true;
                                        for (MessageParams m : messageParams) {
                                            shouldBeAdded = true;
                                            if (MessageParams.MSG_TYPE_NEWFRIENDREQ == m.type &&
                                                    m.newFriendParams.getUid().equals(p.newFriendParams.getUid())) {
                                                shouldBeAdded = false;
                                                break ;
                                            }
                                        }
                                        if (shouldBeAdded) {
                                            messageParams.add(0, p);
                                        }

                                        msgListAdapter.update(messageParams);
                                        showChatHint();
                                    }
                                });
                            }
                        };
                        TThreadPool.execute(invitationRcvProcessor);
                    }
                    break;
                case 13:
                    {
                        // Accepting a request. The server call reports back through
                        // serverAccessListener.onAddFriendDone. Separately, the pool job polls the
                        // friend's profile, stores it locally and then refreshes the page.
                        final AddFriendParams p = (AddFriendParams) msg.obj;

                        FriendRequest.addFriend(mContext, p, serverAccessListener);

                        Thread userAgreeProcessor = new Thread() {
                            @Override
                            public void run() {
                                UserInformation info;
                                do {
                                    info = UserInfoRequest.requestUserInfoSync(p.fuid);
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                } while (info == null);
                                final FHContact c = new FHContact(info);
                                // Stored in the chat-user table, which mLatestChatUpdater reads
                                // during the refresh posted next.
                                FHDBAPI.addChatUser(mContext, c);

                                root.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        updatePageView(true);
                                    }
                                });
                            }
                        };
                        TThreadPool.execute(userAgreeProcessor);
                    }
                    break ;
                case 14 :
                    {
                        // An incoming chat message. The sender is stored as a chat user first,
                        // which may hit the network. Only after that is the page refreshed, so the
                        // sender already has a database row when mLatestChatUpdater reads the chat
                        // users.
                        final EMMessage message = (EMMessage) msg.obj;

                        Thread newMsgProcessor = new Thread() {
                            @Override
                            public void run() {
                                addChattedUser(mContext, message.getFrom());
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        updatePageView(true);
                                        showChatHint();
                                    }
                                });
                            }
                        };
                        TThreadPool.execute(newMsgProcessor);
                    }
                    break;
                case 15:
                    {
                        ArrayList<MessageParams> l = (ArrayList<MessageParams>) msg.obj;
                        // A rebuilt list from mLatestChatUpdater replaces messageParams outright
                        // and becomes the adapter's data.
                        messageParams = l;

                        msgListAdapter.update(l);

                        // With nothing to show, this checks the second button of the function
                        // radio group. onCheckedChanged maps child index 1 to the address list, so
                        // the page switches to friends.
                        if (l == null || l.size() == 0) {
                            contactGroup.check(contactGroup.getChildAt(1).getId());
                        }
                    }
                    break;
                case 31:
                    {
                        final MessageParams pp = (MessageParams) msg.obj;
                        ArrayList<MessageParams> msgParams = new ArrayList<MessageParams>();
                        for (MessageParams mp : messageParams) {
                            if (MessageParams.MSG_TYPE_NEWFRIENDREQ == mp.type &&
                                    pp.newFriendParams.getUid().equals(mp.newFriendParams.getUid())) {
                                continue;
                            }

                            msgParams.add(mp);
                        }

                        // The refresh rebuilds messageParams through mLatestChatUpdater, which
                        // carries friend-request entries over only while they are not accepted.
                        updatePageView(true);
                        showChatHint();
                    }
                    break ;
                case 32:
                    updatePageView(true);
                    break ;
            }
        }
    };


    /**
     * Only the user-info, add-friend and friend-list callbacks act; all the others have empty
     * bodies.
     */
    private ServerAccessListener serverAccessListener = new ServerAccessListener() {
        @Override
        public void onUserRegisterDone(int status, String msg, JSONObject responseObject) {
        }

        @Override
        public void onUserLoginDone(int status, String msg, JSONObject profileObj) {

        }

        @Override
        public void onLoadUserInfoDone(int retCode, String retMsg, JSONObject retObject) {
            // On success, the profile is attached to the matching friend-request entry and the
            // message adapter is redrawn. On failure, the server's message is shown as a toast.
            if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retCode) {
                try {
                    UserInformation info = new UserInformation(retObject, "", false);
                    setUserInformation(info);
                    msgListAdapter.update(messageParams);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                MessageHintToast.showHint(mContext, retMsg);
            }
        }

        @Override
        public void onLoadPhotoDetailDone(int retCode, String msg, JSONObject responseObject) {

        }

        @Override
        public void onAddFavoriteDone(int retCode, String msg, JSONObject responseObject) {

        }

        @Override
        public void onAddCommentDone(int retCode, String msg, JSONObject responseObject) {

        }

        @Override
        public void onLoadShareMeDetailDone(int retCode, String msg, JSONObject responseObject) {

        }

        @Override
        public void onUploadAlbumPhotosDone(int retCode, String msg, JSONObject responseObject) {

        }

        @Override
        public void onLoadEMUserInfoDone(int retCode, String retMsg, JSONObject retObject) {

        }

        @Override
        public void onLoadNearbyUserDone(int retCode, String retMsg, JSONArray retObject) {

        }

        @Override
        public void onLoadShareMeListDone(int retCode, String msg, JSONArray responseArray) {

        }

        @Override
        public void onAddNewShareMeDone(int retCode, String msg, JSONObject responseObject) {

        }

        @Override
        public void onAddFriendDone(int retCode, String msg, JSONObject responseObject) {
            LogUtils.info(LogUtils.USER_TAG, msg);
            if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retCode) {
                // Posted through root so the refresh runs on the UI thread, whatever thread
                // delivered this callback.
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        updatePageView(true);
                    }
                });
            }
        }

        @Override
        public void onLoadFriendLstDone(int retCode, String msg, JSONArray responseArray) {
            // A null array leaves contactLst as it is and only redraws the adapter.
            if (responseArray == null) {
                mHandler.sendMessage(mHandler.obtainMessage(5));
            }
            else {
                LogUtils.info(LogUtils.USER_TAG, responseArray.toString());
                Gson gson = new Gson();
                // Empties the list in place, so every holder of this list object sees the new
                // contents.
                contactLst.removeAll(contactLst);
                for (int i = 0; i < responseArray.length(); i++) {
                    try {
                        JSONObject jo = responseArray.getJSONObject(i);
                        FHContact contact = gson.fromJson(jo.toString(), FHContact.class);
                        contact.setFriend(true);

                        // Drops repeated uids within one reply and keeps the first. Example: a
                        // reply with uids A, B, A yields A, B.
                        if (!isContained(contact)) {
                            contactLst.add(contact);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The adapter change goes through mHandler, while contactLst itself was filled on
                // the callback's thread. The message list is then rebuilt after each non-null
                // friend load.
                mHandler.sendMessage(mHandler.obtainMessage(5));

                TThreadPool.executeDirectly(mLatestChatUpdater);
            }
        }

        @Override
        public void onLoadUserAlbumListDone(int retCode, String msg, JSONArray responseArray) {

        }

        @Override
        public void onLoadRoammedCityUsersDone(int retCode, String msg, JSONArray responseArray) {

        }

        @Override
        public void onLoadProvinceListDone(int retCode, String msg, JSONArray responseArray) {

        }

        @Override
        public void onLoadCitiesListDone(int retCode, String msg, JSONArray responseArray) {

        }

        @Override
        public void onLoadHotCityDone(int retCode, String msg, JSONArray responseArray) {

        }

        @Override
        public void onLoadNotificationsDone(int retCode, String msg, JSONArray retObject, int notificationType) {

        }

        @Override
        public void onGetNotificationCountDone(int retCode, String msg, JSONArray responseArray) {

        }

        @Override
        public void onGetBadReasonsDone(int retCode, String msg, JSONArray responseArray) {

        }

        @Override
        public void onGetGenderTagsDone(int retCode, String msg, JSONArray responseArray) {

        }

        @Override
        public void onGetRecommendedUserDone(int retCode, String msg, JSONArray responseArray) {

        }

        @Override
        public void onGetLoveTagsDone(int retCode, String msg, JSONArray responseArray) {

        }

        @Override
        public void onDeleteFriendDone(int retCode, String msg, JSONObject responseObject) {

        }

        @Override
        public void onModifyMineDataDone(int retCode, String msg, JSONObject respondedObject) {

        }

        @Override
        public void onAuthenticateIDDone(int retCode, String msg, JSONObject responseObject) {

        }



        @Override
        public void onDeleteNotificationDone(int retCode, String msg, JSONObject responseObject) {

        }

        @Override
        public void onDeleteNotificationsDone(int retCode, String msg, JSONObject responseObject) {

        }

        @Override
        public void onModifyPasswordDone(int retCode, String msg, JSONObject responseObject) {

        }

        @Override
        public void onSubmitFeedbackDone(int retCode, String msg, JSONObject responseObject) {

        }

        @Override
        public void onReportBadContentDone(int retCode, String msg, JSONObject responseObject) {

        }

        @Override
        public void onDeleteShareMeDone(int retCode, String msg, JSONObject responseObject) {

        }

        @Override
        public void onDeletePhotosDone(int retCode, String msg, JSONObject responseObject) {

        }

        @Override
        public void onUpdateFriendMarkDone(int retCode, String msg, JSONObject responseObject) {

        }

        @Override
        public void onGetVersionInfoDone(int retCode, String msg, JSONObject responseObject) {

        }

        @Override
        public void onFindbackPwdDone(int retCode, String msg, JSONObject responseObject) {

        }
    };

    /**
     * Order matters here. The inflated layout must be attached before initView, initFuncButtons
     * and initTitleBar look up children with findViewById. The static handler and the group event
     * listeners are set last.
     */
    public ContactMainPageView(Context context) {
        super(context);
        mContext = context;

        this.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Inflated with no parent and added as a child, so findViewById on this view reaches the
        // page's widgets.
        root = LayoutInflater.from(mContext).inflate(R.layout.main_contact_page, null);
        this.addView(root);

        initView();
        initFuncButtons();
        // initTitleBar reads which list is shown, so it runs after the views are set up.
        initTitleBar();

        contactLst = new ArrayList<FHContact>();
        // The stored current user, which may be null. If so, updatePageView fetches it again, and
        // mContactUpdater skips the friend load while it stays null.
        userInfo = UserInformation.fetchMe(mContext);

        // Shares this instance's handler through the static getUniqueHandler; a later instance
        // overwrites it.
        mStaticHandler = mHandler;

        initMessageProcess();
    }

    /**
     * Registers group event listeners on a fresh EMChatActorV2. Applications and invitations
     * follow the same path as friend invitations. The sender's profile is polled on a pool thread,
     * then the entry is added on mHandler's thread unless a duplicate is already listed.
     */
    private void initMessageProcess() {
        EMChatActorV2 actor = new EMChatActorV2();
        actor.setOnGroupApplicationListener(new EMChatActorV2.OnGroupApplicationListener() {
            @Override
            public void onGroupApplication(final GroupApplicationParams p) {
                final MessageParams param = new MessageParams(MessageParams.MSG_TYPE_GROUPAPPLICATION, p);

                Thread t = new Thread() {
                    @Override
                    public void run() {
                        UserInformation info;
                        do {
                            // Polls the applicant's profile once a second until one comes back.
                            info = UserInfoRequest.requestUserInfoSync(p.applyer);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } while (info == null);
                        param.groupApplicationParams.info = info;

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The result becomes false only if the loop breaks on a match. A
                                // new entry goes to index 0 and the chat hint is shown either way.
                                Boolean shouldBeAdded = true;
                                for (MessageParams m : messageParams) {
                                    shouldBeAdded = true;
                                    // Group applications are deduplicated by group and applicant;
                                    // group invitations below are deduplicated by group id.
                                    if (MessageParams.MSG_TYPE_GROUPAPPLICATION == m.type &&
                                            m.groupApplicationParams.id.equals(param.groupApplicationParams.id) &&
                                            m.groupApplicationParams.applyer.equals(param.groupApplicationParams.applyer)) {
                                        shouldBeAdded = false;
                                        break;
                                    }
                                }
                                if (shouldBeAdded) {
                                    messageParams.add(0, param);
                                }

                                msgListAdapter.update(messageParams);
                                showChatHint();
                            }
                        });
                    }
                };
                TThreadPool.execute(t);
            }
        });
        actor.setOnGroupInvitationListener(new EMChatActorV2.OnGroupInvitationListener() {
            @Override
            public void onGroupInvitation(final String groupId, final String groupName, final String inviter, String reason) {
                // The reason travels with the entry; the profile fetched below is the inviter's.
                final GroupInvitationParams p = new GroupInvitationParams(groupId, groupName, inviter, reason);
                final MessageParams param = new MessageParams(MessageParams.MSG_TYPE_GROUPINVITATION, p);

                Thread t = new Thread() {
                    @Override
                    public void run() {
                        UserInformation info;
                        do {
                            info = UserInfoRequest.requestUserInfoSync(p.inviter);
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } while (info == null);
                        param.groupInvitationParams.info = info;

                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // One row per group id. A second invitation to the same group is
                                // dropped, even if it comes from another inviter.
                                Boolean shouldBeAdded = true;
                                for (MessageParams m : messageParams) {
                                    shouldBeAdded = true;
                                    if (MessageParams.MSG_TYPE_GROUPINVITATION == m.type &&
                                            m.groupInvitationParams.id.equals(param.groupInvitationParams.id)) {
                                        shouldBeAdded = false;
                                        break;
                                    }
                                }
                                if (shouldBeAdded) {
                                    messageParams.add(0, param);
                                }

                                msgListAdapter.update(messageParams);
                                showChatHint();
                            }
                        });
                    }
                };
                TThreadPool.execute(t);
            }
        });
        // Accepted invitations are only logged.
        actor.setOnGroupInvitationAcceptedListener(new EMChatActorV2.OnGroupInvitationAcceptedListener() {
            @Override
            public void onGroupInvitationAccepted(String groupId, String inviter, String reason) {
                LogUtils.info(LogUtils.USER_TAG, "Accept " + inviter + " for " + reason);
            }
        });
        // Starts delivery of group events. It is called after all three listeners have been set.
        actor.addGroupEventListener();
    }

    /**
     * Registers two receivers on mContext: the chat message listener, which is given mHandler, and
     * an info receiver for the "com.mivelin.broadcast.fhinfo" action. finalizeReceiver undoes both
     * registrations.
     */
    public void initReceiver() {
        msgReceiver = FHEMMessageListener.registerChatMessageListener(mContext, mHandler, true);

        infoReceiver = new FHInfoReceiver();
        // Friend changes refresh the whole page on the UI thread.
        infoReceiver.setOnFriendRelationshipChangedListener(new FHInfoReceiver.OnFriendRelationshipChangedListener() {
            @Override
            public void onFriendRelationshipChanged() {
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        updatePageView(true);
                    }
                });
            }
        });
        infoReceiver.setOnNewMsgSentListener(new FHInfoReceiver.OnNewMsgSentListener() {
            @Override
            public void onNewMsgSent(final EMMessage msg) {
                // After a send, the recipient is stored as a chat user off the UI thread. The page
                // is then refreshed so that mLatestChatUpdater finds the new conversation.
                Thread newMsgProcessor = new Thread() {
                    @Override
                    public void run() {
                        addChattedUser(mContext, msg.getTo());
                        root.post(new Runnable() {
                            @Override
                            public void run() {
                                updatePageView(true);
                            }
                        });
                    }
                };
                TThreadPool.execute(newMsgProcessor);
            }
        });
        IntentFilter filter = new IntentFilter("com.mivelin.broadcast.fhinfo");
        mContext.registerReceiver(infoReceiver, filter);
    }

    /**
     * Unregisters and nulls each receiver. A second call, or a call before initReceiver, therefore
     * does nothing.
     */
    public void finalizeReceiver() {
        if (msgReceiver != null) {
            mContext.unregisterReceiver(msgReceiver);
            msgReceiver = null;
        }
        if (infoReceiver != null) {
            mContext.unregisterReceiver(infoReceiver);
            infoReceiver = null;
        }
    }

    /**
     * This function radio group shares onCheckedChanged with the title radio group but is hidden.
     * Code 15 still checks it programmatically to switch tabs.
     */
    private void initFuncButtons() {
        contactGroup = (RadioGroup) findViewById(R.id.func_radio_group);
        contactGroup.setOnCheckedChangeListener(this);
        contactGroup.setVisibility(GONE);

        RadioButton radioBtnLeft = (RadioButton) findViewById(R.id.func_radio_checkleft);
        radioBtnLeft.setText(R.string.main_main_chat_text);
        RadioButton radioBtnRight = (RadioButton) findViewById(R.id.func_radio_checkright);
        radioBtnRight.setText(R.string.main_main_address_text);
    }

    /**
     * Builds both lists. The address list gets two headers, the group-list entry and a hidden
     * my-groups block. Both headers are added before setAdapter, which older ListView versions
     * require.
     */
    private void initView() {
        contactList = (ListView) findViewById(R.id.address_main_list);
        // Add official group
        RelativeLayout header = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.contact_official_group, null);
        contactList.addHeaderView(header);
        header.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                launchGroupListActivity();
            }
        });
        // Add my groups
        mMineGroupLayout = (RelativeLayout)LayoutInflater.from(mContext).inflate(R.layout.common_toplist, null);
        contactList.addHeaderView(mMineGroupLayout);
        mMineGroupLayout.setVisibility(GONE);
        FixedListView lv = (FixedListView) mMineGroupLayout.findViewById(R.id.toplist);
        mMineGroupAdapter = new GroupItemAdapter(mContext, null);
        lv.setAdapter(mMineGroupAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupItemInfo info = (GroupItemInfo) mMineGroupAdapter.getItem(position);

                // The membership check decides whether the tap opens the group chat or the group's
                // info page.
                prepareGroupAction(info);
            }
        });
        // Add my friends
        contactListAdapter = new ContactListAdapter(mContext, null, 2);
        contactList.setAdapter(contactListAdapter);
        contactList.setOnItemClickListener(mContactClickListener);

        msgList = (ListView) findViewById(R.id.msg_main_list);
        msgListAdapter = new MessageListAdapter(mContext, mHandler, null);
        msgList.setAdapter(msgListAdapter);
        msgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MessageParams p = (MessageParams) msgListAdapter.getItem(position);

                // Only latest-chat rows open a chat; friend-request rows do nothing on a plain
                // tap.
                if (MessageParams.MSG_TYPE_LATESTCHATMSG == p.type) {
                    FHContact c = p.chatParams.contact;
                    GroupItemInfo group = p.chatParams.group;
                    EMMessage message = p.chatParams.lastMsg;

                    String uid;
                    String username;
                    String avatar;
                    // A group row is recognised by the type of its last message and takes its id,
                    // name and logo from the group. Rows without a message fall to the contact
                    // branch, so they need a contact.
                    if (message != null && EMMessage.ChatType.GroupChat == message.getChatType()) {
                        uid = group.id;
                        username = group.groupname;
                        avatar = group.logo;
                    }
                    else {
                        uid = c.getUid();
                        username = c.getUsername();
                        avatar = c.getAvatarBig();
                    }

                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("pass_username", username);
                    intent.putExtra("pass_uid", uid);
                    if (message != null && EMMessage.ChatType.GroupChat == message.getChatType()) {
                        intent.putExtra("is_group_chat", true);
                    }
                    else {
                        // Friend status is looked up by uid in the current friend list, not read
                        // from the row.
                        intent.putExtra("is_friend", isMyFriend(c.getUsername(), c.getUid()));
                    }
                    intent.putExtra("avatar_url", avatar);

                    mContext.startActivity(intent);
                    // Unread counts are cleared under the same id that was passed to the chat,
                    // which is the group id for group rows.
                    EMChatActor.resetUnreadMessages(uid);
                    updatePageView(true);
                }
                else if (MessageParams.MSG_TYPE_NEWFRIENDREQ == p.type) {

                }
            }
        });
        // A long press offers to delete the conversation. The row is stored as the button's tag
        // and read back on click, since this inner p is a different variable.
        msgList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                MessageParams p = (MessageParams) msgListAdapter.getItem(position);

                final FHPopupMenu menu = new FHPopupMenu(mContext, mHandler, R.layout.one_btn_menu);
                Button btn = (Button) menu.getRootView().findViewById(R.id.popupmenu_btn_one);
                btn.setText(R.string.delete_chathis);
                btn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MessageParams p = (MessageParams) view.getTag();
                        // Picks the id whose history is cleared. For friend requests it is the
                        // requester. For chat rows it is the contact in a one-to-one chat, the
                        // last message's recipient in a group chat (the same value compared with
                        // group ids elsewhere), or the contact when there is no message yet.
                        String uid = null;
                        if (MessageParams.MSG_TYPE_NEWFRIENDREQ == p.type) {
                            uid = p.newFriendParams.getUid();
                        }
                        else {
                            EMMessage msg = p.chatParams.lastMsg;
                            if (msg != null) {
                                if (EMMessage.ChatType.Chat == msg.getChatType())
                                    uid = p.chatParams.contact.getUid();
                                else
                                    uid = p.chatParams.lastMsg.getTo();
                            }
                            else if (p.chatParams.contact != null) {
                                uid = p.chatParams.contact.getUid();
                            }
                        }

                        // With no id, history and database are left alone, but the row is still
                        // removed from the list below.
                        if (!TextUtils.isEmpty(uid)) {
                            EMChatActor.clearChatHistory(uid);
                            FHDBAPI.deleteChatUser(mContext, new FHContact(null, null, null, null, uid));
                        }

                        // Removes the row from the shared list in place, so later rebuilds start
                        // from the shortened list.
                        messageParams.remove(p);
                        msgListAdapter.update(messageParams);

                        menu.dismiss();
                    }
                });
                menu.showAtLocation(root, Gravity.CENTER, 0, 0);
                // The tag is set right after the menu is shown, before any click on the button can
                // be handled.
                btn.setTag(p);

                return true;
            }
        });
    }

    private void launchGroupListActivity() {
        Intent intent = new Intent(mContext, GroupListActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Fetches the group's members and checks whether the current user's uid is among them. A
     * member goes straight to the group chat. Everyone else, including the case where the request
     * fails, goes to GroupInfoActivity. Both targets get the group id, name, logo and the
     * is_member flag.
     */
    private void prepareGroupAction(final GroupItemInfo info) {
        ServerAccessManager manager = new ServerAccessManager();
        manager.setOnGetGroupMembersDoneListener(new ServerAccessManager.OnGetGroupMembersDoneListener() {
            @Override
            public void onGetGroupMembersDone(int status, String msg, JSONArray responseArray) {
                Boolean iAmMember = false;
                if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == status) {
                    LogUtils.info(LogUtils.USER_TAG, responseArray.toString());
                    Gson gson = new Gson();
                    for (int i = 0; i < responseArray.length(); i++) {
                        try {
                            JSONObject obj = responseArray.getJSONObject(i);
                            GroupMemberInfo member = gson.fromJson(obj.toString(), GroupMemberInfo.class);
                            // Stops at the first match. An entry that fails to parse is skipped
                            // and the scan continues.
                            if (member.uid.equals(userInfo.getUid())) {
                                iAmMember = true;
                                break ;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Intent intent;
                if (iAmMember) {
                    intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("is_group_chat", true);
                } else {
                    intent = new Intent(mContext, GroupInfoActivity.class);
                }
                intent.putExtra("pass_uid", info.id);
                intent.putExtra("pass_username", info.groupname);
                intent.putExtra("avatar_url", info.logo);
                intent.putExtra("is_member", iAmMember);

                mContext.startActivity(intent);
            }
        });
        GroupRequest.getGroupMembers(mContext, info.id, manager);
    }

    /**
     * Called from the constructor and again from every updatePageView, so the title texts,
     * listener and more-button state are reapplied on each refresh.
     */
    private void initTitleBar() {
        forwardBtn = (TextView)findViewById(R.id.title_forward_btn);
        // Without create permission the more button stays invisible on both tabs.
        if (GroupPermission.isCreatedAllowed()) {
            forwardBtn.setText(R.string.more);
            forwardBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showMoreMenu(view);
                }
            });
            // The more button is shown only on the second tab (the address list), and only when
            // group creation is allowed. Either radio group can have switched the tab.
            if (findViewById(R.id.address_main_list).getVisibility() != VISIBLE) {
                forwardBtn.setVisibility(INVISIBLE);
            }
            else {
                forwardBtn.setVisibility(VISIBLE);
            }
        }
        else {
            forwardBtn.setVisibility(INVISIBLE);
        }

        // The visible tab switcher. Its buttons' order must match the list order in
        // onCheckedChanged.
        RadioGroup rg = (RadioGroup) findViewById(R.id.title_text);
        rg.setOnCheckedChangeListener(this);

        RadioButton btnLeft = (RadioButton) findViewById(R.id.title_text1);
        btnLeft.setText(R.string.main_main_chat_text);
        RadioButton btnRight = (RadioButton) findViewById(R.id.title_text2);
        btnRight.setText(R.string.main_main_address_text);

        ImageButton btn = (ImageButton)findViewById(R.id.title_back_btn);
        btn.setVisibility(INVISIBLE);
    }

    /**
     * Does nothing until the current user is loaded. The single menu item dismisses the menu and
     * opens CreateGroupActivity.
     */
    private void showMoreMenu(View view) {
        if (userInfo != null) {
            final FHPopupMenu menu = new FHPopupMenu(mContext, mHandler, R.layout.one_btn_popupmenu);
            Button btn = (Button)menu.getRootView().findViewById(R.id.popupmenu_btn_one);
            btn.setText(R.string.create_group);
            btn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    menu.dismiss();

                    Intent intent = new Intent(mContext, CreateGroupActivity.class);
                    mContext.startActivity(intent);
                }
            });

            menu.showAsDropDown(view);
            menu.showAtLocation(root, Gravity.CENTER, 0, 0);
        }
    }

    /**
     * Matches on uid only; the username is not compared. It returns false before the friend list
     * exists and when no uid matches.
     */
    public static Boolean isMyFriend(String username, String uid) {
        if (contactLst != null) {
            for (FHContact c : contactLst) {
                if (c.getUid().equals(uid)) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Runs on pool threads because it may make a synchronous profile request. A user already in
     * the chat-user table is left untouched. A new one is stored as chatted, with its friend flag
     * taken from the current friend list. When the profile lookup returns null, nothing is stored.
     */
    private static void addChattedUser(Context context, String uid) {
        FHContact c = FHDBAPI.getChattedUser(context, uid);
        if (c == null) {
            UserInformation info = UserInfoRequest.requestUserInfoSync(uid);
            if (info != null) {
                c = new FHContact(info);
            }

            if (c != null) {
                c.setChatted(true);
                c.setFriend(isMyFriend(info.getUsername(), info.getUid()));
                FHDBAPI.addChatUser(context, c);
            }
        }
    }

    /**
     * Returns null until an instance has been constructed.
     */
    public static Handler getUniqueHandler() {
        return mStaticHandler;
    }

    /**
     * Loads the current user if missing and hides the chat hint. It starts the three background
     * loads when forced, when MiscUtils.refreshWhenChangePage is set, or when no friends are
     * loaded. Every caller in this class passes true, so those loads always start from here.
     */
    public void updatePageView(Boolean forceSyncInfo) {
        if (userInfo == null) {
            userInfo = UserInformation.fetchMe(mContext);
        }
        hideChatHint();

        if (forceSyncInfo || MiscUtils.refreshWhenChangePage || contactLst.size() == 0) {
            TThreadPool.executeDirectly(mContactUpdater);
            TThreadPool.executeDirectly(mLatestChatUpdater);

            TThreadPool.executeDirectly(mMineGroupFetcher);
        }

        // Re-syncs the more button with the tab currently shown.
        initTitleBar();
    }

    /**
     * Also hides the main activity's hint when that activity instance exists; showChatHint mirrors
     * this.
     */
    private void hideChatHint() {
        ImageView hintView = (ImageView) findViewById(R.id.chat_hint);
        hintView.setVisibility(GONE);
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().hideChatHint();
        }
    }

    private void showChatHint() {
        ImageView hintView = (ImageView) findViewById(R.id.chat_hint);
        hintView.setVisibility(VISIBLE);
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().showChatHint();
        }
    }

    /**
     * Rebuilds the message tab. It keeps unaccepted friend requests, unaccepted group applications
     * and group-chat rows from the current list, then adds one row per database chat user. After
     * removing duplicates and sorting with DateUtils.MessageComparator, it sends the result as
     * code 15. If the database holds no chat users, nothing is sent and the list stays as it was.
     */
    public Thread mLatestChatUpdater = new Thread() {
        public void run() {
            {
                ArrayList<MessageParams> msgParams = new ArrayList<MessageParams>();

                // Works on a shallow copy, so entries added to messageParams meanwhile do not
                // disturb the loop.
                ArrayList<MessageParams> params = (ArrayList<MessageParams>) messageParams.clone();
                for (MessageParams p : params) {
                    // Group invitations and accepted requests are not carried over. One-to-one
                    // chat rows are rebuilt from the database below.
                    if (MessageParams.MSG_TYPE_NEWFRIENDREQ == p.type && !p.newFriendParams.isAccepted()) {
                        msgParams.add(p);
                    }
                    else if (MessageParams.MSG_TYPE_GROUPAPPLICATION == p.type && !p.groupApplicationParams.isAccepted) {
                        msgParams.add(p);
                    }
                    else if (p.type == MessageParams.MSG_TYPE_LATESTCHATMSG) {
                        if (p.chatParams.lastMsg != null && p.chatParams.lastMsg.getChatType() == EMMessage.ChatType.GroupChat) {
                            msgParams.add(p);
                        }
                    }
                }

                emContactLst = FHDBAPI.getChatUsers(mContext);
                if (emContactLst != null && emContactLst.size() != 0) {
                    for (FHContact c : emContactLst) {
                        List<EMMessage> l = EMChatActor.getAllMessages(c.getUid());

                        if (l != null && l.size() > 0) {
                            // A row for the conversation's newest message, the last one in the
                            // list, with time 0. A user with no messages gets an empty row only if
                            // not marked as chatted.
                            MessageParams param = new MessageParams(MessageParams.MSG_TYPE_LATESTCHATMSG, new LatestChatParams(l.get(l.size() -1), c, 0), null);
                            msgParams.add(param);
                        } else {
                            if (!c.getChatted()) {
                                msgParams.add(new MessageParams(MessageParams.MSG_TYPE_LATESTCHATMSG, new LatestChatParams(null, c, 0), null));
                            }
                        }
                    }

                    // Deduplication keeps the first row as is and compares each later row with the
                    // rows kept so far.
                    ArrayList<MessageParams> params1 = (ArrayList<MessageParams>) msgParams.clone();
                    msgParams.removeAll(msgParams);
                    if (params1.size() > 0) {
                        msgParams.add(params1.get(0));

                        Boolean shouldBeAdded = true;
                        for (MessageParams p : params1.subList(1, params1.size())) {
                            shouldBeAdded = true;

                            for (MessageParams m : msgParams) {
                                // Rows that are not latest-chat rows are never compared and are
                                // always kept.
                                if (p.type != MessageParams.MSG_TYPE_LATESTCHATMSG) {
                                    break;
                                }
                                if (m.type != MessageParams.MSG_TYPE_LATESTCHATMSG) {
                                    continue;
                                }
                                if (p.chatParams.lastMsg == null) {
                                    // Only the first chat entry is compared for contacts without messages
                                    FHContact c = p.chatParams.contact;
                                    FHContact fc = m.chatParams.contact;
                                    if (c != null && fc != null
                                            && c.getUid().equals(fc.getUid())) {
                                        shouldBeAdded = false;
                                    }
                                    break;
                                }
                                else if (m.chatParams.lastMsg == null) {
                                    // Kept rows without a message never block a row that has one.
                                    continue;
                                }
                                else if (m.chatParams.lastMsg.getChatType() == EMMessage.ChatType.Chat) {
                                    if (m.chatParams.contact.getUid().equals(p.chatParams.contact.getUid())) {
                                        shouldBeAdded = false;
                                        break;
                                    }
                                }
                                else if (m.chatParams.lastMsg.getChatType() == EMMessage.ChatType.GroupChat) {
                                    if (m.chatParams.lastMsg.getTo().equals(p.chatParams.lastMsg.getTo())) {
                                        shouldBeAdded = false;
                                        break;
                                    }
                                }
                            }

                            if (shouldBeAdded) {
                                msgParams.add(p);
                            }
                        }
                    }

                    DateUtils.MessageComparator cmp = new DateUtils.MessageComparator();
                    Collections.sort(msgParams, cmp);

                    // Hands the list to mHandler, so messageParams and the adapter change on the
                    // handler's thread.
                    mHandler.sendMessage(mHandler.obtainMessage(15, msgParams));
                }
            }
        }
    };


    /**
     * Starts a friend-list load for page curFriendPage. The reply arrives in onLoadFriendLstDone,
     * which rebuilds contactLst and then runs mLatestChatUpdater. Without a current user, no
     * request is made.
     */
    private Thread mContactUpdater = new Thread() {
        public void run() {
            mContactList = FHContact.getContactList(FHContact.CONTACT_TYPE_ALL);

            // Get the friend list
            if (userInfo != null) {
                if (1 == contactLst.size()) {
                    contactLst.remove(0);
                }
                FriendRequest.loadFriendList(mContext, new LoadFriendLstParams(userInfo.getUid(), curFriendPage), serverAccessListener);
            }
        }
    };

    /**
     * Loads the user's groups. It first asks for the device location, reverse-geocodes it and
     * sends a city prefix with the group request. The reply fills the my-groups header and merges
     * group-chat rows into the message tab.
     */
    private Thread mMineGroupFetcher = new Thread() {
        public void run() {
            if (Looper.getMainLooper() == null) {
                Looper.prepare();
            }

            final ServerAccessManager manager = new ServerAccessManager();

            // Set before the location chain starts, so the listener is in place when getMineGroups
            // replies.
            manager.setOnGetMineGroupDoneListener(new ServerAccessManager.OnGetMineGroupDoneListener() {
                @Override
                public void onGetMineGroupDone(int errorCode, String msg, JSONArray responseArray) {
                    // A failed reply or a null array leaves the groups header and the message tab
                    // unchanged.
                    if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == errorCode && responseArray != null) {
                        final ArrayList<GroupItemInfo> infos = new ArrayList<GroupItemInfo>();
                        Gson gson = new Gson();
                        for (int i = 0; i < responseArray.length(); i++) {
                            try {
                                JSONObject object=responseArray.getJSONObject(i);
                                // Entries that fail to parse are skipped.
                                GroupItemInfo info = gson.fromJson(object.toString(),GroupItemInfo.class);
                                infos.add(info);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Header visibility and adapter data are changed through root.post, so
                        // they run on the UI thread.
                        root.post(new Runnable() {
                            @Override
                            public void run() {
                                mMineGroupLayout.setVisibility(VISIBLE);
                                mMineGroupAdapter.update(infos);
                            }
                        });

                        // Handles each group that has local messages. Existing rows for that group
                        // are updated in place with the newest message and the current time;
                        // otherwise a new row is prepared. exists is reset after each matched
                        // group, so the next group starts clean.
                        final ArrayList<MessageParams> params = new ArrayList<MessageParams>();
                        EMChatActorV2 actor = new EMChatActorV2();
                        Boolean exists = false;
                        for (GroupItemInfo item : infos) {
                            List<EMMessage> msgs = actor.getAllMessages(item.id);
                            if (msgs != null && msgs.size() > 0) {
                                for (MessageParams p : messageParams) {
                                    if (p.type == MessageParams.MSG_TYPE_LATESTCHATMSG && p.chatParams.lastMsg != null && p.chatParams.lastMsg.getTo().equals(item.id)) {
                                        // Changes row objects that messageParams also holds,
                                        // directly from this callback's thread.
                                        p.chatParams.lastMsg = msgs.get(msgs.size() - 1);
                                        p.chatParams.time = new Date().getTime();
                                        exists = true;
                                    }
                                }

                                if (exists) {
                                    exists = false;
                                    continue;
                                }

                                // New group rows get the current time, whereas rows from
                                // mLatestChatUpdater use time 0.
                                MessageParams param = new MessageParams(MessageParams.MSG_TYPE_LATESTCHATMSG, new LatestChatParams(msgs.get(msgs.size() - 1), item, new Date().getTime()), null);
                                params.add(param);
                            }
                        }

                        root.post(new Runnable() {
                            @Override
                            public void run() {
                                // Merges into a copy on the UI thread. A prepared row is skipped
                                // when any listed row with a message has the same recipient id.
                                // The copy is then sorted and swapped in.
                                ArrayList<MessageParams> p = (ArrayList<MessageParams>) messageParams.clone();

                                Boolean shouldBeAdded = true;
                                for (MessageParams m : params) {
                                    shouldBeAdded = true;

                                    for (MessageParams mm : p) {
                                        if (m.type != MessageParams.MSG_TYPE_LATESTCHATMSG || m.chatParams.lastMsg == null) {
                                            break;
                                        }

                                        if (mm.type == MessageParams.MSG_TYPE_LATESTCHATMSG && mm.chatParams.lastMsg != null &&
                                                m.chatParams.lastMsg.getTo().equals(mm.chatParams.lastMsg.getTo())) {
                                            shouldBeAdded = false;
                                            break;
                                        }
                                    }

                                    if (shouldBeAdded) {
                                        p.add(m);
                                    }
                                }

                                DateUtils.MessageComparator cmp = new DateUtils.MessageComparator();
                                Collections.sort(p, cmp);

                                msgListAdapter.update(p);
                                // The adapter gets the list first, then messageParams is pointed
                                // at the same list.
                                messageParams = p;
                            }
                        });
                    }
                }
            });

            final LocationUtilsV2 lu = new LocationUtilsV2();
            lu.setOnCoordUpdatedListener(new LocationUtilsV2.OnCoordUpdatedListener() {
                @Override
                public void onCoordUpdated(BDLocation location) {
                    lu.setOnLocationAddressGotListener(new LocationUtilsV2.OnLocationAddressGotListener() {
                        @Override
                        public void onLocationAddressGot(ReverseGeoCodeResult reverseGeoCodeResult) {
                            String city = "";
                            // Uses the first two characters of the city name when it is longer
                            // than two; otherwise the city sent is empty. Example: a
                            // five-character name sends its first two characters, and a
                            // two-character name sends an empty string.
                            if (reverseGeoCodeResult.getAddressDetail() != null && reverseGeoCodeResult.getAddressDetail().city.length() > 2) {
                                city = reverseGeoCodeResult.getAddressDetail().city.substring(0, 2);
                            }
                            // userInfo is read only here, after both location steps have finished.
                            GroupRequest.getMineGroups(mContext, userInfo.getUid(), city,manager);
                        }
                    });
                    // The address lookup starts only after a coordinate arrives, so the group
                    // request waits on both location steps.
                    lu.getLocationAddress(mContext, mHandler, location.getLatitude(), location.getLongitude());
                }
            });
            // Starts the chain: location, then address, then getMineGroups.
            lu.requestDeviceLocation(mContext, mHandler, root);

            if (Looper.getMainLooper() == null) {
                Looper.loop();
            }
        }
    };

    /**
     * Shared by both radio groups. The switch first sets the more button: it is hidden on the chat
     * tab along with the chat hint, and shown on the address tab only with create permission. Then
     * both lists are hidden and the one at the checked child's index is shown, so child 0 maps to
     * the message list and child 1 to the address list. An id that is not a child leaves both
     * hidden.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int[] id = {R.id.msg_main_list, R.id.address_main_list};

        switch (checkedId) {
            case R.id.func_radio_checkleft:
            case R.id.title_text1:
                forwardBtn.setVisibility(INVISIBLE);
                hideChatHint();
                break;
            case R.id.func_radio_checkright:
            case R.id.title_text2:
                forwardBtn.setVisibility(GroupPermission.isCreatedAllowed() ? VISIBLE : INVISIBLE);
                break;
        }

        for (int i = 0; i < id.length; i++) {
            findViewById(id[i]).setVisibility(GONE);
        }

        for (int i = 0; i < group.getChildCount(); i++) {
            if (checkedId == group.getChildAt(i).getId()) {
                findViewById(id[i]).setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Attaches a loaded profile to the first entry with the same uid. Latest-chat rows are
     * skipped, and every other row is read through newFriendParams.
     */
    private static void setUserInformation(UserInformation info) {
        for (MessageParams p : messageParams) {
            if (p.type == MessageParams.MSG_TYPE_LATESTCHATMSG) {
                continue;
            }
            EMChatActor.EMUserInvitationData d = p.newFriendParams;
            if (d.getUid().equals(info.getUid())) {
                d.setUserInformation(info);
                break ;
            }
        }
    }

    /**
     * Tests a uid against contactLst; used to skip repeated friends in a server reply.
     */
    private static Boolean isContained(FHContact contact) {
        for (FHContact c : contactLst) {
            if (c.getUid().equals(contact.getUid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the display name of the friend with this uid, or null when the list is missing or
     * empty or no friend matches.
     */
    public static String getShowName(final String uid) {
        String s = null;
        if (contactLst != null && contactLst.size() != 0) {
            for (FHContact c : contactLst) {
                if (c.getUid().equals(uid)) {
                   s = c.getShowName();
                   break ;
                }
            }
        }

        return s;
    }
}
