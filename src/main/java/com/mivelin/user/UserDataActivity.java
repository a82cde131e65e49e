/*
 * Shows another user's profile page. On create it reads the target uid and friend flag from the
 * launching Intent, sets up the bottom buttons, then fetches the profile on a pool thread. The
 * reply comes back through serverAccessListener, which parses it into userInfo and posts a message
 * to mHandler so the title bar and detail views are filled on the main thread. Clicks can start a
 * chat, send a friend request, add a favorite, or open a popup menu with a report entry. mySelf,
 * read once in onCreate, decides whether each action goes ahead or the login hint is shown.
 */
package com.mivelin.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.broadcast.FHInfoReceiver;
import com.mivelin.chat.ChatActivity;
import com.mivelin.db.FHContact;
import com.mivelin.db.FHDBAPI;
import com.mivelin.dialog.BadReportReasonsDialog;
import com.mivelin.dialog.FHPopupMenu;
import com.mivelin.emchat.EMChatActor;
import com.mivelin.mainevent.MainEvent;
import com.mivelin.mainpages.ContactMainPageView;
import com.mivelin.netaccessparams.NetCommonParams;
import com.mivelin.prep.LoginRegisterHintActivity;
import com.mivelin.serverapi.AddFavoriteRequest;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.FriendRequest;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.serverapi.UserInfoRequest;
import com.mivelin.thread.TThreadPool;
import com.mivelin.utils.LogUtils;
import com.mivelin.utils.LoginInteceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick serves the title bar, the bottom buttons and the favorite area; popup menu
 * buttons use mPopupClickListener instead.
 */
public class UserDataActivity extends Activity implements View.OnClickListener {

	private Context mContext;
	private View root;
	/**
	 * mySelf may be null, and every action that needs it then shows the login hint. userInfo stays
	 * null until the first profile reply is parsed, and views that read it are left unfilled until
	 * then.
	 */
	private UserInformation mySelf, userInfo;
	
	private String uid, username;
	/**
	 * isFriend comes from the "is_friend" extra. isMySelf is set when the target uid is null or
	 * equals the viewer's own uid.
	 */
	private Boolean isFriend = false, isMySelf = false;

	private LinearLayout userAddFavLayout;
	private ImageButton userAddFavBtn;
	
    /**
     * Sends "0" as the viewer id when nobody is logged in; the reply arrives in
     * onLoadUserInfoDone.
     */
    private Thread mUserInfoFetcher  = new Thread () {
    	public void run() {
    		UserInfoRequest.requestUserInfo(mContext, uid, (mySelf == null)? "0":mySelf.getUid(), serverAccessListener);
    	}
    };	
    
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there;
     * worker threads and listeners post here to touch views.
     */
    private Handler mHandler = new Handler() {

    	@Override
    	public void handleMessage(Message msg) {

    		switch (msg.what) {
       		// Sent by click handlers and FavAddThread when mySelf is null.
       		case 41:
       			LoginInteceptor.popupLoginHint(mContext, mHandler, root);
       			break;
    		// Posted once a profile reply has parsed into userInfo; the title bar goes first, then
    		// initView refills the detail fields, then the filler does the rest.
    		case 6:
    			updateTitleBar();
    			initView();
    			UserInfoFiller.fillMineInformation(mContext, mHandler, root, userInfo);
    			break;
    		// msg.obj must be a String here; it is passed straight to updatePhotoWall.
    		case 56:
    			UserInfoFiller.updatePhotoWall(mContext, mHandler, root, (String) msg.obj);
    			break;
    		case MainEvent.MSG_YESNO_YES:
    			Intent intent = new Intent(UserDataActivity.this, LoginRegisterHintActivity.class);
    			startActivity(intent);
    			break;
    		}
    	}
    };

