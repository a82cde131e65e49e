/*
 * Shows a paged, pull-to-refresh list of trip posts in one of five modes: nearby, hot, same city,
 * one user's posts, or a named destination. The mode comes from the "dating_type" intent extra
 * and, for the first three modes, from a radio group. Every load hands the same mDatingUpdater to
 * the thread pool; its run() reads the shared curPage and requestType, picks a DatingRequest call,
 * and in the two location modes first waits for a device fix. The server listener builds the new
 * list and posts the swap into the adapter and mDatingInfos onto the view. Refresh and radio
 * changes reset curPage to 1, and load-more increments it.
 */
package com.mivelin.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.mivelin.R;
import com.mivelin.adapter.DatingListAdapter;
import com.mivelin.city.HotDestActivity;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.mainevent.MainEvent;
import com.mivelin.prep.LoginRegisterHintActivity;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.DatingRequest;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.thread.TThreadPool;
import com.mivelin.utils.LocationUtilsV2;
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

public class DatingListActivity extends Activity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener, AdapterView.OnItemClickListener
{
	/**
	 * 1-based page to fetch next; page 1 replaces the list, and higher pages append to
	 * mDatingInfos.
	 */
	private int curPage = 1;
	private LoadMoreListViewContainer loadMoreContainer = null;
	private final static int REQUEST_NEARBY_DATING = 0;
	private final static int REQUEST_HOT_DATING = 1;
	private final static int REQUEST_LOCATION_DATING = 2;
	private final static int REQUEST_USER_DATING = 3;
	private final static int REQUEST_DEST_DATING = 4;
	/**
	 * Read by mDatingUpdater when it runs, so a radio change takes effect on the next load.
	 */
	private int requestType = REQUEST_NEARBY_DATING;
	private PtrClassicFrameLayout bodyContainer = null;
	private ListView mCurDatingList = null;
	/**
	 * Reassigned only inside the posted runnable, together with the adapter update.
	 */
	private ArrayList<DatingItemInfo> mDatingInfos = null;
	private DatingListAdapter mDatingListAdapter = null;
	private String uid = null;
	private String username = null;
	private View root;
	private ImageView progressView = null;
	private Context mContext = null;
	private UserInformation userInfo = null;
	private String dest = null; 
	/*
	 * 数据请求的一些回调设置
	 */
	private Thread mDatingUpdater = new Thread()
	{

		@Override
		public void run()
		{
			final ServerAccessManager manager = new ServerAccessManager();
			manager.setOnGetDatingListDoneListener(new ServerAccessManager.OnGetDatingListDoneListener()
			{

				@Override
				public void onGetDatingListDone(int retcode, String retinfo,
						JSONArray dates)
				{
					progressView.setVisibility(View.GONE);
					bodyContainer.refreshComplete();
					// On failure the load-more footer is marked empty with no more pages, and the
					// server's message is shown; the list is left unchanged.
					if(ClientJSONAccess.RETCODE_NETACCESS_SUCCESS != retcode)
					{
						loadMoreContainer.loadMoreFinish(true, false);
						MessageHintToast.showHint(mContext, retinfo);
					}else
					{
						// More pages are asked for as long as a page brings trips.
						loadMoreContainer.loadMoreFinish(false, dates.length() > 0);
						ArrayList<DatingItemInfo> datings = null;
						// Page 1 starts a new list, so a refresh or mode switch drops old entries.
						// Later pages append to the current one: with 10 entries shown, a page 2
						// that returns 10 yields 20.
						if(1 == curPage)
							datings = new ArrayList<DatingItemInfo>();
						else
							datings = mDatingInfos;
						
						for(int i = 0; i < dates.length(); i++)
						{
							try
							{
								JSONObject jsobj = dates.getJSONObject(i);
								DatingItemInfo info = new DatingItemInfo(jsobj);
								datings.add(info);
							}catch(JSONException e)
							{
								// A bad entry is skipped and the rest of the page still loads.
								e.printStackTrace();
							}
						}
						final ArrayList<DatingItemInfo> finalInfos = datings;
						// Adapter and field are updated together on the view's thread.
						root.post(new Runnable()
						{

							@Override
							public void run()
							{
								mDatingListAdapter.update(finalInfos);
								mDatingInfos = finalInfos;
							}
							
						});
						
					}
				}
				
			});
			
			final LocationUtilsV2 lu = new LocationUtilsV2();
			lu.setOnCoordUpdatedListener(new LocationUtilsV2.OnCoordUpdatedListener(){

				@Override
				public void onCoordUpdated(BDLocation location)
				{
					// Only the first fix (the cached one, if any) loads the page, so a fresher fix
					// that follows cannot load the same page again.
					lu.setOnCoordUpdatedListener(null);

					switch(requestType)
					{
					case REQUEST_NEARBY_DATING:
						DatingRequest.getDatingNearbyList(mContext, curPage, 
								location.getLongitude(), location.getLatitude(), 
								manager);
						break;
					// Same-city mode needs the city name, so the coordinates are reverse-geocoded
					// first and the request is sent from that callback.
					case REQUEST_LOCATION_DATING:
						// 获得所在城市名后再加载同城约游
						lu.setOnLocationAddressGotListener(new LocationUtilsV2.OnLocationAddressGotListener()
						{

							@Override
							public void onLocationAddressGot(
									ReverseGeoCodeResult res)
							{
								LogUtils.info(LogUtils.USER_TAG, res.getAddressDetail().city);
								// The suffix 市 is dropped, so 杭州市 becomes 杭州, and that name is
								// sent through the same destination request that
								// REQUEST_DEST_DATING uses.
								DatingRequest.getDatingDestList(mContext, 
										curPage, res.getAddressDetail().city.replace("市", ""), 
										manager);
							}
							
						});
						
						lu.getLocationAddress(mContext, 
								mHandler, 
								location.getLatitude(), 
								location.getLongitude());

						break;
					default: 
						break;
					}

				}
			});
			
			// User, hot and destination modes call the server at once. The two location modes only
			// request a location here, and the coordinate listener above sends the actual request.
			switch(requestType)
			{
			case REQUEST_USER_DATING:
				DatingRequest.getDatingUserList(mContext, curPage, 
						uid, manager);
				break;
			case REQUEST_HOT_DATING:
				DatingRequest.getDatingHotList(mContext, curPage, 
						manager);
				break;
			case REQUEST_LOCATION_DATING:
			case REQUEST_NEARBY_DATING:
				
				if(Looper.getMainLooper() == null)
					Looper.prepare();
				lu.requestDeviceLocation(DatingListActivity.this.getApplicationContext(), mHandler, root);
				if(Looper.getMainLooper() == null)
					Looper.loop();

				break;
			case REQUEST_DEST_DATING:
				DatingRequest.getDatingDestList(mContext, 
						curPage, dest, manager);
				break;
			default: 
				break;
			}
			
		}
		
	};
	
