/*
 * Binds a board's posts (ForumPlatePostInfo) to rows built from forum_postitem. Each row shows the
 * author's avatar, the view and reply counts, the headline, and the last poster with the last-post
 * time. update swaps the backing list and calls notifyDataSetChanged. Tapping an avatar opens
 * UserDetailsActivity for the author whose id is read back from the avatar view's tag. Inflated
 * rows are reused through a ViewHolder kept in the view's tag.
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
import com.mivelin.fhforum.ForumPlatePostInfo;
import com.mivelin.photo.PictureUtils;
import com.mivelin.user.UserDetailsActivity;
import com.mivelin.utils.DateUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ForumPlatePostItemAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ForumPlatePostInfo> items;
	public ForumPlatePostItemAdapter(Context context, ArrayList<ForumPlatePostInfo> infolst) {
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
		return position<1?null:items.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void update(ArrayList<ForumPlatePostInfo> infolst) {
		items = infolst;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if(convertView==null) {
			viewholder = new ViewHolder();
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
		ForumPlatePostInfo info = items.get(position);
    	PictureUtils.advancedSetViewNetImageFit(mContext, info.avatar, viewholder.avatar, R.drawable.avatar_holder);
    	// The click listener reads the author id from this tag at click time. The tag is
    	// overwritten on every bind, so a recycled row always opens the author it currently shows.
    	viewholder.avatar.setTag(info.authorid);
    	viewholder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UserDetailsActivity.class);
				// The cast requires authorid to be stored as a String.
				String uid = (String) v.getTag();
				// The username extra is left empty, so the uid is the only identifying value sent
				// to the details screen.
				intent.putExtra("pass_username", "");
				intent.putExtra("pass_uid", uid);
				mContext.startActivity(intent);
			}
		});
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
