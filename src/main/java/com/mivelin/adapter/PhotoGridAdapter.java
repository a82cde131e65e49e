/*
 * Backs a photo grid that can start with a camera tile or end with an add tile, and can let the
 * user tick photos up to a limit. photoPathLst supplies what is shown. photoOrigLst is the
 * parallel list whose entries go into selectedPath when a box is ticked. checkStatus caches each
 * photo's checked state by index. getView binds each cell and attaches this adapter as the
 * checkbox listener; onCheckedChanged edits selectedPath and checkStatus, and update() swaps the
 * lists, can rebuild checkStatus, and redraws.
 */
package com.mivelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.mivelin.R;
import com.mivelin.photo.PictureUtils;

import java.util.ArrayList;

public class PhotoGridAdapter extends BaseAdapter implements CompoundButton.OnCheckedChangeListener{

	public static int PHOTONUM_MAX_DEFAULT = 9;
	
	private Context mContext;
	private ArrayList<String> photoPathLst;
	private Boolean multiSelect = false;
	private ArrayList<String> photoOrigLst;
	private Boolean allowTakePhoto = false;
	private Boolean allowAddPhoto = false;
	private int max = PHOTONUM_MAX_DEFAULT;
	private ArrayList<String> selectedPath;
	private int bgColorId;
	private Boolean netWork = false;
	private int itemLayoutId = R.layout.photo_item3;
	/**
	 * Holds one entry per photoPathLst index and is rebuilt only by updateCheckStatus, so its
	 * length must follow the list whenever the list changes in multi-select mode.
	 */
	private Boolean[] checkStatus;
	/**
	 * Holds the selection size recorded after the previous checkbox change; onCheckedChanged
	 * compares it with max to refresh once the user leaves the full state.
	 */
	private int selectCount = 0; // avoid loop call between onCheckedChange and notifyDataChanged
	
	public PhotoGridAdapter(Context context,
			ArrayList<String> photoPathLst,
			ArrayList<String> photoOrigLst,
			ArrayList<String> selectedPath,
			Boolean multiSelect, Boolean allowTakePhoto, 
			Boolean allowAddPhoto, int max, int bgColorID)
	{
		mContext = context;
		this.photoPathLst = photoPathLst;
		this.multiSelect = multiSelect;
		this.photoOrigLst = photoOrigLst;
		this.bgColorId = R.color.transparent;
		// selectedPath and checkStatus are set only in multi-select mode; isPhotoSelected returns
		// false early otherwise, so both may stay null.
		if(multiSelect){
			this.selectedPath = selectedPath;
			updateCheckStatus();
		}
		this.allowTakePhoto = allowTakePhoto;
		// The add tile is honored only when the camera tile is off, so at most one extra cell is
		// added.
		if(allowTakePhoto == false)this.allowAddPhoto = allowAddPhoto;
		this.max = max;
	}
	
	public PhotoGridAdapter(Context context,
			ArrayList<String> photoPathLst,
			ArrayList<String> photoOrigLst,
			ArrayList<String> selectedPath,
			Boolean multiSelect, Boolean allowTakePhoto, 
			Boolean allowAddPhoto, int max, int bgColorID, int itemLayoutId)
	{
		this(context, photoPathLst, photoOrigLst, selectedPath, multiSelect, allowTakePhoto, allowAddPhoto, max, bgColorID);
		this.itemLayoutId = itemLayoutId;
	}
	
	public PhotoGridAdapter(Context context,
			ArrayList<String> photoPathLst,
			ArrayList<String> photoOrigLst,
			ArrayList<String> selectedPath,
			Boolean multiSelect, Boolean allowTakePhoto, 
			Boolean allowAddPhoto, int max, int bgColorID, Boolean netWork)
	{
		this(context, photoPathLst, photoOrigLst, selectedPath, multiSelect, allowTakePhoto, allowAddPhoto, max, bgColorID);
		this.netWork = netWork;
	}
	
