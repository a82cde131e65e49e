/*
 * Handles the phone number page. On next it asks the server whether the number is already bound to
 * an account, and requests an SMS code only if the answer fits the mode: not bound for sign-up,
 * bound for password reset. A successful code request calls the listener's next(), which lets the
 * activity move to step two. The number entered and any code reported through the SMS observer are
 * kept for the activity to hand on.
 */
package com.mivelin.register;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mivelin.R;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.MiscRequest;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.sms.SMSActorV2;
import com.mivelin.sms.SMSObserverV2;
import com.mivelin.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第一步，输入手机号码<br>
 * 
 *         该类描述的是 第一步输入手机号码
 * 注册的三个步骤的第一步
 * 
 */
public class StepOne extends RegisterStep {
	/**
	 * The type decides which binding answer lets the flow go on; the two-argument constructor
	 * keeps TYPE_REGISTER.
	 */
	public static final int TYPE_REGISTER = 0;
	public static final int TYPE_FORGETPWD = 1;

	private String mPhoneNO;// 电话号码
	private String mSMSVerCode; // 验证码
	private int type = TYPE_REGISTER;

	public StepOne(Activity activity, View contentView) {
		super(activity, contentView);
	}

	public StepOne(Activity activity, View contentView, int type) {
		super(activity, contentView);
		this.type = type;
	}

	@Override
	public void initViews() {

	}

	@Override
	public void initEvents() {

	}

	@Override
	public boolean validate() {
		return true;
	}

	// 正确的电话号码
	@Override
	public void doNext() {
		ServerAccessManager manager = new ServerAccessManager();
		// Only a successful network answer is handled; any other status, or a missing
		// isMobileStatus key, ends here with no hint.
		manager.setOnCheckMobileBindingDoneListener(new ServerAccessManager.OnCheckMobileBindingDoneListener() {
			@Override
			public void onCheckMobileBindingDone(int status, String msg, JSONObject responseObject) {
				if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == status) {
					LogUtils.info(LogUtils.USER_TAG, responseObject.toString());
					try {
						Boolean binding = responseObject.getBoolean("isMobileStatus");
						// 电话号码是否已经绑定		Register模式下，该手机号码已经绑定了
						if (type == TYPE_REGISTER && binding) { 
							MessageHintToast.showHint(mContext, R.string.register_mobile_alreadybinding);
						} else if (!binding && TYPE_FORGETPWD == type) {
							MessageHintToast.showHint(mContext, R.string.forgetpwd_mobile_isnotbinding);
						} else {
							doSMSVerify();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}});
		
		// The number is read when the button is pressed, so a number changed after going back is
		// the one checked and later handed to steps two and three.
		EditText et = (EditText) mContentView.findViewById(R.id.register_telno);
		mPhoneNO = et.getEditableText().toString();
		if (TextUtils.isEmpty(mPhoneNO)) {
			MessageHintToast.showHint(mContext, R.string.register_telno);
		} else {
			// An empty field stops here with a hint, and no check request is sent.
			MiscRequest.checkMobileStatus(mContext, mPhoneNO, manager);
		}
	}

	private void doSMSVerify() {
		final SMSActorV2 actor = new SMSActorV2(mContext, null);
		// Both outcomes are posted to the content view so they run on the UI thread.
		actor.setOnGetSMSCodeDoneListener(new SMSActorV2.OnGetSMSCodeDoneListener() {
			@Override
			public void onGetSMSCodeDone(Boolean success) {
				if (success) {
					mContentView.post(new Runnable() {
						@Override
						public void run() {
							// After a double tap only the first answer moves on: the page of this
							// step is no longer shown for the second.
							if (mContentView.getVisibility() == View.VISIBLE)
								mOnNextActionListener.next();
						}
					});
				} else {
					mContentView.post(new Runnable() {
						@Override
						public void run() {
							MessageHintToast.showHint(mContext,
									R.string.getsmsvercode_fail);
						}
					});
				}
				// The listener is dropped after the first answer, so the actor reports only once.
				actor.setOnGetSMSCodeDoneListener(null);
			}
		});
		final SMSObserverV2 observer = new SMSObserverV2(null, mContext);
		observer.setOnSMSVerCodeFiller(new SMSObserverV2.OnSMSVerCodeFiller() {
			@Override
			public void onFillSMSVerCode(String code) {
				// The activity reads this code through getSMSVerCode when it builds or refreshes
				// step two, which pre-fills its field with it.
				mSMSVerCode = code;
				// after get the verification code, cancel it!
				mContext.getContentResolver().unregisterContentObserver(
						observer);
			}
		});
		// send request to get sms verification code
		actor.getVerificationCode(mPhoneNO);
	}

	// 取得电话号码
	public String getPhoneNO() {
		return mPhoneNO;
	}

	// 取得收到的短信验证码
	public String getSMSVerCode() {
		return mSMSVerCode;
	}
}
