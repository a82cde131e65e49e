/*
 * Stand-in for the Easemob chat SDK: login, messages and conversations of the account logged in on
 * this device, on the store (EMChatServer). Callbacks run on the calling thread. A message that
 * reaches the logged-in account goes out as a plain broadcast through the context given to
 * EMChat.init: action getNewMessageBroadcastAction(), extras "msgid" (String), "from" (String) and
 * "message" (the EMMessage, Parcelable). While new-message notices are on (the options'
 * setNotifyBySoundAndVibrate(true)), such a message is also shown as a system notification through
 * NotificationManager, with the title, text, icon and click intent the options' listeners give, and
 * the sound and vibration the options ask for.
 */
package com.easemob.chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.easemob.EMCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.Hashtable;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	/** onError codes */
	private static final int ERROR_LOGIN = 1;
	private static final int ERROR_NOT_LOGGED_IN = 2;

	/** The one new-message notification: a newer message replaces it. */
	private static final int NOTIFICATION_ID = 0x454d;
	private static final String NOTIFICATION_CHANNEL = "easemob_messages";

	private volatile String currentUser;
	private EMChatOptions chatOptions = new EMChatOptions();

	public static EMChatManager getInstance() {
		return instance;
	}

	/** Checks the password on the store; on success the account is the logged-in one. */
	public void login(String username, String password, EMCallBack callback) {
		// Login checks the store and calls back before returning, on the caller's thread, unlike
		// the Easemob SDK, where login runs in the background and the callback comes on another
		// thread.
		if (EMChatServer.getInstance().checkPassword(username, password)) {
			currentUser = username;
			callback.onSuccess();
		} else {
			callback.onError(ERROR_LOGIN, "invalid user or password");
		}
	}

	public void logout() {
		currentUser = null;
	}

	/** The logged-in account, or null. */
	public String getCurrentUser() {
		return currentUser;
	}

	String requireUser() throws EaseMobException {
		String user = currentUser;
		if (user == null) {
			throw new EaseMobException("not logged in");
		}
		return user;
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public void setChatOptions(EMChatOptions options) {
		chatOptions = options;
	}

	/** The conversations live in the store: nothing to load. */
	public void loadAllConversations() {
	}

	/** Accepts the friend invitation of username. */
	public void acceptInvitation(String username) throws EaseMobException {
		EMChatServer.getInstance().acceptInvitation(requireUser(), username);
	}

	/** The conversation with an account or a group, made if missing (a loose one when nobody is logged in). */
	public EMConversation getConversation(String id) {
		String user = currentUser;
		if (user == null) {
			return new EMConversation();
		}
		return EMChatServer.getInstance().getConversation(user, id);
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		String user = currentUser;
		if (user == null) {
			return new Hashtable<String, EMConversation>();
		}
		return EMChatServer.getInstance().getConversations(user);
	}

	public void sendMessage(EMMessage message, EMCallBack callback) {
		if (currentUser == null) {
			callback.onError(ERROR_NOT_LOGGED_IN, "not logged in");
			return;
		}
		EMChatServer.getInstance().sendMessage(message);
		callback.onSuccess();
	}

	/** Empties the conversation and its unread count. */
	public boolean clearConversation(String id) {
		getConversation(id).clear();
		return true;
	}

	/** Marks the message, and the one the store holds under its id, as listened. */
	public void setMessageListened(EMMessage message) {
		message.setListened(true);
		EMMessage stored = getConversation(message.conversationId()).getMessage(message.getMsgId());
		if (stored != null) {
			stored.setListened(true);
		}
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg";
	}

	void broadcastNewMessage(EMMessage message) {
		Context context = EMChat.getInstance().getAppContext();
		if (context == null) {
			return;
		}
		Intent intent = new Intent(getNewMessageBroadcastAction());
		intent.putExtra("msgid", message.getMsgId());
		intent.putExtra("from", message.getFrom());
		intent.putExtra("message", message);
		context.sendBroadcast(intent);
		if (chatOptions.notifyBySoundAndVibrate) {
			notifyNewMessage(context, message);
		}
	}

	/** Posts the system notification of the message, as the options' listeners describe it. */
	private void notifyNewMessage(Context context, EMMessage message) {
		OnMessageNotifyListener texts = chatOptions.notifyListener;
		String title = texts == null ? null : texts.onSetNotificationTitle(message);
		if (title == null) {
			title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
		}
		String text = texts == null ? null : texts.onNewMessageNotify(message);
		if (text == null) {
			text = message.getFrom();
		}
		int icon = texts == null ? 0 : texts.onSetSmallIcon(message);
		if (icon == 0) {
			icon = context.getApplicationInfo().icon;
		}
		Intent click = chatOptions.notificationClickListener == null ? null
				: chatOptions.notificationClickListener.onNotificationClick(message);
		if (click == null) {
			click = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		}
		click.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL, title,
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, NOTIFICATION_CHANNEL);
		} else {
			builder = new Notification.Builder(context);
		}
		int defaults = 0;
		if (chatOptions.noticeBySound) {
			defaults |= Notification.DEFAULT_SOUND;
		}
		if (chatOptions.noticedByVibrate) {
			defaults |= Notification.DEFAULT_VIBRATE;
		}
		builder.setSmallIcon(icon)
				.setContentTitle(title)
				.setContentText(text)
				.setDefaults(defaults)
				.setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, click,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		manager.notify(NOTIFICATION_ID, builder.build());
	}
}
