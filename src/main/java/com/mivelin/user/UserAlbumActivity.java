/*
 * Shows one user's album as a photo grid and a day-grouped preview list, loading it page by page
 * from the server. onCreate reads the user from the intent extras and starts the loader.
 * Pull-to-refresh and upload results rerun the loader with curPage reset to 1, and load-more
 * reruns it with curPage incremented; page 1 first empties the lists. The server listener parses
 * each page into userAlbumLst under albumLock and hands it to a background sorter, which rebuilds
 * the sorted list, the path list and the per-day groups. The sorter or the listener then posts
 * message 15 to mHandler, which pushes the current lists into both adapters on the UI thread and
 * ends the refresh and load-more indicators.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.adapter.PhotoGridAdapter;
import com.mivelin.adapter.UserAlbumPreviewAdapter;
import com.mivelin.app.CommonParams;
import com.mivelin.photo.PhotoPreviewActivity;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.serverapi.UserAlbumRequest;
import com.mivelin.thread.TThreadPool;
import com.mivelin.utils.DateUtils;
import com.mivelin.zrclistview.ZrcListView;
import com.google.gson.Gson;

import in.srain.cube.views.GridViewWithHeaderAndFooter;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户相册管理、浏览和排序模块
 */
public class UserAlbumActivity extends Activity implements View.OnClickListener{

