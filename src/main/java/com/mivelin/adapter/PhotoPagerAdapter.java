/*
 * Builds one zoomable GestureImageView for each photo path when the pager asks for that page. It
 * loads the image into the view through PictureUtils and removes the view when the page is
 * destroyed. The view is both the page and its key.
 */
package com.mivelin.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.mivelin.gestureimageview.GestureImageView;
import com.mivelin.photo.PictureUtils;

import java.util.ArrayList;

/**
 * One full-screen zoomable page per photo. A path is either a local file or an http URL.
 */
public class PhotoPagerAdapter extends PagerAdapter {
	private Context mContext;
	private ArrayList<String> photos;

	public PhotoPagerAdapter(Context context, ArrayList<String> photos) {
		mContext = context;
		this.photos = photos;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GestureImageView image = new GestureImageView(mContext);
		String path = photos.get(position);
		// Any path beginning with "http", which includes https, is loaded over the network. Every
		// other path is read as a local file, decoded at most at screen size.
		if (path.startsWith("http")) {
			PictureUtils.advancedSetViewNetImage(mContext, path, image);
		} else {
			PictureUtils.advancedSetViewLocalImage(mContext, path, image);
		}
		// The image view fills the whole page so that pinch, pan and double tap work across it.
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
