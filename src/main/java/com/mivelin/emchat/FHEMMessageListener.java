package com.mivelin.emchat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.mivelin.utils.NotificationUtils;

/**
 * Hands the chat SDK's new-message broadcasts to a Handler: each received EMMessage is sent as
 * message 14 with the EMMessage as obj.
 */
public class FHEMMessageListener {
	/** what of the Handler message that carries a new EMMessage */
	private static final int MSG_NEW_EMMESSAGE = 14;

	private Context mContext;
	private FHEMMessageBroadcastReceiver mReceiver;

	/**
	 * Starts listening at once; finish() must be called when the owner goes away.
	 */
	public FHEMMessageListener(Context context, Handler handler) {
		mContext = context;
		// No hint here: this owner only gets the messages through its handler.
		mReceiver = registerChatMessageListener(context, handler, false);
	}

	public void finish() {
		if (mReceiver != null) {
			// Unregistering a receiver twice throws, so it is dropped after the first finish() and
			// later calls do nothing.
			mContext.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	/**
	 * Registers a receiver for new chat messages that posts each one to the handler. With
	 * newMsgHint the receiver also gives the new-message hint (vibrate and sound), as the user's
	 * settings and the per-chat setting allow. The caller unregisters the returned receiver.
	 */
	public static FHEMMessageBroadcastReceiver registerChatMessageListener(Context context,
			Handler handler, boolean newMsgHint) {
		FHEMMessageBroadcastReceiver receiver = new FHEMMessageBroadcastReceiver(handler, newMsgHint);
		// Only the SDK's new-message action is matched, so no other broadcast reaches onReceive.
		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		context.registerReceiver(receiver, filter);
		return receiver;
	}

	public static class FHEMMessageBroadcastReceiver extends BroadcastReceiver {
		private Handler mHandler;
		private boolean newMsgHint;

		public FHEMMessageBroadcastReceiver(Handler handler, boolean newMsgHint) {
			mHandler = handler;
			this.newMsgHint = newMsgHint;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			EMMessage message = intent.getParcelableExtra("message");

			// The handler gets every message; the hint below is given only when newMsgHint is set.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_NEW_EMMESSAGE, message));

			if (newMsgHint) {
				// The per-chat setting is kept under the group id for group chats and under the
				// sender for one-to-one chats.
				String chatId = EMMessage.ChatType.GroupChat == message.getChatType()
						? message.getTo() : message.getFrom();
				NotificationUtils.vibrate(chatId);
				NotificationUtils.playSound(chatId);
			}
		}
	}
}
