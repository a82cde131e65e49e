/*
 * Collects a mobile number and a new password entered twice, checks them on the UI thread, then
 * sends a find-back-password request from a pooled background task while a progress popup covers
 * the screen. The request's listener acts only on the find-back callback: it dismisses the popup,
 * then either shows a success hint and closes the screen, or shows the server's message and stays
 * open. progressDlg is the state the two sides share: submitPassword creates and shows it, and the
 * callback dismisses it.
 */
package com.mivelin.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.dialog.FHProgressDialog;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.netaccessparams.FindbackPwdParams;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.serverapi.UserAuthentication;
import com.mivelin.thread.TThreadPool;
import com.mivelin.user.UserInformation;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForgetPwdActivity extends Activity implements View.OnClickListener {

	/**
	 * Kept as a field so the inner task and the anonymous listener can reach resources and show
	 * hints through the enclosing activity.
	 */
	private Context mContext = this;
	/**
	 * Loaded from stored user data in onCreate through fetchMe.
	 */
	UserInformation userInfo;
	/**
	 * Replaced on every submit that passes validation; the find-back callback dismisses whichever
	 * instance is current.
	 */
	private FHProgressDialog progressDlg;
	/**
	 * The window's top-level view, used as the parent for the centred progress popup.
	 */
	private View root;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);		
		root = findViewById(android.R.id.content).getRootView();
		userInfo = UserInformation.fetchMe(mContext);
		initView();
		initTitleBar();
	}
	/**
	 * Only the submit button is wired here; submitPassword looks up the three text fields afresh
	 * on each press.
	 */
	private void initView(){
		Button btn = (Button) findViewById(R.id.forgetpwd_submit);
		btn.setOnClickListener(this);
	}
	private void initTitleBar(){
		TextView titletv=(TextView) findViewById(R.id.title_text);
		titletv.setText(R.string.findback_password);
		
		TextView forwardBtn = (TextView) findViewById(R.id.title_forward_btn);
		// INVISIBLE keeps the forward button's space in the title bar, so the title stays where
		// the layout puts it.
		forwardBtn.setVisibility(View.INVISIBLE);
		
		ImageButton btn = (ImageButton) findViewById(R.id.title_back_btn);
		btn.setOnClickListener(this);
	}
	/**
	 * One listener serves both buttons; any other view id falls through the switch with no action.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.forgetpwd_submit:
			submitPassword();
			break;
		case R.id.title_back_btn:
			finish();
			break;
		}

	}
	/**
	 * The checks run in a fixed order and stop at the first failure with a hint and focus on the
	 * offending field. For example, mobile filled, new password "abc" and confirmation "abd" pass
	 * every emptiness check, then fail the equality test with the mismatch hint. Values are not
	 * trimmed, so a field holding only spaces counts as filled.
	 */
	private void submitPassword(){
		EditText et=(EditText) findViewById(R.id.forgetpwd_mobileno);
		String mobileno = et.getEditableText().toString();
		if (TextUtils.isEmpty(mobileno)) {
			MessageHintToast.showHint(mContext,
				mContext.getResources().getString(R.string.register_invalid_codephone));
			et.requestFocus();
			return;
		}
		et=(EditText) findViewById(R.id.forgetpwd_newpassword);
		String newpwd = et.getEditableText().toString();
		if (TextUtils.isEmpty(newpwd)) {
			MessageHintToast.showHint(mContext,
				mContext.getResources().getString(R.string.login_password_empty));
			et.requestFocus();
			return;
		}
		et=(EditText) findViewById(R.id.forgetpwd_confirmpassword);
		String confirmpwd = et.getEditableText().toString();
		if (TextUtils.isEmpty(confirmpwd)) {
			MessageHintToast.showHint(mContext,
				mContext.getResources().getString(R.string.login_password_empty));
			et.requestFocus();
			return;
		}
		// Exact, case-sensitive comparison; et still points at the confirmation field, so that
		// field takes focus on a mismatch.
		if (!confirmpwd.equals(newpwd)) {
			MessageHintToast.showHint(mContext,
				mContext.getResources().getString(R.string.register_mismatch_password));
			et.requestFocus();
			return;
		}
		// The request built in run carries only mobileno and newpwd.
		PwdUpdater pu=new PwdUpdater(mobileno,newpwd,confirmpwd);
		TThreadPool.executeDirectly(pu);		
		// The popup stays over the screen until onFindbackPwdDone dismisses it.
		progressDlg=new FHProgressDialog(mContext, mContext.getResources().getString(R.string.checkin_ing));
		progressDlg.showAtLocation(root, Gravity.CENTER, 0, 0);

	}

	 /**
	  * A non-static inner class, so it can reach mContext, progressDlg and finish of the enclosing
	  * activity. It is handed to TThreadPool rather than started directly.
	  */
	 class PwdUpdater extends Thread {
		private String mobileno;
		private String newpwd;
		private String confirmpwd;
		 public PwdUpdater(String mobileno,String newpwd,String confirmpwd){
			 this.mobileno=mobileno;
			 this.newpwd=newpwd;
			 this.confirmpwd=confirmpwd;
		 }
		/**
		 * ServerAccessListener requires every callback, so all of them are implemented here;
		 * onFindbackPwdDone is the only one with a body.
		 */
		public void run() {
			FindbackPwdParams p=new FindbackPwdParams(mobileno,newpwd);
			UserAuthentication.findBackPassword(mContext, p,new ServerAccessListener() {				
				@Override
				public void onModifyPasswordDone(int status, String msg,JSONObject responseObject) {
				}
				
				@Override
				public void onUserRegisterDone(int status, String msg,
						JSONObject responseObject) {
				}
				
				@Override
				public void onUserLoginDone(int status, String msg,
						JSONObject responseObject) {
				}
				
				@Override
				public void onSubmitFeedbackDone(int status, String msg,
						JSONObject responseObject) {
				}
				
				@Override
				public void onReportBadContentDone(int status, String msg,
						JSONObject responseObject) {
				}
				
				@Override
				public void onLoadUserInfoDone(int status, String msg,
						JSONObject responseObject) {
				}
				
				@Override
				public void onLoadUserAlbumListDone(int status, String msg,
						JSONArray jsonArray) {
				}
				
				@Override
				public void onLoadShareMeListDone(int status, String msg,
						JSONArray jsonArray) {
				}
				
				@Override
				public void onLoadShareMeDetailDone(int status, String msg,
						JSONObject responseObject) {
				}
				
				@Override
				public void onLoadRoammedCityUsersDone(int status, String msg,
						JSONArray jsonArray) {
				}
				
				@Override
				public void onLoadProvinceListDone(int status, String msg,
						JSONArray jsonArray) {
				}
				
				@Override
				public void onLoadPhotoDetailDone(int status, String msg,
						JSONObject responseObject) {
				}
				
				@Override
				public void onLoadNotificationsDone(int status, String msg,
						JSONArray jsonArray, int notificationType) {
				}
				
				@Override
				public void onLoadNearbyUserDone(int status, String msg,
						JSONArray jsonArray) {
				}
				
				@Override
				public void onLoadHotCityDone(int status, String msg,
						JSONArray jsonArray) {
				}
				
				@Override
				public void onLoadFriendLstDone(int status, String msg,
						JSONArray jsonArray) {
				}
				
				@Override
				public void onLoadEMUserInfoDone(int status, String msg,
						JSONObject responseObject) {
				}
				
				@Override
				public void onLoadCitiesListDone(int status, String msg,
						JSONArray jsonArray) {
				}
				
				@Override
				public void onGetVersionInfoDone(int status, String msg,
						JSONObject responseObject) {
				}
				
				@Override
				public void onGetRecommendedUserDone(int status, String msg,
						JSONArray jsonArray) {
				}
				
				@Override
				public void onGetNotificationCountDone(int status, String msg,
						JSONArray jsonArray) {
				}
				
				@Override
				public void onGetLoveTagsDone(int status, String msg,
						JSONArray jsonArray) {
				}
				
				@Override
				public void onGetGenderTagsDone(int status, String msg,
						JSONArray jsonArray) {
				}
				
				@Override
				public void onGetBadReasonsDone(int status, String msg,
						JSONArray jsonArray) {
				}
				
				@Override
				public void onFindbackPwdDone(int status, String msg,
						JSONObject responseObject) {
					// Dismissed before the status is checked, so the popup goes away on success
					// and on failure alike.
					progressDlg.dismiss();
					// Any status other than RETCODE_NETACCESS_SUCCESS shows the server's msg and
					// keeps the form open, so the user can correct it and submit again.
					if(ClientJSONAccess.RETCODE_NETACCESS_SUCCESS==status){
						MessageHintToast.showHint(mContext,
								mContext.getResources().getString(R.string.success_updatepwd));
						// Closes this screen and returns to the one beneath it.
						finish();
					}else				
							MessageHintToast.showHint(mContext, msg);
				}
				
				@Override
				public void onDeletePhotosDone(int status, String msg,
						JSONObject responseObject) {
				}
				
				@Override
				public void onDeleteNotificationsDone(int status, String msg,
						JSONObject responseObject) {
				}
				
				@Override
				public void onDeleteNotificationDone(int status, String msg,
						JSONObject responseObject) {
				}
				
				@Override
				public void onDeleteFriendDone(int status, String msg,
						JSONObject responseObject) {
				}
				
				@Override
				public void onDeleteShareMeDone(int status, String msg,
						JSONObject responseObject) {
				}
				
				@Override
				public void onAuthenticateIDDone(int status, String msg,
						JSONObject responseObject) {
				}
				
				@Override
				public void onAddNewShareMeDone(int status, String msg,
						JSONObject responseObject) {
				}
				
				@Override
				public void onAddFavoriteDone(int status, String msg,
						JSONObject responseObject) {
				}
				
				@Override
				public void onAddFriendDone(int status, String msg,
						JSONObject responseObject) {
				}
				
				@Override
				public void onAddCommentDone(int status, String msg,
						JSONObject responseObject) {
				}

				@Override
				public void onUpdateFriendMarkDone(int status, String msg,
												   JSONObject object) {
				}

				@Override
				public void onUploadAlbumPhotosDone(int status, String msg,
						JSONObject responseObject) {
				}

				@Override
				public void onModifyMineDataDone(int status, String msg,
												 JSONObject object) {
				}
			});
		}		
	}

}
