/*
 * Wraps the EaseMob chat SDK singletons for the app: SDK setup, login with retries, contacts and
 * blacklist, sending six kinds of message, notification settings and group management. Results and
 * SDK events leave this class in three ways. They go out as Handler messages with fixed integer
 * codes, to handlers passed in or held by ContactMainPageView and ChatActivity. A broadcast
 * follows each successful send, and the listener interfaces stored here are called from SDK
 * callbacks. Most group work and data loading runs on TThreadPool, so those listener calls arrive
 * off the UI thread. addGroupEventListener does nothing until the static isEMSDKInited flag is
 * true.
 */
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
import com.easemob.chat.GroupChangeListener;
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
import com.mivelin.serverapi.UserInfoRequest;
import com.mivelin.thread.TThreadPool;
import com.mivelin.user.GroupApplicationParams;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.LogUtils;
import com.mivelin.utils.NotificationUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class EMChatActorV2 {
	
	/**
	 * Set through the setters below and read by the group change listener each time an event
	 * arrives, so a listener set after addGroupEventListener still receives later events. Any of
	 * them may be null, and the event then only vibrates and plays a sound.
	 */
	private OnGroupApplicationListener onGroupApplicationListener;
	private OnGroupApplicationAccptedListener onGroupApplicationAccptedListener;
	private OnGroupInvitationListener onGroupInvitationListener;
	private OnGroupInvitationAcceptedListener onGroupInvitationAcceptedListener;
	
	/**
	 * Codes that sendMessage switches on to choose the SDK message type and body class. The public
	 * send wrappers pass one of these.
	 */
	public final static int MSG_TYPE_TXT = 0;
	public final static int MSG_TYPE_VOICE = 1;
	public final static int MSG_TYPE_PHOTO = 2;
	public final static int MSG_TYPE_LOCATION = 3;
	public final static int MSG_TYPE_FILE = 4;
	public final static int MSG_TYPE_VIDEO = 5;
	
	/**
	 * Values accepted by setNotificationHintStyle's style argument.
	 */
	public final static int MSG_NOTIFICATION_SOUND = 0;
	public final static int MSG_NOTIFICATION_VIBRATE = 1;
	public final static int MSG_NOTIFICATION_BOTH = 2;
	
	
	/**
	 * Shared by all instances. It is set to true by initEMChatSDK in the main process, or copied
	 * from EMChatActor's flag when an instance is built.
	 */
	public static boolean isEMSDKInited = false;
	
	/**
	 * A single Thread object that loadEMUserDatas hands to TThreadPool. It loads groups and
	 * conversations from the SDK and then sets the contact listener, so contact events reach the
	 * contacts page only after this job has run.
	 */
	private Thread mUserDataLoader = new Thread() {
		public void run() {
			EMGroupManager.getInstance().loadAllGroups();
			EMChatManager.getInstance().loadAllConversations();
			EMContactManager.getInstance().setContactListener(new EMContactListener() {
				
				@Override
				public void onContactRefused(String username) {
					
				}
				
				@Override
				public void onContactInvited(String username, String reason) {
					// The SDK's username becomes the uid. The reason must be the JSON that
					// addEMFriend sends, because the constructor parses it. The current time in
					// milliseconds is stored as a decimal string.
					EMUserInvitationData invitation = new EMUserInvitationData(username,
							reason, String.valueOf(new Date().getTime()));
					Handler handler = ContactMainPageView.getUniqueHandler();
					// Code 12 carries the invitation object to the contacts page handler, which
					// must already exist when the SDK calls back.
					handler.sendMessage(handler.obtainMessage(12, invitation));
					NotificationUtils.vibrate(username);
					NotificationUtils.playSound(username);
					
				}
				
				@Override
				public void onContactDeleted(List<String> usernameList) {
					
				}
				
				@Override
				public void onContactAgreed(String username) {
					// Pairs the current user's uid with the user who accepted and sends the pair
					// as code 13.
					UserInformation info = getUserInformation();
					String uid = info.getUid();
					AddFriendParams p = new AddFriendParams(uid, username);
					ContactMainPageView.getUniqueHandler().
					sendMessage(ContactMainPageView.getUniqueHandler().obtainMessage(13, p));
					NotificationUtils.vibrate(username);
					NotificationUtils.playSound(username);
				}

				@Override
				public void onContactAdded(List<String> usernameList) {
					// Code 32 is sent with no payload, so the receiver only learns that contacts
					// were added.
					ContactMainPageView.getUniqueHandler().
					sendMessage(ContactMainPageView.getUniqueHandler().obtainMessage(32));
				}
			});
		}
	};
	
	public EMChatActorV2() {
		// Copies the other actor's flag so that addGroupEventListener works when initialization
		// happened through EMChatActor instead of initEMChatSDK.
		isEMSDKInited = EMChatActor.isEMSDKInited;
	}
	
	/**
	 * Stores the credentials on EMChat before logging in. Success posts code 1 to the caller's
	 * handler, and a final failure posts code 2.
	 */
	public void emUserLogin(final Context context, final Handler handler, final String EMUserName, final String EMPassword) {
		LogUtils.info(LogUtils.REG_TAG, "EMUserName " + EMUserName);
		EMChat.getInstance().setUserName(EMUserName);
		EMChat.getInstance().setPassword(EMPassword);
		EMChatManager.getInstance().login(EMUserName,
				EMPassword, new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
						handler.sendMessage(handler.obtainMessage(1));
					}

					@Override
					public void onProgress(int arg0, String arg1) {

					}

					@Override
					public void onError(int arg0, String errorCode) {
						LogUtils.err(LogUtils.LOGIN_TAG, errorCode);
						// Post-decrement on a static counter. Starting from 3, the checks see 3, 2
						// and 1, so there are three retries. The fourth failure sees 0, leaves the
						// counter at -1, posts code 2 and resets it to 3. That makes at most four
						// login attempts.
						if (EMUserLoginParams.emLoginTries-- > 0) {
							emUserLogin(context, handler, EMUserName, EMPassword);
						} else {
							handler.sendMessage(handler.obtainMessage(2));
							EMUserLoginParams.emLoginTries = 3;
						}
					}
				});
	}

	/**
	 * Returns at once if either this class or EMChatActor already initialized the SDK, so repeated
	 * calls are harmless.
	 */
	public static void initEMChatSDK(Context context) {
		if (!isEMSDKInited) {
			 if (EMChatActor.isEMSDKInited) {
				 return;
			 }
			// The process name is looked up from the current pid. A null name is treated like any
			// other process, and the SDK is not initialized there.
			int pid = android.os.Process.myPid();
			String processAppName = MainApp.getAppName(context.getApplicationContext(), pid);
			// only the main app process initializes the SDK
			if (processAppName == null || !processAppName.equalsIgnoreCase("com.mivelin")) {
				LogUtils.info(LogUtils.MAIN_TAG, "enter the service process!");
			} else {
				LogUtils.info(LogUtils.LOGIN_TAG, "Initialize EMChat SDK");
				EMChat.getInstance().init(context.getApplicationContext());
				EMChatOptions options = EMChatManager.getInstance().getChatOptions();
				// Friend invitations must be accepted explicitly through acceptEMFriendInvitation.
				// SDK notifications, sound, vibration and speaker output all start off, and
				// setNotificationHintStyle can turn sound and vibration on later.
				options.setAcceptInvitationAlways(false);
				options.setNotificationEnable(false);
				options.setNoticeBySound(false);
				options.setNoticedByVibrate(false);
				options.setUseSpeaker(false);
				// The flag is set only in this branch, so a call from another process leaves it
				// false.
				isEMSDKInited = true;
				EMChat.getInstance().setDebugMode(true);
			}
		}
	}
	
	/**
	 * Any failure while loading groups or conversations is only printed. The contact list is still
	 * requested, and that call may throw the declared EaseMobException.
	 */
	public List<String> loadAllUserAndGroups(Context context, Handler handler) throws EaseMobException {
		try {
			EMGroupManager.getInstance().loadAllGroups();
			EMChatManager.getInstance().loadAllConversations();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return EMContactManager.getInstance().getContactUserNames();
	}
	
	/**
	 * Reads the signed-in user's profile through the MainActivity instance, so it needs that
	 * activity to exist when a contact is agreed.
	 */
	private UserInformation getUserInformation() {
		return UserInformation.fetchMe(MainActivity.getInstance());
	}
	
	public void logout() {
		EMChatManager.getInstance().logout();
	}
	
	public void loadEMUserDatas() {	
		// Runs the shared loader job on the pool. Each run sets the contact listener again.
		TThreadPool.execute(mUserDataLoader);
	}
	
	/**
	 * The invitation reason is sent as JSON holding the user's own avatar, message and nickname.
	 * The receiver's onContactInvited parses it back through EMUserInvitationData. SDK failures
	 * are only printed.
	 */
	public void addEMFriend(String uid, String reason) {
		try {
			UserInformation mySelf = UserInformation.fetchMe(MainApp.getInstance());
			EMInvitationReason invitation = new EMInvitationReason(mySelf.getAvartaNormal(), reason, mySelf.getNickname());
			Gson gson = new Gson();
			LogUtils.info(LogUtils.USER_TAG, gson.toJson(invitation));
			EMContactManager.getInstance().addContact(uid, gson.toJson(invitation));
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteEMFriend(Handler handler, final String username) {
		// Posted to the handler's thread, so this method returns before the deletion has happened,
		// and errors never reach the caller.
		handler.post(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().deleteContact(username);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void acceptEMFriendInvitation(String uid) {
		try {
			EMChatManager.getInstance().acceptInvitation(uid);
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}
	
	public void sendTXTMessage(String toWhom, String txt, Boolean isGrp) {
		// Each wrapper fills the arguments that its type does not use with null or zero.
		sendMessage(toWhom, txt, MSG_TYPE_TXT, isGrp, null, null, 0.0, 0.0, 0);
	}
	
	public void sendFileMessage(String toWhom, String filePath, Boolean isGrp) {
		sendMessage(toWhom, null, MSG_TYPE_FILE, isGrp, filePath, null, 0.0, 0.0, 0);
	}
	
	public void sendImageMessage(String toWhom, String filePath, Boolean isGrp) {
		sendMessage(toWhom, null, MSG_TYPE_PHOTO, isGrp, filePath, null, 0.0, 0.0, 0);
	}
	
	public void sendLocationMessage(String toWhom, String locationAddress, Double latitude, Double longitude, Boolean isGrp) {
		// The address text and coordinates go into the location body. No file path is used.
		sendMessage(toWhom, null, MSG_TYPE_LOCATION, isGrp, null, locationAddress, latitude, longitude, 0);
	}
	
	public void sendVoiceMessage(String toWhom, String filePath, int length, Boolean isGrp) {
		// length is passed through unchanged to the voice body.
		sendMessage(toWhom, null, MSG_TYPE_VOICE, isGrp, filePath, null, 0.0, 0.0, length);
	}
	
	public void sendLVideoMessage(String toWhom, String filePath, int length, Boolean isGrp) {
		sendMessage(toWhom, null, MSG_TYPE_VIDEO, isGrp, filePath, null, 0.0, 0.0, length);
	}
	
	/**
	 * Builds a message of the requested type and marks it as a group chat when asked. It adds the
	 * message to the local conversation and attaches the sender's nickname and avatar. Then it
	 * sends it. On success it notifies an open chat screen and broadcasts the sent message.
	 */
	public void sendMessage(String receiver, String txt, int msgType, Boolean isGrp, 
			String filePath, String address, Double latitude, Double longitude, int length) {
		
	    // 获取到与聊天人的会话对象，receiver为聊天人的userid或者groupid
	    final EMConversation conversation = EMChatManager.getInstance().getConversation(receiver);
	    
	    EMMessage message = null;
	    MessageBody body = null;
	    
	    // msgType must be one of the six MSG_TYPE constants. Any other value leaves message and
	    // body null for the steps below.
	    switch(msgType) {
		    case MSG_TYPE_TXT:
		    	message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		    	body = new TextMessageBody(txt);		    	
		    	break;
		    case MSG_TYPE_VOICE:
		    	message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
		    	// The voice, photo, file and video cases need a non-null filePath, because a File
		    	// is built from it.
		    	body = new VoiceMessageBody(new File(filePath), length);
		    	break;
		    case MSG_TYPE_PHOTO:
		    	message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);   
		    	body = new ImageMessageBody(new File(filePath));
		    	break;
		    case MSG_TYPE_LOCATION:
		    	message = EMMessage.createSendMessage(EMMessage.Type.LOCATION);
		    	body = new LocationMessageBody(address, latitude, longitude);
		    	break;
		    case MSG_TYPE_FILE:
		    	message = EMMessage.createSendMessage(EMMessage.Type.FILE);		    	
		    	body = new NormalFileMessageBody(new File(filePath));
	    		break;
		    case MSG_TYPE_VIDEO:
		    	message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
		    	body = new VideoMessageBody(new File(filePath), null, length, 0L);
	    		break;
	    }
	    
	    // 如果是群聊，设置chattype,默认是单聊
	    if (isGrp) {
	    	message.setChatType(EMMessage.ChatType.GroupChat);
	    }
	    
	    
	    message.addBody(body);
	    

	    // 设置接收人
	    message.setReceipt(receiver);
	    
	    // 把messgage加到conversation中
	    conversation.addMessage(message);
	    
		    
		// These attributes are set after the message joins the conversation but before sending.
		// The same object is both stored and sent, so the recipient gets them too.
		UserInformation mySelf = UserInformation.fetchMe(MainApp.getInstance());
		message.setAttribute("userNickName", mySelf.getNickname());
		message.setAttribute("userAvator", mySelf.getAvartaNormal());

		// The anonymous callback can only capture a final variable.
		final EMMessage finalMessage = message;

		// 发送消息
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				// Code 14 with the sent message goes only to a chat screen that has registered a
				// handler. The broadcast below is sent either way.
				if (ChatActivity.getHandler() != null) {
					Handler handler = ChatActivity.getHandler();
					handler.sendMessage(
							handler.obtainMessage(14, finalMessage));
				}
				// The broadcast type tells FHInfoReceiver that this is a newly sent message. The
				// message object goes along as an extra.
				Intent intent = new Intent("com.mivelin.broadcast.fhinfo");
				intent.putExtra("fhinfo_type", FHInfoReceiver.FHINFO_TYPE_NEWMSGSENT);
				intent.putExtra("fhinfo_sent_msg", finalMessage);
				MainApp.getInstance().sendBroadcast(intent);
			}

			@Override
			public void onProgress(int arg0, String arg1) {}

			@Override
			public void onError(int arg0, String arg1) {}
		});
	}
	
	public List<EMMessage> getAllMessages(String username) {
		// Returns null when no user is logged in, so callers must check before iterating.
		if (!EMChat.getInstance().isLoggedIn())
			return null;
		EMConversation conv = EMChatManager.getInstance().getConversation(username);
		// 获取此会话的所有消息
		return conv.getAllMessages();
	}
	
	/**
	 * Reads the unread count from the conversation the SDK returns for this username.
	 */
	public int getUnreadMessageCount(String username) {
		EMConversation conversation = EMChatManager.getInstance().getConversation(username);
		return conversation.getUnreadMsgCount();
	}
	
	/**
	 * Replaces the SDK's notification text. A single message names its sender by username, and a
	 * batch gives counts, for example 2 senders and 5 messages.
	 */
	public void setNotificationTextStyle() {
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
			options.setNotifyText(new OnMessageNotifyListener() {
				@Override
				public String onSetNotificationTitle(EMMessage emMessage) {
					return null;
				}
				
				@Override
				public int onSetSmallIcon(EMMessage emMessage) {
					return 0;
				}
				
				@Override
				public String onNewMessageNotify(EMMessage message) {
					// Fetches the sender's profile synchronously, on whatever thread the SDK uses
					// for this callback.
					UserInformation userInfo = 
							UserInfoRequest.requestUserInfoSync(message.getFrom());
					return "互友小伙伴" + userInfo.getUsername()
							+ "发来一条消息";
				}

				@Override
				public String onLatestMessageNotify(EMMessage message,
						int fromUsersNum, int messageNum) {
					return fromUsersNum + "个互友发来" + messageNum + "条消息";
				}
			});
	}
	
	/**
	 * isOpt sets the overall sound-and-vibrate switch. style only ever sets flags to true and
	 * never clears one. An unknown style changes only the overall switch, and the options are then
	 * written back.
	 */
	public void setNotificationHintStyle(int style, Boolean isOpt) {
		EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();
		chatOptions.setNotifyBySoundAndVibrate(isOpt);
		switch(style) {
		case MSG_NOTIFICATION_SOUND:
			chatOptions.setNoticeBySound(true);
			break;
		case MSG_NOTIFICATION_VIBRATE:
			chatOptions.setNoticedByVibrate(true);
			break;
		case MSG_NOTIFICATION_BOTH:
			chatOptions.setNoticeBySound(true);
			chatOptions.setNoticedByVibrate(true);
			break;
		}
		EMChatManager.getInstance().setChatOptions(chatOptions);
	}
	
	/**
	 * Clicking a notification opens ChatActivity. Only one-to-one messages get the username, uid
	 * and friend-status extras, and a group message yields the intent without them.
	 */
	public void setNotificationLaunchedIntent() {
		EMChatOptions options = EMChatManager.getInstance().getChatOptions();
		options.setOnNotificationClickListener(new OnNotificationClickListener() {
			@Override
			public Intent onNotificationClick(EMMessage message) {
				Intent intent = new Intent(MainActivity.getInstance(), ChatActivity.class);
				EMMessage.ChatType chatType = message.getChatType();
				UserInformation userInfo = 
						UserInfoRequest.requestUserInfoSync(message.getFrom());
				if (chatType == EMMessage.ChatType.Chat) { // 单聊信息
					intent.putExtra("pass_username", userInfo.getUsername());
					intent.putExtra("pass_uid", message.getFrom());	
					intent.putExtra("is_friend", 
							ContactMainPageView.isMyFriend(userInfo.getUsername(), userInfo.getUid()) 
							);				
				}
				return intent;
			}
		});
	}
	
	public void resetUnreadMessages(String username) {
		// Clears the unread count of the conversation with this username.
		EMConversation conversation = EMChatManager.getInstance().getConversation(username);
		conversation.resetUnreadMsgCount();
	}
	
	/**
	 * Scans the SDK's blacklist with an equals match on each entry, logging each comparison. An
	 * empty list returns false without scanning.
	 */
	public Boolean isBlackListUser(String username) {
		List<String> usernames = EMContactManager.getInstance().getBlackListUsernames();
		if (usernames.size() == 0) {
			return false;
		}
		for (String item : usernames) {
			LogUtils.info(LogUtils.USER_TAG, item + " " + username);
			if (item.equals(username)) 
				return true;
		}
		return false;
	}
	
	public void addBlacklistUser(Handler mHandler, final String username) {
		// 移入黑名单
		mHandler.post(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().addUserToBlackList(username, false);
				}  catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void deleteBlacklistUser(Handler handler, final String username) {
		// Runs on the handler's thread like addBlacklistUser. A failure is only printed.
		handler.post(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().deleteUserFromBlackList(username);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	public void clearChatHistory(String username) {
		// Clears the SDK conversation with this username.
		EMChatManager.getInstance().clearConversation(username);
	}
	
	public void setMessageListened(final EMMessage msg) {
		EMChatManager.getInstance().setMessageListened(msg);
	}

	public void createGroup(final String groupName, final String summary, final OnCreateGroupDoneListener listener) {
		// Runs the creation on TThreadPool. The Thread object serves only as the task.
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					// Creates a private group with no initial members and a member cap of 2000;
					// the listener is called on the pool thread, with null when creation fails.
					EMGroup group = EMGroupManager.getInstance().createPrivateGroup(groupName,
							summary, null, true, 2000);
					if (listener != null) {
						listener.onCreateGroupDone(group);
					}
				} catch (EaseMobException e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onCreateGroupDone(null);
					}
				}
			}
		};
		TThreadPool.execute(t);
	}
	
	/**
	 * Receives the created group, or null when the SDK threw, on the pool thread.
	 */
	public static interface OnCreateGroupDoneListener {
		public void onCreateGroupDone(EMGroup group);
	}
	
	public static interface OnGroupApplicationListener {
		public void onGroupApplication(GroupApplicationParams application);
	}
	
	public void setOnGroupApplicationListener(OnGroupApplicationListener listener) {
		this.onGroupApplicationListener = listener;
	}
	
	public static interface OnGroupApplicationAccptedListener {
		public void onGroupApplicationAccepted(String groupId, String groupName, String accepter);
	}
	
	public void setOnGroupApplicationAccptedListener(OnGroupApplicationAccptedListener listener) {
		this.onGroupApplicationAccptedListener = listener;
	}
	
	public static interface OnGroupInvitationListener {
		public void onGroupInvitation(String groupId, String groupName, String inviter, String reason);
	}
	
	public void setOnGroupInvitationListener(OnGroupInvitationListener l) {
		this.onGroupInvitationListener = l;
	}
	
	public static interface OnGroupInvitationAcceptedListener {
		public void onGroupInvitationAccepted(String groupId, String invitee, String resaon);
	}
	
	public void setOnGroupInvitationAcceptedListener(OnGroupInvitationAcceptedListener listener) {
		this.onGroupInvitationAcceptedListener = listener;
	}
	
	/**
	 * Returns without registering anything unless isEMSDKInited is true. Invitation,
	 * invitation-accepted, application and application-accepted events are forwarded to their
	 * listeners, and each also vibrates and plays a sound keyed by the group id.
	 */
	public void addGroupEventListener() {
		if (!isEMSDKInited) return;
		EMGroupManager.getInstance().addGroupChangeListener(new GroupChangeListener() {
			@Override
			public void onUserRemoved(String groupId, String groupName) {}
			
			@Override
			public void onInvitationReceived(String groupId, String groupName, String inviter,
					String reason) {
				if (onGroupInvitationListener != null) {
					onGroupInvitationListener.onGroupInvitation(groupId, groupName, inviter, reason);
				}
				// The alert fires even when no listener is set.
				NotificationUtils.vibrate(groupId);
				NotificationUtils.playSound(groupId);
			}
			
			@Override
			public void onInvitationDeclined(String groupId, String invitee, String reason) {
				
			}
			
			@Override
			public void onInvitationAccpted(String groupId, String inviter, String reason) {
				if (onGroupInvitationAcceptedListener != null) {
					onGroupInvitationAcceptedListener.onGroupInvitationAccepted(groupId, inviter, reason);
				}
				NotificationUtils.vibrate(groupId);
				NotificationUtils.playSound(groupId);
			}
			
			@Override
			public void onGroupDestroy(String groupId, String groupName) {}
			
			@Override
			public void onApplicationReceived(String groupId, String groupName, String applyer,
					 String reason) {
				LogUtils.info(LogUtils.USER_TAG, "Application " + reason);
				// The application is packed into one object that carries the group id, group name,
				// applicant and reason.
				GroupApplicationParams application = 
					new GroupApplicationParams(groupId, groupName, applyer, reason);
				if (onGroupApplicationListener != null) {
					// handled by listener
					onGroupApplicationListener.onGroupApplication(application);
				}
				NotificationUtils.vibrate(groupId);
				NotificationUtils.playSound(groupId);
			}
			
			@Override
			public void onApplicationAccept(String groupId, String groupName, String accepter) {
				if (onGroupApplicationAccptedListener != null) {
					// handled by listener
					onGroupApplicationAccptedListener.onGroupApplicationAccepted(groupId, groupName, accepter);
				}
				NotificationUtils.vibrate(groupId);
				NotificationUtils.playSound(groupId);
			}

			@Override
			public void onApplicationDeclined(String groupId, String groupName, String decliner,
					String reason) {
			}
		});

	}
	
	/**
	 * The SDK receives a single text built from the username, group name and reason. Failures are
	 * only printed, and the caller is never told the outcome.
	 */
	public void applyJoinGroup(
			final String gid, final String uid, final String username, final String groupname, final String reason) {
		Thread t = new Thread() {
			public void run() {
				try {
					EMGroupManager.getInstance().applyJoinToGroup(gid, 
							"我是" + username + ", 申请加入" + groupname + ". 理由: " + reason);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		};
		TThreadPool.execute(t);
	}
	
	/**
	 * Accepts the applicant uid into groupid on the pool. Errors are only printed.
	 */
	public void acceptGroupApplication(final String uid, final String groupid) {
		Thread t = new Thread() {
			public void run() {
				try {
					EMGroupManager.getInstance().acceptApplication(uid, groupid);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		};
		TThreadPool.execute(t);
	}
	
	public Hashtable<String, EMConversation> getAllConversations() {
		// Returns the SDK's own conversation table.
		return EMChatManager.getInstance().getAllConversations();
	}
	
	public void deleteGroupUser(final String gid, final String uid) {
		// Removes uid from group gid on the pool. A failure is only printed.
		Thread t = new Thread() {
			public void run() {
				try {
					EMGroupManager.getInstance().removeUserFromGroup(gid, uid);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		};
		TThreadPool.execute(t);
	}
	
	public void inviteUserToGroup(final String gid, final String groupname, final String uid, final String username) {
		Thread t = new Thread() {
			public void run() {
				// The SDK call takes an array, so the single uid is wrapped in a one-element
				// array.
				String[] users = {uid};
				String reason = "互助好友"+username+"邀请你加入"+groupname;
				LogUtils.info(LogUtils.USER_TAG, users.toString());
				try {
					EMGroupManager.getInstance().inviteUser(gid, users, null);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		};
		TThreadPool.execute(t);
	}
	
	public static interface OnAcceptInvitationDoneListener {
		void onAcceptInvitationDone(EMGroup group);
	}
	
	/**
	 * Called from acceptGroupInvitation's pool thread. It may be null.
	 */
	private OnAcceptInvitationDoneListener onAcceptInvitationDoneListener;
	
	public void setOnAcceptInvitationDoneListener(OnAcceptInvitationDoneListener listener) {
		this.onAcceptInvitationDoneListener = listener;
	}
	
	/**
	 * On success the joined group goes to the listener on the pool thread. On failure the
	 * exception is only printed and the listener is not called.
	 */
	public void acceptGroupInvitation(final String gid) {
		Thread t = new Thread() {
			public void run() {
				try {
					EMGroup group = EMGroupManager.getInstance().acceptInvitation(gid);
					if (onAcceptInvitationDoneListener != null) {
						onAcceptInvitationDoneListener.onAcceptInvitationDone(group);
					}
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		};
		TThreadPool.execute(t);
	}
	
	public void addUserToGroup(final String gid, final String uid) {
		// Unlike the other group operations, this starts its own thread instead of using
		// TThreadPool.
		Thread t = new Thread() {
			@Override
			public void run() {
				String[] users = {uid};
				try {
					EMGroupManager.getInstance().addUsersToGroup(gid, users);
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		};
		t.start();
	}
	
	/**
	 * Holds a received friend invitation for the contacts page. Only uid, reason and time are set
	 * at construction, and username, avatar and profile stay null until their setters run.
	 * isAccepted starts false.
	 */
	public static class EMUserInvitationData {
		private String uid;
		private String username;
		private String reason;
		private String time;
		private Boolean isAccepted = false;
		private String avatarUrl;
		
		private UserInformation info;
		
		public EMUserInvitationData(String uid, String reason, String time) {
			this.uid = uid;
			this.time = time;
			Gson gson = new Gson();
			// reason must be JSON in the EMInvitationReason shape. Only its applyMessage is kept,
			// and the sender's avatar and nickname are dropped.
			EMInvitationReason invitation = 
					gson.fromJson(reason, EMInvitationReason.class);
			this.reason = invitation.applyMessage;
		}
		
		public void setAccepted(Boolean accepted) {
			isAccepted = accepted;
		}
		
		public void setUserInformation(UserInformation info) {
			this.info = info;
		}
		
		
		public UserInformation getUserInformation() {
			return this.info;
		}
		
		public Boolean isAccepted() {
			return isAccepted;
		}
		
		public String getReason() {
			return reason;
		}
		
		public void setAvatarUrl(String url) {
			this.avatarUrl = url;
		}
		
		public String getAvatarUrl() {
			return this.avatarUrl;
		}
		
		public long getMessageTime() {
			// Parses the milliseconds string stored by the constructor. With time built from
			// Date.getTime, such as "1500000000000", this returns that long value.
			return Long.parseLong(time);
		}
		
		public String getUsername() {
			return this.username;
		}
		
		public void setUsername(String username) {
			this.username = username;
		}
		
		public String getUid() {
			return this.uid;
		}
	}
}
