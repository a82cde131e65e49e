/*
 * Shows the detail screen for a single shared post or a single album photo, picked by the
 * "photo_detail" intent extra, which decides the layout, the load request and the comment and
 * favorite types. onCreate reads the extras, builds the views and starts a background load. The
 * shared serverAccessListener parses each server reply and posts a message to mHandler, and the
 * handler fills the views and re-runs updateTitleBar on the thread that owns them. Liking,
 * commenting, deleting, reporting and opening photos or users all start from onClick and
 * onItemClick. After each successful like or comment the whole detail is loaded again, so counts
 * and lists refresh from the server.
 */
package com.mivelin.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.adapter.UserCommentAdapter;
import com.mivelin.adapter.UserPhotoGridAdapter;
import com.mivelin.app.CommonParams;
import com.mivelin.broadcast.FHInfoReceiver;
import com.mivelin.dialog.BadReportReasonsDialog;
import com.mivelin.dialog.FAVResponseDialog;
import com.mivelin.dialog.FHPopupMenu;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.mainevent.MainEvent;
import com.mivelin.mainpages.ContactMainPageView;
import com.mivelin.netaccessparams.AddCommentParams;
import com.mivelin.netaccessparams.NetCommonParams;
import com.mivelin.photo.PhotoPreviewActivity;
import com.mivelin.photo.PictureUtils;
import com.mivelin.prep.LoginRegisterHintActivity;
import com.mivelin.serverapi.AddCommentRequest;
import com.mivelin.serverapi.AddFavoriteRequest;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.serverapi.ShareMeRequest;
import com.mivelin.serverapi.UserAlbumRequest;
import com.mivelin.thread.TThreadPool;
import com.mivelin.utils.DateUtils;
import com.mivelin.utils.LogUtils;
import com.mivelin.utils.LoginInteceptor;
import com.mivelin.utils.PreferenceUtils;
import com.mivelin.utils.ScreenUtils;
import com.mivelin.utils.URLUtils;
import com.mivelin.view.AutoFitGridView;
import com.mivelin.view.ExpandableTextView;
import com.mivelin.view.FixedListView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click, text-change and item-click listener, so one onClick and one
 * onItemClick tell the sources apart by view id.
 */
public class ShareMeDetailActivity extends Activity implements View.OnClickListener, TextWatcher, AdapterView.OnItemClickListener {
	private View root;
	private Context mContext;
	/**
	 * Boxed Boolean filled from the "photo_detail" extra, which defaults to false. The if
	 * statements unbox it, so it must be set before onCreate picks the layout.
	 */
	private Boolean isPhotoDetail;
	private Boolean isPraisedPhoto = false;
	/**
	 * commentType goes into AddCommentParams and into the report dialog, and praiseType goes into
	 * the favorite request, so these two fields alone carry the share-me or photo mode into those
	 * requests.
	 */
	private String commentType = "dynamic";
	private int praiseType = NetCommonParams.ADDFAV_TYPE_SHAREME;
	private UserInformation mySelf;
	private FixedListView commentList;
	private AutoFitGridView photosGrid;
	private EditText newComment;
	private Button newCommentSend;
	private ImageView photoView;
	private UserCommentAdapter userCommentAdapter;
	private UserPhotoGridAdapter userPhotoGridAdapter;
	private UserPhotoDetailParams photoDetailParams;
	private ScrollView sharemeDetailContainer;
	private RelativeLayout praiserUserAvatarLst;
	/**
	 * Set when the favorite popup is shown in onClick, then dismissed and nulled in
	 * onAddFavoriteDone whatever the result.
	 */
	private FAVResponseDialog responseDialog;
	/**
	 * Holds the last non-empty praiser list from fillFavoritedUsers, which showPraisedUsers reads.
	 * A later empty list does not clear it.
	 */
	private ArrayList<PraiseUserInfo> praiseUserInfos;

	private String id;
	/**
	 * Owner of the item. It first comes from the "pass_uid" extra, and the listener overwrites it
	 * with the server's value before the detail message is posted.
	 */
	private String uid;
	private String username;
	/**
	 * Reply target for the next comment. Both fields are null until a comment row is tapped, and
	 * they are set to "0" after each send.
	 */
	private String responseToUser;
	private String responseToItem;
	
	/**
	 * Runs the share-me delete request on the pool. onDeleteShareMeDone closes the screen on
	 * success.
	 */
	class ShareMeDeletor extends Thread {
		private String id;
		public ShareMeDeletor(String id) {
			this.id = id;
		}
		public void run() {
			ShareMeRequest.deleteShareMe(mContext, id, serverAccessListener);
		}
	}

