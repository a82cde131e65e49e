/*
 * Backs a list of contacts shown for one group, each row with an avatar, a name and an action
 * button. The button is hidden for uids already in the member list, and it reads "add" or "invite"
 * depending on iAmOwner. When an owner taps it, the contact is added through EMChatActorV2 and a
 * server request; on success the returned member is parsed and broadcast. When anyone else taps
 * it, an invitation is sent instead. update swaps in a new list, owner flag and member set, then
 * redraws.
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
import com.mivelin.db.FHContact;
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
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupUserAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<FHContact> mPeopleList;
	private String groupid;
	private String groupname;
	private Boolean iAmOwner;
	private ArrayList<GroupMemberInfo> members;
	private UserInformation userInfo;
	private int oldItem;
	
	@Override
	public int getCount() {
		// A null list gives zero rows, so the adapter can be built with no data before update is
		// called.
		return mPeopleList == null ? 0 : mPeopleList.size();
	}

	/**
	 * peopleList must be non-null here because its size is read. userInfo is re-fetched, and click
	 * handlers read it when they run, so taps after this call use the refreshed user.
	 */
	public void update(ArrayList<FHContact> peopleList, Boolean iAmOwner, ArrayList<GroupMemberInfo> members) {
		mPeopleList = peopleList;
		oldItem = mPeopleList.size();
		this.iAmOwner = iAmOwner;
		this.members = members;
		this.notifyDataSetChanged();
		
		userInfo = UserInformation.fetchMe(mContext);
	}
	
	@Override
	public Object getItem(int position) {
		return mPeopleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	public GroupUserAdapter(Context context,ArrayList<FHContact> peopleList, String groupid, String groupname, Boolean iAmOwner, ArrayList<GroupMemberInfo> members) {
		mContext = context;
		mPeopleList = peopleList;
		this.groupid = groupid;
		this.groupname = groupname;
		this.iAmOwner = iAmOwner;
		this.members = members;
		userInfo = UserInformation.fetchMe(mContext);
	}

	/**
	 * Scans the members by uid. A null or empty list counts nobody as a member, so every button
	 * stays visible. For example, with members "a" and "b", uid "b" returns true. Each member's
	 * uid must be non-null because equals is called on it.
	 */
	private Boolean isMember(String uid) {
		if(members == null || members.size() == 0) return false;
		for(GroupMemberInfo info : members) {
			if(info.uid.equals(uid)) 
				return true;
		}
		return false;
	}
	
	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			LayoutInflater layoutinflater = LayoutInflater.from(mContext);
			view = layoutinflater.inflate(R.layout.group_user_item, null);

			holder.avarta = (ImageView) view
					.findViewById(R.id.groupuser_item_avarta);
			holder.username = (TextView) view
					.findViewById(R.id.groupuser_item_username);
			holder.addBtn = (TextView)view.findViewById(R.id.groupuser_funcbtn);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Declared final so the listener captures this row's contact. The listener is set again on
		// each bind, so a recycled view never acts on the contact it showed before.
		final FHContact c = mPeopleList.get(i);

		PictureUtils.advancedSetViewNetImageFit(mContext, c.getAvatarBig(), holder.avarta);
		holder.username.setText(c.getShowName());
		holder.addBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Read when the tap happens, so a flag changed by update applies at once. Unboxing
				// a null Boolean here would throw.
				if(iAmOwner) {
					EMChatActorV2 actor = new EMChatActorV2();
					actor.addUserToGroup(groupid, c.getUid());
					//提交到服务器进行添加
					ServerAccessManager manager = new ServerAccessManager();
					manager.setOnAddGroupUsersDoneListener(new ServerAccessManager.OnAddGroupUsersDoneListener() {
						@Override
						public void onAddGroupUsersDone(int retCode, String retMsg,
								JSONArray response) {
							// Only the success code is handled; any other result is dropped
							// without feedback. The first element of the response is taken as the
							// added member.
							if(ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retCode) {
								LogUtils.info(LogUtils.USER_TAG, response.toString());
								try {
									JSONObject object = response.getJSONObject(0);

									Gson gson = new Gson();
									GroupMemberInfo info = gson.fromJson(object.toString(), GroupMemberInfo.class);
									
									info.echoMySelf();
									// The extras carry the group id, the parsed member and the
									// add-user type, for whatever receiver handles this action.
									Intent intent = new Intent("com.mivelin.broadcast.fhinfo");
									intent.putExtra("fhinfo_common_id", groupid);
									intent.putExtra("fhinfo_add_user", info);
									intent.putExtra("fhinfo_type", FHInfoReceiver.FHINFO_TYPE_ADDGROUPUSER);
									mContext.sendBroadcast(intent);
									
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Shown after the try block, so the success toast also appears
								// when parsing the first element fails.
								MessageHintToast.showHint(mContext, R.string.add_success);
							}
						}
					});
					// Sends the current user's uid as the requester, so userInfo must be non-null.
					GroupRequest.addUser(mContext, groupid, c.getUid(), userInfo.getUid(), manager);
				} else {
					EMChatActorV2 actor = new EMChatActorV2(); 
					actor.inviteUserToGroup(groupid, groupname, c.getUid(), userInfo.getShowname());
					MessageHintToast.showHint(mContext, R.string.groupmember_invitation);
				}
			}
		});
		// INVISIBLE rather than GONE keeps the button's space, so rows stay aligned.
		if(isMember(c.getUid())) {
			holder.addBtn.setVisibility(View.INVISIBLE);
		} else {
			holder.addBtn.setVisibility(View.VISIBLE);
		}
		if(iAmOwner) {
			holder.addBtn.setText(R.string.add);
		} else {
			holder.addBtn.setText(R.string.invite);
		}
		return view;
	}

	class ViewHolder {
		ImageView avarta;
		TextView username;
		TextView addBtn;
	}
}
