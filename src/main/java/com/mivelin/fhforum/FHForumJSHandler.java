package com.mivelin.fhforum;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

/**
 * Carries the calls that the thread page makes through FHForumJSInterface over to the UI thread.
 * The page's calls arrive on the WebView's bridge thread, so FHForumJSInterface only sends a
 * message here and the listeners run on the main looper.
 */
public class FHForumJSHandler extends Handler
{
	// The page asks to reply to one post, msg.obj holds the quoted post id
	public static final int MSG_COMMENT_REPLY_REQUIRED = 0;
	// The page reports that the thread changed
	public static final int MSG_FORUM_UPDATE = 1;
	
	public interface OnCommentReplyRequiredListener
	{
		public void onCommentReplyRequired(String quoteId);
	}
	
	public interface OnForumUpdateListener
	{
		public void onForumUpdate();
	}
	
	private OnCommentReplyRequiredListener mCommentReplyRequiredListener;
	private OnForumUpdateListener mForumUpdateListener;
	
	public FHForumJSHandler(Context context)
	{
		// Bound to the main looper whatever thread builds it, so handleMessage always runs on the
		// UI thread.
		super(context.getMainLooper());
	}
	
	public void setOnCommentReplyRequiredListener(OnCommentReplyRequiredListener l)
	{
		mCommentReplyRequiredListener = l;
	}
	
	public void setOnForumUpdateListener(OnForumUpdateListener l)
	{
		mForumUpdateListener = l;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case MSG_COMMENT_REPLY_REQUIRED:
			// With no listener set the message is dropped.
			if (mCommentReplyRequiredListener != null)
				mCommentReplyRequiredListener.onCommentReplyRequired((String) msg.obj);
			break;
		case MSG_FORUM_UPDATE:
			if (mForumUpdateListener != null)
				mForumUpdateListener.onForumUpdate();
			break;
		}
	}
}
