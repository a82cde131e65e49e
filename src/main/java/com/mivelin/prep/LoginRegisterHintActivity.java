package com.mivelin.prep;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mivelin.R;
import com.mivelin.login.LoginActivity;
import com.mivelin.register.RegisterV1Activity;
import com.mivelin.umsocial.UMSocialActor;
import com.mivelin.utils.LogUtils;

/**
 * 登录或注册提示类
 * 
 * Shown when a guest reaches something that needs an account. It stays open under the login or
 * register screen, which finishes it through getInstance() once the user is in.
 */
public class LoginRegisterHintActivity extends Activity implements View.OnClickListener {

	/**
	 * Set in onCreate and cleared in onDestroy so the login and register screens can finish this
	 * one.
	 */
	private static LoginRegisterHintActivity mInstance;

	private View btnLogin;
	private View btnRegister;
	private View btnQQLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_register_hint);
		initListener();

		mInstance = this;
	}

	private void initListener() {
		btnLogin = findViewById(R.id.guide_select_login);
		btnLogin.setOnClickListener(this);
		btnRegister = findViewById(R.id.guide_select_register);
		btnRegister.setOnClickListener(this);
		btnQQLogin = findViewById(R.id.guide_select_qqlogin);
		btnQQLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guide_select_login:
			startActivity(new Intent(this, LoginActivity.class));
			break;
		case R.id.guide_select_register:
			startActivity(new Intent(this, RegisterV1Activity.class));
			break;
		case R.id.guide_select_qqlogin:
			// QQ authorisation only; the open id is logged, as there is no server login by QQ.
			UMSocialActor actor = new UMSocialActor(this, "com.umeng.share");
			actor.loginQQ(new UMSocialActor.OnQQOpenIDGotListener() {
				@Override
				public void onQQOpenIDGot(String qqOpenId) {
					LogUtils.info(LogUtils.LOGIN_TAG, "QQ open id " + qqOpenId);
				}
			});
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer hint screen may already have replaced this one.
		if (mInstance == this) {
			mInstance = null;
		}
	}

	public static LoginRegisterHintActivity getInstance() {
		return mInstance;
	}
}
