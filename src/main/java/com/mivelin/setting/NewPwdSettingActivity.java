/*
 * Lets the signed-in user change the password. The submit button validates three fields on the UI
 * thread, then hands a PwdUpdater task to TThreadPool and shows a progress popup. The task sends
 * the uid and the old, new and confirmation passwords through UserAuthentication.modifyPassword,
 * with a listener whose only non-empty callback is onModifyPasswordDone. That callback closes the
 * progress popup and, on success, saves the new password and the chat password returned by the
 * server into the shared userInfo before closing the screen. progressDlg and userInfo are the
 * state shared between the submit path and the callback.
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
import com.mivelin.netaccessparams.ModifyPwdParams;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.serverapi.UserAuthentication;
import com.mivelin.thread.TThreadPool;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewPwdSettingActivity extends Activity implements View.OnClickListener {
	private Context mContext = this;
	private View root;

	/**
	 * Assigned in modifyPassword and dismissed in onModifyPasswordDone; it stays null until the
	 * first submit that passes validation.
	 */
	private FHProgressDialog progressDlg;
	UserInformation userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_newpwd_setting);

		root = findViewById(android.R.id.content).getRootView();

		// userInfo is the logged-in user; modifyPassword uses its uid, and the new password is stored
		// in it on the server's success.
		userInfo = UserInformation.fetchMe(mContext);

		initView();
		initTitleBar();
	}

	private void initView() {
		Button btn = (Button) this.findViewById(R.id.newpwd_submit);
		btn.setOnClickListener(this);
	}

	private void initTitleBar() {
		TextView titleText = (TextView) this.findViewById(R.id.title_text);
		titleText.setText(R.string.pwdsetting);

		TextView forwardBtn = (TextView) this.findViewById(R.id.title_forward_btn);
		forwardBtn.setVisibility(View.INVISIBLE);

		ImageButton btn = (ImageButton) this.findViewById(R.id.title_back_btn);
		btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.newpwd_submit:
			modifyPassword();
			break;
		case R.id.title_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	private void modifyPassword() {
		EditText et = (EditText) findViewById(R.id.newpwd_oldpassword);
		String oldpwd = et.getEditableText().toString();
		// The fields are checked in the order old, new, confirm. The first empty one gets the hint
		// and the focus, and nothing is sent.
		if (TextUtils.isEmpty(oldpwd)) {
			MessageHintToast.showHint(mContext, mContext.getResources().getString(R.string.login_password_empty));
			et.requestFocus();
			return;
		}

		et = (EditText) findViewById(R.id.newpwd_newpassword);
		String newpwd = et.getEditableText().toString();
		if (TextUtils.isEmpty(newpwd)) {
			MessageHintToast.showHint(mContext, mContext.getResources().getString(R.string.login_password_empty));
			et.requestFocus();
			return;
		}

		et = (EditText) findViewById(R.id.newpwd_confirmpassword);
		String confirmpwd = et.getEditableText().toString();
		if (TextUtils.isEmpty(confirmpwd)) {
			MessageHintToast.showHint(mContext, mContext.getResources().getString(R.string.login_password_empty));
			et.requestFocus();
			return;
		}

		// et still points at the confirmation field here, so a mismatch focuses it. For example,
		// new "abc" with confirm "abd" passes all three empty checks but stops here with nothing
		// sent.
		if (!confirmpwd.equals(newpwd)) {
			MessageHintToast.showHint(mContext, mContext.getResources().getString(R.string.register_mismatch_password));
			et.requestFocus();
			return;
		}
		
		// The confirmation is sent too, even though it already equals newpwd at this point.
		PwdUpdater pu = new PwdUpdater(userInfo.getUid(), oldpwd, newpwd, confirmpwd);
		TThreadPool.executeDirectly(pu);

		// The progress popup is shown only after the task is queued, and only onModifyPasswordDone
		// dismisses it.
		progressDlg = new FHProgressDialog(mContext, mContext.getResources().getString(R.string.checkin_ing));
		progressDlg.showAtLocation(root, Gravity.CENTER, 0, 0);

	}

	/**
	 * Carries the form values into the background call, with all of its work in run. Its listener
	 * implements every callback of ServerAccessListener but acts only on the password result; the
	 * rest are empty.
	 */
	class PwdUpdater extends Thread {
		private String uid, oldpwd, newpwd, confirmpwd;

		public PwdUpdater(String uid, String oldpwd, String newpwd, String confirmpwd) {
			this.uid = uid;
			this.oldpwd = oldpwd;
			this.newpwd = newpwd;
			this.confirmpwd = confirmpwd;
		}

		public void run() {
			ModifyPwdParams p = new ModifyPwdParams(uid, oldpwd, newpwd, confirmpwd);
			// mContext, progressDlg and userInfo are read from the enclosing activity, so the
			// callback changes this screen's state and the logged-in user object.
			UserAuthentication.modifyPassword(mContext, p, new ServerAccessListener() {
				@Override
				public void onUserRegisterDone(int status, String msg, JSONObject responseObject) {
				}

				@Override
				public void onUserLoginDone(int status, String msg, JSONObject responseObject) {
				}

				@Override
				public void onFindbackPwdDone(int status, String msg, JSONObject object) {
				}

				@Override
				public void onLoadUserInfoDone(int status, String msg, JSONObject object) {
				}

				@Override
				public void onLoadEMUserInfoDone(int status, String msg, JSONObject object) {
				}

				@Override
				public void onLoadNearbyUserDone(int status, String msg, JSONArray array) {
				}

				@Override
				public void onLoadFriendLstDone(int status, String msg, JSONArray array) {
				}

				@Override
				public void onLoadShareMeListDone(int status, String msg, JSONArray array) {
				}

				@Override
				public void onLoadUserAlbumListDone(int status, String msg, JSONArray array) {
				}

				@Override
				public void onLoadRoammedCityUsersDone(int status, String msg, JSONArray array) {
				}

				@Override
				public void onAddFriendDone(int status, String msg, JSONObject responseObject) {
				}

				@Override
				public void onAddNewShareMeDone(int status, String msg, JSONObject responseObject) {
				}

				@Override
				public void onLoadShareMeDetailDone(int status, String msg, JSONObject object) {
				}

				@Override
				public void onModifyMineDataDone(int status, String msg, JSONObject object) {
				}

				@Override
				public void onUploadAlbumPhotosDone(int status, String msg, JSONObject object) {
				}

				@Override
				public void onSubmitFeedbackDone(int status, String msg, JSONObject responseObject) {
				}

				@Override
				public void onLoadProvinceListDone(int status, String msg, JSONArray array) {
				}

				@Override
				public void onLoadCitiesListDone(int status, String msg, JSONArray array) {
				}

				@Override
				public void onGetVersionInfoDone(int status, String msg, JSONObject responseObject) {
				}

				@Override
				public void onReportBadContentDone(int status, String msg, JSONObject responseObject) {
				}

				@Override
				public void onLoadPhotoDetailDone(int status, String msg, JSONObject object) {
				}

				@Override
				public void onAddFavoriteDone(int status, String msg, JSONObject responseObject) {
				}

				@Override
				public void onAddCommentDone(int status, String msg, JSONObject responseObject) {
				}

				@Override
				public void onDeleteShareMeDone(int status, String msg, JSONObject responseObject) {
				}

				@Override
				public void onDeletePhotosDone(int status, String msg, JSONObject responseObject) {
				}

				@Override
				public void onDeleteFriendDone(int status, String msg, JSONObject object) {
				}

				@Override
				public void onUpdateFriendMarkDone(int status, String msg, JSONObject object) {
				}

				@Override
				public void onModifyPasswordDone(int status, String msg, JSONObject responseObject) {
					// The popup is dismissed before the status check, so it closes on failure as
					// well. Any status other than RETCODE_NETACCESS_SUCCESS then does nothing
					// more, and no hint is shown.
					progressDlg.dismiss();
					if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == status) {
						LogUtils.info(LogUtils.USER_TAG, msg);
						try {
							// "pwd" is read before any update. If that field is missing, the
							// JSONException skips all three changes, userInfo stays as it was, and
							// the screen stays open.
							String emPassword = responseObject.getString("pwd");
							// newpwd is the PwdUpdater field captured at submit, i.e. the value
							// the user typed, while the chat password comes from the server's
							// reply.
							userInfo.updatePassword(newpwd);
							userInfo.updateEMPassword(emPassword);
							// storeMe is called only after both passwords are updated, so the two
							// new values are saved together.
							userInfo.storeMe(mContext);
							
							MessageHintToast.showHint(mContext, mContext.getResources().getString(R.string.success_updatepwd));

							// The screen closes only on success, which leaves the form filled in
							// for another try after any other outcome.
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void onLoadHotCityDone(int status, String msg, JSONArray array) {
				}

				@Override
				public void onAuthenticateIDDone(int status, String msg, JSONObject responseObject) {
				}

				@Override
				public void onLoadNotificationsDone(int status, String msg, JSONArray array, int notificationType) {
				}

				@Override
				public void onGetNotificationCountDone(int status, String msg, JSONArray array) {
				}

				@Override
				public void onDeleteNotificationDone(int status, String msg, JSONObject responseObject) {
				}

				@Override
				public void onDeleteNotificationsDone(int status, String msg, JSONObject responseObject) {
				}

				@Override
				public void onGetBadReasonsDone(int status, String msg, JSONArray array) {
				}

				@Override
				public void onGetGenderTagsDone(int status, String msg, JSONArray array) {
				}

				@Override
				public void onGetRecommendedUserDone(int status, String msg, JSONArray array) {
				}

				@Override
				public void onGetLoveTagsDone(int status, String msg, JSONArray array) {
				}
			});
		}
	}
}
