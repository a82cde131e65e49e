/*
 * Holds the nickname and password page: it shows the phone number from step one and reads both
 * fields straight from the views on each call, so nothing is cached. Going back reports to the
 * activity's previous().
 */
package com.mivelin.register;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivelin.R;

/**
 * 第三步，输入用户名和密码<br>
 *         该类描述的是 注册第三步，输入用户名昵称与密码
 */
public class StepThree extends RegisterStep {
	private String mPhoneNO;

	public StepThree(Activity activity, View contentView, String phone) {
		super(activity, contentView);
		mPhoneNO = phone;
		update(phone);
	}

	// 具体的步骤上一步
	@Override
	public void doPrevious() {
		super.doPrevious();
		if (onPreviousActionListener != null) {
			onPreviousActionListener.previous();
		}
	}

	@Override
	public boolean validate() {
		return true;
	}

	@Override
	public void initViews() {

	}

	@Override
	public void initEvents() {

	}

	/**
	 * Called by the constructor and on every visit, so the label follows the current number.
	 */
	public void update(String phone) {
		mPhoneNO = phone;
		TextView v = (TextView) mContentView.findViewById(R.id.register_phone);
		v.setText(mContext.getResources().getString(R.string.register_phoneno)+ "  " + phone);
	}

	// 取得昵称
	public String getUsername() {
		EditText et = (EditText) mContentView
				.findViewById(R.id.register_username);
		return et.getEditableText().toString();
	}

	// 取得密码
	public String getPassword() {
		EditText et = (EditText) mContentView
				.findViewById(R.id.register_password);
		return et.getEditableText().toString();
	}
}
