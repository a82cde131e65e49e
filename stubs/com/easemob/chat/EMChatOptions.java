/*
 * Stand-in for the Easemob chat SDK: the chat options. setNotifyBySoundAndVibrate switches the
 * new-message notification on or off (EMChatManager posts it); setNoticeBySound and
 * setNoticedByVibrate give it sound and vibration; the listeners give its texts and click intent. The
 * other options are kept only.
 */
package com.easemob.chat;

public class EMChatOptions {

	boolean acceptInvitationAlways = true;
	boolean notificationEnable = true;
	boolean noticeBySound = true;
	boolean noticedByVibrate = true;
	boolean useSpeaker = true;
	boolean notifyBySoundAndVibrate = true;
	OnMessageNotifyListener notifyListener;
	OnNotificationClickListener notificationClickListener;

	public void setAcceptInvitationAlways(boolean value) {
		acceptInvitationAlways = value;
	}

	public void setNotificationEnable(boolean value) {
		notificationEnable = value;
	}

	public void setNoticeBySound(boolean value) {
		noticeBySound = value;
	}

	public void setNoticedByVibrate(boolean value) {
		noticedByVibrate = value;
	}

	public void setUseSpeaker(boolean value) {
		useSpeaker = value;
	}

	public void setNotifyBySoundAndVibrate(boolean value) {
		notifyBySoundAndVibrate = value;
	}

	public void setNotifyText(OnMessageNotifyListener listener) {
		notifyListener = listener;
	}

	public void setOnNotificationClickListener(OnNotificationClickListener listener) {
		notificationClickListener = listener;
	}
}
