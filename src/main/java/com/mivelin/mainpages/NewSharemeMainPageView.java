/*
 * Builds a screen for writing a new post made of text and photos and sending it with the current
 * location. Tapping the title's forward button checks the isUploading flag and requires text or at
 * least one photo. It then passes mHandler and the mShareMePoster thread to
 * MainCommonRequest.updateView. mHandler takes location and reverse-geocode results, turns the
 * address into curLocationStr and runs mShareMePoster on TThreadPool. The poster sends the text,
 * curLocation, the address and photoPathList to the server. Chosen photos come back through
 * fillNewShareMePhoto, which replaces photoPathList and refreshes the grid through the handler.
 */
package com.mivelin.mainpages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.mivelin.R;
import com.mivelin.adapter.PhotoGridAdapter;
import com.mivelin.app.CommonParams;
import com.mivelin.dialog.FHProgressDialog;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.dialog.YesNoDialog;
import com.mivelin.main.MainActivity;
import com.mivelin.mainevent.MainEvent;
import com.mivelin.netaccessparams.NewShareMePostParams;
import com.mivelin.photo.PhotoSelectionActivity;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.serverapi.ShareMeRequest;
import com.mivelin.thread.TThreadPool;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.LocationUtils;
import com.mivelin.utils.LogUtils;
import com.mivelin.utils.PreferenceUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewSharemeMainPageView extends RelativeLayout implements View.OnClickListener,
																	AdapterView.OnItemClickListener,
																	AdapterView.OnItemLongClickListener {

	private Context mContext;
	private View root;

	private EditText sharemeText;
	private GridView photoGrid;
	/**
	 * Passed to the grid adapter, while selectPhotos sends PhotoGridAdapter.PHOTONUM_MAX_DEFAULT
	 * to the selector instead.
	 */
	public static int PHOTONUM_MAX_ADDED = 9;
	private PhotoGridAdapter photoAdapter;
	private ArrayList<String> photoPathList;
	/**
	 * Set true in onClick once the post is handed off and cleared in the post-done listener, so
	 * repeat taps in between only show a hint.
	 */
	private Boolean isUploading = false;
	/**
	 * Set by updatePageView and by handler message 9. The poster reads its latitude and longitude,
	 * so it must be non-null before the poster runs.
	 */
	private BDLocation curLocation;
	private String curLocationStr;

	private UserInformation userInfo;
	/**
	 * Created when message 38 is handled and dismissed in the post-done listener.
	 */
	private FHProgressDialog oprtProgressDlg;


	public NewSharemeMainPageView(Context context) {
		super(context);

		mContext = context;
		LayoutParams localLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams(localLayoutParams);

		LayoutInflater localLayoutInflater = LayoutInflater.from(mContext);
		// Inflating with a null parent drops the layout's root layout_ attributes. The inflated
		// tree becomes this layout's child, and the init methods below rely on findViewById
		// finding views inside it.
		root = localLayoutInflater.inflate(R.layout.activity_new_shareme, null);
		addView(root);

		photoPathList = new ArrayList<String>();
		userInfo = UserInformation.fetchMe(mContext);

		initExtraData();
		initView();
		initTitleBar();
	}

	public void updatePageView(Boolean forceSyncInfo) {

		if (userInfo == null) {
			userInfo = UserInformation.fetchMe(mContext);
		}
		
		// Takes the location shared through LocationUtils, so a post can use coordinates even
		// before a handler location message arrives.
		curLocation = LocationUtils.curLocation;
	}

	private void initTitleBar() {

		TextView submitBtn = (TextView) findViewById(R.id.title_forward_btn);
		submitBtn.setText(R.string.dispatch);
		submitBtn.setFocusable(true);
		submitBtn.setClickable(true);
		submitBtn.setOnClickListener(this);

		TextView tv = (TextView) findViewById(R.id.title_text);
		tv.setText(R.string.shareme_new_share);

		ImageButton backBtn = (ImageButton) findViewById(R.id.title_back_btn);
		backBtn.setVisibility(View.INVISIBLE);
	}

	private void initView() {

		sharemeText = (EditText) findViewById(R.id.shareme_text);
		sharemeText.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
			    // While a finger is on the text field, the parent is kept from taking the gesture
			    // so the field can scroll its own text. Returning false lets the EditText still
			    // handle the touch.
			    v.getParent().requestDisallowInterceptTouchEvent(true);
			      switch (event.getAction() & MotionEvent.ACTION_MASK) {
			      case MotionEvent.ACTION_UP:
			        v.getParent().requestDisallowInterceptTouchEvent(false);
			      break;
			      }

				return false;
			}
		});
		photoGrid = (GridView) findViewById(R.id.shareme_photos);
		photoAdapter = new PhotoGridAdapter(mContext, photoPathList, photoPathList, photoPathList,
								Boolean.valueOf(false), Boolean.valueOf(false), Boolean.valueOf(true),
								PHOTONUM_MAX_ADDED, R.color.white, R.layout.photo_item4);
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(this);
		photoGrid.setOnItemLongClickListener(this);

		CheckBox locSwitch = (CheckBox) findViewById(R.id.new_shareme_showlocation);
		locSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				LogUtils.info(LogUtils.USER_TAG, ""+ isChecked);
				PreferenceUtils.setLocationSwitchStatus(isChecked);
			}
		});
		// The listener is registered first, so if the stored state differs from the layout
		// default, setChecked fires it and writes the same value back.
		locSwitch.setChecked(PreferenceUtils.getLocationSwitchStatus());
	}

	private void initExtraData() {

	}

	private void processNoClick(int param) {
		switch (param) {
		case MainEvent.MSG_YESNO_P_SETGPS: // 打开定位设置
			mContext.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			break;
		default:
			break;
		}
	}

	private void processYesClick(int param) {
		switch (param) {
		case MainEvent.MSG_YESNO_P_SETNET: // 打开系统设置
			mContext.startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
			break;
		default:
			break;
		}
	}


	private void selectPhotos(Boolean hasPreview, int position) {

		Intent i = new Intent(mContext, PhotoSelectionActivity.class);
		i.putExtra("multi_selection", true);
		i.putExtra("allow_take_photo", true);
		i.putExtra("allow_add_photo", false);
		i.putExtra("max_photos", PhotoGridAdapter.PHOTONUM_MAX_DEFAULT);
		i.putExtra("selected_photo_pathlst", photoPathList);
		i.putExtra("bg_color_id", R.color.bg_light);
		// Results come back through the main activity under RETCODE_PHOTOPATHLST and are expected
		// to reach fillNewShareMePhoto.
		MainActivity.getInstance().startActivityForResult(i, CommonParams.RETCODE_PHOTOPATHLST);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The last grid cell is told apart from the photo cells, though both paths open the photo
		// selector.
		if (position == (adapterView.getCount() -1 )) {
			selectPhotos(false, position);
		}
		else {
			selectPhotos(true, position);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		return false;
	}

	/** 用HandleMessage取得操作结果 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg){
			switch(msg.what){

			case 9: // 定位更新
				curLocation = (BDLocation) msg.obj;
				LocationUtils.getLocationAddress(mContext, mHandler, curLocation.getLatitude(), curLocation.getLongitude());
				break;

			case 14: { // 取得位置地址
					ReverseGeoCodeResult result =
							(ReverseGeoCodeResult)msg.obj;
					// With no address detail the post carries an empty place name. Otherwise, for
					// province "A", city "B", district "C", the result is "ABC" when
					// isProvinceNeeded accepts "A", else "BC".
					if (null == result.getAddressDetail()) {
						curLocationStr = "";
					}
					else if (LocationUtils.isProvinceNeeded(result.getAddressDetail().province)) {
						curLocationStr = (result.getAddressDetail().province
												+ result.getAddressDetail().city
												+ result.getAddressDetail().district);
					}
					else {
						curLocationStr = (result.getAddressDetail().city
												+ result.getAddressDetail().district);
					}
					// The poster starts only after the address is resolved, so curLocationStr is
					// filled in when it reads it.
					TThreadPool.executeDirectly(mShareMePoster);
				}
				break;

				case MainEvent.MSG_YESNO_YES: // 对话框点了"是"
					YesNoDialog.YesNoParams yesParams =
							(YesNoDialog.YesNoParams)msg.obj;
					processYesClick(yesParams.yesParam);
					break;
				case MainEvent.MSG_YESNO_NO: // 对话框点了"否"
					YesNoDialog.YesNoParams noParams =
							(YesNoDialog.YesNoParams)msg.obj;
					processNoClick(noParams.noParam);
					break;

				case 26: { // 更新照片列表
						ArrayList<String> uplst = (ArrayList<String>)msg.obj;
						// The grid is refreshed here, on the handler's thread, instead of directly
						// in fillNewShareMePhoto.
						photoAdapter.update(uplst, uplst, Boolean.valueOf(true));
					}
					break;
					
				case 38: // 显示提交进度
					oprtProgressDlg = new FHProgressDialog(mContext, getResources().getString(R.string.submitting));
					oprtProgressDlg.showAtLocation(root, Gravity.CENTER, 0, 0);
					break;
				
				default:
					break;
			}
		}
	};

	private Thread mShareMePoster = new Thread() {

		@Override
		public void run() {

			String locStr = curLocationStr;
			// With the switch off only the place name is blanked; latitude and longitude are still
			// sent.
			if (!PreferenceUtils.getLocationSwitchStatus()) { //如果不想发xx位置
				locStr = "";
			}
			NewShareMePostParams locParam =
					new NewShareMePostParams(userInfo.getUid(),
							sharemeText.getEditableText().toString(), 
							curLocation.getLatitude(),
							curLocation.getLongitude(), 
							locStr,
							photoPathList);

			ServerAccessManager.OnPostNewShareMeDoneListener onPostNewShareMeDone = 
										new ServerAccessManager.OnPostNewShareMeDoneListener() {
				@Override
				public void onPostNewShareMeDone(final int secceed,
						final String message, final JSONObject responseObject) {
					
					// On any code other than success, the text and photos are kept so the user can
					// send again.
					if (secceed != ClientJSONAccess.RETCODE_NETACCESS_SUCCESS) {
						//网络出错
						MessageHintToast.showHint(mContext, mContext.getResources().getString(R.string.shareme_err_cannot_add));
					}
					else { //secceed == ClientJSONAccess.RETCODE_NETACCESS_SUCCESS)

						sharemeText.setText("");
						// Removing the list from itself empties it in place, and the adapter is
						// then refreshed with that same empty list.
						photoPathList.removeAll(photoPathList);
						photoAdapter.update(photoPathList, photoPathList, Boolean.valueOf(true));
						MessageHintToast.showHint(mContext, mContext.getResources().getString(R.string.finish_submit));

						// 提交成功
						MainActivity.getInstance().processPostShareMeDone();
					}
					// Runs on both branches, so the dialog closes and a new post is allowed
					// whether or not sending worked.
					oprtProgressDlg.dismiss();
					isUploading = false;
				}
			};
			ServerAccessManager servMan = new ServerAccessManager();
			servMan.setOnPostNewShareMeDoneListener(onPostNewShareMeDone);
			ShareMeRequest.postNewShareMe(mContext, locParam, servMan);
			// The dialog is shown by posting to mHandler because this run method is off the thread
			// that owns mHandler.
			mHandler.sendMessage(mHandler.obtainMessage(38));
		}
	};

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_forward_btn:
			InputMethodManager imm = (InputMethodManager)(sharemeText.getContext().
                    getSystemService(mContext.INPUT_METHOD_SERVICE));
            // The keyboard is hidden before any check, so it closes even when the tap only shows a
            // hint.
            imm.hideSoftInputFromWindow(sharemeText.getWindowToken(), 0);
			if (isUploading) { //正在上传，再按发送就忽略
				MessageHintToast.showHint(mContext, mContext.getResources().getString(R.string.sahreme_uploading));
			}
			else {
				String content = sharemeText.getEditableText().toString();
				// A post is refused only when both are empty: empty text with two photos is still
				// sent.
				if (TextUtils.isEmpty(content) && photoPathList.size() == 0) { //空白信息不发
					MessageHintToast.showHint(mContext, mContext.getResources().getString(R.string.shareme_content_empty));
				}
				else {
					MainCommonRequest.updateView(mContext, mHandler, root, mShareMePoster);
					isUploading = true;
				}
			}
			break;
		}
	}

	/**
	 * Anything other than an OK result for RETCODE_PHOTOPATHLST is ignored, and null data leaves
	 * the current photos unchanged.
	 */
	public void fillNewShareMePhoto(int requestCode, int resultCode, Intent data) {
		
		if (resultCode == Activity.RESULT_OK 
				&& requestCode == CommonParams.RETCODE_PHOTOPATHLST) {
			if (data != null) {
				// The returned list replaces the field instead of being merged. The poster and
				// later selections use it, and message 26 pushes it to the grid.
				photoPathList = data.getStringArrayListExtra("photo_path");
				mHandler.sendMessage(mHandler.obtainMessage(26, photoPathList));
			}
		}
	}
}
