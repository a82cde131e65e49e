/*
 * Shows the detail page for one dating item, whose id arrives in the launching intent, and lets a
 * logged-in user comment on it, reply to a comment or share it. onCreate reads the extras, binds
 * the views and starts a background load. The server callback parses the response into a
 * DatingDetailInfo, keeps it in datingInfo, and posts back to the UI thread to fill every view and
 * the comment list. Tapping a comment stores a reply target for the next comment. Sending a
 * comment runs the same load again to refresh the page. Actions that need a session post message
 * 41 to the handler, which pops up a login hint.
 */
package com.mivelin.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.adapter.UserCommentAdapter;
import com.mivelin.adapter.UserPhotoGridAdapter;
import com.mivelin.mainevent.MainEvent;
import com.mivelin.mainpages.ContactMainPageView;
import com.mivelin.netaccessparams.AddCommentParams;
import com.mivelin.photo.PhotoPreviewActivity;
import com.mivelin.photo.PictureUtils;
import com.mivelin.prep.LoginRegisterHintActivity;
import com.mivelin.serverapi.AddCommentRequest;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.DatingRequest;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.thread.TThreadPool;
import com.mivelin.umsocial.UMSocialActor;
import com.mivelin.utils.DateUtils;
import com.mivelin.utils.LoginInteceptor;
import com.mivelin.utils.PreferenceUtils;
import com.mivelin.utils.ScreenUtils;
import com.mivelin.view.AutoFitGridView;
import com.mivelin.view.ExpandableTextView;
import com.mivelin.view.FixedListView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DatingDetailActivity extends Activity 
	implements View.OnClickListener,  AdapterView.OnItemClickListener, TextWatcher{
	
	/**
	 * Sent with every new comment as its comment kind; nothing in this class changes it.
	 */
	private String commentType = "parter";
	private View root;
	private UserInformation mySelf;
	private String id;
	private DatingDetailInfo datingInfo;
	private ScrollView datingDetailContainer;
	
	private EditText newComment;
	private Button newCommentSend;
	private FixedListView commentList;
	private UserCommentAdapter userCommentAdapter;
	
	private UserPhotoGridAdapter userPhotoGridAdapter;
	private AutoFitGridView photosGrid;
	
	private RelativeLayout praiserUserAvatarLst;

	/**
	 * Reply target, set by onItemClick from the tapped comment and reset to "0" after each send;
	 * both start null until one of those happens.
	 */
	private String responseToUser;
	private String responseToItem;

	private Context mContext;
	
	private String uid;
	private String username;

	/**
	 * Loader handed to the thread pool by fillContent, both on creation and after each comment
	 * send. Parsing runs on the worker thread and only the view updates are posted to root. On a
	 * non-success retcode or a JSONException, nothing on screen changes.
	 */
	private Thread mDatingInfoLoader = new Thread(){
		@Override
		public void run() {
			ServerAccessManager manager = new ServerAccessManager();
			manager.setOnGetDatingDetailDoneListener(new ServerAccessManager.OnGetDatingDetailDoneListener(){
				@Override
				public void onGetDatingDetailDone(int retcode, String retmsg, JSONObject resp) {
					if(ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retcode){
						try{
							final DatingDetailInfo info = new DatingDetailInfo(resp);
							datingInfo = info;
							// Views may only be touched on the UI thread, so filling is queued on
							// root rather than done from the network callback.
							root.post(new Runnable(){
								@Override
								public void run() {
									fillDatingDetail(info);
									//根据是否拿到关键信息，更新title
									TextView titleView = (TextView)findViewById(R.id.title_text);
									titleView.setText(info.getShowname());
								}
							});
						}catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			});
			// Starts the request; the result arrives in the listener registered above.
			DatingRequest.requestDatingDetail(mContext, id, 1, manager);
		}
	};
	
	/**
	 * Built on the UI thread as a field, so messages are handled there. Case 41 shows the login
	 * hint and passes this handler along with it. MSG_YESNO_YES, when posted here, opens the
	 * login/register hint screen.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){
				case 41:{
					LoginInteceptor.popupLoginHint(mContext, mHandler, root);
				}break;
				case MainEvent.MSG_YESNO_YES:{
					Intent intent = new Intent(mContext, LoginRegisterHintActivity.class);
					startActivity(intent);
				}break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: the extras must be read before updateTitleBar uses uid and username.
		// initView must create the adapters before fillContent's callback can fill them.
		initExtraData();
		setContentView(R.layout.activity_dating_detail);
		
		// root is used to post work to the UI thread and as the anchor for the login popup.
		root = findViewById(android.R.id.content).getRootView();
		mContext = this;
		mySelf = UserInformation.fetchMe(mContext);

		updateTitleBar();
		initView();
		fillContent();
	}
	
	/**
	 * Writes every field of info into the views. It runs again after each reload, so listeners and
	 * tags are simply set again. The poster's name comes from ContactMainPageView.getShowName for
	 * the uid when that returns a value. Otherwise it falls back to the nickname-or-username from
	 * info.
	 */
	private void fillDatingDetail(DatingDetailInfo info){
		//basicinfo
		TextView dating_item_username = (TextView)findViewById(R.id.dating_item_username); 
		String username = ContactMainPageView.getShowName(info.getUID());
		if(username == null){
			username = info.getShowname();
		}
		dating_item_username.setText(username);

		final ExpandableTextView expandView = (ExpandableTextView)findViewById(R.id.dating_item_expandinfo);
		final TextView viewMore = (TextView)findViewById(R.id.dating_item_settrim);
		if(info.getMessage() != null && !"".equals(info.getMessage())){
			expandView.setVisibility(View.VISIBLE);
		}else{
			expandView.setVisibility(View.GONE);
		}
		expandView.setText(info.getMessage());
		// getMessage turns null content into "", so this length check also works for posts without
		// text. Text shorter than the view's trim length gets no expand/trim toggle.
		if(info.getMessage().length() < expandView.getTrimLength()){
			viewMore.setVisibility(View.GONE);
		}else{
			viewMore.setVisibility(View.VISIBLE);
			viewMore.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					expandView.setTrim();
					// After toggling, the label offers view-all while the text is trimmed and
					// view-trimmed while it is expanded.
					if(expandView.getTrim()){
						viewMore.setText(R.string.view_alltext);
					}else{
						viewMore.setText(R.string.view_trimed);
					}
				}
			});
		}
		
		TextView dating_item_location_text = (TextView)findViewById(R.id.dating_item_location_text);
		dating_item_location_text.setText(info.getLocation());
		ImageView dating_item_location = (ImageView)findViewById(R.id.dating_item_location);
		if(TextUtils.isEmpty(info.getLocation())){
			// INVISIBLE, unlike GONE, keeps the icon's space in the row.
			dating_item_location.setVisibility(View.INVISIBLE);;
		}else{
			dating_item_location.setVisibility(View.VISIBLE);
		}
		
		TextView dating_item_addtime = (TextView)findViewById(R.id.dating_item_addtime); 
		dating_item_addtime.setText(info.getTime());
		
		TextView dating_commentcnt = (TextView)findViewById(R.id.dating_commentcnt);
		dating_commentcnt.setText(info.getCommentNum());

		ImageView dating_item_avarta = (ImageView)findViewById(R.id.dating_item_avarta);
		PictureUtils.advancedSetViewNetImage(mContext, info.getAvatar(), dating_item_avarta);
		dating_item_avarta.setOnClickListener(this);
		dating_item_avarta.setTag(info);
		
		ImageView dating_item_gender = (ImageView)findViewById(R.id.dating_item_gender);
		// Only gender 1 gets the boy icon. Any other value, including the 2 that getGender returns
		// for an empty string, gets the girl icon.
		if(1 == info.getGender()){
			dating_item_gender.setImageResource(R.drawable.boy);
		}else{
			dating_item_gender.setImageResource(R.drawable.girl);
		}
		
		//occpuier
		ImageView dating_item_occpuier = (ImageView)findViewById(R.id.dating_item_occpuier);
		if(info.getImages() != null && info.getImages().size() != 0){
			// getColumn picks the column count from the image list, and the grid size follows it.
			// For 2 or 3 columns the grid is a square of the matching dimension. For 1 column it
			// has a fixed width and wraps its height. Any other count keeps the current layout
			// params.
			photosGrid.setNumColumns(UserPhotoGridAdapter.getColumn(info.getImages()));
			if(2 == UserPhotoGridAdapter.getColumn(info.getImages()))
				photosGrid.setLayoutParams(new LinearLayout.LayoutParams(
						mContext.getResources().getDimensionPixelSize(R.dimen.photo_grid_width2),
						mContext.getResources().getDimensionPixelSize(R.dimen.photo_grid_width2)));
			if(3 == UserPhotoGridAdapter.getColumn(info.getImages()))
				photosGrid.setLayoutParams(new LinearLayout.LayoutParams(
						mContext.getResources().getDimensionPixelSize(R.dimen.photo_grid_width3),
						mContext.getResources().getDimensionPixelSize(R.dimen.photo_grid_width3)));			
			if(1 == UserPhotoGridAdapter.getColumn(info.getImages()))
				photosGrid.setLayoutParams(new LinearLayout.LayoutParams(
						mContext.getResources().getDimensionPixelSize(R.dimen.shareme_photo1_size),
						LinearLayout.LayoutParams.WRAP_CONTENT));

			dating_item_occpuier.setVisibility(View.VISIBLE);
			photosGrid.setVisibility(View.VISIBLE);
			userPhotoGridAdapter.update(info.getImages());
			// The list rides on the grid's tag so that onItemClick can hand it to the photo
			// preview.
			photosGrid.setTag(info.getImages());
		}else{
			photosGrid.setVisibility(View.GONE);
			dating_item_occpuier.setVisibility(View.GONE);
		}
		
		//operations
		ImageButton btn = (ImageButton)findViewById(R.id.dating_item_rightbtn);
		btn.setOnClickListener(this);
		btn.setTag(info);
		
		TextView dating_commentcnt2 = (TextView)findViewById(R.id.dating_commentcnt);
		dating_commentcnt2.setText(info.getCommentNum());
		TextView dating_browsecnt = (TextView)findViewById(R.id.dating_browsecnt);
		dating_browsecnt.setText(info.getBrowseNum());
		
		TextView dating_place = (TextView)findViewById(R.id.dating_place);
		dating_place.setText(info.getDatingPlace());
		TextView dating_time = (TextView)findViewById(R.id.dating_time);
		// start_time is in seconds and DateUtils turns it into a day string.
		dating_time.setText(DateUtils.secondsToDayStr(info.getStartTime()));
		TextView dating_duration = (TextView)findViewById(R.id.dating_duration);
		dating_duration.setText(info.getDuration() + "天");
		
		// fillComments ignores a null list, so a reload that returns no comments keeps the rows
		// already shown.
		fillComments(info.getComments());
	}
	
	private void fillComments(ArrayList<UserCommentInfo> commentInfos){
		if(commentInfos != null){
			userCommentAdapter.update(commentInfos);
		}
	}
	
	/**
	 * Hands the same loader object to the pool on every call.
	 */
	private void fillContent(){
		TThreadPool.executeDirectly(mDatingInfoLoader);
	}
	
	private void initView(){
		commentList = (FixedListView)findViewById(R.id.dating_detail_comment);
		// Both adapters start with null data and are filled once the load returns.
		userCommentAdapter = new UserCommentAdapter(mContext, null);
		commentList.setAdapter(userCommentAdapter);
		commentList.setOnItemClickListener(this);

		newCommentSend = (Button)findViewById(R.id.newcomment_send);
		newCommentSend.setOnClickListener(this);
		// Send stays disabled until afterTextChanged sees at least one character.
		newCommentSend.setEnabled(false);
		newComment = (EditText)findViewById(R.id.newcomment);
		newComment.addTextChangedListener(this);

		photosGrid = (AutoFitGridView)findViewById(R.id.dating_item_photos);
		userPhotoGridAdapter = new UserPhotoGridAdapter(mContext, null);
		photosGrid.setAdapter(userPhotoGridAdapter);
		photosGrid.setOnItemClickListener(this);
		
		datingDetailContainer = (ScrollView)findViewById(R.id.dating_detail_container);

		praiserUserAvatarLst = (RelativeLayout)findViewById(R.id.dating_praiseuser_layout);
		praiserUserAvatarLst.setVisibility(View.GONE);

	}
	
	/**
	 * The title starts as the username extra and is replaced with the show name after loading. The
	 * "more" button is hidden in three cases: there is no uid extra, there is no local user, or
	 * the uid is the current user's. So it stays visible only on another user's item.
	 */
	private void updateTitleBar(){
		TextView titleView = (TextView)findViewById(R.id.title_text);
		titleView.setText(username);
		
		ImageButton btn = (ImageButton) findViewById(R.id.title_back_btn);
		btn.setOnClickListener(this);
		TextView forwardView = (TextView)findViewById(R.id.title_forward_btn);
		forwardView.setText(R.string.more);
		forwardView.setOnClickListener(this);
		forwardView.setVisibility(View.VISIBLE);		
		if(TextUtils.isEmpty(uid)){
			forwardView.setVisibility(View.INVISIBLE);
		}else if(mySelf == null){
			forwardView.setVisibility(View.INVISIBLE);
		}else if(uid.equals(mySelf.getUid())){
			forwardView.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * A missing id calls finish(), which only schedules closing; onCreate still runs to the end.
	 */
	private void initExtraData(){
		Intent intent = getIntent();
		id = intent.getStringExtra("pass_id");
		if(id == null) finish();
		
		uid = intent.getStringExtra("pass_uid");
		username = intent.getStringExtra("pass_username");
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.title_back_btn:{
				finish();
			}break;
			case R.id.dating_item_rightbtn:{
				openSharePanel();
			}break;
			case R.id.newcomment_send:{
				addNewComment();
			}break;
		}
	}
	
	/**
	 * Requires login, otherwise the login hint is shown. Shares the message, a line built from the
	 * dating place, the share URL and the first photo, or null when there are no photos. Before
	 * the first load completes, datingInfo is null and nothing opens.
	 */
	private void openSharePanel(){
		if(!PreferenceUtils.isLoggedIn()){
			mHandler.sendMessage(mHandler.obtainMessage(41));
		}else{
			UMSocialActor actor = new UMSocialActor(this, "com.umeng.share");
			if(datingInfo != null){
				ArrayList<String> images = datingInfo.getImages();
				// a dating may have no photos
				String image = (images != null && !images.isEmpty()) ? images.get(0) : null;
				actor.openShare(datingInfo.getMessage(), "路线: "+datingInfo.getDatingPlace()+"(来自互助行)", 
						datingInfo.getShareURL(), image, "", "");
			}
		}
	}
	
	/**
	 * Needs both a local user and a login. The request carries the typed text and the current
	 * reply targets. The input is cleared and the targets reset to "0" right away, before the
	 * server answers. Whatever retcode comes back, the whole page is reloaded on the UI thread.
	 */
	private void addNewComment(){
		if(mySelf != null && PreferenceUtils.isLoggedIn()){
			AddCommentParams p = new AddCommentParams(newComment.getEditableText().toString(),
					mySelf.getUid(), id, responseToItem, responseToUser,commentType);
			ServerAccessManager manager = new ServerAccessManager();
			manager.setOnAddCommentDoneListener(new ServerAccessManager.OnAddCommentDoneListener(){
				@Override
				public void onAddCommentDone(int retcode, String retmsg, JSONObject resp) {
					root.post(new Runnable(){
						@Override
						public void run() {
							fillContent();
						}});
				}
			});
			AddCommentRequest.addComment(mContext, p, manager);
			newComment.setText("");
			responseToUser = "0";
			responseToItem = "0";
		}else{
			mHandler.sendMessage(mHandler.obtainMessage(41));
		}
	}
	
	/**
	 * After 300 ms, computes a scroll target of Yoffset plus the row's bottom plus its height. If
	 * that fits inside the container height, it scrolls to the top; otherwise it scrolls by the
	 * overflow. For example, with a container 1000 px high, Yoffset 600, bottom 500 and height
	 * 100, the target 1200 scrolls to 200.
	 */
	private void scrollToSelectedComment(final int position, final int Yoffset){
		final View v = commentList.getChildAt(position);
		datingDetailContainer.postDelayed(new Runnable(){
			@Override
			public void run() {
				int My = datingDetailContainer.getMeasuredHeight();
				int itemY = Yoffset + v.getBottom() + v.getHeight();
				if(My > itemY) itemY = 0;
				else itemY -= My;
				datingDetailContainer.smoothScrollTo(0, itemY);
			}
		}, 300);
	}

	@Override
	public void onItemClick(AdapterView<?> lst, View btn, int pos, long id) {
		switch(lst.getId()){
			case R.id.dating_detail_comment:{
				if(mySelf != null && PreferenceUtils.isLoggedIn()){
					UserCommentInfo userCommentInfo = (UserCommentInfo) userCommentAdapter.getItem(pos);
					responseToUser = userCommentInfo.uid;
					responseToItem = userCommentInfo.cid;
					// When a comment's cid is "0", its own id becomes the reply target; otherwise
					// its cid is used.
					if("0".equals(responseToItem)){
						responseToItem = userCommentInfo.id;
					}
					newComment.setFocusable(true);
					newComment.requestFocus();
					InputMethodManager inputManager = (InputMethodManager)newComment.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(newComment,0);
					
					LinearLayout layoutComment = (LinearLayout)findViewById(R.id.dating_detail_commentlayout);
					// The offset is the comment layout's top plus the list's top, minus the title
					// bar height and the status bar height.
					scrollToSelectedComment(pos, layoutComment.getTop()+lst.getTop()
							-getResources().getDimensionPixelSize(R.dimen.title_btn_height)
							-ScreenUtils.getStatusBarHeight());
				}else{
					mHandler.sendMessage(mHandler.obtainMessage(41));
				}
			}break;
			case R.id.dating_item_photos:{
				// The list is the tag set on the grid in fillDatingDetail.
				ArrayList<String> pathlst = (ArrayList<String>) lst.getTag();
				Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
				intent.putExtra("preview_photo_pathlst", pathlst);
				intent.putExtra("preview_photo_index", pos);
				intent.putExtra("bg_color_id", R.color.bg_light);
				mContext.startActivity(intent);
			}break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	/**
	 * Keeps send enabled exactly while the input is non-empty, so an empty comment cannot be sent.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		if(s.length() > 0){
			newCommentSend.setEnabled(true);
		}else{
			newCommentSend.setEnabled(false);
		}
	}
}
