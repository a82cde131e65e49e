/*
 * Backs a list that mixes recent conversations with pending friend requests, group join
 * applications and group invitations; the type field of each MessageParams picks the row layout
 * and which of its parameter objects is read. getView builds each row, fills chat rows from the
 * contact or group of the last message, and wires an accept button on request rows. Friend
 * requests are accepted in onClick, which reads the MessageParams stored in the button tag, while
 * group rows use inline listeners that accept on Easemob and then register the member with the app
 * server through GroupRequest.addUser. Results reach the host through the Handler passed in and
 * through ContactMainPageView's shared handler.
 */
package com.mivelin.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMMessage;
import com.easemob.chat.MessageBody;
import com.easemob.chat.TextMessageBody;
import com.mivelin.R;
import com.mivelin.broadcast.FHInfoReceiver;
import com.mivelin.db.FHContact;
import com.mivelin.db.FHDBAPI;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.emchat.EMChatActor;
import com.mivelin.emchat.EMChatActorV2;
import com.mivelin.mainpages.ContactMainPageView;
import com.mivelin.netaccessparams.AddFriendParams;
import com.mivelin.photo.PictureUtils;
import com.mivelin.serverapi.ClientJSONAccess;
import com.mivelin.serverapi.GroupRequest;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.user.GroupApplicationParams;
import com.mivelin.user.GroupInvitationParams;
import com.mivelin.user.GroupItemInfo;
import com.mivelin.user.GroupMemberInfo;
import com.mivelin.user.MessageParams;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.DateUtils;
import com.mivelin.utils.LogUtils;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageListAdapter extends BaseAdapter implements View.OnClickListener{

	private Context mContext;
	/**
	 * Held by reference and swapped by update; getCount treats null as an empty list.
	 */
	private ArrayList<MessageParams> mMsgList;
	/**
	 * Host handler that receives what-code 31 after a friend request is accepted and code 32 after
	 * a group invitation is accepted.
	 */
	private Handler mHandler;

	public MessageListAdapter(Context context, Handler handler, ArrayList<MessageParams> chatList){
		mMsgList = chatList;
		mContext = context;
		mHandler = handler;
	}

	@Override
	public int getCount() {
		return (null == mMsgList)? 0 : mMsgList.size();
	}

	@Override
	public Object getItem(int index) {
		return mMsgList.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the row id.
		return index;
	}
	/**
	 * Fills the preview text and time of a chat row from its last message. Text messages show
	 * their body, and voice messages show an empty string with a small voice icon on the left.
	 * Image, video and file messages leave msg null. With no last message the row shows the friend
	 * hint string and an empty time. The voice icon needs no clearing for other rows because
	 * getView inflates a new layout on each call.
	 */
	private void fillItemMessage(MessageParams mp, MessageViewHolder viewHolder){
		
		String msg = null;
		String time = null;
		EMMessage chatMsg = mp.chatParams.lastMsg;
		if(null != chatMsg){
			EMMessage.Type msgType = chatMsg.getType();
			switch(msgType){
			case TXT:
		        MessageBody body = chatMsg.getBody();
		        msg = ((TextMessageBody) body).getMessage();
				break;
			case VOICE:
		        msg = "";
		        Drawable d = mContext.getResources().getDrawable(R.drawable.voice_small);
		        viewHolder.message.setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
				break;
			case IMAGE:
				break;
			case VIDEO:
				break;
			case FILE:
				break;
			default:
				break;
			}
			
	        // The message time is treated as milliseconds and turned into whole seconds as a
	        // string, e.g. 1500000000123 becomes "1500000000" before DateUtils formats it.
	        time = DateUtils.secondsToHumanStr(msgTimeToSeconds(chatMsg.getMsgTime()));
		}else{
			msg = mContext.getResources().getString(R.string.friend_hint);
			time = "";
		}
		
        viewHolder.message.setText(msg);
        viewHolder.time.setText(time);
	}
	
	/**
	 * Integer division truncates, so 1999 gives "1" and 999 gives "0".
	 */
	private String msgTimeToSeconds(long msgTime){
		return String.valueOf(msgTime/1000);
	}
	
	/**
	 * Replaces the list reference and redraws; the old list is not touched.
	 */
	public void update(ArrayList<MessageParams> msgList){
		mMsgList = msgList;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View cv = convertView;
		final MessageViewHolder viewHolder = new MessageViewHolder();
		MessageParams msg = null;
		if(mMsgList.size() > position)
			msg = mMsgList.get(position);
		
		if(null != msg && MessageParams.MSG_TYPE_LATESTCHATMSG != msg.type){
			// Friend requests, group applications and group invitations share the new_friend_item
			// layout; only the reason text differs in source.
			if(MessageParams.MSG_TYPE_NEWFRIENDREQ == msg.type || MessageParams.MSG_TYPE_GROUPAPPLICATION == msg.type || MessageParams.MSG_TYPE_GROUPINVITATION == msg.type){
				cv = LayoutInflater.from(mContext).inflate(R.layout.new_friend_item, null);
				viewHolder.avatar = (CircleImageView)cv.findViewById(R.id.newfriend_item_avarta);
				viewHolder.username = (TextView)cv.findViewById(R.id.newfriend_item_username);
				viewHolder.reason = (TextView)cv.findViewById(R.id.newfriend_item_reason);
			}
		}else{
			cv = LayoutInflater.from(mContext).inflate(R.layout.latest_chat_item, null);
			viewHolder.avatar = (ImageView)cv.findViewById(R.id.latest_chat_item_avarta);
			viewHolder.username = (TextView)cv.findViewById(R.id.latest_chat_item_username);
			viewHolder.message = (TextView)cv.findViewById(R.id.latest_chat_item_message);
			viewHolder.time = (TextView)cv.findViewById(R.id.latest_chat_item_time);
			viewHolder.unreadMsgNum = (TextView)cv.findViewById(R.id.latest_chat_item_msgnum);	
		}
		
		cv.setTag(viewHolder);

		if(null == msg)
			return cv;
		
		if(MessageParams.MSG_TYPE_LATESTCHATMSG == msg.type){
			EMMessage lastMsg = msg.chatParams.lastMsg;
			String nick = null;
			int unreadMsgCount = 0;
			
			// Only a group-chat last message uses the group; every other case, including no last
			// message at all, reads chatParams.contact, which must then be non-null.
			if(null != lastMsg && EMMessage.ChatType.GroupChat == lastMsg.getChatType()){
				GroupItemInfo group = msg.chatParams.group;
				if(null != group){
					PictureUtils.advancedSetViewNetImage(mContext, group.logo, viewHolder.avatar, R.drawable.avatar_holder);
					nick = group.groupname;
					unreadMsgCount = EMChatActor.getUnreadMessageCount(group.id);
				}
			}else{
				FHContact user = msg.chatParams.contact;
				PictureUtils.advancedSetViewNetImage(mContext, user.getAvatarBig(), viewHolder.avatar, R.drawable.avatar_holder);
				// A display name from the contact page wins; the contact's own show name is the
				// fallback.
				nick = ContactMainPageView.getShowName(user.getUid());
				if(nick == null)
					nick = user.getShowName();
				unreadMsgCount = EMChatActor.getUnreadMessageCount(user.getUid());
			}
			viewHolder.username.setText(nick);
			fillItemMessage(msg, viewHolder);

			// A positive count shows white text on the newmsg badge; zero still shows "0", in
			// black on a transparent background.
			if(unreadMsgCount > 0){
				viewHolder.unreadMsgNum.setBackgroundResource(R.drawable.newmsg);
				viewHolder.unreadMsgNum.setTextColor(mContext.getResources().getColor(R.color.white));
			}
			else{
				viewHolder.unreadMsgNum.setBackgroundResource(R.color.transparent);
				viewHolder.unreadMsgNum.setTextColor(mContext.getResources().getColor(R.color.black));
			}
			viewHolder.unreadMsgNum.setText(String.valueOf(unreadMsgCount));
		}else if(MessageParams.MSG_TYPE_NEWFRIENDREQ == msg.type){
			// When server user info is present its avatar and username overwrite the values in the
			// shared invitation object, so later redraws of this row use them even if the info is
			// gone.
			final EMChatActor.EMUserInvitationData data = msg.newFriendParams;
			UserInformation user = data.getUserInformation();
			if(null != user){
				data.setAvatarUrl(user.getAvartaNormal());
				data.setUsername(user.getUsername());
			}
			PictureUtils.advancedSetViewNetImage(mContext, data.getAvatarUrl(), viewHolder.avatar, R.drawable.avatar_holder);
			viewHolder.username.setText(data.getUsername());
			viewHolder.reason.setText(data.getReason());
			// Only request rows look up the button, since the chat layout has none.
			viewHolder.actionBtn = (Button) cv.findViewById(R.id.newfriend_item_btn);
			if(data.isAccepted()){
				viewHolder.actionBtn.setEnabled(false);
				viewHolder.actionBtn.setText(R.string.already_accepted);
			}else{
				viewHolder.actionBtn.setEnabled(true);
				viewHolder.actionBtn.setText(R.string.accept);
			}
			// The adapter itself handles friend-request taps; the MessageParams in the tag is how
			// onClick finds the request.
			viewHolder.actionBtn.setOnClickListener(this);
			viewHolder.actionBtn.setTag(msg);	
		}else if(MessageParams.MSG_TYPE_GROUPAPPLICATION == msg.type){
			final GroupApplicationParams applyParams = msg.groupApplicationParams;
			UserInformation user = applyParams.info;
			PictureUtils.advancedSetViewNetImage(mContext, user.getAvartaNormal(), viewHolder.avatar, R.drawable.avatar_holder);
			viewHolder.username.setText(user.getUsername());
			viewHolder.reason.setText(applyParams.reason);
			viewHolder.actionBtn = (Button) cv.findViewById(R.id.newfriend_item_btn);
			if(applyParams.isAccepted){
				viewHolder.actionBtn.setEnabled(false);
				viewHolder.actionBtn.setText(R.string.already_accepted);
			}else{
				viewHolder.actionBtn.setEnabled(true);
				viewHolder.actionBtn.setText(R.string.accept);
			}
			// isAccepted is set on the shared params before any network call, so a redraw of this
			// row keeps the button disabled whatever the calls return.
			viewHolder.actionBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					/**
					 * 1. hide the accept button
					 * 2. Accept on Easemob
					 * 3. add user on the server
					 */
					applyParams.isAccepted = true;
					viewHolder.actionBtn.setEnabled(false);
					viewHolder.actionBtn.setText(R.string.already_accepted);
					EMChatActorV2 emChatActor = new EMChatActorV2();
					// Accepts the applicant into group id on Easemob; the server call below runs
					// right after, without waiting for this to finish.
					emChatActor.acceptGroupApplication(applyParams.applyer, applyParams.id);
					ServerAccessManager manager = new ServerAccessManager();
					manager.setOnAddGroupUsersDoneListener(new ServerAccessManager.OnAddGroupUsersDoneListener(){

						@Override
						public void onAddGroupUsersDone(int retCode,
								String retDscr, JSONArray jAry) {
							// Only success is logged and toasted; other return codes give no
							// feedback.
							if(ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retCode){
								LogUtils.info(LogUtils.USER_TAG, jAry.toString());
								MessageHintToast.showHint(mContext, R.string.add_success);
							}
						}
						
					});
					// Adds the applicant to the group on the server, with the current user's uid
					// as the third argument.
					GroupRequest.addUser(mContext, applyParams.id, applyParams.applyer, UserInformation.fetchMe(mContext).getUid(), manager);
					
				}
			});
			viewHolder.actionBtn.setTag(msg);	
		}else if(MessageParams.MSG_TYPE_GROUPINVITATION == msg.type){
			final GroupInvitationParams inviteParams = msg.groupInvitationParams;
			UserInformation user = inviteParams.info;
			PictureUtils.advancedSetViewNetImage(mContext, user.getAvartaNormal(), viewHolder.avatar, R.drawable.avatar_holder);
			viewHolder.username.setText(user.getUsername());
			viewHolder.reason.setText(inviteParams.reason);

			viewHolder.actionBtn = (Button) cv.findViewById(R.id.newfriend_item_btn);
			if(inviteParams.isAccepted){
				viewHolder.actionBtn.setEnabled(false);
				viewHolder.actionBtn.setText(R.string.already_accepted);
			}else{
				viewHolder.actionBtn.setEnabled(true);
				viewHolder.actionBtn.setText(R.string.accept);
			}
			viewHolder.actionBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					/**
					 * 1. hide the accept button
					 * 2. Accept on Easemob
					 * 3. add user on the server
					 */
					inviteParams.isAccepted = true;
					viewHolder.actionBtn.setEnabled(false);
					viewHolder.actionBtn.setText(R.string.already_accepted);
					
					EMChatActorV2 emChatActor = new EMChatActorV2();
					// The server call waits for this callback because the group id and owner it
					// needs come from the EMGroup it supplies.
					emChatActor.setOnAcceptInvitationDoneListener(new EMChatActorV2.OnAcceptInvitationDoneListener(){

						@Override
						public void onAcceptInvitationDone(EMGroup group) {
							ServerAccessManager manager = new ServerAccessManager();
							manager.setOnAddGroupUsersDoneListener(new ServerAccessManager.OnAddGroupUsersDoneListener(){

								@Override
								public void onAddGroupUsersDone(int retCode,
										String retDscr, JSONArray jAry) {
									if(ClientJSONAccess.RETCODE_NETACCESS_SUCCESS == retCode){
										LogUtils.info(LogUtils.USER_TAG, jAry.toString());
										
										try {
											// Only the first element of the returned array is read
											// and turned into a GroupMemberInfo, then broadcast
											// with the group id and the FHINFO_TYPE_ADDGROUPUSER
											// type.
											JSONObject jo = jAry.getJSONObject(0);
							    			Gson gson = new Gson();
							    			GroupMemberInfo member = gson.fromJson(jo.toString(), GroupMemberInfo.class);
							    			member.echoMySelf();
							    			Intent intent = new Intent("com.mivelin.broadcast.fhinfo");
							    			intent.putExtra("fhinfo_common_id", group.getGroupId());
							    			intent.putExtra("fhinfo_add_user", member);
							    			intent.putExtra("fhinfo_type", FHInfoReceiver.FHINFO_TYPE_ADDGROUPUSER);
							    			mContext.sendBroadcast(intent);
										} catch (JSONException e) {
											// A malformed reply is only printed, and no broadcast
											// is sent.
											e.printStackTrace();
										}
									}
								}
							});
							// Registers the current user in the group on the server, passing the
							// group owner as the fourth argument.
							GroupRequest.addUser(mContext, group.getGroupId(), UserInformation.fetchMe(mContext).getUid(), group.getOwner(), manager);
						}
						
					});
					emChatActor.acceptGroupInvitation(inviteParams.id);
					// ask the host to refresh the group list after a delay
					mHandler.sendMessageDelayed(mHandler.obtainMessage(32), 5000);
					
				}
			});
			viewHolder.actionBtn.setTag(msg);	
		}		
		return cv;
	}
	
	@Override
	public void onClick(final View btn) {
		MessageParams msg = (MessageParams) btn.getTag();
		final EMChatActor.EMUserInvitationData data = msg.newFriendParams;
		
		EMChatActor.acceptEMFriendInvitation(data.getUid());	
		data.setAccepted(true);
		btn.setEnabled(false);
		((Button)btn).setText(R.string.already_accepted);

		//insert the new friend into db
		FHContact newFriend = new FHContact(msg.newFriendParams.getUserInformation());
		newFriend.echoMySelf();
		FHDBAPI.addChatUser(mContext, newFriend);

		UserInformation mySelf = UserInformation.fetchMe(mContext);
		if(null != mySelf ){
			AddFriendParams param = new AddFriendParams(mySelf.getUid(), newFriend.getUid());
			ContactMainPageView.getUniqueHandler().sendMessage(ContactMainPageView.getUniqueHandler().obtainMessage(13, param));
			mHandler.sendMessage(mHandler.obtainMessage(31, msg));
		}
	}

	/**
	 * Per-row view references; chat rows fill avatar, username, message, time and unreadMsgNum,
	 * and request rows fill avatar, username, reason and actionBtn.
	 */
	class MessageViewHolder{
		private ImageView avatar;
		private TextView username;
		private TextView message;
		private TextView time;
		private TextView unreadMsgNum;
		private EMChatActor.EMUserInvitationData data;
		private TextView reason;
		private Button actionBtn;
	}
}
