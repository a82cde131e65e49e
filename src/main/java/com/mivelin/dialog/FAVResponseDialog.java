/*
 * Builds a popup from a layout and animation style the caller picks, fills its fav_message text
 * with a thanks string when the layout has that view, and ignores touches outside it.
 */
package com.mivelin.dialog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivelin.R;

public class FAVResponseDialog extends PopupWindow {
	private Context mContext;
	private int anim, layout;
	private View root;
	private ProgressDialog dialog;
	
	public FAVResponseDialog(Context context, int anim, int layout) {
		this.mContext = context;
		this.anim = anim;
		this.layout = layout;
		
		initView();
	}

	private void initView() {
		setBackgroundDrawable(new ColorDrawable());
		setFocusable(true);
		
	    setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	    
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );		
		root = inflater.inflate(layout, null);
		setContentView(root);

		setAnimationStyle(anim);
		
		TextView v = (TextView)root.findViewById(R.id.fav_message);
		// Layouts without fav_message are allowed; the thanks text is then simply not set.
		if (v != null) {
			v.setText(R.string.thanks_tolike);
		}
		
		setFocusable(true);
		setOutsideTouchable(false);
		
		this.update();
	}

	public View getRootView() {
		return root;
	}

	@SuppressLint("NewApi")
	@Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
	}
	
	/**
	 * Unlike fav_message, progress_message is not checked here, so the layout given to the
	 * constructor must contain it before this is called.
	 */
	public void setMessage(String msg) {
		TextView v = (TextView)root.findViewById(R.id.progress_message);
		v.setText(msg);
	}

	@SuppressLint("NewApi")
	@Override
	public void dismiss() {
		super.dismiss();
	}
}
