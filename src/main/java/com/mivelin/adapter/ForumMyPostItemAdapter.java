/*
 * Shows the current user's own forum posts as list rows built from the forum_postitem layout, one
 * row per ForumMyPostInfo. The constructor sets the backing list and the avatar URL, and update
 * replaces both and calls notifyDataSetChanged so the list redraws. getView reuses inflated rows
 * through a ViewHolder kept in the view's tag. Every row shows the one avatar held by the adapter,
 * not a per-post image.
 */
package com.mivelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.fhforum.ForumMyPostInfo;
import com.mivelin.photo.PictureUtils;
import com.mivelin.utils.DateUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ForumMyPostItemAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * May be null; getCount then reports zero rows.
	 */
	private ArrayList<ForumMyPostInfo> items;
	private String avatar;
	public ForumMyPostItemAdapter(Context context, ArrayList<ForumMyPostInfo> infolst, String myavatar) {
		items = infolst;
		mContext = context;
		avatar = myavatar;
	}
	
	@Override
	public int getCount() {
		return items==null?0:items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void update(ArrayList<ForumMyPostInfo> infolst, String myavatar) {
		items = infolst;
		avatar = myavatar;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if(convertView==null) {
			viewholder = new ViewHolder();
			// Inflating with a null parent ignores the root's layout params from the parent.
			// Caching the holder in the tag lets recycled rows skip the findViewById lookups.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.forum_postitem, null);
			viewholder.avatar = (CircleImageView)convertView.findViewById(R.id.forum_postitem_avarta);
			viewholder.browsecnt = (TextView)convertView.findViewById(R.id.forum_postitem_browsecnt);
			viewholder.commentcnt = (TextView)convertView.findViewById(R.id.forum_postitem_commentcnt);
			viewholder.lastPoster = (TextView)convertView.findViewById(R.id.forum_postitem_poster);
			viewholder.headline = (TextView)convertView.findViewById(R.id.forum_postitem_headline);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder)convertView.getTag();
		}
		ForumMyPostInfo info = items.get(position);
    	PictureUtils.advancedSetViewNetImageFit(mContext, avatar, viewholder.avatar, R.drawable.avatar_holder);
    	// Stores the post author's id on the avatar view's tag; this adapter attaches no click
    	// handler that reads it.
    	viewholder.avatar.setTag(info.authorid);
    	viewholder.browsecnt.setText(info.views);
    	viewholder.commentcnt.setText(info.replies);
    	viewholder.headline.setText(info.subject);
    	// Shows the last poster's name, a space, then the text DateUtils.secondsToHumanStr returns
    	// for dblastpost.
    	viewholder.lastPoster.setText(info.lastposter +" "+DateUtils.secondsToHumanStr(info.dblastpost));
		return convertView;		
	}
	
	class ViewHolder{
		public CircleImageView avatar;
		public TextView browsecnt;
		public TextView commentcnt;
		public TextView lastPoster;
		public TextView headline;
	}
}
