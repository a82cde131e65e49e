package com.mivelin.fhforum;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.mivelin.utils.LogUtils;

/**
 * The object a thread page reaches as "AppInterface". Its methods are called by the page's script
 * on the WebView's bridge thread; each one only hands the call to FHForumJSHandler.
 */
public class FHForumJSInterface
{
	private FHForumJSHandler mHandler;
	
	/* function: Bridge for the page shown in webView
	 * parameter: webView for the WebView the object is added to, 
	 * handler for the handler that runs the calls on the UI thread
	 */
	public FHForumJSInterface(WebView webView, FHForumJSHandler handler)
	{
		// webView is not kept; the object only needs the handler.
		mHandler = handler;
	}
	
	/* function: Called by the page when the user wants to reply to one post
	 * parameter: pid for the id of the post to quote
	 * return null
	 */
	@JavascriptInterface
	public void replyComment(String pid)
	{
		LogUtils.info(LogUtils.FORUM_TAG, "Reply to " + pid);
		// Only queues the message, so the page's script returns at once and the listener runs
		// later on the UI thread.
		mHandler.obtainMessage(FHForumJSHandler.MSG_COMMENT_REPLY_REQUIRED, pid).sendToTarget();
	}
	
	/* function: Called by the page when the thread has changed
	 * return null
	 */
	@JavascriptInterface
	public void updateForum()
	{
		// Carries no data; the listener decides what to reload.
		mHandler.obtainMessage(FHForumJSHandler.MSG_FORUM_UPDATE).sendToTarget();
	}
}
