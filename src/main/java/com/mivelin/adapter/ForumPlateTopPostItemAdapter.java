/*
 * Binds ForumPlateTopPostInfo entries to rows inflated from plate_toppostitem, showing the
 * author's avatar, the view and reply counts, and the headline. update replaces the list and calls
 * notifyDataSetChanged. Tapping an avatar starts UserDetailsActivity with the author id read from
 * the avatar's tag. Rows are recycled through a ViewHolder stored in the view's tag.
 */
package com.mivelin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.fhforum.ForumPlateTopPostInfo;
import com.mivelin.photo.PictureUtils;
import com.mivelin.user.UserDetailsActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ForumPlateTopPostItemAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ForumPlateTopPostInfo> items;
	public ForumPlateTopPostItemAdapter(Context context, ArrayList<ForumPlateTopPostInfo> infolst) {
		items = infolst;
		mContext = context;
	}
	
	@Override
	public int getCount() {
		// A null list is reported as zero rows.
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
	
	public void update(ArrayList<ForumPlateTopPostInfo> infolst) {
		items = infolst;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if(convertView==null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.plate_toppostitem, null);
			// The views are looked up by their forum_postitem_ ids, so plate_toppostitem must
			// declare views with these ids; findViewById returns null for any id that is missing.
			viewholder.avatar = (CircleImageView)convertView.findViewById(R.id.forum_postitem_avarta);
			viewholder.browsecnt = (TextView)convertView.findViewById(R.id.forum_postitem_browsecnt);
			viewholder.commentcnt = (TextView)convertView.findViewById(R.id.forum_postitem_commentcnt);
			viewholder.lastPoster = (TextView)convertView.findViewById(R.id.forum_postitem_poster);
			viewholder.headline = (TextView)convertView.findViewById(R.id.forum_postitem_headline);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder)convertView.getTag();
		}
		ForumPlateTopPostInfo info = items.get(position);
    	PictureUtils.advancedSetViewNetImageFit(mContext, info.avatar, viewholder.avatar, R.drawable.avatar_holder);
    	// The listener reads this tag at click time, and the tag is reset on each bind, so the tap
    	// follows the post the row currently shows.
    	viewholder.avatar.setTag(info.authorid);
    	viewholder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UserDetailsActivity.class);
				// The cast requires authorid to be stored as a String.
				String uid = (String) v.getTag();
				// Only the uid identifies the user here; the username extra is always empty.
				intent.putExtra("pass_username", "");
				intent.putExtra("pass_uid", uid);
				mContext.startActivity(intent);
			}
		});
    	viewholder.browsecnt.setText(info.views);
    	viewholder.commentcnt.setText(info.replies);
    	viewholder.headline.setText(info.subject);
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
