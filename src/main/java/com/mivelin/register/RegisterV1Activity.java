/*
 * Runs a three-page sign-up flow held in a ViewFlipper: phone number, SMS code, then nickname and
 * password. The activity owns the step index (1 to 3) and passes the forward and back buttons to
 * the current step object. Each step checks its own input, often asynchronously, and calls back
 * next() or previous(). Those calls move the index, rebuild the step with initStep and flip the
 * page. Step objects are created lazily once and refreshed with step one's phone number and code
 * each time they are shown, and leaving step one starts a countdown that locks the code request
 * button if the user goes back.
 */
package com.mivelin.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mivelin.R;
import com.mivelin.app.CommonParams;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.login.LoginActivity;
import com.mivelin.main.MainActivity;
import com.mivelin.netaccessparams.UserRegisterParams;
import com.mivelin.prep.LoginRegisterHintActivity;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.serverapi.UserAuthentication;
import com.mivelin.sms.SMSActor;
import com.mivelin.sms.SMSActorV2;
import com.mivelin.thread.TThreadPool;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.LogUtils;
import com.mivelin.utils.PreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类描述的是 用户注册功能
 * 
 *         主要是分为三个步骤，输入手机号码成功后,
 *         会得到一个系统分配的验证码，填写完毕后验证成功后, 最后就是填写用户名、密码即可<br>
 * 
 */
