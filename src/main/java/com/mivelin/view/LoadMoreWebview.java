package com.mivelin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that tells its listener when the page is scrolled down to its bottom.
 */
public class LoadMoreWebview extends WebView {
	private OnLoadMoreListener mOnLoadMoreListener;

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	public LoadMoreWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		mOnLoadMoreListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The scroll position at which the bottom of the page shows; the listener is called
		// once each time the page is scrolled down to it.
		float bottom = getContentHeight() * getScale() - getHeight() - 1;
		if (mOnLoadMoreListener != null && t >= bottom && oldt < bottom) {
			mOnLoadMoreListener.onLoadMore();
		}
	}
}
