package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng share SDK: no platform is reached and no share panel is drawn; opening
 * the panel keeps what it would offer (the content per platform, the activity it opens over),
 * which a test reads as the user would see it. A login or profile request succeeds: its listener
 * hears start and then completion (status 200, empty data), later, on the main looper.
 */
public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<Class<?>, BaseShareContent> media = new HashMap<Class<?>, BaseShareContent>();
	private Activity panelActivity;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/** The content for one platform (one content class), replacing the one set before. */
	public void setShareMedia(BaseShareContent content) {
		media.put(content.getClass(), content);
	}

	public void openShare(Activity activity, boolean forceShowPanel) {
		panelActivity = activity;
	}

	/** Test use: the activity the share panel was last opened over, or null. */
	public Activity getPanelActivity() {
		return panelActivity;
	}

	/** Test use: the content the panel shares to the platform of the given content class, or null. */
	public <T extends BaseShareContent> T getShareMedia(Class<T> type) {
		return type.cast(media.get(type));
	}

	public void doOauthVerify(Activity activity, final SHARE_MEDIA platform,
			final SocializeListeners.UMAuthListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				listener.onComplete(new Bundle(), platform);
			}
		});
	}

	public void getPlatformInfo(Context context, SHARE_MEDIA platform,
			final SocializeListeners.UMDataListener listener) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				listener.onComplete(200, new HashMap<String, Object>());
			}
		});
	}
}