public class RegisterV1Activity extends Activity implements View.OnClickListener,
		RegisterStep.OnNextActionListener, RegisterStep.OnPreviousActionListener {
	private Button mBtnNext, mBtnPre;
	private RegisterStep mCurrentStep;
	private StepOne mStepOne;			//第一步
	private StepTwo mStepTwo;			//第二步
	private StepThree mStepThree;		//第三步
	private ViewFlipper mStepFlipper;
	private static final int MAXSTEP = 3;
	private View root;

	private Context mContext = this;
	/**
	 * Seconds left in the gap between code requests; counted down by the thread started in next()
	 * and passed to StepTwo when it is built or refreshed.
	 */
	private int remainant = SMSActor.maxRequestGap;

	private TextView forwardBtn;
	private String title;
	/**
	 * 1-based index of the page on show; it matches the flipper's child order, where child index =
	 * step - 1.
	 */
	private int mCurrentStepIndex = 1;
	private UserInformation userInfo;

	// 两个点击事件，一个是上一步 另一个是确认/注册
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_btn_previous:
		case R.id.title_back_btn:
			// On step one there is nothing to go back to, so back leaves the activity.
			if (mCurrentStepIndex <= 1) {
				finish();
			} else {
				mCurrentStep.doPrevious();
			}
			break;
		case R.id.title_forward_btn:
		case R.id.reg_btn_next:
			// Each step's doNext checks its input and reports success through next(); on the last
			// page the call goes to step three directly.
			if (mCurrentStepIndex < MAXSTEP) {
				mCurrentStep.doNext();
			} else {
				mStepThree.doNext();
			}
			break;
		}

		// The title is set again in next() and previous(), because steps that answer
		// asynchronously change the index only later.
		updateTitleBar();
	}

	// 调用的监听器,从第一步到第二步
	public void next() {
		// 第一步到第二步，则转向第二步
		if (1 == mCurrentStepIndex) {
			// Restores the request button's look before leaving step one, in case the countdown
			// below disabled it on an earlier visit.
			mBtnNext.setEnabled(true);
			mBtnNext.setTextColor(getResources().getColor(R.color.frame));
		}

		mCurrentStepIndex++;

		// 第一步正确输入手机号码，到第二步的，这个时候要倒计时恢复到教育可以重新获取验证码的
		if (2 == mCurrentStepIndex) {
			// The countdown runs on a pool thread and touches views only through root.post. It
			// changes the button only while the user is back on step one, so a new code cannot be
			// requested before the gap ends; going back 10 seconds in shows maxRequestGap - 10
			// followed by the hint.
			TThreadPool.execute(new Thread() {
				public void run() {
					remainant = SMSActor.maxRequestGap;
					do {
						final int finalCount = remainant;

						if (1 == mCurrentStepIndex) {
							root.post(new Runnable() {
								@Override
								public void run() {
									mBtnNext.setEnabled(false);
									mBtnNext.setTextColor(getResources()
											.getColor(R.color.label_color));
									String hint = getResources().getString(R.string.register_gap_hint);
									mBtnNext.setText(finalCount + hint);
								}
							});
						}
						try { 			//线程睡一段时间
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} while (--remainant > 0);

					// When the loop ends the button is given back to step one if it is on show,
					// and remainant is reset for the next run.
					if (1 == mCurrentStepIndex) {
						root.post(new Runnable() {
							@Override
							public void run() {
								mBtnNext.setEnabled(true);
								mBtnNext.setTextColor(getResources().getColor(
										R.color.frame));
								mBtnNext.setText(getResources().getString(
										R.string.register_get_verifycode));
							}
						});
					}

					remainant = SMSActor.maxRequestGap;
				}
			});
		}

		// initStep must run after the index changes, since it picks the step and the button labels
		// by mCurrentStepIndex.
		mCurrentStep = initStep();			//初始化步骤
		mStepFlipper.setInAnimation(this, R.anim.push_left_in);//动画
		mStepFlipper.setOutAnimation(this, R.anim.push_left_out);
		mStepFlipper.showNext();  //跳到下一步的flipper

		updateTitleBar();
	}

	/**
	 * 保存用户信息
	 * 
	 * @param responseObject
	 */
	private void storeUserInformation(JSONObject responseObject) {
		LogUtils.info(LogUtils.REG_TAG, responseObject.toString());
		try {
			// The password comes from the step 3 field, because it is stored together with the
			// server response. If parsing fails, userInfo is cleared.
			userInfo = new UserInformation(responseObject, mStepThree
					.getPassword(), true);
			// storeMe runs only when the response parsed; submit checks userInfo for null to tell
			// the two cases apart.
			userInfo.storeMe(this);
		} catch (JSONException e) {
			e.printStackTrace();
			userInfo = null;
		}
	}

	/**
	 * 第三步成功填写昵称密码之后的注册
	 */
	public void submit() { 
		// 取得昵称和密码
		String username = mStepThree.getUsername();
		// The username is checked before the password, so only one hint is shown per attempt.
		if (TextUtils.isEmpty(username)) {
			MessageHintToast.showHint(this, getResources().getText(
					R.string.register_invalid_nickname));
		} else {
			String password = mStepThree.getPassword();
			if (TextUtils.isEmpty(password)) {
				MessageHintToast.showHint(this, getResources().getText(
						R.string.register_empty_password));
			} else {
				// The password is passed twice and the phone number comes from step one; the last
				// two arguments are fixed.
				UserRegisterParams params = new UserRegisterParams(username, 
						password, password, mStepOne.getPhoneNO(), null, 0);

				ServerAccessManager manager = new ServerAccessManager();

				manager.setOnUserRegisterDoneListener(new ServerAccessManager.OnUserRegisterDoneListener() {
							@Override
							public void onUserRegisterDone(int status, String msg, JSONObject responseObject) {
								// RETCODE_NETACCESS_FAIL stands for a network failure and for a
								// failure the server answered alike; on success the response is stored.
								if (status == ClientJSONAccess.RETCODE_NETACCESS_FAIL) {
									MessageHintToast.showHint(mContext, msg);
								} else {
									storeUserInformation(responseObject);
									// A response that could not be parsed leaves userInfo null,
									// and then the activity stays open with no hint.
									if (null != userInfo) {
										PreferenceUtils.setLoggedIn(true);
										MessageHintToast.showHint(mContext, 
												mContext.getResources().getString(R.string.register_done));
										Intent intent = new Intent(RegisterV1Activity.this, MainActivity.class);
										intent.putExtra("come_from_register", true);
										startActivity(intent);
										// The login and hint screens are finished through their
										// static instances so they are not left on the back stack
										// under the main screen.
										if (LoginRegisterHintActivity.getInstance() != null) {
											LoginRegisterHintActivity.getInstance().finish();
										}
										if (LoginActivity.getInstance() != null) {
											LoginActivity.getInstance().finish();
										}
										finish();
									}
								}
							}
						});
				UserAuthentication.userRegister(this, params, manager);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: views are looked up after setContentView, and initStep needs the flipper
		// and both buttons set by initViews.
		setContentView(R.layout.activity_registerv1);

		initTitleBar();

		root = findViewById(android.R.id.content).getRootView();

		initViews();
		mCurrentStep = initStep();
		initEvents();

		initSMSService();
	}

	private void initSMSService() {
		new SMSActorV2(this, null);
	}

	private void initTitleBar() {
		forwardBtn = (TextView) findViewById(R.id.title_forward_btn);
		forwardBtn.setText(R.string.register_telno_next);
		forwardBtn.setOnClickListener(this);
		// The title's forward button shares the bottom buttons' click handler but starts hidden.
		forwardBtn.setVisibility(View.INVISIBLE);

		ImageButton btn = (ImageButton) findViewById(R.id.title_back_btn);
		btn.setOnClickListener(this);

		updateTitleBar();
	}

	private void updateTitleBar() {
		title = getResources().getString(R.string.register_mivelin);
		// For example, on the second page this gives the title followed by (2/3).
		String tstr = title + "(" + mCurrentStepIndex + "/" + MAXSTEP + ")";
		TextView v = (TextView) findViewById(R.id.title_text);
		v.setText(tstr);
	}

	// 控件初始化
	private void initViews() {
		mStepFlipper = (ViewFlipper) findViewById(R.id.reg_vf_viewflipper);
		mBtnNext = (Button) findViewById(R.id.reg_btn_next);
		mBtnPre = (Button) findViewById(R.id.reg_btn_previous);

		TextView v = (TextView) findViewById(R.id.register_protocol);
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterV1Activity.this,
						RegisterProtocolActivity.class);
				// 这里入参REQUEST_CODE是7
				startActivityForResult(intent, CommonParams.RETCODE_READANDAGREEPROTOCOL);
			}
		});
	}

	// 两个点击事件，下一步和上一步
	private void initEvents() {
		mBtnNext.setOnClickListener(this);
		mBtnPre.setOnClickListener(this);
	}

	// 从第二步到第一步的回退
	private void doPrevious() {
		// Mirror of next(): the index goes down first so initStep picks the earlier step, then the
		// page slides right.
		mCurrentStepIndex--;
		mCurrentStep = initStep();
		mStepFlipper.setInAnimation(this, R.anim.push_right_in);
		mStepFlipper.setOutAnimation(this, R.anim.push_right_out);
		mStepFlipper.showPrevious();
		updateTitleBar();
	}

	// 步骤初始化
	private RegisterStep initStep() {
		// This local shares the field name mStepOne but holds whichever step is now current;
		// this.mStepOne is always step one.
		RegisterStep mStepOne = null;
		switch (mCurrentStepIndex) {
		case 1:
			if (this.mStepOne == null) {
				// Each step is bound to the flipper child at index step - 1 and is built only once
				// per activity.
				this.mStepOne = new StepOne(this, mStepFlipper.getChildAt(0));
			}
			mBtnPre.setText("返回");
			mBtnNext.setText(R.string.register_get_verifycode);
			this.mStepOne.setOnNextActionListener(this);
			this.mStepOne.setOnPreviousActionListener(this);
			mStepOne = this.mStepOne;
			break;
		case 2:
			if (mStepTwo == null) {
				mStepTwo = new StepTwo(this, mStepFlipper.getChildAt(1),
						this.mStepOne.getPhoneNO(),
						this.mStepOne.getSMSVerCode(), this.remainant);
			}
			mBtnPre.setText("上一步");
			mBtnNext.setText(R.string.title_confirm);
			// update runs on every visit, so a number changed on step one, the code step one
			// captured and the remaining gap reach step two even when it already exists.
			mStepTwo.update(this.mStepOne.getPhoneNO(), this.mStepOne
					.getSMSVerCode(), this.remainant);
			mStepTwo.setOnNextActionListener(this);
			mStepTwo.setOnPreviousActionListener(this);
			mStepOne = mStepTwo;
			break;
		case 3:
			if (mStepThree == null) {
				mStepThree = new StepThree(this, mStepFlipper.getChildAt(2), this.mStepOne
								.getPhoneNO());
			}
			mBtnPre.setText("上一步");
			mBtnNext.setText(R.string.register_pagetitle);
			// Refreshed on every visit for the same reason as step two.
			mStepThree.update(this.mStepOne.getPhoneNO());
			mStepThree.setOnNextActionListener(this);
			mStepThree.setOnPreviousActionListener(this);
			mStepOne = mStepThree;
			break;
		}
		// Returns null if the index is outside 1 to 3.
		return mStepOne;
	}

	@Override
	public void previous() {
		doPrevious();
	}
}
