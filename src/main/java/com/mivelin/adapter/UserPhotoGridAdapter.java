/*
 * Shows up to nine remote photos, requesting each path with a _small suffix, and sizes cells by
 * how many photos there are. getColumn picks the layout and getView picks the width from it.
 * lastView and lastPosition let getView skip rebinding when asked for the same view and position
 * twice, and update resets them.
 */
package com.mivelin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.mivelin.R;
import com.mivelin.photo.PictureUtils;

import java.util.ArrayList;

public class UserPhotoGridAdapter extends BaseAdapter{

	private Context mContext;
	private ArrayList<String> mImagePaths;
	
	private int max = 9;
	private Boolean adjustSize = true;

	public UserPhotoGridAdapter(Context context,
			ArrayList<String> imagePaths)
	{
		mContext = context;
		mImagePaths = imagePaths;
	}

	@Override
	public int getCount() {
		return mImagePaths == null ? 0 : (mImagePaths.size() > 9 ? max : mImagePaths.size());
	}
	
	/**
	 * One photo gives 1 column, two or four give 2, any other count gives 3, so four photos form a
	 * 2 by 2 block.
	 */
	public static int getColumn(ArrayList<String> paths)
	{
		Boolean twoColumns = (paths.size() == 1 || paths.size() == 4 ||
				paths.size() == 2);
		return (paths.size() == 1 ? 1:  (twoColumns ? 2 : 3));
	}
	
	private ImageView lastView;
	private int lastPosition;
	
	public void update(ArrayList<String> paths)
	{
		lastView=null;
		lastPosition=-1;
		mImagePaths = paths;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public void setAdjustSize(Boolean adjustSize){this.adjustSize = adjustSize;}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null )
			convertView = new ImageView(mContext);
		// Skips reloading when the grid asks again for the cell it just bound.
		if (convertView == lastView && position == lastPosition ) return convertView;
		if (mImagePaths.size() <= position) return convertView;
		lastView = (ImageView)convertView;
		lastPosition = position;
		int width = mContext.getResources().getDimensionPixelSize(R.dimen.shareme_photo3_size);
        // With adjustSize off, every cell uses the three-column size.
        if (adjustSize) {
        	if (2 == getColumn(mImagePaths)) {
        		width = mContext.getResources().getDimensionPixelSize(R.dimen.shareme_photo2_size);
        	}
        	if (1 == getColumn(mImagePaths)) {
        		width = mContext.getResources().getDimensionPixelSize(R.dimen.shareme_photo1_size);
        	}
        }
		if(mImagePaths.size() > position) {
			lastView.setScaleType(ImageView.ScaleType.FIT_XY);
			// A lone photo wraps its content and is fitted to width; other layouts get square
			// cells of width by width.
			if (adjustSize && 1 == getColumn(mImagePaths) ) {
				convertView.setLayoutParams(new AbsListView.LayoutParams(
		        		AbsListView.LayoutParams.WRAP_CONTENT, 
		        		AbsListView.LayoutParams.WRAP_CONTENT));
				PictureUtils.fitSizeSetViewNetImage(mContext, 
						mImagePaths.get(position) + "_small",
						lastView,
						width, false);
			} else {
		        convertView.setLayoutParams(new AbsListView.LayoutParams(width,width));
				PictureUtils.advancedSetViewNetImageFit(mContext, 
					mImagePaths.get(position) + "_small",
					lastView);
			}
		}
		return convertView;
	}
}
