/*
 * Lists notifications, each either a praise or a comment, with avatar, name, time, an optional
 * photo and an unread marker. Rows are recycled through a ViewHolder kept in the row tag, and
 * update swaps in a new list and redraws.
 */
package com.mivelin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.photo.PictureUtils;
import com.mivelin.user.NotificationInfo;
import com.mivelin.utils.DateUtils;

import java.util.ArrayList;

public class NewMsgAdapter extends BaseAdapter {
	private ArrayList<NotificationInfo> messageLst;
	private Context mContext;

	public NewMsgAdapter(Context context, ArrayList<NotificationInfo> msg){
		messageLst = msg;
		mContext = context;
	}

	@Override
	public int getCount() {
		return messageLst == null? 0 : messageLst.size();
	}

	@Override
	public Object getItem(int index) {
		return messageLst.get(index);
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View cv = convertView;
		// Inflates and looks up views only for a new row; recycled rows read the holder from their
		// tag.
		if(convertView == null)
		{
			holder = new ViewHolder();
			cv= LayoutInflater.from(mContext).inflate(R.layout.newmsg_item,  null);
			holder.avatar = (ImageView)cv.findViewById(R.id.avatar);
			holder.username = (TextView)cv.findViewById(R.id.username);
			holder.message = (TextView)cv.findViewById(R.id.comment);
			holder.time = (TextView)cv.findViewById(R.id.time);
			holder.photo = (ImageView)cv.findViewById(R.id.photo);
			holder.favorited = (ImageView)cv.findViewById(R.id.favorited);
			holder.newmsg = (ImageView)cv.findViewById(R.id.newmsg);
			cv.setTag(holder);
		}
		else{
			holder = (ViewHolder)cv.getTag();
		}
		// An index past the end leaves the recycled row's old content in place.
		if(messageLst.size() > index)
		{
			NotificationInfo msg = messageLst.get(index);
			PictureUtils.advancedSetViewNetImageFit(mContext, msg.avatarBig, holder.avatar, R.drawable.avatar_holder);
			holder.username.setText(msg.username);
			// A praise shows the heart icon and hides the text, while a comment shows its text
			// instead.
			if(msg.isPraise()){
				holder.favorited.setVisibility(View.VISIBLE);
				holder.message.setVisibility(View.GONE);
			}
			else{
				holder.favorited.setVisibility(View.GONE);
				holder.message.setVisibility(View.VISIBLE);
				holder.message.setText(msg.text);
			}
			// addtime goes straight to DateUtils, so it must already be in seconds.
			holder.time.setText(DateUtils.secondsToHumanStr(msg.addtime));
			// The photo is shown only for a non-empty img; null and "" both hide it.
			if(!TextUtils.isEmpty(msg.img)){
				holder.photo.setVisibility(View.VISIBLE);
				PictureUtils.advancedSetViewNetImageFit(mContext, msg.img, holder.photo);
			}
			else
				holder.photo.setVisibility(View.GONE);
			if(msg.isRead()){
				// INVISIBLE rather than GONE keeps the marker's space, so read and unread rows
				// line up.
				holder.newmsg.setVisibility(View.INVISIBLE);
			}
			else{
				holder.newmsg.setVisibility(View.VISIBLE);
			}
		}
		return cv;
	}
	public void update(ArrayList<NotificationInfo> msg){
		messageLst = msg;
		this.notifyDataSetChanged();
	}
	class ViewHolder{
		ImageView avatar;
		TextView username;
		TextView message;
		TextView time;
		ImageView photo;
		ImageView favorited;
		ImageView newmsg;
	}
}
