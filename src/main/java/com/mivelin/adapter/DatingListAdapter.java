/*
 * Shows dating entries in a list, handing both holder creation and row binding to UserInfoFiller,
 * and adds a share action for each entry. The row's right button is tagged with its entry and
 * wired to openSharePanel. That method either sends the Handler a message when the user is signed
 * out or opens a share panel for the entry. The Handler and the current user are passed through to
 * the filler on every bind.
 */
package com.mivelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mivelin.R;
import com.mivelin.umsocial.UMSocialActor;
import com.mivelin.user.DatingItemInfo;
import com.mivelin.user.UserInfoFiller;
import com.mivelin.user.UserInfoFiller.DatingViewHolder;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.PreferenceUtils;

import java.util.ArrayList;

public class DatingListAdapter extends BaseAdapter {

  private Context mContext;
  private Handler mHandler;
  private Activity mActivity;
  private ArrayList<DatingItemInfo> infos;
  private UserInformation mCurUser;
  /**
   * Count of header rows above the entries; stays 0 with the five-argument constructor and only
   * shifts getItem.
   */
  private int headerCount = 0;

  public DatingListAdapter(
      Context context,
      Handler h,
      Activity activity,
      ArrayList<DatingItemInfo> userInfos,
      UserInformation curUser) {
    mContext = context;
    mHandler = h;
    infos = userInfos;
    mCurUser = curUser;
    mActivity = activity;
  }

  public DatingListAdapter(
      Context context,
      Handler h,
      Activity activity,
      ArrayList<DatingItemInfo> userInfos,
      UserInformation curUser,
      int headerVieCnt) {
    mContext = context;
    mHandler = h;
    infos = userInfos;
    mCurUser = curUser;
    mActivity = activity;
    headerCount = headerVieCnt;
  }

  @Override
  public int getCount() {
    return null == infos ? 0 : infos.size();
  }

  public void update(ArrayList<DatingItemInfo> nInfos) {
    infos = nInfos;
    notifyDataSetChanged();
  }

  @Override
  public Object getItem(int i) {
    // With headerCount 2, list position 2 maps to entry 0.
    return infos.get(i - headerCount);
  }

  @Override
  public long getItemId(int i) {
    return 0;
  }

  @Override
  public View getView(int i, View convertView, ViewGroup viewGroup) {
    DatingViewHolder holder;
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext).inflate(R.layout.dating_item, null);
      holder = UserInfoFiller.getDatingItemHolder(mContext, convertView);
      convertView.setTag(holder);
    } else {
      holder = (DatingViewHolder) convertView.getTag();
    }
    // UserInfoFiller fills the whole row from the entry at position i; this adapter only adds the
    // share button wiring.
    UserInfoFiller.fillDatingItem(mContext, mHandler, convertView, infos.get(i), holder, mCurUser);

    holder.rightBtn.setTag(infos.get(i));

    holder.rightBtn.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        DatingItemInfo info = (DatingItemInfo) v.getTag();
        openSharePanel(info);
      }
    });

    holder.rightBtn.setVisibility(View.GONE);
    return convertView;
  }

  private void openSharePanel(DatingItemInfo info) {
    if (!PreferenceUtils.isLoggedIn()) {
      // ask the handler to bring up the login flow
      mHandler.sendMessage(mHandler.obtainMessage(41));
    } else {
      UMSocialActor socialActor = new UMSocialActor(mActivity, "com.umeng.share");
      // A null entry opens nothing; an entry with an image list shares its first image, otherwise
      // the launcher icon is used as the picture.
      if (null != info) {
        if (null != info.getImgs()) {
          // The title is the entry's place between a fixed prefix and suffix, and the link is the
          // entry's share URL.
          socialActor.openShare(
              info.getMessage(),
              "路线: " + info.getPlace() + "(来自互助行)",
              info.getShareURL(),
              info.getImgs().get(0),
              "",
              "");
        } else {
          socialActor.openShare(
              info.getMessage(),
              "路线: " + info.getPlace() + "(来自互助行)",
              info.getShareURL(),
              R.drawable.ic_launcher);
        }
      }
    }
  }
}
