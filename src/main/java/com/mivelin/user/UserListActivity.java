/*
 * Shows a list of users in one of three modes chosen by the launching intent: users roaming in a
 * given city, recommended users, or a list of praising users passed in the intent. onCreate reads
 * the mode, picks the layout and title bar, then starts background fetches whose results arrive in
 * serverAccessListener or in a group listener. User lists reach the adapter on the main thread
 * through mHandler message 10, while groups are posted into a header view above the list.
 * usersInfos is shared by the fetch callbacks, the praise update and the add-all action. Tapping a
 * user opens its details, tapping a group opens its chat or its info page depending on membership,
 * and the title buttons close the screen, in recommended mode by relaunching the app's entry
 * activity.
 */
package com.mivelin.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.mivelin.R;
import com.mivelin.adapter.GroupItemAdapter;
import com.mivelin.adapter.NearbyUserAdapter;
import com.mivelin.app.CommonParams;
import com.mivelin.chat.ChatActivity;
import com.mivelin.city.CitySelectionActivity;
import com.mivelin.emchat.EMChatActor;
import com.mivelin.mainpages.ContactMainPageView;
import com.mivelin.netaccessparams.CityRoamUserParams;
import com.mivelin.netaccessparams.NetCommonParams;
import com.mivelin.serverapi.AddFavoriteRequest;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.GroupRequest;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.serverapi.UserInfoRequest;
import com.mivelin.thread.TThreadPool;
import com.mivelin.utils.LocationUtilsV2;
import com.mivelin.utils.LogUtils;
import com.mivelin.view.FixedListView;
import com.google.gson.Gson;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserListActivity extends Activity implements View.OnClickListener {
	/**
	 * The activity itself, kept as a field so anonymous listeners and threads can reach a Context.
	 */
	private Context mContext = this;
	private ListView usersList;
	private NearbyUserAdapter usersAdapter;
	private GroupItemAdapter mCityGroupAdapter;

	private PtrClassicFrameLayout usersListLayout;
	
	/**
	 * Users currently shown; callbacks clear it (city reload), append to it or change praise
	 * fields in place, then pass it to the adapter in message 10.
	 */
	private ArrayList<NearbyUserInfo> usersInfos;

	/**
	 * Used when the intent carries no "users_type"; initExtraData overwrites it before anything
	 * reads it.
	 */
	private int userType = CommonParams.PARAM_USERS_CITY;
	private UserInformation userInfo;

	/**
	 * city and province are read from the intent only in city mode; city also feeds the title and
	 * the group request.
	 */
	private String city;
	private String province;
	
	/**
	 * Window root view, used to post group results to the main thread and handed to the location
	 * request.
	 */
	private View root;
	private RelativeLayout mCityGroupLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initExtraData(); // data first, let the following functions take data into effect
		// initExtraData calls finish() when city mode has no city; returning here skips the layout
		// and the fetches, which read that city.
		if (isFinishing())
			return;
		
		// City and praise modes share one layout and recommended mode uses another; any other mode
		// value sets no content view.
		switch(userType) {
		case CommonParams.PARAM_USERS_CITY:
		case CommonParams.PARAM_USERS_PRAISELIST:
			setContentView(R.layout.activity_users_list);
			break;
		case CommonParams.PARAM_USERS_RECOMMENDED:
			setContentView(R.layout.activity_recommended_users_list);
			break;
		default:
			break;
		}
		
		root = findViewById(android.R.id.content).getRootView();
		// usersInfos and userInfo must exist before initView, which hands usersInfos to the
		// adapter, and before the fetchers, which read userInfo.
		usersInfos = new ArrayList<NearbyUserInfo>();
		userInfo = UserInformation.fetchMe(this);

		initTitleBar();
		initView();

		// City mode fetches the city's users plus groups, recommended mode fetches recommendations
		// plus groups found by device location, and praise mode fetches nothing.
		if (userType == CommonParams.PARAM_USERS_CITY) {
			TThreadPool.executeDirectly(mCityUsersFetcher);
			TThreadPool.executeDirectly(mCityGroupFetcher);
		} else if (CommonParams.PARAM_USERS_RECOMMENDED == userType) {
			TThreadPool.executeDirectly(mRecommendUsersFetcher);
			TThreadPool.executeDirectly(mCityGroupFetcher);
		} else if (CommonParams.PARAM_USERS_PRAISELIST == userType) {
			// Replaces the empty list given to the adapter; message 10 then passes the intent's
			// list to the adapter.
			usersInfos = getIntent().getParcelableArrayListExtra("users_list");
			mHandler.sendMessage(mHandler.obtainMessage(10, usersInfos));
		}	
	}

	/**
	 * Reads the mode and, in city mode, the city and province; a missing or empty city ends the
	 * activity, which onCreate checks right after. Recommended mode reads nothing more.
	 */
	private void initExtraData() {
		Intent extra = getIntent();
		
		userType = extra.getIntExtra("users_type", CommonParams.PARAM_USERS_CITY);

		if (userType == CommonParams.PARAM_USERS_CITY) { // 普通的 呼主列表
			city = extra.getStringExtra("roam_city");
			province = extra.getStringExtra("roam_province");
			if (null == city || "".equals(city))
				finish();
		} else if (CommonParams.PARAM_USERS_RECOMMENDED == userType) {
			
		}
	}
	
	/**
	 * Requests the group's members and, in the callback, opens the group chat if the own uid is
	 * among them, otherwise the group's info page. Each member entry is parsed with Gson and
	 * compared by uid, stopping at the first match; an entry that throws JSONException is skipped.
	 * A failed request leaves iAmMember false, so the info page opens.
	 */
	private void prepareGroupAction(final GroupItemInfo grpInfo) {
		ServerAccessManager accessManager = new ServerAccessManager();
		accessManager.setOnGetGroupMembersDoneListener(new ServerAccessManager.OnGetGroupMembersDoneListener() {
			
			@Override
			public void onGetGroupMembersDone(int retCode, String retMsg, JSONArray responseArray) {
				Boolean iAmMember = false;
				if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retCode) {
					LogUtils.info(LogUtils.USER_TAG, responseArray.toString());
					Gson gson = new Gson();
					for (int index = 0; index < responseArray.length(); index++) {
						try {
							JSONObject friendObject = responseArray.getJSONObject(index);
							GroupMemberInfo grpMember = gson.fromJson(friendObject.toString(), GroupMemberInfo.class);
							if (grpMember.uid.equals(userInfo.getUid())) {
								iAmMember = true;
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				// Both intents carry the same group id, name, logo and membership flag; only the
				// chat intent also sets the group-chat flag.
				Intent grpIntent;
				if (iAmMember) {
					grpIntent = new Intent(mContext, ChatActivity.class);
					grpIntent.putExtra("is_group_chat", true);
				} else {
					grpIntent = new Intent(mContext, GroupInfoActivity.class);
				}
				
				grpIntent.putExtra("pass_uid", grpInfo.id);
				grpIntent.putExtra("pass_username", grpInfo.groupname);
				grpIntent.putExtra("avatar_url", grpInfo.logo);
				
				grpIntent.putExtra("is_member", iAmMember);
				mContext.startActivity(grpIntent);
			}
		});
		GroupRequest.getGroupMembers(mContext, grpInfo.id, accessManager);
	}
	
	/**
	 * Builds the user list with the group list as its header view, and sets the pull-to-refresh
	 * frame and the tap handlers.
	 */
	private void initView() {
		usersList = (ListView) findViewById(R.id.city_user_list);
		usersAdapter = new NearbyUserAdapter(mContext, mHandler, usersInfos, 1);

		// add the header view first, then add the values to the header view
		mCityGroupLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.common_toplist, null);
		usersList.addHeaderView(mCityGroupLayout);
		// Stays hidden until mCityGroupFetcher posts a successful group result.
		mCityGroupLayout.setVisibility(View.GONE);
		FixedListView lv = (FixedListView) mCityGroupLayout.findViewById(R.id.toplist);
		// Starts with null data; update() fills it when groups arrive.
		mCityGroupAdapter = new GroupItemAdapter(mContext, null, R.layout.city_group_item);
		lv.setAdapter(mCityGroupAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is inside the nested group list, so it indexes the group adapter
				// directly.
				GroupItemInfo grpInfo = (GroupItemInfo) mCityGroupAdapter.getItem(position);
				prepareGroupAction(grpInfo);
			}
		});
		
		usersList.setAdapter(usersAdapter);
		
		// The pull-to-refresh frame wraps the list; ptrHandler decides when a pull may start and
		// what it reloads.
		usersListLayout = (PtrClassicFrameLayout) findViewById(R.id.city_users_layout);
		usersListLayout.setLastUpdateTimeRelateObject(UserListActivity.this);
		usersListLayout.setPtrHandler(ptrHandler);

		usersList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent userDetails = new Intent(mContext, UserDetailsActivity.class);
				// position counts the group header view at index 0 of the outer list and is passed
				// unchanged to getSelectedUserInfo.
				NearbyUserInfo user = usersAdapter.getSelectedUserInfo(position); 
				userDetails.putExtra("selected_nearby_user", user); 
				// Friendship is looked up by both username and uid.
				userDetails.putExtra("is_friend", ContactMainPageView.isMyFriend(user.username, user.uid));

				mContext.startActivity(userDetails);
			}
		});
	}

	/**
	 * Title text depends on the mode, e.g. city mode shows the city name followed by a fixed
	 * string. The forward button reads "add all" in recommended mode and is hidden in praise mode.
	 * title_back_btn is an ImageButton in the city/praise layout but a TextView reading "skip" in
	 * the recommended layout, so each cast must match the layout chosen in onCreate.
	 */
	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title_text);
		if (userType == CommonParams.PARAM_USERS_CITY) {
			title.setText(city + getResources().getString(R.string.huzhu_friend));
		} else if (userType == CommonParams.PARAM_USERS_RECOMMENDED) {
			title.setText(R.string.recommended_friend);
		} else if (CommonParams.PARAM_USERS_PRAISELIST == userType) {
			title.setText(R.string.praised_users);
		}
		
		title = (TextView) findViewById(R.id.title_forward_btn);
		title.setOnClickListener(this);
		if (userType == CommonParams.PARAM_USERS_RECOMMENDED) {
			title.setText(R.string.add_all);
		} else if (CommonParams.PARAM_USERS_PRAISELIST == userType) {
			title.setVisibility(View.INVISIBLE);
		}
		
		switch(userType) {
		case CommonParams.PARAM_USERS_CITY:
		case CommonParams.PARAM_USERS_PRAISELIST:
			ImageButton imgBtn = (ImageButton) findViewById(R.id.title_back_btn);
			imgBtn.setOnClickListener(this);
			break;
		case CommonParams.PARAM_USERS_RECOMMENDED:
			title = (TextView) findViewById(R.id.title_back_btn);
			title.setOnClickListener(this);
			title.setText(R.string.skip);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back_btn:
				break;
			case R.id.title_forward_btn:
				if (userType == CommonParams.PARAM_USERS_CITY) {
					// In city mode the forward button also closes the city selection screen
					// through its static instance; this screen then finishes below.
					CitySelectionActivity.getInstance().finish();
					break;
				}
				// Other modes send a friend request to every listed user on a worker thread; the
				// text is the "whoami" string, the own username and the "friend request" string
				// joined. Praise mode hides this button.
				Thread addTotalFriendThread = new Thread() {
					@Override
					public void run() {
						for (NearbyUserInfo friend : usersInfos)
							EMChatActor.addEMFriend(friend.uid, 
									mContext.getResources().getString(R.string.whoami) + 
									userInfo.getUsername() + 
									mContext.getResources().getString(R.string.friend_request));
						mHandler.sendMessage(mHandler.obtainMessage(54));
					}
				};
				TThreadPool.execute(addTotalFriendThread);
				// Message 54 opens the main screen and closes this one once the requests are sent.
				return;

			default:
				return;
		}

		switch(userType) {
		case CommonParams.PARAM_USERS_CITY:
		case CommonParams.PARAM_USERS_PRAISELIST:
			break;
		case CommonParams.PARAM_USERS_RECOMMENDED: {
			Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(
					getBaseContext().getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
		finish();
	}

	/**
	 * Same exit as the second stage of onClick; called when the recommended fetch fails, so the
	 * user moves on to the entry activity instead of an empty list.
	 */
	private void gotoMainActivity() {
		switch(userType) {
		case CommonParams.PARAM_USERS_CITY:
		case CommonParams.PARAM_USERS_PRAISELIST:
			break;
		case CommonParams.PARAM_USERS_RECOMMENDED: {
			Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(
					getBaseContext().getPackageName());
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
			break;
		default:
			break;
		}
		UserListActivity.this.finish();
	}
	
	private PtrHandler ptrHandler = new PtrHandler() {

		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
			// A pull may start only in city mode and only when the list is at its top: the first
			// visible item is position 0 (the header counts) and its top is not above the list's
			// edge. A list with no children cannot refresh.
			return CommonParams.PARAM_USERS_CITY == userType && usersList != null && 
					usersList.getChildCount() > 0 &&
					(usersList.getFirstVisiblePosition() == 0 && usersList.getChildAt(0).getTop() >= 0);
		}

		@Override
		public void onRefreshBegin(PtrFrameLayout frame) {
			// Only the city mode can refresh; it reloads the roamed city users.
			TThreadPool.executeDirectly(mCityUsersFetcher);
		}
	};

	private Thread mRecommendUsersFetcher = new Thread() {
		@Override
		public void run() {
			// The result arrives in onGetRecommendedUserDone.
			UserInfoRequest.requestRecommendUsers(mContext, userInfo.getUid(), serverAccessListener);
		}
	};

	private Thread mCityUsersFetcher = new Thread() {
		@Override
		public void run() {
			// Sends uid "0" when no own user info is loaded. The result arrives in
			// onLoadRoammedCityUsersDone; every pull-to-refresh reruns this.
			CityRoamUserParams params = new CityRoamUserParams(city, province, userInfo == null ? "0" : userInfo.getUid());
			UserInfoRequest.requestRoammedCityUsers(mContext, params, serverAccessListener);
		}
	};

	/**
	 * Loads the groups shown in the header: city mode uses the intent's city, other modes locate
	 * the device and reverse-geocode the city first. Both paths end in the same manager, whose
	 * listener parses the groups and posts them to the main thread.
	 */
	private Thread mCityGroupFetcher = new Thread() {
		@Override
		public void run() {
			if (Looper.getMainLooper() == null)
				Looper.prepare();
			
			final ServerAccessManager manager = new ServerAccessManager();
			manager.setOnGetMineGroupDoneListener(new ServerAccessManager.OnGetMineGroupDoneListener() {
				@Override
				public void onGetMineGroupDone(int retCode, String retMsg, JSONArray responseArray) {
					if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retCode) {
						LogUtils.info(LogUtils.USER_TAG, responseArray.toString());
						final ArrayList<GroupItemInfo> grpsList = new ArrayList<GroupItemInfo>(); 
						Gson gson = new Gson();
						for (int index = 0; index < responseArray.length(); index++) {
							try {
								JSONObject friendObject = responseArray.getJSONObject(index);
								GroupItemInfo grpItemInfo = gson.fromJson(friendObject.toString(), GroupItemInfo.class);
								grpsList.add(grpItemInfo);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						// Posted through root so the header and its adapter change on the main
						// thread; the header becomes visible even when the list is empty.
						root.post(new Runnable() {
							@Override
							public void run() {
								mCityGroupLayout.setVisibility(View.VISIBLE);
								mCityGroupAdapter.update(grpsList);
							}
						});
					}
				}
			}); 
			
			// Only the first two characters of the city name are sent to the group request; the
			// field keeps the full name for later fetches and refreshes. A city shorter than two
			// characters makes substring throw.
			if (userType == CommonParams.PARAM_USERS_CITY) {
				GroupRequest.getMineGroups(mContext, "", city.substring(0, 2), manager);
			} else {
				// Callback chain: requestDeviceLocation, then onCoordUpdated, then
				// getLocationAddress, then onLocationAddressGot, which sends the group request.
				final LocationUtilsV2 lu = new LocationUtilsV2();
				lu.setOnCoordUpdatedListener(new LocationUtilsV2.OnCoordUpdatedListener() {
					
					@Override
					public void onCoordUpdated(BDLocation location) {
						lu.setOnLocationAddressGotListener(new LocationUtilsV2.OnLocationAddressGotListener() {
							
							@Override
							public void onLocationAddressGot(ReverseGeoCodeResult result) {
								// Without a city in the geocode result no request is sent and the
								// header stays hidden.
								if (result.getAddressDetail() == null || result.getAddressDetail().city == null)
									return;
								String city = result.getAddressDetail().city;
								// Same two-character cut as city mode; a one-character city name
								// makes substring throw.
								city = city.substring(0, 2);
								
								GroupRequest.getMineGroups(mContext, "", city, manager);
							}
						});

						lu.getLocationAddress(mContext, mHandler, location.getLatitude(), location.getLongitude()); 
					}
				});
				lu.requestDeviceLocation(mContext, mHandler, root);
			}
			
			if (Looper.getMainLooper() == null)
				Looper.loop();
		}
	};

	/**
	 * Created in a field initializer while the activity is built on the main thread, so its
	 * messages run there. It is also given to the user adapter and the location helper.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ArrayList<NearbyUserInfo> users = null;
			switch (msg.what) {
				case 10: {
					users = (ArrayList<NearbyUserInfo>) msg.obj;
					// Message 10 carries a user list and hands it to the adapter.
					usersAdapter.update(users);
				} break;
				
				case 29:
					// Message 29 carries one user; a FavAddThread sends the favorite request for
					// that user, and the result arrives in onAddFavoriteDone.
					NearbyUserInfo theUser = (NearbyUserInfo) msg.obj;
					FavAddThread addPraiserThread = new FavAddThread(theUser);
					TThreadPool.executeDirectly(addPraiserThread);
				break;
				
				case 54: {
					// Message 54 is sent by the add-all thread after every request is issued;
					// recommended mode relaunches the entry activity before finishing.
					if (CommonParams.PARAM_USERS_RECOMMENDED == userType) {
						Intent intent = getBaseContext().getPackageManager().getLaunchIntentForPackage(
								getBaseContext().getPackageName());
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					UserListActivity.this.finish();
				} break;
				
				default:
				break;
			}
		}
	};
	
	/**
	 * Carries the chosen user to the request, which adds that user as a people-type favorite of
	 * the own uid.
	 */
	class FavAddThread extends Thread {
		private NearbyUserInfo info;
		public FavAddThread(NearbyUserInfo info) {
			this.info = info;
		}
		
		public void run() {
			AddFavoriteRequest.addFavorite(mContext, userInfo.getUid(), this.info.uid, NetCommonParams.ADDFAV_TYPE_PEOPLE, serverAccessListener);
		}
	};
	
	/**
	 * Shared by the recommended, city and favorite requests; only those three callbacks have
	 * bodies.
	 */
	private ServerAccessListener serverAccessListener = new ServerAccessListener() {
		@Override
		public void onLoadRoammedCityUsersDone(int retCode, String retMsg, JSONArray responseArray) {
			if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retCode) {
				LogUtils.info(LogUtils.USER_TAG, responseArray.toString());
				Gson gson = new Gson();
				// Clearing first makes a reload or refresh replace the list rather than append.
				// The own uid is left out, and entries throwing JSONException are skipped.
				usersInfos.removeAll(usersInfos);
				for (int index = 0; index < responseArray.length(); index++) {
					try {
						JSONObject friendObject = responseArray.getJSONObject(index);
						NearbyUserInfo user = gson.fromJson(friendObject.toString(), NearbyUserInfo.class);
						user.echoMyself();
						if (userInfo == null || !user.uid.equals(userInfo.getUid())) 
							usersInfos.add(user);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				mHandler.sendMessage(mHandler.obtainMessage(10, usersInfos));
			} else {
				LogUtils.err(LogUtils.USER_TAG, retMsg);
			}
			// Runs after success and failure alike, so the pull indicator always stops.
			usersListLayout.refreshComplete();  // stop the pull-to-refresh indicator
		}

		@Override
		public void onGetRecommendedUserDone(int retCode, String retMsg, JSONArray responseArray) {
			if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retCode) {
				LogUtils.info(LogUtils.USER_TAG, responseArray.toString());
				Gson gson = new Gson();
				// Unlike the city callback this appends without clearing; the recommended fetch
				// runs only once, from onCreate.
				for (int index = 0; index < responseArray.length(); index++) {
					try {
						JSONObject friendObject = responseArray.getJSONObject(index);
						NearbyUserInfo user = gson.fromJson(friendObject.toString(), NearbyUserInfo.class);
						user.echoMyself();
						if (userInfo == null || !user.uid.equals(userInfo.getUid())) 
							usersInfos.add(user);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				mHandler.sendMessage(mHandler.obtainMessage(10, usersInfos));
			} else {
				// A failed recommendation request leaves this screen.
				gotoMainActivity();
			}
		}

		@Override
		public void onAddFavoriteDone(int retCode, String retMsg, JSONObject addFavObject) {
			try {
				if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retCode) {
					// The response gives the user's new count and id; the first listed user with
					// that id takes the count, and userPraiseStart flips: "0" becomes "1", any
					// other value, null included, becomes "0". Example: count "5" with start "0"
					// yields praiseCount "5" and start "1". A missing key throws JSONException,
					// which is caught and leaves the list unchanged.
					String count = addFavObject.getString("count");
					String theReqUid = addFavObject.getString("id");
					for(NearbyUserInfo user : usersInfos) {
						if(user.uid.equals(theReqUid)) {
							user.praiseCount = count;
							if("0".equals(user.userPraiseStart)) {
								user.userPraiseStart = "1"; 
							} else {
								user.userPraiseStart = "0";
							}
							break;
						}
					}
					mHandler.sendMessage(mHandler.obtainMessage(10, usersInfos));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// This and every callback below have empty bodies, so their results are ignored here.
		@Override
		public void onUserRegisterDone(int retCode, String retMsg, JSONObject responseObject) {
		}

		@Override
		public void onUserLoginDone(int retCode, String retMsg, JSONObject responseObject) {
		}

		@Override
		public void onLoadProvinceListDone(int retCode, String retMsg, JSONArray responseArray) {
		}

		@Override
		public void onLoadCitiesListDone(int retCode, String retMsg, JSONArray responseArray) {
		}

		@Override
		public void onLoadHotCityDone(int retCode, String retMsg, JSONArray responseArray) {
		}

		@Override
		public void onLoadUserInfoDone(int retCode, String retMsg, JSONObject responseObject) {
		}

		@Override
		public void onAddFriendDone(int retCode, String retMsg, JSONObject responseObject) {
		}

		@Override
		public void onLoadFriendLstDone(int retCode, String retMsg, JSONArray responseArray) {
		}

		@Override
		public void onAddNewShareMeDone(int retCode, String retMsg, JSONObject responseObject) {
		}

		@Override
		public void onLoadNearbyUserDone(int retCode, String retMsg, JSONArray responseArray) {
		}

		@Override
		public void onAddCommentDone(int retCode, String retMsg, JSONObject responseObject) {

		}

		@Override
		public void onLoadShareMeListDone(int retCode, String retMsg, JSONArray responseArray) {
		}

		@Override
		public void onUploadAlbumPhotosDone(int retCode, String retMsg, JSONObject responseObject) {
		}

		@Override
		public void onLoadUserAlbumListDone(int retCode, String retMsg, JSONArray responseArray) {
		}

		@Override
		public void onLoadShareMeDetailDone(int retCode, String retMsg, JSONObject responseObject) {
		}

		@Override
		public void onLoadEMUserInfoDone(int retCode, String retMsg, JSONObject responseObject) {
		}

		@Override
		public void onLoadPhotoDetailDone(int retCode, String retMsg, JSONObject responseObject) { }

		@Override
		public void onGetLoveTagsDone(int retCode, String retMsg,
				JSONArray responseArray) { }

		@Override
		public void onDeleteFriendDone(int retCode, String retMsg,
				JSONObject responseObject) { }

		@Override
		public void onModifyMineDataDone(int retCode, String retMsg,
				JSONObject responseObject) { }

		@Override
		public void onAuthenticateIDDone(int retCode, String retMsg,
				JSONObject responseObject) { }

		@Override
		public void onDeleteNotificationDone(int retCode, String retMsg,
				JSONObject responseObject) {
		}

		@Override
		public void onModifyPasswordDone(int retCode, String retMsg,
				JSONObject responseObject) { }

		@Override
		public void onSubmitFeedbackDone(int retCode, String retMsg,
				JSONObject responseObject) { }

		@Override
		public void onLoadNotificationsDone(int retCode, String retMsg,
				JSONArray responseArray, int category) {
		}

		@Override
		public void onReportBadContentDone(int retCode, String retMsg, JSONObject object) {
		}

		@Override
		public void onGetNotificationCountDone(int retCode, String retMsg, JSONArray responseArray) {			
		}

		@Override
		public void onDeleteShareMeDone(int retCode, String retMsg, JSONObject object) {
		}

		@Override
		public void onGetBadReasonsDone(int retCode, String retMsg, JSONArray responseArray) {
		}

		@Override
		public void onDeletePhotosDone(int retCode, String retMsg, JSONObject object) {
		}

		@Override
		public void onDeleteNotificationsDone(int retCode, String retMsg, JSONObject object) {
		}

		@Override
		public void onUpdateFriendMarkDone(int retCode, String retMsg, JSONObject object) { }

		@Override
		public void onGetVersionInfoDone(int retCode, String retMsg, JSONObject object) {
		}

		@Override
		public void onGetGenderTagsDone(int retCode, String retMsg, JSONArray responseArray) {
		}

		@Override
		public void onFindbackPwdDone(int retCode, String retMsg, JSONObject object) {
		}
	};
}
