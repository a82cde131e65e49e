/*
 * Runs the real-name identity check screen: the user picks one photo of an ID through
 * PhotoSelectionActivity, types a name and ID number, then taps submit. gotoAuthenticate checks
 * the inputs and sends them, with the stored user's uid, through UserAuthentication. The reply
 * comes back through serverAccessListener, and only its onAuthenticateIDDone does anything. On
 * success it rebuilds the local UserInformation from the response, keeps the current password,
 * saves it and shows a toast. The photo path is shared state: only onActivityResult sets it, and
 * gotoAuthenticate will not send while it is still null.
 */
package com.mivelin.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.netaccessparams.IDAuthParams;
import com.mivelin.photo.PhotoSelectionActivity;
import com.mivelin.photo.PictureUtils;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.serverapi.UserAuthentication;
import com.mivelin.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IDAuthenticateActivity extends Activity implements View.OnClickListener {
	/**
	 * Kept as a field so the anonymous listener below can reach the activity, because inside the
	 * listener `this` means the listener.
	 */
	private Context mContext = this;
	private View root;
	/**
	 * Loaded once in onCreate; its uid goes into the request, and a successful reply replaces it
	 * while carrying over its password.
	 */
	private UserInformation userInfo;
	private ImageView idPhotoImage;
	private EditText nameEditor;
	private EditText idnoEditor;
	/******基本数据******/
	private String idnoPhotoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_id_authenticate);
		
		root = findViewById(android.R.id.content).getRootView();
		userInfo = UserInformation.fetchMe(this);
		
		initView();
		
		initTitleBar();
	}
	
	/**
	 * The forward button is made INVISIBLE rather than GONE, so it still takes up its space in the
	 * title bar; the back button is routed to onClick, which finishes the activity.
	 */
	private void initTitleBar() {
		TextView textView = (TextView) findViewById(R.id.title_text);
		textView.setText(R.string.realname_auth);
		textView = (TextView) findViewById(R.id.title_forward_btn);
		textView.setVisibility(View.INVISIBLE);
		
		ImageButton ib = (ImageButton) findViewById(R.id.title_back_btn);
		ib.setOnClickListener(this);
	}
	
	private void initView() {
	    idPhotoImage = (ImageView) findViewById(R.id.id_auth_idphoto);
		idPhotoImage.setOnClickListener(this);
		
		nameEditor = (EditText) findViewById(R.id.id_auth_username);
		idnoEditor = (EditText) findViewById(R.id.id_auth_idno);
		
		Button btn = (Button) findViewById(R.id.id_auth_go);
		btn.setOnClickListener(this);
	}
	
    /**
     * Opens the picker for a single photo with taking a photo allowed; request code 1 must match
     * the case handled in onActivityResult.
     */
    private void selectAvatar() {
    	Intent intent = new Intent(IDAuthenticateActivity.this, PhotoSelectionActivity.class);
    	intent.putExtra("multi_selection", false);
    	intent.putExtra("allow_take_photo", true);
    	intent.putExtra("allow_add_photo", false);
    	startActivityForResult(intent, 1);
    }
	    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed pick falls through, so the previously chosen photo and path stay
		// as they were.
		if (resultCode == Activity.RESULT_OK) {
			switch(requestCode) {
			case 1:
				if ( null != data ) {
					ArrayList<String> pickedListPhotos = data.getStringArrayListExtra("photo_path");
					// Only the first returned path is used; a missing or empty list leaves the
					// earlier selection untouched.
					if(pickedListPhotos != null && pickedListPhotos.size() != 0) {
						// FIT_CENTER scales the whole picture to fit inside the view and keeps its
						// aspect ratio.
						idPhotoImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
			    		PictureUtils.advancedSetViewLocalImage(
			    				IDAuthenticateActivity.this, pickedListPhotos.get(0), idPhotoImage);
			    		// This path, not the image shown, is what gotoAuthenticate later puts into
			    		// IDAuthParams.
			    		idnoPhotoPath = pickedListPhotos.get(0);
					}
				}
			}
		}
	}
	

	@Override
	public void onClick(View view) {
	    // The activity listens to three views (the photo, the submit button and the back button)
	    // and tells them apart by view ID.
	    switch(view.getId()) {
	    case R.id.id_auth_idphoto:
	    	selectAvatar();
	    	break;
	    case R.id.id_auth_go:
	    	gotoAuthenticate();
	    	break;
	    case R.id.title_back_btn:
	    	finish();
	    	break;
	    }
	}
	
	/**
	 * Validates in order (text fields first, then the photo) and returns at the first failure, so
	 * the user sees only one hint at a time.
	 */
	private void gotoAuthenticate() {
		String name = nameEditor.getEditableText().toString();
		String idno = idnoEditor.getEditableText().toString();
		
		// The text is not trimmed, so a name of two spaces counts as filled in and is sent as
		// typed.
		if( TextUtils.isEmpty(name) || TextUtils.isEmpty(idno) ) {
			MessageHintToast.showHint(IDAuthenticateActivity.this, 
					getResources().getString(R.string.invalid_nameorid));
			// Focus moves to the name field even when only the ID number is empty.
			nameEditor.requestFocus();
			return;
		}
		
		if ( idnoPhotoPath == null ) {
			MessageHintToast.showHint(IDAuthenticateActivity.this, 
					getResources().getString(R.string.invalid_idnophoto));
			return;
		}
		
		IDAuthParams p = new IDAuthParams(userInfo.getUid(), name, idno, idnoPhotoPath);
		// No result is returned here; the outcome arrives later through
		// serverAccessListener.onAuthenticateIDDone.
		UserAuthentication.userIDAuthenticate(IDAuthenticateActivity.this, p, serverAccessListener);
		
	}
	
	/**
	 * Implements every ServerAccessListener callback, but each one except onAuthenticateIDDone is
	 * left empty.
	 */
	private ServerAccessListener serverAccessListener = new ServerAccessListener() {

		@Override
		public void onUserRegisterDone(int retCode, String errmsg,
				JSONObject jsonRoot) {
		}

		@Override
		public void onUserLoginDone(int retCode, String errmsg,
				JSONObject jsonRoot) {
		}

		@Override
		public void onLoadUserInfoDone(int retCode, String errmsg,
				JSONObject jsonRoot) {
		}

		@Override
		public void onLoadPhotoDetailDone(int retCode, String errmsg,
				JSONObject jsonRoot) {
		}

		@Override
		public void onAddFavoriteDone(int retCode, String errmsg,
				JSONObject jsonRoot) {
		}

		@Override
		public void onAddCommentDone(int retCode, String errmsg,
				JSONObject jsonRoot) {
		}

		@Override
		public void onLoadShareMeDetailDone(int retCode, String errmsg,
				JSONObject jsonRoot) {
		}

		@Override
		public void onAddNewShareMeDone(int retCode, String errmsg,
				JSONObject jsonRoot) {
		}

		@Override
		public void onUploadAlbumPhotosDone(int retCode, String errmsg,
				JSONObject jsonRoot) {
		}

		@Override
		public void onLoadEMUserInfoDone(int retCode, String errmsg,
				JSONObject jsonRoot) {
		}

		@Override
		public void onAddFriendDone(int retCode, String errmsg,
				JSONObject jsonRoot) {
		}

		@Override
		public void onDeleteFriendDone(int retCode, String errmsg,
				JSONObject jsonRoot) {
		}

		@Override
		public void onModifyMineDataDone(int retCode, String errmsg,
				JSONObject jsonRoot) {
		}

		@Override
		public void onAuthenticateIDDone(int retCode, String errmsg,
				JSONObject jsonRoot) {
			// Any other return code is dropped: userInfo stays unchanged and the user gets no
			// message.
			if( ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retCode ) {
				// errmsg is logged even on success.
				LogUtils.info(LogUtils.USER_TAG, errmsg);

				try {
					/* 更新信息到本地 */
					userInfo = new UserInformation( jsonRoot, userInfo.getPassword(), true );
					// The new object is saved before the toast is shown, so local storage is up to
					// date by the time success is reported.
					userInfo.storeMe(mContext);
					userInfo.echoMyself();
					MessageHintToast.showHint(mContext, R.string.authenticate_success);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

		@Override
		public void onLoadNearbyUserDone(int retCode, String errmsg,
				JSONArray jsonRoot) {
		}

		@Override
		public void onLoadShareMeListDone(int retCode, String errmsg,
				JSONArray jsonRoot) {
		}

		@Override
		public void onDeleteNotificationDone(int retCode, String errmsg,
				JSONObject jsonRoot) {
		}

		@Override
		public void onDeleteNotificationsDone(int retCode, String errmsg,
				JSONObject jsonRoot) {
		}

		@Override
		public void onModifyPasswordDone(int retCode, String errmsg,
				JSONObject jsonRoot) {
		}

		@Override
		public void onSubmitFeedbackDone(int retCode, String errmsg,
				JSONObject jsonRoot) {
		}

		@Override
		public void onReportBadContentDone(int retCode, String errmsg,
				JSONObject jsonRoot) {
		}

		@Override
		public void onDeleteShareMeDone(int retCode, String errmsg,
				JSONObject jsonRoot) {
		}

		@Override
		public void onDeletePhotosDone(int retCode, String errmsg,
				JSONObject jsonRoot) {
		}

		@Override
		public void onUpdateFriendMarkDone(int retCode, String errmsg,
				JSONObject jsonRoot) {
		}

		@Override
		public void onGetVersionInfoDone(int retCode, String errmsg,
				JSONObject jsonRoot) {
		}

		@Override
		public void onFindbackPwdDone(int retCode, String errmsg,
				JSONObject jsonRoot) {
		}

		@Override
		public void onLoadFriendLstDone(int retCode, String errmsg,
				JSONArray jsonRoot) {
		}

		@Override
		public void onLoadUserAlbumListDone(int retCode, String errmsg,
				JSONArray jsonRoot) {
		}

		@Override
		public void onLoadRoammedCityUsersDone(int retCode, String errmsg,
				JSONArray jsonRoot) {
		}

		@Override
		public void onLoadProvinceListDone(int retCode, String errmsg,
				JSONArray jsonRoot) {
		}

		@Override
		public void onLoadCitiesListDone(int retCode, String errmsg,
				JSONArray jsonRoot) {
		}

		@Override
		public void onLoadHotCityDone(int retCode, String errmsg,
				JSONArray jsonRoot) {
		}

		@Override
		public void onLoadNotificationsDone(int retCode, String errmsg,
				JSONArray jsonRoot, int notificationType) {
		}

		@Override
		public void onGetNotificationCountDone(int retCode, String errmsg,
				JSONArray jsonRoot) {
		}

		@Override
		public void onGetBadReasonsDone(int retCode, String errmsg,
				JSONArray jsonRoot) {
		}

		@Override
		public void onGetGenderTagsDone(int retCode, String errmsg,
				JSONArray jsonRoot) {
		}

		@Override
		public void onGetRecommendedUserDone(int retCode, String errmsg,
				JSONArray jsonRoot) {
		}

		@Override
		public void onGetLoveTagsDone(int retCode, String errmsg,
				JSONArray jsonRoot) {
		}
		
	};

}
