/*
 * Shows forum sections, each row a title above a GridView of that section's boards. Each bind
 * creates a new ForumPlateAdapter over the section's plates and installs a click listener that
 * opens ForumPlatePostsActivity for the tapped board, passing its fid and name. update swaps the
 * section list and calls notifyDataSetChanged, while the rows themselves are recycled through a
 * ViewHolder in the view's tag.
 */
package com.mivelin.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.fhforum.ForumPlateInfo;
import com.mivelin.fhforum.ForumPlatePostsActivity;
import com.mivelin.fhforum.ForumPlates;

import java.util.ArrayList;

public class ForumPlatesAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ForumPlates> plates;
	
	public ForumPlatesAdapter(Context context, ArrayList<ForumPlates> platelst) {
		mContext = context;
		plates = platelst;
	}

	@Override
	public int getCount() {
		// A null list is reported as zero sections.
		return plates==null?0:plates.size();
	}

	@Override
	public Object getItem(int position) {
		return plates.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void update(final ArrayList<ForumPlates> platelst) {
		plates = platelst;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if(convertView==null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.platelst_item, null);
			viewholder = new ViewHolder();
			viewholder.name = (TextView)convertView.findViewById(R.id.platelst_title);
			viewholder.plates = (GridView)convertView.findViewById(R.id.platelst_plates);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder)convertView.getTag();
		}
		ForumPlates p = plates.get(position);
		viewholder.name.setText(p.name);
		// A new inner adapter is built on every getView call, including for recycled rows, so the
		// grid shows the current section's boards. The final local lets the click listener resolve
		// positions against this exact adapter.
		final ForumPlateAdapter adapter = new ForumPlateAdapter(mContext, p.plates);
		viewholder.plates.setAdapter(adapter);
		viewholder.plates.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Here position is the grid cell index, which shadows the outer row position, so
				// getItem returns the board within this section.
				ForumPlateInfo pinfo = (ForumPlateInfo) adapter.getItem(position);
				Intent intent = new Intent(mContext, ForumPlatePostsActivity.class);
				intent.putExtra("pass_id", pinfo.fid);
				intent.putExtra("pass_name", pinfo.name);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder{
		public TextView name;
		public GridView plates;
	}
}
