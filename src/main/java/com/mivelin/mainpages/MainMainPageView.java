/*
 * Builds the main page as a view with two switchable lists: nearby users and nearby share-me
 * posts, plus a header list of groups for the current city. updatePageView resolves a location and
 * hands three jobs to TThreadPool: the nearby-user updater, the share-me updater and the
 * city-group fetcher. Each job sends a request through ServerAccessManager, and its callback
 * parses the JSON reply and returns results to the UI, either as mHandler message 10 for users or
 * through root.post for share-mes and groups. Pull-to-refresh resets a page counter to 1 and
 * load-more increments it, so the fields curUserPage, curShareMePage, requestType, mCurNearbyList
 * and mShareMeList are shared by the UI thread and the worker jobs. The broadcast receiver
 * registered in the constructor stays registered until finalizeReceiver is called.
 */
package com.mivelin.mainpages;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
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
import com.mivelin.R;
import com.mivelin.adapter.GroupItemAdapter;
import com.mivelin.adapter.NearbyUserAdapter;
import com.mivelin.adapter.ShareMeListAdapter;
import com.mivelin.broadcast.FHInfoReceiver;
import com.mivelin.chat.ChatActivity;
import com.mivelin.dialog.FHPopupMenu;
import com.mivelin.dialog.FHProgressDialog;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.dialog.YesNoDialog;
import com.mivelin.mainevent.MainEvent;
import com.mivelin.map.ClientMapActivity;
import com.mivelin.netaccessparams.NearbyUserParams;
import com.mivelin.netaccessparams.NetCommonParams;
import com.mivelin.netaccessparams.ShareMeRequestParams;
import com.mivelin.prep.LoginRegisterHintActivity;
import com.mivelin.serverapi.AddFavoriteRequest;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.GroupRequest;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.serverapi.ShareMeRequest;
import com.mivelin.serverapi.UserInfoRequest;
import com.mivelin.thread.TThreadPool;
import com.mivelin.user.GroupInfoActivity;
import com.mivelin.user.GroupItemInfo;
import com.mivelin.user.GroupListActivity;
import com.mivelin.user.GroupMemberInfo;
import com.mivelin.user.NearbyUserInfo;
import com.mivelin.user.ShareMeDetailActivity;
import com.mivelin.user.ShareMeInfo;
import com.mivelin.user.UserDetailsActivity;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.FHJSONUtils;
import com.mivelin.utils.LocationUtils;
import com.mivelin.utils.LocationUtilsV2;
import com.mivelin.utils.LogUtils;
import com.mivelin.utils.LoginInteceptor;
import com.mivelin.utils.MiscUtils;
import com.mivelin.view.FixedListView;
import com.google.gson.Gson;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the inflated main_main_page layout as its only child. It serves as the checked-change
 * listener for both radio groups and as the click listener for the title buttons, the map button
 * and the filter popup buttons.
 */
