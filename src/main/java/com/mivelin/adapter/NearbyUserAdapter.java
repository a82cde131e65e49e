/*
 * Shows nearby users with avatar, name, a distance and last-login line, signature and praise
 * count, and recycles rows through a ViewHolder kept in the row tag. The row count comes from
 * oldItem, which only update sets, so nothing shows until update is called even if the constructor
 * received a list. Tapping the praise button or the area around it either asks the user to log in
 * or sends that user's info to the host handler with code 29. For a user not yet praised, it also
 * pops up a response dialog that the next update dismisses. getSelectedUserInfo maps a list
 * position that counts header rows to an entry.
 */
package com.mivelin.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.dialog.FAVResponseDialog;
import com.mivelin.mainpages.ContactMainPageView;
import com.mivelin.photo.PictureUtils;
import com.mivelin.user.NearbyUserInfo;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.DateUtils;
import com.mivelin.utils.LoginInteceptor;
import com.mivelin.utils.PreferenceUtils;

import java.util.ArrayList;

public class NearbyUserAdapter extends BaseAdapter implements View.OnClickListener{
	private Context mContext;
	ArrayList<NearbyUserInfo> mPeopleList;
	private UserInformation userInfo;
	private FAVResponseDialog responseDialog;
	private Handler mHandler;
    /**
     * Number of header rows placed ahead of this adapter's rows; getSelectedUserInfo subtracts it.
     */
    private int headerCount = 0;
    /**
     * Row count reported by getCount, set to the list size in update.
     */
    private int oldItem;

	public NearbyUserAdapter(Context context, Handler handler, ArrayList<NearbyUserInfo> peopleList, int headerCnt){
		mContext = context;
		mPeopleList = peopleList;
		mHandler = handler;
        headerCount = headerCnt;
		userInfo = UserInformation.fetchMe(mContext);
	}

	@Override
	public int getCount() {
		return oldItem;
	}

