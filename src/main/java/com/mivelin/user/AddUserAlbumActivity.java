/*
 * Lets the user pick up to PHOTONUM_MAX_ADDED photos, shows them in a grid, and uploads them as an
 * album for the current user. Tapping any grid cell opens PhotoSelectionActivity with the current
 * path list. The list it returns replaces photoPathList and reaches the adapter through mHandler.
 * The title's forward button shows a progress dialog over root and runs mPhotosUploader on
 * TThreadPool. The outcome arrives in serverAccessListener.onUploadAlbumPhotosDone, which on
 * success hands the uploaded paths back to the caller as "photo_path" and finishes. photoPathList
 * is the state shared by the grid, the selector intent, the uploader and the result intent.
 */
package com.mivelin.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.adapter.PhotoGridAdapter;
import com.mivelin.app.CommonParams;
import com.mivelin.dialog.FHProgressDialog;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.netaccessparams.UploadAlbumParams;
import com.mivelin.photo.PhotoSelectionActivity;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.serverapi.UserAlbumRequest;
import com.mivelin.thread.TThreadPool;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddUserAlbumActivity extends Activity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,View.OnClickListener{

	private PhotoGridAdapter photoAdapter;
	private GridView photoGrid;
	/**
	 * The same cap goes to the adapter and, as "max_photos", to the selector, so both limit the
	 * selection alike.
	 */
	public static int PHOTONUM_MAX_ADDED = 20;
	/**
	 * This field is replaced wholesale in onActivityResult, not mutated, so the adapter only sees
	 * new paths through photoAdapter.update.
	 */
	private ArrayList<String> photoPathList;

	private View root;
	private FHProgressDialog fhProgressDlg;
	private UserInformation userInfo;
	private Context mContext = this;
	/**
	 * Set in onDestroy and checked before dismissing the progress dialog.
	 */
	private Boolean isDestroyed = false;
	
	/**
	 * The uploader is built once with the activity but reads userInfo and photoPathList only when
	 * it runs, so it uploads the selection current at the time of the tap.
	 */
	private Thread mPhotosUploader = new Thread(){
		public void run(){
			userInfo.echoMyself();
			UploadAlbumParams p = new UploadAlbumParams(userInfo.getUid(),userInfo.getUsername(),photoPathList);
			// The upload outcome comes back through serverAccessListener.onUploadAlbumPhotosDone,
			// not as a return value.
			UserAlbumRequest.uploadAlbum(mContext, p, serverAccessListener);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_album);
		// The list must exist before initView hands it to the adapter. It starts empty, so the
		// upload button only shows the hint until photos are chosen.
		photoPathList = new ArrayList<String> ();
		// root is the anchor view for the progress dialog's showAtLocation.
		root = this.findViewById(android.R.id.content).getRootView();
		// mPhotosUploader dereferences userInfo, so it must be fetched before any upload can
		// start.
		userInfo = UserInformation.fetchMe(this);
		initExtraData();
		initView();
		initTitleBar();
	}	

	private void initTitleBar() {
		TextView v = (TextView) findViewById(R.id.title_forward_btn);
		v.setText(R.string.upload);
		v.setFocusable(true);
		v.setClickable(true);
		v.setOnClickListener(this);
		v = (TextView) findViewById(R.id.title_text);
		v.setText(R.string.upload_album_title);
		ImageButton btn = (ImageButton)findViewById(R.id.title_back_btn);
		btn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View paramView) {
				AddUserAlbumActivity.this.finish();
			}			
		});
	}
	
	
	private void initView() {
		photoGrid = (GridView) this.findViewById(R.id.upload_album_photos);
		
		photoAdapter = new PhotoGridAdapter(this,photoPathList,photoPathList,photoPathList,
				false,false,true,PHOTONUM_MAX_ADDED,R.color.white,R.layout.photo_item4);
		photoGrid.setAdapter(photoAdapter);
		photoGrid.setOnItemClickListener(this);
		photoGrid.setOnItemLongClickListener(this);
	}

	private void initExtraData() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// The position is not passed on; every cell opens the selector for the whole list.
		selectPhotos(false,0);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> paramAdapterView,
			View paramView, int paramInt, long paramLong) {
		return false;
	}
	
	private void selectPhotos(Boolean preview,int startIndex) {
		Intent i = new Intent(this,PhotoSelectionActivity.class);
		i.putExtra("multi_selection", true);
		i.putExtra("allow_take_photo", true);
		i.putExtra("allow_add_photo", false);
		// The selector gets the current paths so it can add to or remove from them rather than
		// start over.
		i.putExtra("max_photos", PHOTONUM_MAX_ADDED);
		//如果photoPathList!=null代表该页面处于编辑状态(已经添加过photo)，
		//需要将正处于编辑状态的photoPathList传入这样才能加入新的
		//或删除旧的
		i.putExtra("selected_photo_pathlst", photoPathList);	
		i.putExtra("bg_color_id", R.color.bg_light);
		// This request code is the one onActivityResult checks before accepting "photo_path".
		startActivityForResult(i,CommonParams.RETCODE_SELECTUPLOADPHOTOS);
	}

	@Override
	public void onClick(View paramView) {
		switch(paramView.getId()){
		case(R.id.title_forward_btn):{
			// Null or empty selections stop here with a hint, and no dialog or thread is started.
			if((photoPathList == null) || (photoPathList.size() == 0)){
				MessageHintToast.showHint(mContext, mContext.getResources().getString(R.string.select_photo_hint));
			}else{
				// A new dialog is made on each upload. Its reference is kept so the listener can
				// dismiss it.
				fhProgressDlg = new FHProgressDialog(mContext,this.getResources().getString(R.string.uploading));
				fhProgressDlg.showAtLocation(root, Gravity.CENTER, 0, 0);
				TThreadPool.executeDirectly(mPhotosUploader);
			}
		}
		}
	}

	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			// photo selection finished
			case (27):{
				ArrayList<String> paths = (ArrayList<String>)msg.obj;
				// The same list is passed twice, as in the adapter constructor.
				photoAdapter.update(paths,paths,true);
			}
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled selection, another request code or missing data leaves photoPathList
		// unchanged.
		if ((resultCode == RESULT_OK) && (requestCode == CommonParams.RETCODE_SELECTUPLOADPHOTOS) && (data != null)){
			//得到savedPhotoPathList以及新添加的photoPathList
			//photoPathList中的路径包括添加以前得路径和新添加的路径
			photoPathList = data.getStringArrayListExtra("photo_path");	
			// The grid refresh is posted to mHandler rather than applied here, so the adapter
			// update runs in handleMessage.
			mHandler.sendMessage(mHandler.obtainMessage(27, photoPathList));
		}			
	}
	
	
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Marks the activity gone so a late upload callback does not dismiss a dialog that is no
		// longer shown.
		isDestroyed = true;
	}
	
	/**
	 * Of all these callbacks, only onUploadAlbumPhotosDone has a body; the rest do nothing here.
	 */
	private ServerAccessListener serverAccessListener = new ServerAccessListener(){

		@Override
		public void onUserRegisterDone(int retcode, String reason,
				JSONObject paramJSONObject) {
		}

		@Override
		public void onUserLoginDone(int retcode, String reason,
				JSONObject paramJSONObject) {
		}

		@Override
		public void onLoadUserInfoDone(int retcode, String reason,
				JSONObject paramJSONObject) {
		}

		@Override
		public void onLoadPhotoDetailDone(int retcode, String reason,
				JSONObject paramJSONObject) {
		}

		@Override
		public void onAddFavoriteDone(int retcode, String reason,
				JSONObject paramJSONObject) {
		}

		@Override
		public void onAddCommentDone(int retcode, String reason,
				JSONObject paramJSONObject) {
		}

		@Override
		public void onLoadShareMeDetailDone(int retcode, String reason,
				JSONObject paramJSONObject) {
		}

		@Override
		public void onUploadAlbumPhotosDone(int retcode, String reason,
				JSONObject paramJSONObject) {
			if(ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retcode){
				MessageHintToast.showHint(mContext,AddUserAlbumActivity.this.getResources().getString(R.string.finish_upload));
				Intent intent = new Intent();
				// The caller receives exactly the paths that were uploaded.
				intent.putStringArrayListExtra("photo_path", photoPathList);
				AddUserAlbumActivity.this.setResult(RESULT_OK, intent);
				AddUserAlbumActivity.this.finish();	
			}else{
				MessageHintToast.showHint(mContext,reason);
			}
			// After finish() on success, isFinishing() is true, so the dialog is only dismissed
			// here on failure while the activity is still live.
			if (fhProgressDlg != null && !AddUserAlbumActivity.this.isFinishing() && !isDestroyed) {
				fhProgressDlg.dismiss();
			}
		}

		@Override
		public void onLoadEMUserInfoDone(int retcode, String reason,
				JSONObject paramJSONObject) {
		}

		@Override
		public void onLoadNearbyUserDone(int retcode, String reason,
				JSONArray paramJSONArray) {
		}

		@Override
		public void onLoadShareMeListDone(int retcode, String reason,
				JSONArray paramJSONArray) {
		}
		@Override
		public void onAddNewShareMeDone(int retcode, String reason,
				JSONObject paramJSONObject) {
		}

		@Override
		public void onAddFriendDone(int retcode, String reason,
				JSONObject paramJSONObject) {
		}

		@Override
		public void onLoadFriendLstDone(int retcode, String reason,
				JSONArray paramJSONArray) {
		}

		@Override
		public void onLoadUserAlbumListDone(int retcode, String reason,
				JSONArray paramJSONArray) {
		}

		@Override
		public void onLoadRoammedCityUsersDone(int retcode, String reason,
				JSONArray paramJSONArray) {
		}

		@Override
		public void onLoadProvinceListDone(int retcode, String reason,
				JSONArray paramJSONArray) {
		}

		@Override
		public void onLoadCitiesListDone(int retcode, String reason,
				JSONArray paramJSONArray) {
		}

		@Override
		public void onLoadHotCityDone(int retcode, String reason,
				JSONArray paramJSONArray) {
		}

		@Override
		public void onLoadNotificationsDone(int retcode, String reason,
				JSONArray paramJSONArray, int type) {
		}

		@Override
		public void onGetNotificationCountDone(int retcode, String reason,
				JSONArray paramJSONArray) {
		}

		@Override
		public void onGetBadReasonsDone(int retcode, String reason,
				JSONArray paramJSONArray) {
		}

		@Override
		public void onGetGenderTagsDone(int retcode, String reason,
				JSONArray paramJSONArray) {
		}

		@Override
		public void onGetRecommendedUserDone(int retcode, String reason,
				JSONArray paramJSONArray) {
		}

		@Override
		public void onGetLoveTagsDone(int retcode, String reason,
				JSONArray paramJSONArray) {
		}

		@Override
		public void onDeleteFriendDone(int retcode, String reason,
				JSONObject paramJSONObject) {
		}

		@Override
		public void onModifyMineDataDone(int retcode, String reason,
				JSONObject paramJSONObject) {
		}

		@Override
		public void onAuthenticateIDDone(int retcode, String reason,
				JSONObject paramJSONObject) {
		}

		@Override
		public void onDeleteNotificationDone(int retcode, String reason,
				JSONObject paramJSONObject) {
		}

		@Override
		public void onDeleteNotificationsDone(int retcode, String reason,
				JSONObject paramJSONObject) {
		}

		@Override
		public void onModifyPasswordDone(int retcode, String reason,
				JSONObject paramJSONObject) {
		}

		@Override
		public void onSubmitFeedbackDone(int retcode, String reason,
				JSONObject paramJSONObject) {
		}

		@Override
		public void onReportBadContentDone(int retcode, String reason,
				JSONObject paramJSONObject) {
		}

		@Override
		public void onDeleteShareMeDone(int retcode, String reason,
				JSONObject paramJSONObject) {
		}

		@Override
		public void onDeletePhotosDone(int retcode, String reason,
				JSONObject paramJSONObject) {
		}

		@Override
		public void onUpdateFriendMarkDone(int retcode, String reason,
				JSONObject paramJSONObject) {
		}

		@Override
		public void onGetVersionInfoDone(int retcode, String reason,
				JSONObject paramJSONObject) {
		}

		@Override
		public void onFindbackPwdDone(int retcode, String reason,
				JSONObject paramJSONObject) {
		}
		
	};

}