    private String username;
    private String uid;
    private String avarta;
    private Context mContext;
    /**
     * All photos loaded so far across pages. The listener appends to it, and the sorter replaces
     * it with a sorted copy, so after each sort its order matches userAlbumPathList.
     */
    private ArrayList<UserAlbumParams> userAlbumLst;
    private ZrcListView userAlbumPreviewLstView;
    private UserAlbumPreviewAdapter userAlbumPreviewAdapter;
    /**
     * One entry per distinct day string, rebuilt from scratch on every sort.
     */
    private ArrayList<UserAlbumDatePreviewParams> userAlbumDatePreviewLst;
    private GridViewWithHeaderAndFooter userAlbumPhotoGrid;
    private PtrClassicFrameLayout userAlbumContainer;
    private LoadMoreGridViewContainer loadMoreContainer;
    /**
     * Page requested from the server. When it is 1, the loader clears the accumulated lists before
     * requesting it.
     */
    private int curPage = 1;
    private PhotoGridAdapter userAlbumAdapter;
    /**
     * File paths in the same order as userAlbumLst after a sort, so a grid position is also an
     * index into userAlbumLst.
     */
    private ArrayList<String> userAlbumPathList;
    private Boolean isAlbumParsing = false;
    /**
     * Guards userAlbumLst while a page is appended and while the sorter reads and replaces it.
     */
    private final Object albumLock = new Object();
    private UserInformation userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_album);

        mContext = this;
        // initView treats a null result here as not being the album's owner.
        userInfo = UserInformation.fetchMe(mContext);
        // Must run before initTitleBar and initView, because both read username and uid.
        initExtraData();
        initTitleBar();
        initView();

        // These are created after initView, so the preview adapter is constructed before they
        // exist and receives them through update when message 15 arrives.
        userAlbumDatePreviewLst = new ArrayList<UserAlbumDatePreviewParams>();
        userAlbumLst = new ArrayList<UserAlbumParams>();
        TThreadPool.executeDirectly(mAlbumLstLoader);
    }

    /**
     * 初始化界面数据
     * @return 无
     */
    private void initView(){
        userAlbumPreviewLstView = (ZrcListView)findViewById(R.id.user_album_album);
        userAlbumPreviewAdapter = new UserAlbumPreviewAdapter(this,userAlbumDatePreviewLst,userAlbumLst);
        userAlbumPreviewLstView.setAdapter(userAlbumPreviewAdapter);

        userAlbumPathList = new ArrayList<String>();
        userAlbumPhotoGrid = (GridViewWithHeaderAndFooter)findViewById(R.id.user_album_photos);
        // The same path list is given for three list parameters, and message 15 passes the
        // replacement list the same way.
        userAlbumAdapter = new PhotoGridAdapter(mContext,userAlbumPathList,userAlbumPathList,userAlbumPathList, false, false, false, 1,
            R.color.bg_light,true);
        userAlbumPhotoGrid.setAdapter(userAlbumAdapter);

        userAlbumPhotoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, final int position, long l) {
                Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
                // The index lines up because the sorter builds paths in the same loop and order as
                // userAlbumLst.
                intent.putExtra("user_album_list",userAlbumLst);
                intent.putExtra("preview_photo_index",position);
                intent.putExtra("bg_color_id",R.color.bg_light);
                intent.putExtra("allow_comment",true);
                mContext.startActivity(intent);
            }
        });

        userAlbumContainer =  (PtrClassicFrameLayout)findViewById(R.id.user_album_container);
        userAlbumContainer.setLastUpdateTimeRelateObject(this);
        userAlbumContainer.setPtrHandler(ptrHandler);

        loadMoreContainer = (LoadMoreGridViewContainer)findViewById(R.id.user_album_loadcontainer);
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                // Advances the page before the loader reads curPage. For example, after page 1,
                // reaching the end requests page 2, and the listener appends its items to the
                // existing list.
                curPage ++ ;
                TThreadPool.executeDirectly(mAlbumLstLoader);
            }
        });

        Button btn = (Button)findViewById(R.id.user_album_add);
        // The add button stays only when the signed-in user's uid and username both equal the
        // extras. equals is called on the userInfo values, so those must not be null.
        if(null!=userInfo&&userInfo.getUid().equals(uid)&&userInfo.getUsername().equals(username)){
            btn.setOnClickListener(this);
        }else{
            btn.setVisibility(View.GONE);
        }
    }


    /**
     * 初始化Title信息
     * @return 无
     */
    private void initTitleBar(){
        TextView title = (TextView)findViewById(R.id.title_text);
        title.setText(username);

        ImageButton moreBtn = (ImageButton)findViewById(R.id.title_forward_btn);
        // The forward button is hidden and gets no listener here.
        moreBtn.setVisibility(View.INVISIBLE);
        ImageButton backBtn = (ImageButton)findViewById(R.id.title_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserAlbumActivity.this.finish();
            }
        });
    }

    /**
     * 初始化avatarURL、username和uid数据
     * @return 无
     */
    private void initExtraData(){
        Intent intent = getIntent();
        // The caller must set these keys; a missing extra leaves its field null.
        username = intent.getStringExtra("pass_username");
        uid = intent.getStringExtra("pass_uid");
        avarta = intent.getStringExtra("avatar_url");
    }

    //------------Header Refresh Handler
    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Refresh is allowed when the grid shows nothing. Otherwise the first item must be
            // visible and its top must sit at least photo_grid_topbonus pixels down, so the grid
            // is scrolled fully up.
            return (userAlbumPhotoGrid.getChildCount() == 0)
                    || (userAlbumPhotoGrid.getFirstVisiblePosition() == 0
                    && userAlbumPhotoGrid.getChildAt(0).getTop() >= mContext.getResources().getDimensionPixelSize(R.dimen.photo_grid_topbonus));
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout classicFrameLayout) {
            // A refresh discards the loaded pages, because the loader sees page 1 and clears the
            // lists first.
            curPage = 1;
            TThreadPool.executeDirectly(mAlbumLstLoader);
        }
    };

    //------------UI Handler
    private Handler mHandler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 15 means a load finished; obj is true after a successful sort and false
                // after a failed request or an empty page, and it is passed on as the "has more" flag.
                case 15: {
                    Boolean more = (Boolean)msg.obj ;
                    // Reads the fields when the message is handled, so it picks up the lists the
                    // sorter has just assigned.
                    userAlbumPreviewAdapter.update(userAlbumDatePreviewLst,userAlbumLst);
                    userAlbumAdapter.update(userAlbumPathList,userAlbumPathList,userAlbumPathList,true);
                    userAlbumContainer.refreshComplete();
                    loadMoreContainer.loadMoreFinish(false,more);
                    break ;
                }
            }
        }
    };

    //------------Album Loader
    private Thread mAlbumLstLoader = new Thread() {
        public void run() {
            // Page 1 starts a fresh list; calling removeAll with the list itself empties it.
            if(1==curPage){
                userAlbumLst.removeAll(userAlbumLst);
                userAlbumPathList.removeAll(userAlbumPathList);
            }
            // The result comes back through serverAccessListener.onLoadUserAlbumListDone.
            UserAlbumRequest.loadUserAlbumList(mContext,uid,curPage,serverAccessListener);
        }
    };

    //------------下载用户相册的监听器
    private ServerAccessListener serverAccessListener = new ServerAccessListener() {
        @Override
        public void onUserRegisterDone(int isSuccess, String message, JSONObject responseObject) {
        }

        @Override
        public void onUserLoginDone(int isSuccess, String message, JSONObject responseObject) {
        }

        @Override
        public void onLoadUserInfoDone(int isSuccess, String message, JSONObject responseObject) {
        }

        @Override
        public void onLoadPhotoDetailDone(int isSuccess, String message, JSONObject responseObject) {
        }

        @Override
        public void onAddFavoriteDone(int isSuccess, String message, JSONObject responseObject) {
        }

        @Override
        public void onAddCommentDone(int isSuccess, String message, JSONObject responseObject) {
        }

        @Override
        public void onLoadShareMeDetailDone(int isSuccess, String message, JSONObject responseObject) {
        }

        @Override
        public void onUploadAlbumPhotosDone(int isSuccess, String message, JSONObject responseObject) {
        }

        @Override
        public void onLoadEMUserInfoDone(int isSuccess, String message, JSONObject responseObject) {
        }

        @Override
        public void onLoadNearbyUserDone(int isSuccess, String message, JSONArray responseArray) {
        }

        @Override
        public void onLoadShareMeListDone(int isSuccess, String message, JSONArray responseArray) {
        }

        @Override
        public void onAddNewShareMeDone(int isSuccess, String message, JSONObject responseObject) {
        }

        @Override
        public void onAddFriendDone(int isSuccess, String message, JSONObject responseObject) {
        }

        @Override
        public void onLoadFriendLstDone(int isSuccess, String message, JSONArray responseArray) {
        }

        @Override
        public void onLoadUserAlbumListDone(int isSuccess, String message, JSONArray responseArray) {
            if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS==isSuccess) {
                Gson gson = new Gson();
                // Items are added under the album lock, so a running sort finishes before they are
                // added and the next sort includes them.
                synchronized (albumLock) {
                    // Each array element is turned back into JSON text and mapped by Gson onto the
                    // UserAlbumParams fields by name. An element that is not an object is logged
                    // and skipped.
                    for(int i=0;i<responseArray.length();i++){
                        try {
                            String stringDetail = responseArray.getJSONObject(i).toString();
                            UserAlbumParams params = gson.fromJson(stringDetail, UserAlbumParams.class);
                            params.echoMySelf();
                            userAlbumLst.add(params);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // An empty page after earlier data means the end was reached, so no sort runs
                    // and the has-more flag is false. An empty page on an empty list still goes to
                    // the sorter, so the day groups are reset.
                    if (responseArray.length() == 0 && userAlbumLst.size() != 0) {
                        mHandler.sendMessage(mHandler.obtainMessage(15,false));
                    } else {
                        startAlbumDateSorter();
                    }
                }
            }else{
                // A failed request leaves the lists as they are and only stops the indicators.
                mHandler.sendMessage(mHandler.obtainMessage(15,false));
            }
        }

        @Override
        public void onLoadRoammedCityUsersDone(int isSuccess, String message, JSONArray responseArray) {
        }

        @Override
        public void onLoadProvinceListDone(int isSuccess, String message, JSONArray responseArray) {
        }

        @Override
        public void onLoadCitiesListDone(int isSuccess, String message, JSONArray responseArray) {
        }

        @Override
        public void onLoadHotCityDone(int isSuccess, String message, JSONArray responseArray) {
        }

        @Override
        public void onLoadNotificationsDone(int isSuccess, String message, JSONArray responseArray, int notificationType) {
        }

        @Override
        public void onGetNotificationCountDone(int isSuccess, String message, JSONArray responseArray) {
        }

        @Override
        public void onGetBadReasonsDone(int isSuccess, String message, JSONArray responseArray) {
        }

        @Override
        public void onGetGenderTagsDone(int isSuccess, String message, JSONArray responseArray) {
        }

        @Override
        public void onGetRecommendedUserDone(int isSuccess, String message, JSONArray responseArray) {
        }

        @Override
        public void onGetLoveTagsDone(int isSuccess, String message, JSONArray responseArray) {
        }

        @Override
        public void onDeleteFriendDone(int isSuccess, String message, JSONObject responseObject) {
        }

        @Override
        public void onModifyMineDataDone(int isSuccess, String message, JSONObject responseObject) {
        }

        @Override
        public void onAuthenticateIDDone(int isSuccess, String message, JSONObject responseObject) {
        }

        @Override
        public void onDeleteNotificationDone(int isSuccess, String message, JSONObject responseObject) {
        }

        @Override
        public void onDeleteNotificationsDone(int isSuccess, String message, JSONObject responseObject) {
        }

        @Override
        public void onModifyPasswordDone(int isSuccess, String message, JSONObject responseObject) {
        }

        @Override
        public void onSubmitFeedbackDone(int isSuccess, String message, JSONObject responseObject) {
        }

        @Override
        public void onReportBadContentDone(int isSuccess, String message, JSONObject responseObject) {
        }

        @Override
        public void onDeleteShareMeDone(int isSuccess, String message, JSONObject responseObject) {
        }

        @Override
        public void onDeletePhotosDone(int isSuccess, String message, JSONObject responseObject) {
        }

        @Override
        public void onUpdateFriendMarkDone(int isSuccess, String message, JSONObject responseObject) {
        }

        @Override
        public void onGetVersionInfoDone(int isSuccess, String message, JSONObject responseObject) {
        }

        @Override
        public void onFindbackPwdDone(int isSuccess, String message, JSONObject responseObject) {
        }
    };

    /**
     * 后台按日期排序相册数据,并按天分组
     */
    private void startAlbumDateSorter(){
        // The sort runs on a pool thread. The listener calls this while still holding albumLock,
        // so the sort starts only after that append has finished.
        Thread t = new Thread(){
            public void run(){ synchronized (albumLock) {
                // An empty list sends message 15 with no more pages, so the refresh spinner stops
                // and the emptied grid is shown.
                if(userAlbumLst.size()!=0){
                    isAlbumParsing = true;
                    String lastDayStr = "";
                    String curDayStr = "";
                    // Works on a clone, and the live list is replaced with it only after the
                    // groups and paths are built.
                    ArrayList<UserAlbumParams> list = (ArrayList<UserAlbumParams>)userAlbumLst.clone();
                    DateUtils.UserAlbumComparator cmp = new DateUtils.UserAlbumComparator();
                    Collections.sort(list, cmp);
                    ArrayList<String> paths = new ArrayList<String>();
                    ArrayList<UserAlbumDatePreviewParams> previews = new ArrayList<UserAlbumDatePreviewParams>();

                    // Groups consecutive items with the same day string, so the comparator's order
                    // decides which days end up adjacent. For days A, A, B the loop makes previews
                    // [A with 2 items, B with 1] and three paths in that same order.
                    for(UserAlbumParams p : list){
                        curDayStr = DateUtils.secondsToDayStr(p.dateline);
                        if(!lastDayStr.equals(curDayStr)){
                            // A new group takes the day string and the dateline of its first item.
                            // Long.parseLong throws NumberFormatException on a non-numeric
                            // dateline, and nothing here catches it.
                            previews.add(new UserAlbumDatePreviewParams(
                                    curDayStr,new ArrayList<UserAlbumParams>(),Long.parseLong(p.dateline)));
                        }
                        lastDayStr = curDayStr ;
                        UserAlbumDatePreviewParams uap =
                                previews.get(previews.size()-1);
                        uap.list.add(p);
                        paths.add(p.filepath);
                    }

                    // Each field is replaced with a new list rather than filled in place; message
                    // 15 then passes these new lists to the adapters.
                    userAlbumDatePreviewLst = previews;
                    userAlbumPathList.removeAll(userAlbumPathList);
                    userAlbumPathList = paths;
                    isAlbumParsing = false;
                    userAlbumLst.removeAll(userAlbumLst);
                    userAlbumLst = list;
                    // Passing true tells load-more that another page may follow.
                    mHandler.sendMessage(mHandler.obtainMessage(15,true));
                }else{
                    userAlbumDatePreviewLst = new ArrayList<UserAlbumDatePreviewParams>();
                    mHandler.sendMessage(mHandler.obtainMessage(15,false));
                }
            } }
        };
        TThreadPool.execute(t);

    }

    @Override
    public void onClick(View view) {
        // Both ids open the upload screen and wait for its result under RETCODE_UPLOADALBUMDONE.
        switch (view.getId()){
            case R.id.title_forward_btn:
            case R.id.user_album_add:{
                Intent intent = new Intent(mContext,AddUserAlbumActivity.class);
                startActivityForResult(intent, CommonParams.RETCODE_UPLOADALBUMDONE);
                break;
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result for the upload request, whatever its resultCode, reloads the album from page
        // 1.
        if(CommonParams.RETCODE_UPLOADALBUMDONE == requestCode){
            curPage = 1;
            TThreadPool.executeDirectly(mAlbumLstLoader);
        }
    }
}
