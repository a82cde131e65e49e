/*
 * Settings screen for a chat with one other user. The user's name, uid, friend flag, avatar URL
 * and remark arrive as intent extras and are used to fill the views. One click handler mutes or
 * unmutes that user's notifications in preferences, toggles the chat blacklist, opens the user's
 * details, opens the bad-content report dialog, edits the friend remark and deletes the friend.
 * Remark changes and deletions go to the server on worker tasks, and their results come back
 * through serverAccessListener. A confirmed remark change posts message 62 to mHandler, which then
 * redraws the remark labels.
 */
package com.mivelin.chat;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.broadcast.FHInfoReceiver;
import com.mivelin.db.FHContact;
import com.mivelin.db.FHDBAPI;
import com.mivelin.dialog.BadReportReasonsDialog;
import com.mivelin.dialog.EditablePopupMenu;
import com.mivelin.dialog.FHProgressDialog;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.emchat.EMChatActor;
import com.mivelin.netaccessparams.UpdateFriendMarkParams;
import com.mivelin.photo.PictureUtils;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.FriendRequest;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.thread.TThreadPool;
import com.mivelin.user.UserDetailsActivity;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.LogUtils;
import com.mivelin.utils.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This activity is the one click listener for every tappable view it wires up, and onClick
 * dispatches by view id.
 */
public class ChatSettingActivity extends Activity implements View.OnClickListener {
	/**
	 * The nested worker classes and the server callbacks use this context for requests, toasts and
	 * broadcasts.
	 */
	private Context mContext = this;
	private UserInformation mySelf;
	private String username;
	private String uid;
	private String avatarUrl;
	/**
	 * initExtraData replaces this with the remark extra, or with the username when that extra is
	 * empty. gotoEditFriendMark later sets it to the typed text before the server replies.
	 */
	private String friendRemark = "";
	/**
	 * This is filled from getBooleanExtra with a default of false, so it is non-null once
	 * initExtraData has run. initView unboxes it.
	 */
	private Boolean isFriend;
	private View root;   //根view
	/**
	 * This is created only in the delete branch of onClick, and onDeleteFriendDone dismisses it.
	 */
	private FHProgressDialog oprtProgressDlg;
	