	/**
	 * Passed to the location helper, the login interceptor and the list adapter, so messages from
	 * those arrive here.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			// Message 41 pops up the login hint, with this handler as its reply target.
			case 41:
				LoginInteceptor.popupLoginHint(mContext, mHandler, root);
				break;
			case MainEvent.MSG_YESNO_YES:
				// 未登录
				Intent intent = new Intent(DatingListActivity.this, LoginRegisterHintActivity.class);
				DatingListActivity.this.startActivity(intent);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_datinglist);
		
		// Must run first, because initFuncBtn and initTitleBar branch on the requestType, dest and
		// username it reads.
		initExtraData();
		
		// mContext and root are set before initView, which looks up views through root and passes
		// mContext to the adapter.
		mContext = this;
		userInfo = UserInformation.fetchMe(mContext);
		root = this.findViewById(android.R.id.content).getRootView();
		mDatingInfos = new ArrayList<DatingItemInfo>();
		
		initFuncBtn();
		initTitleBar();
		initView();
		
		// First load: page 1 in the mode taken from the intent.
		TThreadPool.executeDirectly(mDatingUpdater);
	}

	private void initView()
	{
		mCurDatingList= (ListView) this.findViewById(R.id.datinglst);
		mCurDatingList.setOnItemClickListener(this);
		mDatingListAdapter = new DatingListAdapter(mContext, 
				mHandler, this, null, null);
		
		mCurDatingList.setAdapter(mDatingListAdapter);
		
		bodyContainer = (PtrClassicFrameLayout)root.findViewById(R.id.datinglst_container);
		bodyContainer.setLastUpdateTimeRelateObject(this);
		bodyContainer.setPtrHandler(ptrHandler);
		
		
		loadMoreContainer =(LoadMoreListViewContainer)root.findViewById(R.id.datinglst_loadcontainer);
		loadMoreContainer.useDefaultHeader();
		loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler(){

			@Override
			public void onLoadMore(LoadMoreContainer parent)
			{
				// Advances the page before the load, so run() fetches the next one.
				curPage++;
				TThreadPool.executeDirectly(mDatingUpdater);
			}
		});
		
		progressView = (ImageView) root.findViewById(R.id.progress_bar);
	}
	
	private PtrHandler ptrHandler = new PtrHandler(){

		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame,
				View content, View header)
		{
			// Refresh is allowed only when the first row sits fully at the top; with no rows,
			// getChildAt(0) is null and refresh is refused.
			return ((mCurDatingList.getFirstVisiblePosition() == 0) && 
					(null != mCurDatingList.getChildAt(0) && 
					mCurDatingList.getChildAt(0).getTop() >= 0));
		}

		@Override
		public void onRefreshBegin(PtrFrameLayout frame)
		{
			curPage = 1;
			TThreadPool.executeDirectly(mDatingUpdater);
		}
		
	};
	
	private void initTitleBar()
	{
		TextView title = (TextView) this.findViewById(R.id.title_text);
		
		// Destination and user modes title the screen with the name from the intent and hide the
		// search button.
		if(REQUEST_DEST_DATING == requestType)
		{
			title.setText(dest + "的" + this.getResources().getString(R.string.dating));
		}else if(REQUEST_USER_DATING == requestType)
		{
			title.setText(username + "的" + this.getResources().getString(R.string.dating));
		}else
		{
			title.setText(R.string.dating);
		}
		
		ImageButton btn = (ImageButton)this.findViewById(R.id.title_forward_btn);
		if(REQUEST_DEST_DATING != requestType && REQUEST_USER_DATING != requestType)
		{
			btn.setImageResource(R.drawable.search);
			btn.setOnClickListener(this);
		}else
		{
			btn.setVisibility(View.INVISIBLE);
		}
		
		btn = (ImageButton)this.findViewById(R.id.title_back_btn);
		btn.setOnClickListener(this);
	}
	
	private void initFuncBtn()
	{
		RadioGroup rg = (RadioGroup) this.findViewById(R.id.func_radio_group);
		// The radio group is hidden in destination and user modes, so their mode never changes
		// after onCreate.
		if(REQUEST_DEST_DATING == requestType || REQUEST_USER_DATING == requestType)
		{
			rg.setVisibility(View.GONE);
		}else
		{
			rg.setOnCheckedChangeListener(this);
			
			RadioButton rb = (RadioButton) this.findViewById(R.id.func_radio_checkleft);
			rb.setText(R.string.nearby);
			rb = (RadioButton) this.findViewById(R.id.func_radio_checkcenter);
			rb.setText(R.string.hot_point);
			rb = (RadioButton) this.findViewById(R.id.func_radio_checkright);
			rb.setText(R.string.come_here);
		}
	}
	
	private void initExtraData()
	{
		Intent intent = this.getIntent();
		this.uid = intent.getStringExtra("pass_uid");
		this.username = intent.getStringExtra("pass_username");
		this.dest = intent.getStringExtra("destination");
		
		// Defaults to nearby when the extra is absent.
		this.requestType = intent.getIntExtra("dating_type", REQUEST_NEARBY_DATING);
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.title_back_btn:
			this.finish();
			break;
		case R.id.title_forward_btn:
			Intent intent = new Intent(DatingListActivity.this, HotDestActivity.class);
			DatingListActivity.this.startActivity(intent);
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Any tab change restarts at page 1, so the new mode's list replaces the old one. An
		// unknown id keeps the current mode but still reloads.
		curPage = 1;
		switch(checkedId)
		{
		case R.id.func_radio_checkleft:
			requestType = REQUEST_NEARBY_DATING;
			break;
		case R.id.func_radio_checkright:
			requestType = REQUEST_LOCATION_DATING;
			break;
		case R.id.func_radio_checkcenter:
			requestType = REQUEST_HOT_DATING;
			break;
		}
		TThreadPool.executeDirectly(mDatingUpdater);
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id)
	{
		Intent intent = new Intent(mContext, DatingDetailActivity.class);
		// The adapter item at the tapped position supplies the id, uid and username for the detail
		// screen.
		DatingItemInfo info = (DatingItemInfo) mDatingListAdapter.getItem(position);
		intent.putExtra("pass_id", info.getID());
		intent.putExtra("pass_uid", info.getUID());
		intent.putExtra("pass_username", info.getUsername());
		
		DatingListActivity.this.startActivity(intent);
	}
}
