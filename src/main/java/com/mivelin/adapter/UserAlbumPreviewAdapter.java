/*
 * Lists album photos grouped by date. Each row prints the group's day, month and year from ltime
 * and nests an AutoFitGridView backed by a new UserAlbumGridAdapter for that group's photos. This
 * adapter also handles clicks in every nested grid: it maps the tapped photo by picid into
 * fullList and opens PhotoPreviewActivity over the whole album.
 */
package com.mivelin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.photo.PhotoPreviewActivity;
import com.mivelin.user.UserAlbumDatePreviewParams;
import com.mivelin.user.UserAlbumParams;
import com.mivelin.utils.DateUtils;
import com.mivelin.view.AutoFitGridView;

import java.util.ArrayList;

public class UserAlbumPreviewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{

	private ArrayList<UserAlbumDatePreviewParams> uapList;
	private Context mContext;
	private ArrayList<UserAlbumParams> fullList;
	
	public UserAlbumPreviewAdapter(Context context,
			ArrayList<UserAlbumDatePreviewParams> uapList,
			ArrayList<UserAlbumParams> fullList)
	{
		mContext = context;
		this.uapList = uapList;
		this.fullList = fullList;
	}
	
	@Override
	public int getCount() {
		return uapList == null? 0 : uapList.size();
	}

	@Override
	public Object getItem(int position) {
		return uapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void update(ArrayList<UserAlbumDatePreviewParams> uapList,
			ArrayList<UserAlbumParams> fullList)
	{	this.uapList = uapList;
		this.fullList = fullList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if(convertView == null) convertView = LayoutInflater.from(mContext).inflate(R.layout.useralbum_preview_item, null);
		UserAlbumDatePreviewParams p = uapList.get(position);
		TextView v = (TextView)convertView.findViewById(R.id.useralbum_prev_day);
		v.setText(DateUtils.getDay(p.ltime));
		v = (TextView)convertView.findViewById(R.id.useralbum_prev_month);
		v.setText(DateUtils.getMonth(p.ltime));
		v = (TextView)convertView.findViewById(R.id.useralbum_prev_year);
		v.setText(DateUtils.getYear(p.ltime));
		// A new inner adapter is built on every bind, so recycled rows show the current group.
		UserAlbumGridAdapter adapter = new UserAlbumGridAdapter(mContext, p.list);
		AutoFitGridView gv = (AutoFitGridView) convertView.findViewById(R.id.useralbum_prev_photos);	
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(this);
		// The tag lets the shared onItemClick find which group's list the tapped grid shows.
		gv.setTag(p.list);
		return convertView;
	}
	
	/**
	 * Searches fullList by picid in order and returns 0 when absent, so the preview then opens at
	 * the first photo.
	 */
	private int getIdxInFullLst(String picid)
	{
		for(int i = 0; i < fullList.size(); i++)
		{
			UserAlbumParams p = fullList.get(i);
			if(picid.equals(p.picid))return i;
		}
		return 0;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		ArrayList<UserAlbumParams> list = (ArrayList<UserAlbumParams>) adapterView.getTag();
		String pidid = list.get(position).picid;
        int idx = getIdxInFullLst(pidid);
        Intent intent = new Intent(mContext, PhotoPreviewActivity.class);
        // Passes the full album, not just the group, so the preview starts at idx within all
        // dates.
        intent.putExtra("user_album_list",fullList);
        intent.putExtra("preview_photo_index", idx);
        intent.putExtra("bg_color_id", R.color.bg_light);
        intent.putExtra("allow_comment", true);
        mContext.startActivity(intent);
	}

}
