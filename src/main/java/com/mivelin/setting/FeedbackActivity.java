/*
 * Lets the user type feedback and send it to the server. The submit button reads the text field,
 * rejects empty input with a hint, and otherwise hands the current user's uid and the text to a
 * FeedbackSubmitter run through the thread pool. The submitter calls FeedbackRequest with a
 * listener whose only active callback is onSubmitFeedbackDone. On success it shows the server's
 * message and closes the activity, while any other result leaves the screen open with the text
 * intact.
 */
package com.mivelin.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.netaccessparams.FeedbackParams;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.FeedbackRequest;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.thread.TThreadPool;
import com.mivelin.user.UserInformation;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedbackActivity extends Activity implements View.OnClickListener {
	UserInformation userInfo;
	/**
	 * The activity itself, used as the Context for the user lookup, hints and the request,
	 * including from the submitter's pool thread.
	 */
	private Context mContext = FeedbackActivity.this;
	private View root;
	
	@Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        root = findViewById(android.R.id.content).getRootView();
        
        userInfo = UserInformation.fetchMe(mContext);
        
        initView();
        initTitleBar();
    }
	
	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(R.string.feedback);
		
		TextView others = (TextView) findViewById(R.id.title_forward_btn);
		others.setVisibility(View.INVISIBLE);
		
        ImageButton btn = (ImageButton) findViewById(R.id.title_back_btn);
        btn.setOnClickListener(this);
	}
	
	/**
	 * Only the submit button is wired here; the text field is read on demand in submitFeedback.
	 */
	private void initView() {
		Button bt = (Button) findViewById(R.id.feedback_submit);
		bt.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.feedback_submit:
			submitFeedback();
			break;
		}
	}
	
	/**
	 * Reads the text at tap time. TextUtils.isEmpty catches only a zero-length string, so text
	 * made only of spaces is still sent.
	 */
	private void submitFeedback() {
		EditText et = (EditText) findViewById(R.id.feedback_content);
		String content = et.getEditableText().toString();
		if (TextUtils.isEmpty(content)) {
			MessageHintToast.showHint(mContext, getResources().getString(R.string.empty_feedback));
		} else {
			// The uid is fetched fresh from UserInformation at submit time instead of coming from
			// the userInfo field set in onCreate.
			UserInformation info = UserInformation.fetchMe(mContext);
			FeedbackSubmitter fs = new FeedbackSubmitter(info.getUid(), content);
			// The network call happens on a pool thread, off the UI thread. Each tap with text
			// starts a new submitter, so repeated taps send repeated requests.
			TThreadPool.executeDirectly(fs);
		}
	}
	
	/**
	 * A Thread subclass used as a Runnable: the pool runs its run method, and start is never
	 * called here. It captures uid and text at construction, so later edits to the field do not
	 * change what is sent.
	 */
	class FeedbackSubmitter extends Thread {
		private String uid;
		private String text;
		
		public FeedbackSubmitter(String uid, String content) {
			this.uid = uid;
			this.text = content;
		}
		
		public void run() {
			FeedbackParams p = new FeedbackParams(uid, text);
			// A new listener is created for each submission; every callback except
			// onSubmitFeedbackDone is empty.
			FeedbackRequest.submitFeedback(mContext, p, new ServerAccessListener() {
				@Override
				public void onUserLoginDone(int retCode, String message, JSONObject respObj) {}
				@Override
				public void onUserRegisterDone(int retCode, String message, JSONObject respObj) {}
				@Override
				public void onLoadUserInfoDone(int retCode, String message, JSONObject respObj) {}
				@Override
				public void onLoadNearbyUserDone(int retCode, String message, JSONArray respArray) {}
				@Override
				public void onLoadPhotoDetailDone(int retCode, String message, JSONObject respObj) {}
				@Override
				public void onAddFavoriteDone(int retCode, String message, JSONObject respObj) {}
				@Override
				public void onAddCommentDone(int retCode, String message, JSONObject respObj) {}
				@Override
				public void onAddNewShareMeDone(int retCode, String message, JSONObject respObj) {}
				@Override
				public void onLoadShareMeListDone(int retCode, String message, JSONArray respArray) {}
				@Override
				public void onLoadShareMeDetailDone(int retCode, String message, JSONObject respObj) {}
				@Override
				public void onUploadAlbumPhotosDone(int retCode, String message, JSONObject respObj) {}
				@Override
				public void onLoadFriendLstDone(int retCode, String message, JSONArray respArray) {}
				@Override
				public void onAddFriendDone(int retCode, String message, JSONObject respObj) {}
				@Override
				public void onLoadUserAlbumListDone(int retCode, String message, JSONArray respArray) {}
				@Override
				public void onLoadEMUserInfoDone(int retCode, String message, JSONObject respObj) {}
				@Override
				public void onDeleteFriendDone(int retCode, String message, JSONObject respObj) {}
				@Override
				public void onModifyMineDataDone(int retCode, String message, JSONObject respObj) {}
				@Override
				public void onAuthenticateIDDone(int retCode, String message, JSONObject respObj) {}
				@Override
				public void onLoadNotificationsDone(int retCode, String message, JSONArray respArray, int fromWhom) {}
				@Override
				public void onDeleteNotificationDone(int retCode, String message, JSONObject respObj) {}
				@Override
				public void onDeleteNotificationsDone(int retCode, String message, JSONObject respObj) {}
				@Override
				public void onModifyPasswordDone(int retCode, String message, JSONObject respObj) {}
				@Override
				public void onSubmitFeedbackDone(int retCode, String message, JSONObject respObj) {
					// Only success reacts: the server's message is shown as a hint and the
					// activity finishes. Other return codes do nothing, so the user sees no hint
					// and may submit again.
					if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retCode) {
						MessageHintToast.showHint(mContext, message);
						FeedbackActivity.this.finish();
					}
				}
				@Override
				public void onReportBadContentDone(int retCode, String message, JSONObject respObj) {}
				@Override
				public void onDeleteShareMeDone(int retCode, String message, JSONObject respObj) {}
				@Override
				public void onDeletePhotosDone(int retCode, String message, JSONObject respObj) {}
				@Override
				public void onUpdateFriendMarkDone(int retCode, String message, JSONObject respObj) {}
				@Override
				public void onGetVersionInfoDone(int retCode, String message, JSONObject respObj) {}
				@Override
				public void onFindbackPwdDone(int retCode, String message, JSONObject respObj) {}
				@Override
				public void onLoadRoammedCityUsersDone(int retCode, String message, JSONArray respArray) {}
				@Override
				public void onLoadProvinceListDone(int retCode, String message, JSONArray respArray) {
				}
				@Override
				public void onLoadCitiesListDone(int retCode, String message, JSONArray respArray) {
				}
				@Override
				public void onLoadHotCityDone(int retCode, String message, JSONArray respArray) {
				}
				@Override
				public void onGetNotificationCountDone(int retCode, String message,
						JSONArray respObj) {
				};
				@Override
				public void onGetBadReasonsDone(int retCode, String message,
						JSONArray respObj) {
				}
				@Override
				public void onGetGenderTagsDone(int retCode, String message,
						JSONArray respObj) {
				}
				@Override
				public void onGetRecommendedUserDone(int retCode, String message,
						JSONArray respObj) {
				}
				@Override
				public void onGetLoveTagsDone(int retCode, String message,
						JSONArray respObj) {
				}
			});
		}
	}
}
