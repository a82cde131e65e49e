/*
 * Lists a group's members by avatar and display name and gives the group owner a delete button on
 * each row. The adapter holds the member list, the manager and owner flags, the group id, and the
 * signed-in user's record from UserInformation.fetchMe; update refreshes all of these except the
 * group id. A delete click, when isManager is false, calls GroupRequest.deleteGroupUser. On a
 * success code it broadcasts the removed member, drops them from the chat group through
 * EMChatActorV2, and shows a toast. The current user's own row never shows the button.
 */
package com.mivelin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.broadcast.FHInfoReceiver;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.emchat.EMChatActorV2;
import com.mivelin.photo.PictureUtils;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.GroupRequest;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.user.GroupMemberInfo;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<GroupMemberInfo> mPeopleList;
	/**
	 * Refetched in update. Its uid identifies the requester in delete calls and hides the button
	 * on the user's own row.
	 */
	private UserInformation userInfo;
	private Boolean isManager = false;
	private Boolean iAmOwner = false;
	private int oldItem;
	private String gid;

	public GroupMemberAdapter(Context context, ArrayList<GroupMemberInfo> lst,
			Boolean pis_manager, Boolean pi_am_owner, String pgid) {
		mContext = context;
		mPeopleList = lst;
		userInfo = UserInformation.fetchMe(mContext);
		isManager = pis_manager;
		iAmOwner = pi_am_owner;
		gid = pgid;
	}

	@Override
	public int getCount() {
		return mPeopleList == null ? 0 : mPeopleList.size();
	}

	public void update(final ArrayList<GroupMemberInfo> lst, final Boolean pis_manager, final Boolean pi_am_owner) {
		mPeopleList = lst;
		oldItem = mPeopleList.size();
		isManager = pis_manager;
		iAmOwner = pi_am_owner;
		this.notifyDataSetChanged();
		userInfo = UserInformation.fetchMe(mContext);
	}

	@Override
	public Object getItem(int position) {
		return mPeopleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.group_user_item, null);
			viewHolder.avarta = (ImageView) convertView
					.findViewById(R.id.groupuser_item_avarta);
			viewHolder.username = (TextView) convertView
					.findViewById(R.id.groupuser_item_username);
			viewHolder.addBtn = (TextView) convertView
					.findViewById(R.id.groupuser_funcbtn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final GroupMemberInfo info = mPeopleList.get(position);
		PictureUtils.advancedSetViewNetImageFit(mContext, info.avatar, viewHolder.avarta);
		viewHolder.username.setText(info.showname);
		viewHolder.addBtn.setText(R.string.delete);
		// Owners see the button. For non-owners, INVISIBLE keeps the button's space in the layout,
		// unlike the GONE used below.
		if (iAmOwner) {
			viewHolder.addBtn.setVisibility(View.VISIBLE);
			viewHolder.addBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When isManager is true the click does nothing.
					if (!isManager) {
						ServerAccessManager mg = new ServerAccessManager();
						// The listener is registered on mg before the request below receives mg to
						// report back on.
						mg.setOnDeleteGroupUserDoneListener(
			                	new ServerAccessManager.OnDeleteGroupUserDoneListener(){
			                		@Override
									public void onDeleteGroupUserDone(int retCode, String errMsg, JSONArray responseArray) {
			                			// Any other return code is dropped without feedback.
			                			if(ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retCode) {
			                				LogUtils.info(LogUtils.USER_TAG, responseArray.toString());
			                				try {
												// Only the first object of the response array is
												// read; it is parsed into a GroupMemberInfo and sent
												// as the deleted user in the broadcast.
												JSONObject obj = responseArray.getJSONObject(0);
												Gson gson = new Gson();
												GroupMemberInfo rinfo = gson.fromJson(obj.toString(), GroupMemberInfo.class);
												rinfo.echoMySelf();		
												Intent intent = new Intent("com.mivelin.broadcast.fhinfo");
												intent.putExtra("fhinfo_common_id", gid);
												intent.putExtra("fhinfo_delete_user", rinfo);
												intent.putExtra("fhinfo_type", FHInfoReceiver.FHINFO_TYPE_DELGROUPUSER);
												mContext.sendBroadcast(intent);
											} catch (JSONException e) {
												e.printStackTrace();
											}
			                				// Runs only after the server reports success, and
			                				// removes the same uid from group gid on the chat
			                				// side.
			                				EMChatActorV2 em = new EMChatActorV2();
			                				em.deleteGroupUser(gid, info.uid);
			                				MessageHintToast.showHint(mContext, R.string.delete_done);
			                			}
									}
			                	}
				        );
						GroupRequest.deleteGroupUser(mContext, gid, info.uid, userInfo.getUid(), mg);
					}
				}
			});
		} else {
			viewHolder.addBtn.setVisibility(View.INVISIBLE);
		}
		// This check runs after the owner branch, so it overrides either visibility; an owner
		// never gets a delete button on their own row.
		if(userInfo.getUid().equals(info.uid)) {
			viewHolder.addBtn.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView avarta;
		TextView username;
		TextView addBtn;
	}
}