public class MainMainPageView extends RelativeLayout implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    private Context mContext;
    /**
     * Logged-in user, or null. While it is null, requests send "0" as the uid and the favorite
     * threads post message 41 instead of calling the server.
     */
    private UserInformation userInfo;
    /**
     * Filter button in the title bar; onCheckedChanged makes it visible only while the nearby-user
     * list is shown.
     */
    private TextView forwardBtn;
    private ImageButton funcBtn;
    private RadioGroup filterGroup;
    private FHProgressDialog progressDlg;
    private FHInfoReceiver infoReceiver;
    private ListView mNearbyUsersView;
    private PtrClassicFrameLayout mNearbyUserContainer;
    private LoadMoreListViewContainer mNearbyUserLoadmore;
    private NearbyUserAdapter mNearbyUsersAdapter;

    private PtrClassicFrameLayout mNearbyShareMeContainer;
    private LoadMoreListViewContainer mNearbyShareMeLoadmore;
    private ListView mNearbyShareMeList;
    private ImageView progressView;

    private RelativeLayout mCityGroupLayout;
    private GroupItemAdapter mCityGroupAdapter;
    private ShareMeListAdapter mShareMeAdapter;
    private ArrayList<ShareMeInfo> mShareMeList = new ArrayList<ShareMeInfo>();
    /**
     * One-based page of nearby users. Page 1 replaces the shown list, and any higher page appends
     * to mCurNearbyList.
     */
    private int curUserPage = 1;

    /**
     * The all, boy and girl lists are chosen by the filter popup; mCurNearbyList points at one of
     * them (or at a list that message 10 swapped in), and only that list is shown, updated by
     * praise changes and passed to the map.
     */
    private ArrayList<NearbyUserInfo> mAllNearbyList;
    private ArrayList<NearbyUserInfo> mBoyNearbyList;
    private ArrayList<NearbyUserInfo> mGirlNearbyList;

    private ArrayList<NearbyUserInfo> mCurNearbyList;

    /**
     * One-based share-me page; page 1 clears mShareMeList before new items are added.
     */
    private int curShareMePage = 1;
    private final int NEARBY_PRELOAD_PAGE = 8;
    /**
     * Filter sent with nearby-user requests and passed to the map screen; processProcessEvent
     * changes it.
     */
    private int requestType = NearbyUserInfo.NEARBY_SHOW_ALL;

    private View root;
    /**
     * Last successful nearby-user reply. mUserParser reads it, so loadDataFinish must store it
     * before the parser runs.
     */
    private JSONArray mCurUser;
    /**
     * Last successful share-me reply, read by mShareMeParser.
     */
    private JSONArray mShareMes;

    /**
     * Location used by nearby-user requests. It is set by message 9 or by updatePageView; while it
     * is null, latitude and longitude are sent as 0.
     */
    private BDLocation curLocation;

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds this view. Worker jobs send it messages so that their results are handled on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case 9: // current location got
                    // A location arrives, so the nearby-user request is sent again with these
                    // coordinates.
                    curLocation = (BDLocation)msg.obj;
                    TThreadPool.executeDirectly(mNearbyUserUpdater);
                    break;
                case 10: // nearby user parse done
                    ArrayList<NearbyUserInfo> infos = (ArrayList<NearbyUserInfo>)msg.obj;
                    fillNearbyList(infos);
                    // A page-1 result replaces the shown list. The adapter is already showing
                    // infos. Clearing the old list first empties whichever of the all, boy or girl
                    // lists mCurNearbyList pointed at, and afterwards mCurNearbyList points at the
                    // new list. Later pages and praise updates send mCurNearbyList itself, so the
                    // check fails and nothing is swapped.
                    if ((1 == curUserPage) && (mCurNearbyList != infos)) {
                        mCurNearbyList.removeAll(mCurNearbyList);
                        mCurNearbyList = infos;
                    }
                    break;
                case 30: // add share-me to favorites
                    ShareMeInfo shareme = (ShareMeInfo)msg.obj;
                    // Adding a favorite makes a network call, so it runs on the thread pool rather
                    // than in the handler.
                    FavShareMeAddThread st = new FavShareMeAddThread(shareme);
                    TThreadPool.executeDirectly(st);
                    break;
                case MainEvent.MSG_YESNO_YES: // yes button of yes/no dialog
                    YesNoDialog.YesNoParams p = (YesNoDialog.YesNoParams) msg.obj;
                    processYesClick(p.yesParam);
                    break;
                case MainEvent.MSG_YESNO_NO: // no button of yes/no dialog
                    YesNoDialog.YesNoParams p1 = (YesNoDialog.YesNoParams) msg.obj;
                    processNoClick(p1.noParam);
                    break;
                case 29: // add nearby user to favorites
                    NearbyUserInfo info = (NearbyUserInfo)msg.obj;
                    FavUserAddThread t = new FavUserAddThread(info);
                    TThreadPool.executeDirectly(t);
                    break;
                case 41: // login required
                    // Sent by the favorite threads when no user is logged in.
                    LoginInteceptor.popupLoginHint(mContext, mHandler, root);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The order matters. root must be inflated and added before the init methods, because their
     * findViewById calls search this view's children. userInfo is fetched before initView because
     * the share-me adapter receives it. mCurNearbyList stays null until initUserContainer runs, so
     * nothing that reads it may run before the constructor returns.
     */
    public MainMainPageView(Context context) {
        super(context);
        mContext = context;
        setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        root = LayoutInflater.from(mContext).inflate(R.layout.main_main_page, null);
        addView(root);

        userInfo = UserInformation.fetchMe(mContext);
        initTitleBar();
        initView();
        initFuncButtons();
        initUserContainer();
        initInfoReceiver();
    }

    /**
     * Registers on mContext for the "com.mivelin.broadcast.fhinfo" action; finalizeReceiver must
     * undo this. When a praise count changes, the listener finds the first shown user with that
     * uid and flips userPraiseStart: "0" becomes "1", and any other value becomes "0". It then
     * stores the new count. For example, "0" with count 5 becomes "1" and "5". Message 10 is sent
     * even when no uid matched, so the adapter always redraws.
     */
    private void initInfoReceiver() {
        IntentFilter filter = new IntentFilter("com.mivelin.broadcast.fhinfo");
        infoReceiver = new FHInfoReceiver();
        mContext.registerReceiver(infoReceiver, filter);
        infoReceiver.setOnPeoplePraiseCountUpdatedListener(new FHInfoReceiver.OnPeoplePraiseUpdatedListener() {
            @Override
            public void onPeoplePraiseUpdated(String id, int count) {
                for (NearbyUserInfo info : mCurNearbyList) {
                    if (!id.equals(info.uid)) {
                        continue;
                    }
                    if ("0".equals(info.userPraiseStart)) {
                        info.userPraiseStart = "1";
                    } else {
                        info.userPraiseStart = "0";
                    }
                    info.praiseCount = String.valueOf(count);
                    break;
                }
                mHandler.sendMessage(mHandler.obtainMessage(10, mCurNearbyList));
            }
        });
    }

    /**
     * Call this once. infoReceiver is never cleared, and Android throws IllegalArgumentException
     * when a receiver that is no longer registered is unregistered again.
     */
    public void finalizeReceiver(){

        if (infoReceiver != null){
            mContext.unregisterReceiver(infoReceiver);
        }
    }

    /**
     * All three filter lists start empty, and the default filter shows all users, matching the
     * initial requestType.
     */
    private void initUserContainer() {
        mAllNearbyList = new ArrayList<NearbyUserInfo>();
        mBoyNearbyList = new ArrayList<NearbyUserInfo>();
        mGirlNearbyList = new ArrayList<NearbyUserInfo>();

        mCurNearbyList = mAllNearbyList;
    }

    /**
     * Reads LocationUtils.curLocation and falls back to the last known location. The local
     * curLocation shadows the field, so this job never changes the location used for nearby users.
     * The user's uid, or "0", fills both uid parameters. The reply is handed to loadShareMeFinish.
     */
    private Thread mNearbyShareMeUpdater = new Thread() {
        public void run() {
            double defaultLongitude = 0.;

            BDLocation curLocation = LocationUtils.curLocation;
            if (curLocation == null) {
                LocationUtilsV2 util = new LocationUtilsV2();
                curLocation = util.getLastLocation();
            }
            ShareMeRequestParams info = new ShareMeRequestParams(userInfo == null ? "0" : userInfo.getUid(), curShareMePage, userInfo == null ? "0" : userInfo.getUid(),
                    curLocation == null ? 0. : curLocation.getLatitude(),
                    curLocation != null ? curLocation.getLongitude() : defaultLongitude,
                    2);
            ServerAccessManager manager = new ServerAccessManager();
            manager.setOnRequestShareMeListDoneListener(new ServerAccessManager.OnRequestShareMeListDoneListener() {
                @Override
                public void onRequestShareMeListDone(int status, String msg, JSONArray responseArray) {
                    loadShareMeFinish(true, responseArray, status);
                }
            });
            ShareMeRequest.requestShareMeList(mContext, info, manager);
        }
    };

    /**
     * Stops the pull-to-refresh header and hides the shared spinner first, so a failed request
     * still ends the refresh. On success, mShareMeParser.run() is called directly, so parsing runs
     * on the thread that delivered the callback. The load-more footer is then told that the result
     * was not empty and that more may follow. On failure, a toast is shown and the footer reports
     * that there is nothing more.
     */
    private void loadShareMeFinish(boolean force, JSONArray responseArray, int status) {
        mNearbyShareMeContainer.refreshComplete();
        progressView.setVisibility(ListView.GONE);

        if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == status) {
            mShareMes = responseArray;
            mShareMeParser.run();
            mNearbyShareMeLoadmore.loadMoreFinish(false, true);
        } else {
            MessageHintToast.showHint(mContext, mContext.getResources().getString(R.string.no_shareme_info));
            mNearbyShareMeLoadmore.loadMoreFinish(false, false);
        }
    }

    /**
     * Turns each element of mShareMes into a ShareMeInfo. An element that fails with JSONException
     * is logged and skipped. Page 1 clears mShareMeList first and later pages append: for example,
     * 20 items from page 1 followed by 10 from page 2 leave 30 items. The list is changed on the
     * calling thread, and the adapter update is posted to the UI thread.
     */
    private Thread mShareMeParser = new Thread() {
        public void run() {
            ArrayList<ShareMeInfo> infos = new ArrayList<>();

            for (int i = 0; i < mShareMes.length(); i ++) {
                try {
                    JSONObject object = mShareMes.getJSONObject(i);
                    ShareMeInfo info = new ShareMeInfo(object);
                    infos.add(info);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (1 == curShareMePage) {
                mShareMeList.removeAll(mShareMeList);
            }
            mShareMeList.addAll(infos);
            root.post(new Runnable() {
                @Override
                public void run() {
                    mShareMeAdapter.update(mShareMeList);
                }
            });
        }
    };

    /**
     * Builds the request from curUserPage, requestType, the uid (or "0") and the curLocation
     * field, all read when the job runs. Changing the page or filter must therefore happen before
     * this job is scheduled.
     */
    private Thread mNearbyUserUpdater = new Thread() {
        public void run() {
            NearbyUserParams info = new NearbyUserParams(curUserPage, requestType,
                    userInfo != null ? userInfo.getUid() : "0",
                    curLocation == null ? 0. : curLocation.getLatitude(),
                    curLocation != null ? curLocation.getLongitude() : 0.);
            ServerAccessManager manager = new ServerAccessManager();
            manager.setOnLoadNearbyUserDoneListener(new ServerAccessManager.OnLoadNearbyUserDoneListener() {
                @Override
                public void onLoadNearbyUserDone(int status, String msg, JSONArray responseArray) {
                    // The refresh header and spinner are cleared whether the request succeeded or
                    // failed.
                    mNearbyUserContainer.refreshComplete();

                    progressView.setVisibility(ListView.GONE);

                    if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == status) {
                        // The success path passes the reply on for parsing and marks the footer as
                        // not empty with more to come. Failure reports an empty result with no
                        // more pages.
                        loadDataFinish(true, responseArray, status);
                        mNearbyUserLoadmore.loadMoreFinish(false, true);
                    } else {
                        mNearbyUserLoadmore.loadMoreFinish(true, false);
                    }

                    // Redraws whatever mCurNearbyList holds at this moment, in both outcomes.
                    // Parsed results arrive separately through message 10.
                    root.post(new Runnable() {
                        @Override
                        public void run() {
                            fillNearbyList(mCurNearbyList);
                        }
                    });
                }
            });
            UserInfoRequest.requestNearbyUser(mContext, info, manager);
        }
    };

    /**
     * The no-button parameter MainEvent.MSG_YESNO_P_SETGPS opens the system location settings. Any other value is
     * ignored.
     */
    private void processNoClick(int noParam) {
        switch(noParam) {
            case MainEvent.MSG_YESNO_P_SETGPS:
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * The adapter receives the list reference itself, so later changes to that list appear on the
     * next redraw.
     */
    private void fillNearbyList(ArrayList<NearbyUserInfo> infos) {
        mNearbyUsersAdapter.update(infos);
    }

    /**
     * Parses each element of mCurUser with Gson. On page 1, the users are collected into a new
     * list that the handler swaps in. On later pages, they are appended straight to
     * mCurNearbyList. The logged-in user is always dropped. For example, a page-1 reply with 3
     * users, one of them the logged-in user, sends a 2-item list in message 10.
     */
    private Thread mUserParser = new Thread() {
        public void run() {
            Gson gson = new Gson();
            String str = null;
            ArrayList<NearbyUserInfo> userList = null;
            for (int i = 0; i < mCurUser.length(); i++) {
                try {
                    str = mCurUser.get(i).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                NearbyUserInfo info = gson.fromJson(str, NearbyUserInfo.class);

                // The list is created before the self-check, so a page-1 reply that holds only the
                // logged-in user still produces an empty list rather than null.
                if ((1 == curUserPage) && (userList == null)) {
                    userList = new ArrayList<NearbyUserInfo>();
                }

                // NOTE: don't show current login user in nearby list
                if (null != userInfo && info.uid.equals(userInfo.getUid())) {
                    continue;
                }
                if (1 == curUserPage) {
                    userList.add(info);
                } else {
                    mCurNearbyList.add(info);
                }
            }

            // An empty response on page 1 sends an empty list (the adapter cannot take null).
            if (1 == curUserPage) {
                mHandler.sendMessage(mHandler.obtainMessage(10, userList == null ? new ArrayList<NearbyUserInfo>() : userList));
            } else {
                mHandler.sendMessage(mHandler.obtainMessage(10, mCurNearbyList));
            }
        }
    };

    /**
     * The yes-button parameter MainEvent.MSG_YESNO_P_SETNET opens system settings. Every other yes parameter leads
     * to the login/register screen.
     */
    private void processYesClick(int yesParam) {
        switch(yesParam) {
            case MainEvent.MSG_YESNO_P_SETNET:
                mContext.startActivity(new Intent(Settings.ACTION_SETTINGS));
                break;
            default:
                Intent intent = new Intent(mContext, LoginRegisterHintActivity.class);
                mContext.startActivity(intent);
                break;
        }
    }

    /**
     * Labels the left button for share-mes and the right button for friends, and routes their
     * changes to onCheckedChanged. The group is hidden here and nothing in this class shows it
     * again, so the title tabs do the switching.
     */
    private void initFuncButtons() {
        filterGroup = (RadioGroup) findViewById(R.id.func_radio_group);
        RadioButton  checkbtn = ((RadioButton)findViewById(R.id.func_radio_checkleft));
        checkbtn.setText(R.string.shareme_label);
        checkbtn = ((RadioButton)findViewById(R.id.func_radio_checkright));
        checkbtn.setText(R.string.huzhu_friend);
        filterGroup.setOnCheckedChangeListener(this);
        // The function button opens the map with the current nearby list; see onClick.
        funcBtn = (ImageButton) findViewById(R.id.func_button); // for map mode
        funcBtn.setOnClickListener(this);

        filterGroup.setVisibility(GONE);
    }

    private void launchGroupListActivity() {
        Intent intent = new Intent(mContext, GroupListActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * Asks the server for the group's members and searches them for the logged-in user's uid. A
     * match opens ChatActivity as a group chat. Everything else, including a failed request, no
     * logged-in user or an element that fails to parse, opens GroupInfoActivity. Both intents
     * carry the same id, name, logo and membership extras.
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
                    for (int i = 0; i < responseArray.length(); i ++) {
                        try {
                            GroupMemberInfo member = gson.fromJson(responseArray.getJSONObject(i).toString(), GroupMemberInfo.class);
                            if ((userInfo != null) && member.uid.equals(userInfo.getUid())) {
                                iAmMember = true;
                                break;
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

    private void initView() {
        // The nearby-user adapter gets mHandler, so its rows can send messages 29 (add a favorite)
        // and 41 (login required).
        mNearbyUsersView = (ListView) findViewById(R.id.nearby_user_list);
        mNearbyUsersAdapter = new NearbyUserAdapter(mContext, mHandler, null, 1);

        // The city-group list is a header of the nearby-user list. It stays hidden until
        // mCityGroupFetcher gets a successful reply.
        mCityGroupLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.common_toplist, null);
        mNearbyUsersView.addHeaderView(mCityGroupLayout);
        mCityGroupLayout.setVisibility(View.GONE);
        FixedListView lv = (FixedListView) mCityGroupLayout.findViewById(R.id.toplist);
        mCityGroupAdapter = new GroupItemAdapter(mContext, null, R.layout.city_group_item);
        lv.setAdapter(mCityGroupAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                GroupItemInfo info = (GroupItemInfo)mCityGroupAdapter.getItem(i);
                prepareGroupAction(info);
            }
        });


        mNearbyUsersView.setAdapter(mNearbyUsersAdapter);
        mNearbyUsersView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                    long l) {

                Intent intent = new Intent(mContext, UserDetailsActivity.class);
                NearbyUserInfo info = mNearbyUsersAdapter.getSelectedUserInfo(i);
                intent.putExtra("selected_nearby_user", info);

                // Friend status comes from ContactMainPageView's static lookup by username and
                // uid.
                intent.putExtra("is_friend", ContactMainPageView.isMyFriend(info.username, info.uid));

                mContext.startActivity(intent);
            }
        });

        mNearbyUserContainer = (PtrClassicFrameLayout) findViewById(R.id.nearby_user_container);
        mNearbyUserContainer.setPtrHandler(new PtrHandler() {
                                               @Override
                                               public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content,
                                                                                View header) {
                                                   // A pull starts a refresh only when the list is
                                                   // scrolled to the very top and its first child is
                                                   // fully visible. An empty list, with no children,
                                                   // never refreshes.
                                                   return (mNearbyUsersView.getFirstVisiblePosition() == 0)
                                                           // check if the first item is fully exposed
                                                           && (mNearbyUsersView.getChildCount() > 0) && ((mNearbyUsersView
                                                           .getChildAt(0).getTop() >= 0));
                                               }

                                               @Override
                                               public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                                                   // The page is reset before the request is scheduled,
                                                   // because the updater reads curUserPage when it
                                                   // builds its parameters.
                                                   curUserPage = 1;
                                                   MainCommonRequest.updateView(mContext, mHandler, root, mNearbyUserUpdater);
                                               }
                                           });

        mNearbyUserLoadmore = (LoadMoreListViewContainer) findViewById(R.id.nearby_user_loadmorecontainer);
        mNearbyUserLoadmore.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The page is incremented before the request, so the updater asks for the next
                // page and mUserParser appends instead of replacing.
                ++curUserPage;
                MainCommonRequest.updateView(mContext, mHandler, root, mNearbyUserUpdater);
            }
        });

        mNearbyShareMeList = (ListView) findViewById(R.id.nearby_shareme_list);


        mNearbyShareMeContainer = (PtrClassicFrameLayout) findViewById(R.id.nearby_shareme_container);
        mNearbyShareMeContainer.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content,
                                             View header) {
                return (mNearbyShareMeList.getFirstVisiblePosition() == 0)
                        // check if the first item is fully exposed
                        && (mNearbyShareMeList.getChildCount() > 0) && ((mNearbyShareMeList
                        .getChildAt(0).getTop() >= 0));
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Share-me refresh resets the page and runs the updater directly on the pool, with
                // no MainCommonRequest step.
                curShareMePage = 1;
                TThreadPool.executeDirectly(mNearbyShareMeUpdater);
            }
        });

        mNearbyShareMeLoadmore = (LoadMoreListViewContainer) findViewById(R.id.nearby_shareme_loadmorecontainer);
        mNearbyShareMeLoadmore.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The next share-me page is requested; mShareMeParser appends it because the page
                // is no longer 1.
                ++curShareMePage;
                TThreadPool.executeDirectly(mNearbyShareMeUpdater);
            }
        });

        mShareMeAdapter = new ShareMeListAdapter(mContext, mHandler, null, 2, 0, userInfo, root);
        mNearbyShareMeList.setAdapter(mShareMeAdapter);
        mNearbyShareMeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                    long l) {

                Intent intent = new Intent(mContext, ShareMeDetailActivity.class);
                // The share-me list has no header view, so the click position is used directly as
                // the adapter index.
                ShareMeInfo info = (ShareMeInfo)mShareMeAdapter.getItem(i);
                intent.putExtra("pass_id", info.getID());
                intent.putExtra("pass_uid", info.getUID());
                intent.putExtra("pass_username", info.getUsername());
                mContext.startActivity(intent);
            }
        });

        // One spinner is shared by both lists. Whichever request finishes first hides it.
        progressView = (ImageView)root.findViewById(R.id.progress_bar);
    }

    /**
     * The title radio group switches between the two lists. The filter and back buttons start
     * invisible, and onCheckedChanged shows the filter button only for nearby users.
     */
    private void initTitleBar() {
        RadioGroup rg = (RadioGroup) findViewById(R.id.title_text);
        rg.setOnCheckedChangeListener(this);

        forwardBtn = (TextView) findViewById(R.id.title_forward_btn);
        forwardBtn.setText(R.string.filter);
        forwardBtn.setOnClickListener(this);
        forwardBtn.setVisibility(INVISIBLE);

        ImageButton btn = (ImageButton) findViewById(R.id.title_back_btn);
        btn.setOnClickListener(this);
        btn.setVisibility(INVISIBLE);
    }

    /**
     * Fetches userInfo again while it is null, so a later login is picked up. Unless the caller
     * forces it or MiscUtils.refreshWhenChangePage is set, nothing else happens. Otherwise it sets
     * the location, requests nearby users at the current curUserPage, requests share-me page 1 and
     * fetches city groups. curUserPage is not reset here, so callers that need page 1 set it
     * first, as processProcessEvent does.
     */
    public void updatePageView(final Boolean forceSyncInfo) {

        if (null == userInfo) {
            userInfo = UserInformation.fetchMe(mContext);
        }
        if (!forceSyncInfo && !MiscUtils.refreshWhenChangePage) {
            return;
        }
        curLocation = LocationUtils.curLocation;
        if (null == curLocation) {
            LocationUtilsV2 util = new LocationUtilsV2();
            curLocation = util.getLastLocation();
        }
        TThreadPool.executeDirectly(mNearbyUserUpdater);
        curShareMePage = 1;
        TThreadPool.executeDirectly(mNearbyShareMeUpdater);

        //group information
        TThreadPool.executeDirectly(mCityGroupFetcher);
    }

    public void loadDataFinish(Boolean force, JSONArray list, int status) {
        LogUtils.info(LogUtils.MAIN_TAG, "Status " + status);

        if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == status) {
            // The reply must be stored before the parser is handed over, because mUserParser reads
            // mCurUser rather than a parameter.
            mCurUser = list;
            MainCommonRequest.updatePageView(true, mHandler, list, mUserParser);
        } else {
            // The "no nearby friend" toast appears only for the first page. A failed load-more
            // just stops the refresh.
            if (1 == curUserPage) {
                MessageHintToast.showHint(mContext, mContext.getResources().getString(R.string.no_nearby_friend));
            }
            MainCommonRequest.stopRefreshView(mHandler, 0, true);
        }
    }

    /**
     * Both radio groups map to the same two states. The left button or first title tab shows
     * share-mes and hides the filter button. The right button or second title tab shows nearby
     * users and shows the filter button.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch(checkedId) {
            case R.id.func_radio_checkleft:
            case R.id.title_text1:
                forwardBtn.setVisibility(View.INVISIBLE);

                mNearbyUserContainer.setVisibility(View.GONE);
                mNearbyShareMeContainer.setVisibility(View.VISIBLE);
                break;
            case R.id.func_radio_checkright:
            case R.id.title_text2:
                forwardBtn.setVisibility(View.VISIBLE);


                mNearbyUserContainer.setVisibility(View.VISIBLE);
                mNearbyShareMeContainer.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Chains several callbacks. requestDeviceLocation delivers coordinates, these are
     * reverse-geocoded into an address, and the city name is used to request groups. On success,
     * the groups are parsed and the header list is shown and filled on the UI thread. On failure,
     * the header stays as it was.
     */
    private Thread mCityGroupFetcher = new Thread() {
        @Override
        public void run() {
            if (Looper.getMainLooper() == null) {
                Looper.prepare();
            }

            final ServerAccessManager manager = new ServerAccessManager();
            manager.setOnGetMineGroupDoneListener(new ServerAccessManager.OnGetMineGroupDoneListener() {
                @Override
                public void onGetMineGroupDone(int status, String msg, JSONArray responseArray) {
                    if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == status) {
                        final ArrayList<GroupItemInfo> infos = new ArrayList<GroupItemInfo>();
                        Gson gson = new Gson();
                        for (int i = 0; i < responseArray.length(); i ++) {
                            try {
                                JSONObject object = responseArray.getJSONObject(i);
                                GroupItemInfo info = gson.fromJson(object.toString(), GroupItemInfo.class);
                                infos.add(info);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        root.post(new Runnable() {
                            @Override
                            public void run() {
                                mCityGroupLayout.setVisibility(View.VISIBLE);
                                mCityGroupAdapter.update(infos);
                            }
                        });
                    }
                }
            });

            // The same LocationUtilsV2 instance gets its address listener only inside the
            // coordinate callback, so geocoding is requested only after a location has arrived.
            final LocationUtilsV2 lu = new LocationUtilsV2();
            lu.setOnCoordUpdatedListener(new LocationUtilsV2.OnCoordUpdatedListener() {
                @Override
                public void onCoordUpdated(BDLocation location) {
                    lu.setOnLocationAddressGotListener(new LocationUtilsV2.OnLocationAddressGotListener() {
                        @Override
                        public void onLocationAddressGot(ReverseGeoCodeResult result) {
                            // The city is cut to its first two characters: a three-character name
                            // keeps its first two, and a name of two characters or fewer is
                            // unchanged. When the result has no address detail, an empty city is
                            // sent.
                            String city = "";
                            if (result.getAddressDetail() != null) {
                                city = result.getAddressDetail().city;
                                if (city.length() > 2) {
                                    city = city.substring(0, 2);
                                }
                            }
                            GroupRequest.getMineGroups(mContext, "", city, manager);
                        }
                    });
                    lu.getLocationAddress(mContext, mHandler, location.getLatitude(), location.getLongitude());
                }
            });
            lu.requestDeviceLocation(mContext, mHandler, root);


            if (Looper.getMainLooper() == null) {
                Looper.loop();
            }
        }
    };

    /**
     * The back button does nothing. Any click whose id is not handled here comes from the filter
     * popup buttons.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.title_back_btn:
                break;
            case R.id.title_forward_btn:
                showFilterMenu(view);
                break;
            case R.id.func_button:
                Intent intent = new Intent(mContext, ClientMapActivity.class);
                // Passes the shown nearby list and the active filter to the map screen.
                intent.putExtra("nearby_user_list", mCurNearbyList);
                intent.putExtra("user_request_type", requestType);
                mContext.startActivity(intent);
                break;
            default:
                processProcessEvent(view);
                break;
        }
    }

    /**
     * Handles the filter popup. The top button selects all users, the center button boys only and
     * the bottom button girls only, matching the labels set in showFilterMenu. Only views whose
     * tag is an FHPopupMenu may reach this method. After the menu is dismissed, the page is reset
     * to 1 and a forced refresh reloads the list for the new filter.
     */
    private void processProcessEvent(View view) {
        switch (view.getId()) {
            case R.id.popupmenu_btn_top:
                requestType = NearbyUserInfo.NEARBY_SHOW_ALL;
                mCurNearbyList = mAllNearbyList;
                break;
            case R.id.popupmenu_btn_bottom:
                requestType = NearbyUserInfo.NEARBY_SHOW_GIRLONLY;
                mCurNearbyList = mGirlNearbyList;
                break;
            case R.id.popupmenu_btn_center:
                requestType = NearbyUserInfo.NEARBY_SHOW_BOYONLY;
                mCurNearbyList = mBoyNearbyList;
                break;
            default:
                break;
        }FHPopupMenu menu = (FHPopupMenu) view.getTag();
        menu.dismiss();

        curUserPage = 1;
        updatePageView(true);
    }

    /**
     * Builds a new popup on each click and shows it before looking up its buttons. Each button is
     * tagged with the menu so that processProcessEvent can dismiss it.
     */
    private void showFilterMenu(View view) {
        FHPopupMenu menu = new FHPopupMenu(mContext, mHandler, R.layout.triple_btn_popupmenu);
        menu.showAsDropDown(view);

        Button topBtn = (Button) menu.getRootView().findViewById(R.id.popupmenu_btn_top);
        topBtn.setText(R.string.filter_all);
        topBtn.setOnClickListener(this);
        topBtn.setTag(menu);

        Button centerBtn = (Button) menu.getRootView().findViewById(R.id.popupmenu_btn_center);
        centerBtn.setText(R.string.filter_boy_only);
        centerBtn.setOnClickListener(this);
        centerBtn.setTag(menu);

        Button bottomBtn = (Button) menu.getRootView().findViewById(R.id.popupmenu_btn_bottom);
        bottomBtn.setText(R.string.filter_girl_only);
        bottomBtn.setOnClickListener(this);
        bottomBtn.setTag(menu);
    }

    /**
     * Adds a nearby user to favorites. With no logged-in user, it sends message 41 to show the
     * login hint. Otherwise the reply's "count" and "id" update the first shown user with that
     * uid, which gets the same "0"/"1" toggle as the praise broadcast, and message 10 redraws the
     * list. If either key is missing, the JSONException is logged and no redraw is sent.
     */
    class FavUserAddThread extends Thread {
        private NearbyUserInfo info;
        public FavUserAddThread(NearbyUserInfo info) {
            this.info = info;
        }
        public void run() {
            if (userInfo == null) {
                mHandler.sendMessage(mHandler.obtainMessage(41));
            } else {
                ServerAccessManager manager = new ServerAccessManager();
                manager.setOnAddFavoriteDoneListener(new ServerAccessManager.OnAddFavoriteDoneListener() {
                    @Override
                    public void onAddFavoriteDone(int status, String msg, JSONObject responseObject) {
                        if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == status) {
                            LogUtils.info(LogUtils.USER_TAG, responseObject.toString());
                            try {
                                String count = responseObject.getString("count");
                                String uid = responseObject.getString("id");
                                for (NearbyUserInfo info : mCurNearbyList) {
                                    if (!info.uid.equals(uid)) {
                                        continue;
                                    } else {
                                        info.praiseCount = count;
                                        if ("0".equals(info.userPraiseStart)) {
                                            info.userPraiseStart = "1";
                                        } else {
                                            info.userPraiseStart = "0";
                                        }
                                        break;
                                    }
                                }
                                mHandler.sendMessage(mHandler.obtainMessage(10, mCurNearbyList));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                AddFavoriteRequest.addFavorite(mContext, userInfo.getUid(), info.uid, NetCommonParams.ADDFAV_TYPE_PEOPLE, manager);
            }
        }
    }

    /**
     * Adds a share-me to favorites, or asks for a login when no user is logged in. On success,
     * FHJSONUtils applies the reply to mShareMeList, and the adapter refresh is posted to the UI
     * thread because this callback may run on a worker thread.
     */
    class FavShareMeAddThread extends Thread {
        private ShareMeInfo info;
        public FavShareMeAddThread(ShareMeInfo info) {
            this.info = info;
        }
        public void run() {
            if (userInfo == null) {
                mHandler.sendMessage(mHandler.obtainMessage(41));
            } else {
                ServerAccessManager manager = new ServerAccessManager();
                manager.setOnAddFavoriteDoneListener(new ServerAccessManager.OnAddFavoriteDoneListener() {
                    @Override
                    public void onAddFavoriteDone(int status, String msg, JSONObject responseObject) {
                        if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == status) {
                            LogUtils.info(LogUtils.USER_TAG, msg);
                            FHJSONUtils.setShareMeAddDelFAVResult(responseObject, mShareMeList);
                            root.post(new Runnable() {
                                @Override
                                public void run() {
                                    mShareMeAdapter.update(mShareMeList);
                                }
                            });
                        }
                    }
                });
                AddFavoriteRequest.addFavorite(mContext, userInfo.getUid(), info.getID(), NetCommonParams.ADDFAV_TYPE_SHAREME, manager);
            }
        }
    }
}
