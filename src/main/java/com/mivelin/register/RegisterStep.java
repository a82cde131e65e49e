package com.mivelin.register;

import android.app.Activity;
import android.view.View;

/**
 * 注册（和找回密码）的一个步骤<br>
 * 
 *         每个步骤管理 ViewFlipper 中的一页，通过监听器通知所在的 Activity 前进、后退或提交。
 *         StepOne 和 StepTwo 自己实现 doNext；最后一步沿用这里的 doNext，校验通过后提交。
 */
public abstract class RegisterStep {

	/**
	 * next() moves the wizard on to the following step; submit() is called by the last step.
	 */
	public interface OnNextActionListener {
		public void next();

		public void submit();
	}

	public interface OnPreviousActionListener {
		public void previous();
	}

	protected Activity mContext;
	protected View mContentView;
	protected OnNextActionListener mOnNextActionListener;
	protected OnPreviousActionListener onPreviousActionListener;

	public RegisterStep(Activity activity, View contentView) {
		mContext = activity;
		mContentView = contentView;
		initViews();
		initEvents();
	}

	public abstract void initViews();

	public abstract void initEvents();

	public abstract boolean validate();

	// 下一步：最后一步校验通过后提交
	public void doNext() {
		if (validate()) {
			mOnNextActionListener.submit();
		}
	}

	// 上一步：子类先调用这里，再自己通知 onPreviousActionListener
	public void doPrevious() {

	}

	public void setOnNextActionListener(OnNextActionListener listener) {
		mOnNextActionListener = listener;
	}

	public void setOnPreviousActionListener(OnPreviousActionListener listener) {
		onPreviousActionListener = listener;
	}
}
