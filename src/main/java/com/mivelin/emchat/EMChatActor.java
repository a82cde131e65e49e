package com.mivelin.emchat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.LocationMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VideoMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.mivelin.app.MainApp;
import com.mivelin.broadcast.FHInfoReceiver;
import com.mivelin.chat.ChatActivity;
import com.mivelin.main.MainActivity;
import com.mivelin.mainpages.ContactMainPageView;
import com.mivelin.netaccessparams.AddFriendParams;
import com.mivelin.serverapi.GroupRequest;
import com.mivelin.serverapi.UserInfoRequest;
import com.mivelin.thread.TThreadPool;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.LogUtils;
import com.mivelin.utils.NotificationUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * A proxy for EMChat SDK.
 */
public class EMChatActor {

	/** Flag indicating whether EMChat SDK has been initialized */
	public static boolean isEMSDKInited = false;

	/** Loads groups and conversations and registers the contact listener */
	private static Thread mUserDataLoader = new Thread() {
		// This one Thread object is handed to the pool every time loadEMUserDatas runs, and every
		// run registers a new contact listener.
		@Override
		public void run() {
			// load groups
			EMGroupManager.getInstance().loadAllGroups();
			// load conversations
			EMChatManager.getInstance().loadAllConversations();
			// set contacts listener for notification
			EMContactManager.getInstance().setContactListener(new EMContactListener() {
				// accept invitation
				@Override
				public void onContactAgreed(String username) {
					// This runs on the SDK callback thread and depends on
					// MainActivity.getInstance() being set so the current user can be looked up.
					UserInformation me = getUserInformation();
					AddFriendParams params = new AddFriendParams(me.getUid(), username);
					ContactMainPageView.getUniqueHandler().sendMessage(ContactMainPageView
							.getUniqueHandler().obtainMessage(13, params));
					// vibrate & sound
					NotificationUtils.vibrate(username);
					NotificationUtils.playSound(username);
				}
				// reject
				@Override
				public void onContactRefused(String username) {
				}
				// invitation
				@Override
				public void onContactInvited(String username, String reason) {
					// The invitation reason is normally the JSON that addEMFriend sends. Plain
					// text is kept as the reason as it is.
					EMUserInvitationData data = new EMUserInvitationData(username, reason,
							String.valueOf(new Date().getTime()));
					ContactMainPageView.getUniqueHandler().sendMessage(ContactMainPageView
							.getUniqueHandler().obtainMessage(12, data));
					NotificationUtils.vibrate(username);
					NotificationUtils.playSound(username);
				}

				// delete
				@Override
				public void onContactDeleted(List<String> usernameList) {
				}

				@Override
				public void onContactAdded(List<String> usernameList) {
					ContactMainPageView.getUniqueHandler().sendMessage(ContactMainPageView
							.getUniqueHandler().obtainMessage(32));
				}
			});
		}
	};
	
	//
	// EMChat user account management
	//
	
