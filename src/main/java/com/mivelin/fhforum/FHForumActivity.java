/*
 * Forum home screen. On create it starts three server calls that do not wait for each other: a
 * forum login when a stored user exists, the first page of hot threads, and the category and plate
 * list. Each call has its own ServerAccessManager, and its listener updates one list. The hot tab
 * pages through curPage: pull-to-refresh sets it to 1, load-more raises it, and each response
 * either replaces or extends mHotPosts. Plates are rebuilt by joining categories to plates by fid.
 * A radio group chooses which of the two pull-to-refresh containers is visible.
 */
package com.mivelin.fhforum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.adapter.ForumHotPostItemAdapter;
import com.mivelin.adapter.ForumPlatesAdapter;
import com.mivelin.serverapi.ForumJSONAccess;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.LogUtils;
import com.google.gson.Gson;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Forum home: logs the app user into the forum, then shows two tabs, the paged hot threads and the
 * plates grouped by category. A hot thread opens ForumPostDetailActivity, a plate opens
 * ForumPlatePostsActivity (through ForumPlatesAdapter).
 */
public class FHForumActivity extends Activity implements RadioGroup.OnCheckedChangeListener
{
	// Module that lists the categories and their plates
	private static final String MODULE_PLATES = "forumindex";
	
	private Context mContext;
	/**
	 * This is the window's root view. Its post() queues the adapter updates from the response
	 * listeners onto the UI thread.
	 */
	private View root;
	/**
	 * The progress image is hidden by the first hot-thread response, whether it succeeds or fails.
	 * The plates response never touches it.
	 */
	private ImageView mProgressView;
	
	private PtrClassicFrameLayout hotContainer;
	private LoadMoreListViewContainer loadMoreContainer;
	private ListView mHotList;
	private ForumHotPostItemAdapter mHotAdapter;
	/**
	 * Holds every hot thread loaded so far, across all pages. The same list instance is handed to
	 * the adapter on each update.
	 */
	private ArrayList<FHForumPostItem> mHotPosts = new ArrayList<FHForumPostItem>();
	// Page of hot threads, 1 replaces the list, later pages are appended
	private int curPage = 1;
	
