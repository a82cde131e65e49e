/*
 * Lists share entries whose rows are filled by UserInfoFiller, and whose buttons report clicks to
 * the owning screen through a Handler. The row count comes from oldItem, which only update() sets,
 * so nothing shows until update is called. A praise tap can also open a FAVResponseDialog anchored
 * to root, and the next update dismisses it.
 */
package com.mivelin.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivelin.R;
import com.mivelin.dialog.FAVResponseDialog;
import com.mivelin.user.ShareMeInfo;
import com.mivelin.user.UserInfoFiller;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.PreferenceUtils;

import java.util.ArrayList;

public class ShareMeListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ShareMeInfo> mShareMeList;
	private Handler mHandler;
	private int listType = 2;
	private int headerCount = 0;
	private UserInformation userInfo;
	private UserInformation curUser;
	private View root;
	private FAVResponseDialog responseDialog;
	/**
	 * Snapshot of the row count taken in update; it stays 0 before the first update.
	 */
	private int oldItem;
	
	public ShareMeListAdapter(Context context, Handler handler, ArrayList<ShareMeInfo> list, int listType,
			int headerCount, UserInformation curUser, View root)
	{
		mContext = context;
		mShareMeList = list;
		this.listType = listType;
		mHandler = handler;
		this.headerCount = headerCount;
		this.curUser = curUser;
		this.root = root;
		userInfo = UserInformation.fetchMe(context);
		
	}
	
	@Override
	public int getCount() {
		return oldItem;
	}

	public void update(ArrayList<ShareMeInfo> infos){
		mShareMeList = infos;
		oldItem = mShareMeList.size();
		notifyDataSetChanged();
		if(responseDialog != null){
			responseDialog.dismiss();
			responseDialog = null;
		}
		
	}
	

	@Override
	public Object getItem(int position) {
		// Subtracts headerCount so positions that include headers map to entries: with headerCount
		// 1, position 3 maps to entry 2.
		return mShareMeList.get(position - headerCount);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserInfoFiller.ShareMeViewHolder holder = null;
		// The holder is built once per inflated view and stored as its tag; recycled views reuse
		// it.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.shareme_item, null);
			holder = UserInfoFiller.getShareMeItemHolder(mContext, convertView);
			convertView.setTag(holder);
		}else{
			holder = (UserInfoFiller.ShareMeViewHolder) convertView.getTag();
		}
		if (mShareMeList.size() == 0) 
		{
			return convertView;
		}
		ShareMeInfo info = mShareMeList.get(position);
		UserInfoFiller.fillShareMeItem(mContext, mHandler, convertView, info, holder, curUser, listType);
		holder.rightBtn.setTag(info);
		holder.rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareMeInfo info = (ShareMeInfo) v.getTag();
				// Sends message code 44 with the row's info; the Handler's owner decides what
				// happens.
				mHandler.sendMessage(mHandler.obtainMessage(44, info));
			}
		});
		final UserInfoFiller.ShareMeViewHolder finalHolder = holder;
		holder.praiseIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareMeInfo infor = (ShareMeInfo) v.getTag();
				mHandler.sendMessage(mHandler.obtainMessage(30, infor));
				// Message 30 is always sent; the dialog follows only for a logged-in user on an
				// entry not yet praised.
				if (!PreferenceUtils.isLoggedIn() || infor.isPraised()) {
					return;
				}
				responseDialog = new FAVResponseDialog(mContext, R.style.FAVShareMeResponse, R.layout.favshareme);
				int[] location = new int[2];
				finalHolder.praiseIcon.getLocationOnScreen(location);
				// Shifts the dialog up and left by one icon size from the icon's screen position.
				location[0] -= finalHolder.praiseIcon.getWidth();
				location[1] -= finalHolder.praiseIcon.getHeight();
				responseDialog.showAtLocation(root, Gravity.TOP + Gravity.LEFT, location[0], location[1]);
			}
		});
		holder.praiseCount.setTag(info);
		return convertView;
	}
}