    private ImageView progressView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_data);

		mContext = this;
		
		// Used as the anchor for popups and dialogs and as the view tree that UserInfoFiller
		// searches.
		root = findViewById(android.R.id.content).getRootView();
		// Must run before initExtraData, which compares the target uid with mySelf's uid.
		mySelf = UserInformation.fetchMe(this);
		
		// initExtraData sets isFriend and isMySelf, which initBottomButton reads, so this order
		// matters. updateTitleBar does nothing yet because userInfo is still null.
		initExtraData();
		initBottomButton();
		updateTitleBar();
		
		initView();
		
		fillContent();
	}
	
	private void fillContent() {
		// Runs the single shared fetcher object; it is also called again after a favorite is
		// added, to reload the profile.
		TThreadPool.executeDirectly(mUserInfoFetcher);
	}

	
	/**
	 * Called from onCreate and again after each profile load; the listeners are set again each
	 * time, and text fields are filled only once userInfo exists.
	 */
	private void initView() {

		userAddFavLayout = (LinearLayout) findViewById(R.id.user_addfav_layout);
		userAddFavBtn = (ImageButton) findViewById(R.id.user_add_favorite);
		
		userAddFavLayout.setOnClickListener(this);
		userAddFavBtn.setOnClickListener(this);
		
		// Do not show the message notification
		((ImageButton) findViewById(R.id.user_message_hint)).setVisibility(View.GONE);
    	// Hidden again in onLoadUserInfoDone whatever the result.
    	progressView = (ImageView) findViewById(R.id.progress_bar);
		if (userInfo != null) {
			TextView v;
			v = (TextView) findViewById(R.id.userdetail_introduction);
			v.setText(userInfo.getUserInfo());
			
	    	UserInfoFiller.fillHuzhuTags(mContext, root, userInfo, R.id.userdetail_tags);
	    	UserInfoFiller.fillBeengoneTags(mContext, root, userInfo, R.id.userdetail_beengone);
	    	UserInfoFiller.fillWanttogoTags(mContext, root, userInfo, R.id.userdetail_wanttogo);
	    	
	    	v = (TextView) findViewById(R.id.userdetail_reside);
			v.setText(userInfo.getResideCity());

			v = (TextView) findViewById(R.id.userdetail_hometown);
			v.setText(userInfo.getHomeTown());

			v = (TextView) findViewById(R.id.userdetail_love);
			v.setText(userInfo.getLoveTag());
		}
	}
	
	/**
	 * Button layout: for a non-friend, left shows "add as friend" and right shows "say hello"
	 * while the single button is hidden; for a friend it is the reverse. On one's own profile all
	 * three are hidden, overriding the friend state.
	 */
	private void initBottomButton() {
		Button btn = (Button) findViewById(R.id.funcbtn_bottom_left);
		if (isFriend == false) {
			btn.setVisibility(View.VISIBLE);
			btn.setText(R.string.add_as_friend);
			btn.setOnClickListener(this);
		}else {
			btn.setVisibility(View.GONE);
		}
		if (isMySelf == true)
			btn.setVisibility(View.GONE);
		
		btn = (Button) findViewById(R.id.funcbtn_bottom_right);
		if (isFriend == false) {
			btn.setVisibility(View.VISIBLE);
			btn.setText(R.string.say_hello);
			btn.setOnClickListener(this);
		}else {
			btn.setVisibility(View.GONE);
		}
		if (isMySelf == true)
			btn.setVisibility(View.GONE);
		
		
		btn = (Button) findViewById(R.id.funcbtn_bottom_one);
		if (isFriend == false) {
			btn.setVisibility(View.GONE);
		}else {
			btn.setVisibility(View.VISIBLE);
			btn.setText(R.string.send_message);
			btn.setOnClickListener(this);
		}
		if (isMySelf == true)
			btn.setVisibility(View.GONE);
	}
	
	/**
	 * Does nothing until userInfo is loaded, so the back and "more" buttons have no listener
	 * before the first successful reply.
	 */
	private void updateTitleBar() {
		if (userInfo != null) {
			TextView v;
			v = (TextView) findViewById(R.id.title_text);
			
			String username;
			// Prefers the display name that ContactMainPageView returns for this uid; if that is
			// null, the server username is used.
			username = ContactMainPageView.getShowName(userInfo.getUid());
			if (username == null)
				username = userInfo.getUsername();
			v.setText(username);
			
			v = (TextView) findViewById(R.id.title_misc);
			// Only the exact value "0" counts as unverified (gray); any other status, including
			// null, shows as verified (blue).
			if ("0".equals(userInfo.getVerifyStatus()) ) {
				v.setText(R.string.not_verified);
				v.setTextColor(getResources().getColor(R.color.gray));
			}else {
				v.setText(R.string.already_verified);
				v.setTextColor(getResources().getColor(R.color.blue));
			}
			
			v = (TextView) findViewById(R.id.title_forward_btn);
			v.setText(R.string.more);
			v.setOnClickListener(this);
			
			ImageButton btn = (ImageButton) findViewById(R.id.title_back_btn);
			btn.setOnClickListener(this);
		}
	}
	
	/**
	 * Reads the extras passed by the caller: "is_friend", "pass_username" and "pass_uid".
	 */
	private void initExtraData() {
		Intent intent = getIntent();
		isFriend = intent.getBooleanExtra("is_friend", false);
		username = intent.getStringExtra("pass_username");
		uid = intent.getStringExtra("pass_uid");
		
		// finish() only schedules the close, so onCreate still runs its remaining steps with this
		// uid.
		if (TextUtils.isEmpty(uid))
			finish();
		
		if (uid == null || (mySelf != null && uid.equals(mySelf.getUid())))
			isMySelf = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.title_forward_btn:
			gotoPopupMenu(v);
			break;

		case R.id.funcbtn_bottom_left:
			// The left button sends a friend request over the chat service, with a message built
			// from resource strings around the viewer's username.
			if (mySelf == null) {
				mHandler.sendMessage(mHandler.obtainMessage(41));
				break;
			}
			
			EMChatActor.addEMFriend(uid, mContext.getResources().getString(R.string.whoami) + mySelf.getUsername()+mContext.getResources().getString(R.string.friend_request));
			break;
		// Both chat buttons do nothing until userInfo has loaded; after that a viewer who is not
		// logged in gets the login hint instead of the chat screen.
		case R.id.funcbtn_bottom_right:
		case R.id.funcbtn_bottom_one:
			Intent intent = new Intent(mContext, ChatActivity.class);
			if (userInfo != null) {
				if (mySelf == null) {
					mHandler.sendMessage(mHandler.obtainMessage(41));
					break;
				}
				
				intent.putExtra("pass_uid", userInfo.getUid());
				intent.putExtra("pass_username", userInfo.getUsername());
				intent.putExtra("is_friend", isFriend);
				intent.putExtra("avatar_url", userInfo.getAvartaNormal());
				mContext.startActivity(intent);
			}
			break;
		
		// The login check for adding a favorite happens inside FavAddThread, on the worker thread.
		case R.id.user_addfav_layout:
		case R.id.user_add_favorite:
			FavAddThread t = new FavAddThread(uid);
			TThreadPool.executeDirectly(t);
		default:
			break;
		}
	}
	
	/**
	 * Each popup button is tagged with the menu so that the shared listener can dismiss it. The
	 * top button shows only for friends, the center one is always hidden, and the bottom one opens
	 * a report.
	 */
	private void gotoPopupMenu(View v) {
		FHPopupMenu fhp =  new FHPopupMenu(mContext, mHandler, R.layout.triple_btn_popupmenu);
		fhp.showAsDropDown(v);
		fhp.showAtLocation(root, Gravity.CENTER, 0, 0);
		
		Button btn;
		View popup = fhp.getRootView();

		btn = (Button) popup.findViewById(R.id.popupmenu_btn_top);
		btn.setOnClickListener(mPopupClickListener);
		btn.setTag(fhp);
		if (isFriend == false)
			btn.setVisibility(View.GONE);

		else {
			btn.setVisibility(View.VISIBLE);
		}
		
		btn = (Button) popup.findViewById(R.id.popupmenu_btn_center);
		btn.setOnClickListener(mPopupClickListener);
		btn.setTag(fhp);
		btn.setVisibility(View.GONE);
		
		btn = (Button) popup.findViewById(R.id.popupmenu_btn_bottom);
		btn.setOnClickListener(mPopupClickListener);
		btn.setTag(fhp);
	}
	
    private View.OnClickListener mPopupClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The tag is the FHPopupMenu stored in gotoPopupMenu; the menu is dismissed before any
			// action runs.
			FHPopupMenu fhp = (FHPopupMenu) v.getTag();
			fhp.dismiss();
			switch (v.getId()) {
			case R.id.popupmenu_btn_center:
				// Removes the friend in three places: on the chat service, on the server through a
				// worker thread, and from the local chat-user table built from userInfo.
				EMChatActor.deleteEMFriend(mHandler, uid);
				FriendDeletor t = new FriendDeletor(uid);
				TThreadPool.executeDirectly(t);
				FHDBAPI.deleteChatUser(mContext, new FHContact(userInfo));
				break;
			case R.id.popupmenu_btn_bottom:			// Bad report
				// Opens the report dialog for this uid with the "member" content type.
				new BadReportReasonsDialog(mContext, mHandler, uid, "member", root);
				break;
			}
		}
    };
    
    /**
     * Only three callbacks do anything: profile load, favorite add and friend delete (which only
     * logs). The rest are left empty.
     */
    private ServerAccessListener serverAccessListener = new ServerAccessListener() {

		@Override
		public void onUserRegisterDone(int retCode, String type,
				JSONObject jobj) {
			// Do nothing
		}

		@Override
		public void onUserLoginDone(int retCode, String info, JSONObject jobj) {
			// Do nothing
		}

		@Override
		public void onLoadUserInfoDone(int retCode, String threadId,
				JSONObject jobj) {
			progressView.setVisibility(View.GONE);
			if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retCode) {
				try {
					// If parsing throws, userInfo keeps its earlier value and no refresh message
					// is posted.
					userInfo = new UserInformation(jobj, null, false);
					mHandler.sendMessage(mHandler.obtainMessage(6));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onLoadFriendLstDone(int retCode, String info,
				JSONArray jobjs) {
			// Do nothing
		}

		@Override
		public void onAddFriendDone(int retCode, String type, JSONObject jobj) {
			// Do nothing
		}

		@Override
		public void onFindbackPwdDone(int retCode, String info, JSONObject jobj) {
			// Do nothing
		}

		@Override
		public void onGetVersionInfoDone(int retCode, String info,
				JSONObject jobj) {
			// Do nothing
		}

		@Override
		public void onSubmitFeedbackDone(int retCode, String info,
				JSONObject jobj) {
			// Do nothing
		}

		@Override
		public void onReportBadContentDone(int retCode, String info,
				JSONObject jobj) {
			// Do nothing
		}

		@Override
		public void onModifyPasswordDone(int retCode, String info,
				JSONObject jobj) {
			// Do nothing
		}

		@Override
		public void onAuthenticateIDDone(int retCode, String info,
				JSONObject jobj) {
			// Do nothing
		}

		@Override
		public void onModifyMineDataDone(int retCode, String info,
				JSONObject jobj) {
			// Do nothing
		}

		@Override
		public void onUpdateFriendMarkDone(int retCode, String type,
				JSONObject jobj) {
			// Do nothing
		}

		@Override
		public void onLoadEMUserInfoDone(int retCode, String info,
				JSONObject jobj) {
			// Do nothing
		}

		@Override
		public void onLoadShareMeDetailDone(int retCode, String type,
				JSONObject jobj) {
			// Do nothing
		}

		@Override
		public void onLoadUserAlbumListDone(int retCode, String type,
				JSONArray jobjs) {
			// Do nothing
		}

		@Override
		public void onUploadAlbumPhotosDone(int retCode, String type,
				JSONObject jobj) {
			// Do nothing
		}

		@Override
		public void onLoadPhotoDetailDone(int retCode, String type,
				JSONObject jobj) {
			// Do nothing
		}

		@Override
		public void onAddFavoriteDone(int retCode, String type, JSONObject jobj) {
			if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retCode) {
				// Reloads the profile first so the page shows new counts, then broadcasts the
				// "count" and "id" from the reply. If either key is missing, the JSONException
				// skips the broadcast, but the reload has already started.
				fillContent();

				Intent intent = new Intent("com.mivelin.broadcast.fhinfo");
				
				int count;
				String id;
				try {
					count = jobj.getInt("count");
					id = jobj.getString("id");

					intent.putExtra("fhinfo_type", FHInfoReceiver.FHINFO_TYPE_PEOPLEPRAISE);
					intent.putExtra("fhinfo_praise_count", count);
					intent.putExtra("fhinfo_common_id", id);
					
					sendBroadcast(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onDeleteShareMeDone(int retCode, String type, JSONObject jobj) {
		}

		@Override
		public void onDeleteFriendDone(int retCode, String type, JSONObject jobj) {
			// Logs the type string and nothing else; the local removal was already done when the
			// menu item was clicked.
			LogUtils.info(LogUtils.USER_TAG, type);
		}

		@Override
		public void onAddCommentDone(int retCode, String type, JSONObject jobj) {
			// Do nothing
		}

		@Override
		public void onDeleteNotificationDone(int retCode, String type,
				JSONObject jobj) {
			// Do nothing
		}

		@Override
		public void onDeletePhotosDone(int retCode, String type, JSONObject jobj) {
			// Do nothing
		}

		@Override
		public void onDeleteNotificationsDone(int retCode, String type,
				JSONObject jobj) {
			// Do nothing
		}

		@Override
		public void onLoadNearbyUserDone(int retCode, String type,
				JSONArray jobjs) {
			// Do nothing
		}

		@Override
		public void onLoadShareMeListDone(int retCode, String type,
				JSONArray jobjs) {
			// Do nothing
		}

		@Override
		public void onAddNewShareMeDone(int retCode, String type, JSONObject jobj) {
			// Do nothing
		}

		@Override
		public void onLoadRoammedCityUsersDone(int retCode, String type,
				JSONArray jobjs) {
			// Do nothing
		}

		@Override
		public void onLoadProvinceListDone(int retCode, String type,
				JSONArray jobjs) {
			// Do nothing
		}

		@Override
		public void onLoadCitiesListDone(int retCode, String type,
				JSONArray jobjs) {
			// Do nothing
		}

		@Override
		public void onLoadHotCityDone(int retCode, String type, JSONArray jobjs) {
			// Do nothing
		}

		@Override
		public void onLoadNotificationsDone(int retCode, String type,
				JSONArray jobjs, int updateFlag) {
			// Do nothing
		}

		@Override
		public void onGetNotificationCountDone(int retCode, String type,
				JSONArray jobjs) {
			// Do nothing
		}

		@Override
		public void onGetBadReasonsDone(int retCode, String type,
				JSONArray jobjs) {
			// Do nothing
		}

		@Override
		public void onGetGenderTagsDone(int retCode, String type,
				JSONArray jobjs) {
			// Do nothing
		}

		@Override
		public void onGetRecommendedUserDone(int retCode, String message,
				JSONArray jobjs) {
			// Do nothing
		}

		@Override
		public void onGetLoveTagsDone(int retCode, String type, JSONArray jobjs) {
			// Do nothing
		}
    
    };
    
    /**
     * Keeps its own copy of the target uid. It reads mySelf's uid when run, so mySelf must be
     * non-null by then.
     */
    class FriendDeletor extends Thread {
    	private String uid;
    	
    	public FriendDeletor(String uid) {
    		this.uid = uid;
    	}
    	
    	public void run() {
    		FriendRequest.deleteFriend(mContext, mySelf.getUid(), uid, serverAccessListener);
    	}
    }
    
    /**
     * The favorite type is always people. The login check happens when run, and the hint is posted
     * through mHandler so it appears on the main thread.
     */
    class FavAddThread extends Thread {
    	private int type;
    	private String id;
    	
    	public FavAddThread(String uid) {
    		id = uid;
    		type = NetCommonParams.ADDFAV_TYPE_PEOPLE;
    	}
    	
    	public void run() {
    		if (mySelf == null) {
        		mHandler.sendMessage(mHandler.obtainMessage(41));
    		}else
    			AddFavoriteRequest.addFavorite(mContext, mySelf.getUid(), id, type, serverAccessListener);
    	}
    }
}
