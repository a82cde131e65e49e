/*
 * Shows the about screen, fetches version information from the server, and when the server reports
 * a newer version downloads the package over Wi-Fi and offers to open it for installation.
 * onCreate starts the version request on a pool thread. The listener parses the JSON into a
 * VersionInfo and posts it as message 59 to mHandler, which stores it, picks the text to show and
 * reruns initView so the new-version row and share link become clickable. Tapping the new-version
 * row compares versions in updateNeeded and enqueues a DownloadManager request. CompleteReceiver
 * matches the finished download id and shows a one-button dialog; its yes message leads mHandler
 * to look up the file, check its signature against this app and open it.
 */
package com.mivelin.setting;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.dialog.YesNoDialog;
import com.mivelin.mainevent.MainEvent;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.MiscRequest;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.thread.TThreadPool;
import com.mivelin.umsocial.UMSocialActor;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.LogUtils;
import com.mivelin.utils.MiscUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class AboutmeActivity extends Activity implements View.OnClickListener {
	UserInformation userInfo;
	/**
	 * The activity itself, captured at construction and used as the Context for requests,
	 * resources, the dialog and hints.
	 */
	private Context mContext = AboutmeActivity.this;
	private View root;
	/**
	 * Id returned by DownloadManager.enqueue for the newest package; it stays 0 until a download
	 * is enqueued. CompleteReceiver and getDownloadAppFile both key on it, so a second enqueue
	 * replaces the id that later broadcasts are matched against.
	 */
	private long newAppDownloadId;
	private CompleteReceiver completeReceiver;
	/**
	 * When the server's versionNumber equals this string, updateNeeded returns false and the
	 * handler shows the already-latest text instead of the number.
	 */
	public String VERSION_SPECIAL = "1.1.2";
	
	@Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutme);
        // Root view of the window, kept as the anchor for the install dialog shown from
        // CompleteReceiver.
        root = findViewById(android.R.id.content).getRootView();
        
        userInfo = UserInformation.fetchMe(mContext);
        
        initView();
        initTitleBar();
        
        // The version request runs off the UI thread, and its result comes back through
        // serverAccessListener, which hands it to mHandler before any view is touched.
        Thread t = new Thread() {
        	public void run() {
        		MiscRequest.requestVersionInfo(mContext, serverAccessListener);
        	} 
        };
        
        TThreadPool.executeDirectly(t);
        
        // Registered here and unregistered in onDestroy; the pair must stay balanced, since
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        completeReceiver = new CompleteReceiver();
        registerReceiver(completeReceiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));        
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(completeReceiver);
	}
	
	private void initTitleBar() {
		TextView title = (TextView) findViewById(R.id.title_text);
		title.setText(R.string.aboutme);
		
		TextView others = (TextView) findViewById(R.id.title_forward_btn);
		others.setVisibility(View.INVISIBLE);
		
        ImageButton btn = (ImageButton) findViewById(R.id.title_back_btn);
        btn.setOnClickListener(this);
	}
	
	/**
	 * Text for the new-version row, set by the handler when version info arrives and by
	 * prepareDownloadNewApp; initView only pushes it to the view once versionInfo is set.
	 */
	private String versionString = "";
	/**
	 * Called from onCreate while versionInfo is still null, which binds only the static rows, and
	 * again from the handler after version info arrives, which also fills the new-version text and
	 * makes that row and the share link clickable.
	 */
	private void initView() {
		TextView v = (TextView) findViewById(R.id.aboutme_avatar);
		
		// The label is the app name directly followed by the installed version name, with no
		// separator between them.
		v.setText(getResources().getString(R.string.app_name) + MiscUtils.getVersionName(mContext.getApplicationContext()));
		
		v = (TextView) findViewById(R.id.aboutme_version_abbrev);
		v.setOnClickListener(this);
		
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.aboutme_atweibo_layout);
		rl.setOnClickListener(this);
		rl = (RelativeLayout) findViewById(R.id.aboutme_atwechat_layout);
		rl.setOnClickListener(this);
		
		if (versionInfo != null) {
			v = (TextView) findViewById(R.id.aboutme_newversion);
			v.setText(versionString);
			
			rl = (RelativeLayout) findViewById(R.id.aboutme_newversion_layout);
			rl.setOnClickListener(this);
			
			v = (TextView) findViewById(R.id.aboutme_share);
			v.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// The new-version and share cases can only fire after version info arrives, because
		// initView binds those views only then.
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.aboutme_atweibo_layout: {
			// Opens the address held in MiscUtils.APP_ATWEIBO with whichever app handles
			// ACTION_VIEW for it; startActivity throws ActivityNotFoundException if none does.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(MiscUtils.APP_ATWEIBO));
			startActivity(intent);
			break;
			}
		case R.id.aboutme_atwechat_layout:
			atWechat();
			break;
		case R.id.aboutme_newversion_layout:
			prepareDownloadNewApp();
			break;
		case R.id.aboutme_version_abbrev: {
			Intent intent = new Intent(this, IntroductionActivity.class);
			startActivity(intent);
			break;
			}
		case R.id.aboutme_share:
			openSharePanel();
			break;
		}
	}
	
	private void atWechat() {
	}
	
	private void openSharePanel() {
		UMSocialActor actor = new UMSocialActor(this, "com.umeng.share");
		actor.openShare(getResources().getString(R.string.aboutme_share_content),
				getResources().getString(R.string.aboutme_share_title),
				getResources().getString(R.string.aboutme_share_url),
				R.drawable.ic_launcher);
	}
	
	/**
	 * Compares the installed version name with versionInfo.versionNumber one dot-separated level
	 * at a time and returns true as soon as the new number at a level is greater than the current
	 * one. Both strings must have at least two dots with numeric leading parts; a third dot is
	 * optional, and a missing fourth level counts as 0. Example: installed 1.2.3 against 1.3.0
	 * gives 1 vs 1, then 3 > 2, so true.
	 */
	private Boolean updateNeeded() {
		Boolean result = false;

		// Needs versionInfo to be non-null; prepareDownloadNewApp checks that before calling.
		String curVer = MiscUtils.getVersionName(mContext);
		String newVer = versionInfo.versionNumber;
		if (VERSION_SPECIAL.equals(versionInfo.versionNumber)) {
			return false;
		}
		
		// check primary version number
		String curVerCode = curVer.substring(0, curVer.indexOf("."));
		String newVerCode = newVer.substring(0, newVer.indexOf("."));
		
		// After each level both strings are cut past their first dot, so 1.2.3 becomes 2.3 for the
		// next comparison.
		curVer = curVer.substring(curVer.indexOf(".") + 1);
		newVer = newVer.substring(newVer.indexOf(".") + 1);
		if(Integer.parseInt(newVerCode) > Integer.parseInt(curVerCode)) {
			return true;
		}

		// check second-level version number
		curVerCode = curVer.substring(0, curVer.indexOf("."));
		newVerCode = newVer.substring(0, newVer.indexOf("."));
		
		curVer = curVer.substring(curVer.indexOf(".") + 1);
		newVer = newVer.substring(newVer.indexOf(".") + 1);
		if(Integer.parseInt(newVerCode) > Integer.parseInt(curVerCode)) {
			return true;
		}
		
		
		// check third-level version number
		int curDot = curVer.indexOf(".");
		int newDot = newVer.indexOf(".");
		curVerCode = curDot < 0 ? curVer : curVer.substring(0, curDot);
		newVerCode = newDot < 0 ? newVer : newVer.substring(0, newDot);
		
		curVer = curDot < 0 ? "0" : curVer.substring(curDot + 1);
		newVer = newDot < 0 ? "0" : newVer.substring(newDot + 1);
		if(Integer.parseInt(newVerCode) > Integer.parseInt(curVerCode)) {
			return true;
		}
		
		// check forth-level version number
		if(Integer.parseInt(newVer) > Integer.parseInt(curVer)) {
			return true;
		}

		return result;
	}
	
	/**
	 * Without version info this only reports that it could not get one. When the app is already
	 * current it shows the already-latest text; otherwise it enqueues the package download.
	 */
	private void prepareDownloadNewApp() {
		TextView v = (TextView) findViewById(R.id.aboutme_newversion);
		
		if (versionInfo == null){
			v.setText(R.string.cannot_get_version);
			versionString = mContext.getResources().getString(R.string.cannot_get_version);
			return;
		}
		
		if (!updateNeeded()) {
			v.setText(R.string.already_latest);
			versionString = mContext.getResources().getString(R.string.already_latest);
		} else {
	    	DownloadManager downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
	    	String apkUrl = versionInfo.download;
	    	// The URL comes straight from the server response; DownloadManager.Request throws
	    	// IllegalArgumentException for URIs whose scheme is not http or https.
	    	DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
	    	request.setTitle(getResources().getString(R.string.app_name));
	    	request.setDescription(getResources().getString(R.string.app_name) + versionInfo.versionNumber);
	    	request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
	    	// Wi-Fi only, so on mobile data the download waits in the queue until Wi-Fi is
	    	// available.
	    	request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
	    	// The id is saved so the completion broadcast and the later file lookup can be tied to
	    	// this download.
	    	newAppDownloadId = downloadManager.enqueue(request);
		}
	}
	
	/**
	 * Receives completion broadcasts for every download on the device, so it compares the
	 * broadcast id with newAppDownloadId and ignores the others; -1 is the fallback when the extra
	 * is missing.
	 */
	class CompleteReceiver extends BroadcastReceiver {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	         long completeDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
	         if(newAppDownloadId == completeDownloadId){
	          // The dialog reports to mHandler, and its no button is hidden, so the only choice
	          // offered is to go to installation.
	          YesNoDialog dlg = new YesNoDialog(mContext, mHandler, R.string.newver_got, R.string.goto_install, R.string.cancel, 0, 0);
	          dlg.getRootView().findViewById(R.id.yesno_no).setVisibility(View.GONE);
	          dlg.showAtLocation(root, Gravity.CENTER, 0, 0);
	         }
	    }
	}
	
	/**
	 * Queries the saved download id and returns its local file path only when the status is
	 * successful; an unknown id or a pending or failed download gives null.
	 */
	private String getDownloadAppFile() {
		DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(newAppDownloadId);
        Cursor c = dm.query(query);
        if(c.moveToFirst()){
            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = c.getInt(columnIndex);
            if(DownloadManager.STATUS_SUCCESSFUL == status){
                String filename = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                LogUtils.info(LogUtils.USER_TAG, filename);
                return filename;
             }
         }
		return null;
	}
	
	/**
	 * Accepts the file only if it parses as a package, carries signatures and has this app's
	 * package name, and only if its signature set equals the installed app's set. Comparing
	 * HashSets makes order irrelevant and collapses duplicates. Any lookup failure returns false.
	 */
	private boolean matchesOwnSignature(String filename) {
		PackageManager pm = getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(filename, PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (own.signatures == null) {
				return false;
			}
			return new HashSet<Signature>(Arrays.asList(own.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	/**
	 * Created on the UI thread during construction, so it is bound to the main looper and its
	 * cases run there; this is how the version callback and the dialog reach views.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MainEvent.MSG_YESNO_YES:
	        	// "yes" in the install dialog: open the downloaded package
	        	String filename = getDownloadAppFile();
	        	// A missing file and a signature mismatch both show the same failure hint, and
	        	// nothing is opened.
	        	if (filename == null || !matchesOwnSignature(filename)) {
	        		MessageHintToast.showHint(mContext, getResources().getString(R.string.newver_getappfail));
	        	} else {
	        		LogUtils.info(LogUtils.USER_TAG, filename);
	        		File f = new File(filename);
	        		// The extension is taken from the last dot, so /path/app.apk gives .apk, which
	        		// getFileExtensionFromUrl turns into apk before the MIME lookup.
	        		String extention = filename.substring(filename.lastIndexOf("."));
	        		String mimeTypeMap = MimeTypeMap.getFileExtensionFromUrl(extention);
	        		
	        		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(mimeTypeMap);
	        		Intent intent = new Intent(Intent.ACTION_VIEW);
	        		intent.setDataAndType(Uri.fromFile(f), mimeType);
	        		startActivity(intent);
	        	}
	        	
	        	break;
	        // Message 59 is what onGetVersionInfoDone posts with the parsed VersionInfo; storing
	        // it here enables the new-version row once initView reruns.
	        case 59:
	        	// version info received from the server
	        	VersionInfo vi = (VersionInfo) msg.obj;
	        	versionInfo = vi;
	        	if (VERSION_SPECIAL.equals(vi.versionNumber)) {
	        		versionString = mContext.getResources().getString(R.string.already_latest);
	        	} else {
	        		versionString = vi.versionNumber;
	        	}
	        	initView();
	        	break;
	        default:
	        	break;
			}
		}
	};
	
	/**
	 * Only onGetVersionInfoDone acts; every other callback of the interface is empty.
	 */
	private ServerAccessListener serverAccessListener = new ServerAccessListener() {
		@Override
		public void onUserLoginDone(int retCode, String message, JSONObject respObj) {}
		@Override
		public void onLoadUserInfoDone(int retCode, String message, JSONObject respObj) {}
		@Override
		public void onLoadNearbyUserDone(int retCode, String message, JSONArray respArray) {}
		@Override
		public void onLoadPhotoDetailDone(int retCode, String message, JSONObject respObj) {}
		@Override
		public void onAddFavoriteDone(int retCode, String message, JSONObject respObj) {}
		@Override
		public void onAddCommentDone(int retCode, String message, JSONObject respObj) {}
		@Override
		public void onAddNewShareMeDone(int retCode, String message, JSONObject respObj) {}
		@Override
		public void onLoadShareMeListDone(int retCode, String message, JSONArray respArray) {}
		@Override
		public void onLoadShareMeDetailDone(int retCode, String message, JSONObject respObj) {}
		@Override
		public void onUploadAlbumPhotosDone(int retCode, String message, JSONObject respObj) {}
		@Override
		public void onLoadFriendLstDone(int retCode, String message, JSONArray respArray) {}
		@Override
		public void onUserRegisterDone(int retCode, String message, JSONObject respObj) {}
		@Override
		public void onAddFriendDone(int retCode, String message, JSONObject respObj) {}
		@Override
		public void onLoadUserAlbumListDone(int retCode, String message, JSONArray respArray) {}
		@Override
		public void onLoadEMUserInfoDone(int retCode, String message, JSONObject respObj) {}
		@Override
		public void onDeleteFriendDone(int retCode, String message, JSONObject respObj) {}
		@Override
		public void onModifyMineDataDone(int retCode, String message, JSONObject respObj) {}
		@Override
		public void onAuthenticateIDDone(int retCode, String message, JSONObject respObj) {}
		@Override
		public void onLoadNotificationsDone(int retCode, String message, JSONArray respArray, int fromWhom) {}
		@Override
		public void onDeleteNotificationDone(int retCode, String message, JSONObject respObj) {}
		@Override
		public void onDeleteNotificationsDone(int retCode, String message, JSONObject respObj) {}
		@Override
		public void onModifyPasswordDone(int retCode, String message, JSONObject respObj) {}
		@Override
		public void onSubmitFeedbackDone(int retCode, String message, JSONObject respObj) {}
		@Override
		public void onReportBadContentDone(int retCode, String message, JSONObject respObj) {}
		@Override
		public void onDeleteShareMeDone(int retCode, String message, JSONObject respObj) {}
		@Override
		public void onDeletePhotosDone(int retCode, String message, JSONObject respObj) {}
		@Override
		public void onUpdateFriendMarkDone(int retCode, String message, JSONObject respObj) {}
		@Override
		public void onLoadRoammedCityUsersDone(int retCode, String message, JSONArray respArray) {}
		@Override
		public void onGetVersionInfoDone(int retCode, String message, JSONObject respObj) {
			// Failed requests are dropped, so versionInfo stays null and the new-version row stays
			// unbound.
			if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retCode) {
				LogUtils.info(LogUtils.USER_TAG, respObj.toString());
				Gson gson = new Gson();
				// Gson maps JSON keys onto VersionInfo fields by exact name, so the keys must read
				// versionNumber, download, content and UpdateAllowed; absent keys leave those
				// fields null.
				VersionInfo vi = gson.fromJson(respObj.toString(), VersionInfo.class);
				// Parsing happens on the calling thread, but the result is posted to mHandler, so
				// the field update and initView run on the UI thread.
				mHandler.sendMessage(mHandler.obtainMessage(59, vi));
			}
		}
		@Override
		public void onFindbackPwdDone(int retCode, String message, JSONObject respObj) {}
		@Override
		public void onLoadProvinceListDone(int retCode, String message, JSONArray respArray) {
		}
		@Override
		public void onLoadCitiesListDone(int retCode, String message, JSONArray respArray) {
		}
		@Override
		public void onLoadHotCityDone(int retCode, String message, JSONArray respArray) {
		}
		@Override
		public void onGetNotificationCountDone(int retCode, String message,
				JSONArray respObj) {
		};
		@Override
		public void onGetBadReasonsDone(int retCode, String message,
				JSONArray respObj) {
		}
		@Override
		public void onGetGenderTagsDone(int retCode, String message,
				JSONArray respObj) {
		}
		@Override
		public void onGetRecommendedUserDone(int retCode, String message,
				JSONArray respObj) {
		}
		@Override
		public void onGetLoveTagsDone(int retCode, String message,
				JSONArray respObj) {
		}
	};
	
	/**
	 * Null until the first successful version response; initView and prepareDownloadNewApp branch
	 * on it, and updateNeeded reads it directly.
	 */
	private VersionInfo versionInfo;
	/**
	 * Holds the server's version response as filled by Gson; only versionNumber and download are
	 * read in this class.
	 */
	class VersionInfo {
		public String versionNumber;
		public String download;
		public String content;
		public String UpdateAllowed;
	}
}
