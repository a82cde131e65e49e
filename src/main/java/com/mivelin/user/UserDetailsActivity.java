/*
 * Shows another user's profile: a header with the user's details sits above a pull-to-refresh,
 * paged list of that user's share posts, with bottom buttons to befriend, greet or message them.
 * onCreate reads the target user from the launching intent, builds the title, buttons and list,
 * then starts two background requests on TThreadPool, one for the user's info and one for page 1
 * of posts. Server replies arrive in serverAccessListener, which parses them into userInfo and
 * shareMeInfoList and posts numbered messages to mHandler. The handler redraws the header and
 * title, feeds the adapter and closes the refresh and load-more states. Favorite taps also go
 * through mHandler to a FavAddThread, and the results are broadcast on the same fhinfo action this
 * activity listens to.
 */
package com.mivelin.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.adapter.ShareMeListAdapter;
import com.mivelin.broadcast.FHInfoReceiver;
import com.mivelin.chat.ChatActivity;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.emchat.EMChatActor;
import com.mivelin.mainevent.MainEvent;
import com.mivelin.mainpages.ContactMainPageView;
import com.mivelin.netaccessparams.NetCommonParams;
import com.mivelin.netaccessparams.ShareMeRequestParams;
import com.mivelin.prep.LoginRegisterHintActivity;
import com.mivelin.serverapi.AddFavoriteRequest;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.DatingRequest;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.serverapi.ShareMeRequest;
import com.mivelin.serverapi.UserInfoRequest;
import com.mivelin.thread.TThreadPool;
import com.mivelin.utils.DateUtils;
import com.mivelin.utils.FHJSONUtils;
import com.mivelin.utils.LogUtils;
import com.mivelin.utils.LoginInteceptor;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailsActivity extends Activity implements View.OnClickListener {
    private UserDetailsActivity mInstance = this;
    private Context mContext;

    private View root;

    /**
     * Set only when the launching intent carries a "selected_nearby_user" parcelable; when
     * present, its uid takes precedence over the "pass_uid" extra in the fetches and the friend
     * request.
     */
    private NearbyUserInfo nearByInfo;
    /**
     * The viewed user's profile as parsed from the server reply; it stays null until
     * onLoadUserInfoDone succeeds, so every action that reads it first checks for null and shows
     * the "loading user data" hint.
     */
    private UserInformation userInfo;
    /**
     * The logged-in user from UserInformation.fetchMe; null means nobody is logged in, in which
     * case requests send "0" as the viewer id and actions that need an account post message 41 to
     * show the login prompt.
     */
    private UserInformation mySelf;
    /**
     * Read from the "is_friend" extra (false by default) and set to false again after a friend
     * deletion; it decides which bottom buttons appear.
     */
    private Boolean isFriend;

    private String paramUserID;
    private String paramUserName;

    private View userHeaderView;
    private LinearLayout userAddFavLayout;
    private ImageButton userAddFavBtn;

    private ListView userDetailShareMeLst;
    private ShareMeListAdapter shareMeLstAdapter;
    private ArrayList<ShareMeInfo> shareMeInfoList;
    private ArrayList<String> photoPathList;
    private PtrClassicFrameLayout bodyContainer;
    private LoadMoreListViewContainer loadMoreContainer;

    private FHInfoReceiver infoReceiver;

    private ImageView progressView;

    /**
     * One-based page number of the share list: load-more increments it, pull-to-refresh resets it
     * to 1, so after two load-mores it is 3 and the next refresh requests page 1 again.
     */
    private int curPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: initExtraData must run first because the title bar, bottom
        // buttons and fetches all read paramUserID, isFriend and nearByInfo, and initView must
        // come before fillContent so the adapter, header and containers exist before any reply
        // reaches the handler.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_detail);

        mContext = this;
        root = findViewById(android.R.id.content).getRootView();
        mySelf = UserInformation.fetchMe(this);
        photoPathList = new ArrayList<String>();
        shareMeInfoList = new ArrayList<ShareMeInfo>();

        initExtraData();
        initTitleBar();
        initBottomButton();
        initView();
        fillContent();

        initInfoUpdater();
    }

    /**
     * Listens on the "com.mivelin.broadcast.fhinfo" action; when a people-praise count changes,
     * the user's info is fetched again so the header shows the new count.
     */
    private void initInfoUpdater() {
        IntentFilter filter = new IntentFilter("com.mivelin.broadcast.fhinfo");
        infoReceiver = new FHInfoReceiver();
        registerReceiver(infoReceiver, filter);

        infoReceiver.setOnPeoplePraiseCountUpdatedListener(new FHInfoReceiver.OnPeoplePraiseUpdatedListener() {
            @Override
            public void onPeoplePraiseUpdated(String id, int count) {
                TThreadPool.executeDirectly(mUserInfoFetcher);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers a destroy that happens before initInfoUpdater has registered the
        // receiver.
        if (infoReceiver != null)
            unregisterReceiver(infoReceiver);
    }

    /**
     * Builds the header from the user_detail layout and adds it to the list as a header view, so
     * position 0 of the list is the header and the posts follow.
     */
    private void initView() {
        userDetailShareMeLst = (ListView)findViewById(R.id.user_details_sharemes);
        userHeaderView = LayoutInflater.from(mContext).inflate(R.layout.user_detail, null);
        // userInfo is still null at this point because the fetch has not started; message 6 fills
        // the header again once the reply arrives.
        UserInfoFiller.fillMineInformation(mContext, mHandler, userHeaderView, userInfo);

        ImageButton btn = (ImageButton)userHeaderView.findViewById(R.id.user_message_hint);
        btn.setVisibility(View.GONE);
        ImageView v = (ImageView)userHeaderView.findViewById(R.id.user_message_new);
        v.setVisibility(View.GONE);

        userAddFavLayout = (LinearLayout)userHeaderView.findViewById(R.id.user_addfav_layout);
        // Both the favorite layout and its button post message 29 with the viewed uid, which the
        // handler turns into a people-type FavAddThread.
        userAddFavLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandler.sendMessage(mHandler.obtainMessage(
                        29,
                        paramUserID));
            }
        });

        userAddFavBtn = (ImageButton)userHeaderView.findViewById(R.id.user_add_favorite);
        userAddFavBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mHandler.sendMessage(mHandler.obtainMessage(
                        29,
                        paramUserID));
            }
        });

        RadioGroup rgp = (RadioGroup)userHeaderView.findViewById(R.id.user_details_type);
        // Each option opens a separate screen for the viewed user instead of switching content in
        // place; every branch needs the loaded userInfo and only shows the loading hint while it
        // is null.
        rgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                Intent i = null;

                switch(checkedId) {
                    case R.id.user_details_photos:
                        if (userInfo == null) {
                            MessageHintToast.showHint(mContext, getResources().getString(R.string.loading_userdata));
                            return;
                        }

                        // The photos option opens the album screen with the user's uid, name and
                        // normal-size avatar URL.
                        i = new Intent(mContext, UserAlbumActivity.class);
                        i.putExtra("pass_uid", userInfo.getUid());
                        i.putExtra("pass_username", userInfo.getUsername());
                        i.putExtra("avatar_url", userInfo.getAvartaNormal());
                        break;
                    case R.id.user_details_dating:
                        if (userInfo == null) {
                            MessageHintToast.showHint(mContext, getResources().getString(R.string.loading_userdata));
                            break;
                        }

                        // DATING_TYPE_USER asks the dating list screen for this user's own
                        // entries.
                        i = new Intent(mContext, DatingListActivity.class);
                        i.putExtra("pass_uid", userInfo.getUid());
                        i.putExtra("pass_username", userInfo.getUsername());
                        i.putExtra("dating_type", DatingRequest.DATING_TYPE_USER);
                        break;
                    case R.id.user_details_data:
                        if (userInfo == null) {
                            MessageHintToast.showHint(mContext, getResources().getString(R.string.loading_userdata));
                            break;
                        }

                        // The friendship flag is passed along so the data screen knows how the
                        // viewer relates to this user.
                        i = new Intent(mContext, UserDataActivity.class);
                        i.putExtra("is_friend", isFriend);
                        i.putExtra("pass_uid", userInfo.getUid());
                        i.putExtra("pass_username", userInfo.getUsername());
                        break;
                }

                if (i != null) {
                    mContext.startActivity(i);
                }

                radioGroup.check(0);
            }
        });

        userDetailShareMeLst.addHeaderView(userHeaderView);
        // Init the adapter with an empty shareme lst
        shareMeLstAdapter = new ShareMeListAdapter(mContext, mHandler, shareMeInfoList, 1, 1, userInfo, root);

        userDetailShareMeLst.setAdapter(shareMeLstAdapter);
        userDetailShareMeLst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(mContext, ShareMeDetailActivity.class);

                ShareMeInfo info = (ShareMeInfo)shareMeLstAdapter.getItem(i);

                intent.putExtra("pass_id", info.getID());
                intent.putExtra("pass_uid", info.getUID());
                intent.putExtra("pass_username", info.getUsername());

                mContext.startActivity(intent);
            }
        });

        bodyContainer = (PtrClassicFrameLayout)findViewById(R.id.userdetail_shareme_container);
        // Uses this activity as the key under which the pull-to-refresh header records its last
        // update time.
        bodyContainer.setLastUpdateTimeRelateObject(this);
        bodyContainer.setPtrHandler(ptrHandler);

        loadMoreContainer = (LoadMoreListViewContainer)findViewById(R.id.userdetail_shareme_loadcontainer);
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            // Each load-more request asks for the next page; new posts are appended to
            // shareMeInfoList by onLoadShareMeListDone and the list is re-sorted.
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                curPage++;
                ShareMeUpdater t = new ShareMeUpdater(paramUserID, curPage);
                TThreadPool.executeDirectly(t);
            }
        });

        progressView = (ImageView)findViewById(R.id.progress_bar);
    }

    /**
     * Chooses the bottom buttons from isFriend and whether the viewed user is the logged-in user.
     * Example: a non-friend shows "add as friend" on the left and "say hello" on the right; a
     * friend hides both and shows a single "send message" button; on one's own profile all three
     * are hidden.
     */
    private void initBottomButton() {
        Button btn = (Button)findViewById(R.id.funcbtn_bottom_left);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(this);
        if (!isFriend)
            btn.setText(R.string.add_as_friend);
        else
            btn.setVisibility(View.GONE);

        if (mySelf != null && paramUserID.equals(mySelf.getUid()))
            btn.setVisibility(View.GONE);

        btn = (Button)findViewById(R.id.funcbtn_bottom_right);
        btn.setVisibility(View.VISIBLE);
        btn.setOnClickListener(this);
        if (!isFriend)
            btn.setText(R.string.say_hello);
        else
            btn.setVisibility(View.GONE);

        if (mySelf != null && paramUserID.equals(mySelf.getUid()))
            btn.setVisibility(View.GONE);

        // This button is only made visible here, in the friend case; otherwise it keeps whatever
        // visibility it had.
        btn = (Button)findViewById(R.id.funcbtn_bottom_one);
        btn.setOnClickListener(this);
        if (isFriend) {
            btn.setVisibility(View.VISIBLE);
            btn.setText(R.string.send_message);
        }

        if (mySelf != null && paramUserID.equals(mySelf.getUid()))
            btn.setVisibility(View.GONE);
    }

    /**
     * Starts the two independent fetches for user info and the current page of posts; their
     * replies can arrive in either order.
     */
    private void fillContent() {
        TThreadPool.executeDirectly(mUserInfoFetcher);

        // Request newest shareme list
        ShareMeUpdater t = new ShareMeUpdater(paramUserID, curPage);
        TThreadPool.executeDirectly(t);
    }

    /**
     * A nearby-user parcelable takes precedence; otherwise the uid and name come from the
     * "pass_uid" and "pass_username" extras, and a missing uid is logged and finish() is called.
     */
    private void initExtraData() {
        Intent intent = getIntent();
        isFriend = intent.getBooleanExtra("is_friend", false);
        nearByInfo = intent.getParcelableExtra("selected_nearby_user");

        if (nearByInfo != null) {
            nearByInfo.echoMyself();
            paramUserID = nearByInfo.uid;
            paramUserName = nearByInfo.getShowname();
        } else {
            paramUserName = intent.getStringExtra("pass_username");
            paramUserID = intent.getStringExtra("pass_uid");

            if (paramUserID == null) {
                LogUtils.err(LogUtils.USER_TAG, "No valid user param");
                finish();
            }
        }
    }

    /**
     * The title shows the contact's display name from ContactMainPageView when one exists, else
     * the passed-in name; the verification label is set only for a nearby user, where "0" means
     * not verified (gray) and anything else means verified (blue).
     */
    private void initTitleBar() {
        ImageButton btn = (ImageButton)findViewById(R.id.title_forward_btn);
        btn.setVisibility(View.INVISIBLE);
        btn = (ImageButton)findViewById(R.id.title_back_btn);
        btn.setOnClickListener(this);

        TextView v = (TextView)findViewById(R.id.title_text);
        String username = ContactMainPageView.getShowName(paramUserID);

        if (username == null)
            username = paramUserName;

        v.setText(username);

        TextView v1 = (TextView)findViewById(R.id.title_misc);
        if (nearByInfo != null) {
            if ("0".equals(nearByInfo.verify6)) {
                v1.setText(R.string.not_verified);
                v1.setTextColor(mContext.getResources().getColor(R.color.gray));
            } else {
                v1.setText(R.string.already_verified);
                v1.setTextColor(mContext.getResources().getColor(R.color.blue));
            }
        }

    }

    /**
     * Called through message 6 after the user info loads; the same naming and verification rules
     * as initTitleBar apply, but with the server's showname and verify status.
     */
    private void updateTitleBar() {
        ImageButton btn = (ImageButton)findViewById(R.id.title_back_btn);
        btn.setOnClickListener(this);

        TextView v = (TextView)findViewById(R.id.title_text);
        String username = ContactMainPageView.getShowName(userInfo.getUid());

        if (username == null) {
            if (userInfo != null)
                username = userInfo.getShowname();
            else
                username = paramUserName;
        }

        v.setText(username);

        TextView v1 = (TextView)findViewById(R.id.title_misc);
        if (userInfo != null) {
            if ("0".equals(userInfo.getVerifyStatus())) {
                v1.setText(R.string.not_verified);
                v1.setTextColor(mContext.getResources().getColor(R.color.gray));
            } else {
                v1.setText(R.string.already_verified);
                v1.setTextColor(mContext.getResources().getColor(R.color.blue));
            }
        }
    }

    /**
     * Pull-to-refresh for the post list. A pull is allowed only when the list is scrolled to the
     * very top: the first visible row is row 0 and its top edge is not above the list's top.
     */
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
            return userDetailShareMeLst.getFirstVisiblePosition() == 0 && userDetailShareMeLst.getChildAt(0).getTop() >= 0;
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
            // Clearing the list and resetting the page makes the refresh start again from page 1,
            // so new results replace the old instead of being appended.
            shareMeInfoList.removeAll(shareMeInfoList);
            curPage = 1;

            ShareMeUpdater t = new ShareMeUpdater(paramUserID, curPage);
            TThreadPool.executeDirectly(t);

            mHandler.sendMessage(mHandler.obtainMessage(38));
        }
    };


    /**
     * Receives the results of every server request this activity starts; only the user info, share
     * list, add favorite and delete friend callbacks act, and the others are left empty.
     */
    private ServerAccessListener serverAccessListener = new ServerAccessListener() {
        @Override
        public void onUserRegisterDone(int ret, String msg, JSONObject data) {

        }

        @Override
        public void onUserLoginDone(int ret, String msg, JSONObject data) {

        }

        @Override
        public void onLoadUserInfoDone(int ret, String msg, JSONObject data) {
            // The progress view is hidden on both success and failure.
            progressView.setVisibility(View.GONE);
            if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == ret) {
                try {
                    // On success the reply becomes userInfo and message 6 redraws the title and
                    // header; on failure a "load <name> failed" hint is shown and the activity
                    // closes.
                    userInfo = new UserInformation(data, "", false);
                    userInfo.echoMyself();

                    mHandler.sendMessage(mHandler.obtainMessage(6));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                MessageHintToast.showHint(mContext, mContext.getResources().getString(R.string.load) + paramUserName + mContext.getResources().getString(R.string.fail_info));
                finish();
            }
        }

        @Override
        public void onLoadPhotoDetailDone(int ret, String msg, JSONObject data) {

        }

        @Override
        public void onAddFavoriteDone(int ret, String msg, JSONObject data) {
            if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == ret) {
                LogUtils.info(LogUtils.USER_TAG, data.toString());

                try {
                    int type = data.getInt("type");
                    int count = data.getInt("count");
                    String id = data.getString("id");

                    Intent i = new Intent("com.mivelin.broadcast.fhinfo");

                    if (NetCommonParams.ADDFAV_TYPE_SHAREME == type) {
                        FHJSONUtils.setShareMeAddDelFAVResult(data, shareMeInfoList);
                        shareMeLstAdapter.update(shareMeInfoList);

                        i.putExtra("fhinfo_type", FHInfoReceiver.FHINFO_TYPE_SHAREMEPRAISE);
                        i.putExtra("fhinfo_praise_count", count);
                    } else if (NetCommonParams.ADDFAV_TYPE_PEOPLE == type) {
                        TThreadPool.executeDirectly(mUserInfoFetcher);

                        i.putExtra("fhinfo_type", FHInfoReceiver.FHINFO_TYPE_PEOPLEPRAISE);
                    }

                    // The count and common id are added for both types, so a reply of any other
                    // type still broadcasts them without a type extra.
                    i.putExtra("fhinfo_praise_count", count);
                    i.putExtra("fhinfo_common_id", id);

                    sendBroadcast(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        @Override
        public void onAddCommentDone(int ret, String msg, JSONObject data) {

        }

        @Override
        public void onLoadShareMeDetailDone(int ret, String msg, JSONObject data) {

        }

        @Override
        public void onUploadAlbumPhotosDone(int ret, String msg, JSONObject data) {

        }

        @Override
        public void onLoadEMUserInfoDone(int ret, String msg, JSONObject data) {

        }

        @Override
        public void onLoadNearbyUserDone(int ret, String msg, JSONArray data) {

        }

        @Override
        public void onLoadShareMeListDone(int ret, String msg, JSONArray data) {
            if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == ret) {
                LogUtils.info(LogUtils.USER_TAG, data.toString());

                for (int i = 0; i < data.length(); i++) {
                    try {
                        JSONObject obj = (JSONObject)data.get(i);

                        ShareMeInfo info = new ShareMeInfo(obj);

                        shareMeInfoList.add(info);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                DateUtils.ShareMeComparator cmp = new DateUtils.ShareMeComparator();
                Collections.sort(shareMeInfoList, cmp);

                //Update ShareMelist
                mHandler.sendMessage(mHandler.obtainMessage(35, Boolean.valueOf(true)));
            } else {
                mHandler.sendMessage(mHandler.obtainMessage(35, Boolean.valueOf(false)));
            }
        }

        @Override
        public void onAddNewShareMeDone(int ret, String msg, JSONObject data) {

        }

        @Override
        public void onAddFriendDone(int ret, String msg, JSONObject data) {

        }

        @Override
        public void onLoadFriendLstDone(int ret, String msg, JSONArray data) {

        }

        @Override
        public void onLoadUserAlbumListDone(int ret, String msg, JSONArray data) {

        }

        @Override
        public void onLoadRoammedCityUsersDone(int ret, String msg, JSONArray data) {

        }

        @Override
        public void onLoadProvinceListDone(int ret, String msg, JSONArray data) {

        }

        @Override
        public void onLoadCitiesListDone(int ret, String msg, JSONArray data) {

        }

        @Override
        public void onLoadHotCityDone(int ret, String msg, JSONArray data) {

        }

        @Override
        public void onLoadNotificationsDone(int ret, String msg, JSONArray data, int type) {

        }

        @Override
        public void onGetNotificationCountDone(int ret, String msg, JSONArray data) {

        }

        @Override
        public void onGetBadReasonsDone(int ret, String msg, JSONArray data) {

        }

        @Override
        public void onGetGenderTagsDone(int ret, String msg, JSONArray data) {

        }

        @Override
        public void onGetRecommendedUserDone(int ret, String msg, JSONArray data) {

        }

        @Override
        public void onGetLoveTagsDone(int ret, String msg, JSONArray data) {

        }

        @Override
        public void onDeleteFriendDone(int ret, String msg, JSONObject data) {
            LogUtils.info(LogUtils.USER_TAG, msg);
            isFriend = false;
            initBottomButton();
            fillContent();

            //Update contact main page
            ContactMainPageView.getUniqueHandler().sendMessage(ContactMainPageView.getUniqueHandler().obtainMessage(32));
        }

        @Override
        public void onModifyMineDataDone(int ret, String msg, JSONObject data) {

        }

        @Override
        public void onAuthenticateIDDone(int ret, String msg, JSONObject data) {

        }

        @Override
        public void onDeleteNotificationDone(int ret, String msg, JSONObject data) {

        }

        @Override
        public void onDeleteNotificationsDone(int ret, String msg, JSONObject data) {

        }

        @Override
        public void onModifyPasswordDone(int ret, String msg, JSONObject data) {

        }

        @Override
        public void onSubmitFeedbackDone(int ret, String msg, JSONObject data) {

        }

        @Override
        public void onReportBadContentDone(int ret, String msg, JSONObject data) {

        }

        @Override
        public void onDeleteShareMeDone(int ret, String msg, JSONObject data) {

        }

        @Override
        public void onDeletePhotosDone(int ret, String msg, JSONObject data) {

        }

        @Override
        public void onUpdateFriendMarkDone(int ret, String msg, JSONObject data) {

        }

        @Override
        public void onGetVersionInfoDone(int ret, String msg, JSONObject data) {

        }

        @Override
        public void onFindbackPwdDone(int ret, String msg, JSONObject data) {

        }
    };

    /**
     * One Runnable used for every user info fetch: at start-up, after a people favorite, and on a
     * people-praise broadcast. It asks for the nearby user's uid when present, else paramUserID,
     * with the viewer's uid or "0" when not logged in.
     */
    private Thread mUserInfoFetcher = new Thread() {
        @Override
        public void run() {
            if (nearByInfo != null)
                UserInfoRequest.requestUserInfo(mContext, nearByInfo.uid, mySelf == null ? "0" : mySelf.getUid(), serverAccessListener);
            else
                UserInfoRequest.requestUserInfo(mContext, paramUserID, mySelf == null ? "0" : mySelf.getUid(), serverAccessListener);
        }
    };

    /**
     * Handles the title back button, the three bottom buttons and the share overlay; both
     * bottom-right and bottom-one open the chat screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
            case R.id.funcbtn_bottom_left:
                // The friend request goes to the nearby user's uid when present; its text is made
                // of the "whoami" string, the viewer's username and the "friend_request" string.
                String uid = paramUserID;
                if (nearByInfo != null)
                    uid = nearByInfo.uid;

                if (mySelf == null)
                    mHandler.sendMessage(mHandler.obtainMessage(41));
                else {
                    EMChatActor.addEMFriend(uid, mContext.getResources().getString(R.string.whoami)
                            + mySelf.getUsername() + mContext.getResources().getString(R.string.friend_request));
                    MessageHintToast.showHint(mContext, R.string.friendreq_sent);
                }
                break;
            case R.id.funcbtn_bottom_right:
            case R.id.funcbtn_bottom_one:
                Intent intent = new Intent(mContext, ChatActivity.class);

                // Chat needs the loaded profile for the uid, name and avatar, and a logged-in
                // user; if nobody is logged in, message 41 shows the login prompt instead.
                if (userInfo == null) {
                    MessageHintToast.showHint(mContext, getResources().getString(R.string.loading_userdata));
                    return;
                }

                if (mySelf == null)
                    mHandler.sendMessage(mHandler.obtainMessage(41));
                else {
                    intent.putExtra("pass_uid", userInfo.getUid());
                    intent.putExtra("pass_username", userInfo.getUsername());
                    intent.putExtra("is_friend", isFriend);
                    intent.putExtra("avatar_url", userInfo.getAvartaNormal());

                    mContext.startActivity(intent);
                }
                break;
            case R.id.user_share_overlay:
                // Opens the full list of this user's share posts, using the loaded profile's name
                // and uid.
                intent = new Intent(mContext, UserShareMeActivity.class);
                intent.putExtra("pass_username", userInfo.getUsername());
                intent.putExtra("pass_uid", userInfo.getUid());
                mContext.startActivity(intent);
        }
    }

    /**
     * Opens the user's album screen with the loaded user's uid, name and avatar URL.
     */
    private void previewPhotos(int idx, ArrayList<String> photoPathList) {
        Intent intent = new Intent(this, UserAlbumActivity.class);

        intent.putExtra("pass_uid", userInfo.getUid());
        intent.putExtra("pass_username", userInfo.getUsername());
        intent.putExtra("avatar_url", userInfo.getAvartaNormal());

        startActivity(intent);
    }

    /**
     * Fetches one page of a user's posts on a worker thread. The uid and page are copied at
     * construction, so a later change to the activity's curPage does not alter a request that is
     * already queued.
     */
    class ShareMeUpdater extends Thread {
        private String uid;
        private int curPage;

        public ShareMeUpdater(String uid, int curPage) {
            this.uid = uid;
            this.curPage = curPage;
        }

        @Override
        public void run() {
            // The viewer's uid, or "0" when not logged in, is sent along with the target uid and
            // page.
            ShareMeRequestParams p = new ShareMeRequestParams(uid, curPage, mySelf == null ? "0" : mySelf.getUid());
            ShareMeRequest.requestShareMeList(mContext, p, serverAccessListener);

            if (1 == curPage && shareMeInfoList.size() != 0)
                shareMeInfoList.removeAll(shareMeInfoList);
        }
    }

    /**
     * Sends an add-favorite request on a worker thread, either for a share post (the post's id) or
     * for a person (the uid); the reply comes back through onAddFavoriteDone.
     */
    class FavAddThread extends Thread {
        private ShareMeInfo info;
        private int type;
        private String id;

        public FavAddThread(ShareMeInfo info) {
            this.info = info;
            this.type = NetCommonParams.ADDFAV_TYPE_SHAREME;
            this.id = info.getID();
        }

        public FavAddThread(String uid) {
            this.id = uid;
            this.type = NetCommonParams.ADDFAV_TYPE_PEOPLE;
        }

        @Override
        public void run() {
            // Without a logged-in user, nothing is sent and message 41 shows the login prompt.
            if (mySelf == null)
                mHandler.sendMessage(mHandler.obtainMessage(41));
            else
                AddFavoriteRequest.addFavorite(mContext, mySelf.getUid(), id, type, serverAccessListener);
        }
    }

    /**
     * Created while the activity is built on the main thread, so the UI work in these cases runs
     * on that thread. The message codes are: 6 user info loaded, 41 login prompt, 38 start a
     * refresh, 35 post list loaded, 56 photo wall path, 29 favorite a person, 30 favorite a post.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String uid;

            switch(msg.what) {
                case 6:
                    updateTitleBar();
                    UserInfoFiller.fillMineInformation(mContext, mHandler, userHeaderView, userInfo);
                    break;
                case MainEvent.MSG_YESNO_YES:
                    // The "yes" answer opens the login/register hint screen.
                    Intent intent = new Intent(UserDetailsActivity.this, LoginRegisterHintActivity.class);
                    startActivity(intent);
                    break;
                case 41:
                    LoginInteceptor.popupLoginHint(mContext, mHandler, root);
                    break;
                case 38:
                    bodyContainer.autoRefresh();
                    break;
                case 35:
                    // The adapter update is posted to run after this message, while the refresh
                    // and load-more states are closed right away; loadMoreFinish gets false for an
                    // empty result and msg.obj as the "has more" flag.
                    Boolean moreFlag = (Boolean)msg.obj;

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            shareMeLstAdapter.update(shareMeInfoList);
                        }
                    });

                    // Refresh done
                    bodyContainer.refreshComplete();
                    loadMoreContainer.loadMoreFinish(false, moreFlag);

                    break;
                case 56:
                    String path =  (String)msg.obj;

                    // Replaces the header's photo wall using the path carried in msg.obj.
                    UserInfoFiller.updatePhotoWall(mContext, mHandler, userHeaderView, path);
                    break;
                case 29:
                    // msg.obj is the viewed uid sent by the favorite layout or button.
                    uid = (String)msg.obj;
                    FavAddThread pt = new FavAddThread(uid);
                    TThreadPool.executeDirectly(pt);
                    break;
                case 30:
                    // msg.obj is the post to favorite, sent with this handler from outside this
                    // file, for example by the adapter that was given it.
                    ShareMeInfo info = (ShareMeInfo)msg.obj;
                    FavAddThread t = new FavAddThread(info);
                    TThreadPool.executeDirectly(t);
                    break;
            }
        }
    };
}