	/**
	 * The same handler is also given to the remark popup, the report dialog and the blacklist
	 * calls, but only message 62 is acted on here. Any other what value falls through the switch
	 * unhandled.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
				//好友备注已修改
				case 62: {
					updateFriendRemark();
					break;
				}
			}
		}		
	};

	/**
	 * Nearly every callback is an empty stub. Only the friend-deletion, report and remark-update
	 * results do anything on this screen.
	 */
	private ServerAccessListener serverAccessListener = new ServerAccessListener(){
		@Override
		public void onLoadFriendLstDone(int status, String msg, JSONArray friendLst) {
			
		}
	
		@Override
		public void onAddFriendDone(int status, String msg, JSONObject responseJSON) {
			
		}
	
		@Override
		public void onLoadNotificationsDone(int status, String msg, JSONArray notificationLst, int startPageIdx) {
			
		}
	
		@Override
		public void onLoadUserAlbumListDone(int status, String msg, JSONArray albumLst) {
			
		}
	
		@Override
		public void onUserLoginDone(int status, String msg, JSONObject returnInfo) {
			
		}
	
		@Override
		public void onUserRegisterDone(int status, String msg, JSONObject returnInfo) {
			
		}
	
		@Override
		public void onAddNewShareMeDone(int status, String msg, JSONObject responseJSON) {
			
		}
	
		@Override
		public void onLoadShareMeListDone(int status, String msg, JSONArray shareMeList) {
			
		}
	
		@Override
		public void onLoadUserInfoDone(int status, String msg, JSONObject userInfo) {
			
		}
	
		@Override
		public void onLoadRoammedCityUsersDone(int status, String msg, JSONArray roammedCityUsersLst) {
			
		}
	
		@Override
		public void onLoadProvinceListDone(int status, String msg, JSONArray provinceLst) {
			
		}
	
		@Override
		public void onLoadCitiesListDone(int status, String msg, JSONArray citiesLst) {
			
		}
	
		@Override
		public void onModifyMineDataDone(int status, String msg, JSONObject retJson) {
			
		}
	
		@Override
		public void onLoadNearbyUserDone(int status, String msg, JSONArray userLst) {
			
		}
	
		@Override
		public void onLoadHotCityDone(int status, String msg, JSONArray cityLst) {
			
		}
	
		@Override
		public void onAuthenticateIDDone(int status, String msg, JSONObject returnInfo) {
			
		}
	
		@Override
		public void onAddFavoriteDone(int status, String msg, JSONObject responseJSON) {
			
		}
	
		@Override
		public void onDeletePhotosDone(int status, String msg, JSONObject responseJSON) {
			
		}
	
		@Override
		public void onLoadPhotoDetailDone(int status, String msg, JSONObject photoDetail) {
			
		}
	
		@Override
		public void onAddCommentDone(int status, String msg, JSONObject responseJSON) {
			
		}
	
		@Override
		public void onUploadAlbumPhotosDone(int status, String msg, JSONObject returnInfo) {
			
		}
	
		@Override
		public void onDeleteFriendDone(int status, String msg, JSONObject responseJSON) {		
			// oprtProgressDlg is assigned in onClick before FriendDeletor starts, so it is set by
			// the time this callback runs. Only a successful status closes the screens and
			// broadcasts. Any other status only shows the failure hint.
			LogUtils.info(LogUtils.USER_TAG, msg);
			// The dialog is dismissed before the status check, so it closes on failure as well as
			// on success.
			oprtProgressDlg.dismiss();
			if(ClientJSONAccess.RETCODE_NETACCESS_SUCCESS != status) {
				MessageHintToast.showHint(mContext, getResources().getString(R.string.fail_submit));
				return;
			}
			MessageHintToast.showHint(mContext, getResources().getString(R.string.delete_friend_done));
			
			// Both this screen and any open ChatActivity are closed. The broadcast then tells
			// receivers of the friend-relationship-switch type to refresh.
			ChatSettingActivity.this.finish();
			
			if(ChatActivity.getInstance() != null)
				ChatActivity.getInstance().finish();
			
			Intent intent = new Intent("com.mivelin.broadcast.fhinfo");
			intent.putExtra("fhinfo_type", FHInfoReceiver.FHINFO_TYPE_FRIENDRELATIONSHIPSWITCH);
			mContext.sendBroadcast(intent);
		}
	
		@Override
		public void onModifyPasswordDone(int status, String msg, JSONObject retJson) {
			
		}
	
		@Override
		public void onSubmitFeedbackDone(int status, String msg, JSONObject retJson) {
			
		}
	
		@Override
		public void onReportBadContentDone(int status, String msg, JSONObject retJson) {
			// Whatever status comes back, this shows the submitted hint and closes the screen.
			MessageHintToast.showHint(mContext, getResources().getString(R.string.finish_submit));
			ChatSettingActivity.this.finish();
		}
	
		@Override
		public void onFindbackPwdDone(int status, String msg, JSONObject retJson) {
			
		}
	
		@Override
		public void onGetVersionInfoDone(int status, String msg, JSONObject retJson) {
			
		}
	
		@Override
		public void onLoadEMUserInfoDone(int status, String msg, JSONObject returnInfo) {
			
		}
	
		@Override
		public void onDeleteNotificationDone(int status, String msg, JSONObject retJson) {
			
		}
	
		@Override
		public void onDeleteNotificationsDone(int status, String msg, JSONObject retJson) {
			
		}
	
		@Override
		public void onDeleteShareMeDone(int status, String msg, JSONObject responseJSON) {
			
		}
	
		@Override		
		public void onLoadShareMeDetailDone(int status, String msg, JSONObject shareMeDetail) {
			
		}

		@Override
		public void onGetNotificationCountDone(int status, String msg, JSONArray notificationCountResults) {
			
		}

		@Override
		public void onGetBadReasonsDone(int status, String msg, JSONArray badReasonsJSON) {
			
		}

		@Override
		public void onUpdateFriendMarkDone(int status, String msg, JSONObject resultJson) {
			if(ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == status) {
				// friendRemark already holds the new text, so message 62 only makes mHandler copy
				// it into the two labels.
				mHandler.sendMessage(mHandler.obtainMessage(62));
				
				MessageHintToast.showHint(mContext, mContext.getResources().getString(R.string.success_remark));
				
				//广播通知更新朋友备注
				Intent intent = new Intent("com.mivelin.broadcast.fhinfo");
				intent.putExtra("fhinfo_type", FHInfoReceiver.FHINFO_TYPE_UPDATEMARK);
				// The extra carries friendRemark, which is the text typed in the popup.
				intent.putExtra("friend_remark", friendRemark);
				ChatSettingActivity.this.sendBroadcast(intent);
			} else {
				MessageHintToast.showHint(mContext, mContext.getResources().getString(R.string.fail_submit));
			}
		}

		@Override
		public void onGetGenderTagsDone(int status, String msg, JSONArray genderTagsJSON) {
			
		}

		@Override
		public void onGetLoveTagsDone(int status, String msg, JSONArray loveTagsJSON) {
			
		}

		@Override
		public void onGetRecommendedUserDone(int status, String msg, JSONArray recommendedUsersJSON) {
			
		}
	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_chatsetting);
        
        // The root view serves as the anchor for the remark popup, the progress dialog and the
        // report dialog.
        root = findViewById(android.R.id.content).getRootView();
        
