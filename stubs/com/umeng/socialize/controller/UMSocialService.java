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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Umeng share SDK: no platform is reached and no share panel is drawn; the
 * service keeps the content set for each platform and the activity the share board was last
 * opened from. A login or profile request succeeds: its listener hears start and then completion
 * (status 200, empty data), later, on the main looper.
 */
public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Map<Class<?>, BaseShareContent> shareMedia = new LinkedHashMap<Class<?>, BaseShareContent>();
	private Activity shareBoardActivity;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	/** One content per platform: a later one of the same kind replaces the earlier. */
	public void setShareMedia(BaseShareContent content) {
		shareMedia.put(content.getClass(), content);
	}

	public void openShare(Activity activity, boolean forceShowPanel) {
		shareBoardActivity = activity;
	}

	/** The content of each platform, in the order first set. */
	public List<BaseShareContent> getShareMedia() {
		return new ArrayList<BaseShareContent>(shareMedia.values());
	}

	/** The activity the share board was last opened from, or null. */
	public Activity getShareBoardActivity() {
		return shareBoardActivity;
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
