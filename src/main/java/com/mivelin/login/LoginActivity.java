/*
 * Login screen: it reads the user name and password and sends them to the server along with the
 * last known device location. On success it stores the user locally and relaunches the app's
 * launch activity. onCreate builds the views and starts a background location request, whose
 * result reaches mHandler and is stored in curLocation for the next login press. The server reply
 * comes back through serverAccessListener, where only onUserLoginDone does anything. A static
 * instance reference lets other screens reach this screen while it is alive.
 */
package com.mivelin.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.mivelin.R;
import com.mivelin.dialog.FHProgressDialog;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.mainevent.MainEvent;
import com.mivelin.net.NetworkStatusCheck;
import com.mivelin.netaccessparams.UserLoginParams;
import com.mivelin.prep.LoginRegisterHintActivity;
import com.mivelin.register.RegisterV1Activity;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.serverapi.UserAuthentication;
import com.mivelin.setting.ForgetPwdV2Activity;
import com.mivelin.thread.TThreadPool;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.LocationUtils;
import com.mivelin.utils.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener
{

	private Context mContext;
	private View root;
	private FHProgressDialog progressDlg;

	/**
	 * Set at the end of onCreate and cleared in onDestroy, so getInstance returns null when no
	 * login screen exists.
	 */
	private static LoginActivity mInstance;

	private String username;
	private String password;

	/**
	 * Remains null until the location listener posts a result; a login before that sends
	 * coordinates 0, 0.
	 */
	private BDLocation curLocation;

	/**
	 * Set in onDestroy so that a login reply arriving after the screen is gone is ignored.
	 */
	private Boolean isDestroyed = false;

	private EditText usernameView;
	private EditText passwordView;

	/**
	 * Created on the thread that builds the activity, so its messages run on the main thread and
	 * may start activities.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				// location result delivered by the location listener
				case 9:
				{
					curLocation = (BDLocation) msg.obj;
					break;
				}
				// open system settings from the network hint
				case MainEvent.MSG_YESNO_YES:
				{
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivity(intent);
					break;
				}
			}
		}
	};

	private ServerAccessListener serverAccessListener = new ServerAccessListener()
	{
		// Only onUserLoginDone has a body; this screen issues just the login request, so every
		// other callback is left empty.
		@Override
		public void onUserRegisterDone(int retCode, String statusDesc, JSONObject response)
		{

		}

		@Override
		public void onUserLoginDone(int retCode, String statusDesc, JSONObject response)
		{
			// The reply can come after the user has left the screen; dismissing the dialog or
			// starting activities is then skipped.
			if (isFinishing() || isDestroyed) return;

			// Clearing the field after dismiss keeps a later callback from dismissing the same
			// dialog twice.
			if (progressDlg != null)
			{
				progressDlg.dismiss();
				progressDlg = null;
			}

			// RETCODE_NETACCESS_FAIL stands for a network failure and for a failure the server
			// answered alike; any other code is success.
			if (retCode == ClientJSONAccess.RETCODE_NETACCESS_FAIL)
			{
				// statusDesc carries the message shown to the user; the screen stays open for
				// another try.
				MessageHintToast.showHint(mContext, statusDesc);
			}
			else
			{
				// 登录成功，存储本地信息
				try
				{
					// Stores the typed password with the server's user data; if parsing throws,
					// the exception is printed and the flow still goes on to the relaunch below.
					UserInformation userInfo = new UserInformation(response, password, true);
					userInfo.storeMe(mContext);

					// Reached only when storeMe returns without throwing.
					PreferenceUtils.setLoggedIn(true);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				// Relaunches the app's launcher activity; FLAG_ACTIVITY_CLEAR_TOP removes any
				// activities stacked above an existing instance of it.
				Intent reStartIntent = getBaseContext().getPackageManager()
						.getLaunchIntentForPackage(getBaseContext().getPackageName());
				reStartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(reStartIntent);

				// Also closes the login/register hint screen if it is still alive, so back
				// navigation does not land on it.
				if (LoginRegisterHintActivity.getInstance() != null) LoginRegisterHintActivity.getInstance().finish();
				finish();
			}
		}

		@Override
		public void onLoadUserInfoDone(int retCode, String statusDesc, JSONObject response)
		{

		}

		@Override
		public void onLoadPhotoDetailDone(int retCode, String statusDesc, JSONObject response)
		{

		}

		@Override
		public void onAddFavoriteDone(int retCode, String statusDesc, JSONObject response)
		{

		}

		@Override
		public void onAddCommentDone(int retCode, String statusDesc, JSONObject response)
		{

		}

		@Override
		public void onLoadShareMeDetailDone(int retCode, String statusDesc, JSONObject response)
		{

		}

		@Override
		public void onAddNewShareMeDone(int retCode, String statusDesc, JSONObject response)
		{

		}

		@Override
		public void onUploadAlbumPhotosDone(int retCode, String statusDesc, JSONObject response)
		{

		}

		@Override
		public void onLoadEMUserInfoDone(int retCode, String statusDesc, JSONObject response)
		{

		}

		@Override
		public void onLoadNearbyUserDone(int retCode, String statusDesc, JSONArray response)
		{

		}

		@Override
		public void onLoadShareMeListDone(int retCode, String statusDesc, JSONArray response)
		{

		}

		@Override
		public void onAddFriendDone(int retCode, String statusDesc, JSONObject response)
		{

		}

		@Override
		public void onLoadFriendLstDone(int retCode, String statusDesc, JSONArray response)
		{

		}

		@Override
		public void onLoadUserAlbumListDone(int retCode, String statusDesc, JSONArray response)
		{

		}

		@Override
		public void onLoadRoammedCityUsersDone(int retCode, String statusDesc, JSONArray response)
		{

		}

		@Override
		public void onLoadProvinceListDone(int retCode, String statusDesc, JSONArray response)
		{

		}

		@Override
		public void onLoadCitiesListDone(int retCode, String statusDesc, JSONArray response)
		{

		}

		@Override
		public void onLoadHotCityDone(int retCode, String statusDesc, JSONArray response)
		{

		}

		@Override
		public void onLoadNotificationsDone(int retCode, String statusDesc, JSONArray response, int iNotifyCnt)
		{

		}

		@Override
		public void onGetNotificationCountDone(int retCode, String statusDesc, JSONArray response)
		{

		}

		@Override
		public void onGetBadReasonsDone(int retCode, String statusDesc, JSONArray response)
		{

		}

		@Override
		public void onGetGenderTagsDone(int retCode, String statusDesc, JSONArray response)
		{

		}

		@Override
		public void onGetRecommendedUserDone(int retCode, String statusDesc, JSONArray response)
		{

		}

		@Override
		public void onGetLoveTagsDone(int retCode, String statusDesc, JSONArray response)
		{

		}

		@Override
		public void onDeleteFriendDone(int retCode, String statusDesc, JSONObject response)
		{

		}

		@Override
		public void onModifyMineDataDone(int retCode, String statusDesc, JSONObject response)
		{

		}

		@Override
		public void onAuthenticateIDDone(int retCode, String statusDesc, JSONObject response)
		{

		}

		@Override
		public void onDeleteNotificationDone(int retCode, String statusDesc, JSONObject response)
		{

		}

		@Override
		public void onDeleteNotificationsDone(int retCode, String statusDesc, JSONObject response)
		{

		}

		@Override
		public void onModifyPasswordDone(int retCode, String statusDesc, JSONObject response)
		{

		}

		@Override
		public void onSubmitFeedbackDone(int retCode, String statusDesc, JSONObject response)
		{

		}

		@Override
		public void onReportBadContentDone(int retCode, String statusDesc, JSONObject response)
		{

		}

		@Override
		public void onDeleteShareMeDone(int retCode, String statusDesc, JSONObject response)
		{

		}

		@Override
		public void onDeletePhotosDone(int retCode, String statusDesc, JSONObject response)
		{
		}

		@Override
		public void onUpdateFriendMarkDone(int retCode, String statusDesc, JSONObject response)
		{
		}

		@Override
		public void onGetVersionInfoDone(int retCode, String statusDesc, JSONObject response)
		{

		}

		@Override
		public void onFindbackPwdDone(int retCode, String statusDesc, JSONObject response)
		{

		}
	};

	/**
	 * Runs the location request off the main thread; the listener is given mHandler so the result
	 * is posted back to the main thread.
	 */
	private Thread mLocationRequester = new Thread()
	{
		public void run()
		{
			if (Looper.getMainLooper() == null) Looper.prepare();
			LocationUtils.requestDeviceLocation(mContext, mHandler, root,
					new LocationUtils.FHLocationListener(mContext, mHandler));
			if (Looper.getMainLooper() == null) Looper.loop();
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		this.mContext = this;

		// Window root view, used as the anchor for the network popup, the location request and the
		// progress popup.
		this.root = findViewById(android.R.id.content).getRootView();

		initTitleBar();
		initView();

		// Starting the lookup as the screen opens gives the fix time to arrive before the user
		// taps login.
		TThreadPool.executeDirectly(mLocationRequester);

		// Published last, once the views are in place.
		mInstance = this;
	}

	private void initTitleBar()
	{
		TextView textView = (TextView) findViewById(R.id.title_text);
		textView.setText(R.string.user_login);

		TextView forwardBtn = (TextView) findViewById(R.id.title_forward_btn);
		forwardBtn.setText(R.string.register_pagetitle);
		forwardBtn.setOnClickListener(this);

		ImageButton backBtn = (ImageButton) findViewById(R.id.title_back_btn);
		// The back arrow closes the screen without logging in.
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	private void initView()
	{
		Button loginButton = (Button) findViewById(R.id.login_login);
		loginButton.setOnClickListener(this);

		Button forgetButton = (Button) findViewById(R.id.login_forget_something);
		forgetButton.setOnClickListener(this);

		Button newUserButton = (Button) findViewById(R.id.login_new_user);
		newUserButton.setOnClickListener(this);

		usernameView = (EditText) findViewById(R.id.login_username);
		passwordView = (EditText) findViewById(R.id.login_password);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		this.isDestroyed = true;
		// Dropping the static reference lets the finished activity be collected and makes
		// getInstance report no screen.
		mInstance = null;
	}

	public static LoginActivity getInstance()
	{
		return mInstance;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.login_login:
			{
				// Login goes ahead only when this check passes; it gets mHandler and root so it
				// can show its popup over this window.
				if (NetworkStatusCheck.checkNetworkWithPopup(mContext, mHandler, root))
				{
					// 登录流程，先获取账号
					double longitude = 0;
					double latitude = 0;
					if (curLocation != null)
					{
						latitude = curLocation.getLatitude();
						longitude = curLocation.getLongitude();
					}

					// The params are built before the empty checks, but nothing is sent unless
					// both fields are filled in.
					UserLoginParams loginParams = new UserLoginParams(usernameView.getText().toString(), passwordView
							.getText().toString(), longitude, latitude, "0");

					this.username = usernameView.getText().toString();
					// Kept for onUserLoginDone, which stores it with the user record.
					this.password = passwordView.getText().toString();

					// The user name is checked first, so when both fields are empty only the user
					// name hint is shown.
					if (username.length() == 0)
					{
						MessageHintToast.showHint(mContext,
								getResources().getText(R.string.login_username_empty));
						return;
					}

					if (password.length() == 0)
					{
						MessageHintToast.showHint(mContext,
								getResources().getText(R.string.login_password_empty));
						return;
					}

					// 开始登录先
					UserAuthentication.userLogin(mContext, loginParams, serverAccessListener);
					// The progress popup stays up until onUserLoginDone dismisses it.
					progressDlg = new FHProgressDialog(mContext, mContext.getResources().getString(R.string.logging));

					progressDlg.showAtLocation(root, Gravity.CENTER, 0, 0);
				}
				break;
			}
			case R.id.login_forget_something:
			{
				Intent intent = new Intent(this, ForgetPwdV2Activity.class);
				startActivity(intent);
				break;
			}
			// The form's new-user button and the title bar's forward button both open
			// registration.
			case R.id.login_new_user:
			case R.id.title_forward_btn:
			{
				Intent intent = new Intent(this, RegisterV1Activity.class);
				startActivity(intent);
				break;
			}
		}
	}

}
