/*
 * Runs password recovery as three pages of a ViewFlipper, each driven by a RegisterStep object:
 * step one supplies the phone number and SMS code, step two is built from them, and step three
 * supplies the new password. mCurrentStepIndex (1 to 3) chooses the current step, the button
 * labels and the "(n/3)" title; the steps call back next, previous and submit on this activity.
 * Entering step two starts a one-second countdown from SMSActor.maxRequestGap that locks the next
 * button while the user is back on step one. submit sends the phone number and password from a
 * pooled task, and the screen closes on success.
 */
package com.mivelin.setting;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mivelin.R;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.netaccessparams.FindbackPwdParams;
import com.mivelin.register.RegisterStep;
import com.mivelin.register.StepOne;
import com.mivelin.register.StepThree;
import com.mivelin.register.StepTwo;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.serverapi.UserAuthentication;
import com.mivelin.sms.SMSActor;
import com.mivelin.sms.SMSActorV2;
import com.mivelin.thread.TThreadPool;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPwdV2Activity extends Activity implements View.OnClickListener,RegisterStep.OnNextActionListener,RegisterStep.OnPreviousActionListener {
	/**
	 * Index of the last step; pressing next at this index goes straight to mStepThree.
	 */
	private static final int MAXSTEP = 3;
	private Context mContext = this;
	private TextView forwardBtn;
	private ViewFlipper mStepFlipper;
	private Button mBtnNext;
	private Button mBtnPre;
	private StepOne mStepOne;
	private StepTwo mStepTwo;
	private StepThree mStepThree;
	private UserInformation userInfo;
	private String title;
	private View root;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwdv2);
		initTitleBar();
		// Also the target for posts from the countdown thread, which must not touch the buttons
		// off the UI thread.
		root = findViewById(android.R.id.content).getRootView();
		initViews();
		// Must follow initViews, because initStep reads mStepFlipper, mBtnPre and mBtnNext.
		mCurrentStep = initStep();
		initEvents();	
		initSMSService();
	}
	/**
	 * The SMSActorV2 instance is not kept by this activity.
	 */
	private void initSMSService() {
		new SMSActorV2(this, null);
	}
	private void initTitleBar() {
		forwardBtn = (TextView) findViewById(R.id.title_forward_btn);
		forwardBtn.setText(R.string.register_telno_next);
		forwardBtn.setOnClickListener(this);
		forwardBtn.setVisibility(View.INVISIBLE);
		
		ImageButton btn = (ImageButton) findViewById(R.id.title_back_btn);
		btn.setOnClickListener(this);
		
		updateTitleBar();
	}
	/**
	 * The total is fixed at 3 in the text; at index 2 the title reads the findback_password string
	 * followed by "(2/3)".
	 */
	private void updateTitleBar() {
		title = getResources().getString(R.string.findback_password);
		String tstr = title+"(" + mCurrentStepIndex + "/3)";
		TextView v = (TextView) findViewById(R.id.title_text);
		v.setText(tstr);
	}
	private void initViews() {
		mStepFlipper = (ViewFlipper) findViewById(R.id.forgetpwd_vf_viewflipper);
		
		mBtnNext = (Button) findViewById(R.id.forgetpwd_btn_next);
		mBtnPre = (Button) findViewById(R.id.forgetpwd_btn_previous);
		
		mBtnNext.setOnClickListener(this);
	}
	private void initEvents() {
		mBtnNext.setOnClickListener(this);
		mBtnPre.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// A click only asks the current step to act; the index changes in next and doPrevious,
		// reached through the listeners each step is given in initStep. Back at index 1 closes the
		// activity instead.
		switch (v.getId()) {
		case R.id.forgetpwd_btn_next:
		case R.id.title_forward_btn:
			if (mCurrentStepIndex < MAXSTEP) {
				mCurrentStep.doNext();
			} else {
				mStepThree.doNext();
			}
			break;
		case R.id.forgetpwd_btn_previous:
		case R.id.title_back_btn:
			if (mCurrentStepIndex <= 1) {
				finish();
			} else {
				mCurrentStep.doPrevious();
			}
			break;
		}
		// Refreshes the "(n/3)" title after every click, whether or not the step changed.
		updateTitleBar();
	}

	/**
	 * After each initStep call, mCurrentStep is the step object for mCurrentStepIndex.
	 */
	private RegisterStep mCurrentStep;
	private int mCurrentStepIndex = 1;

	/**
	 * Decrements first, so initStep rebuilds labels and listeners for the earlier step before the
	 * flipper slides back one page.
	 */
	private void doPrevious() {
		mCurrentStepIndex--;
		mCurrentStep = initStep();
		mStepFlipper.setInAnimation(this, R.anim.push_right_in);
		mStepFlipper.setOutAnimation(this, R.anim.push_right_out);
		mStepFlipper.showPrevious();
		updateTitleBar();
	}

	/**
	 * Each step is created once, bound to flipper child index minus one, and on later visits
	 * refreshed with step one's current phone number and code. Steps two and three read mStepOne,
	 * which step one's creation guarantees exists. Any index outside 1 to 3 returns null.
	 */
	private RegisterStep initStep() {
		RegisterStep step=null;
		switch (mCurrentStepIndex) {
		case 1:
			if (mStepOne == null) {
				mStepOne = new StepOne(this, mStepFlipper.getChildAt(0),StepOne.TYPE_FORGETPWD);
			}
			mBtnPre.setText("返回");
			mBtnNext.setText(R.string.register_get_verifycode);
			mStepOne.setOnNextActionListener(this);
			step=mStepOne;
			break;
		case 2:
			if (mStepTwo == null) {
				mStepTwo = new StepTwo(this, mStepFlipper.getChildAt(1), mStepOne.getPhoneNO(), mStepOne.getSMSVerCode(),remainant);
			}
			mBtnPre.setText("上一步");
			mBtnNext.setText(R.string.title_confirm);
			mStepTwo.update(mStepOne.getPhoneNO(), mStepOne.getSMSVerCode(),remainant);
			mStepTwo.setOnNextActionListener(this);
			mStepTwo.setOnPreviousActionListener(this);
			step=mStepTwo;
			break;
		case 3:
			if (mStepThree == null) {
				mStepThree = new StepThree(this, mStepFlipper.getChildAt(2),mStepOne.getPhoneNO());
			}
			mBtnPre.setText("上一步");
			mBtnNext.setText(R.string.submit);
			mStepThree.update(mStepOne.getPhoneNO());
			mStepThree.setOnNextActionListener(this);
			mStepThree.setOnPreviousActionListener(this);
			step=mStepThree;
			break;
		}
		return step;
	}
	@Override
	public void next() {
		// Leaving step one undoes any lock a running countdown may have put on the next button.
		if (1 == mCurrentStepIndex) {
			mBtnNext.setEnabled(true);
			mBtnNext.setTextColor(getResources().getColor(R.color.frame));
		}
		mCurrentStepIndex++;
		if (2 == mCurrentStepIndex) {
			// count down the SMS request gap; the next button only shows it when back on step one
			Thread thread=new Thread(){
				@Override
				public void run() {
					// With a gap of 3 the loop posts 3, 2 and 1 (only while on step one), sleeping
					// a second after each, and ends when remainant reaches 0.
					remainant=SMSActor.maxRequestGap;
					while(true){
						// The posted Runnable needs a final copy, since remainant keeps changing
						// on this thread.
						final int finalCount=remainant;
						if(1==mCurrentStepIndex){
							root.post(new Runnable() {							
								@Override
								public void run() {
									mBtnNext.setEnabled(false);
									mBtnNext.setTextColor(getResources().getColor(R.color.label_color));
									String hint = getResources().getString(R.string.register_gap_hint);
									mBtnNext.setText(finalCount + hint);
								}
							});
						}
						try {
							// An interrupt is only printed; the countdown carries on with the next
							// tick.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						remainant--;
						if(remainant<=0)
							break;
					}
					// Restores the button only if the user is on step one when the countdown ends.
					if(1==mCurrentStepIndex){
						root.post(new Runnable() {							
							@Override
							public void run() {
								mBtnNext.setEnabled(true);
								mBtnNext.setTextColor(getResources().getColor(R.color.frame));
								mBtnNext.setText(getResources().getString(R.string.register_get_verifycode));
							}
						});
					}
					// Reset so that a later visit to step two hands StepTwo a full gap.
					remainant=SMSActor.maxRequestGap;
				}
			};
			TThreadPool.execute(thread);
		}
		// The new step is prepared before the flipper slides left to its page.
		mCurrentStep = initStep();
		mStepFlipper.setInAnimation(this, R.anim.push_left_in);
		mStepFlipper.setOutAnimation(this, R.anim.push_left_out);
		mStepFlipper.showNext();
		updateTitleBar();
	}
	/**
	 * Written by the countdown thread and read in initStep, where it is passed to StepTwo.
	 */
	private int remainant=SMSActor.maxRequestGap;
	@Override
	public void previous() {
		doPrevious();
	}

	/**
	 * Combines the server response with step three's password into a UserInformation and stores
	 * it; on a JSONException the trace is printed and nothing is stored.
	 */
	private void storeUserInformation(JSONObject responseObject) {
		LogUtils.info(LogUtils.REG_TAG, responseObject.toString());
		try {
			userInfo = new UserInformation(responseObject,mStepThree.getPassword(), true);
			userInfo.storeMe(this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Both values come from the step objects, so a failed check shows a hint but moves no focus.
	 * The new password fills both password arguments of PwdUpdater.
	 */
	private void submitPassword(){
		String mobileno = mStepOne.getPhoneNO();
		if (TextUtils.isEmpty(mobileno)) {
			MessageHintToast.showHint(mContext,
				mContext.getResources().getString(R.string.register_invalid_codephone));
			return;
		}
		String newpwd = mStepThree.getPassword();
		if (TextUtils.isEmpty(newpwd)) {
			MessageHintToast.showHint(mContext,
				mContext.getResources().getString(R.string.login_password_empty));
			return;
		}
		
		PwdUpdater pu=new PwdUpdater(mobileno,newpwd,newpwd);
		TThreadPool.executeDirectly(pu);		
		
	}
	@Override
	public void submit() {
		submitPassword();
	}
	/**
	 * Inner class, so the listener can show hints and call finish on the enclosing activity.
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
		 * A fresh ServerAccessManager carries only the find-back listener and is handed to
		 * findBackPassword as the callback target.
		 */
		public void run() {
			FindbackPwdParams p=new FindbackPwdParams(mobileno,newpwd);
			ServerAccessManager manager = new ServerAccessManager();
			manager.setOnFindPWDBackDoneListener(
					new ServerAccessManager.OnFindPWDBackDoneListener(){
				@Override
				public void onFindPWDBackDone(int status, String msg,
						JSONObject responseObject) {
					// The server's msg is shown on every outcome; only a success status also logs
					// the response and closes the screen.
					MessageHintToast.showHint(mContext, msg);
					if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == status) {
						LogUtils.info(LogUtils.USER_TAG, responseObject.toString());
						finish();
					}
				}
			});
			UserAuthentication.findBackPassword(mContext, p,manager);
		}		
	}
}