	/**
	 * deletePhotos takes a list, so the single id is wrapped in a one-element list.
	 */
	class PhotoDeletor extends Thread {
		private String id;
		public PhotoDeletor(String id) {
			this.id = id;
		}
		public void run() {
			ArrayList<String> ids = new ArrayList<String>();
			ids.add(id);
			UserAlbumRequest.deletePhotos(mContext, ids, serverAccessListener);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initExtraData();
		if (isPhotoDetail) {
			setContentView(R.layout.activity_photo_detail);
		} else {
			setContentView(R.layout.activity_shareme_detail);
		}
		// The window's root view is kept as the anchor for the login hint, favorite popup, more
		// menu and report dialog.
		root = findViewById(android.R.id.content).getRootView();
		mContext = this;
		mySelf = UserInformation.fetchMe(mContext);
		updateTitleBar();
		initView();
		fillContent();
	}

	private void fillContent() {
		// Also called again on message 20 and after a successful favorite, so every change reloads
		// the full detail from the server.
		TThreadPool.executeDirectly(mShareMeInfoLoader);		
	}
	
	private void initView() {
		commentList = (FixedListView)findViewById(R.id.shareme_detail_comment);
		// The adapter starts with no data and fillComments updates it once the detail arrives.
		userCommentAdapter = new UserCommentAdapter(mContext, null);
		commentList.setAdapter(userCommentAdapter);
		commentList.setOnItemClickListener(this);
		
		newCommentSend = (Button)findViewById(R.id.newcomment_send);
		newCommentSend.setOnClickListener(this);
		// Stays disabled until afterTextChanged sees at least one character.
		newCommentSend.setEnabled(false);
		
		newComment = (EditText)findViewById(R.id.newcomment);
		newComment.addTextChangedListener(this);
		// In photo mode there is no grid, so photosGrid and userPhotoGridAdapter stay null.
		// Comments, reports and favorites are then sent with the "pic" and photo types instead
		// of the share-me defaults.
		if (!isPhotoDetail) {
			photosGrid = (AutoFitGridView)findViewById(R.id.shareme_item_photos);
			userPhotoGridAdapter = new UserPhotoGridAdapter(mContext, null);
			photosGrid.setAdapter(userPhotoGridAdapter);
			photosGrid.setOnItemClickListener(this);
		} else {
			photoView = (ImageView)findViewById(R.id.shareme_item_photoview);
			ImageView location = (ImageView)findViewById(R.id.shareme_item_location);
			location.setVisibility(View.GONE);
			commentType = "pic";
			praiseType = NetCommonParams.ADDFAV_TYPE_PHOTO;
		}
		sharemeDetailContainer = (ScrollView)findViewById(R.id.shareme_detail_container);
		praiserUserAvatarLst = (RelativeLayout)findViewById(R.id.shareme_praiseuser_layout);
	}
	
