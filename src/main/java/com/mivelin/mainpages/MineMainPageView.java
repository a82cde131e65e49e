package com.mivelin.mainpages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.adapter.ShareMeListAdapter;
import com.mivelin.app.CommonParams;
import com.mivelin.broadcast.FHInfoReceiver;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.main.MainActivity;
import com.mivelin.netaccessparams.NetCommonParams;
import com.mivelin.netaccessparams.ShareMeRequestParams;
import com.mivelin.serverapi.AddFavoriteRequest;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.DatingRequest;
import com.mivelin.serverapi.NotificationRequest;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.serverapi.ShareMeRequest;
import com.mivelin.serverapi.UserInfoRequest;
import com.mivelin.setting.MineSettingsActivity;
import com.mivelin.thread.TThreadPool;
import com.mivelin.user.AddUserAlbumActivity;
import com.mivelin.user.DatingListActivity;
import com.mivelin.user.IDAuthenticateActivity;
import com.mivelin.user.MineDataActivity;
import com.mivelin.user.NewMsgActivity;
import com.mivelin.user.ShareMeDetailActivity;
import com.mivelin.user.ShareMeInfo;
import com.mivelin.user.UserAlbumActivity;
import com.mivelin.user.UserInfoFiller;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.DateUtils;
import com.mivelin.utils.FHJSONUtils;
import com.mivelin.utils.LogUtils;
import com.mivelin.utils.MiscUtils;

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

/**
 * Page showing the signed-in user's own profile header above a list of their share-me posts, with
 * pull-to-refresh and load-more paging. Network calls run on TThreadPool and report back through
 * serverAccessListener; UI changes are posted to mHandler so they run on the thread that created
 * it.
 */
public class MineMainPageView extends RelativeLayout implements View.OnClickListener{
	public final static int USERDETAIL_PAGE_SHAREME = 0;
	public final static int USERDETAIL_PAGE_PHOTOS = 1;
	public final static int USERDETAIL_PAGE_DATING = 2;
	public final static int USERDETAIL_PAGE_DATA = 3;

	private Context 			mContext;

	private ImageButton 		messageAlarm;

	private ArrayList<String> 	photoPathList;
	private ArrayList<ShareMeInfo> shareMeInfoList;

	private ShareMeListAdapter shareMeLstAdapter;
	private ListView 			userDetailShareMeLst;
	private View 				userHeaderView;

	private ImageView 			newMessageHint;
	private UserInformation 	userInfo;
	private int 				curShowContent = USERDETAIL_PAGE_SHAREME;

	private PtrClassicFrameLayout bodyContainer;
	private LoadMoreListViewContainer loadMoreContainer;

	private FHInfoReceiver infoReceiver;

	private View root;

	/**
	 * Reused as a plain Runnable through TThreadPool and never started as a Thread itself, so it
	 * can be submitted again on each personal-info broadcast or page refresh.
	 */
	private Thread mMineInfoUpdater = new Thread() {
		@Override
		public void run() {
			UserInfoRequest.requestUserInfo(mContext, userInfo.getUid(), null, serverAccessListener);
		}
	};

