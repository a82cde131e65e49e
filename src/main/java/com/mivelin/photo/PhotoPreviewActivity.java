/*
 * Shows photos full-screen in a swipeable pager. In selection mode a checkbox adds or removes the
 * current photo from a list of chosen paths, and that list is returned to the caller. In comment
 * mode it shows the current album photo's praise and comment counts, can praise the photo and can
 * open its comments. initExtraData reads the intent extras, then the views are set up from those
 * flags. Each page change re-tags the controls with the current item and, in comment mode, posts
 * lastInfoLoader. Server callbacks send messages to mHandler, which updates the views on the main
 * thread.
 */
package com.mivelin.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.adapter.PhotoPagerAdapter;
import com.mivelin.mainevent.MainEvent;
import com.mivelin.netaccessparams.NetCommonParams;
import com.mivelin.prep.LoginRegisterHintActivity;
import com.mivelin.serverapi.AddFavoriteRequest;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.serverapi.UserAlbumRequest;
import com.mivelin.thread.TThreadPool;
import com.mivelin.user.ShareMeDetailActivity;
import com.mivelin.user.UserAlbumParams;
import com.mivelin.user.UserInformation;
import com.mivelin.user.UserPhotoDetailParams;
import com.mivelin.utils.LogUtils;
import com.mivelin.utils.LoginInteceptor;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoPreviewActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	
	/**
	 * Paths shown by the pager, in page order; never null after initExtraData, and in comment mode
	 * rebuilt from userAlbumLst so page i shows album entry i.
	 */
	private ArrayList<String> photoOrigLst=null;
	private ViewPager imagesPager = null;
	/**
	 * Index of the page in view; it starts from the intent extra and is updated on each page
	 * selection, and lastInfoLoader uses it to pick the album entry.
	 */
	private int previewPhotoIdx = 0;
	private int lastPhotoIdx = 0;
	private float lastPhotoScale = 0.0f;
	private float beginX = 0.0f;
	private float moveDistanceX = 0.0f;
	private CheckBox selectPhotoCB = null;
	/**
	 * Chosen paths, seeded from the intent and returned as the result; onCheckedChanged keeps it
	 * in step with the checkbox.
	 */
	private ArrayList<String> selectedPhotoPath=null;
	
	private Boolean multiSelection = false;
	/**
	 * Read from the intent only when multiSelection is false, so the two modes never both hold.
	 */
	private Boolean allowComment = false;
	
	private Context mContext=this;
	//For comment and praise of photo preview. 
	private TextView commentNum;
	private TextView praiseNum;
	private ImageButton praiseBtn;
	private UserInformation userInfo=null;
	private View root;
	private ArrayList<UserAlbumParams> userAlbumLst=null;
	/**
	 * Detail of the last photo loaded from the server; it stays null until a load succeeds, and
	 * until then the comment button does nothing.
	 */
	private UserPhotoDetailParams curPhotoDetail=null;
	/**
	 * True keeps the title's forward button as a "more" label with no action; false turns it into
	 * a finish button that returns the selection.
	 */
	private Boolean isMoreAction=true;
	
	/**
	 * Requests the detail of the album photo at previewPhotoIdx, passing "0" as the user id when
	 * nobody is signed in; the reply arrives in onLoadPhotoDetailDone. It is always posted to
	 * mHandler, so it runs on the main thread, and it needs userAlbumLst to hold that index.
	 */
	private Runnable lastInfoLoader=new Runnable(){
		@Override
		public void run() {
			UserAlbumRequest.loadUserPhotoDetail(mContext, userAlbumLst.get(previewPhotoIdx).picid, 
					userInfo==null?"0":userInfo.getUid(), serverAccessListener);
		}
	};
	
	
	/**
	 * Message codes: 16 sets the praise count, 17 the comment count, 18 refreshes the praise icon
	 * from curPhotoDetail, 41 shows the login hint, and MainEvent.MSG_YESNO_YES opens the login/register
	 * screen.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 16:
				praiseNum.setText(String.valueOf((Integer)msg.obj));
				break;
			case 17:
				commentNum.setText(String.valueOf((Integer)msg.obj));
				break;
			case 18:
				// A photo with no praise list is shown as not praised without calling
				// isPraisedByMe.
				if (curPhotoDetail.getPraiseUserInfos()==null)
					praiseBtn.setImageResource(R.drawable.add_favorite);
				else if (curPhotoDetail.isPraisedByMe())
					praiseBtn.setImageResource(R.drawable.favorited);
				else
					praiseBtn.setImageResource(R.drawable.add_favorite);
				break;
				
			case 41:
				// mHandler is handed to the hint so that it can reply with messages to this
				// activity.
				LoginInteceptor.popupLoginHint(mContext, mHandler, root);
				break;
				
			case MainEvent.MSG_YESNO_YES:
				Intent intent=new Intent(PhotoPreviewActivity.this, LoginRegisterHintActivity.class);
				startActivity(intent);
				break;
			}
		}
	};
	
	/**
	 * Runs through the thread pool when the praise button is clicked. It reads the album entry
	 * from the praise button's tag, so it favorites the page shown at click time. Without a
	 * signed-in user it only asks the handler to show the login hint.
	 */
	private Thread mAddFavHelper=new Thread(){
		@Override
		public void run() {
			UserAlbumParams p=(UserAlbumParams)praiseBtn.getTag();
			if (userInfo==null){
				mHandler.sendMessage(mHandler.obtainMessage(41));
			}else{
				AddFavoriteRequest.addFavorite(mContext, userInfo.getUid(), p.picid, 
						NetCommonParams.ADDFAV_TYPE_PHOTO, serverAccessListener);
			}
		}
	};
	
	/**
	 * Only the photo-detail and add-favorite callbacks act; every other callback is left empty.
	 */
	private ServerAccessListener serverAccessListener=new ServerAccessListener() {
		
		@Override
		public void onUserRegisterDone(int respcode, String desc,
				JSONObject resp_param) {
		}
		
		@Override
		public void onUserLoginDone(int respcode, String desc,
				JSONObject resp_param) {
		}
		
		@Override
		public void onLoadUserInfoDone(int respcode, String desc,
				JSONObject resp_param) {
		}
		
		@Override
		public void onLoadPhotoDetailDone(int respcode, String desc,
				JSONObject resp_param) {
			// A failed load leaves the counts, the icon and curPhotoDetail as they were.
			if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS==respcode){
				try{
					curPhotoDetail=new UserPhotoDetailParams(resp_param);
					curPhotoDetail.echoMySelf();
					// The counts travel boxed in msg.obj, and cases 17 and 16 unbox them; the
					// views are touched only on the handler's thread.
					mHandler.sendMessage(mHandler.obtainMessage(17, curPhotoDetail.getCommentCount()));
					mHandler.sendMessage(mHandler.obtainMessage(16, curPhotoDetail.getPraiseCount()));
					// Carries no object; case 18 reads curPhotoDetail, which was already replaced
					// above.
					mHandler.sendMessage(mHandler.obtainMessage(18));
				}catch(JSONException jsex){
					jsex.printStackTrace();
				}
			}
		}
		
		@Override
		public void onLoadRoammedCityUsersDone(int respcode, String desc,
				JSONArray resp_param) {}
		
		@Override
		public void onLoadProvinceListDone(int respcode, String desc,
				JSONArray resp_param) {}
		
		@Override
		public void onLoadNearbyUserDone(int respcode, String desc,
				JSONArray resp_param) {}
		
		@Override
		public void onLoadHotCityDone(int respcode, String desc,
				JSONArray resp_param) {}
		
		@Override
		public void onLoadFriendLstDone(int respcode, String desc,
				JSONArray resp_param) {}
		
		@Override
		public void onLoadEMUserInfoDone(int respcode, String desc,
				JSONObject resp_param) {}
		
		@Override
		public void onLoadCitiesListDone(int respcode, String desc,
				JSONArray resp_param) {}
		
		@Override
		public void onDeleteFriendDone(int respcode, String desc,
				JSONObject resp_param) {}
		
		@Override
		public void onAuthenticateIDDone(int respcode, String desc,
				JSONObject resp_param) {}
		
		@Override
		public void onAddNewShareMeDone(int respcode, String desc,
				JSONObject resp_param) {}
		
		@Override
		public void onAddFriendDone(int respcode, String desc,
				JSONObject resp_param) {}
		
		@Override
		public void onAddFavoriteDone(int respcode, String desc,
				JSONObject resp_param) {
			if (respcode==ClientJSONAccess.RETCODE_NETACCESS_SUCCESS){
				// Reloads the current photo's detail so the praise count and icon reflect the new
				// favorite.
				mHandler.post(lastInfoLoader);
			}
		}
		
		@Override
		public void onAddCommentDone(int respcode, String desc,
				JSONObject resp_param) {}
		
		@Override
		public void onLoadUserAlbumListDone(int respcode, String desc,
				JSONArray resp_param) {}
		
		@Override
		public void onLoadShareMeDetailDone(int respcode, String desc,
				JSONObject resp_param) {}
		
		@Override
		public void onLoadShareMeListDone(int respcode, String desc,
				JSONArray resp_param) {}
		
		@Override
		public void onUploadAlbumPhotosDone(int respcode, String desc,
				JSONObject resp_param) {}
		
		@Override
		public void onLoadNotificationsDone(int respcode, String desc,
				JSONArray resp_param, int merge) {}
		
		@Override
		public void onGetNotificationCountDone(int respcode, String desc,
				JSONArray resp_param) {}
		
		@Override
		public void onGetRecommendedUserDone(int respcode, String desc,
				JSONArray resp_param) {}


		@Override
		public void onGetLoveTagsDone(int respcode, String desc,
				JSONArray messages) {}


		@Override
		public void onGetGenderTagsDone(int respcode, String desc,
				JSONArray messages) {}


		@Override
		public void onGetBadReasonsDone(int respcode, String desc,
				JSONArray messages) {}

		@Override
		public void onDeleteNotificationDone(int respcode, String desc,
				JSONObject resp_param) {}

		@Override
		public void onModifyMineDataDone(int respcode, String desc,
				JSONObject msgObj) {}



		@Override
		public void onDeleteNotificationsDone(int respcode, String desc,JSONObject msgObj) {}



		@Override
		public void onModifyPasswordDone(int respcode, String desc,
				JSONObject msgObj) {}


		@Override
		public void onSubmitFeedbackDone(int respcode, String desc,
				JSONObject msgObj) {}



		@Override
		public void onReportBadContentDone(int respcode, String desc,JSONObject msgObj) {}



		@Override
		public void onDeleteShareMeDone(int respcode, String desc,JSONObject msgObj) {}




		@Override
		public void onDeletePhotosDone(int respcode, String desc,
				JSONObject msgObj) {}



		@Override
		public void onUpdateFriendMarkDone(int respcode, String desc,JSONObject msgObj) {}




		@Override
		public void onGetVersionInfoDone(int respcode, String desc, JSONObject msgObj) {}
	




		@Override
		public void onFindbackPwdDone(int respcode, String desc, JSONObject msgObj) {}






	};
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: initExtraData must run first because the title bar and the bottom buttons
		// read the mode flags, and initView needs photoOrigLst and praiseBtn. userInfo is fetched
		// last, but the loader that initView posts only runs after onCreate returns, so it already
		// sees userInfo.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_preview);
		initExtraData();
		initTitleBar();
		initBottomBtn();
		initView();
		root=findViewById(android.R.id.content).getRootView();
		userInfo=UserInformation.fetchMe(this);
	}


	/**
	 * Hides the checkbox and its bar outside selection mode. The praise/comment bar is made
	 * visible only in comment mode; otherwise it keeps the layout's own visibility.
	 */
	private void initBottomBtn() {
		selectPhotoCB=(CheckBox) findViewById(R.id.photo_preview_selected);
		LinearLayout ll=(LinearLayout)findViewById(R.id.photo_preview_btmbtn);
		if (!multiSelection){
			selectPhotoCB.setVisibility(View.GONE);
			ll.setVisibility(View.GONE);
		}
		selectPhotoCB.setOnCheckedChangeListener(this);
		
		RelativeLayout rl=(RelativeLayout)findViewById(R.id.photo_preview_btmfuncbtn);
		if (allowComment){
			rl.setVisibility(View.VISIBLE);
		}
		praiseNum=(TextView)findViewById(R.id.photo_preview_praisenum);
		commentNum=(TextView)findViewById(R.id.photo_preview_commentnum);
		praiseBtn=(ImageButton)findViewById(R.id.photo_preview_praise);
		praiseBtn.setOnClickListener(this);
		ImageButton btn=(ImageButton)findViewById(R.id.photo_preview_comment);
		btn.setOnClickListener(this);
	}


	private void initTitleBar() {
		TextView v=(TextView)findViewById(R.id.title_text);
		v.setText(getResources().getText(R.string.photo_preview));
		TextView v1=(TextView)findViewById(R.id.title_forward_btn);
		if (isMoreAction){
			v1.setText(R.string.more);
		}else{
			v1.setText(R.string.finish);
		}
		v1.setOnClickListener(this);
		ImageButton btn=(ImageButton)findViewById(R.id.title_back_btn);
		btn.setOnClickListener(this);
	}


	/**
	 * Wires the pager, then applies the same per-page setup to the starting page that
	 * onPageSelected applies on later page changes.
	 */
	private void initView() {
		imagesPager=(ViewPager) findViewById(R.id.photo_preview_photopager);
		imagesPager.setAdapter(new PhotoPagerAdapter(mContext, photoOrigLst));
		imagesPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				previewPhotoIdx=position;
				if (allowComment){
					// Each control is tagged with the album entry, so the click and check handlers
					// can read it without needing the index.
					imagesPager.setTag(userAlbumLst.get(position));
					praiseBtn.setTag(userAlbumLst.get(position));
					selectPhotoCB.setTag(userAlbumLst.get(position));
					// Cancelling a queued request before posting means fast swipes that land
					// before the loader runs trigger only one request, for the final page.
					mHandler.removeCallbacks(lastInfoLoader);
					mHandler.post(lastInfoLoader);
				}else{
					selectPhotoCB.setTag(photoOrigLst.get(position));
				}
				// setChecked also fires onCheckedChanged; that handler's membership checks make
				// this refresh leave selectedPhotoPath unchanged.
				if (isPhotoSelected(photoOrigLst.get(position))){
					selectPhotoCB.setChecked(true);
				}else{
					selectPhotoCB.setChecked(false);
				}
			}
		});
		// previewPhotoIdx must index photoOrigLst (and userAlbumLst in comment mode); with an
		// empty list the get calls below throw.
		imagesPager.setCurrentItem(previewPhotoIdx);
		if (allowComment){
			imagesPager.setTag(userAlbumLst.get(previewPhotoIdx));
			praiseBtn.setTag(userAlbumLst.get(previewPhotoIdx));
			selectPhotoCB.setTag(userAlbumLst.get(previewPhotoIdx));
			mHandler.post(lastInfoLoader);
		}else{
			selectPhotoCB.setTag(photoOrigLst.get(previewPhotoIdx));
		}
		if (isPhotoSelected(photoOrigLst.get(previewPhotoIdx))){
			selectPhotoCB.setChecked(true);
		}else{
			selectPhotoCB.setChecked(false);
		}
	}


	/**
	 * Reads the launch extras. Missing path lists become empty lists. In comment mode with an
	 * album list, the passed paths are swapped for the album's file paths: for example, three
	 * album entries give three pages whose indexes match userAlbumLst.
	 */
	private void initExtraData() {
		Intent intent = getIntent();
		photoOrigLst = intent.getStringArrayListExtra("preview_photo_pathlst");
		previewPhotoIdx = intent.getIntExtra("preview_photo_index", 0);
		if (photoOrigLst == null)
			photoOrigLst = new ArrayList<String>();
		multiSelection = intent.getBooleanExtra("multi_selection", false);
		if (!multiSelection){
			allowComment = intent.getBooleanExtra("allow_comment", false);
		}
		selectedPhotoPath = intent.getStringArrayListExtra("selected_photo_pathlst");
		if (selectedPhotoPath == null)
			selectedPhotoPath = new ArrayList<String>();
		userAlbumLst=intent.getParcelableArrayListExtra("user_album_list");
		// With comments enabled, the pager shows the album's photos instead of the passed paths
		if (allowComment&&userAlbumLst!=null){
			// Removing the list's own elements from itself empties it in place.
			photoOrigLst.removeAll(photoOrigLst);
			for(UserAlbumParams p:userAlbumLst){
				photoOrigLst.add(p.filepath);
			}
		}
		isMoreAction=intent.getBooleanExtra("photo_more_action", true);
	}
	
	
	/**
	 * The back button finishes with no result. The forward button, when not in "more" mode,
	 * appends the current photo's path and returns the whole list under "photo_path" with
	 * RESULT_OK. The praise request runs on a pool thread because it makes a network call.
	 */
	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch(v.getId()){
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.title_forward_btn:
			if (!isMoreAction){
				intent=new Intent();
				if (allowComment){
					// The tag's type depends on the mode: an album entry in comment mode, a path
					// string otherwise, as initView set it.
					selectedPhotoPath.add(((UserAlbumParams)selectPhotoCB.getTag()).filepath); 
				}else{
					selectedPhotoPath.add((String)selectPhotoCB.getTag());
				}
				intent.putExtra("photo_path", selectedPhotoPath);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		case R.id.photo_preview_comment:
			if (curPhotoDetail!=null){
				intent=new Intent(mContext, ShareMeDetailActivity.class);
				intent.putExtra("pass_id", curPhotoDetail.getPicID());
				intent.putExtra("pass_uid", curPhotoDetail.getUID());
				intent.putExtra("pass_username", curPhotoDetail.getUsername());
				intent.putExtra("photo_detail", true);
				mContext.startActivity(intent);
			}
			break;
		case R.id.photo_preview_praise:
			TThreadPool.executeDirectly(mAddFavHelper);
			break;
		}
	}


	/**
	 * Linear search by equals, logging each entry compared; path must be non-null because equals
	 * is called on it.
	 */
	private Boolean isPhotoSelected(String path) {
		LogUtils.info(LogUtils.USER_TAG, "Check "+path);
		for(int i=0;i<selectedPhotoPath.size();i++){
			LogUtils.info(LogUtils.USER_TAG, "Select "+selectedPhotoPath.get(i));
			if (path.equals(selectedPhotoPath.get(i)))
				return true;
		}
		return false;
	}


	/**
	 * Checking adds the current path only if it is absent, and unchecking removes one occurrence
	 * only if present. For example, if "a.jpg" is already selected and its page's box is checked
	 * again, the list stays the same.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		String path=null;
		if (allowComment){
			path=((UserAlbumParams)selectPhotoCB.getTag()).filepath;
		}else{
			path = (String)selectPhotoCB.getTag();
		}
		if (isChecked){
			if (!isPhotoSelected(path))
				selectedPhotoPath.add(path);
		}else{
			if (isPhotoSelected(path))
				selectedPhotoPath.remove(path);
		}
	}
}