	private void updateTitleBar() {
		// Runs once with the uid and username from the extras, and again after each load with the
		// server's values. The more button is shown only when an owner uid is known, a user is
		// logged in and the owner is someone else, so a user cannot report their own item.
		TextView v = (TextView)findViewById(R.id.title_text);
		v.setText(username);

		ImageButton btn = (ImageButton)findViewById(R.id.title_back_btn);
		btn.setOnClickListener(this);

		TextView v1 = (TextView)findViewById(R.id.title_forward_btn);
		v1.setText(R.string.more);
		v1.setOnClickListener(this);
		v1.setVisibility(View.VISIBLE);		
		if (TextUtils.isEmpty(uid)) {
			v1.setVisibility(View.INVISIBLE);
		} else if (mySelf == null) {
			v1.setVisibility(View.INVISIBLE);
		} else if (uid.equals(mySelf.getUid())) {
			v1.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * A missing "pass_id" extra calls finish(), while "pass_uid" and "pass_username" may stay
	 * null.
	 */
	private void initExtraData() {
		Intent intent = getIntent();
		id = intent.getStringExtra("pass_id");
		if (id == null) {
			finish();
		}
		uid = intent.getStringExtra("pass_uid");
		username = intent.getStringExtra("pass_username");
		isPhotoDetail = intent.getBooleanExtra("photo_detail", false);
	}
	
	private void fillUserPhotoDetail(UserPhotoDetailParams p) {
		// Fills the photo-mode layout. The message and location text are hidden because a photo
		// has none, and the photo is sized to the photodetail dimension.
		PictureUtils.fitSizeSetViewNetImage(mContext, p.getImageUrl(), photoView, 
											mContext.getResources().getDimensionPixelSize(R.dimen.shareme_detail_photodetail_size), false);
		TextView v = (TextView)findViewById(R.id.shareme_item_username);
		v.setText(p.getUsername());
		
		TextView v1 = (TextView)findViewById(R.id.shareme_item_message);
		v1.setVisibility(View.GONE);
		
		TextView v2 = (TextView)findViewById(R.id.shareme_item_location_text);
		v2.setVisibility(View.GONE);
		
		TextView v3 = (TextView)findViewById(R.id.shareme_item_time);
		// The photo detail gives its time in seconds, which DateUtils turns into readable text.
		// The share-me path gets a ready string instead.
		v3.setText(DateUtils.secondsToHumanStr(p.getTime()));
		
		TextView v4 = (TextView)findViewById(R.id.shareme_remark_num);
		// The counts are ints here, so String.valueOf is needed. setText(int) would treat the
		// number as a string resource id.
		v4.setText(String.valueOf(p.getCommentCount()));
		
		ImageButton btn = (ImageButton)findViewById(R.id.shareme_func_add_favorite);
		TextView v5 = (TextView)findViewById(R.id.shareme_favorite_num);
		// A liked item shows the filled icon and the highlight text color. Otherwise the count is
		// black here, while share-me mode uses gray.
		if (p.isPraisedByMe()) {
			btn.setImageResource(R.drawable.favorited);
			v5.setTextColor(mContext.getResources().getColor(R.color.favorited_text));
		} else {
			btn.setImageResource(R.drawable.add_favorite);
			v5.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		// The tag is set, but the favorite branch in onClick reads photoDetailParams in photo
		// mode, not this tag.
		btn.setTag(p);
		btn.setOnClickListener(this);

		v5.setText(String.valueOf(p.getPraiseCount()));
	
		ImageView img = (ImageView)findViewById(R.id.shareme_item_avarta);
		// A null or empty avatar URL shows the local take_photo image instead of a network load.
		if (p.getAvatar() == null || "".equals(p.getAvatar())) {
			img.setImageResource(R.drawable.take_photo);
		} else {
			PictureUtils.advancedSetViewNetImage(mContext, p.getAvatar(), img);
		}

		img = (ImageView)findViewById(R.id.shareme_item_gender);
		// Gender 1 shows the boy icon and every other value, including 0, shows the girl icon.
		if (1 == p.getGender()) {
			img.setImageResource(R.drawable.boy);
		} else {
			img.setImageResource(R.drawable.girl);
		}

		ImageButton imgBtn = (ImageButton)findViewById(R.id.shareme_item_rightbtn);
		// The delete button is shown only to the owner. uid was set from the server reply in
		// onLoadPhotoDetailDone before message 21 brought this method here.
		imgBtn.setVisibility(View.INVISIBLE);
		if (mySelf != null) {
			if (uid.equals(mySelf.getUid())) {
				imgBtn.setVisibility(View.VISIBLE);
			}
		}
		imgBtn.setOnClickListener(this);
		
		fillFavoritedUsers(p.getPraiseUserInfos());
		fillComments(p.getUserCommentInfos());
	}
	
	private void fillShareMeDetail(ShareMeDetailInfo info) {
		TextView v = (TextView)findViewById(R.id.shareme_item_username);
		// A locally known show name from ContactMainPageView wins over the server's showname. The
		// result is stored in this.username so the next updateTitleBar puts it in the title.
		String username = ContactMainPageView.getShowName(info.getUID());
		if (username == null) {
			username = info.getShowname();
		}
		v.setText(username);
		this.username = username;
		
		final ExpandableTextView ev = (ExpandableTextView)findViewById(R.id.shareme_item_expandinfo);
		// The expandable text is hidden for a null or empty message, yet setText still runs with
		// the message.
		if (info.getMessage() != null && !"".equals(info.getMessage())) {
			ev.setVisibility(View.VISIBLE);
		} else {
			ev.setVisibility(View.GONE);
		}
		ev.setText(Html.fromHtml(info.getMessage()));
		
		// When URLUtils finds a web URL in the message, tapping the text opens it with an
		// ACTION_VIEW intent. Without a URL no listener is set.
		final String webUrl = URLUtils.getWebUrl(info.getMessage());		
		if (webUrl != null) {
		    ev.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View view) {
		            Intent intent = new Intent(Intent.ACTION_VIEW);
		            intent.setData(Uri.parse(webUrl)); 
		            startActivity(intent);
		        }
		    });
		}

		final TextView viewMore = (TextView)findViewById(R.id.shareme_item_settrim);
		// The view-more toggle appears only when the message has at least getTrimLength()
		// characters. Each tap flips the trim state, and the label then reads view-all when
		// trimmed and view-trimmed when expanded.
		if (info.getMessage().length() < ev.getTrimLength()) {
			viewMore.setVisibility(View.GONE);
		} else {
			viewMore.setVisibility(View.VISIBLE);
			viewMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ev.setTrim();
					if (ev.getTrim()) {
						viewMore.setText(R.string.view_alltext);
					} else {
						viewMore.setText(R.string.view_trimed);
					}
				}
			});
		}

		TextView v1 = (TextView)findViewById(R.id.shareme_item_location_text);
		v1.setText(info.getLocation());
		ImageView img = (ImageView)findViewById(R.id.shareme_item_location);
		// The location icon is made INVISIBLE, not GONE, so it keeps its space when there is no
		// location.
		if (TextUtils.isEmpty(info.getLocation())) {
			img.setVisibility(View.INVISIBLE);
		} else {
			img.setVisibility(View.VISIBLE);
		}
				
		TextView v2 = (TextView)findViewById(R.id.shareme_item_time);
		v2.setText(info.getTime());
		
		TextView v3 = (TextView)findViewById(R.id.shareme_remark_num);
		// Comment and favorite counts come as strings, so they go straight into setText.
		v3.setText(info.getCommentNum());
		
		ImageButton btn = (ImageButton)findViewById(R.id.shareme_func_add_favorite);
		TextView v4 = (TextView)findViewById(R.id.shareme_favorite_num);
		if (info.isPraisedByMe()) {
			btn.setImageResource(R.drawable.favorited);
			v4.setTextColor(mContext.getResources().getColor(R.color.favorited_text));
		} else {
			btn.setImageResource(R.drawable.add_favorite);
			// Share-me mode uses gray for the un-liked count, unlike the black used in photo mode.
			v4.setTextColor(mContext.getResources().getColor(R.color.gray));
		}
		v4.setText(info.getFavNum());
		btn.setOnClickListener(this);
		// onClick reads this tag to get isPraisedByMe for the favorite popup.
		btn.setTag(info);

		img = (ImageView)findViewById(R.id.shareme_item_avarta);
		PictureUtils.advancedSetViewNetImage(mContext, info.getAvatar(), img);
		// Only share-me mode sets a listener on the avatar. The tagged info gives onClick the
		// username and uid to open.
		img.setOnClickListener(this);
		img.setTag(info);
		
		img = (ImageView)findViewById(R.id.shareme_item_gender);
		if (1 == info.getGender()) {
			img.setImageResource(R.drawable.boy);
		} else {
			img.setImageResource(R.drawable.girl);
		}
		
		img = (ImageView)findViewById(R.id.shareme_item_occpuier);
		// With no images both the grid and the occupier image are removed from the layout.
		if (info.getImages() == null || info.getImages().size() == 0) {
			photosGrid.setVisibility(View.GONE);
			img.setVisibility(View.GONE);
		} else {
			// Column count comes from UserPhotoGridAdapter.getColumn. With 2 or 3 columns the grid
			// becomes a square of the matching width dimension. With 1 column it is fixed-width
			// with wrap-content height. Any other value keeps the current layout params.
			photosGrid.setNumColumns(UserPhotoGridAdapter.getColumn(info.getImages()));
			if (2 == UserPhotoGridAdapter.getColumn(info.getImages())) {
				photosGrid.setLayoutParams(new LinearLayout.LayoutParams(
								mContext.getResources().getDimensionPixelSize(R.dimen.photo_grid_width2),
								mContext.getResources().getDimensionPixelSize(R.dimen.photo_grid_width2)));
			}
			if (3 == UserPhotoGridAdapter.getColumn(info.getImages())) {
				photosGrid.setLayoutParams(new LinearLayout.LayoutParams(
								mContext.getResources().getDimensionPixelSize(R.dimen.photo_grid_width3),
								mContext.getResources().getDimensionPixelSize(R.dimen.photo_grid_width3)));
			}
			if (1 == UserPhotoGridAdapter.getColumn(info.getImages())) {
				photosGrid.setLayoutParams(new LinearLayout.LayoutParams(
								mContext.getResources().getDimensionPixelSize(R.dimen.shareme_photo1_size),
								ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			img.setVisibility(View.VISIBLE);
			photosGrid.setVisibility(View.VISIBLE);
			userPhotoGridAdapter.update(info.getImages());
			// The image list is stored as the grid's tag so onItemClick can pass it to the preview
			// screen.
			photosGrid.setTag(info.getImages());
		}
		
		ImageButton btn1 = (ImageButton)findViewById(R.id.shareme_item_rightbtn);
		// The delete button's listener and tag are set only for the owner. For others the button
		// stays invisible and has no listener.
		btn1.setVisibility(View.INVISIBLE);
		if (mySelf != null) {
			if (info.getUID().equals(mySelf.getUid())) {
				btn1.setVisibility(View.VISIBLE);
				btn1.setOnClickListener(this);
				btn1.setTag(info);
			}
		}
		fillFavoritedUsers(info.getPraiseUserInfos());
		fillComments(info.getComments());
	}
	
	private void fillComments(ArrayList<UserCommentInfo> comments) {
		// A null list leaves the adapter's current comments in place.
		if (comments != null) {
			userCommentAdapter.update(comments);
		}
	}

	private void fillFavoritedUsers(ArrayList<PraiseUserInfo> infos) {
		// Rebuilds the row of praiser avatars, each a round image that opens that user's detail
		// when tapped.
		HorizontalScrollView view1 = (HorizontalScrollView)findViewById(R.id.shareme_detail_praiseusercon);
		Button btn = (Button)findViewById(R.id.shareme_detail_morepraiseuser);
		btn.setOnClickListener(this);
		LinearLayout ll = (LinearLayout)findViewById(R.id.shareme_detail_praiseuserlist);
		
		if (infos == null || infos.size() == 0) {
			praiserUserAvatarLst.setVisibility(View.GONE);
		} else {
			praiserUserAvatarLst.setVisibility(View.VISIBLE);
			// Old avatars are removed first, so a reload after a favorite does not add a second
			// copy of the row.
			ll.removeAllViews();
			int rightPos = 0;
			for (PraiseUserInfo info : infos) {
				final CircleImageView v = new CircleImageView(mContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										mContext.getResources().getDimensionPixelSize(R.dimen.shareme_detail_praise_avatarsize), 
										mContext.getResources().getDimensionPixelSize(R.dimen.shareme_detail_praise_avatarsize));
				lp.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.shareme_detail_praise_avatarmargin),
									0, 
									mContext.getResources().getDimensionPixelSize(R.dimen.shareme_detail_praise_avatarmargin),
									0);
				v.setLayoutParams(lp);
				ll.addView(v);
				rightPos += mContext.getResources().getDimensionPixelSize(R.dimen.shareme_detail_praise_avatarsize);
				PictureUtils.advancedSetViewNetImage(mContext, info.avatar, v);
				v.setFocusable(true);
				v.setFocusableInTouchMode(true);
				v.setClickable(true);
				v.setTag(info);
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The PraiseUserInfo is read back from the view's tag instead of the loop
						// variable.
						PraiseUserInfo info = (PraiseUserInfo)view.getTag();						
						launchUserDetailActivity(info.username, info.uid);
					}
				});
			}
			// The more-praisers button appears only with five or more praisers. Four leave it
			// invisible and five show it.
			if (infos.size() >= 5) {
				btn.setVisibility(View.VISIBLE);
			} else {
				btn.setVisibility(View.INVISIBLE);
			}
			praiseUserInfos = infos;
		}
	}
	
	
	private void launchUserDetailActivity(final String username, final String uid) {
		Intent intent = new Intent(mContext, UserDetailsActivity.class);
		intent.putExtra("pass_username", username);
		intent.putExtra("pass_uid", uid);
		mContext.startActivity(intent);
	}
	
	private void scrollToSelectedComment(final int position, final int offset) {
		// Scrolls the outer ScrollView so the tapped comment sits above the keyboard. The 300 ms
		// delay lets the keyboard and layout settle first. The target is the row's bottom plus
		// offset plus row height. If the container is taller than that it scrolls to 0, otherwise
		// it scrolls by target minus container height. For example, container 800, bottom 900,
		// offset 200 and row 100 give 1200 - 800 = 400.
		final View v = commentList.getChildAt(position);
		sharemeDetailContainer.postDelayed(new Runnable() {
		    @Override
		    public void run() {
		    	int height = sharemeDetailContainer.getMeasuredHeight(); 
		    	int target = v.getBottom() + offset + v.getHeight();
		    	if (height > target) {
		    		target = 0;
		    	} else {
		    		target -= height;
		    	}
		    	sharemeDetailContainer.smoothScrollTo(0, target);
		    }
		}, 300);
	}
	
	private Thread mShareMeInfoLoader = new Thread() {
		// A logged-out viewer is sent as "0". The share-me request takes the viewer uid twice, and
		// the photo request takes it once.
		public void run() {
			if (isPhotoDetail) {
				UserAlbumRequest.loadUserPhotoDetail(mContext, id, mySelf == null ? "0" : mySelf.getUid(), serverAccessListener);
			} else {
				ShareMeRequest.requestShareMeDetail(mContext, id, mySelf == null ? "0" : mySelf.getUid(), 
													mySelf == null ? "0" : mySelf.getUid(), 
													serverAccessListener);
			}
		}
	};
	
	/**
	 * Created as a field while the activity is built, so it is bound to the main thread's looper.
	 * Listener callbacks post here so all view changes run on that thread.
	 */
	private Handler mHandler = new Handler() {		
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// share-me detail loaded
				case 19: {
					ShareMeDetailInfo info = (ShareMeDetailInfo)msg.obj;
					fillShareMeDetail(info);
					updateTitleBar();
					break;
				}
				// add favorite to share-me
				case 30: {
					// Both favorite messages, 30 and 55, run the same helper, which picks the type
					// from praiseType. The info passed with 30 is not read.
					TThreadPool.executeDirectly(mFavAddHelper);
					break;
				}
				// comment added, reload
				case 20:
					fillContent();
					break;
				// photo detail loaded
				case 21: {
					UserPhotoDetailParams p = (UserPhotoDetailParams)msg.obj;
					// Kept so the favorite branch of onClick can check isPraisedByMe in photo
					// mode.
					photoDetailParams = p;
					fillUserPhotoDetail(p);
					updateTitleBar();
					break;
				}
				// add favorite to photo
				case 55: {
					TThreadPool.executeDirectly(mFavAddHelper);
					break;
				}
				// open login / register hint
				case MainEvent.MSG_YESNO_YES: {
					Intent intent = new Intent(ShareMeDetailActivity.this, LoginRegisterHintActivity.class);
					startActivity(intent);
					break;
				}
				// popup login hint
				case 41:
					// Message 41 is sent from each path that needs a logged-in user: favorite,
					// comment send and tapping a comment.
					LoginInteceptor.popupLoginHint(mContext, mHandler, root);
					break;
		default:
			break;
		}
		}
	};
	
	private Thread mFavAddHelper = new Thread() {
		// Favorites need a user, so without mySelf it asks for the login hint instead of sending a
		// request.
		public void run() {
			if (mySelf == null) {
				mHandler.sendMessage(mHandler
										.obtainMessage(41));
			} else {
				AddFavoriteRequest.addFavorite(mContext, 
													mySelf.getUid(), 
													id,
													praiseType, 
													serverAccessListener);
			}
		}
	};
	
	/**
	 * Only the callbacks for detail loads, favorite, comment and delete results do anything here.
	 * Every other callback is empty. JSON parse errors are only printed, so the screen stays
	 * unfilled.
	 */
	private ServerAccessListener serverAccessListener = new ServerAccessListener() {
		@Override
		public void onUserRegisterDone(int result, String errorMsg,
				JSONObject object) {			
		}
		@Override
		public void onUserLoginDone(int result, final String username,
				JSONObject object) {
		}
		@Override
		public void onLoadUserInfoDone(int result, String errorMsg,
				JSONObject object) {
		}
		@Override
		public void onLoadPhotoDetailDone(int result, String Msg, JSONObject object) {
			if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == result) {
				try {
					UserPhotoDetailParams p = new UserPhotoDetailParams(object);
					// uid is updated before the message is posted, so the handler's updateTitleBar
					// and the owner checks see the server's owner.
					uid = p.getUID();
					mHandler.sendMessage(mHandler
								.obtainMessage(21, p));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		public void onAddFavoriteDone(int result, String errorMsg, JSONObject object) {
			// The popup is dismissed and cleared before the result is checked, so it closes on
			// failure too.
			if (responseDialog != null) {
				responseDialog.dismiss();
				responseDialog = null;
			}
 			if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == result) {
				LogUtils.info(LogUtils.USER_TAG, object.toString());
				// Reloads the detail so the counts and icon refresh. The broadcast then passes the
				// new count and id to other screens listening for
				// "com.mivelin.broadcast.fhinfo".
				fillContent();
				try {
					// This local id comes from the response and hides the activity's id field,
					// which is why the broadcast carries the server's id and count.
					String id = object.getString("id");
					int count = object.getInt("count");
					Intent intent = new Intent("com.mivelin.broadcast.fhinfo");
					intent.putExtra("fhinfo_type", FHInfoReceiver.FHINFO_TYPE_SHAREMEPRAISE);
					intent.putExtra("fhinfo_praise_count", count);
					intent.putExtra("fhinfo_common_id", id);
					mContext.sendBroadcast(intent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		public void onAddCommentDone(int result, String errorMsg, JSONObject object) {
			if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == result) {
				// Message 20 reloads the whole detail, which brings the new comment and count.
				mHandler.sendMessage(mHandler
						.obtainMessage(20));
				MessageHintToast.showHint(mContext, R.string.comment_done);
				sharemeDetailContainer.fullScroll(ScrollView.FOCUS_DOWN);
			} else {
				MessageHintToast.showHint(mContext, errorMsg);
			}
		}
		@Override
		public void onLoadShareMeDetailDone(int result, String errorMsg, JSONObject object) {
			if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == result) {
				try {
					ShareMeDetailInfo info = new ShareMeDetailInfo(object);
					uid = info.getUID();
					mHandler.sendMessage(mHandler
									.obtainMessage(19, info));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		@Override
		public void onUploadAlbumPhotosDone(int result, String errorMsg,
												JSONObject object) {
			
		}
		@Override
		public void onLoadEMUserInfoDone(int result, String errorMsg,
				JSONObject object) {
		}
		@Override
		public void onLoadNearbyUserDone(int result, String errorMsg,
				JSONArray array) {
		}
		@Override
		public void onLoadShareMeListDone(int result, String errorMsg,
				JSONArray array) {
		}
		@Override
		public void onAddNewShareMeDone(int result, String errorMsg,
				JSONObject object) {
		}
		@Override
		public void onAddFriendDone(int result, String errorMsg,
				JSONObject object) {
		}
		@Override
		public void onLoadFriendLstDone(int result, String errorMsg,
				JSONArray array) {
		}
		@Override
		public void onLoadUserAlbumListDone(int result, String errorMsg,
				JSONArray array) {
		}
		@Override
		public void onLoadRoammedCityUsersDone(int result, String errorMsg,
				JSONArray array) {
		}
		@Override
		public void onLoadProvinceListDone(int result, String errorMsg,
				JSONArray array) {
		}
		@Override
		public void onLoadCitiesListDone(int result, String errorMsg,
				JSONArray array) {
		}
		@Override
		public void onLoadHotCityDone(int result, String errorMsg,
				JSONArray array) {
		}
		@Override
		public void onLoadNotificationsDone(int result, String errorMsg,
				JSONArray array, int notificationType) {
		}
		@Override
		public void onGetNotificationCountDone(int result, String errorMsg,
				JSONArray array) {
		}
		@Override
		public void onGetBadReasonsDone(int result, String errorMsg,
				JSONArray array) {
		}
		@Override
		public void onGetGenderTagsDone(int result, String errorMsg,
				JSONArray array) {
		}
		@Override
		public void onGetRecommendedUserDone(int result, String errorMsg,
				JSONArray array) {
		}
		@Override
		public void onGetLoveTagsDone(int result, String errorMsg,
				JSONArray array) {
		}
		@Override
		public void onDeleteFriendDone(int result, String errorMsg,
				JSONObject object) {
		}
		@Override
		public void onModifyMineDataDone(int result, String errorMsg,
				JSONObject object) {
		}
		@Override
		public void onAuthenticateIDDone(int result, String errorMsg,
				JSONObject object) {
		}
		@Override
		public void onDeleteNotificationDone(int result, String errorMsg,
				JSONObject object) {
		}
		@Override
		public void onDeleteNotificationsDone(int result, String errorMsg,
				JSONObject object) {
		}
		@Override
		public void onModifyPasswordDone(int result, String errorMsg,
				JSONObject object) {
		}
		@Override
		public void onSubmitFeedbackDone(int result, String errorMsg,
				JSONObject object) {
		}
		@Override
		public void onReportBadContentDone(int result, String errorMsg,
				JSONObject object) {	
		}
		@Override
		public void onDeleteShareMeDone(int result, String errorMsg,
				JSONObject object) {
			// Only a successful delete closes the screen. On failure the detail stays open with no
			// message.
			if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == result) {
				finish();
			}
		}
		@Override
		public void onDeletePhotosDone(int result, String errorMsg,
				JSONObject object) {
			if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == result) {
				finish();
			}
		}
		@Override
		public void onUpdateFriendMarkDone(int result, String errorMsg,
				JSONObject object) {
			
		}

		@Override
		public void onGetVersionInfoDone(int result, String errorMsg,
				JSONObject object) {
			
		}

		@Override
		public void onFindbackPwdDone(int result, String errorMsg,
				JSONObject object) {
		}
	};
	
	@Override
	public void onClick(View v) {
		ShareMeDetailInfo info = null;
		switch (v.getId()) {
		case R.id.shareme_detail_morepraiseuser:
			showPraisedUsers();
			break;
		case R.id.title_back_btn:
			finish();				
			break;
		case R.id.title_forward_btn:
			gotoMoreMenu(v);
			break;
		case R.id.newcomment_send:
			// Sending needs both a cached user and the logged-in preference. Otherwise the login
			// hint is shown.
			if (mySelf == null || !PreferenceUtils.isLoggedIn()) {
				mHandler.sendMessage(mHandler
						.obtainMessage(41));
			} else {
				// The reply fields are null if no comment was tapped since the screen opened, and
				// "0" after any earlier send.
				AddCommentParams p = new AddCommentParams(newComment.getEditableText().toString(),
																			mySelf.getUid(), id, responseToItem, responseToUser, this.commentType);
				AddCommentRequest.addComment(mContext, p, serverAccessListener);
				// Clearing the text triggers afterTextChanged, which disables the send button
				// again.
				newComment.setText("");
				responseToUser = "0";
				responseToItem = "0";
			}
			break;

		case R.id.shareme_item_avarta: {
			ShareMeDetailInfo p = (ShareMeDetailInfo)v.getTag();
			Intent intent = new Intent(mContext, UserDetailsActivity.class);
			intent.putExtra("pass_username", p.getUsername());		
			intent.putExtra("pass_uid", p.getUID());
			mContext.startActivity(intent);
		}
			break;
		case R.id.shareme_item_rightbtn: {
			// The owner-only button deletes the photo or the post depending on the mode. Each
			// delete runs on the pool, and its callback closes the screen on success.
			if (isPhotoDetail) {
				PhotoDeletor pd = new PhotoDeletor(id);
				TThreadPool.executeDirectly(pd);
			} else {
				ShareMeDeletor sd = new ShareMeDeletor(id);
				TThreadPool.executeDirectly(sd);
			}				
		}
			break;
		case R.id.shareme_func_add_favorite:
			// The favorite request is started through the handler first. The popup below is shown
			// only when the item was not already liked and the user is logged in.
			if (isPhotoDetail) {
				mHandler.sendMessage(mHandler.obtainMessage(55));
			} else {
				info = (ShareMeDetailInfo)v.getTag();
				mHandler.sendMessage(mHandler.obtainMessage(30, info));
			}
			Boolean showDialog = false;
			if (isPhotoDetail) {
				showDialog = !photoDetailParams.isPraisedByMe();
			} else {
				showDialog = !info.isPraisedByMe();
			}
			if (showDialog && PreferenceUtils.isLoggedIn()) {
				responseDialog = new FAVResponseDialog(mContext, R.style.FAVShareMeResponse, R.layout.favshareme);
				int[] location = new int[2];
				v.getLocationOnScreen(location);        			
				// The popup is moved one button width left and one button height up from the
				// button's screen position. A button at (600, 1000) sized 80x80 puts it at (520,
				// 920).
				location[0] -= v.getWidth();
				location[1] -= v.getHeight();
				responseDialog.showAtLocation(root, Gravity.LEFT | Gravity.TOP, location[0], location[1]);
			}
			break;
		default:
			break;
		}
	}
	
	private void showPraisedUsers() {
		// Does nothing without stored praisers. Otherwise each PraiseUserInfo is wrapped as a
		// NearbyUserInfo so UserListActivity can list them with the praise-list type.
		if (praiseUserInfos == null || praiseUserInfos.size() == 0) {
			return;
		}
		ArrayList<NearbyUserInfo> infos = new ArrayList<NearbyUserInfo>();
		for (PraiseUserInfo info : praiseUserInfos) {
			infos.add(new NearbyUserInfo(info));
		}
		Intent intent = new Intent(this, UserListActivity.class);
		intent.putExtra("users_type", CommonParams.PARAM_USERS_PRAISELIST);
		intent.putExtra("users_list", infos);
		startActivity(intent);
	}
	
	private void gotoMoreMenu(View view) {
		// The menu has one button, and tapping it closes the menu and opens the report dialog with
		// this item's id and commentType.
		final FHPopupMenu menu = new FHPopupMenu(mContext, mHandler, R.layout.one_btn_popupmenu);
		menu.showAsDropDown(view);
		menu.showAtLocation(root, Gravity.CENTER, 0, 0);
		Button btn = (Button)menu.getRootView().findViewById(R.id.popupmenu_btn_one);
		btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				menu.dismiss();
				new BadReportReasonsDialog(mContext, mHandler, id, commentType, root);				
			}
		});
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable editable) {
		// The send button is enabled exactly when the comment box has at least one character.
		if (editable.length() > 0) {
			newCommentSend.setEnabled(true);
		} else {
			newCommentSend.setEnabled(false);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		switch (adapterView.getId()) {
			case R.id.shareme_detail_comment:
				// Tapping a comment starts a reply, which also needs a logged-in user.
				if (mySelf == null || !PreferenceUtils.isLoggedIn()) {
					mHandler.sendMessage(mHandler
							.obtainMessage(41));
				} else {
					UserCommentInfo info = (UserCommentInfo)userCommentAdapter.getItem(position);
					responseToUser = info.uid;
					responseToItem = info.cid;
					// The comment's cid becomes the reply item. When cid is "0", the comment's own
					// id is used instead.
					if ("0".equals(info.cid)) {
						responseToItem = info.id;
					}
					// Focuses the comment box and raises the soft keyboard before scrolling, which
					// is why the scroll is delayed.
					newComment.setFocusable(true);
					newComment.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) newComment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		    		inputManager.showSoftInput(newComment, 0);
		    		LinearLayout ll = (LinearLayout)findViewById(R.id.shareme_detail_commentlayout);
		    		// The offset is the comment layout's top plus the list's top, minus the title
		    		// bar height and the status bar height.
		    		scrollToSelectedComment(position, 
		    				ll.getTop() + adapterView.getTop() - getResources().getDimensionPixelSize(R.dimen.title_btn_height) - ScreenUtils.getStatusBarHeight());
				}
				break;
			case R.id.shareme_item_photos: {
				// The list comes from the tag set in fillShareMeDetail. The tapped position
				// becomes the preview's start index.
				ArrayList<String> list = (ArrayList<String>)adapterView.getTag();
				Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
				intent.putExtra("preview_photo_pathlst", list);
				intent.putExtra("preview_photo_index", position);
				intent.putExtra("bg_color_id", R.color.bg_light);
				mContext.startActivity(intent);
			}
				break;
			default:
				break;
		}
	}
}