	/**
	 * Login EMChat server, retrying on failure
	 * @param context Application context
	 * @param handler Handler to respond
	 * @param username EMChat username
	 * @param password EMChat password
	 */
	public static void emUserLogin(final Context context, final Handler handler,
								   final String username, final String password) {
		LogUtils.info(LogUtils.REG_TAG, "EMUserName " + username);
		EMChat.getInstance().setUserName(username);
		EMChat.getInstance().setPassword(password);
		
		EMChatManager.getInstance().login(username, password, new EMCallBack() {			
			@Override
			public void onSuccess() {
				handler.sendMessage(handler.obtainMessage(1));
			}

			@Override
			public void onError(int code, final String error) {
				LogUtils.err(LogUtils.LOGIN_TAG, error);
				// The post-decrement means a shared counter of 3 allows three more attempts after
				// the first failure. The counter is reset to 3 only when all attempts have failed,
				// so after a success it keeps whatever is left.
				if (EMUserLoginParams.emLoginTries-- > 0) {
					emUserLogin(context, handler, username, password);
				}
				else {
					handler.sendMessage(handler.obtainMessage(2));
					// Message 2 reports final failure and message 1 reports success. Both go to
					// the caller's handler.
					EMUserLoginParams.emLoginTries = 3;
				}
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}
	
	/**
	 * Initialize EMChat SDK, should call as early as possible
	 * @param context Application context
	 */
	public static void initEMChatSDK(Context context) {
		
		/**
		 * EMChat SDK has already been initialed
		 */
		if (isEMSDKInited || EMChatActorV2.isEMSDKInited) return;
		
		/**
		 * may be multiple processes triggered, so we do this
		 */
		int pid = android.os.Process.myPid();
		String processAppName = MainApp.getAppName(context.getApplicationContext(), pid);
		// Only the main app process initialises the SDK. Other processes of the same app, or a
		// failed name lookup, skip it.
		if (processAppName == null || !processAppName.equalsIgnoreCase("com.mivelin")) {
			LogUtils.info(LogUtils.MAIN_TAG, "enter the service process!");
			return;
		}
		
		LogUtils.info(LogUtils.LOGIN_TAG, "Initialize EMChat SDK");
		
		// Initialize EMChat SDK
		EMChat.getInstance().init(context.getApplicationContext());
		EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();
		
		// invitations are not accepted automatically
		chatOptions.setAcceptInvitationAlways(false);
		// SDK notifications start off here. setNotificationHintStyle turns them on later.
		chatOptions.setNotificationEnable(false);
		chatOptions.setNoticeBySound(false);
		chatOptions.setNoticedByVibrate(false);
		chatOptions.setUseSpeaker(false);
		
		// The flag is set only after init, so a call that leaves early does not block a later
		// attempt. The check is not synchronized.
		isEMSDKInited = true;
		
		EMChat.getInstance().setDebugMode(true);
	}
	
	/**
	 * Load all groups and conversations
	 * @param context
	 * @param handler
	 * @return List of strings as EMChat user id
	 * @throws EaseMobException
	 */
	public static List<String> loadAllUserAndGroups(final Context context,
                                                    final Handler handler) throws EaseMobException {
		// Group and conversation load errors are only logged, and the contact list is still
		// returned.
		try {
			// load groups
			EMGroupManager.getInstance().loadAllGroups();
			// load conversations
			EMChatManager.getInstance().loadAllConversations();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// load friends
		return EMContactManager.getInstance().getContactUserNames();
	}
	
	private static UserInformation getUserInformation() {
		return UserInformation.fetchMe(MainActivity.getInstance());
	}
	
	/**
	 * Logout from EMChat server
	 */
	public static void logout() {
		EMChatManager.getInstance().logout();
	}

	/**
	 * Load EMChat user data
	 */
	public static void loadEMUserDatas() {
		TThreadPool.executeDirectly(mUserDataLoader);
	}

	//
	// EMChat user friend management
	//
	
	/**
	 * Send a friend invitation
	 * @param uid uid of EMChat user to be added
	 * @param reason invitation message
	 */
	public static void addEMFriend(final String uid, final String reason) {
		try {
			UserInformation me = UserInformation.fetchMe(MainApp.getInstance());
			EMInvitationReason emReason =
					new EMInvitationReason(me.getAvartaNormal(), reason, me.getNickname());
			Gson gson = new Gson();
			LogUtils.info(LogUtils.USER_TAG, gson.toJson(emReason));
			EMContactManager.getInstance().addContact(uid, gson.toJson(emReason));
		}
		catch (EaseMobException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Delete a contact on the thread of the given handler.
	 * @param handler a handler such as mHandler
	 * @param username uid of username to be deleted
	 */
	public static void deleteEMFriend(Handler handler, final String username) {
		handler.post(new Runnable() {			
			@Override
			public void run() {
				try {
					EMContactManager.getInstance().deleteContact(username);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}				
			}
		});
	}
	
	/**
	 * Accept invitation from the inviter
	 * @param uid uid of the user who made the invitation
	 */
	public static void acceptEMFriendInvitation(final String uid) {
		try {
			EMChatManager.getInstance().acceptInvitation(uid);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}
	
	//
	// EMChat messages management
	//

	public static final int MSG_TYPE_TXT = 0;
	public static final int MSG_TYPE_VOICE = 1;
	public static final int MSG_TYPE_PHOTO = 2;
	public static final int MSG_TYPE_LOCATION = 3;
	public static final int MSG_TYPE_FILE = 4;
	public static final int MSG_TYPE_VIDEO = 5;

	public static void sendTXTMessage(String username, String txtMessage, Boolean isInGroupChat) {
		sendMessage(username, txtMessage, MSG_TYPE_TXT, isInGroupChat,
				null, null, 0.0, 0.0, 0);
	}

	public static void sendFileMessage(String username, String filePath, Boolean isInGroupChat) {
		sendMessage(username, null, MSG_TYPE_FILE, isInGroupChat,
				filePath, null, 0.0, 0.0, 0);
	}
	
	public static void sendImageMessage(String username, String imagePath, Boolean isInGroupChat) {
		sendMessage(username, null, MSG_TYPE_PHOTO, isInGroupChat,
				imagePath, null, 0.0, 0.0, 0);
	}

	public static void sendLocationMessage(String username, String locationAddress,
                                           Double latitude, Double longitude, Boolean isInGroupChat) {
		sendMessage(username, null, MSG_TYPE_LOCATION, isInGroupChat,
				null, locationAddress, latitude, longitude, 0);
	}
	
	public static void sendVoiceMessage(String username, String filePath,
                                        int length, Boolean isInGroupChat) {
		sendMessage(username, null, MSG_TYPE_VOICE, isInGroupChat,
				filePath, null, 0.0, 0.0, length);
	}

	public static void sendLVideoMessage(String username, String filePath,
			int videoLength, Boolean isInGroupChat) {
		sendMessage(username, null, MSG_TYPE_VIDEO, isInGroupChat,
				filePath, null, 0.0, 0.0, videoLength);
	}
	
	public static final int MSG_NOTIFICATION_SOUND = 0;
	public static final int MSG_NOTIFICATION_VIBRATE = 1;
	public static final int MSG_NOTIFICATION_BOTH = 2;
	
	/**
	 * Send a message to someone specified by his username
	 * @param txtMessage message content(only in TXT type)
	 * @param filePath message file path(voice, photo, file and video types)
	 * @param locationAddress location address(only in LOCATION type)
	 * @param lat location lat(only in LOCATION type)
	 * @param lng location lng(only in LOCATION type)
	 * @param videoLength media length(voice and video types)
	 * @param isInGroupChat true if the other side is everyone in a group
	 */
	public static void sendMessage(String username, String txtMessage, int msgType,
                                   Boolean isInGroupChat, String filePath, String locationAddress,
                                   Double lat, Double lng, int videoLength) {

		EMConversation conversation = EMChatManager.getInstance().getConversation(username);
		EMMessage message = null;
		MessageBody msgBody = null;

		switch (msgType) {
			case EMChatActor.MSG_TYPE_TXT:
				message = EMMessage.createSendMessage(EMMessage.Type.TXT);
				msgBody = new TextMessageBody(txtMessage);
				break;
			case EMChatActor.MSG_TYPE_VOICE:
				message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
				msgBody = new VoiceMessageBody(new File(filePath), videoLength);
				break;
			case EMChatActor.MSG_TYPE_PHOTO:
				message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
				msgBody = new ImageMessageBody(new File(filePath));
				break;
			case EMChatActor.MSG_TYPE_LOCATION:
				message = EMMessage.createSendMessage(EMMessage.Type.LOCATION);
				msgBody = new LocationMessageBody(locationAddress, lat, lng);
				break;
			case EMChatActor.MSG_TYPE_FILE:
				message = EMMessage.createSendMessage(EMMessage.Type.FILE);
				msgBody = new NormalFileMessageBody(new File(filePath));
				break;
			case EMChatActor.MSG_TYPE_VIDEO:
				message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
				msgBody =
						new VideoMessageBody(new File(filePath), null, videoLength, 0L);
				break;
			default:
				break;
		}

		// A msgType outside the constants leaves the message null, so the next use of it throws.
		if (isInGroupChat)
			message.setChatType(EMMessage.ChatType.GroupChat);

		message.addBody(msgBody);
		message.setReceipt(username);

		// The message is added to the conversation before it is sent, so it appears locally even
		// if sending fails, because onError does nothing.
		conversation.addMessage(message);

		UserInformation me = UserInformation.fetchMe(MainApp.getInstance());
		// The sender's nickname and avatar travel as message attributes, so the receiver can show
		// them without looking up the sender.
		message.setAttribute("userNickName", me.getNickname());
		message.setAttribute("userAvator", me.getAvartaNormal());

		final EMMessage finalMessage = message;
		EMChatManager.getInstance().sendMessage(message, new EMCallBack(){
			@Override
			public void onSuccess() {
				// The chat screen's handler is null when the screen is not open, and in that case
				// only the broadcast is sent.
				if (ChatActivity.getHandler() != null) {
					ChatActivity.getHandler().sendMessage(ChatActivity.getHandler()
							.obtainMessage(14, finalMessage));
				}
				
				// send to message fragmentPage
        		Intent intent = new Intent("com.mivelin.broadcast.fhinfo");
        		// A broadcast with type 4 carries the sent message to the message list page.
        		intent.putExtra("fhinfo_type", FHInfoReceiver.FHINFO_TYPE_NEWMSGSENT);
        		intent.putExtra("fhinfo_sent_msg", finalMessage);
        		MainApp.getInstance().sendBroadcast(intent);
			}

			@Override
			public void onError(int code, String error) {
			}

			@Override
			public void onProgress(int progress, String status) {
			}        	
        });
	}

	//
	// Chatting between two users
	//
	
	/**
	 * Get all messages between us and the user
	 * @param username username of that user
	 * @return a list of EMMessage object
	 */
	public static List<EMMessage> getAllMessages(String username) {
		List<EMMessage> eMessages = null;
        if (EMChat.getInstance().isLoggedIn() && username != null) {
        	EMConversation eConversation = EMChatManager.getInstance().getConversation(username);
            if (eConversation != null) {
            	eMessages = eConversation.getAllMessages();
            }
        }
		return eMessages;
	}
	
	/**
	 * Get all unread messages between us and the user
	 * @param username username of that user
	 * @return the count of unread messages
	 */
	public static int getUnreadMessageCount(String username) {
		EMConversation eConversation = EMChatManager.getInstance().getConversation(username);
		// This assumes getConversation never returns null. getAllMessages checks for null and also
		// returns null when not logged in.
		return eConversation.getUnreadMsgCount();
	}
	
	public static void setNotificationTextStyle() {
		EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();
		chatOptions.setNotifyText(new OnMessageNotifyListener(){
			
			@Override
			public String onNewMessageNotify(EMMessage message) {
				// This runs a network request in the middle of the notify callback, once for each
				// message.
				UserInformation userInfo = UserInfoRequest.requestUserInfoSync(message.getFrom());
				return "互友小伙伴" + userInfo.getUsername() + "发来一条消息";
			}			
			
			@Override
			public String onSetNotificationTitle(EMMessage message) {		    
				return null;
			}
			
			@Override
			public int onSetSmallIcon(EMMessage message) {				
				return 0;
			}
			
			@Override
			public String onLatestMessageNotify(EMMessage message, int fromUsersNum, int messageNum) {
				return fromUsersNum + "个互友发来" + messageNum + "条消息";
			}
		});
	}
	
	/**
	 * @param style 消息提醒方式 0x00：声音提示 0x01：震动提示 0x02：声音和震动提示
	 * @param notification 是否想提醒
	 */
	public static void setNotificationHintStyle(int style, Boolean notification) {
		EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();
		// Style only switches sound or vibrate on. Neither is switched off here, so a flag set
		// earlier stays on when the style changes.
		chatOptions.setNotifyBySoundAndVibrate(notification);
		switch (style) {
		case MSG_NOTIFICATION_BOTH:
			chatOptions.setNoticeBySound(true);
			chatOptions.setNoticedByVibrate(true);
			break;
			
		case MSG_NOTIFICATION_SOUND:
			chatOptions.setNoticeBySound(true);
			break;
			
		case MSG_NOTIFICATION_VIBRATE:
			chatOptions.setNoticedByVibrate(true);
			break;
		}
		
		EMChatManager.getInstance().setChatOptions(chatOptions);
	}

	/**
	 * Set the intent once user click the notification
	 */
	public static void setNotificationLaunchedIntent() {
		EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();
        chatOptions.setOnNotificationClickListener(new OnNotificationClickListener() {                    
            @Override
            public Intent onNotificationClick(EMMessage message) {
                Intent intent = new Intent(MainActivity.getInstance(), ChatActivity.class);
                EMMessage.ChatType chatType = message.getChatType();
                // A single chat opens with the sender. A group chat opens with the group taken
                // from getTo().
                if(chatType == EMMessage.ChatType.Chat){//单聊信息
                	UserInformation userInfo = UserInfoRequest.requestUserInfoSync(message.getFrom());
                    intent.putExtra("pass_username", userInfo.getUsername());
                    intent.putExtra("pass_uid", message.getFrom());
                    intent.putExtra("is_friend",ContactMainPageView.isMyFriend(userInfo.getUsername(), userInfo.getUid()));
                }else{//群聊信息
                    //message.getTo()为群聊id
                    intent.putExtra("pass_username", GroupRequest.requestGroupInfoSync(message.getTo()).groupname);
                    intent.putExtra("pass_uid", message.getTo());
                    intent.putExtra("is_member", true);
                    intent.putExtra("is_group_chat", true);
                }
                return intent;
            }
        });
	}
	
	/**
	 * @param chatTo the username to chat with
	 */
	public static void resetUnreadMessages(String chatTo) {
		EMConversation conversation = EMChatManager.getInstance().getConversation(chatTo);
		//把此会话的未读数置为0
		conversation.resetUnreadMsgCount();
	}
	
	/**
	 * 
	 * @param username the username to confirm whether he is one blacklist user
	 * @return true if he is one blacklist user, otherwise false
	 */
	public static Boolean isBlackListUser(String username) {
		List<String> blackListUser = EMContactManager.getInstance().getBlackListUsernames();
		// The size check is not needed because the loop handles an empty list. Each comparison is
		// logged.
		if (blackListUser.size() != 0) {
			for (String uid : blackListUser) {
				LogUtils.info(LogUtils.USER_TAG, uid + " " + username);
				if (uid.equals(username))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * 
	 * @param username the username to add into blacklist
	 */
	public static void addBlacklistUser(Handler mHandler, final String username) {
		mHandler.post(new Runnable() {			
			@Override
			public void run() {
				try {
					EMContactManager.getInstance().addUserToBlackList(username, false);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}				
			}
		});
		
	}
	
	/**
	 * 
	 * @param username the username to delete from blacklist
	 */
	public static void deleteBlacklistUser(Handler handler, final String username) {
		handler.post(new Runnable() {			
			@Override
			public void run() {
				try {
					EMContactManager.getInstance().deleteUserFromBlackList(username);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Clear chatting history
	 * @param emChatUserId EMChat uid to clear
	 */
	public static void clearChatHistory(String emChatUserId) {
		EMChatManager.getInstance().clearConversation(emChatUserId);
	}
	
	/**
	 * @param message The message to be set as listened
	 */
	public static void setMessageListened(EMMessage message) {
		EMChatManager.getInstance().setMessageListened(message);
	}
	
	/**
	 * 
	 * @param groupName 群名
	 * @param groupDesc 群描述
	 */
	public static void createGroup(final String groupName, final String groupDesc, final OnCreateGroupDoneListener
                                   onCreateGroupDoneListener) {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // The group is public, joining needs approval, and it holds up to 2000
                    // members. On failure the listener is never called.
                    EMGroup group = EMGroupManager.getInstance().createPublicGroup(groupName, groupDesc, null, true, 2000);
                    if (onCreateGroupDoneListener != null) {
                        onCreateGroupDoneListener.onCreateGroupDone(group);
                    }
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            }
        };
		TThreadPool.executeDirectly(t);
	}

    public interface OnCreateGroupDoneListener {
        void onCreateGroupDone(final EMGroup emGroup);
    }

	/**
	 * A Java Bean class for EMChat user invitation
	 */
	public static class EMUserInvitationData {
		private Boolean isAccepted = false;
		private UserInformation info;		
		private String uid;
		private String reason;
		private String time;
		private String username;
		private String avatarUrl;
		
		/**
		 * username and avatarUrl start null until the setters are called, and the info is filled
		 * in separately.
		 */
		public EMUserInvitationData(String inviterEmUid, String invitationReason, String addTime) {
			uid = inviterEmUid;
			time = addTime;
			Gson gson = new Gson();
			EMInvitationReason emReason = null;
			try {
				emReason = gson.fromJson(invitationReason, EMInvitationReason.class);
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
			reason = emReason != null ? emReason.applyMessage : invitationReason;
		}

		public void setAccepted(Boolean acceptState) {
			isAccepted = acceptState;
		}
		
		public void setUserInformation(UserInformation userInformation) {
			info = userInformation;
		}
		
		public UserInformation getUserInformation() {
			return info;
		}
		
		public Boolean isAccepted() {
			return isAccepted;
		}

		public String getReason() {
			return reason;
		}

		public void setAvatarUrl(String url) {
			avatarUrl = url;
		}
		
		public String getAvatarUrl() {
			return avatarUrl;
		}
		
		public long getMessageTime() {
			// The time holds epoch milliseconds as text and is parsed back on every call.
			return Long.parseLong(time);
		}

		public String getUsername() {
			return username;
		}
		
		public void setUsername(String username) {
			this.username = username;
		}
		
		public String getUid() {
			return uid;
		}
	}
}
