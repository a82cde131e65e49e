/*
 * Full-screen page with a login button and a register button. The constructor inflates
 * login_register_page into this view and then wires both buttons to this view's onClick. A click
 * starts the matching activity from the hosting activity and then finishes that activity, so this
 * page is left behind.
 */
package com.mivelin.guidepage;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.mivelin.R;
import com.mivelin.login.LoginActivity;
import com.mivelin.register.RegisterActivity;

public class LoginOrRegisterPage extends RelativeLayout implements View.OnClickListener
{

	private Activity mActivity;

	private Button btnLogin;
	private Button btnRegister;

	public LoginOrRegisterPage(Activity context)
	{
		super(context);
		this.mActivity = context;

		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setLayoutParams(layoutParams);

		View rootView = LayoutInflater.from(mActivity).inflate(R.layout.login_register_page, null);
		this.addView(rootView);

		initListener();
	}

	/**
	 * Must run after addView, because findViewById searches this view's children and finds the
	 * buttons only once the inflated layout is attached.
	 */
	private void initListener()
	{
		btnLogin = (Button) findViewById(R.id.guide_select_login);
		btnLogin.setOnClickListener(this);
		btnRegister = (Button) findViewById(R.id.guide_select_register);
		btnRegister.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.guide_select_login:
			{
				mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
				break;
			}
			case R.id.guide_select_register:
			{
				mActivity.startActivity(new Intent(mActivity, RegisterActivity.class));
				break;
			}
		}

		// Runs after the switch for either button, so the hosting activity closes right after the
		// new one is started.
		mActivity.finish();
	}
}
