/*
 * Hosts the app's main screen: a pager of four page views (nearby, lookup, contact, mine) whose
 * dock radio group is kept in step with the pager, with the pages other than nearby and lookup
 * gated behind a stored logged-in flag. On create it starts and binds a service, then initialises
 * the views, receivers, push messaging and location when the network is up; otherwise it retries
 * five seconds later. A location fix, whether from a cached value, a worker request or a
 * broadcast, triggers an automatic login that tries the stored username, then the phone number,
 * then the email. Server callbacks come back through serverAccessListener, and later steps run as
 * numbered messages on mHandler. A successful server login posts message 0 for the chat login, and
 * the chat-login message 1 refreshes the pages.
 */
package com.mivelin.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.mivelin.R;
import com.mivelin.adapter.CommonPagerAdapter;
import com.mivelin.app.CommonParams;
import com.mivelin.broadcast.FHInfoReceiver;
import com.mivelin.dialog.FHTypeSelectorWithDate;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.dialog.YesNoDialog;
import com.mivelin.emchat.EMChatActor;
import com.mivelin.emchat.FHEMMessageListener;
import com.mivelin.mainevent.MainEvent;
import com.mivelin.mainpages.ContactMainPageView;
import com.mivelin.mainpages.LookupMainPageView;
import com.mivelin.mainpages.MainMainPageView;
import com.mivelin.mainpages.MineMainPageView;
import com.mivelin.mainpages.NewSharemeMainPageView;
import com.mivelin.net.NetworkStatusCheck;
import com.mivelin.netaccessparams.UserLoginParams;
import com.mivelin.prep.LoginRegisterHintActivity;
import com.mivelin.push.PushMsgActor;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.MiscRequest;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.serverapi.UserAuthentication;
import com.mivelin.service.FHService;
import com.mivelin.thread.TThreadPool;
import com.mivelin.user.GroupPermission;
import com.mivelin.user.NewDatingActivity;
import com.mivelin.user.NewShareMeActivity;
import com.mivelin.user.UserInformation;
import com.mivelin.user.UserListActivity;
import com.mivelin.utils.LocationUtils;
import com.mivelin.utils.LocationUtilsV2;
import com.mivelin.utils.LogUtils;
import com.mivelin.utils.LoginInteceptor;
import com.mivelin.utils.PreferenceUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	
	/*
	 *    Group part
	 */
	
	public final static int MAIN_PAGE_NEARBY = 0;
	/**
	 * Page indices double as positions in the views list, which initView fills in this order:
	 * nearby, lookup, contact, mine.
	 */
	public final static int MAIN_PAGE_LOOKUP = 1;
	public final static int MAIN_PAGE_NEWSHAREME = 2;
	/**
	 * Holds the same value as MAIN_PAGE_NEWSHAREME, so a switch on curPage can only match one of
	 * them, and it matches this one.
	 */
	public final static int MAIN_PAGE_CONTACT = 2;
	public final static int MAIN_PAGE_MINE = 3;
	
	/**
	 * Values of loginTryStep; onUserLoginDone uses the current step to pick the next identifier to
	 * try after a failure.
	 */
	public final static int LOGIN_TRY_USERNAME = 1;
	public final static int LOGIN_TRY_PHONENO = 2;
	public final static int LOGIN_TRY_EMAIL = 3;
	
	/**
	 * The activity itself, kept as a Context for the anonymous listeners, threads and handler
	 * below.
	 */
	private Context mContext = this;
	private ViewPager dockPager;
	private RadioGroup pagerGroup;
	private ArrayList<View> views;
	/**
	 * Passed to the page updates after chat login and to the first nearby-page update; it is read
	 * from the launching Intent in initParams.
	 */
	private Boolean forceSyncInfo = true;
	/**
	 * Index of the page last handled by processPageSwitch; onResume, showChatHint and
	 * onActivityResult branch on it.
	 */
	private int curPage = MAIN_PAGE_NEARBY;
	private UserInformation userInfo;
	/**
	 * Null until a fix arrives from LocationUtils, the worker request or a broadcast; trytoLogin
	 * sends 0.0 coordinates while it stays null.
	 */
	private BDLocation curLocation;
	/**
	 * Chat credentials taken from the user's uid and chat password, not the account identifiers
	 * that trytoLogin sends; message 0 skips the chat login while either is null.
	 */
	private String username;
	private String password;
	/**
	 * Which identifier the pending login request used: 1 username, 2 phone number, 3 email.
	 */
	private int loginTryStep = 1;
	private FHEMMessageListener fhemMessageListener;
	
	//Receivers
	private FHInfoReceiver infoReceiver;
	
	/*
	 * Pages that can be shown without logging in.
	 */
	private int[] freePages = {MAIN_PAGE_NEARBY, MAIN_PAGE_LOOKUP};
	/**
	 * Static, so the list outlives this activity; it stays null until the gender-tag request
	 * succeeds and is then replaced as a whole.
	 */
	private static ArrayList<String> genderTags;
	
	/**
	 * Retry entry point, posted five seconds later when the network was down at creation or on
	 * return from the settings screen; onDestroy removes it if it is still pending.
	 */
	private Runnable lastRunnable = new Runnable() {

		@Override
		public void run() {
			initWrapper();
		}
	};
	
	/**
	 * Returns null until onGetGenderTagsDone has run with a success status.
	 */
	public static ArrayList<String> getGenderTags() {
		return genderTags;
	}
	
	/**
	 * Set by initService and cleared in onDestroy once unbound, so the service is unbound at most
	 * once.
	 */
	private ServiceConnection connection = null;
	
	/**
	 *     Service part
	 */
	private FHService.MiveLinBinder miveLinBinder;
	
	
	/**
	 * Read from the "come_from_register" extra; when true, a chat login success also opens the
	 * recommended-users list.
	 */
	private Boolean isFromRgister = false;
	/**
	 * Page requested through the "target_page" extra; the default -1 means no switch.
	 */
	private int switchedPage = -1;
	/**
	 * Set at the end of onDestroy so that a late chat-login message does not touch the torn-down
	 * pages.
	 */
	private Boolean isDestroyed = false;
	/**
	 * The open share-type menu, or null; showNewShareMePopupMenu uses it to toggle the menu.
	 */
	private FHTypeSelectorWithDate newShareTypeMenu = null;
	
	/**
	 * Fetch the location in the worker thread
	 */
	private Thread mLocationRequester = new Thread() {
		public void run() {
		
			 if (Looper.getMainLooper() == null) {
		            Looper.prepare();
		        }
			 
			LocationUtilsV2 util = new LocationUtilsV2(); 
			// Each coordinate update replaces curLocation, then starts the auto login if a stored
			// user exists, so the login carries the new coordinates.
			util.setOnCoordUpdatedListener(new LocationUtilsV2.OnCoordUpdatedListener() {

				@Override
				public void onCoordUpdated(BDLocation location) {
					curLocation = location;
					if (userInfo != null) {
						TThreadPool.executeDirectly(mLoginHelper);
					}
				}});
			// The handler and root view are handed over so the location helper can post back and
			// anchor popups to this screen.
			util.requestDeviceLocation(mContext, mHandler, root);;
			
			 if (Looper.getMainLooper() == null) {
				 Looper.loop();
			 }
		}
	};
	
	/**
	 * Helper to do the auto login jobs.
	 */
	private Thread mLoginHelper = new Thread() {
		
		public void run() {
			trytoLoginUserName();
		}
	};
	
	/**
	 * Static copies filled by initSystemService during init; the static getters return null before
	 * that.
	 */
	private static AudioManager mAudioManager;
	private static Vibrator mVibrator;
	
	/**
	 * Log in with the given account name and the current location.
	 */
	private void trytoLogin(String username, String password) {
		// Coordinates default to 0.0 when no fix exists yet, so a login is never held back by a
		// missing location.
		double longitude = 0.0;
		double latitude = 0.0;
		
		if (curLocation != null) {
			latitude = curLocation.getLatitude();
			longitude = curLocation.getLongitude();
		}
		
		// userInfo must be non-null here; every path that reaches this method checks it first.
		UserLoginParams params = new
				UserLoginParams(username,
								password,
								longitude,
								latitude,
								userInfo.getUid());
		
		// The response arrives in serverAccessListener.onUserLoginDone, which reads loginTryStep
		// to decide on the next attempt.
		UserAuthentication.userLogin(this, params, serverAccessListener);
	}
	
	private void trytoLoginPhoneNo() {
		// The step is set before sending, so the callback knows this was the second attempt and
		// falls through to the email next.
		loginTryStep = LOGIN_TRY_PHONENO;
		trytoLogin(userInfo.getPhoneNo(), userInfo.getPassword());
	}
	
	private void trytoLoginEmail() {
		loginTryStep = LOGIN_TRY_EMAIL;
		trytoLogin(userInfo.getEmail(), userInfo.getPassword());
	}
	
	private void trytoLoginUserName() {
		loginTryStep = LOGIN_TRY_USERNAME;
		trytoLogin(userInfo.getUsername(), userInfo.getPassword());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (NetworkStatusCheck.isNetworkConnected()) {
			// The stored user is fetched only once; while userInfo stays set, later resumes skip
			// fetching, locating and logging in.
			if (userInfo == null) {
				userInfo = UserInformation.fetchMe(this);
				if (userInfo != null) {
					username = userInfo.getUid();
					password = userInfo.getEMPassword();
				}
				curLocation = LocationUtils.curLocation;
				// Without a cached fix the login waits for the location request, whose callback
				// starts it; with a fix the login starts now.
				if (curLocation == null) {
					TThreadPool.executeDirectly(mLocationRequester);
				} else if (userInfo != null) {
					TThreadPool.executeDirectly(mLoginHelper);
				}
			}
			
			// views is null until init has run, which happens only when the network was up, so an
			// offline start skips the page refresh.
			if (views != null) {
				// Refreshes only the visible page, passing false so it is not forced to resync.
				switch (curPage) {
				case MAIN_PAGE_NEARBY:
					MainMainPageView mainMainPage = (MainMainPageView) views.get(curPage);
					mainMainPage.updatePageView(false);
					break;
					
				case MAIN_PAGE_LOOKUP:
					LookupMainPageView lookupMainPage = (LookupMainPageView) views.get(curPage);
					lookupMainPage.updatePageView(false);
					break;
					
				case MAIN_PAGE_CONTACT:
					ContactMainPageView contactPageView = (ContactMainPageView) views.get(curPage);
					contactPageView.updatePageView(false);
					break;
					
				case MAIN_PAGE_MINE:
					MineMainPageView mineMainPage = (MineMainPageView) views.get(curPage);
					mineMainPage.updatePageView(false);
					break;
				}
				
				EMChatActor.setNotificationHintStyle(EMChatActor.MSG_NOTIFICATION_BOTH, false);
			}
		}
		
	}
	
	/**
	 * Moves a location from any thread onto the main thread as message 9; the broadcast receiver
	 * set up in init calls this.
	 */
	public void sendLocationDone(BDLocation location) {
		mHandler.sendMessage(mHandler.obtainMessage(9, location));
	}
	
	private View root;
	/**
	 * Points to the most recently created instance and is not cleared on destroy.
	 */
	private static MainActivity mInstance;
	public static MainActivity getInstance() {
		return mInstance;
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the root view lookup on the next lines.
		setContentView(R.layout.activity_main);
		
		userInfo = UserInformation.fetchMe(this);
		root = this.findViewById(android.R.id.content).getRootView();
		// The extras and chat credentials must be read before init, because init's page setup and
		// the later messages use them.
		mInstance = this;
		
		/*
		 * Massage the extra data from the Intent.
		 */
		initExtraData();
		// Location helpers are initialised before init, which reads LocationUtils.curLocation and
		// the last location from LocationUtilsV2.
		initLocationUtils();
		
		initService();
		initParams();
		if (NetworkStatusCheck.isNetworkConnected()) {
			init();
		} else {
			// Offline: the views are not built yet; initWrapper rechecks the network after five
			// seconds and can show a popup.
			mHandler.postDelayed(lastRunnable, 5000);
		}
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			YesNoDialog.YesNoParams params;
			switch (msg.what) {
			
			// Location updated
			case 9:
				if (curLocation == null) {
					curLocation = (BDLocation) msg.obj;
					if (userInfo != null) {
						TThreadPool.executeDirectly(mLoginHelper);
					}
				}
				break;
			// Log in to the chat service
			case 0:
				if (username != null && password != null) {
					EMChatActor.emUserLogin(mContext, mHandler, username, password);
				}
				break;
				
			// Chat login succeeded
			case 1:
				if (isFromRgister) {
					Intent userLst = new Intent(MainActivity.this, UserListActivity.class);
					userLst.putExtra("users_type", CommonParams.PARAM_USERS_RECOMMENDED);
					startActivity(userLst);
				}
				// Runs for both registration and normal logins, after the optional
				// recommended-users screen has been started.
				processAfterLogin();
				break;
				
			// Login failed
			case 2:
				MessageHintToast.showHint(mContext, mContext.getResources().getString(R.string.login_fail_hint));
				if (views != null) {
					MainMainPageView innerView = (MainMainPageView) views.get(MAIN_PAGE_NEARBY);
					innerView.updatePageView(true);
				}
				break;
				
			// "Yes" clicked in the dialog
			case MainEvent.MSG_YESNO_YES:
				params = (YesNoDialog.YesNoParams) msg.obj;
				// The dialog's yes parameter picks between opening the system settings, whose
				// return is caught in onActivityResult, and the login/register hint screen.
				if (MainEvent.MSG_YESNO_P_YES == params.yesParam) {
					startActivityForResult(new Intent("android.settings.SETTINGS"), CommonParams.RETCODE_SETTINGNETDONE);
				} else {
					Intent new_tab = new Intent(mContext, LoginRegisterHintActivity.class);
					startActivity(new_tab);
				}
				
				break;
				
			// "No" clicked in the dialog
			case MainEvent.MSG_YESNO_NO:
				MainActivity.this.finish();
				break;
				
				/*
				 * A new share has been posted, refresh the lookup page.
				 */
			case 45:
				LookupMainPageView lookupMainPage = (LookupMainPageView) views.get(MAIN_PAGE_LOOKUP);
				lookupMainPage.updatePageView(true);
				// Checking the lookup radio button goes through onCheckedChanged, which moves the
				// pager there.
				pagerGroup.check(pagerGroup.getChildAt(MAIN_PAGE_LOOKUP).getId());
				break;
			}
		}
	};
	
	/**
	 * Runs only the request; the result fills genderTags in onGetGenderTagsDone.
	 */
	private Thread mGenderTagsFetcher = new Thread () {
		public void run() {
			MiscRequest.requestGenderTags(mContext, serverAccessListener);
		}
	};
	
	private Thread mDeviceIDFetcher = new Thread () {
		public void run() {
			String did = null;
			// Polls every 500 ms until the push service returns a non-empty token; an interrupt
			// only prints and the loop carries on.
			do {
				try {
					Thread.sleep(500);
					did = PushMsgActor.getDeviceToken(mContext);
					LogUtils.err(LogUtils.MAIN_TAG, "Device id " + did);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			} while (did == null || TextUtils.isEmpty(did));
		};
	};
	
	private ServerAccessListener serverAccessListener = new ServerAccessListener() {
		@Override
		public void onUserRegisterDone(int status, String msg, JSONObject response) {
		}
		
		@Override
		public void onUserLoginDone(int status, String msg, JSONObject response) {
			// On success the chat login is started and the logged-in flag is stored; on failure
			// the next identifier is tried in the order username, phone number, email.
			if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == status) {
				LogUtils.info(LogUtils.MAIN_TAG, response.toString());
				initEMChatService();
				
				setLoggedInStatus(true);
				
			} else {
				LogUtils.info(LogUtils.MAIN_TAG, msg);
				
				switch (loginTryStep) {
				case LOGIN_TRY_USERNAME:
					trytoLoginPhoneNo();
					break;
					
				case LOGIN_TRY_PHONENO:
					trytoLoginEmail();
					break;
					
				// All three identifiers failed: the user sees the failure hint and the stored flag
				// is cleared, which locks the gated pages.
				case LOGIN_TRY_EMAIL:
					mHandler.sendMessage(mHandler.obtainMessage(2));
					
					setLoggedInStatus(false);
					break;
				}
				
			}
		}
		
		@Override
		public void onLoadUserInfoDone(int status, String msg, JSONObject object) {
		}
		
		@Override
		public void onLoadPhotoDetailDone(int status, String msg, JSONObject object) {
		}
		
		@Override
		public void onAddFavoriteDone(int status, String msg, JSONObject object) {
		}
		
		@Override
		public void onAddCommentDone(int status, String msg, JSONObject object) {
		}
		
		@Override
		public void onLoadShareMeDetailDone(int status, String msg, JSONObject object) {
		}
		
		@Override
		public void onUploadAlbumPhotosDone(int status, String msg, JSONObject object) {
		}
		
		@Override
		public void onLoadEMUserInfoDone(int status, String msg, JSONObject object) {
		}
		
		@Override
		public void onLoadNearbyUserDone(int status, String msg, JSONArray array) {
		}
		
		@Override
		public void onLoadShareMeListDone(int status, String msg, JSONArray array) {
		}
		
		@Override
		public void onAddNewShareMeDone(int status, String msg, JSONObject object) {
		}
		
		@Override
		public void onAddFriendDone(int status, String msg, JSONObject object) {
		}
		
		@Override
		public void onLoadFriendLstDone(int status, String msg, JSONArray array) {
		}
		
		@Override
		public void onLoadUserAlbumListDone(int status, String msg, JSONArray array) {
		}
		
		@Override
		public void onLoadRoammedCityUsersDone(int status, String msg, JSONArray array) {
		}
		
		@Override
		public void onLoadProvinceListDone(int status, String msg, JSONArray array) {
		}
		
		@Override
		public void onLoadCitiesListDone(int status, String msg, JSONArray array) {
		}
		
		@Override
		public void onLoadHotCityDone(int status, String msg, JSONArray array) {
		}
		
		@Override
		public void onLoadNotificationsDone(int status, String msg, JSONArray array, int notificationType) {
		}
		
		@Override
		public void onGetNotificationCountDone(int status, String msg, JSONArray array) {
		}
		
		@Override
		public void onGetBadReasonsDone(int status, String msg, JSONArray array) {
		}
		
		@Override
		public void onGetGenderTagsDone(int status, String msg, JSONArray tags) {
			if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == status) {
				Gson gson = new Gson();
				// A new list is built and then filled; a tag that fails to parse is skipped, so
				// the list can be shorter than the response.
				genderTags = new ArrayList<String>();
				for (int i = 0; i < tags.length(); i++) {
					try {
						JSONObject jobj = tags.getJSONObject(i);
						// Each array element is mapped by Gson onto UserTagInfo, and only its name
						// is kept.
						UserInformation.UserTagInfo tagobj = gson.fromJson(jobj.toString(), UserInformation.UserTagInfo.class);
						genderTags.add(tagobj.name);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		@Override
		public void onGetRecommendedUserDone(int status, String msg, JSONArray array) {
		}
		
		@Override
		public void onGetLoveTagsDone(int status, String msg, JSONArray array) {
		}
		
		@Override
		public void onDeleteFriendDone(int status, String msg, JSONObject object) {
		}
		
		@Override
		public void onModifyMineDataDone(int status, String msg, JSONObject object) {
		}
		
		@Override
		public void onAuthenticateIDDone(int status, String msg, JSONObject object) {
		}
		
		@Override
		public void onDeleteNotificationDone(int status, String msg, JSONObject object) {
		}
		
		@Override
		public void onDeleteNotificationsDone(int status, String msg, JSONObject object) {
		}
		
		@Override
		public void onModifyPasswordDone(int status, String msg, JSONObject object) {
		}
		
		@Override
		public void onSubmitFeedbackDone(int status, String msg, JSONObject object) {
		}
		
		@Override
		public void onReportBadContentDone(int status, String msg, JSONObject object) {
		}
		
		@Override
		public void onDeleteShareMeDone(int status, String msg, JSONObject object) {
		}
		
		@Override
		public void onDeletePhotosDone(int status, String msg, JSONObject object) {
		}
		
		@Override
		public void onUpdateFriendMarkDone(int status, String msg, JSONObject object) {
		}
		
		@Override
		public void onGetVersionInfoDone(int status, String msg, JSONObject object) {
		}
		
		@Override
		public void onFindbackPwdDone(int status, String msg, JSONObject object) {
		}
	};
	
	private void initWrapper() {
		// Runs init only if the network check passes; the check itself is given the handler and
		// root view to show its popup.
		if (NetworkStatusCheck.checkNetworkWithPopup(mContext, mHandler, root)) {
			init();
		}
		
	}
	
	private void showNetworkSettingPopup() {
		YesNoDialog networkCheck = new YesNoDialog(this, mHandler, R.string.network_offline, R.string.set_network, R.string.quit, 0, 0);
		networkCheck.showAtLocation(root, Gravity.CENTER, 0, 0);
	}
	
	private void init() {
		// initView must run first, because the nearby-page refresh below reads from views.
		initView();
		initSystemService();
		
		// No stored user means the persisted logged-in flag is cleared, so only the free pages
		// open.
		if (userInfo == null) {
			PreferenceUtils.setLoggedIn(false);
		}
		/**
		 * Init receivers
		 */
		infoReceiver = new FHInfoReceiver();
		infoReceiver.setOnLocationGotListener(new FHInfoReceiver.OnLocationGotListener() {
			
			@Override
			public void onLocationGot(BDLocation location) {
				sendLocationDone(location);
			}
		});
		// Location broadcasts with this action are forwarded through sendLocationDone to handler
		// message 9.
		IntentFilter fhInfoIntentFilter = new IntentFilter("com.mivelin.broadcast.fhinfo");
		registerReceiver(infoReceiver, fhInfoIntentFilter);
		
		/*
		 * Refresh the nearby page.
		 */
		MainMainPageView innerView = (MainMainPageView) views.get(MAIN_PAGE_NEARBY);
		innerView.updatePageView(true);
		
		// Falls back to LocationUtilsV2's last known location when the cached one is missing; it
		// may still be null.
		curLocation = LocationUtils.curLocation;
		if (curLocation == null) {
			LocationUtilsV2 util = new LocationUtilsV2(); 
			curLocation = util.getLastLocation();
		}
		// Starts the auto login now with whatever location exists; the location request below can
		// give a fresher fix.
		if (userInfo != null) {
			TThreadPool.executeDirectly(mLoginHelper);
		}
		initPushMsgService();
		TThreadPool.executeDirectly(mGenderTagsFetcher);
		TThreadPool.execute(mLocationRequester);
		GroupPermission.loadPermittedUsers();
	}
	
	private void initExtraData() {
		Intent intent = getIntent();
		// Re-run from onNewIntent after setIntent, so both fields always reflect the latest
		// Intent.
		isFromRgister = intent.getBooleanExtra("come_from_register", false);
		switchedPage = intent.getIntExtra("target_page", -1);
	}
	
	
	private void initSystemService() {
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	/**
	 * Initial push msg service.
	 */
	public void initPushMsgService() {
		PushMsgActor.pushMsgInit(this);
		// The device token is polled on a pool thread, after pushMsgInit has been called on this
		// one.
		TThreadPool.execute(mDeviceIDFetcher);
	}
	
	private void initLocationUtils() {
		LocationUtils.locationUtilsInit(getApplicationContext());
		LocationUtilsV2.locationUtilsInit(getApplicationContext());
	}
	private void initParams() {
		Intent intent = getIntent();
		if (userInfo != null) {
			username = userInfo.getUid();
			password = userInfo.getEMPassword();
		}
		// Defaults to false when the launching Intent lacks the extra.
		forceSyncInfo = intent.getBooleanExtra(UserLoginParams.LOGIN_PARAM_FORCESYNC_INFO, false);
	}
	
	
	private void initEMChatService() {
		// Goes through the handler so the chat login starts from the main thread, even though the
		// server callback may arrive elsewhere.
		mHandler.sendMessage(mHandler.obtainMessage(0));
	}
	
	private void initService() {
		Intent intent = new Intent(this, FHService.class);
		// Started as well as bound, so the service can keep running after unbindService in
		// onDestroy.
		startService(intent);
		connection = new ServiceConnection() {
			
			@Override
			public void onServiceDisconnected(ComponentName name) {
				miveLinBinder = null;
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				miveLinBinder = (FHService.MiveLinBinder) binder;
			}
		} ;
		
		bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}
	private void processAfterLogin() {
		// A chat-login message can arrive after teardown; the isDestroyed and isFinishing checks
		// keep it from touching released pages.
		if (!isDestroyed && !isFinishing()) {
			EMChatActor.setNotificationTextStyle();
			EMChatActor.setNotificationLaunchedIntent();
			
			/**
			 *  load user information from EaseMob Server immediately.
			 */
			if (isLoggedIn()) {
				EMChatActor.loadEMUserDatas();
			}
			
			// Created once, and released in onDestroy.
			if (fhemMessageListener == null) {
				fhemMessageListener = new FHEMMessageListener(this, mHandler);
			}
			
			if (views != null) {
				MainMainPageView innerView = (MainMainPageView) views.get(MAIN_PAGE_NEARBY);
				innerView.updatePageView(true);
				
				
				// Gated pages are refreshed only when the stored flag allows showing them; each
				// uses forceSyncInfo from the launching Intent.
				if (canShowPage(MAIN_PAGE_CONTACT)) {
					ContactMainPageView contactMainPage = (ContactMainPageView) views.get(MAIN_PAGE_CONTACT);
					contactMainPage.updatePageView(forceSyncInfo);
				}
				
				if (canShowPage(MAIN_PAGE_LOOKUP)) {
					LookupMainPageView lookupMainPage = (LookupMainPageView) views.get(MAIN_PAGE_LOOKUP);
					lookupMainPage.updatePageView(forceSyncInfo);
				}
				
				if (canShowPage(MAIN_PAGE_MINE)) {
					MineMainPageView mineMainPage = (MineMainPageView) views.get(MAIN_PAGE_MINE);
					mineMainPage.updatePageView(forceSyncInfo);
				}
			}
		}
	}
	
	private void processPageSwitch(int page) {
		LogUtils.info(LogUtils.MAIN_TAG, " " + page + " " + curPage);
		// Does nothing for the current page or a page blocked by canShowPage; curPage changes only
		// after the page has been refreshed.
		if (page != curPage && canShowPage(page)) {
			switch (page) {
			case MAIN_PAGE_NEARBY:
				MainMainPageView mainMainPage = (MainMainPageView) views.get(page);
				mainMainPage.updatePageView(false);
				break;
			case MAIN_PAGE_CONTACT:
				// Opening the contact page clears the chat badge that showChatHint sets.
				hideChatHint();
				ContactMainPageView contactMainPage = (ContactMainPageView) views.get(page);
				contactMainPage.updatePageView(false);
				break;
			case MAIN_PAGE_LOOKUP:
				LookupMainPageView lookupMainPage = (LookupMainPageView) views.get(page);
				lookupMainPage.updatePageView(false);
				break;
			case MAIN_PAGE_MINE:
				MineMainPageView mineMainPage = (MineMainPageView) views.get(page);
				mineMainPage.updatePageView(false);
				break;
			}
			curPage = page;
		}
	}
	
	public void hideChatHint() {
		ImageView chatHint = (ImageView) findViewById(R.id.main_chathint);
		chatHint.setVisibility(View.GONE);
	}
	
	public void showChatHint() {
		LogUtils.info(LogUtils.USER_TAG, "Show hint " + curPage);
		// No badge while the contact page is already showing, since that page clears it when
		// opened.
		if (curPage != MAIN_PAGE_CONTACT ) {
				ImageView chatHint = (ImageView) findViewById(R.id.main_chathint);
				chatHint.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Free pages can always be shown, the others only when logged in.
	 */
	private Boolean canShowPage(int page) {
		// For example, page 3 (mine) is not in freePages, so with the flag false the result is
		// false; pages 0 and 1 always pass.
		for (int i = 0; i < freePages.length; i++) {
			if (page == freePages[i]) {
				return true;
			}
		}
		
		return isLoggedIn() ? true : false;
	}
	
	private void initView() {
		dockPager = (ViewPager)findViewById(R.id.main_pager);
		pagerGroup = (RadioGroup)findViewById(R.id.main_page_indicator);
		// Radio selection drives the pager through onCheckedChanged, and pager swipes check the
		// matching button in onPageSelected.
		pagerGroup.setOnCheckedChangeListener(this);
		
		pagerGroup.removeViewAt(2);
		
		views = new ArrayList<View>();
		views.add(new MainMainPageView(this));
		views.add(new LookupMainPageView(this));
		views.add(new ContactMainPageView(this));
		views.add(new MineMainPageView(this));
		
		// The list order fixes each page's index, which must match the MAIN_PAGE_ constants.
		dockPager.setAdapter(new CommonPagerAdapter(views));
		dockPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageSelected(int p) {
				
				// A blocked page shows the login hint and sends the pager back to nearby.
				if (!canShowPage(p)) {
					LoginInteceptor.popupLoginHint(mContext, mHandler, root );
					dockPager.setCurrentItem(MAIN_PAGE_NEARBY);
				} else {
					pagerGroup.check(pagerGroup.getChildAt(p).getId());
					// Posted, not called directly, so the page refresh runs after this pager
					// callback returns.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							processPageSwitch(p);
						}
					});
				}
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}});
		
		// The prepared looper gives this thread a message queue, and loop keeps it running
		// afterwards; the nearby page's first update and the contact page's receiver setup both
		// run here.
		new Thread() {
			public void run() {
				// Make it forever.
				Looper.prepare();
				MainMainPageView mainPageView = (MainMainPageView) views.get(MAIN_PAGE_NEARBY);
				mainPageView.updatePageView(forceSyncInfo);
				ContactMainPageView contactMainPageView = (ContactMainPageView) views.get(MAIN_PAGE_CONTACT);
				contactMainPageView.initReceiver();
				Looper.loop();
			}
		}.start();
		
		ImageButton btn = (ImageButton) findViewById(R.id.main_new_sharemebtn);
		btn.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The index of the checked child is used as the page index.
		for (int i = 0; i < group.getChildCount(); i++) {
			if (checkedId == group.getChildAt(i).getId()) {
				
				if (!canShowPage(i)) {
					LoginInteceptor.popupLoginHint(mContext, mHandler, root );
					// Blocked selections snap the radio group back to nearby.
					pagerGroup.check(pagerGroup.getChildAt(MAIN_PAGE_NEARBY).getId());
				} else {
					dockPager.setCurrentItem(i);
				}
				break;
			}
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Boolean keyDownDone = true;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// Offline, the default back handling applies; online, the activity finishes without
			// stopping the service.
			if (!NetworkStatusCheck.isNetworkConnected()) {
				keyDownDone =  super.onKeyDown(keyCode, event);
			} else {
				/**
				 * Don't stop service here.
				 */
				if (PreferenceUtils.getNewMsgHintStatus()) {
					EMChatActor.setNotificationHintStyle(EMChatActor.MSG_NOTIFICATION_BOTH,true);
				}
				
				finish();
			}
		} else {
			// Other keys return false so they are not consumed here.
			keyDownDone = false;
		}
		return keyDownDone;
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (MAIN_PAGE_NEWSHAREME == curPage && MAIN_PAGE_NEWSHAREME == requestCode) {
			NewSharemeMainPageView newShareMePage = (NewSharemeMainPageView) views.get(curPage);
			newShareMePage.fillNewShareMePhoto(requestCode, resultCode, data);
		} else if (MAIN_PAGE_MINE == curPage && CommonParams.RETCODE_UPLOADALBUMDONE == requestCode) {
			LogUtils.info(LogUtils.USER_TAG, "Upload album done");
			MineMainPageView mineMainPage = (MineMainPageView) views.get(curPage);
			mineMainPage.fillMineData(requestCode, resultCode, data);
		} else if (CommonParams.RETCODE_SETTINGNETDONE == requestCode) {
			// Back from the network settings
			mHandler.postDelayed(lastRunnable, 5000);
		}
	}

	/**
	 * The flag is persisted through PreferenceUtils, so canShowPage and the share menu see it
	 * across screens.
	 */
	private void setLoggedInStatus(boolean success) {
		PreferenceUtils.setLoggedIn(success);
	}

	private Boolean isLoggedIn() {
		return PreferenceUtils.isLoggedIn();
	}

	public static AudioManager getAudioManager() {
		return mAudioManager;
	}
	
	public static Vibrator getVibrator() {
		return mVibrator;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Drops a pending network retry so that init cannot run after destruction.
		mHandler.removeCallbacks(lastRunnable);
		if (connection != null) {
			unbindService(connection);
			connection = null;
		}
		
		if (fhemMessageListener != null) {
			fhemMessageListener.finish();
			fhemMessageListener = null;
		}
		
		// Each page view releases its own receiver before the list is dropped.
		if (views != null) {
			ContactMainPageView contactMainPageView = (ContactMainPageView) views.get(MAIN_PAGE_CONTACT);
			contactMainPageView.finalizeReceiver();
			
			MineMainPageView mineMainPageView = (MineMainPageView) views.get(MAIN_PAGE_MINE);
			mineMainPageView.finalizeReceiver();
			
			LookupMainPageView mLookupMainPageView  = (LookupMainPageView) views.get(MAIN_PAGE_LOOKUP);
			mLookupMainPageView.finalizeReceiver();
			MainMainPageView mNearbyMainPageView  = (MainMainPageView) views.get(MAIN_PAGE_NEARBY);
			mNearbyMainPageView.finalizeReceiver();
			views = null;
		}
		
		if (infoReceiver != null) {
			unregisterReceiver(infoReceiver);
			infoReceiver = null;
		}
		// Set before the pool shuts down, so a queued chat-login message is ignored by
		// processAfterLogin.
		isDestroyed = true;
		
		LocationUtilsV2 util = new LocationUtilsV2(); 
		util.stopLocationUtil();
		// The thread pool and location helper are shared, and are stopped together with this
		// activity.
		TThreadPool.shutdown();
		TThreadPool.purge();
		TThreadPool.stop();
	}


	/**
	 * Posted through the handler so callers on any thread refresh the lookup page on the main
	 * thread.
	 */
	public void processPostShareMeDone() {
		mHandler.sendMessage(mHandler.obtainMessage(45));
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored Intent so initExtraData reads the new extras rather than the ones
		// from creation.
		setIntent(intent);
		
		initExtraData();
		if (switchedPage >= 0) {
			dockPager.setCurrentItem(switchedPage);
			// Besides switching, the nearby page is force-refreshed when it is the target.
			if (switchedPage == MAIN_PAGE_NEARBY) {
				MainMainPageView nearbyPage = (MainMainPageView) views.get(switchedPage);
				nearbyPage.updatePageView(true);
			}
			
		}
		
	}
	private void showNewShareMePopupMenu(View v) {
		if (!PreferenceUtils.isLoggedIn()) {
			LoginInteceptor.popupLoginHint(mContext, mHandler, root);
		} else {
			// The button toggles the menu: it builds a new menu when none is showing and dismisses
			// the open one otherwise.
			if (newShareTypeMenu == null || !newShareTypeMenu.isShowing()) {
				newShareTypeMenu = new FHTypeSelectorWithDate(mContext, mHandler, R.layout.shareme_type_selectormenu, Gravity.BOTTOM, 0, 0, 0, 0);
				newShareTypeMenu.setOnButtonClickListener(new FHTypeSelectorWithDate.OnButtonClickListener() {
					
					@Override
					public void OnButtonClickListener(int viewId) {
						// type1 opens the share editor and type2 opens the dating editor.
						switch (viewId) {
						case R.id.type1:
							startNewShareMeActivity();
							break;
						case R.id.type2:
							startNewDatingActivity();
							break;
						}
						
					}
				});
				newShareTypeMenu.show();
			} else {
				newShareTypeMenu.dismiss();
				newShareTypeMenu  = null;
			}
			
		}
	}
	
	private void startNewDatingActivity() {
		Intent activity = new Intent(this, NewDatingActivity.class);
		startActivity(activity);
	}
	
	private void startNewShareMeActivity() {
		Intent activity = new Intent(this, NewShareMeActivity.class);
		startActivity(activity);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_new_sharemebtn:
			showNewShareMePopupMenu(v);
			break;
		}
	}
}
