/*
 * Composes a post of text and picked photos and sends it with the device's location. The dispatch
 * button sets isUploading and passes mHandler, root and mShareMePoster to
 * MainCommonRequest.updateView. Message 9 stores a location fix and asks LocationUtils to
 * reverse-geocode it through mHandler. Message 14 turns the result into curLocationStr and runs
 * mShareMePoster on TThreadPool. The poster builds NewShareMePostParams, posts through
 * ShareMeRequest and asks for a progress dialog. Its done callback opens MainActivity on the
 * nearby page and finishes on success, or shows a hint on failure; either way it dismisses the
 * dialog and clears isUploading.
 */
package com.mivelin.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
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
import com.mivelin.mainpages.MainCommonRequest;
import com.mivelin.netaccessparams.NewShareMePostParams;
import com.mivelin.photo.PhotoSelectionActivity;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.serverapi.ShareMeRequest;
import com.mivelin.thread.TThreadPool;
import com.mivelin.utils.CityUtils;
import com.mivelin.utils.LocationUtils;
import com.mivelin.utils.PreferenceUtils;

import java.util.ArrayList;

import org.json.JSONObject;

public class NewShareMeActivity extends Activity implements AdapterView.OnItemClickListener,
								AdapterView.OnItemLongClickListener, View.OnClickListener {
	private EditText sharemeText;
	private PhotoGridAdapter photoAdapter;
	private GridView photoGrid;
	/**
	 * Paths of the chosen photos. The list starts empty in onCreate, is replaced whole by
	 * onActivityResult, and is read by the poster as the upload list.
	 */
	private ArrayList<String> photoPathList;
	private UserInformation userInfo;
	private View root;
	/**
	 * Last fix from message 9. The poster reads its latitude and longitude, so it must be set
	 * before mShareMePoster runs.
	 */
	private BDLocation curLocation;
	/**
	 * Address text built by message 14 and read by the poster; it is empty when the geocode result
	 * has no address detail.
	 */
	private String curLocationStr;
	/**
	 * Created by message 38, then dismissed and nulled by the post-done callback.
	 */
	private FHProgressDialog oprtProgressDlg;
	/**
	 * Set when the dispatch button starts a post and cleared in the post-done callback, or by
	 * message 8 when no location could be had, so a second tap while a post is in flight shows a
	 * hint instead.
	 */
	private Boolean isUploading = false;
	/**
	 * Held so the done callback, nested inside anonymous classes, can finish this activity.
	 */
	private NewShareMeActivity mInstance = this;
	private Context mContext = this;
	/**
	 * Set in onDestroy; message 38 checks it so no dialog is shown after the activity is gone.
	 */
	private Boolean isDestroyed = false;

	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8:		// 定位失败，未提交
				isUploading = false;
				break;
			case 9:		// 定位结果返回
				curLocation = (BDLocation)msg.obj;
				// The fix is kept for the poster, and LocationUtils is given this handler so it
				// can reply to it.
				LocationUtils.getLocationAddress(mContext, mHandler, curLocation.getLatitude(), curLocation.getLongitude());
				break;
			case 14:	// 反向地理编码结果返回
				ReverseGeoCodeResult geoCodeRet = (ReverseGeoCodeResult)msg.obj;
				// Reset on every result so an earlier address never carries over. Example:
				// province P, city C and district D give "PCD" when
				// CityUtils.isSubareaAvailable(C) is true, else "CD".
				curLocationStr = "";
				if(geoCodeRet.getAddressDetail() != null) {
					if(CityUtils.isSubareaAvailable(geoCodeRet.getAddressDetail().city) == true) {
						curLocationStr += geoCodeRet.getAddressDetail().province;
					}
					curLocationStr += geoCodeRet.getAddressDetail().city;
					curLocationStr += geoCodeRet.getAddressDetail().district;
				}
				// The upload starts only here, after the address is known, and runs off the main
				// thread on TThreadPool.
				TThreadPool.executeDirectly(mShareMePoster);
				break;
			case 26:	// 刷新图片列表
				ArrayList<String> ret = (ArrayList<String>)msg.obj;
				// Message 26 carries the list that onActivityResult received; the adapter is
				// refreshed with it on the handler's thread.
				photoAdapter.update(ret, ret, true);
				break;
			case 38:	// 显示提交进度
				// Skipped once the activity is destroyed or finishing, since the dialog is
				// anchored to root.
				if(!isDestroyed && !isFinishing()) {
					oprtProgressDlg = new FHProgressDialog(mContext, getResources().getString(R.string.submitting));
					oprtProgressDlg.showAtLocation(root, Gravity.CENTER, 0, 0);
				}
				break;
			// Only the parameter carried in the dialog result matters; processYesClick and
			// processNoClick each act on one value and ignore the rest.
			case MainEvent.MSG_YESNO_YES:	// 对话框确认
				YesNoDialog.YesNoParams ret1 = (YesNoDialog.YesNoParams)msg.obj;
				processYesClick(ret1.yesParam);
				break;
			case MainEvent.MSG_YESNO_NO:	// 对话框取消
				YesNoDialog.YesNoParams ret2 = (YesNoDialog.YesNoParams)msg.obj;
				processNoClick(ret2.noParam);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * One shared instance, run as a Runnable. It reads curLocationStr, curLocation, the text box
	 * and photoPathList when it runs, so all of them must be ready when message 14 starts it.
	 */
	private Thread mShareMePoster = new Thread() {
		@Override
		public void run() {
			String locationStr = curLocationStr;
			// With the location switch off only the address text is blanked; latitude and
			// longitude are still sent.
			if(PreferenceUtils.getLocationSwitchStatus() == false) {
				locationStr = "";
			}
			NewShareMePostParams params = new NewShareMePostParams(userInfo.getUid(), sharemeText.getEditableText().toString(), curLocation.getLatitude(), curLocation.getLongitude(),
																locationStr, photoPathList);
	        ServerAccessManager serMan = new ServerAccessManager();
	        serMan.setOnPostNewShareMeDoneListener(new ServerAccessManager.OnPostNewShareMeDoneListener() {
				@Override
				public void onPostNewShareMeDone(int retState, String errMsg,
						JSONObject retObj) {
					// Success leaves this screen: MainActivity opens on the nearby page and this
					// activity finishes. Any other return code keeps the draft and shows a hint.
					if(retState == ClientJSONAccess.RETCODE_NETACCESS_SUCCESS) {
		        		Intent intent = new Intent(mContext, MainActivity.class);
		        		intent.putExtra("target_page", MainActivity.MAIN_PAGE_NEARBY);
		        		mContext.startActivity(intent);
		        		mInstance.finish();
		        	}
					else {
						MessageHintToast.showHint(mContext, mContext.getResources().getString(R.string.shareme_err_cannot_add));
					}
					// Reached on success and on failure, so the dialog is closed and isUploading
					// cleared either way. The null check covers a dialog that was never created
					// because message 38 skipped it.
					if(oprtProgressDlg != null) {
						oprtProgressDlg.dismiss();
						oprtProgressDlg = null;
					}
					isUploading = false;
				}
	        });
	        ShareMeRequest.postNewShareMe(mContext, params, serMan);
	        // The dialog is requested only after postNewShareMe has been called.
	        mHandler.sendMessage(mHandler.obtainMessage(38));
		}
	};
	
	/**
	 * Photo cap handed to the grid adapter in initView.
	 */
	public static int PHOTONUM_MAX_ADDED = 9;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_shareme);
        // Must exist before initView, which hands this list to the adapter.
        photoPathList = new ArrayList<String>();
        // root anchors the progress dialog and is also passed to MainCommonRequest.updateView.
        root = findViewById(android.R.id.content).getRootView();
        // userInfo supplies the uid sent with the post.
        this.userInfo = UserInformation.fetchMe(this);
        initExtraData();
        initView();
        initTitleBar();
    }

	private void initTitleBar() {
		TextView btn;
        btn = (TextView)findViewById(R.id.title_forward_btn);
        btn.setText(R.string.dispatch);
        btn.setFocusable(true);
        btn.setClickable(true);
        btn.setOnClickListener(this);
        btn = (TextView)findViewById(R.id.title_text);
        btn.setText(R.string.shareme_new_share);
        ImageButton back_btn = (ImageButton)findViewById(R.id.title_back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
        	 public void onClick(View v)
        	 {
        		 finish();
        	 }
        });
	}

	private void initView() {
		sharemeText = (EditText)findViewById(R.id.shareme_text);
		photoGrid = (GridView)findViewById(R.id.shareme_photos);
		photoAdapter = new PhotoGridAdapter(this,
											photoPathList,
                							photoPathList,
                							photoPathList,
                							false,
                							false,
                							true,
                							PHOTONUM_MAX_ADDED,
                							R.color.white,
                							R.layout.photo_item4);
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(this);
		photoGrid.setOnItemLongClickListener(this);
		CheckBox locSwitch = (CheckBox)findViewById(R.id.new_shareme_showlocation);
		// The listener is attached before the box is restored, so setChecked can only write the
		// stored value back. From then on each toggle is saved, and the poster reads the saved
		// value when it decides whether to send the address.
		locSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				PreferenceUtils.setLocationSwitchStatus(isChecked);
			}
		});
		locSwitch.setChecked(PreferenceUtils.getLocationSwitchStatus());
	}

	private void initExtraData() {
	}
	/**
	 * Handles the "no" answer of a yes/no dialog; only MSG_YESNO_P_SETGPS does anything, and it
	 * opens the system location settings.
	 */
	private void processNoClick(int noParam) {
		switch(noParam) {
		case MainEvent.MSG_YESNO_P_SETGPS:	// 打开定位设置
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isDestroyed = true;
	}
	
	/**
	 * Handles the "yes" answer; only MSG_YESNO_P_SETNET does anything, and it opens the main
	 * system settings.
	 */
	private void processYesClick(int yesParam) {
		switch(yesParam) {
		case MainEvent.MSG_YESNO_P_SETNET:	// 打开设置
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			mContext.startActivity(intent);
			break;
		default:
			break;
		}
	}
	/**
	 * Opens PhotoSelectionActivity for several photos with the camera allowed. It passes the
	 * current list as selected_photo_pathlst and PhotoGridAdapter.PHOTONUM_MAX_DEFAULT as the cap.
	 * The result comes back in onActivityResult under CommonParams.RETCODE_PHOTOPATHLST.
	 */
	private void selectPhotos(Boolean preview, int idx) {
		Intent intent = new Intent(this, PhotoSelectionActivity.class);
		intent.putExtra("multi_selection", true);
		intent.putExtra("allow_take_photo", true);
		intent.putExtra("allow_add_photo", false);
		intent.putExtra("max_photos", PhotoGridAdapter.PHOTONUM_MAX_DEFAULT);
		intent.putExtra("selected_photo_pathlst", photoPathList);
		intent.putExtra("bg_color_id", R.color.bg_light);
		startActivityForResult(intent, CommonParams.RETCODE_PHOTOPATHLST);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	   // Only an OK result for the photo request that carries data replaces photoPathList, so a
	   // cancelled pick leaves the old list as it was.
	   if(resultCode == Activity.RESULT_OK)
	   {
		   if(requestCode == CommonParams.RETCODE_PHOTOPATHLST) {
			   if(data != null) {
				   photoPathList = data.getStringArrayListExtra("photo_path");
				   mHandler.sendMessage(mHandler.obtainMessage(26, photoPathList));
				}
		   }
	   }
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The last grid position passes preview false and any other position passes true; both
		// open the same picker.
		if(position == parent.getCount() - 1) {
			selectPhotos(false, position);
		}
		else {
			selectPhotos(true, position);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Returning false leaves the long press unconsumed.
		return false;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.title_forward_btn:
			if(isUploading) {
				MessageHintToast.showHint(mContext, mContext.getResources().getString(R.string.sahreme_uploading));
				break;
			}
			isUploading = true;
			MainCommonRequest.updateView(this, mHandler, root, mShareMePoster);
			break;
		default:
			break;
		}
	}
	
}
