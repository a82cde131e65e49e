/*
 * Lists hot forum posts with the author's avatar, the headline, view and reply counts, and the
 * last poster with the time of the last post. Rows are recycled through a ViewHolder kept as the
 * row's tag, and update replaces the whole post list before asking the view to redraw. Tapping an
 * avatar opens that author's detail page.
 */
package com.mivelin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.fhforum.FHForumPostItem;
import com.mivelin.photo.PictureUtils;
import com.mivelin.user.UserDetailsActivity;
import com.mivelin.utils.DateUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ForumHotPostItemAdapter extends BaseAdapter {

  private ArrayList<FHForumPostItem> items;
  private Context mContext;

  public ForumHotPostItemAdapter(Context context, ArrayList<FHForumPostItem> hotPostList) {
    items = hotPostList;
    mContext = context;
  }

  @Override
  public int getCount() {
    // A null post list shows as an empty list.
    return null == items ? 0 : items.size();
  }

  @Override
  public Object getItem(int i) {
    return items.get(i);
  }

  @Override
  public long getItemId(int i) {
    return i;
  }

  public void update(ArrayList<FHForumPostItem> hotPostList) {
    items = hotPostList;
    notifyDataSetChanged();
  }

  @Override
  public View getView(int i, View convertView, ViewGroup viewGroup) {
    ViewHolder holder;
    if (convertView == null) {
      holder = new ViewHolder();

      convertView = LayoutInflater.from(mContext).inflate(R.layout.forum_postitem, null);
      holder.avatar = (CircleImageView) convertView.findViewById(R.id.forum_postitem_avarta);
      holder.browsecnt = (TextView) convertView.findViewById(R.id.forum_postitem_browsecnt);
      holder.commentcnt = (TextView) convertView.findViewById(R.id.forum_postitem_commentcnt);
      holder.lastPoster = (TextView) convertView.findViewById(R.id.forum_postitem_poster);
      holder.headline = (TextView) convertView.findViewById(R.id.forum_postitem_headline);

      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    FHForumPostItem item = items.get(i);
    PictureUtils.advancedSetViewNetImageFit(
        mContext, item.avatar, holder.avatar, R.drawable.avatar_holder);
    // The author id rides on the avatar's tag and is reset on every bind, so a recycled row opens
    // the author it currently shows.
    holder.avatar.setTag(item.authorid);
    holder.avatar.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent i = new Intent(mContext, UserDetailsActivity.class);
        String fuid = (String) v.getTag();
        // Only the uid is known here, so the detail page gets an empty username.
        i.putExtra("pass_username", "");
        i.putExtra("pass_uid", fuid);
        mContext.startActivity(i);
      }
    });
    holder.browsecnt.setText(item.views);
    holder.commentcnt.setText(item.replies);
    holder.headline.setText(item.subject);
    // The line reads the last poster's name, a space, and the last post time made readable by
    // DateUtils from dblastpost as stored.
    holder.lastPoster.setText(item.lastposter + " " + DateUtils.secondsToHumanStr(item.dblastpost));

    return convertView;
  }

  class ViewHolder {
    public CircleImageView avatar;
    public TextView headline;
    public TextView lastPoster;
    public TextView commentcnt;
    public TextView browsecnt;
  }
}
