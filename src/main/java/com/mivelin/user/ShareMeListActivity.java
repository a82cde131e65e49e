/*
 * Activity that shows a paged list of shared posts in two tabs: nearby (requestType 2) and friends
 * (requestType 3). Pull-to-refresh sets the page to 1, and load-more raises it by one; both run
 * mShareMeUpdater on the thread pool. The server reply goes to loadDataFinish, which stores the
 * JSON array in mCurUser and starts mShareMeParser. The parser builds ShareMeInfo items and sends
 * message 40 to mHandler, which hands the list to the adapter. Page 1 produces a fresh list, while
 * later pages append to mCurShareMeList. Worker threads and the handler share curShareMePage,
 * requestType, curLocation and mCurShareMeList.
 */
package com.mivelin.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.mivelin.R;
import com.mivelin.adapter.ShareMeListAdapter;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.mainpages.MainCommonRequest;
import com.mivelin.netaccessparams.NetCommonParams;
import com.mivelin.netaccessparams.ShareMeRequestParams;
import com.mivelin.serverapi.AddFavoriteRequest;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.serverapi.ShareMeRequest;
import com.mivelin.thread.TThreadPool;
import com.mivelin.utils.FHJSONUtils;
import com.mivelin.utils.LocationUtils;
import com.mivelin.utils.LogUtils;
import com.mivelin.utils.LoginInteceptor;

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

public class ShareMeListActivity extends Activity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener {
    /**
     * The content root; it is handed to the adapter, the login hint and
     * MainCommonRequest.updateView.
     */
    public View root;
    private Context mContext;
    private ImageView progressView;
    private ListView mShareMeList;
    private ShareMeListAdapter mShareMeAdapter;
    private BDLocation curLocation;
    private UserInformation userInfo;

    private ArrayList<ShareMeInfo> mNearbyShareMeList;         //附近分享列表
    private ArrayList<ShareMeInfo> mFriendShareMeList;         //朋友分享列表
    /**
     * Points at the list currently shown; page 1 results replace it, and later pages, favorites
     * and deletes work on it.
     */
    private ArrayList<ShareMeInfo> mCurShareMeList;               //当前页sharemeList
    /**
     * Carries the raw reply from loadDataFinish to mShareMeParser, which reads it later on another
     * thread.
     */
    private JSONArray mCurUser;                                                       //服务器返回的分享JSON
    /**
     * 2 selects nearby posts and 3 selects friends' posts, matching the left and right radio
     * buttons.
     */
    private int requestType = 2;
    /**
     * The page number is 1-based; 1 means a fresh list, and higher values mean results are
     * appended.
     */
    private int curShareMePage = 1;
    private int preloadPage = 0;
    private static final int SHAREME_PRELOAD_PAGE = 4;                          //预加载个数