	/**
	 * Message codes used within this file: 6 refills the header after user info reloads, 35 pushes
	 * shareMeInfoList into the adapter and ends refresh/load-more, 38 starts the pull-to-refresh
	 * animation, 42 toggles the new-message dot, 30 and 44 start favorite and delete requests. 56
	 * carries a photo path for the photo wall.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
				case 56:
					String path = (String)msg.obj;
					UserInfoFiller.updatePhotoWall(mContext, mHandler, userHeaderView, path);
					break;

				case 6:
					UserInfoFiller.fillMineInformation(mContext, mHandler, userHeaderView, userInfo);
					break;

				case 30:
					ShareMeInfo addFavMeInfo = (ShareMeInfo)msg.obj;
					FavAddThread t = new FavAddThread(addFavMeInfo);
					TThreadPool.executeDirectly(t);
					break;

				case 35:
				{
					// msg.obj must be a Boolean here; it becomes the hasMore flag, so false stops
					// further load-more calls.
					Boolean more = (Boolean)msg.obj;
					mHandler.post( new Runnable() {
						@Override
						public void run() {
							shareMeLstAdapter.update(shareMeInfoList);
						}
					});
					bodyContainer.refreshComplete();
					// The first argument reports the data as not empty; the second tells the
					// container whether another page may exist.
					loadMoreContainer.loadMoreFinish(false, more.booleanValue());
				}
					break;

				case 38:
					bodyContainer.autoRefresh();
					break;

				case 42:
				{
					int newMessageCount = ((Integer)msg.obj).intValue();
					// Any positive total shows the dot; zero hides it but keeps its layout space.
					newMessageHint.setVisibility(newMessageCount > 0 ? View.VISIBLE : View.INVISIBLE);
				}
					break;

				case 44:
					ShareMeInfo sinfo = (ShareMeInfo)msg.obj;
					ShareMeDeletor sd = new ShareMeDeletor(sinfo);
					TThreadPool.executeDirectly(sd);
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Views and the broadcast receiver are only set up when a signed-in user is stored; otherwise
	 * updatePageView does the setup later.
	 */
	public MineMainPageView(Context context) {
		super(context);
		mContext = context;
		setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		root = LayoutInflater.from(mContext).inflate(R.layout.main_mine_page, null);
		addView(root);

		userInfo = UserInformation.fetchMe(mContext);
		shareMeInfoList = new ArrayList<ShareMeInfo>();
		photoPathList = new ArrayList<String>();

		if (null != userInfo) {
			initTitleBar(root);
			initView(root);
			initReceiver();
		}
	}

	/**
	 * The receiver is registered on mContext, so finalizeReceiver must be called with the same
	 * context before it goes away.
	 */
	public void initReceiver() {
		infoReceiver = new FHInfoReceiver();
		infoReceiver.setOnNotificationChangedListener(new FHInfoReceiver.OnNotificationChangedListener() {
			@Override
			public void onNotificationChanged() {
				TThreadPool.executeDirectly(mNotificationCounter);
			}
		});

		infoReceiver.setOnPersonalInfoChangedListener(new FHInfoReceiver.OnPersonalInfoChangedListener() {
			@Override
			public void onPersonalInfoChanged() {
				TThreadPool.executeDirectly(mMineInfoUpdater);
			}
		});

		IntentFilter filter=new IntentFilter("com.mivelin.broadcast.fhinfo");
		mContext.registerReceiver(infoReceiver, filter);
	}

	/**
	 * Guarded because the receiver is only created once a signed-in user is stored.
	 */
	public void finalizeReceiver() {
		if (null != infoReceiver) {
			mContext.unregisterReceiver(infoReceiver);
		}
	}

