/*
 * Shows one user's shares as a pull-to-refresh, load-more list and opens a share's detail page on
 * tap. A fetch starts through MainCommonRequest.updateView, which is given the handler and
 * mShareMeUpdater; a message 9 carrying the location runs mShareMeUpdater on TThreadPool, and the
 * server reply reaches onLoadShareMeListDone, which keeps the array in mCurUser and passes it with
 * mShareMeParser to MainCommonRequest.updatePageView. The parser builds ShareMeInfo objects and
 * posts message 10, whose handler feeds the adapter on the UI thread. curShareMePage, mCurUser and
 * mShareMeInfoList are shared by the handler, the worker threads and the listener.
 */
package com.mivelin.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.mivelin.R;
import com.mivelin.adapter.ShareMeListAdapter;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.dialog.YesNoDialog;
import com.mivelin.mainevent.MainEvent;
import com.mivelin.mainpages.MainCommonRequest;
import com.mivelin.netaccessparams.ShareMeRequestParams;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.serverapi.ShareMeRequest;
import com.mivelin.thread.TThreadPool;
import com.mivelin.utils.LogUtils;
import com.mivelin.zrclistview.SimpleFooter;
import com.mivelin.zrclistview.SimpleHeader;
import com.mivelin.zrclistview.ZrcListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户秀列表
 * 
 */