	/**
	 * Sets the count before redrawing, refetches the current user and closes any praise dialog
	 * still open.
	 */
	public void update(ArrayList<NearbyUserInfo> peopleList){
		mPeopleList = peopleList;
		oldItem = mPeopleList.size();
		notifyDataSetChanged();
		userInfo = UserInformation.fetchMe(mContext);
		if(responseDialog != null){
			responseDialog.dismiss();
			responseDialog = null;
		}
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View cv = convertView;
		// Inflates and tags a holder only for a new row; recycled rows reuse the holder from their
		// tag.
		if(convertView == null)
		{
			viewHolder = new ViewHolder();
			cv= LayoutInflater.from(mContext).inflate(R.layout.nearby_user_item,  null);
			viewHolder.avarta = (ImageView) cv.findViewById(R.id.nearby_people_item_avarta);
			viewHolder.username = (TextView)cv.findViewById(R.id.nearby_people_item_username);
			viewHolder.gender = (ImageView) cv.findViewById(R.id.nearby_people_item_gender);
			viewHolder.signature = (TextView) cv.findViewById(R.id.nearby_people_item_signature);
			viewHolder.distance = (TextView) cv.findViewById(R.id.nearby_people_distance);
			viewHolder.favNum = (TextView) cv.findViewById(R.id.nearby_people_favnum);
			viewHolder.favBtn = (ImageButton) cv.findViewById(R.id.nearby_people_addfav) ;
			viewHolder.favLayout =(LinearLayout)cv.findViewById(R.id.nearby_people_addfavarea);
			viewHolder.convertView = cv;
			cv.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)cv.getTag();
		}
		// With a null or empty list the row is returned as is, so a recycled row keeps its old
		// content.
		if(null != mPeopleList && mPeopleList.size() > 0)
		{
			NearbyUserInfo user = mPeopleList.get(index);
			viewHolder.favNum.setText(user.praiseCount);
			//360|13-06 04:21
			String distanceStr = "";
			// Builds the line as distance, a bar and the formatted login time, e.g. "360" plus a
			// login time gives "360|" followed by that time. Without a login time the line is
			// hidden even if a distance exists.
			if(user.apartDispose != null){
				distanceStr += user.apartDispose + "|";
			}
			if(user.loginTime != null){
				String loginTimeNow = DateUtils.secondsToHumanStr(user.loginTime);
				distanceStr += loginTimeNow;
			viewHolder.distance.setText(distanceStr);
			viewHolder.distance.setVisibility(View.VISIBLE);

			}else{
				viewHolder.distance.setVisibility(View.INVISIBLE);

			}

			if(user.getPersonalTag() != null){
				viewHolder.signature.setText(user.getPersonalTag());
				viewHolder.signature.setVisibility(View.VISIBLE);

			}else{
				viewHolder.signature.setVisibility(View.INVISIBLE);

			}

			if(user.gender != null){
				// The string "1" selects the boy icon, and any other non-null value selects the
				// girl icon.
				if(String.valueOf(1).equals(user.gender)){
					viewHolder.gender.setImageResource(R.drawable.boy);
				}
				else{
					viewHolder.gender.setImageResource(R.drawable.girl);
				}
				viewHolder.gender.setVisibility(View.INVISIBLE);
					}else{
						viewHolder.gender.setVisibility(View.INVISIBLE);
					}
			String nick = ContactMainPageView.getShowName(user.uid);
			if(nick == null)
				nick = user.getShowname();
			viewHolder.username.setText(nick);

			PictureUtils.advancedSetViewNetImage(mContext, user.avatarBig, viewHolder.avarta, R.drawable.avatar_holder);
			viewHolder.favBtn.setOnClickListener(this);
			viewHolder.favLayout.setOnClickListener(this);
			// Both tap targets carry the holder, so onClick can reach this row's user and views.
			viewHolder.info = user;
			viewHolder.favBtn.setTag(viewHolder);
			viewHolder.favLayout.setTag(viewHolder);

			// A null praise state hides the button and count, "0" shows the unpraised icon in
			// gray, and any other value shows the praised icon and color.
			if(user.userPraiseStart != null){
				if(!user.userPraiseStart.equals("0")){
					viewHolder.favNum.setTextColor(mContext.getResources().getColor(R.color.favorited_peopletxt));
					viewHolder.favBtn.setImageResource(R.drawable.favorited_people);
					}else{
					viewHolder.favNum.setTextColor(mContext.getResources().getColor(R.color.gray));
					viewHolder.favBtn.setImageResource(R.drawable.addfav_people);
				}
				viewHolder.favBtn.setVisibility(View.VISIBLE);
				viewHolder.favNum.setVisibility(View.VISIBLE);

			}else{
				viewHolder.favBtn.setVisibility(View.INVISIBLE);
				viewHolder.favNum.setVisibility(View.INVISIBLE);

			}

		}
		return cv;
	}

	class ViewHolder{
		ImageView avarta;
		TextView username;
		ImageView gender;
		TextView signature;
		TextView distance;
		TextView favNum;
		ImageButton favBtn;
		NearbyUserInfo info;
		View convertView;
		LinearLayout favLayout;

	}

    /**
     * Precondition: index must be at least headerCount, or the list index goes negative. With
     * headerCount 1 and five users, index 3 returns the user at 2, and index 6 returns null
     * because 6 is not below 5 + 1.
     */
    public NearbyUserInfo getSelectedUserInfo(int index) {
                	NearbyUserInfo info = null;
                	if(mPeopleList != null && index < mPeopleList.size() + this.headerCount)
        	    	    info = mPeopleList.get(index - this.headerCount);
        	    return info;
    }

	@Override
	public void onClick(View view) {
		// A view without a holder tag is ignored.
		ViewHolder holder = (ViewHolder)view.getTag();
		if(holder != null){
			if(!PreferenceUtils.isLoggedIn()){
				LoginInteceptor.popupLoginHint(mContext, mHandler, null);

			}
			else{
				final NearbyUserInfo info = holder.info;
				mHandler.sendMessage(mHandler.obtainMessage(29,info));

			// A new dialog is created on each logged-in tap and replaces the field, but it is
			// shown only for a user whose praise state is "0".
			responseDialog = new FAVResponseDialog(mContext, R.style.FAVPeopleResponse,R.layout.favpeople);
			if("0".equals(info.userPraiseStart)){//If user not praised this people
			responseDialog.showAsDropDown(holder.signature);
			responseDialog.showAtLocation(holder.convertView,Gravity.CENTER, 0, 0);
		}
			}
			}
}
}
