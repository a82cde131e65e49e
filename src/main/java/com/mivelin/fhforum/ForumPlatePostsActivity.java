/*
 * Shows the threads of one forum section as a paged list, with a separate top-thread list inflated
 * into its header. onCreate reads the section id and name from the launching intent, builds the
 * title bar and views, then starts two requests through FHForumRequest, each answered by a
 * listener on its own ServerAccessManager. Both listeners read Variables.forum_threadlist, map
 * each element with Gson, set its avatar and post an adapter update through the root view. curPage
 * is the shared paging state: refresh sets it to 1 so the reply replaces mPostsArray, and
 * load-more increments it so the reply is appended.
 */
package com.mivelin.fhforum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.adapter.ForumPlatePostItemAdapter;
import com.mivelin.adapter.ForumPlateTopPostItemAdapter;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.utils.LogUtils;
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

public class ForumPlatePostsActivity extends Activity {

    private ListView mPlatePostsList;
    private ForumPlatePostItemAdapter mPlatePostsAdapter;
    private PtrClassicFrameLayout bodyContainer;
    private ImageView mProgressView;
    private Context mContext;
    /**
     * Page number for the next loadPlate request; 1 means the reply replaces the list, and
     * anything higher means it is appended.
     */
    private int curPage = 1;
    /**
     * Every page loaded since the last refresh, in arrival order; the same list object is handed
     * to the adapter on each update.
     */
    private ArrayList<ForumPlatePostInfo> mPostsArray = new ArrayList<>();

    private String fid;
    private String name;
    private View root;

