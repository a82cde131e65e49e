/*
 * Lists the user's contacts with avatar and display name, and opens a contact's detail page when
 * the avatar is tapped. Rows are recycled through a ViewHolder kept in the row's tag. The adapter
 * itself is the click listener for every avatar, and each avatar carries its FHContact as tag so
 * onClick knows which contact was tapped.
 */
package com.mivelin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.db.FHContact;
import com.mivelin.photo.PictureUtils;
import com.mivelin.user.UserDetailsActivity;
import com.mivelin.utils.LogUtils;

import java.util.ArrayList;

public class ContactListAdapter extends BaseAdapter implements OnClickListener {

  private ArrayList<FHContact> mContactList;
  private Context mContext;
  /**
   * Number of header rows the list shows above the contacts, used to map positions in getItem.
   */
  private int headCount;

  public ContactListAdapter(Context context, ArrayList<FHContact> contactList, int headerViewCount) {
    this.mContactList = contactList;
    this.mContext = context;
    headCount = headerViewCount;
  }

  @Override
  public int getCount() {
    return null == mContactList ? 0 : mContactList.size();
  }

  public void update(ArrayList<FHContact> nContactlist) {
    mContactList = nContactlist;
    notifyDataSetChanged();
  }

  @Override
  public Object getItem(int position) {
    // Positions count the header rows, so with headCount 1 position 1 returns contact 0.
    return mContactList.get(position - headCount);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    ViewHolder holder = null;
    if (null == convertView) {
      if (null == convertView) {
        convertView = LayoutInflater.from(mContext).inflate(R.layout.contact_item, null);

        holder = new ViewHolder();
        holder.avatar = ((ImageView) convertView.findViewById(R.id.contact_item_avarta));
        holder.username = ((TextView) convertView.findViewById(R.id.contact_item_username));
        convertView.setTag(holder);
      }
    } else {
      holder = (ViewHolder) convertView.getTag();
    }

    FHContact p = mContactList.get(position);
    String username = p.getShowName();

    LogUtils.info(LogUtils.USER_TAG, username);

    PictureUtils.advancedSetViewNetImage(mContext, p.getAvatarBig(), holder.avatar,
        R.drawable.avatar_holder);
    holder.username.setText(username);
    holder.contact = p;

    // The avatar's tag is overwritten with the current contact on every bind, so a recycled row
    // opens the contact it now shows, not the one it first showed.
    holder.avatar.setOnClickListener(this);
    holder.avatar.setTag(p);

    convertView.setTag(holder);
    return convertView;
  }

  @Override
  public void onClick(View v) {
    FHContact p = ((FHContact) v.getTag());
    Intent i = new Intent(mContext, UserDetailsActivity.class);
    // Every row here is a contact, so the detail page is always told the user is a friend.
    i.putExtra("is_friend", true);
    i.putExtra("pass_username", p.getShowName());
    i.putExtra("pass_uid", p.getUid());
    mContext.startActivity(i);
  }

  class ViewHolder {
    private ImageView avatar;
    private TextView username;
    private FHContact contact;
  }
}
