/*
 * Feeds a list view with group announcements, one row per entry in a list that update replaces as
 * a whole before asking the view to redraw. Rows are recycled: the first inflation caches the four
 * child views in a ViewHolder stored as the row's tag, and later calls reuse that holder and only
 * rebind the text and the image.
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
import com.mivelin.user.GroupAnnouncementInfo;
import com.mivelin.utils.DateUtils;

import java.util.ArrayList;

public class AnnouncementItemAdapter extends BaseAdapter {

  private ArrayList<GroupAnnouncementInfo> infos;
  private Context mContext;

  public AnnouncementItemAdapter(Context context,
                                 ArrayList<GroupAnnouncementInfo> infos) {
    this.infos = infos;
    this.mContext = context;
  }

  @Override
  public int getCount() {
    // A null list counts as empty, so the adapter can be built before any data arrives.
    return null == infos ? 0 : infos.size();
  }

  @Override
  public Object getItem(int position) {
    return infos.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  public void update(ArrayList<GroupAnnouncementInfo> nInfos) {
    infos = nInfos;
    notifyDataSetChanged();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext).inflate(R.layout.announcement_item, null);

      holder = new ViewHolder();
      holder.content = (TextView) convertView.findViewById(R.id.announcement_content);
      holder.info = (TextView) convertView.findViewById(R.id.announcement_info);
      holder.photo = (ImageView) convertView.findViewById(R.id.announcement_photo);
      holder.title = (TextView) convertView.findViewById(R.id.announcement_title);

      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    GroupAnnouncementInfo p = infos.get(position);
    holder.title.setText(p.title);
    // The info line joins the poster's display name, two spaces and the creation time as made
    // readable by DateUtils.
    holder.info.setText(p.showname + "  " + DateUtils.secondsToHumanStr(p.createtime));
    holder.content.setText(p.announcement);
    // Visibility is set in both branches because a recycled row may still show the previous
    // announcement's photo; without the GONE branch a text-only entry would keep a stale image.
    if (!TextUtils.isEmpty(p.picurl)) {
      holder.photo.setVisibility(View.VISIBLE);
      PictureUtils.advancedSetViewNetImageFit(mContext, p.picurl, holder.photo);
    } else {
      holder.photo.setVisibility(View.GONE);
    }

    return convertView;
  }

  class ViewHolder {
    public TextView content, title, info;
    public ImageView photo;
  }
}
