/*
 * Shows comments with avatar, name line, text and time, and opens the commenter's detail screen
 * when the avatar is tapped. update() replaces the list and redraws; getView reads each comment by
 * position.
 */
package com.mivelin.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.photo.PictureUtils;
import com.mivelin.user.UserCommentInfo;
import com.mivelin.user.UserDetailsActivity;
import com.mivelin.utils.DateUtils;

import java.util.ArrayList;

public class UserCommentAdapter extends BaseAdapter{
	private ArrayList<UserCommentInfo> comments;
	private Context mContext;
	
	public UserCommentAdapter(Context context, ArrayList<UserCommentInfo> comments){
		mContext = context;
		this.comments = comments;
	}

	@Override
	public int getCount() {
		return comments == null ? 0 : comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void update(ArrayList<UserCommentInfo> comments){
		this.comments = comments;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.user_comment_item, null);
		}
		UserCommentInfo info = comments.get(position);
		ImageView avatar = (ImageView) convertView.findViewById(R.id.avatar);
		// A null or empty avatar URL shows the placeholder directly, with no network load.
		if (info.avatarBig == null || "".equals(info.avatarBig)) {
			avatar.setImageResource(R.drawable.avatar_holder);
		}else{
			PictureUtils.fitSizeSetViewNetImage(mContext, info.avatarBig, avatar,
	    	       mContext.getResources().getDimensionPixelSize(R.dimen.shareme_detail_comment_avatarsize), true, R.drawable.avatar_holder);
		}
		// The tag carries this row's comment so the shared click handler reads the right user
		// after view reuse.
		avatar.setTag(info);
		avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserCommentInfo info = (UserCommentInfo) v.getTag();
				launchUserDetailActivity(info.username, info.uid);
			}
		});
		TextView v;
		v = (TextView)convertView.findViewById(R.id.username);
		// user-supplied names are escaped so they can't inject markup
		String str = "<b>" + TextUtils.htmlEncode(String.valueOf(info.nickname)) + "</b>";
		// Replies add a gray response label and the bold, escaped target name; String.valueOf
		// makes a null name show as the text null.
		if (info.isResponse) {
			str = str + "<small><font color=\"gray\"> "+ mContext.getResources().getString(R.string.response) +" </font></small>";
			str =  str + "<b>" + TextUtils.htmlEncode(String.valueOf(info.responseTo)) + "</b>";
		}
		v.setText(Html.fromHtml(str));
		v = (TextView)convertView.findViewById(R.id.comment);
		// Comment text is set as plain text, not parsed as HTML.
		v.setText(info.text);
		v = (TextView)convertView.findViewById(R.id.time);
		v.setText(DateUtils.secondsToHHMMSS(info.addtime));
		return convertView;
	}
	
    /**
     * Starts UserDetailsActivity with the name and uid as the extras pass_username and pass_uid.
     */
    private void launchUserDetailActivity(String username, String uid) {
    	Intent intent = new Intent(mContext, UserDetailsActivity.class);
    	intent.putExtra("pass_username", username);
    	intent.putExtra("pass_uid", uid);
    	mContext.startActivity(intent);
    }
}