        // mySelf must be set before any worker task runs, because both tasks read mySelf.getUid().
        mySelf = UserInformation.fetchMe(this);
        
		// The order here matters, because initView reads isFriend, uid, avatarUrl and friendRemark
		// that initExtraData sets.
		initExtraData();
		
		initView();
		
		initTitleBar();		
	}
    
	private void initExtraData() {
		Intent intent = getIntent();
		username = intent.getStringExtra("pass_username");
		uid = intent.getStringExtra("pass_uid");
		isFriend = intent.getBooleanExtra("is_friend", false);
		avatarUrl = intent.getStringExtra("avatar_url");
		
		friendRemark = intent.getStringExtra("friend_remark");
		// For example, when no "friend_remark" extra is passed, friendRemark becomes the username,
		// and both labels show the username.
		if(TextUtils.isEmpty(friendRemark)) {
			friendRemark = username;
		}
	}
	
	private void initTitleBar(){
        TextView titleTv = (TextView)findViewById(R.id.title_text);
        titleTv.setText(R.string.chat_setting);
        
        TextView forwardTo = (TextView)findViewById(R.id.title_forward_btn);
        forwardTo.setVisibility(View.INVISIBLE);        

		ImageButton btn = (ImageButton) findViewById(R.id.title_back_btn);
		btn.setOnClickListener(this);
	}
	
	/**
	 * The same text goes into both the remark and the username views, with a fallback to username
	 * when friendRemark is empty. It is called from initView and from mHandler on message 62.
	 */
	public void updateFriendRemark() {
		TextView usernameTv = (TextView)ChatSettingActivity.this.findViewById(R.id.chatsetting_remark);
		if(TextUtils.isEmpty(friendRemark)) {
			usernameTv.setText(username);
		} else {
			usernameTv.setText(friendRemark);
		}
		
		usernameTv = (TextView)ChatSettingActivity.this.findViewById(R.id.chatsetting_username);
		if(TextUtils.isEmpty(friendRemark)) {
			usernameTv.setText(username);
		} else {
			usernameTv.setText(friendRemark);
		}
	}
	
	private void initView() {
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.chatsetting_remark_layout);
		// For a non-friend, the remark row and the delete button are hidden. The click listener is
		// still attached, but a GONE view cannot be tapped.
		if(!isFriend) {
			rl.setVisibility(View.GONE);
		}
		rl.setOnClickListener(this);
		
		Button btn = (Button)findViewById(R.id.chatsetting_delete);
		if(!isFriend) {
			btn.setVisibility(View.GONE);
		}
		
		//用户头像
		ImageView avatarImg = (ImageView)ChatSettingActivity.this.findViewById(R.id.chatsetting_avatar);
		// The avatar is loaded from avatarUrl into the avatar view.
		PictureUtils.advancedSetViewNetImageFit(this, avatarUrl, avatarImg);
		

		//设置用户备注
		updateFriendRemark();

		//用户信息
		rl = (RelativeLayout)findViewById(R.id.chatsetting_userinfo);
		rl.setOnClickListener(this);
		
		//不听他说
		TextView tv = (TextView)findViewById(R.id.chatsetting_donotdisturb);
		tv.setOnClickListener(this);
		ImageView img = (ImageView)findViewById(R.id.chatsetting_donotdisturbind);					
		// The do-not-disturb indicator is the inverse of the stored notification status.
		// Notifications enabled shows the off drawable, and disabled shows on.
		if( PreferenceUtils.getUserNotificationStatus(uid) )
			img.setImageResource(R.drawable.off);
		else
			img.setImageResource(R.drawable.on);

		// Tapping the whole row behaves the same as tapping the do-not-disturb text, because both
		// ids share one branch in onClick.
		rl = (RelativeLayout)findViewById(R.id.chatsetting_ddlayout);
		rl.setOnClickListener(this);
		
		//加入黑名单
		tv = (TextView)findViewById(R.id.chatsetting_blackuser);
		tv.setOnClickListener(this);
		img = (ImageView)findViewById(R.id.chatsetting_blackuserind);
		
		// The blacklist indicator, unlike the one above, follows the state directly: on means the
		// user is blacklisted.
		if( EMChatActor.isBlackListUser(uid) )
			img.setImageResource(R.drawable.on);
		else 
			img.setImageResource(R.drawable.off);
		
		rl = (RelativeLayout)findViewById(R.id.chatsetting_jacklayout);
		rl.setOnClickListener(this);
		
		//举报他
		tv = (TextView)findViewById(R.id.chatsetting_reportbad);
		tv.setOnClickListener(this);
		
		btn = (Button)findViewById(R.id.chatsetting_delete);
		btn.setOnClickListener(this);
	}
	
	private void gotoEditFriendMark() {
		// The popup gets mHandler and the new-remark prompt string. Its typed result comes back
		// through the listener set below.
		EditablePopupMenu menu = new EditablePopupMenu(mContext, mHandler, R.string.new_remark);
		menu.setOnInputFinishListener(new EditablePopupMenu.OnInputFinishListener() {
			@Override
			public void onInputFinish(String input) {
				// Empty input is ignored: friendRemark stays the same and no request is sent.
				if( !TextUtils.isEmpty(input) ) {
					friendRemark = input;
					
					FriendMarkHelper fmh = new FriendMarkHelper(input);
					// The server request runs as a task on TThreadPool, and its result arrives in
					// onUpdateFriendMarkDone.
					TThreadPool.executeDirectly( fmh );
				}
			}
		});

		menu.showAtLocation(root, Gravity.CENTER, 0, 0);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		
		// Each case below matches one view id that initView or initTitleBar wired to this
		// listener.
		switch (v.getId()) {
			case R.id.title_back_btn: {
				this.finish();
				break;
			}

			case R.id.chatsetting_userinfo: {
				intent = new Intent(this, UserDetailsActivity.class);
				intent.putExtra("pass_username", username);
				intent.putExtra("pass_uid", uid);
				intent.putExtra("is_friend", isFriend);
				startActivity(intent);
				break;
			}

			case R.id.chatsetting_ddlayout:
			case R.id.chatsetting_donotdisturb: {
				ImageView img = (ImageView)findViewById(R.id.chatsetting_donotdisturbind);
				// The flag is flipped by writing the negation of the stored value and then reading
				// it back to pick the icon. Example: a stored true becomes false, and the
				// indicator shows on.
				PreferenceUtils.setUserNotificationStatus(uid, !PreferenceUtils.getUserNotificationStatus(uid));
				if( PreferenceUtils.getUserNotificationStatus(uid) )
					img.setImageResource(R.drawable.off);
				else
					img.setImageResource(R.drawable.on);
				break;
			}
			
			case R.id.chatsetting_jacklayout:
			case R.id.chatsetting_blackuser: {
				ImageView img = (ImageView)findViewById(R.id.chatsetting_blackuserind);
				// The icon changes as soon as the blacklist add or delete call is issued, without
				// waiting for any reply through mHandler.
				if( EMChatActor.isBlackListUser(uid) ) {
					EMChatActor.deleteBlacklistUser(mHandler, uid);
					img.setImageResource(R.drawable.off);
				} else {
					EMChatActor.addBlacklistUser(mHandler, uid);
					img.setImageResource(R.drawable.on);
				}	
				break;
			}
			
			case R.id.chatsetting_reportbad: {
				// The dialog receives the uid and the type "member", and anchors itself to root.
				new BadReportReasonsDialog(ChatSettingActivity.this, mHandler, uid, "member", root);					
				break;
			}
			
			case R.id.chatsetting_remark_layout:
				gotoEditFriendMark();
				break;
				
			case R.id.chatsetting_delete:
				// The progress dialog is shown before the delete task starts, so
				// onDeleteFriendDone always finds it assigned.
				oprtProgressDlg = new FHProgressDialog(mContext, getResources().getString(R.string.deleting));
				oprtProgressDlg.showAtLocation(root, Gravity.CENTER, 0, 0);	
				 
				FriendDeletor t = new FriendDeletor(uid);
				TThreadPool.executeDirectly(t);
				
				// The local chat contact and the chat service's contact are removed immediately,
				// whatever the server answers. Only the uid is filled in this FHContact.
				FHDBAPI.deleteChatUser(mContext, new FHContact(null, null, null, null, uid));
				EMChatActor.deleteEMFriend(mHandler, uid);
				break;
		}	
	}
	
	/**
	 * This worker sends the delete-friend request with the current user's uid and the friend's
	 * uid. Its result goes to serverAccessListener.onDeleteFriendDone.
	 */
	class FriendDeletor extends Thread{
		private String uid;
		public FriendDeletor( String uid ) {
			this.uid = uid;
		}
		
		@Override
		public void run() {
			FriendRequest.deleteFriend(mContext, mySelf.getUid(), uid, ChatSettingActivity.this.serverAccessListener);
		}
	}
	
	/**
	 * This worker packs both uids and the new remark into UpdateFriendMarkParams. The server's
	 * answer arrives in onUpdateFriendMarkDone.
	 */
	class FriendMarkHelper extends Thread
	{
		private String remark;
		public FriendMarkHelper( String remark ) {
			this.remark = remark;
		}
		
		@Override
		public void run() {
			UpdateFriendMarkParams p = new UpdateFriendMarkParams(mySelf.getUid(), uid, remark);
			FriendRequest.updateFriendMark(mContext, p, ChatSettingActivity.this.serverAccessListener);
		}
	}
}