	private PtrClassicFrameLayout plateContainer;
	private ListView mPlateList;
	private ForumPlatesAdapter mPlatesAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_fhforum);
		root = findViewById(android.R.id.content).getRootView();
		mContext = this;
		mProgressView = (ImageView) findViewById(R.id.progress_bar);
		
		// initView must run before initFuncBtn. initFuncBtn sets the visibility of hotContainer
		// and plateContainer, which only initView looks up, so in the other order they would still
		// be null.
		initTitleBar();
		initView();
		initFuncBtn();
		
		// Loading the hot threads and the plates does not depend on the login's result.
		loginForum();
		loadHotRead();
		loadPlates();
	}
	
	/* function: Login the forum with the app user's account, the cookie and formhash of the
	 * login are needed to reply to threads. Guests read the forum without a login.
	 * return null
	 */
	private void loginForum()
	{
		UserInformation mySelf = UserInformation.fetchMe(mContext);
		if (null == mySelf)
			return;
		
		ServerAccessManager manager = new ServerAccessManager();
		manager.setOnLoginForumReturnListener(new ServerAccessManager.OnLoginForumReturnListener()
		{
			@Override
			public void onLoginForumReturn(int status, String message, JSONObject result)
			{
				// A failed network call is dropped without any log. Only a login that the server
				// itself rejects is logged below.
				if (ForumJSONAccess.RETCODE_NETACCESS_SUCCESS != status)
					return;
				
				// The new login info becomes the shared login of the forum requests
				FHForumLoginInfo loginInfo = new FHForumLoginInfo(result);
				if (!loginInfo.isSuccess())
				{
					LogUtils.err(LogUtils.FORUM_TAG, "Forum login failed " + loginInfo.getResultMessage());
				}
			}
		});
		// Sends the stored username and password; the reply arrives in the listener above.
		FHForumRequest.loginForum(mContext, new ForumLoginParams(mySelf.getUsername(), mySelf.getPassword()), manager);
	}
	
	private void loadHotRead()
	{
		ServerAccessManager manager = new ServerAccessManager();
		manager.setOnLoadForumHotReadDoneListener(new ServerAccessManager.OnLoadForumHotReadDoneListener()
		{
			@Override
			public void onLoadForumHotReadDone(int status, String message, JSONObject result)
			{
				// The progress image and the refresh header are both cleared before the status
				// check, so they stop on failure as well as on success.
				mProgressView.setVisibility(View.GONE);
				hotContainer.refreshComplete();
				if (ForumJSONAccess.RETCODE_NETACCESS_SUCCESS != status)
				{
					// On a network failure the footer is told whether the list is empty and that
					// nothing more follows. Paging then stops until the next refresh.
					loadMoreContainer.loadMoreFinish(mHotPosts.isEmpty(), false);
					return;
				}
				
				LogUtils.info(LogUtils.FORUM_TAG, result.toString());
				ArrayList<FHForumPostItem> array = new ArrayList<FHForumPostItem>();
				try
				{
					// Expects result.Variables.data to be an array of thread objects, each of
					// which Gson parses into an FHForumPostItem.
					JSONObject varObject = result.getJSONObject("Variables");
					JSONArray postArray = varObject.getJSONArray("data");
					Gson gson = new Gson();
					
					for (int i = 0; i < postArray.length(); i++)
					{
						array.add(gson.fromJson(postArray.getJSONObject(i).toString(), FHForumPostItem.class));
					}
				}
				catch (JSONException e)
				{
					// A JSON error stops parsing where it occurs, but the threads parsed before it
					// are still used. An error on "Variables" or "data" gives an empty page.
					e.printStackTrace();
				}
				
				if (1 == curPage)
				{
					// Removing the list from itself empties it in place, so the same ArrayList
					// stays shared with the appends and the adapter.
					mHotPosts.removeAll(mHotPosts);
				}
				mHotPosts.addAll(array);
				// The adapter update is posted so that it runs on the UI thread, whatever thread
				// delivers the response.
				root.post(new Runnable()
				{
					@Override
					public void run()
					{
						mHotAdapter.update(mHotPosts);
					}
				});
				// An empty page ends the load-more
				loadMoreContainer.loadMoreFinish(mHotPosts.isEmpty(), !array.isEmpty());
			}
		});
		// The request reads curPage when it is sent, so callers set the page first, as the refresh
		// and load-more handlers do.
		FHForumRequest.loadHotRead(mContext, curPage, manager);
	}
	
	/* function: Load the categories with their plates, each plate gets its logo from ForumLogos
	 * return null
	 */
	private void loadPlates()
	{
		ServerAccessManager manager = new ServerAccessManager();
		manager.setOnLoadPlatesDoneListener(new ServerAccessManager.OnLoadPlatesDoneListener()
		{
			@Override
			public void onLoadPlatesDone(int status, String message, JSONObject result)
			{
				// Only the refresh header is stopped here. A failed response leaves the plate list
				// as it was.
				plateContainer.refreshComplete();
				if (ForumJSONAccess.RETCODE_NETACCESS_SUCCESS != status)
					return;
				LogUtils.info(LogUtils.FORUM_TAG, result.toString());
				
				final ArrayList<ForumPlates> platesArray = new ArrayList<ForumPlates>();
				try
				{
					JSONObject varObject = result.getJSONObject("Variables");
					Gson gson = new Gson();
					
					// All plates by fid, the categories name their plates by fid
					HashMap<String, ForumPlateInfo> plateInfos = new HashMap<String, ForumPlateInfo>();
					// First pass: every plate in Variables.forumlist is parsed and indexed by its
					// fid.
					JSONArray forumArray = varObject.getJSONArray("forumlist");
					for (int i = 0; i < forumArray.length(); i++)
					{
						ForumPlateInfo info = gson.fromJson(forumArray.getJSONObject(i).toString(), ForumPlateInfo.class);
						// The parsed logo is replaced only when ForumLogos has an entry for the
						// plate's name.
						String logo = ForumLogos.getForumLogos().get(info.name);
						if (logo != null)
							info.logo = logo;
						// If two plates share a fid, the later one replaces the earlier.
						plateInfos.put(info.fid, info);
					}
					
					JSONArray catArray = varObject.getJSONArray("catlist");
					for (int i = 0; i < catArray.length(); i++)
					{
						// Second pass: each category's plateNames are looked up as fids, in the
						// category's order, and any fid with no plate is skipped. For example,
						// plateNames "2" and "5" with only "2" in forumlist give a category
						// holding one plate.
						ForumPlates plates = new ForumPlates(catArray.getJSONObject(i));
						for (String fid : plates.plateNames)
						{
							if (plateInfos.containsKey(fid))
								plates.plates.add(plateInfos.get(fid));
						}
						// A category is kept even when none of its fids matched, so it can show
						// with no plates.
						platesArray.add(plates);
					}
				}
				catch (JSONException e)
				{
					// As with the hot threads, the categories built before a JSON error are still
					// shown.
					e.printStackTrace();
				}
				
				root.post(new Runnable()
				{
					@Override
					public void run()
					{
						// Unlike the hot list, the plate adapter receives a new list on every
						// load.
						mPlatesAdapter.update(platesArray);
					}
				});
			}
		});
		// The plates come from the generic module request, with MODULE_PLATES as the module.
		FHForumRequest.loadModule(mContext, MODULE_PLATES, manager);
	}
	
	private void initView()
	{
		mHotList = (ListView) findViewById(R.id.forumlst);
		// The adapter starts with no data; the first response from loadHotRead fills it.
		mHotAdapter = new ForumHotPostItemAdapter(mContext, null);
		mHotList.setAdapter(mHotAdapter);
		mHotList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				FHForumPostItem post = (FHForumPostItem) mHotAdapter.getItem(position);
				Intent intent = new Intent(FHForumActivity.this, ForumPostDetailActivity.class);
				intent.putExtra("pass_id", post.tid);
				// As in ForumPlatePostsActivity, the page count is not known here
				intent.putExtra("total_pages", 1000);
				startActivity(intent);
			}
		});
		
		hotContainer = (PtrClassicFrameLayout) findViewById(R.id.forumlst_container);
		hotContainer.setLastUpdateTimeRelateObject(this);
		hotContainer.setPtrHandler(hotPtrHandler);
		
		loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.forumlst_loadcontainer);
		loadMoreContainer.useDefaultHeader();
		loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler()
		{
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer)
			{
				// Load-more asks for the next page. The response appends it because curPage is
				// then above 1.
				curPage++;
				loadHotRead();
			}
		});
		
		mPlateList = (ListView) findViewById(R.id.platelst);
		mPlatesAdapter = new ForumPlatesAdapter(mContext, null);
		mPlateList.setAdapter(mPlatesAdapter);
		
		plateContainer = (PtrClassicFrameLayout) findViewById(R.id.platelst_container);
		plateContainer.setLastUpdateTimeRelateObject(this);
		plateContainer.setPtrHandler(platePtrHandler);
	}
	
	/**
	 * These handler fields are built before onCreate runs. Their methods read mHotList and
	 * mPlateList only when the refresh layout calls them, which is after initView has set those
	 * fields.
	 */
	private PtrHandler hotPtrHandler = new PtrHandler()
	{
		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
		{
			// Refresh is allowed only at the very top of the list: the first row is visible and
			// its top is not above the list, or the list has no rows yet.
			return mHotList.getFirstVisiblePosition() == 0 &&
					(null == mHotList.getChildAt(0) || mHotList.getChildAt(0).getTop() >= 0);
		}
		
		@Override
		public void onRefreshBegin(PtrFrameLayout frame)
		{
			// Setting curPage to 1 makes the response replace the list rather than append to it.
			curPage = 1;
			loadHotRead();
		}
	};
	
	private PtrHandler platePtrHandler = new PtrHandler()
	{
		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header)
		{
			return mPlateList.getFirstVisiblePosition() == 0 &&
					(null == mPlateList.getChildAt(0) || mPlateList.getChildAt(0).getTop() >= 0);
		}
		
		@Override
		public void onRefreshBegin(PtrFrameLayout frame)
		{
			// A plate refresh reloads the whole list, since plates are not paged.
			loadPlates();
		}
	};
	
	private void initTitleBar()
	{
		TextView titleTxt = (TextView) findViewById(R.id.title_text);
		titleTxt.setText(R.string.forum_label);
		
		View forwardBtn = findViewById(R.id.title_forward_btn);
		// INVISIBLE hides the forward button but keeps its space in the title bar.
		forwardBtn.setVisibility(View.INVISIBLE);
		
		ImageButton backBtn = (ImageButton) findViewById(R.id.title_back_btn);
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}
	
	private void initFuncBtn()
	{
		RadioGroup rg = (RadioGroup) findViewById(R.id.func_radio_group);
		
		RadioButton rb = (RadioButton) findViewById(R.id.func_radio_checkleft);
		rb.setText(R.string.forum_hot);
		rb = (RadioButton) findViewById(R.id.func_radio_checkright);
		rb.setText(R.string.forum_plate);
		
		// Hot threads first
		rg.check(R.id.func_radio_checkleft);
		// Visibility is set here directly because the listener is attached only afterwards. The
		// check just above therefore never reaches onCheckedChanged.
		hotContainer.setVisibility(View.VISIBLE);
		plateContainer.setVisibility(View.GONE);
		rg.setOnCheckedChangeListener(this);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Any other id leaves both containers as they are.
		switch (checkedId)
		{
		case R.id.func_radio_checkleft:
			hotContainer.setVisibility(View.VISIBLE);
			plateContainer.setVisibility(View.GONE);
			break;
		case R.id.func_radio_checkright:
			hotContainer.setVisibility(View.GONE);
			plateContainer.setVisibility(View.VISIBLE);
			break;
		}
	}
}
