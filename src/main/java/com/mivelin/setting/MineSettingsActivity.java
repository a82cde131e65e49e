/*
 * Hosts the settings screen, where the row buttons and the title back button share one click
 * handler that opens a sub-screen, shows a popup or finishes. Popups receive mHandler and report
 * back through it. Confirming the logout dialog signs the user out of the account and the chat
 * server and closes both this activity and MainActivity. Message 43 redraws the new-message switch
 * from the stored preference. The switch's on/off icon and its tag are set from
 * PreferenceUtils.getNewMsgHintStatus() in initView and again on each message 43.
 */
package com.mivelin.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.dialog.NewMsgSetting;
import com.mivelin.dialog.YesNoDialog;
import com.mivelin.emchat.EMChatActor;
import com.mivelin.main.MainActivity;
import com.mivelin.mainevent.MainEvent;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.PreferenceUtils;

public class MineSettingsActivity extends Activity implements View.OnClickListener {
	private Context mContext = this;
	private View root;
	private Button newMsgHintBtn;

	private NewMsgSetting newMsgSetting;

	/**
	 * The Handler is built while the activity is constructed on the UI thread, so messages posted
	 * to it by the popups run there and may touch views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MainEvent.MSG_YESNO_NO: // logout confirmed
				UserInformation.logout(mContext);

				EMChatActor.logout(); // logout chat server

				// MainActivity is finished as well as this screen, so closing settings after
				// logout does not fall back into the signed-in main screen.
				MainActivity.getInstance().finish();

				finish();
				break;
			case 43: // new message hint status changed
				setBtnDrawable(newMsgHintBtn, PreferenceUtils.getNewMsgHintStatus());
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		root = findViewById(android.R.id.content).getRootView();

		initView();
		initTitleBar();
	}

	private void initTitleBar() {
		TextView titleText = (TextView) this.findViewById(R.id.title_text);
		titleText.setText(R.string.setting);

		TextView forwardBtn = (TextView) this.findViewById(R.id.title_forward_btn);
		forwardBtn.setVisibility(View.INVISIBLE);
		
		ImageButton btn = (ImageButton) this.findViewById(R.id.title_back_btn);
		btn.setOnClickListener(this);
	}

	private void initView() {
		Button btn = (Button) this.findViewById(R.id.setting_logout);
		btn.setOnClickListener(this);

		newMsgHintBtn = (Button) this.findViewById(R.id.setting_newmsghint);
		newMsgHintBtn.setOnClickListener(this);
		setBtnDrawable(newMsgHintBtn, PreferenceUtils.getNewMsgHintStatus());

		
		Button modifyPwdBtn = (Button) this.findViewById(R.id.setting_modifypwd);
		modifyPwdBtn.setOnClickListener(this);
		
		Button feedbackBtn = (Button) this.findViewById(R.id.setting_feedback);
		feedbackBtn.setOnClickListener(this);
		
		Button aboutMeBtn = (Button) this.findViewById(R.id.setting_aboutme);
		aboutMeBtn.setOnClickListener(this);
	}

	/**
	 * Picks the on or off icon from enable and stores the same value as the button's tag. Because
	 * !enable unboxes the Boolean, passing null would throw a NullPointerException.
	 */
	private void setBtnDrawable(Button btn, Boolean enable) {
		btn.setOnClickListener(this);
		int statusRes = R.drawable.on;
		if (!enable)
			statusRes = R.drawable.off;
		btn.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(statusRes), null);
		btn.setTag(enable);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.setting_newmsghint:
			gotoNewMsgSetting();
			break;
		case R.id.setting_modifypwd:
			gotoNewPwdSetting();
			break;
		case R.id.setting_feedback:
			gotoNewFeecback();
			break;
		case R.id.setting_aboutme:
			gotoAboutMe();
			break;
		case R.id.setting_logout:
			// The dialog is given mHandler, so confirming it arrives at the MSG_YESNO_NO case of
			// the handler above.
			YesNoDialog ynDlg = new YesNoDialog(this, mHandler, R.string.confirm_logout,
												R.string.continue_use, R.string.confirm_exit, 0, 0);
			ynDlg.showAtLocation(root, Gravity.CENTER, 0, 0);
			break;
		case R.id.title_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	private void gotoNewMsgSetting() {
		// A new popup is built on each tap and handed mHandler, through which a status change can
		// come back as message 43.
		newMsgSetting = new NewMsgSetting(mContext, mHandler);
		newMsgSetting.showAtLocation(root, Gravity.CENTER, 0, 0);
	}
	
	private void gotoNewPwdSetting() {
		Intent intent = new Intent(this, NewPwdSettingActivity.class);
		startActivity(intent);
	}
	
	private void gotoNewFeecback() {
		Intent intent = new Intent(this, FeedbackActivity.class);
		startActivity(intent);
	}

	private void gotoAboutMe() {
		Intent intent = new Intent(this, AboutmeActivity.class);
		startActivity(intent);
	}
	
}
