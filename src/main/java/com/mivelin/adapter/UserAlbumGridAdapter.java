/*
 * Shows up to nine album thumbnails as plain ImageViews, each loaded from its filepath over the
 * network at a fixed preview size.
 */
package com.mivelin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivelin.R;
import com.mivelin.photo.PictureUtils;
import com.mivelin.user.UserAlbumParams;
import com.mivelin.utils.LogUtils;

import java.util.ArrayList;

public class UserAlbumGridAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<UserAlbumParams> mImagePaths;
	
	private int max = 9;

	public UserAlbumGridAdapter(Context context,
			ArrayList<UserAlbumParams> imagePaths)
	{
		mContext = context;
		mImagePaths = imagePaths;
	}

	@Override
	public int getCount() {
		// Capped at max: 12 photos give 9 cells, 4 give 4, null gives 0.
		return mImagePaths == null ? 0 : (mImagePaths.size() > 9 ? max : mImagePaths.size());
	}
	
	private int getColumn()
	{
		Boolean twoColumns = (mImagePaths.size() == 1 || mImagePaths.size() == 4 ||
		mImagePaths.size() == 2);
		return (mImagePaths.size() == 1 ? 1:  (twoColumns ? 2 : 3));
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null )
			convertView = new ImageView(mContext);
		ImageView v = (ImageView)convertView;
		LogUtils.info(LogUtils.USER_TAG, mImagePaths.get(position).filepath);
		// The launcher icon is set first so a recycled view drops its old picture while loading;
		// avatar_holder is passed to the loader as its placeholder.
		v.setImageResource(R.drawable.ic_launcher);
		LogUtils.info(LogUtils.USER_TAG, "Album " + mImagePaths.get(position).filepath);
		PictureUtils.fitSizeSetViewNetImage(mContext, 
				mImagePaths.get(position).filepath,
				v,
				mContext.getResources().getDimensionPixelSize(R.dimen.useralbum_preview_photosize),
				true, 
				R.drawable.avatar_holder);
		return convertView;
	}
}
