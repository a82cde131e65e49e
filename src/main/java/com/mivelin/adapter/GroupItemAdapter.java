/*
 * Binds GroupItemInfo entries to rows that show a round network logo and the group name. One
 * constructor uses contact_group_item as the row layout, and the other takes any layout id, which
 * must contain the group_item_avarta and group_item_text views. update replaces the list and calls
 * notifyDataSetChanged, and rows are recycled through a ViewHolder in the view's tag.
 */
package com.mivelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.photo.PictureUtils;
import com.mivelin.user.GroupItemInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class GroupItemAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<GroupItemInfo> infos;
	/**
	 * Fixed for the adapter's lifetime; every row is inflated from it, so each recycled view
	 * carries a ViewHolder that matches.
	 */
	private int layoutRes;
	
	public GroupItemAdapter(Context context, ArrayList<GroupItemInfo> lst) {
		infos = lst;
		mContext = context;
		layoutRes = R.layout.contact_group_item;
	}
	
	public GroupItemAdapter(Context context, ArrayList<GroupItemInfo> lst, int res) {
		infos = lst;
		mContext = context;
		layoutRes = res;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return infos==null?0:infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void update(final ArrayList<GroupItemInfo> lst) {
		infos = lst;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if(convertView==null) {
			convertView = LayoutInflater.from(mContext).inflate(layoutRes, null);
			viewholder = new ViewHolder();
			viewholder.logo = (CircleImageView)convertView.findViewById(R.id.group_item_avarta);
			viewholder.name = (TextView)convertView.findViewById(R.id.group_item_text);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder)convertView.getTag();
		}
		GroupItemInfo info = infos.get(position);
		PictureUtils.advancedSetViewNetImageFit(mContext, info.logo, viewholder.logo);
		viewholder.name.setText(info.groupname);
		return convertView;
	}

	class ViewHolder {
		public CircleImageView logo;
		public TextView name;
	}
}