public class UserShareMeActivity extends Activity 
								 implements ZrcListView.OnItemClickListener, View.OnClickListener
{
	private Context mContext;
	
	/* 控件定义 */
	private ZrcListView mShareMeList;         /* 用户秀列表 */
	private ShareMeListAdapter mShareMeAdapter;
	private View root;
	
	/* 存放用户秀 */
	private ArrayList<ShareMeInfo> mShareMeInfoList;      /* 即将显示的用户秀 */
	private JSONArray  mCurUser;                          /* 解析之前拿到的用户秀列表 */
	
	/**
	 * Sent with every list request and handed to the adapter; nothing here changes it from 1.
	 */
	private int requestType = 1;                          /* 请求类型 */
	private String userid;                                /* 用户ID */
	private String username;                              /* 用户昵称 */
	/**
	 * Page to request next; reset to 1 by pull-to-refresh and raised by message 7, and page 1
	 * switches the parser and message 10 into replace mode instead of append.
	 */
	private int curShareMePage = 1;                       /* 当前页码 */
	private static final int SHAREME_PRELOAD_PAGE = 4;    /* 预加载页码 */
	private UserShareMeActivity mInstance = this;
	/**
	 * Counts load-more completions seen by message 11; once it exceeds SHAREME_PRELOAD_PAGE,
	 * load-more is stopped and the count restarts.
	 */
	private int preloadPage = 0;
	
	/* 位置信息 */
	private BDLocation curLocation;                       /* 当前位置 */
	private UserInformation mySelf;                       /* 当前登录用户 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_shareme);

		mContext = this;
		root = findViewById(android.R.id.content).getRootView();
		mySelf = UserInformation.fetchMe(mContext);
		// The order matters: extras come first because the title reads username, and the adapter
		// is built before fillContent starts a request whose results it must display.
		initExtraData();
		initTitleBar();
		initView();
		fillContent();
	}
	
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			// Yes/no dialog replies carry YesNoParams; the chosen parameter decides which action
			// runs.
			case MainEvent.MSG_YESNO_YES:
				{
					YesNoDialog.YesNoParams params = (YesNoDialog.YesNoParams)msg.obj;
					processYesClick(params.yesParam);
					break;
				}
			case MainEvent.MSG_YESNO_NO:
				{
					YesNoDialog.YesNoParams params = (YesNoDialog.YesNoParams)msg.obj;
					processNoClick(params.noParam);
					break;
				}
				
			// Load-more step: advance the page before the request so mShareMeUpdater asks for the
			// next one.
			case 7:
				curShareMePage++;
				TThreadPool.executeDirectly(mShareMeUpdater);
				break;
			case 8:
				mShareMeAdapter.notifyDataSetChanged();
				mShareMeList.setRefreshSuccess();
				mShareMeList.startLoadMore();
				break;
			// Carries the current location; the updater reads curLocation for latitude and
			// longitude, so it must be set before the request runs.
			case 9:
				curLocation = (BDLocation)msg.obj;
				TThreadPool.executeDirectly(mShareMeUpdater);
				break;
			// Parsed results: the adapter receives the full list to show, either the fresh page-1
			// list or the accumulated mShareMeInfoList, e.g. 10 items on page 1 plus 10 on page 2
			// gives 20.
			case 10:
				ArrayList<ShareMeInfo> infoList = (ArrayList<ShareMeInfo>)msg.obj;
				fillShareMeList(infoList);
				
				/* 如果是第一页，赋值给最终的ArrayList */
				if (1 == curShareMePage)
				{
					// On page 1 the old list is emptied and replaced by the new one, so later
					// pages append onto the list just shown.
					mShareMeInfoList.removeAll(mShareMeInfoList);
					mShareMeInfoList = infoList;
				}
				break;
			// Load-more finished; a true Boolean forces load-more to stop. With no force,
			// preloadPage goes 0,1,2,3,4,5, so the sixth completion finds 5 > 4, stops load-more
			// and leaves the count at 1 after the increment.
			case 11:
				{
					Boolean b = (Boolean)msg.obj;
					LogUtils.info(LogUtils.MAIN_TAG, "Force stop " + b);
					
					mShareMeAdapter.notifyDataSetChanged();
					mShareMeList.setLoadMoreSuccess();
					
					if (preloadPage > SHAREME_PRELOAD_PAGE || b == true)
					{
						mShareMeList.stopLoadMore();
						preloadPage = 0;
					}
					preloadPage++;
				}
				break;				
			}
		}
	};
	
	private void processNoClick(int param)
	{
		switch (param)
		{
		// The no-button of the location prompt opens the system location settings.
		case MainEvent.MSG_YESNO_P_SETGPS:
			
			/* 进入位置服务 */
			Intent startLocationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			mContext.startActivity(startLocationIntent);
			break;
		}
	}
	
	/* 刷新用户秀列表 */
	private void fillShareMeList(ArrayList<ShareMeInfo> shareMeLst)
	{
		mShareMeAdapter.update(shareMeLst);
	}
	
	private void processYesClick(int param)
	{
		switch (param)
		{
		// The yes-button of the network prompt opens the system settings screen.
		case MainEvent.MSG_YESNO_P_SETNET:
			Intent openSettingsIntent = new Intent(Settings.ACTION_SETTINGS);
			mContext.startActivity(openSettingsIntent);
			break;
		}
	}
	
	private void initView()
	{
		mShareMeList = (ZrcListView)findViewById(R.id.usershareme_list);
		
		/* 设置适配器 */
		mShareMeAdapter = new ShareMeListAdapter(mContext, mHandler, null, requestType, 0, null, root);
		mShareMeList.setAdapter(mShareMeAdapter);
		mShareMeList.setOnItemClickListener(this);
		
		/* 设置下拉刷新 */
		SimpleHeader header = new SimpleHeader(mContext);
		header.setTextColor(mContext.getResources().getColor(R.color.list_header_color));
		header.setCircleColor(mContext.getResources().getColor(R.color.list_circle_color));
		mShareMeList.setHeadable(header);

		/* 设置上拉刷新 */
		SimpleFooter footer = new SimpleFooter(mContext);
		footer.setCircleColor(mContext.getResources().getColor(R.color.list_circle_color));
		mShareMeList.setFootable(footer);

		/* 设置下拉刷新进入动画 */
		mShareMeList.setItemAnimForTopIn(R.anim.topitem_in);
		mShareMeList.setItemAnimForBottomIn(R.anim.bottomitem_in);

		/* 下拉刷新 */
		mShareMeList.setOnRefreshStartListener(new ZrcListView.OnStartListener()
		{
			@Override
			public void onStart()
			{
				LogUtils.info(LogUtils.MAIN_TAG, "Start");
				// Reset the page before fetching so the reply replaces the list rather than
				// appending to it.
				curShareMePage = 1;
				
				/* 尝试获取位置信息 */
				MainCommonRequest.updateView(mContext, mHandler, root, mShareMeUpdater);
			}
		});
		
		/* 上拉加载-最后一条加载 */
		mShareMeList.setOnLoadMoreStartListener(new ZrcListView.OnStartListener()
		{
			@Override
			public void onStart()
			{
				// Load-more only posts message 7; the page increment and the request happen in the
				// handler.
				mHandler.sendMessage(mHandler.obtainMessage(7));
			}
		});
	}
	
	private void fillContent()
	{
		mShareMeInfoList = new ArrayList<ShareMeInfo>();
		
		/* 尝试获取位置信息 */
		MainCommonRequest.updateView(mContext, mHandler, root, mShareMeUpdater);
	}
	
	private void initTitleBar()
	{
		/* 返回按钮 */
		ImageButton backBtn = (ImageButton)findViewById(R.id.title_back_btn);
		backBtn.setOnClickListener(this);
		
		/* 用户名称 */
		TextView titleTV = (TextView)findViewById(R.id.title_text);
		
		// The title keeps its layout default when no username extra was passed.
		if (username != null)
		{
			titleTV.setText(username);
		}
		
		
		TextView rightBtn = (TextView)findViewById(R.id.title_forward_btn);
		rightBtn.setVisibility(View.INVISIBLE);
	}
	
	private void initExtraData()
	{
		Intent intent = getIntent();
		// Extras set by the caller; the uid is required and the activity finishes when it is
		// missing.
		username = intent.getStringExtra("pass_username");
		userid = intent.getStringExtra("pass_uid");
		
		if (userid == null)
		{
			LogUtils.err(LogUtils.USER_TAG, "Empty user ID");
			finish();
		}
	}

	@Override
	public void onItemClick(ZrcListView parent, View view, int position, long id) {
		/* 进入用户秀详情 */
		Intent detailIntent = new Intent(mContext, ShareMeDetailActivity.class);
		// The tapped item is read from the adapter, and its id, uid and username go to
		// ShareMeDetailActivity under the same pass_ keys this screen reads.
		ShareMeInfo info = (ShareMeInfo)mShareMeAdapter.getItem(position);
		detailIntent.putExtra("pass_id", info.getID());
		detailIntent.putExtra("pass_uid", info.getUID());
		detailIntent.putExtra("pass_username", info.getUsername());
			
		mContext.startActivity(detailIntent);
	}

	/**
	 * Only onLoadShareMeListDone has a body; every other callback of ServerAccessListener is left
	 * empty.
	 */
	private ServerAccessListener serverAccessListener = new ServerAccessListener()
	{
		@Override
		public void onUserRegisterDone(int allclear, String prompt,
				JSONObject object) 
		{
		}

		@Override
		public void onUserLoginDone(int allclear, String prompt, JSONObject object) 
		{
		}

		@Override
		public void onLoadUserInfoDone(int allclear, String prompt, JSONObject object) 
		{
		}

		@Override
		public void onLoadPhotoDetailDone(int allclear, String prompt, JSONObject object) 
		{
		}

		@Override
		public void onAddFavoriteDone(int allclear, String prompt, JSONObject object) 
		{
		}

		@Override
		public void onAddCommentDone(int allclear, String prompt, JSONObject object) 
		{
		}

		@Override
		public void onLoadShareMeListDone(int allclear, String prompt, JSONArray array) 
		{
			if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == allclear)
			{
				// On success the array is kept in mCurUser, where mShareMeParser reads it once
				// updatePageView is handed the parser.
				mCurUser = array;
				MainCommonRequest.updatePageView(true, mHandler, array, mShareMeParser);
			}
			else
			{
				// A failure on page 1 shows the no-share hint; on any page the refresh or load
				// view is stopped through stopRefreshView.
				if (1 == curShareMePage)
				{
					MessageHintToast.showHint(mContext, mContext.getResources().getString(R.string.no_shareme_info));
				}
				MainCommonRequest.stopRefreshView(mHandler, 0, true);
			}
		}

		@Override
		public void onLoadShareMeDetailDone(int allclear, String prompt,
				JSONObject object) 
		{
		}

		@Override
		public void onAddNewShareMeDone(int allclear, String prompt,
				JSONObject object) 
		{
		}

		@Override
		public void onUploadAlbumPhotosDone(int allclear, String prompt,
				JSONObject object) 
		{
		}

		@Override
		public void onAddFriendDone(int allclear, String prompt, JSONObject object) 
		{
		}

		@Override
		public void onLoadFriendLstDone(int allclear, String prompt, JSONArray array) 
		{
		}

		@Override
		public void onLoadUserAlbumListDone(int allclear, String prompt,
				JSONArray array) 
		{
		}

		@Override
		public void onLoadRoammedCityUsersDone(int allclear, String prompt,
				JSONArray array) 
		{
		}

		@Override
		public void onLoadProvinceListDone(int allclear, String prompt,
				JSONArray array) 
		{
		}

		@Override
		public void onLoadCitiesListDone(int allclear, String prompt,
				JSONArray array) 
		{
		}

		@Override
		public void onLoadHotCityDone(int allclear, String prompt, JSONArray array) 
		{
		}

		@Override
		public void onGetNotificationCountDone(int allclear, String prompt,
				JSONArray array) 
		{
		}

		@Override
		public void onLoadNotificationsDone(int allclear, String prompt,
				JSONArray array, int type) {
		}

		@Override
		public void onLoadNearbyUserDone(int allclear, String prompt,
				JSONArray userLst) 
		{
		}

		@Override
		public void onDeleteFriendDone(int allclear, String prompt,
				JSONObject object) 
		{
		}

		@Override
		public void onModifyMineDataDone(int allclear, String prompt,
				JSONObject object) 
		{
		}
		
		@Override
		public void onAuthenticateIDDone(int allclear, String prompt,
				JSONObject object) 
		{
		}

		@Override
		public void onDeleteNotificationDone(int status, String prompt,
				JSONObject object) 
		{
		}

		@Override
		public void onLoadEMUserInfoDone(int status, String prompt,
				JSONObject object) 
		{
		}

		@Override
		public void onDeleteNotificationsDone(int status, String prompt,
				JSONObject object) 
		{
		}
		
		@Override
		public void onModifyPasswordDone(int status, String prompt,
				JSONObject object) 
		{
		}

		@Override
		public void onGetBadReasonsDone(int status, String prompt,
				JSONArray array) 
		{
		}

		@Override
		public void onSubmitFeedbackDone(int status, String prompt,
				JSONObject object) 
		{
		}

		@Override
		public void onReportBadContentDone(int status, String prompt,
				JSONObject object) 
		{
		}

		@Override
		public void onDeleteShareMeDone(int status, String prompt,
				JSONObject object) 
		{
		}

		@Override
		public void onDeletePhotosDone(int status, String prompt,
				JSONObject object) 
		{
		}

		@Override
		public void onGetGenderTagsDone(int status, String prompt,
				JSONArray array) 
		{
		}

		@Override
		public void onGetRecommendedUserDone(int status, String prompt,
				JSONArray array) 
		{
		}

		@Override
		public void onGetLoveTagsDone(int status, String prompt, JSONArray array) 
		{
		}

		@Override
		public void onUpdateFriendMarkDone(int status, String prompt,
				JSONObject object) 
		{
		}

		@Override
		public void onGetVersionInfoDone(int status, String prompt,
				JSONObject object) 
		{
		}

		@Override
		public void onFindbackPwdDone(int status, String msg, JSONObject array) 
		{
		}
	};
	
	/* 获取用户秀列表 */
	private Thread mShareMeUpdater = new Thread()
	{
		@Override
		public void run() 
		{
			// Builds the request from the target user id, page, the logged-in user's uid, the last
			// location and requestType; mySelf and curLocation must be set before this runs.
			ShareMeRequestParams info = new ShareMeRequestParams(userid, curShareMePage, mySelf.getUid(),
					curLocation.getLatitude(), curLocation.getLongitude(), requestType);
			ShareMeRequest.requestShareMeList(mContext, info, serverAccessListener);
		}
	};
	
	/* 解析用户秀列表 */
	private Thread mShareMeParser = new Thread()
	{
		@Override
		public void run() 
		{
			JSONObject object = null;
			ArrayList<ShareMeInfo> shareMeList = null;
			
			// Page 1 collects into a new list; later pages append straight to mShareMeInfoList,
			// and whichever list was filled is posted as message 10.
			if (1 == curShareMePage)
			{
				shareMeList = new ArrayList<ShareMeInfo>();
			}
			
			for (int i=0; i<mCurUser.length(); i++)
			{
				try {
					object = mCurUser.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// One ShareMeInfo per array element, logged as it is built.
				ShareMeInfo shareMeInfo = new ShareMeInfo(object);
				shareMeInfo.echoMyself();
				
				if (1 == curShareMePage)
				{
					shareMeList.add(shareMeInfo);
				}
				else
				{
					mShareMeInfoList.add(shareMeInfo);
				}
			}
			
			if (1 == curShareMePage)
			{
				mHandler.sendMessage(mHandler.obtainMessage(10, shareMeList));
			}
			else
			{
				mHandler.sendMessage(mHandler.obtainMessage(10, mShareMeInfoList));
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Only the title back button is handled; it closes the screen.
		switch (v.getId())
		{
		case R.id.title_back_btn:
			finish();
			break;
		}
	}
}
