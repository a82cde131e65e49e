/*
 * Shows the signed-in user's notifications in four categories (share-me posts, people, photos,
 * datings) and lets the user open, mark read or delete them. On creation, background tasks request
 * each category, and every reply reaches serverAccessListener.onLoadNotificationsDone. That method
 * parses the entries with Gson, builds their display text, counts the unread ones, and replaces
 * the stored list for that category. The list on screen is refreshed through message 40 on
 * mHandler, which also repaints the unread counters. Tapping a category row swaps the command
 * panel for the list; back reverses that before the activity closes. Mark-read and delete requests
 * go out through NotificationDeletor, and a successful reply reloads everything and sends a
 * broadcast.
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
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.adapter.NewMsgAdapter;
import com.mivelin.broadcast.FHInfoReceiver;
import com.mivelin.dialog.FHPopupMenu;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.NotificationRequest;
import com.mivelin.serverapi.ServerAccessListener;
import com.mivelin.thread.TThreadPool;
import com.mivelin.utils.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewMsgActivity extends Activity implements View.OnClickListener {

	/**
	 * Holds the activity itself, so anonymous listeners and the worker threads can reach a Context
	 * without a qualified this.
	 */
	private Context mContext = this;

	/**
	 * Used as the anchor for the popup and to post adapter updates onto the UI thread from
	 * listener callbacks.
	 */
	private View root;

	private TextView titleText;
	private TextView forwardBtn;

	private ListView newMsgLst;
	private LinearLayout commandLayout;

	private NewMsgAdapter newMsgAdapter;

	private UserInformation userInfo;

	/**
	 * Per-category lists; onLoadNotificationsDone replaces these references with new list objects,
	 * so a reference taken earlier keeps pointing at the old list.
	 */
	private ArrayList<NotificationInfo> shareMeNotifications;
	private ArrayList<NotificationInfo> usersNotifications;
	private ArrayList<NotificationInfo> photoNotifications;
	private ArrayList<NotificationInfo> datingNotifications;
	/**
	 * The list shown on screen; it is null until a category row is tapped or message 40 sets it.
	 */
	private ArrayList<NotificationInfo> curNotifications;

	/**
	 * Unread counters; each load method resets its own to 0 before a fetch, addNotification adds 1
	 * per unread entry, and updateMsgCount displays them.
	 */
	private int newShareMeNotices = 0;
	private int newPhotoNotices = 0;
	private int newDatingNotices = 0;
	private int newUsersNotices = 0;

	/**
	 * Row position the list scrolls back to on each message 40; it is reset to 0 whenever a
	 * category is chosen.
	 */
	private int curCheckedNotice = 0;
	/**
	 * Category on screen; it picks the bulk-action type string, the detail screen for a tapped
	 * row, and whether a loaded reply is pushed to the adapter. The default matches the share-me
	 * list the adapter is built with.
	 */
	private int contentType = NotificationRequest.NOTIFICATION_TYPE_SHAREME;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_msg);

		root = findViewById(android.R.id.content).getRootView();

		userInfo = UserInformation.fetchMe(this);

		shareMeNotifications = new ArrayList<NotificationInfo>();
		usersNotifications = new ArrayList<NotificationInfo>();
		photoNotifications = new ArrayList<NotificationInfo>();
		datingNotifications = new ArrayList<NotificationInfo>();

		// Views and the adapter must exist before the requests start, because replies write to
		// newMsgAdapter and the counter views.
		initView();
		initTitleBar();

		// The loader queues four fetchers and the counter asks for the notification count; this
		// code fixes no order in which their replies arrive.
		TThreadPool.executeDirectly(mNotificationLoader);
		TThreadPool.executeDirectly(mNotificationCounter);
	}

	/**
	 * Back works in two levels: while the list is visible, it slides out, the command panel
	 * returns, the clear-all button is hidden and the title is restored. Only when the panel is
	 * already showing does the activity close. super.finish() is required there because finish()
	 * itself is overridden to call this method.
	 */
	private void backPressUpdate() {
		if (newMsgLst.isShown()) {
			newMsgLst.setVisibility(View.GONE);
			newMsgLst.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.menuexit));
			commandLayout.setVisibility(View.VISIBLE);
			commandLayout.startAnimation(AnimationUtils.loadAnimation(
					mContext, R.anim.menuenter));
			forwardBtn.setVisibility(View.INVISIBLE);
			titleText.setText(R.string.message_hint);
		} else {
			super.finish();
		}
	}

	/**
	 * Built in initView with mHandler and the two-button layout; deleteAllOfNotifications rewires
	 * its buttons each time it opens.
	 */
	private FHPopupMenu fhPopupMenu;

	/**
	 * Offers two bulk actions for the current category: the top button marks every notification
	 * read and the bottom one deletes them all. The listeners are set again on each call so they
	 * carry the type of the category open at that moment.
	 */
	private void deleteAllOfNotifications() {
		fhPopupMenu.showAsDropDown(forwardBtn);
		fhPopupMenu.showAtLocation(root, Gravity.CENTER, 0, 0);
		// "dynamic" stays as the value if contentType matches none of the four cases.
		String type = "dynamic";
		// The type strings are those of the notification lists: "pic" for photos, "parter" for
		// datings.
		switch (contentType) {
		case NotificationRequest.NOTIFICATION_TYPE_SHAREME:
			type = "dynamic";
			break;
		case NotificationRequest.NOTIFICATION_TYPE_PEOPLE:
			type = "find";
			break;
		case NotificationRequest.NOTIFICATION_TYPE_PHOTO:
			type = "pic";
			break;
		case NotificationRequest.NOTIFICATION_TYPE_DATING:
			type = "parter";
			break;
		}

		Button btn = (Button) fhPopupMenu.getRootView().findViewById(R.id.popupmenu_btn_top);
		// Anonymous listeners can only capture a final local, so the switch result is copied here.
		final String finalType = type;
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Bulk mark-read of the chosen type string for the current user; a successful
				// reply reloads every category.
				NotificationDeletor d = new NotificationDeletor(finalType, NotificationRequest.NOTIFICATION_ACTION_MARKREAD);
				TThreadPool.executeDirectly(d);
				fhPopupMenu.dismiss();
			}

		});

		Button btn1 = (Button) fhPopupMenu.getRootView().findViewById(R.id.popupmenu_btn_bottom);
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Same request path as the top button, but with the delete action.
				NotificationDeletor d = new NotificationDeletor(finalType, NotificationRequest.NOTIFICATION_ACTION_DELETE);
				TThreadPool.executeDirectly(d);
				fhPopupMenu.dismiss();
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_btn:
			backPressUpdate();
			break;
		case R.id.title_forward_btn:
			deleteAllOfNotifications();
			break;
		}
	}

	/**
	 * Every finish() request, including the default back-key handling of Activity, goes through
	 * the two-level back step instead of closing at once.
	 */
	@Override
	public void finish() {
		backPressUpdate();
	}

	/**
	 * The run method only queues the four fetchers; each load method resets its own counter before
	 * queuing, so counts are rebuilt from the replies.
	 */
	private Thread mNotificationLoader = new Thread() {
		public void run() {
			loadShareMeNotifications();
			loadUsersNotifications();
			loadDatingNotifications();
			loadPhotosNotifications();
		};
	};

	private void loadShareMeNotifications() {
		newShareMeNotices = 0;
		NotificationFetcher t = new NotificationFetcher(NotificationRequest.NOTIFICATION_TYPE_SHAREME);
		TThreadPool.executeDirectly(t);
	}

	private void loadUsersNotifications() {
		newUsersNotices = 0;
		NotificationFetcher t = new NotificationFetcher(NotificationRequest.NOTIFICATION_TYPE_PEOPLE);
		TThreadPool.executeDirectly(t);
	}

	private void loadPhotosNotifications() {
		newPhotoNotices = 0;
		NotificationFetcher t = new NotificationFetcher(NotificationRequest.NOTIFICATION_TYPE_PHOTO);
		TThreadPool.executeDirectly(t);
	}

	private void loadDatingNotifications() {
		newDatingNotices = 0;
		NotificationFetcher t = new NotificationFetcher(NotificationRequest.NOTIFICATION_TYPE_DATING);
		TThreadPool.executeDirectly(t);
	}

	/**
	 * The forward button starts invisible and becomes the clear-all button only once a category
	 * list is open.
	 */
	private void initTitleBar() {
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.message_hint);

		forwardBtn = (TextView) findViewById(R.id.title_forward_btn);
		forwardBtn.setOnClickListener(this);
		forwardBtn.setVisibility(View.INVISIBLE);

		ImageButton btn = (ImageButton) findViewById(R.id.title_back_btn);
		btn.setOnClickListener(this);
	}

	private void initView() {
		ListView lv = (ListView) findViewById(R.id.newmsg_list);
		// The adapter starts on the share-me list, matching the default contentType.
		newMsgAdapter = new NewMsgAdapter(mContext, shareMeNotifications);
		lv.setAdapter(newMsgAdapter);

		// The praise row selects the people category (see commandClickListener), and its counter
		// shows newUsersNotices.
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.newmsg_type_praise);
		rl.setOnClickListener(commandClickListener);
		RelativeLayout rl1 = (RelativeLayout) findViewById(R.id.newmsg_type_shareme);
		rl1.setOnClickListener(commandClickListener);
		RelativeLayout rl2 = (RelativeLayout) findViewById(R.id.newmsg_type_album);
		rl2.setOnClickListener(commandClickListener);
		RelativeLayout rl3 = (RelativeLayout) findViewById(R.id.newmsg_type_dating);
		rl3.setOnClickListener(commandClickListener);

		commandLayout = (LinearLayout) findViewById(R.id.newmsg_command);
		// Same view as lv above, looked up again by the same id.
		newMsgLst = (ListView) findViewById(R.id.newmsg_list);
		newMsgLst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int i, long l) {
				NotificationInfo info = (NotificationInfo) newMsgAdapter
						.getItem(i);

				// The read flag is set locally right away, but the unread counters change only
				// when the next load reply is counted.
				NotificationDeletor d = new NotificationDeletor(info, NotificationRequest.NOTIFICATION_ACTION_MARKREAD);
				TThreadPool.executeDirectly(d);
				info.setRead(true);

				// Stays null if contentType matches no case, and then no screen is opened.
				Intent intent = null;
				switch (contentType) {
				case NotificationRequest.NOTIFICATION_TYPE_SHAREME:
					intent = new Intent(mContext, ShareMeDetailActivity.class);
					// The share-me, photo and dating screens get the signed-in user's name and uid
					// with the item's own ID; the people screen instead gets the notifying user's
					// name and uid.
					intent.putExtra("pass_username", userInfo.getUsername());
					intent.putExtra("pass_uid", userInfo.getUid());
					intent.putExtra("pass_id", info.dynamicID);
					break;
				case NotificationRequest.NOTIFICATION_TYPE_PEOPLE:
					intent = new Intent(mContext, UserDetailsActivity.class);
					intent.putExtra("pass_username", info.username);
					intent.putExtra("pass_uid", info.uid);
					break;
				case NotificationRequest.NOTIFICATION_TYPE_PHOTO:
					intent = new Intent(mContext, ShareMeDetailActivity.class);
					intent.putExtra("pass_username", userInfo.getUsername());
					intent.putExtra("pass_uid", userInfo.getUid());
					intent.putExtra("pass_id", info.picID);
					intent.putExtra("photo_detail", true);
					break;
				case NotificationRequest.NOTIFICATION_TYPE_DATING:
					intent = new Intent(mContext, DatingDetailActivity.class);
					intent.putExtra("pass_id", info.parterID);
					intent.putExtra("pass_uid", userInfo.getUid());
					intent.putExtra("pass_username", userInfo.getUsername());
					break;
				}

				if (intent != null) {
					startActivity(intent);
				}

				// Remembered so the next message 40, for example after a reload, scrolls back to
				// this row.
				curCheckedNotice = i;
			}

		});

		fhPopupMenu = new FHPopupMenu(mContext, mHandler, R.layout.dual_btn_popupmenu);

		updateMsgCount();
	}

	/**
	 * Each counter is written as a number, red when above 0 and gray at 0; for example, 3 unread
	 * datings show "3" in red and 0 shows "0" in gray.
	 */
	private void updateMsgCount() {
		TextView v = (TextView) findViewById(R.id.newmsg_shareme_count);
		v.setText(String.valueOf(newShareMeNotices));
		if (newShareMeNotices > 0) {
			v.setTextColor(getResources().getColor(R.color.red));
		} else {
			v.setTextColor(getResources().getColor(R.color.gray));
		}

		v = (TextView) findViewById(R.id.newmsg_praise_count);
		v.setText(String.valueOf(newUsersNotices));
		if (newUsersNotices > 0) {
			v.setTextColor(getResources().getColor(R.color.red));
		} else {
			v.setTextColor(getResources().getColor(R.color.gray));
		}

		v = (TextView) findViewById(R.id.newmsg_dating_count);
		v.setText(String.valueOf(newDatingNotices));
		if (newDatingNotices > 0) {
			v.setTextColor(getResources().getColor(R.color.red));
		} else {
			v.setTextColor(getResources().getColor(R.color.gray));
		}

		v = (TextView) findViewById(R.id.newmsg_album_count);
		v.setText(String.valueOf(newPhotoNotices));
		if (newPhotoNotices > 0) {
			v.setTextColor(getResources().getColor(R.color.red));
		} else {
			v.setTextColor(getResources().getColor(R.color.gray));
		}
	}

	/**
	 * Builds the display text from childtype. For "praise" the server text is replaced by username
	 * plus the praise string. For "comment" the text becomes username plus the comment string plus
	 * the original text; for example, user u1 commenting "nice" gives u1 + commentText + "nice".
	 * Other childtypes keep their text. The entry is then appended, and if unread it adds 1 to the
	 * counter of its type.
	 */
	private void addNotification(NotificationInfo info, int praiseText,
			int commentText, int type, ArrayList<NotificationInfo> infos) {
		if ("praise".equals(info.childtype)) {
			info.text = info.username + mContext.getResources().getString(praiseText);
		} else if ("comment".equals(info.childtype)) {
			info.text = info.username + mContext.getResources().getString(commentText) + info.text;
		}
		info.echoMySelf();
		infos.add(info);
		// An entry whose type matches none of the cases is still added but not counted.
		switch (type) {
		case NotificationRequest.NOTIFICATION_TYPE_SHAREME:
			if (!info.isRead()) {
				newShareMeNotices += 1;
			}
			break;
		case NotificationRequest.NOTIFICATION_TYPE_PEOPLE:
			if (!info.isRead()) {
				newUsersNotices += 1;
			}
			break;
		case NotificationRequest.NOTIFICATION_TYPE_PHOTO:
			if (!info.isRead()) {
				newPhotoNotices += 1;
			}
			break;
		case NotificationRequest.NOTIFICATION_TYPE_DATING:
			if (!info.isRead()) {
				newDatingNotices += 1;
			}
			break;
		}
	}

	/**
	 * Slides the command panel out and the list in, then shows the clear-all button. It picks the
	 * list, category and title from the tapped row and resets the scroll position. If the id
	 * matches no case, the previous curNotifications and contentType stay in effect.
	 */
	private View.OnClickListener commandClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			commandLayout.setVisibility(View.GONE);
			commandLayout.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.menuexit));
			newMsgLst.setVisibility(View.VISIBLE);
			newMsgLst.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.menuenter));

			// The title is the category string followed by this hint string.
			String hint = getResources().getString(R.string.hint);
			forwardBtn.setText(getResources().getString(R.string.clear_all));
			forwardBtn.setVisibility(View.VISIBLE);
			switch (view.getId()) {
			case R.id.newmsg_type_shareme:
				curNotifications = shareMeNotifications;
				contentType = NotificationRequest.NOTIFICATION_TYPE_SHAREME;
				titleText.setText(getResources().getString(
						R.string.shareme_message)
						+ hint);
				curCheckedNotice = 0;
				break;
			case R.id.newmsg_type_praise:
				curNotifications = usersNotifications;
				contentType = NotificationRequest.NOTIFICATION_TYPE_PEOPLE;
				titleText.setText(getResources().getString(
						R.string.praise_message)
						+ hint);
				curCheckedNotice = 0;
				break;
			case R.id.newmsg_type_album:
				curNotifications = photoNotifications;
				contentType = NotificationRequest.NOTIFICATION_TYPE_PHOTO;
				titleText.setText(getResources().getString(
						R.string.album_message)
						+ hint);
				curCheckedNotice = 0;
				break;
			case R.id.newmsg_type_dating:
				curNotifications = datingNotifications;
				contentType = NotificationRequest.NOTIFICATION_TYPE_DATING;
				titleText.setText(getResources().getString(
						R.string.dating_message)
						+ hint);
				curCheckedNotice = 0;
				break;
			default:
				break;
			}

			// Goes through the same message 40 path as loaded replies, so adapter, scroll position
			// and counters are updated in one place.
			mHandler.sendMessage(mHandler.obtainMessage(40, curNotifications));
		}

	};

	/**
	 * The Handler is created while the activity is constructed, on the main thread, so
	 * handleMessage runs there. Only what == 40 is handled, and obj must be an ArrayList of
	 * NotificationInfo; the list becomes the adapter's data and curNotifications.
	 */
	public Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// show the notification list carried in msg.obj
			case 40:
				ArrayList<NotificationInfo> infos = (ArrayList<NotificationInfo>) msg.obj;
				newMsgAdapter.update(infos);
				curNotifications = infos;
				newMsgLst.setSelection(curCheckedNotice);
				updateMsgCount();
			}
		}
	};

	/**
	 * Requests the notification count; the reply arrives in onGetNotificationCountDone.
	 */
	private Thread mNotificationCounter = new Thread() {

		@Override
		public void run() {
			NotificationRequest.getNotificationCount(mContext,
					userInfo.getUid(), serverAccessListener);
		}

	};

	/**
	 * Only the notification load, delete and count callbacks have bodies; every other callback is
	 * left empty.
	 */
	private ServerAccessListener serverAccessListener = new
			ServerAccessListener() {

		@Override
		public void onUserRegisterDone(int status, String msg,
					JSONObject responseObject) {

		}

		@Override
		public void onUserLoginDone(int status, String msg,
					JSONObject responseObject) {

		}

		@Override
		public void onLoadUserInfoDone(int status, String msg, JSONObject object) {

		}

		@Override
		public void onLoadShareMeListDone(int status, String msg, JSONArray array) {

		}

		@Override
		public void onLoadPhotoDetailDone(int status, String msg,
					JSONObject object) {

		}

		@Override
		public void onAddNewShareMeDone(int status, String msg, JSONObject object) {

		}

		@Override
		public void onAddFavoriteDone(int status, String msg, JSONObject object) {

		}

		@Override
		public void onAddCommentDone(int status, String msg, JSONObject object) {

		}

		@Override
		public void onLoadShareMeDetailDone(int status, String msg,
					JSONObject object) {

		}

		@Override
		public void onLoadUserAlbumListDone(int status, String msg,
					JSONArray photoArray) {

		}

		@Override
		public void onUploadAlbumPhotosDone(int status, String msg,
					JSONObject object) {

		}

		@Override
		public void onLoadEMUserInfoDone(int status, String msg,
					JSONObject object) {

		}

		@Override
		public void onAddFriendDone(int status, String msg, JSONObject object) {

		}

		@Override
		public void onDeleteFriendDone(int status, String msg, JSONObject object) {

		}

		@Override
		public void onLoadFriendLstDone(int status, String msg, JSONArray array) {

		}

		@Override
		public void onModifyMineDataDone(int status, String msg, JSONObject object) {

		}

		@Override
		public void onAuthenticateIDDone(int status, String msg,
					JSONObject object) {

		}

		@Override
		public void onLoadProvinceListDone(int status, String msg,
					JSONArray provinceArray) {

		}

		@Override
		public void onLoadCitiesListDone(int status, String msg, JSONArray jarray) {

		}

		@Override
		public void onLoadHotCityDone(int status, String msg, JSONArray array) {

		}

		@Override
		public void onLoadRoammedCityUsersDone(int status, String msg,
					JSONArray array) {

		}

		@Override
		public void onLoadNearbyUserDone(int status, String msg, JSONArray array) {

		}

		@Override
		public void onLoadNotificationsDone(int status, String msg,
					JSONArray array, int type) {
			// A fresh list is built on every reply; when the status is not success it stays empty
			// and still replaces the stored list below.
			ArrayList<NotificationInfo> infos = new ArrayList<NotificationInfo>();
			if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == status) {
				Gson gson = new Gson();
				LogUtils.info(LogUtils.USER_TAG, "" + type);
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject object = array.getJSONObject(i);
						NotificationInfo info = gson.fromJson(
								object.toString(), NotificationInfo.class);
						switch (type) {
						case NotificationRequest.NOTIFICATION_TYPE_SHAREME:
							addNotification(info, R.string
									.shareme_praise, R.string
									.shareme_comment, type, infos);
							break;
						case NotificationRequest.NOTIFICATION_TYPE_PEOPLE:
							addNotification(info, R.string
									.people_praise, R.string
									.people_comment, type, infos);
							break;
						case NotificationRequest.NOTIFICATION_TYPE_PHOTO:
							addNotification(info, R.string
									.photo_praise, R.string
									.photo_comment, type, infos);
							break;
						case NotificationRequest.NOTIFICATION_TYPE_DATING:
							addNotification(info, R.string
									.dating_praise, R.string
									.dating_comment, type, infos);
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			switch (type) {
			case NotificationRequest.NOTIFICATION_TYPE_SHAREME:
				// The old list object is emptied before the field is pointed at the new one. If
				// curNotifications still held the old list, it shows as empty until message 40
				// hands over the new one.
				shareMeNotifications.removeAll(shareMeNotifications);
				shareMeNotifications = infos;
				break;
			case NotificationRequest.NOTIFICATION_TYPE_PEOPLE:
				usersNotifications.removeAll(usersNotifications);
				usersNotifications = infos;
				break;
			case NotificationRequest.NOTIFICATION_TYPE_PHOTO:
				photoNotifications.removeAll(photoNotifications);
				photoNotifications = infos;
				break;
			case NotificationRequest.NOTIFICATION_TYPE_DATING:
				datingNotifications.removeAll(datingNotifications);
				datingNotifications = infos;
				break;
			}

			// Only the category on screen is pushed to the adapter; other categories update their
			// stored list, and every reply repaints the unread counts.
			if (contentType == type) {
				mHandler.sendMessage(mHandler.obtainMessage(40, infos));
			} else {
				updateMsgCount();
			}
		}

		@Override
		public void onDeleteShareMeDone(int status, String msg, JSONObject object) {

		}

		@Override
		public void onModifyPasswordDone(int status, String msg,
					JSONObject object) {

		}

		@Override
		public void onSubmitFeedbackDone(int status, String msg,
					JSONObject object) {

		}

		@Override
		public void onReportBadContentDone(int status, String msg,
					JSONObject object) {

		}

		@Override
		public void onGetBadReasonsDone(int status, String msg, JSONArray array) {

		}

		@Override
		public void onGetGenderTagsDone(int status, String msg, JSONArray array) {

		}

		@Override
		public void onDeletePhotosDone(int status, String msg, JSONObject object) {

		}

		// On success, every category is reloaded and the shown list is emptied at once. The
		// adapter then gets a clone of that list, posted to the UI thread through root, so it
		// holds a separate object. The list fills again when the reload reply for the current
		// category sends message 40.
		@Override
		public void onDeleteNotificationDone(int status, String msg,
					JSONObject object) {
			if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == status) {
				TThreadPool.executeDirectly(mNotificationLoader);
				curNotifications.removeAll(curNotifications);
				root.post(new Runnable() {
					@SuppressWarnings("unchecked")
					public void run() {
						newMsgAdapter.update((ArrayList<NotificationInfo>)
								curNotifications.clone());
					}
				});

				// Other screens learn of the change through the broadcast sent here.
				notifyNotificationChange();
			}
		}

		@Override
		public void onDeleteNotificationsDone(int status, String msg,
					JSONObject object) {
			// Unlike the single-item case, the shown list is not emptied here; it changes when the
			// reload reply for the current category arrives.
			if (ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == status) {
				TThreadPool.executeDirectly(mNotificationLoader);

				notifyNotificationChange();
			}
		}

		@Override
		public void onUpdateFriendMarkDone(int status, String msg,
					JSONObject object) {

		}

		@Override
		public void onGetRecommendedUserDone(int status, String msg,
					JSONArray array) {

		}

		@Override
		public void onGetVersionInfoDone(int status, String msg, JSONObject object) {

		}

		@Override
		public void onFindbackPwdDone(int status, String msg, JSONObject object) {

		}

		@Override
		public void onGetNotificationCountDone(int status, String msg,
					JSONArray array) {
			// The array is not read; the current list is re-sent so message 40 repaints the list
			// and the counters already held.
			mHandler.sendMessage(mHandler.obtainMessage(40, curNotifications));
		}

		@Override
		public void onGetLoveTagsDone(int status, String msg, JSONArray array) {

		}

	};

	/**
	 * Sends the request that matches its category, with replies going to serverAccessListener; a
	 * type matching no case sends nothing.
	 */
	class NotificationFetcher extends Thread {

		private int type;

		public NotificationFetcher(int type) {
			this.type = type;
		}

		@Override
		public void run() {
			switch (type) {
			case NotificationRequest.NOTIFICATION_TYPE_SHAREME:
				NotificationRequest.requestShareMeNotifications(mContext,
						userInfo.getUid(), serverAccessListener);
				break;
			case NotificationRequest.NOTIFICATION_TYPE_PEOPLE:
				NotificationRequest.requestPeopleNotifications(mContext,
						userInfo.getUid(), serverAccessListener);
				break;
			case NotificationRequest.NOTIFICATION_TYPE_DATING:
				NotificationRequest.requestDatingNotifications(mContext,
						userInfo.getUid(), serverAccessListener);
				break;
			case NotificationRequest.NOTIFICATION_TYPE_PHOTO:
				NotificationRequest.requestPhotoNotifications(mContext,
						userInfo.getUid(), serverAccessListener);
				break;
			}
		}

	}

	/**
	 * Works in two modes set by the constructor: one notification by info.id, or every
	 * notification of a type string for the current user. The action chooses between mark-read and
	 * delete.
	 */
	class NotificationDeletor extends Thread {

		private NotificationInfo info;
		private int action;
		private String type;
		/**
		 * Stays true for the single-notification constructor; only the type constructor clears it.
		 */
		private Boolean deleteOne = true;

		public NotificationDeletor(NotificationInfo info, int action) {
			this.info = info;
			this.action = action;
		}

		public NotificationDeletor(String type, int action) {
			this.type = type;
			this.action = action;
			deleteOne = false;
		}

		@Override
		public void run() {
			if (deleteOne) {
				NotificationRequest.deleteNotification(mContext, info.id,
						action, serverAccessListener);
			} else {
				NotificationRequest.deleteNotifications(mContext,
						userInfo.getUid(), type, action, serverAccessListener);
			}
		}

	}

	/**
	 * Broadcasts the action string with the notification-change type from FHInfoReceiver, after
	 * any successful mark or delete.
	 */
	private void notifyNotificationChange() {
		Intent it = new Intent("com.mivelin.broadcast.fhinfo");
		it.putExtra("fhinfo_type", FHInfoReceiver.FHINFO_TYPE_NOTIFICATIONCHANGE);
		sendBroadcast(it);
	}

}
