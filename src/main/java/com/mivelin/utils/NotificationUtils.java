/*
 * Vibrates or plays the default notification sound only when the global hint preference and the
 * given user's notification setting are both on.
 */
package com.mivelin.utils;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.mivelin.main.MainActivity;

public class NotificationUtils {

	public static void vibrate(String userNameStr) {
		if (PreferenceUtils.getVibrateHintStatus() && PreferenceUtils.getUserNotificationStatus(userNameStr)) {
			// Android pattern of off/on times in ms: start at once, vibrate 180, pause 80, vibrate
			// 120; -1 means no repeat.
			long[] pattern = new long[] { 0, 180, 80, 120 };
			MainActivity.getVibrator().vibrate(pattern, -1);
		}
	}

	public static void playSound(String userNameStr) {
		if (PreferenceUtils.getSoundHintStatus() && PreferenceUtils.getUserNotificationStatus(userNameStr)) {
			Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone ringtone = RingtoneManager.getRingtone(MainActivity.getInstance(), notificationUri);
			ringtone.play();
		}
	}
}