	@Override
	public int getCount() {
		int count;
		if (photoPathLst == null)
		{
			count = (allowTakePhoto || allowAddPhoto)?1:0;
		}
		else
		{
			count = photoPathLst.size();
			// The extra tile counts as one cell: 5 paths with the camera allowed give 6.
			if(allowTakePhoto || allowAddPhoto)count++;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private void updateCheckStatus()
	{
		// Needs multi-select and a non-null path list; each entry is true when the displayed path
		// appears in selectedPath.
		checkStatus = new Boolean[photoPathLst.size()];
		for(int i = 0; i < photoPathLst.size(); i ++)
		{
			if(isPhotoSelected(photoPathLst.get(i)))
			{
				checkStatus[i]=true;
			}else{
				checkStatus[i]=false;
			}
		}
	}
	
	public void update(ArrayList<String> paths, ArrayList<String> origPaths, Boolean updateStatus)
	{
		photoPathLst = paths;
		photoOrigLst = origPaths;
		if(updateStatus)updateCheckStatus();
		notifyDataSetChanged();
	}
	
	public void update(ArrayList<String> paths, ArrayList<String> origPaths, ArrayList<String> selectedPath, Boolean updateStatus)
	{
		this.selectedPath = selectedPath;
		update(paths, origPaths, updateStatus);
	}
	
	public ArrayList<String> getSelectedPath()
	{
		return selectedPath;
	}
	
	private Boolean isPhotoSelected(String path)
	{
		if (multiSelect == false)return false;
		for(int i = 0; i < selectedPath.size(); i++)
		{
			if (path.equals(selectedPath.get(i)))return true;
		}
		return false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated unless the grid has at least PHOTONUM_MAX_DEFAULT cells and this
		// is not cell 0, so recycled views are reused only in larger grids.
		if (convertView == null || getCount() < PHOTONUM_MAX_DEFAULT || position == 0)
			convertView = LayoutInflater.from(mContext).inflate(itemLayoutId, null);
		ImageView v = (ImageView)convertView.findViewById(R.id.photo_photo);
		CheckBox cb = (CheckBox)convertView.findViewById(R.id.photo_selected);
		v.setBackgroundResource(bgColorId);
		// The camera tile always takes cell 0 and has no checkbox.
		if(position == 0 && allowTakePhoto)
		{
			v.setImageResource(R.drawable.take_photo);
			v.setScaleType(ImageView.ScaleType.FIT_CENTER);
			cb.setVisibility(View.GONE);
			return convertView;
		}
		if(allowAddPhoto)
		{
			// The add tile sits right after the last photo, at index equal to the list size.
			if(photoPathLst.size() == position)
			{
				v.setImageResource(R.drawable.add_photo);
				v.setScaleType(ImageView.ScaleType.FIT_CENTER);
				cb.setVisibility(View.GONE);
				return convertView;
			}
		}else{
			cb.setVisibility(View.VISIBLE);
		}
		if(photoPathLst == null || photoOrigLst == null)return convertView;
		
		// Shift past the camera tile so position indexes photoPathLst: cell 3 shows photo 2.
		if(allowTakePhoto)position--;
		if(photoPathLst.size() <= position)return convertView;
		
		String path = photoPathLst.get(position);
		// A placeholder is shown until PictureUtils loads the real picture.
		v.setImageResource(R.drawable.add_photo);
		v.setScaleType(ImageView.ScaleType.FIT_XY);
		if(netWork){
			if(path.contains("http://")){
				PictureUtils.advancedSetViewNetImageFit(mContext, path, v);
			}else{
				PictureUtils.advancedSetViewLocalImageFit(mContext, path, v);
			}
		}else{
			PictureUtils.advancedSetViewLocalImageFit(mContext, path, v);
		}
		if (multiSelect == false)
		{
			cb.setVisibility(View.GONE);
		}else{
			
			cb.setOnCheckedChangeListener(this);
			// The tag carries the shifted list index that onCheckedChanged reads back.
			cb.setTag(position);
			// prevent loop call between onCheckChange and notifyDataSetChanged.
			// so use flag to data update is only by outside caller.
			if (selectedPath.size() >= max)cb.setEnabled(false);
			else cb.setEnabled(true);
			
			// The listener is attached before setChecked, so restoring the state here fires
			// onCheckedChanged, and its duplicate check keeps selectedPath from growing. Checked
			// boxes stay enabled at the limit so they can be unticked.
			if (checkStatus[position])
			{
				cb.setChecked(true);
				cb.setEnabled(true);
			}else{
				cb.setChecked(false);
			}
		}
		return convertView;
	}

	public int getImagePosition(String path) {
		// Returns the first matching index, or 0 when the path is absent, which looks the same as
		// a match at index 0.
		for(int i = 0; i < photoPathLst.size(); i ++){
			if(path.equals(photoPathLst.get(i)))
				return i;
		}
		return 0;
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton,
			boolean isChecked) {
		int position = (Integer)compoundButton.getTag();
		if(isChecked){
			// Adds only while below max and only if that original path isn't already selected.
			if(selectedPath.size() < max && !isPhotoSelected(photoOrigLst.get(position)))
			{
				selectedPath.add(photoOrigLst.get(position));
				checkStatus[position] = true; // update status done
			}
		}else{
			if(isPhotoSelected(photoOrigLst.get(position)))
			{
				selectedPath.remove(photoOrigLst.get(position));
			}
			checkStatus[position] = false; // update status done.
		}
		// When the previous count was max, e.g. 9 of 9 and one is unticked, checkStatus is rebuilt
		// and the grid redrawn so disabled boxes become enabled; selectCount then takes the new
		// size.
		if(selectCount == max)
		{
			update(photoPathLst, photoOrigLst, true);
		}
		if(selectedPath.size() != selectCount)selectCount = selectedPath.size();
	}
}
