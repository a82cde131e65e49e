/*
 * Runs the sign-up screen: it collects phone number, SMS verification code, nickname, password,
 * gender, an optional avatar and agreement to the protocol, then registers the user. One Handler,
 * mHandler, brings work back onto the main thread: countdown ticks from a pool thread, the avatar
 * path from the photo picker and the server's register callback all arrive there, and the same
 * handler is given to the SMS helpers. Submitting runs validate, which passes the code to the SMS
 * helper and shows a checking dialog. Only when message 52 arrives does register() send
 * userRegisterParams to the server. On success the profile is stored, the user is marked logged
 * in, and message 2 opens the main screen and closes this one.
 */
package com.mivelin.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.app.CommonParams;
import com.mivelin.dialog.FHProgressDialog;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.main.MainActivity;
import com.mivelin.mainevent.MainEvent;
import com.mivelin.net.NetworkStatusCheck;
import com.mivelin.netaccessparams.NetCommonParams;
import com.mivelin.netaccessparams.UserRegisterParams;
import com.mivelin.photo.PhotoSelectionActivity;
import com.mivelin.prep.LoginRegisterHintActivity;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.serverapi.UserAuthentication;
import com.mivelin.sms.SMSActor;
import com.mivelin.sms.SMSObserver;
import com.mivelin.thread.TThreadPool;
import com.mivelin.user.UserAttributes;
import com.mivelin.user.UserInformation;
import com.mivelin.user.UserListActivity;
import com.mivelin.utils.LogUtils;
import com.mivelin.utils.PreferenceUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	private Context mContext = this;
	private EditText verifyCode;
	private EditText phoneNo;
	private Button btnGetVerifyCode;
	private EditText nickName;
	private EditText passWord;
	private EditText confirmPassword;
	private RadioGroup genderGroup;
	private CheckBox knowAboutProtocol;
	private TextView protocolLink;
	private boolean agreeProtocol = false;
	private ImageView btnAddPhoto;
	private TextView btnNextStep;
	private ImageButton btnPrevStep;
	private String photoPath;
	public UserRegisterParams userRegisterParams;
	private FHProgressDialog progressDlg;
	private View root;
	private SMSObserver smsObserver;
	private SMSActor dynPwdObserver;
	private UserInformation userInfo;
	private String password;
	/**
	 * Starts as unknown, but initBody sets it to female, so a user who never touches the gender
	 * group registers as female; the radio listener changes it only when a button is selected.
	 */
	private int gender = UserAttributes.GENDER_UNKNOW;

	/**
	 * These three codes have the top bit set, so they are negative ints (the first is
	 * Integer.MIN_VALUE) and cannot clash with the small positive codes such as 1, 2 or 52 handled
	 * in the same switch.
	 */
	public static final int MSG_FILL_VERCODE = 0x80000000;
	public static final int MSG_UPDATE_HINT = 0x80000001;
	public static final int MSG_FILLAVATAR = 0x80000002;

	/**
	 * Loads the picked image into the avatar view and keeps its path for the register request. The
	 * first decode, with inJustDecodeBounds, reads only the dimensions; the second decodes the
	 * pixels with inSampleSize 4, so each side shrinks fourfold, e.g. a 2000x1600 photo becomes a
	 * 500x400 bitmap.
	 */
	private void setAvatarImage(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		LogUtils.info(LogUtils.REG_TAG, "Set Avarta " + path);

		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.inPurgeable = true;
		opts.inInputShareable = true;
		opts.inSampleSize = 4;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outHeight > btnAddPhoto.getHeight()) {
			opts.outHeight = btnAddPhoto.getHeight();
		}
		if (opts.outWidth > btnAddPhoto.getWidth()) {
			opts.outWidth = btnAddPhoto.getWidth();
		}

		opts.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeFile(path, opts);

		btnAddPhoto.setImageBitmap(bmp);
		photoPath = path;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		root = findViewById(android.R.id.content).getRootView();
		initView();
		initSMSService();
	}

	/**
	 * Pairs with finalSMSService: the SMS helper is created and an observer is registered on the
	 * whole SMS content tree, both bound to mHandler, and onDestroy must undo both.
	 */
	public void initSMSService() {
		dynPwdObserver = new SMSActor(mContext, mHandler);
		dynPwdObserver.init();
		// watch incoming SMS so the verification code can be filled in
		smsObserver = new SMSObserver(mHandler, mContext);
		mContext.getContentResolver().registerContentObserver(
				Uri.parse("content://sms/"), true, smsObserver);
	}

	@Override
	public void onDestroy() {
		finalSMSService();

		super.onDestroy();
	}

	/**
	 * Undoes initSMSService; it runs from onDestroy so the content observer does not outlive the
	 * screen.
	 */
	public void finalSMSService() {
		mContext.getContentResolver().unregisterContentObserver(smsObserver);
		dynPwdObserver.finish();
	}

	private void initView() {
		initTitleBar();
		initBody();
	}

	private void initBody() {
		phoneNo = (EditText) findViewById(R.id.register_telno);
		btnGetVerifyCode = (Button) findViewById(R.id.register_get_verifycode);
		btnGetVerifyCode.setOnClickListener(this);
		verifyCode = (EditText) findViewById(R.id.register_verify_code);
		knowAboutProtocol = (CheckBox) findViewById(R.id.register_agreement_check);
		knowAboutProtocol.setOnCheckedChangeListener(this);
		protocolLink = (TextView) findViewById(R.id.register_agreement_what);
		protocolLink.setOnClickListener(this);
		btnAddPhoto = (ImageView) findViewById(R.id.btn_add_photo);
		btnAddPhoto.setOnClickListener(this);
		nickName = (EditText) findViewById(R.id.register_nick_name);
		passWord = (EditText) findViewById(R.id.register_password);
		confirmPassword = (EditText) findViewById(R.id.register_confirm_password);
		genderGroup = (RadioGroup) findViewById(R.id.register_gender_group);
		gender = UserAttributes.GENDER_FAMALE;
		genderGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.register_male_check:
							gender = UserAttributes.GENDER_MALE;
							break;
						case R.id.register_famale_check:
							gender = UserAttributes.GENDER_FAMALE;
							break;
						default:
							break;
						}
					}
				});

		Button btn = (Button) findViewById(R.id.register_submit);
		btn.setOnClickListener(this);
	}

	private void initTitleBar() {
		TextView v = (TextView) findViewById(R.id.title_text);
		v.setText(getResources().getText(R.string.register_pagetitle));
		btnNextStep = (TextView) findViewById(R.id.title_forward_btn);
		btnNextStep.setOnClickListener(this);
		// The forward button stays hidden but keeps its listener, and onClick routes it to the
		// same processNextStep as the submit button.
		btnNextStep.setVisibility(View.INVISIBLE);
		btnPrevStep = (ImageButton) findViewById(R.id.title_back_btn);
		btnPrevStep.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.register_get_verifycode:
			getVerifyCode();
			break;
		case R.id.register_agreement_what:
			Intent intent = new Intent(this, RegisterProtocolActivity.class);
			// When the protocol screen returns RESULT_OK, onActivityResult ticks the agreement
			// checkbox, which in turn sets agreeProtocol through onCheckedChanged.
			startActivityForResult(intent, CommonParams.RETCODE_READANDAGREEPROTOCOL);
			break;
		case R.id.register_submit:
		case R.id.title_forward_btn:
			processNextStep();
			break;
		case R.id.btn_add_photo:
			createAvatar();
			break;
		case R.id.title_back_btn:
			this.finish();
			break;
		}
	}

	private void createAvatar() {
		Intent intent = new Intent(this, PhotoSelectionActivity.class);
		intent.putExtra("multi_selection", false);
		intent.putExtra("allow_take_photo", true);
		intent.putExtra("allow_add_photo", false);

		// Request code 1 is what onActivityResult checks to recognise the picker's answer.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent result) {
		if (resultCode == Activity.RESULT_OK) {
			// Only the first entry of the returned photo_path list is used; the path reaches
			// setAvatarImage through mHandler as MSG_FILLAVATAR.
			if (requestCode == 1 && result != null) {
				ArrayList<String> uris = result
						.getStringArrayListExtra("photo_path");
				mHandler.sendMessage(mHandler.obtainMessage(
						RegisterActivity.MSG_FILLAVATAR, uris.get(0)));
			} else if (CommonParams.RETCODE_READANDAGREEPROTOCOL == requestCode) {
				knowAboutProtocol.setChecked(true);
			}
		}
	}

	private void getVerifyCode() {
		String strTelno = phoneNo.getText().toString();
		// The number must have exactly SMSActor.phoneNOLen characters; any other length, including
		// empty, shows a hint and refocuses the field without requesting a code.
		if (strTelno.length() != SMSActor.phoneNOLen) {
			MessageHintToast.showHint(mContext, mContext.getResources()
					.getText(R.string.register_telno));
			phoneNo.requestFocus();
		} else {

			dynPwdObserver.getVerificationCode(strTelno);
			// count down once per second until the code may be requested again
			Thread t = new Thread() {
				@Override
				public void run() {
					// Posts MSG_UPDATE_HINT with maxSeconds, maxSeconds-1 and so on down to 1, one
					// per second; with a gap of 60 it posts 60 messages, and the last one, value
					// 1, makes the handler re-enable the button.
					int maxSeconds = SMSActor.maxRequestGap;
					do {
						mHandler.sendMessage(mHandler.obtainMessage(
								RegisterActivity.MSG_UPDATE_HINT, maxSeconds));
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} while (--maxSeconds > 0);
				}
			};
			TThreadPool.execute(t);

		}
	}

	/**
	 * Validation runs only when the network check passes; validate returns null on any failed
	 * check, which leaves userRegisterParams null so a later register() does nothing.
	 */
	private void processNextStep() {
		boolean isOK = NetworkStatusCheck.checkNetworkWithPopup(mContext,
				mHandler, root);
		if (isOK) {
			userRegisterParams = validate();
		}
	}

	/**
	 * Checks in a fixed order and reports only the first failure: agreement, phone present, code
	 * present, nickname length within the username bounds, password length within the password
	 * bounds, then password equal to its confirmation. Only when all pass does it build the
	 * parameters, hand phone and code to the SMS helper and show the checking dialog; registration
	 * itself waits for message 52.
	 */
	private UserRegisterParams validate() {
		UserRegisterParams registerParams = null;
		String strDyncode = verifyCode.getText().toString();
		String strTelno = phoneNo.getText().toString();
		String strUsername = nickName.getText().toString();
		// Kept in a field because storeUserInformation later needs the plain password to build the
		// UserInformation.
		this.password = passWord.getText().toString();
		String strConfirmpassword = confirmPassword.getText().toString();
		if (!agreeProtocol) {
			MessageHintToast.showHint(mContext, getResources().getText(
					R.string.register_agree_agreement));
		} else if (strTelno.length() == 0) {
			MessageHintToast.showHint(mContext,
					getResources().getText(R.string.register_invalid_codephone));
			phoneNo.requestFocus();
		} else if (strDyncode.length() == 0) {
			MessageHintToast
					.showHint(mContext, getResources().getText(
							R.string.register_invalid_verifycode));
			verifyCode.requestFocus();
		} else if (strUsername.length() < NetCommonParams.MINLEN_USERNAME
				|| strUsername.length() > NetCommonParams.MAXLEN_USERNAME) {
			MessageHintToast.showHint(mContext,
					getResources().getText(R.string.register_invalid_nickname));
			nickName.requestFocus();
		} else if (password.length() < NetCommonParams.MINLEN_PASSWORD
				|| password.length() > NetCommonParams.MAXLEN_PASSWORD) {
			MessageHintToast.showHint(mContext, getResources().getText(
					R.string.register_empty_password));
			passWord.requestFocus();
		} else if (!password.equals(strConfirmpassword)) {
			MessageHintToast.showHint(mContext, getResources().getText(
					R.string.register_mismatch_password));
			passWord.requestFocus();
		} else {

			registerParams = new UserRegisterParams(strUsername, password,
					strConfirmpassword, strTelno, photoPath,
					gender);
			dynPwdObserver.submitVerificationCode(strTelno, strDyncode);
			progressDlg = new FHProgressDialog(mContext, getResources()
					.getString(R.string.smsvercode_checking));
			progressDlg.showAtLocation(root, Gravity.CENTER, 0, 0);
		}
		return registerParams;
	}

	/**
	 * Sends the saved parameters through UserAuthentication with a listener for the result. On
	 * RETCODE_NETACCESS_FAIL the server message is shown; otherwise the profile is stored and
	 * message 2 is posted, which leaves the screen only if storing produced a userInfo.
	 */
	private void register() {
		if (userRegisterParams != null) {
			ServerAccessManager accessManager = new ServerAccessManager();
			accessManager
					.setOnUserRegisterDoneListener(new ServerAccessManager.OnUserRegisterDoneListener() {
						@Override
						public void onUserRegisterDone(int status, String msg,
								JSONObject userInfo) {
							// Dismisses and clears the registering dialog shown in message 52, so
							// case 2 later finds it null.
							progressDlg.dismiss();
							progressDlg = null;
							if (status == ClientJSONAccess.RETCODE_NETACCESS_FAIL) {
								MessageHintToast.showHint(mContext, msg);
							} else {
								storeUserInformation(userInfo);
								if (null != RegisterActivity.this.userInfo) {
									PreferenceUtils.setLoggedIn(true);
									MessageHintToast
											.showHint(
													mContext,
													mContext.getResources()
															.getString(
																	R.string.register_done));
								}
								mHandler.sendMessage(mHandler
										.obtainMessage(2));
							}
						}
					});
			UserAuthentication.userRegister(mContext, userRegisterParams,
					accessManager);
		}
	}

	/**
	 * Builds the UserInformation from the server profile and the password kept by validate, then
	 * persists it. A JSONException is only printed and leaves userInfo null on a first attempt, so
	 * no login flag is set and no navigation follows.
	 */
	private void storeUserInformation(JSONObject userProfile) {
		LogUtils.info(LogUtils.REG_TAG, userProfile.toString());
		try {
			userInfo = new UserInformation(userProfile, password, true);
			userInfo.storeMe(this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 53:
				// verification code rejected
				if (progressDlg != null) {
					progressDlg.dismiss();
				}
				MessageHintToast.showHint(mContext, mContext.getResources()
						.getString(R.string.smsvercode_fail));
				break;
			case 61:
				// requesting the verification code failed
				if (progressDlg != null) {
					progressDlg.dismiss();
				}
				MessageHintToast.showHint(mContext, mContext.getResources()
						.getString(R.string.getsmsvercode_fail));
				break;
			case 52:
				// verification code accepted, go on registering
				progressDlg.dismiss();
				progressDlg = new FHProgressDialog(mContext, getResources()
						.getString(R.string.registering));
				progressDlg.showAtLocation(root, Gravity.CENTER, 0, 0);
				register();
				break;
			case 2: {
				if (progressDlg != null) {
					progressDlg.dismiss();
				}
				// userInfo is set only when storing the server profile succeeded; otherwise the
				// user stays on this screen.
				if (userInfo != null) {
					Intent intent = new Intent(RegisterActivity.this,
							MainActivity.class);
					intent.putExtra("come_from_register", true);
					startActivity(intent);
					// The hint screen, if one exists, is finished too, so it is not left on the
					// back stack behind the main screen.
					if (LoginRegisterHintActivity.getInstance() != null) {
						LoginRegisterHintActivity.getInstance().finish();
					}
					finish();
				}
				break;
			}
			case 1: {
				if (progressDlg != null) {
					progressDlg.dismiss();
				}
				if (userInfo != null) {
					Intent intent = new Intent(RegisterActivity.this,
							UserListActivity.class);
					intent.putExtra("users_type", CommonParams.PARAM_USERS_RECOMMENDED);
					startActivity(intent);
					LoginRegisterHintActivity.getInstance().finish();
					finish();
				}
				break;
			}
			case MainEvent.MSG_YESNO_YES:
				// open the system settings to set up the network
				startActivity(new Intent(Settings.ACTION_SETTINGS));
				break;
			case MSG_FILLAVATAR:
				setAvatarImage((String) msg.obj);
				break;
			case MSG_UPDATE_HINT:
				// Each tick disables the button and shows the seconds left followed by the gap
				// hint text; the tick with value 1 re-enables it and restores the original label.
				int seconds = (Integer) msg.obj;
				btnGetVerifyCode.setEnabled(false);
				String hint = mContext.getResources().getString(
						R.string.register_gap_hint);
				btnGetVerifyCode.setText(seconds + hint);

				if (1 == seconds) {
					btnGetVerifyCode.setEnabled(true);
					btnGetVerifyCode.setText(mContext.getResources().getString(
							R.string.register_get_verifycode));
				}
				break;
			case MSG_FILL_VERCODE:
				String strCode = (String) msg.obj;
				// A null code is ignored, so an existing entry is kept.
				if (strCode != null) {
					verifyCode.setText(strCode);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * agreeProtocol mirrors the agreement checkbox, whether the user ticks it or onActivityResult
	 * checks it after the protocol screen.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int id = buttonView.getId();
		switch (id) {
		case R.id.register_agreement_check:
			agreeProtocol = isChecked;
			break;
		default:
			break;
		}
	}
}
