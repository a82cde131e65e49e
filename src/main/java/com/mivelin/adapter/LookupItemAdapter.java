/*
 * Feeds a one-row grid preview of nearby content, described by LookupInfo entries that background
 * threads fill in through TThreadPool. The constructor creates a single "dating" entry and starts
 * mDatingUpdater, which requests the nearby dating list and stores the first item that has images.
 * mLookupUpdater requests the share-me list, and its result goes to loadDataFinish. On success
 * that method hands the array to mShareMeParser, which stores the first item that has photos. Each
 * store posts notifyDataSetChanged onto root so the redraw runs on the UI thread. The handler
 * receives message 63 when the dating load returns or the share-me parse ends.
 */
package com.mivelin.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.mivelin.R;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.netaccessparams.ShareMeRequestParams;
import com.mivelin.photo.PictureUtils;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.DatingRequest;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.serverapi.ShareMeRequest;
import com.mivelin.thread.TThreadPool;
import com.mivelin.user.DatingDetailActivity;
import com.mivelin.user.DatingItemInfo;
import com.mivelin.user.ShareMeDetailActivity;
import com.mivelin.user.ShareMeInfo;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.DateUtils;
import com.mivelin.utils.LocationUtils;
import com.mivelin.utils.LocationUtilsV2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookupItemAdapter extends BaseAdapter {

	/**
	 * LOOKUP_ITEMS is the row count. The SHAREME and DATING values are absolute grid positions
	 * that include headers, so an entry's index is the value minus headerCount.
	 */
	public static final int LOOKUP_ITEMS = 1;
	public static final int LOOKUP_ITEM_SHAREME = 1;
	public static final int LOOKUP_ITEM_DATING = 2;
	
	private Context mContext;
	private UserInformation userInfo;
	/**
	 * Holds the last successful share-me response for mShareMeParser to read on a pool thread.
	 */
	private JSONArray mCurUser;
	ArrayList<LookupInfo> infos;
	private Handler mHandler;
	private int headerCount;
	private View root;
	
	/**
	 * Walks the response and keeps only the first ShareMeInfo whose photo list is non-empty, then
	 * stops. Message 63 is sent whether or not such an item was found.
	 */
	private Thread mShareMeParser = new Thread() {
		public void run() {
			JSONObject object = null;
			for (int i = 0; i < mCurUser.length(); i++) {
				try {
					object = mCurUser.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				ShareMeInfo info = new ShareMeInfo(object);
				if(info.getShareMePhotoList() != null && info.getShareMePhotoList().size() > 0) {
					infos.get(LOOKUP_ITEM_SHAREME - headerCount).setInfo(info);
					// Posting through root moves the adapter notification onto the UI thread,
					// because this code runs on a pool thread.
					root.post(new Runnable() {
						@Override
						public void run() {
							LookupItemAdapter.this.notifyDataSetChanged();
						}
					});
					break;
				}
			}
			mHandler.sendMessage(mHandler.obtainMessage(63));
		}
	};
	
	/**
	 * Requests page 1 of the nearby dating list. The callback stores the first item with images in
	 * the dating entry.
	 */
	private Thread mDatingUpdater = new Thread() {
		public void run() {
			ServerAccessManager manager = new ServerAccessManager();
			manager.setOnGetDatingListDoneListener(new ServerAccessManager.OnGetDatingListDoneListener() {
				
				@Override
				public void onGetDatingListDone(int retCode, String retMsg,
						JSONArray response) {
					// Sent before the return code is checked, so the handler hears of failed loads
					// too.
					mHandler.sendMessage(mHandler.obtainMessage(63));
					if(ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retCode) {
						for(int i = 0; i < response.length(); i++) {
							try {
								JSONObject obj = response.getJSONObject(i);
								DatingItemInfo info = new DatingItemInfo(obj);
								if(info.getImgs() != null && info.getImgs().size() > 0) {
									infos.get(LOOKUP_ITEM_DATING - headerCount).setInfo(info);
									root.post(new Runnable() {
										@Override
										public void run() {
											LookupItemAdapter.this.notifyDataSetChanged();
										}
									});
									break;
								}
							
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}
			});
			// Reads LocationUtilsV2 and falls back to 0,0 with no fix. mLookupUpdater reads
			// LocationUtils instead.
			BDLocation locationInfo = LocationUtilsV2.curLocation;
			DatingRequest.getDatingNearbyList(mContext, 1, 
					(locationInfo != null) ? locationInfo.getLongitude() : 0, (locationInfo != null) ? locationInfo.getLatitude() : 0,  manager);
		}
	};
	
	private Thread mLookupUpdater = new Thread() {
		public void run() {
			BDLocation curLocation = LocationUtils.curLocation;
			// Uses uid "0" when no user is stored, and passes 0.0 coordinates when there is no
			// location.
			ShareMeRequestParams info = new ShareMeRequestParams(userInfo == null ? "0" : userInfo.getUid(), 1,
					userInfo == null ? "0" : userInfo.getUid(),
					curLocation == null ? 0.0 : curLocation.getLatitude(),
					curLocation != null ? curLocation.getLongitude() : 0.0, 2);
			ServerAccessManager manager = new ServerAccessManager();
			manager.setOnRequestShareMeListDoneListener(new ServerAccessManager.OnRequestShareMeListDoneListener() {
				@Override
				public void onRequestShareMeListDone(int retCode, String retMsg,
						JSONArray response) {
					loadDataFinish(true, response, retCode);
				}
			});
			ShareMeRequest.requestShareMeList(mContext, info, manager);
		}
	};
	
	/**
	 * headerCount is the number of grid positions before this adapter's rows. root is used only to
	 * post refreshes onto the UI thread. The dating load starts as soon as the adapter is built.
	 */
	public LookupItemAdapter(Context mContext, Handler msgHandler, int headerCount, View root) {
		super();
		this.mContext = mContext;
		this.headerCount = headerCount;
		this.root = root;
		mHandler = msgHandler;
		userInfo = UserInformation.fetchMe(mContext);
		
		infos = new ArrayList<LookupItemAdapter.LookupInfo>();
		infos.add(new LookupInfo(mContext.getResources().getString(R.string.dating)));
		TThreadPool.executeDirectly(mDatingUpdater);
	}
	
	/**
	 * A failed request shows a toast and keeps the previous mCurUser.
	 */
	public void loadDataFinish(Boolean refresh, JSONArray response, int responseCode) {
		if(ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == responseCode) {
			mCurUser = response;
			TThreadPool.executeDirectly(mShareMeParser);
		} else {
			MessageHintToast.showHint(mContext, mContext.getResources().getString(R.string.no_shareme_info));
		}
	}
	
	@Override
	public int getCount() {
		// The row count is fixed whatever has loaded, so a row with no data yet shows only its
		// type label.
		return LOOKUP_ITEMS;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Refreshes the stored user, then reruns the dating load.
	 */
	public void update() {
		userInfo = UserInformation.fetchMe(mContext);
		TThreadPool.executeDirectly(mDatingUpdater);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	class ViewHolder {
		public ImageView image;
		public ImageView avatar;
		public TextView all;
		public TextView time;
		public TextView username;
		public TextView message;
		public TextView type;
	}
	
	/**
	 * Holds one row's label plus whichever payload a loader stored; both payloads start null.
	 */
	class LookupInfo {
		public String type;
		public ShareMeInfo shareMeInfo;
		public DatingItemInfo datingInfo;
		
		public LookupInfo(String type) {
			super();
			this.type = type;
		}

		public void setInfo(ShareMeInfo info) {
			this.shareMeInfo = info;
		}
		
		public void setInfo(DatingItemInfo info) {
			this.datingInfo = info;
		}
	}
	
	@Override
	public View getView(final int i, View view, ViewGroup arg2) {
		final ViewHolder holder;
		if (null == view) {
			view = LayoutInflater.from(mContext).inflate(R.layout.lookup_item,
					null);
			holder = new ViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.lookup_photoprev);
			holder.username = (TextView) view.findViewById(R.id.lookup_username);
			holder.time = (TextView) view.findViewById(R.id.lookup_time);
			holder.message = (TextView) view.findViewById(R.id.lookup_message);
			holder.type = (TextView) view.findViewById(R.id.lookup_type);
			holder.all = (TextView) view.findViewById(R.id.lookup_all);
			holder.avatar = (ImageView) view.findViewById(R.id.lookup_avatar);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		//设置适配器项目在Grid中占据的空间
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, 
				mContext.getResources().getDimensionPixelSize(R.dimen.lookup_item_height));
		// The fixed height is applied on every bind because the view is inflated with no parent,
		// so the grid receives no layout params from the XML.
		view.setLayoutParams(lp);
		
		LookupInfo info = infos.get(i);
		holder.type.setText(info.type);
		
		// Maps the row to its content by absolute position. For example, with headerCount 2, row 0
		// gives 2 and takes the dating case, reading infos index 0.
		switch(headerCount + i) {
		case LOOKUP_ITEM_SHAREME:
			// Until a loader stores info, the views are left as they are.
			if(info.shareMeInfo != null) {
				// get(0) always has an element, because the parser stores only infos with a
				// non-empty photo list.
				PictureUtils.advancedSetViewNetImage(mContext, info.shareMeInfo.getShareMePhotoList().get(0), holder.image);
				PictureUtils.advancedSetViewNetImage(mContext, info.shareMeInfo.getAvatarUrl(), holder.avatar, R.drawable.avatar_holder);
				holder.username.setText(info.shareMeInfo.getShowName());
				holder.message.setText(info.shareMeInfo.getShareMeMessage());
				holder.time.setText(DateUtils.secondsToHumanStr(info.shareMeInfo.getShareMeTime()));
				holder.message.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, ShareMeDetailActivity.class);
						// Re-reads the entry at tap time so the newest stored info opens. A null
						// entry does nothing.
						ShareMeInfo info = infos.get(i).shareMeInfo;
						if(info != null) {
							intent.putExtra("pass_id", info.getID());
							intent.putExtra("pass_uid", info.getUID());
							intent.putExtra("pass_username", info.getUsername());
							mContext.startActivity(intent);
						}
					}
				});
			}
			break;
		case LOOKUP_ITEM_DATING:
			if(info.datingInfo != null) {
				// The dating loader stores only items with a non-empty image list, so the first
				// image exists.
				PictureUtils.advancedSetViewNetImage(mContext, info.datingInfo.getImgs().get(0), holder.image);
				PictureUtils.advancedSetViewNetImage(mContext, info.datingInfo.getAvatarUrl(), holder.avatar, R.drawable.avatar_holder);
				holder.username.setText(info.datingInfo.getShowName());
				holder.message.setText(info.datingInfo.getMessage());
				holder.time.setText(DateUtils.secondsToHumanStr(info.datingInfo.getAddTime()));
				holder.message.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext, DatingDetailActivity.class);
						DatingItemInfo info = infos.get(i).datingInfo;
						if(info != null) {
							intent.putExtra("pass_id", info.getID());
							intent.putExtra("pass_uid", info.getUID());
							intent.putExtra("pass_username", info.getUsername());
							mContext.startActivity(intent);
						}
					}
				});
			}
			break;
		}
		
		return view;
	}

	/**
	 * Takes an absolute position, headers included, and subtracts headerCount to find the entry.
	 * Any other position returns null.
	 */
	public Object getInfo(int index) {
		switch(index) {
		case LOOKUP_ITEM_DATING:
			return infos.get(index - headerCount).datingInfo;
		case LOOKUP_ITEM_SHAREME:
			return infos.get(index - headerCount).shareMeInfo;
		}
		return null;
	}
}