	private void initView(View root) {
		userDetailShareMeLst = (ListView)root.findViewById(R.id.user_details_sharemes);
		userHeaderView = LayoutInflater.from(mContext).inflate(R.layout.user_detail, null);
		// The header is filled before being added to the list so the first layout already shows
		// the user's data.
		UserInfoFiller.fillMineInformation(mContext, mHandler, userHeaderView, userInfo);

		messageAlarm = (ImageButton)userHeaderView.findViewById(R.id.user_message_hint);
		messageAlarm.setOnClickListener(this);

		newMessageHint = (ImageView)userHeaderView.findViewById(R.id.user_message_new);

		RadioGroup	rgp = (RadioGroup)userHeaderView.findViewById(R.id.user_details_type);
		rgp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

				Intent intent = null;
				switch(checkedId) {
					case R.id.user_details_photos:
						intent = new Intent(mContext, UserAlbumActivity.class);
						intent.putExtra("pass_uid", userInfo.getUid());
						intent.putExtra("pass_username", userInfo.getUsername());
						intent.putExtra("avatar_url", userInfo.getAvartaNormal());
						break;

					case R.id.user_details_dating:
						intent = new Intent(mContext, DatingListActivity.class);
						intent.putExtra("pass_uid", userInfo.getUid());
						intent.putExtra("pass_username", userInfo.getUsername());
						intent.putExtra("dating_type", DatingRequest.DATING_TYPE_USER);
						break;

					case R.id.user_details_data:
						intent = new Intent(mContext, MineDataActivity.class);
						break;

					default:
						break;
				}

				if (null != intent) {
					mContext.startActivity(intent);
				}

				// Clear the selection so the same tab can be picked again
				radioGroup.check(0);
			}
		});

		// The header must be added before setAdapter so it appears as list position 0.
		userDetailShareMeLst.addHeaderView(userHeaderView);

		shareMeLstAdapter = new ShareMeListAdapter(mContext, mHandler, shareMeInfoList, 1, 1, userInfo, root);
		userDetailShareMeLst.setAdapter(shareMeLstAdapter);

		userDetailShareMeLst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

				// With only the header present there is no post to open.
				if (shareMeLstAdapter.getCount() == 0) {
					return;
				}

				Intent intent = new Intent(mContext, ShareMeDetailActivity.class);

				// position comes from the ListView and counts the header row, while getItem
				// indexes the adapter's own list.
				ShareMeInfo sharemeInfo = (ShareMeInfo)shareMeLstAdapter.getItem(position);

				intent.putExtra("pass_id", 		sharemeInfo.getID());
				intent.putExtra("pass_uid", 		sharemeInfo.getUID());
				intent.putExtra("pass_username", 	sharemeInfo.getUsername());

				mContext.startActivity(intent);
			}
		});

		bodyContainer = (PtrClassicFrameLayout)root.findViewById(R.id.userdetail_shareme_container);
		bodyContainer.setLastUpdateTimeRelateObject(this);
		bodyContainer.setPtrHandler(ptrHandler);

		loadMoreContainer = (LoadMoreListViewContainer)root.findViewById(R.id.userdetail_shareme_loadcontainer);
		loadMoreContainer.useDefaultHeader();

		loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
			@Override
			public void onLoadMore(LoadMoreContainer loadMoreContainer) {
				// The page number is advanced before the request so mMineShareMeUpdater fetches
				// the next page; page 1 means a fresh list.
				curPage++;
				TThreadPool.executeDirectly(mMineShareMeUpdater);
			}
		});
	}

	private void initTitleBar(View root) {

		TextView titleText = (TextView)root.findViewById(R.id.title_text);
		titleText.setText(userInfo.getUsername());
		// A verify status of "0" makes the title and the hint clickable to open ID authentication;
		// any other value shows the verified text with no click action.
		if ("0".equals(userInfo.getVerifyStatus())) {
			titleText.setOnClickListener(this);
		}

		TextView titleMisc = (TextView)root.findViewById(R.id.title_misc);
		titleMisc.setTextColor(mContext.getResources().getColor(R.color.blue));

		if ("0".equals(userInfo.getVerifyStatus())) {
			titleMisc.setText(R.string.goto_auth);
			titleMisc.setOnClickListener(this);
		} else {
			titleMisc.setText(R.string.already_verified);
		}

		ImageButton btn = (ImageButton)root.findViewById(R.id.title_forward_btn);
		btn.setOnClickListener(this);

		ImageButton backBtn = (ImageButton)root.findViewById(R.id.title_back_btn);
		backBtn.setVisibility(View.INVISIBLE);
	}

	/**
	 * Completes the deferred setup if no user was stored at construction, then reloads user info,
	 * notification count and page 1 when forced, when MiscUtils.refreshWhenChangePage is set, or
	 * when the list is still empty.
	 */
	public void updatePageView(Boolean forceSyncInfo) {

		if (null == userInfo) {
			userInfo = UserInformation.fetchMe(mContext);

			initTitleBar(root);
			initView(root);
			initReceiver();
		}

		if (forceSyncInfo || MiscUtils.refreshWhenChangePage
				|| null == shareMeInfoList || shareMeInfoList.size() == 0) {
			TThreadPool.executeDirectly(mMineInfoUpdater);
			TThreadPool.executeDirectly(mNotificationCounter);

			curPage = 1;
			TThreadPool.executeDirectly(mMineShareMeUpdater);
		}
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.title_forward_btn:
				mContext.startActivity(new Intent(mContext, MineSettingsActivity.class));
				break;

			// These two ids only receive clicks when the user is unverified, as set in
			// initTitleBar.
			case R.id.title_text:
			case R.id.title_misc:
			{
				Intent intent = new Intent(mContext, IDAuthenticateActivity.class);
				mContext.startActivity(intent);
			}
			break;

			case R.id.user_message_hint:
			{
				Intent intent = new Intent(mContext, NewMsgActivity.class);
				mContext.startActivity(intent);
			}
			break;

			case R.id.user_photos_list:
				Intent intent = new Intent(mContext, UserAlbumActivity.class);
				intent.putExtra("pass_uid", userInfo.getUid());
				intent.putExtra("pass_username", userInfo.getUsername());
				intent.putExtra("avatar_url", userInfo.getAvartaNormal());
				mContext.startActivity(intent);
				break;

			case R.id.user_photos_add:
				Intent createIntent = new Intent(mContext, AddUserAlbumActivity.class);
				// Started through MainActivity so the result comes back there; request code 4 is
				// matched in fillMineData.
				MainActivity.getInstance().startActivityForResult(createIntent, CommonParams.RETCODE_UPLOADALBUMDONE);
				break;

			default:
				break;
		}
	}

	/**
	 * Called with MainActivity's activity result; only a successful return from the album-add
	 * screen (code 4) forces a reload.
	 */
	public void fillMineData(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == CommonParams.RETCODE_UPLOADALBUMDONE) {
				updatePageView(true);
			}
		}
	}

	/*****************************************************
	 *下拉刷新&分页&Pull-down refresh & Pagination
	 ******************************************************/
	private PtrHandler ptrHandler = new PtrHandler() {
		@Override
		public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
			switch (curShowContent) {
				case USERDETAIL_PAGE_SHAREME:
					// Clears the list before page 1 is requested so an old page is not mixed into
					// the new result.
					shareMeInfoList.removeAll(shareMeInfoList);
					curPage = 1;
					TThreadPool.executeDirectly(mMineShareMeUpdater);
					mHandler.sendMessage(mHandler.obtainMessage(38));
					break;

				default:
					break;
			}
		}

		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
			boolean result = false;
			switch (curShowContent) {
				case USERDETAIL_PAGE_SHAREME:
					if (userDetailShareMeLst.getFirstVisiblePosition() == 0) {
						if (userDetailShareMeLst.getChildAt(0).getTop() >= 0) {
							result = true;
						}else {
							result = false;
						}
					}
					break;

				default:
					result = false;
					break;
			}
			return result;
		}
	};


	private Thread mNotificationCounter = new Thread() {
		public void run() {
			NotificationRequest.getNotificationCount(mContext, userInfo.getUid(), serverAccessListener);
		}
	};

	private int		curPage = 1;
	private Thread mMineShareMeUpdater = new Thread() {
		@Override
		public void run() {
			ShareMeRequestParams smParams = new ShareMeRequestParams(userInfo.getUid(), curPage, userInfo.getUid());
			ShareMeRequest.requestShareMeList(mContext, smParams, serverAccessListener);

			// This runs after the request call returns, so page 1 also clears any entries left in
			// the list.
			if(1 == curPage && shareMeInfoList.size() != 0){
				shareMeInfoList.removeAll(shareMeInfoList);
			}
		}
	};


	private ServerAccessListener serverAccessListener = new ServerAccessListener() {

		@Override
		public void onUserRegisterDone(int retCode, String result, JSONObject jObj) {

		}

		@Override
		public void onUserLoginDone(int retCode, String reason, JSONObject jObj) {

		}

		// The rebuilt UserInformation comes from the server response, and the password is carried
		// over from the stored user. The header is refilled through message 6 even when parsing
		// threw.
		@Override
		public void onLoadUserInfoDone(int retCode, String result, JSONObject jObj) {
			if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retCode) {
				LogUtils.info(LogUtils.USER_TAG, jObj.toString());
				try {
					userInfo = new UserInformation(jObj, userInfo.getPassword(), true);
					userInfo.storeMe(mContext);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				mHandler.sendMessage(mHandler.obtainMessage(6));
			} else {
				LogUtils.info(LogUtils.USER_TAG, result);
			}
		}

		@Override
		public void onLoadPhotoDetailDone(int retCode, String result, JSONObject jObj) {

		}

		@Override
		public void onAddCommentDone(int retCode, String result, JSONObject jObj) {

		}

		@Override
		public void onAddFavoriteDone(int retCode, String result, JSONObject jObj) {

			if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retCode) {
				// Updates the favorite state inside shareMeInfoList, then redraws the list through
				// message 35.
				FHJSONUtils.setShareMeAddDelFAVResult(jObj, shareMeInfoList);
				mHandler.sendMessage(mHandler.obtainMessage(35, Boolean.valueOf(true)));
			}
		}

		@Override
		public void onLoadShareMeDetailDone(int retCode, String response, JSONObject jResponse) {
		}

		@Override
		public void onUploadAlbumPhotosDone(int retCode, String result, JSONObject jObj){

		}

		@Override
		public void onLoadEMUserInfoDone(int retCode, String result, JSONObject jObj) {

		}

		@Override
		public void onLoadNearbyUserDone(int retCode, String result, JSONArray jArray) {

		}

		@Override
		public void onLoadShareMeListDone(int retCode, String result, JSONArray jArray) {

			if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retCode) {
				LogUtils.info(LogUtils.USER_TAG, jArray.toString());
				// An entry that fails to parse is skipped, so the rest of the page is still shown.
				ArrayList<ShareMeInfo> newShareMeInfoList = new ArrayList<ShareMeInfo>();

				for (int index = 0; index < jArray.length(); index++) {
					try {
						JSONObject jObj = (JSONObject)jArray.get(index);
						ShareMeInfo shareMeInfo = new ShareMeInfo(jObj);
						newShareMeInfoList.add(shareMeInfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				DateUtils.ShareMeComparator cmp = new DateUtils.ShareMeComparator();
				new DateUtils.ShareMeComparator();

				// Page 1 replaces the whole list; later pages are appended. The merged list is
				// then re-sorted with ShareMeComparator, so new entries may land among older ones.
				if(1 == curPage){
					shareMeInfoList.removeAll(shareMeInfoList);
				}

				shareMeInfoList.addAll(newShareMeInfoList);
				Collections.sort(shareMeInfoList, cmp);
				mHandler.sendMessage(mHandler.obtainMessage(35, Boolean.valueOf(true)));
			} else {
				// A failed request reports no more pages, which ends the load-more footer.
				mHandler.sendMessage(mHandler.obtainMessage(35, Boolean.valueOf(false)));
			}
		}

		@Override
		public void onAddNewShareMeDone(int retcode, String result, JSONObject jObj) {

		}

		@Override
		public void onAddFriendDone(int retCode, String result, JSONObject jObj) {

		}

		@Override
		public void onLoadFriendLstDone(int retCode, String result, JSONArray jArray) {
		}

		@Override
		public void onLoadUserAlbumListDone(int retCode, String result, JSONArray jArray) {
		}

		@Override
		public void onLoadRoammedCityUsersDone(int retCode, String result, JSONArray jArray) {

		}

		@Override
		public void onLoadProvinceListDone(int retCode, String result, JSONArray jArray) {
		}

		@Override
		public void onLoadCitiesListDone(int retCode, String result, JSONArray jArray) {
		}

		@Override
		public void onLoadHotCityDone(int retCode, String result, JSONArray jArray) {
		}

		@Override
		public void onLoadNotificationsDone(int retCode, String result, JSONArray jArray, int notificationType) {

		}

		@Override
		public void onGetNotificationCountDone(int retCode, String result, JSONArray jArray) {
			if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retCode) {
				try {
					// Only the first element of the array is read. The three counts are added, for
					// example dynamic 2, find 0 and parter 1 give 3, which shows the dot.
					JSONObject jObject = jArray.getJSONObject(0);

					int personalHint = 0;
					int nearbyHint = 0;
					int parterHint = 0;

					personalHint += jObject.getInt("dynamic");
					nearbyHint += jObject.getInt("find");
					parterHint += jObject.getInt("parter");

					mHandler.sendMessage(mHandler.obtainMessage(42, Integer.valueOf(
							personalHint + nearbyHint + parterHint)));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onGetRecommendedUserDone(int retCode, String result, JSONArray jArray) {
		}

		@Override
		public void onGetLoveTagsDone(int retCode, String result, JSONArray jArray) {

		}

		@Override
		public void onDeleteFriendDone(int retCode, String result, JSONObject jObj) {
		}

		@Override
		public void onGetBadReasonsDone(int retCode, String result, JSONArray jArray) {
		}

		@Override
		public void onGetGenderTagsDone(int retCode, String result, JSONArray jArray) {

		}

		@Override
		public void onModifyMineDataDone(int retCode, String result, JSONObject jObj) {

		}

		@Override
		public void onAuthenticateIDDone(int retCode, String result, JSONObject jObj) {

		}

		@Override
		public void onDeleteNotificationDone(int retCode, String result, JSONObject jObj) {

		}

		@Override
		public void onDeleteNotificationsDone(int retCode, String result, JSONObject jObj) {

		}

		@Override
		public void onModifyPasswordDone(int retCode, String result, JSONObject jObj) {

		}

		@Override
		public void onSubmitFeedbackDone(int retCode, String result, JSONObject jObj) {

		}

		@Override
		public void onReportBadContentDone(int retCode, String result, JSONObject jObj) {

		}

		@Override
		public void onDeleteShareMeDone(int retCode, String result, JSONObject jObj) {
			if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retCode) {
				LogUtils.info(LogUtils.USER_TAG, jObj.toString());
				// The list field is replaced with the returned list. Message 35 redraws it and
				// reports no more pages.
				shareMeInfoList = FHJSONUtils.deleteShareMeFromList(jObj, shareMeInfoList);
				mHandler.sendMessage(mHandler.obtainMessage(35, Boolean.valueOf(false)));
				MessageHintToast.showHint(mContext, R.string.delete_done);
			}
		}

		@Override
		public void onDeletePhotosDone(int retCode, String result, JSONObject jObj) {

		}

		@Override
		public void onUpdateFriendMarkDone(int retCode, String result, JSONObject jObj) {

		}

		@Override
		public void onGetVersionInfoDone(int retCode, String result, JSONObject jObj) {
		}

		@Override
		public void onFindbackPwdDone(int retCode, String result, JSONObject jObj) {
		}
	};

	/**
	 * Runs one add-favorite request for the given post; the reply arrives in onAddFavoriteDone.
	 */
	class FavAddThread extends Thread {
		private ShareMeInfo info;

		public FavAddThread(ShareMeInfo sinfo) {
			info = sinfo;
		}

		@Override
		public void run() {
			AddFavoriteRequest.addFavorite(mContext, userInfo.getUid(), info.getID(),
					NetCommonParams.ADDFAV_TYPE_SHAREME, serverAccessListener);
		}
	}

	/**
	 * Runs one delete request for the given post; the reply arrives in onDeleteShareMeDone.
	 */
	class ShareMeDeletor extends Thread {
		private ShareMeInfo info;
		public ShareMeDeletor(ShareMeInfo sinfo) {
			info = sinfo;
		}

		@Override
		public void run() {
			ShareMeRequest.deleteShareMe(mContext, info.getID(), serverAccessListener);
		}
	}
}
