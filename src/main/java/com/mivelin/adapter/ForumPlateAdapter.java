/*
 * Binds forum boards (ForumPlateInfo) to cells built from plate_item, each showing a network logo,
 * the board name and its post count. The list is fixed at construction because there is no update
 * method, so ForumPlatesAdapter creates a new instance for each section it binds. Cells are
 * recycled through a ViewHolder stored in the view's tag.
 */
package com.mivelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.fhforum.ForumPlateInfo;
import com.mivelin.photo.PictureUtils;

import java.util.ArrayList;

public class ForumPlateAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ForumPlateInfo> infos;
	public ForumPlateAdapter(Context context, ArrayList<ForumPlateInfo> lists) {
		mContext = context;
		infos = lists;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if(convertView==null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.plate_item, null);
			viewholder = new ViewHolder();
			viewholder.img = (ImageView)convertView.findViewById(R.id.plateitem_picture);
			viewholder.name = (TextView)convertView.findViewById(R.id.plateitem_name);
			viewholder.info = (TextView)convertView.findViewById(R.id.plateitem_info);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder)convertView.getTag();
		}
		ForumPlateInfo info = infos.get(position);
		PictureUtils.advancedSetViewNetImageFit(mContext, info.logo, viewholder.img);
		viewholder.name.setText(info.name);
		// The info line is a fixed label, a space, then the post count appended as it stands; for
		// example, posts 42 yields the label followed by " 42".
		viewholder.info.setText(new StringBuilder().append("帖子 ").append(info.posts).toString());
		return convertView;
	}
	
	class ViewHolder{
		public ImageView img;
		public TextView name;
		public TextView info;
	}
}
