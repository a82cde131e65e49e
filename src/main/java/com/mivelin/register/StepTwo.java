/*
 * Drives the SMS code page. Building it starts a countdown on the resend button and registers an
 * observer on the SMS provider that fills the code field when a code arrives. On next, the typed
 * code is checked through SMSActorV2 and, if accepted, the listener's next() moves the activity to
 * step three. The resend button requests a new code and restarts the countdown, and going back
 * sets blockClick so the running countdown stops and frees the button.
 */
package com.mivelin.register;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.sms.SMSActorV2;
import com.mivelin.sms.SMSObserverV2;
import com.mivelin.thread.TThreadPool;

/**
 * 第二步，填写验证码<br>
 * 
 *         该类描述的是 该类描述的是利用短信获取验证码
 * 
 */
public class StepTwo extends RegisterStep {
	private String mPhoneNO;
	private Button mVerCodeBtn;
	/**
	 * Once set, this flag stops the running countdown loop; it is cleared when a new countdown
	 * starts.
	 */
	private Boolean blockClick = false;

	public StepTwo(Activity activity, View contentView, String phone,String verCode, int remainant) {
		super(activity, contentView);

		mVerCodeBtn = (Button) contentView
				.findViewById(R.id.register_get_verifycode);
		// Resend uses the number given at the last update, so it follows changes made on step one.
		mVerCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Asks for a new SMS code and restarts the countdown.
				new SMSActorV2(mContext, null).getVerificationCode(mPhoneNO);
				retryInterval(SMSActorV2.maxRequestGap);
			}
		});

		update(phone, verCode, remainant);

		initSMSObserver();
	}

	// 跳转下一步的时候验证手机号码和验证码是否正确
	@Override
	public void doNext() {
		EditText et = (EditText) mContentView
				.findViewById(R.id.register_verify_code);
		String code = et.getEditableText().toString();
		// An empty code stops here with a hint, and nothing is sent.
		if (TextUtils.isEmpty(code)) {
			MessageHintToast.showHint(mContext, R.string.register_fill_verifycode);
		} else {
			final SMSActorV2 actor = new SMSActorV2(mContext, null);
			actor.setOnVerifySMSCodeDoneListener(new SMSActorV2.OnVerifySMSCodeDoneListener() {
				@Override
				public void onVerifySMSCodeDone(Boolean success) {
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
									mContext.getResources().getString(R.string.smsvercode_fail));
							}
						});
					}
					actor.setOnVerifySMSCodeDoneListener(null);
				}
			});
			// The check runs against mPhoneNO, the number from the latest update.
			actor.submitVerificationCode(mPhoneNO, code);
		}
	}

	@Override
	public void initViews() {

	}

	@Override
	public boolean validate() {
		return true;
	}

	@Override
	public void initEvents() {

	}

	private void initSMSObserver() {
		final SMSObserverV2 observer = new SMSObserverV2(null, mContext);
		observer.setOnSMSVerCodeFiller(new SMSObserverV2.OnSMSVerCodeFiller() {
			@Override
			public void onFillSMSVerCode(final String code) {
				mContentView.post(new Runnable() {
					@Override
					public void run() {
						EditText et = (EditText) mContentView
								.findViewById(R.id.register_verify_code);
						et.setText(code);
					}
				});
				mContext.getContentResolver().unregisterContentObserver(
						observer);
			}
		});
		// Observes the whole SMS provider tree, descendants included; the filler unregisters it
		// after the first code, so later messages do not overwrite the field.
		mContext.getContentResolver().registerContentObserver(Uri.parse("content://sms/"),
			true, observer);
	}

	// 具体的步骤中上一步
	@Override
	public void doPrevious() {
		super.doPrevious();
		// Stops the countdown loop, so the resend button is enabled again within about a second of
		// leaving the page.
		blockClick = true;
		if (onPreviousActionListener != null) {
			onPreviousActionListener.previous();
		}
	}

	public void update(String phone, String code, int remainant) {
		TextView v = (TextView) mContentView
				.findViewById(R.id.register_telno_hint);
		v.setText(mContext.getResources().getString(R.string.register_verifycode)
				+ "  " + phone);
		mPhoneNO = phone;

		// A null code leaves whatever the user typed in the field.
		if (code != null) {
			EditText et = (EditText) mContentView
					.findViewById(R.id.register_verify_code);
			et.setText(code);
		}
		// Every update restarts the countdown from the activity's remaining gap.
		retryInterval(remainant);
	}

	// 短信获取验证码的重试间隔
	private void retryInterval(final int remainant) {
		// The flag is cleared before the thread starts, so a stop from an earlier back press does
		// not end this countdown at once. With remainant 3 the button shows 3, 2, 1 one second
		// apart, then is enabled with its normal label; with 1 or less it shows that value for one
		// second and ends.
		blockClick = false;
		TThreadPool.execute(new Thread() {
			public void run() {
				int count = remainant;
				do {
					final int finalCount = count;
					mContentView.post(new Runnable() {
						@Override
						public void run() {
							mVerCodeBtn.setEnabled(false);
							mVerCodeBtn.setText(finalCount + "秒后"
									+ mContext.getResources().getString(
											R.string.register_getagain_verifycode));
						}
					});
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} while (--count > 0 && !blockClick);
				// Runs whether the loop ran out or was stopped, so the button is always left
				// enabled.
				mContentView.post(new Runnable() {
					@Override
					public void run() {
						mVerCodeBtn.setEnabled(true);
						mVerCodeBtn
								.setText(R.string.register_get_verifycode);
					}
				});
			}
		});
	}

}