    /** Pull to refresh */
    private LoadMoreListViewContainer loadMoreContainer;
    private PtrClassicFrameLayout bodyContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sharemelist);
        // mContext must be set before initFuncBtn, which reads resources through it.
        mContext = this;
        userInfo = UserInformation.fetchMe(mContext);
        root = findViewById(android.R.id.content).getRootView();

        initExtraData();
        initFuncBtn();
        initTitleBar();
        initView();
        initUserContainer();

        // mShareMeUpdater reads this location for every request; message 9 replaces it later.
        curLocation = LocationUtils.curLocation;
        MainCommonRequest.updateView(mContext, mHandler, root, mShareMeUpdater);
    }

    private void initExtraData() {

    }

    private void initTitleBar() {
        TextView mForward = (TextView) findViewById(R.id.title_forward_btn);
        mForward.setText(R.string.shareme_new_share);
        mForward.setFocusable(true);
        mForward.setClickable(true);
        mForward.setOnClickListener(this);
        // The "new share" button is wired to this listener but kept invisible.
        mForward.setVisibility(View.INVISIBLE);


        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.main_main_shareme_text);

        ImageButton mBack = (ImageButton) findViewById(R.id.title_back_btn);
        mBack.setOnClickListener(this);
    }

    private void initFuncBtn() {
        RadioGroup rg = (RadioGroup) findViewById(R.id.func_radio_group);
        rg.setOnCheckedChangeListener(this);

        RadioButton rbtn = (RadioButton) findViewById(R.id.func_radio_checkleft);
        rbtn.setText(mContext.getResources().getText(R.string.main_main_nearby_share));

        RadioButton rbtn1 = (RadioButton) findViewById(R.id.func_radio_checkright);
        rbtn1.setText(mContext.getResources().getText(R.string.main_main_frinend_share));
    }

    private void initView() {
        mShareMeList = (ListView) findViewById(R.id.sharemelst);
        // The adapter starts with no list and with the initial request type 2, and it gets
        // mHandler to send its messages back here.
        mShareMeAdapter = new ShareMeListAdapter(mContext, mHandler, null, requestType, 0, null, root);
        mShareMeList.setAdapter(mShareMeAdapter);
        mShareMeList.setOnItemClickListener(this);

        bodyContainer = (PtrClassicFrameLayout)root.findViewById(R.id.sharemelst_container);
        bodyContainer.setLastUpdateTimeRelateObject(this);
        bodyContainer.setPtrHandler(ptrHandler);

        loadMoreContainer = (LoadMoreListViewContainer)root.findViewById(R.id.sharemelst_loadcontainer);
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // The page is raised before the fetch starts, and the updater reads curShareMePage
                // when it runs; after a failed load the page stays raised.
                curShareMePage++;
                TThreadPool.executeDirectly(mShareMeUpdater);
            }
        });


        progressView = (ImageView)root.findViewById(R.id.progress_bar);
    }

    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
            // A pull starts a refresh only when the list is at its very top: the first item is
            // visible and its top edge is not scrolled above the container.
            return (mShareMeList.getFirstVisiblePosition() == 0
                    && mShareMeList.getChildCount() > 0
                    && mShareMeList.getChildAt(0).getTop() >= 0);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
            curShareMePage = 1;
            // Message 38 calls autoRefresh so the refresh header appears while the fetch runs.
            TThreadPool.executeDirectly(mShareMeUpdater);
            mHandler.sendMessage(mHandler.obtainMessage(38));
        }
    };

    private void fillShareMeList(ArrayList<ShareMeInfo> list) {
        mShareMeAdapter.update(list);
    }

    private void initUserContainer() {
        mNearbyShareMeList = new ArrayList<ShareMeInfo>();
        mFriendShareMeList = new ArrayList<ShareMeInfo>();
        // Starts on the nearby list, matching the initial requestType of 2.
        mCurShareMeList = mNearbyShareMeList;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back_btn:
                finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int id) {
        switch (id) {
            case R.id.func_radio_checkleft:
                requestType = 2;
                mCurShareMeList = mNearbyShareMeList;
                break;

            case R.id.func_radio_checkright:
                requestType = 3;
                mCurShareMeList = mFriendShareMeList;
                break;

        }

        // A tab switch always restarts at page 1 so the new tab's first page replaces the list.
        curShareMePage = 1;
        preloadPage = 0;
        TThreadPool.executeDirectly(mShareMeUpdater);
        mHandler.sendMessage(mHandler.obtainMessage(38));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(mContext, ShareMeDetailActivity.class);
        // The adapter's item at the clicked position is read, and only its id, uid and username
        // are passed to the detail screen.
        ShareMeInfo oneItem = (ShareMeInfo)mShareMeAdapter.getItem(i);
        intent.putExtra("pass_id", oneItem.getID());
        intent.putExtra("pass_uid", oneItem.getUID());
        intent.putExtra("pass_username", oneItem.getUsername());

        mContext.startActivity(intent);
    }

    /** 异步刷新数据 */
    private Thread mShareMeUpdater = new Thread() {
        @Override
        public void run() {
            // The user's uid is sent twice, or "0" twice when nobody is logged in; the coordinates
            // come from curLocation.
            ShareMeRequestParams params = new ShareMeRequestParams(
                    (userInfo == null) ? "0" : userInfo.getUid(), curShareMePage,
                    (userInfo == null) ? "0" : userInfo.getUid(),
                    curLocation.getLatitude(), curLocation.getLongitude(), requestType);
            ServerAccessManager manager = new ServerAccessManager();
            manager.setOnRequestShareMeListDoneListener(new ServerAccessManager.OnRequestShareMeListDoneListener() {
                @Override
                public void onRequestShareMeListDone(int retCode, String retMsg, JSONArray response) {
                    // Handles both success and failure, then hides the progress image in either
                    // case.
                    loadDataFinish(response, retCode);
                    progressView.setVisibility(View.GONE);
                }
            });
            ShareMeRequest.requestShareMeList(mContext, params, manager);
        }
    };

    /** 更新视图*/
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // A new location triggers a fetch with the current page and type.
                case 9:     // 位置更新
                    curLocation = (BDLocation)message.obj;
                    TThreadPool.executeDirectly(mShareMeUpdater);
                    break;

                case 40:    // 刷新分享列表
                    ArrayList<ShareMeInfo> shareMeList = (ArrayList<ShareMeInfo>)message.obj;
                    // The adapter always gets the list first; the swap below only changes which
                    // list later pages append to.
                    fillShareMeList(shareMeList);

                    // On page 1 the parser sends a new list, so the old current list is emptied
                    // and replaced. Favorite results, and page 2 or later, send mCurShareMeList
                    // itself, so the identity check skips this step.
                    if (1 == curShareMePage && shareMeList != mCurShareMeList) {
                        mCurShareMeList.removeAll(mCurShareMeList);
                        mCurShareMeList = shareMeList;
                    }

                    break;

                case 41:    // 提示登录
                    LoginInteceptor.popupLoginHint(mContext, mHandler, root);
                    break;

                case 38:    // 自动下拉刷新
                    bodyContainer.autoRefresh();
                    break;

                case 30: {  // 收藏
                    ShareMeInfo info = (ShareMeInfo)message.obj;
                    FavAddThread thread = new FavAddThread(info);
                    TThreadPool.executeDirectly(thread);
                }
                    break;

                case 44: {  // 删除
                    ShareMeInfo info = (ShareMeInfo)message.obj;
                    ShareMeDeletor del = new ShareMeDeletor(info);
                    TThreadPool.executeDirectly(del);
                }
                    break;

                case 63:{   // 加载结束
                    // true after a successful load and false after a failure; both cases end the
                    // refresh animation and the load-more state.
                    Boolean showProgress = (Boolean)message.obj;
                    bodyContainer.refreshComplete();
                    loadMoreContainer.loadMoreFinish(false, showProgress);
                }
                    break;

                default:
                    break;
            }
        }
    };

    class FavAddThread extends Thread {
        private ShareMeInfo info;
        public FavAddThread(ShareMeInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            // A favorite needs a logged-in user; without one, message 41 shows the login hint and
            // no request is sent.
            if (userInfo == null) {
                mHandler.sendMessage(mHandler.obtainMessage(41));
            } else {
                ServerAccessManager manager = new ServerAccessManager();
                manager.setOnAddFavoriteDoneListener(new ServerAccessManager.OnAddFavoriteDoneListener() {
                    @Override
                    public void onAddFavoriteDone(int retCode, String retMsg, JSONObject response) {
                        if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retCode) {
                            LogUtils.info(LogUtils.USER_TAG, retMsg);
                            // On success the helper updates items in mCurShareMeList from the
                            // response, and message 40 then redraws that same list.
                            FHJSONUtils.setShareMeAddDelFAVResult(response,
                                    mCurShareMeList);
                            mHandler.sendMessage(mHandler.obtainMessage(40,
                                    mCurShareMeList));
                        }
                    }
                });
                AddFavoriteRequest
                        .addFavorite(mContext, userInfo.getUid(), info.getID(),
                                NetCommonParams.ADDFAV_TYPE_SHAREME, manager);
            }
        }
    }

    class ShareMeDeletor extends Thread {
        private ShareMeInfo info;
        public ShareMeDeletor(ShareMeInfo info) {
            this.info = info;
        }

        @Override
        public void run() {
            // Deleting has no login check; on success the helper returns the list to show, and
            // message 40 redraws it.
            ServerAccessManager manager = new ServerAccessManager();
            manager.setOnDeleteShareMeDoneListener(new ServerAccessManager.OnDeleteShareMeDoneListener() {
                @Override
                public void onDeleteShareMeDone(int retCode, String retMsg, JSONObject response) {
                    if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retCode) {
                        ArrayList<ShareMeInfo> sharemes = FHJSONUtils.deleteShareMeFromList(response, mCurShareMeList);
                        mHandler.sendMessage(mHandler.obtainMessage(40, sharemes));
                        MessageHintToast.showHint(mContext, R.string.delete_done);
                    }
                }
            });
            ShareMeRequest.deleteShareMe(mContext, info.getID(), manager);
        }
    }

    public void loadDataFinish(JSONArray response, int errCode) {
         if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == errCode) {
            // The array is stored before the parser starts, because the parser reads it from
            // mCurUser and not from an argument.
            mCurUser = response;
            TThreadPool.executeDirectly(mShareMeParser);
            mHandler.sendMessage(mHandler.obtainMessage(63,
                    Boolean.valueOf(true)));

        } else {
            // The "no shared posts" hint is shown only when the first page fails; a failed
            // load-more ends quietly.
            if (1 == curShareMePage) {
                MessageHintToast.showHint(mContext, mContext.getResources().getString(R.string.no_shareme_info));
            }
             mHandler.sendMessage(mHandler.obtainMessage(63,
                     Boolean.valueOf(false)));
        }
    }

    /** 解析分享列表 */
    private Thread mShareMeParser = new Thread() {
        @Override
        public void run() {
            JSONObject shareMeInfo = null;
            ArrayList<ShareMeInfo> shareMesResponse = null;

            // shareMesResponse stays null after page 1, and that null is what sends later items
            // into mCurShareMeList.
            if (1 == curShareMePage) {
                shareMesResponse = new ArrayList<ShareMeInfo>();
            }
            // jsonarray to List
            for (int i = 0; i < mCurUser.length(); i++) {
                try {
                    shareMeInfo = mCurUser.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ShareMeInfo freeGiveInfo = new ShareMeInfo(shareMeInfo);

                if (null != shareMesResponse) {
                    shareMesResponse.add(freeGiveInfo);
                } else {
                    // For later pages the items are appended on this worker thread; page 2 with 10
                    // items on a 20-item list makes a 30-item list.
                    mCurShareMeList.add(freeGiveInfo);
                }
            }

            if (1 == curShareMePage) {
                // Page 1 sends its new list, which message 40 then makes the current list; other
                // pages send mCurShareMeList itself.
                mHandler.sendMessage(mHandler.obtainMessage(40, shareMesResponse));
            } else {
                mHandler.sendMessage(mHandler.obtainMessage(40, mCurShareMeList));
            }
        }
    };
}