    private LoadMoreListViewContainer loadMoreContainer;
    private ListView mPlateTopList;
    private ForumPlateTopPostItemAdapter mPlateTopPostAdapter;
    private ArrayList<ForumPlateTopPostInfo> mTopPostsArray = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_plateposts);
        // Kept only so that adapter updates can be queued with View.post, which runs them on the
        // thread that owns the views.
        root = findViewById(android.R.id.content).getRootView();
        mContext = this;
        mProgressView = (ImageView) findViewById(R.id.progress_bar);
        // Order matters: fid and name must be read before the title bar and the requests use them,
        // and initView must create the adapters and containers that the response listeners touch.
        initExtraData();
        initTitleBar();
        initView();
        loadPlate();
        loadPlateTopList();
    }

    private void loadPlateTopList()
    {
        ServerAccessManager manager = new ServerAccessManager();
        manager.setOnLoadPlateTopListDoneListener(new ServerAccessManager.OnLoadPlateTopListDoneListener() {
            @Override
            public void onLoadPlateTopListDone(int statusCode, String errMsg, JSONObject respObject) {
                LogUtils.info(LogUtils.FORUM_TAG,respObject.toString());
                // If Variables or forum_threadlist is missing, or parsing throws, the top list
                // keeps whatever it showed before.
                if (respObject.has("Variables")) {
                    try {
                        JSONObject varObject = respObject.getJSONObject("Variables");
                        if (varObject.has("forum_threadlist")) {
                            JSONArray postArray = varObject.getJSONArray("forum_threadlist");
                            Gson gson = new Gson();

                            ArrayList<ForumPlateTopPostInfo> array = new ArrayList<ForumPlateTopPostInfo>();
                            for (int i = 0; i < postArray.length(); i++) {
                                // Each element is turned back into text and parsed by Gson, which
                                // fills fields by matching names and ignores keys the class lacks.
                                ForumPlateTopPostInfo postInfo = gson.fromJson(postArray.getJSONObject(i).toString(),ForumPlateTopPostInfo.class);
                                postInfo.setAvatar();
                                array.add(postInfo);
                            }
                            // The top list is always replaced whole; calling removeAll with the
                            // list itself empties it before the new entries are added.
                            mTopPostsArray.removeAll(mTopPostsArray);
                            mTopPostsArray.addAll(array);
                            root.post(new Runnable() {
                                @Override
                                public void run() {
                                    mPlateTopPostAdapter.update(mTopPostsArray);
                                }
                            });
                        }
                    } catch(JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        });
        // Sent after the listener is set, so the reply has somewhere to go.
        FHForumRequest.loadPlateTopList(mContext,fid,manager);
    }

    private void initExtraData()
    {
        // Extras set by whoever starts this screen; if pass_id is absent, fid stays null and is
        // passed as is into both requests.
        fid = getIntent().getStringExtra("pass_id");
        name = getIntent().getStringExtra("pass_name");
    }

    private void loadPlate()
    {
        // Captures curPage at call time, so the handlers must change curPage before they call
        // loadPlate.
        ForumPostsParams params = new ForumPostsParams(fid,curPage);
        ServerAccessManager serverAccessManager = new ServerAccessManager();
        serverAccessManager.setOnLoadPlatesDoneListener(new ServerAccessManager.OnLoadPlatesDoneListener() {
            @Override
            public void onLoadPlatesDone(int statusCode, String errMsg, JSONObject respObject) {
                // A null reply only hides the progress image; the list and curPage stay as they
                // were.
                if (respObject == null) {
                    mProgressView.setVisibility(View.GONE);
                    return;
                }
                LogUtils.info(LogUtils.FORUM_TAG,respObject.toString());
                if (!respObject.has("Variables")) {
                    mProgressView.setVisibility(View.GONE);
                } else {
                    try {
                        JSONObject varObject = respObject.getJSONObject("Variables");

                        if (!varObject.has("forum_threadlist")) {
                            mProgressView.setVisibility(View.GONE);
                        }
                        else
                        {
                            JSONArray postArray = varObject.getJSONArray("forum_threadlist");
                            Gson gson = new Gson();

                            ArrayList<ForumPlatePostInfo> array = new ArrayList<ForumPlatePostInfo>();
                            for (int i = 0; i < postArray.length(); i++) {
                                ForumPlatePostInfo postInfo = gson.fromJson(postArray.getJSONObject(i).toString(),ForumPlatePostInfo.class);
                                postInfo.setAvatar();
                                array.add(postInfo);
                            }

                            // Example: after two load-more calls curPage is 3, and pages 1 to 3
                            // sit in mPostsArray. A refresh sets curPage back to 1, so this branch
                            // clears the list before the new first page is added.
                            if (1 == curPage) {
                                mPostsArray.removeAll(mPostsArray);
                            }
                            mPostsArray.addAll(array);
                            root.post(new Runnable() {
                                @Override
                                public void run() {
                                    mPlatePostsAdapter.update(mPostsArray);
                                }
                            });

                            // Reached only after a successful parse; loadMoreFinish gets the same
                            // fixed arguments whatever the size of the new page.
                            mProgressView.setVisibility(View.GONE);
                            bodyContainer.refreshComplete();
                            loadMoreContainer.loadMoreFinish(false,true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        FHForumRequest.loadPlatePosts(mContext,params,serverAccessManager);
    }
    private void initView()
    {
        mPlatePostsList = (ListView) findViewById(R.id.plateposts);
        // Created without data; the list is filled later through update, once the first reply
        // arrives.
        mPlatePostsAdapter = new ForumPlatePostItemAdapter(mContext,null);

        // Inflated with no parent; the header holds its own ListView for the top threads.
        RelativeLayout header = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.common_toplist,null);
        mPlateTopList = (ListView)header.findViewById(R.id.toplist);
        mPlateTopPostAdapter = new ForumPlateTopPostItemAdapter(mContext,null);

        // Added before setAdapter, the order that older Android versions require for header views.
        mPlatePostsList.addHeaderView(header);

        mPlatePostsList.setAdapter(mPlatePostsAdapter);
        mPlatePostsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ForumPlatePostInfo post = (ForumPlatePostInfo)mPlatePostsAdapter.getItem(position);
                if (post != null)
                {
                    Intent intent = new Intent(ForumPlatePostsActivity.this,ForumPostDetailActivity.class);
                    intent.putExtra("pass_id",post.tid);
                    // A fixed 1000 is sent as total_pages; the value is not taken from the post.
                    intent.putExtra("total_pages",1000);
                    startActivity(intent);
                }
            }
        });

        mPlateTopList.setAdapter(mPlateTopPostAdapter);
        mPlateTopList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ForumPlateTopPostInfo post = (ForumPlateTopPostInfo)mPlateTopPostAdapter.getItem(position);
                Intent intent = new Intent(ForumPlatePostsActivity.this,ForumPostDetailActivity.class);
                intent.putExtra("pass_id",post.tid);
                intent.putExtra("total_pages",1000);
                startActivity(intent);
            }
        });

        bodyContainer = (PtrClassicFrameLayout)findViewById(R.id.plateposts_container);
        bodyContainer.setLastUpdateTimeRelateObject(this);
        bodyContainer.setPtrHandler(ptrHandler);

        loadMoreContainer = (LoadMoreListViewContainer)findViewById(R.id.plateposts_loadcontainer);
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(moreHandler);
    }

    /**
     * Increments curPage before loading, so the request asks for the next page and the reply is
     * appended.
     */
    private LoadMoreHandler moreHandler = new LoadMoreHandler() {
        @Override
        public void onLoadMore(LoadMoreContainer loadMoreContainer) {
            curPage++;
            loadPlate();
        }
    };

    private PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Refresh is allowed only when the list is scrolled fully to the top: the first row is
            // at position 0 and its top edge is not above the list.
            return mPlatePostsList.getFirstVisiblePosition() == 0 &&
                    mPlatePostsList.getChildAt(0).getTop() >= 0;
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Resetting to 1 makes the reply replace the list instead of being appended.
            curPage = 1;
            loadPlate();
        }
    };

    private void initTitleBar()
    {
        TextView titleTxt = (TextView)findViewById(R.id.title_text);
        titleTxt.setText(name);

        TextView forwardBtn = (TextView)findViewById(R.id.title_forward_btn);
        // Set to INVISIBLE rather than GONE, so the button keeps its space in the title bar.
        forwardBtn.setVisibility(View.INVISIBLE);

        ImageButton backBtn = (ImageButton)findViewById(R.id.title_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
