/*
 * Edits a list of strings in a popup grid: each existing entry can be deleted, and a trailing add
 * cell opens an inline editor that appends new, non-duplicate text. The caller's list is changed
 * in place and, on confirm, posted to the caller's handler as the obj of a message whose what is
 * returnEvent. The max argument limits which grid positions respond to taps, which also caps
 * growth through the add cell. Deleting goes through a separate one-button FHPopupMenu anchored on
 * superRoot.
 */
package com.mivelin.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.utils.LogUtils;

import java.util.ArrayList;

public class FHAddableMenu extends PopupWindow {
	private Context mContext;
	private Handler mHandler;
	private View root;
	private View superRoot;
	private int title;
	/**
	 * Taps at positions of max or above are ignored; since the add cell sits at index data.size(),
	 * adding stops once the list holds max entries.
	 */
	private int max;
	/**
	 * The message what used when the confirm button hands the list back through mHandler.
	 */
	private int returnEvent;
	public Boolean isShown;
	
	/**
	 * Kept as the caller's own list when one is given, so edits show up in it even before confirm.
	 */
	private ArrayList<String> data;
	private AddableAdapter addableAdapter;
	
	public FHAddableMenu(Context context, Handler handler, int title, int max, final ArrayList<String> data, View superRoot, int returnEvent) {
		this.mContext = context;
		this.mHandler = handler;	
		this.title = title;
		this.max = max;
		this.data = data;
		this.superRoot = superRoot;
		this.returnEvent = returnEvent;
		
		// A null list is replaced by an empty one so that the add cell and addItem work.
		if (this.data == null) {
			this.data = new ArrayList<String>();
		}
		
		initView();
	}
	
	class AddableAdapter extends BaseAdapter {
		private ArrayList<String> data;

		public AddableAdapter(ArrayList<String> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			// one extra cell for the "add" entry
			return data == null ? 1 : data.size() + 1;
		}

		@Override
		public Object getItem(int i) {
			return data.get(i);
		}

		@Override
		public long getItemId(int i) {
			return 0; 
		}
		
		public void update(ArrayList<String> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public View getView(int i, View view, ViewGroup viewgroup) {
            if (view == null){
            	view = LayoutInflater.from(mContext).inflate(R.layout.popupmenu_item, null);
            }
            TextView v = (TextView)view; 
            String str;
            
            // Positions past the data are the add cell, drawn with the add label in the frame
            // color instead of white.
            if (data != null && i < data.size()) {
            	str = data.get(i);
            	v.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
            	str = mContext.getResources().getString(R.string.add);
            	v.setTextColor(mContext.getResources().getColor(R.color.frame));
            }
            v.setText(str);

            return view;  
		}
	}
	
	/**
	 * Duplicates are found with equals, so the match is exact and case-sensitive: with [A], adding
	 * A changes nothing while adding a appends it.
	 */
	private void addItem(String item) {
		boolean toAdd = true;
		
		for (String s : data) {
			if (item.equals(s)) {
				toAdd = false;
				break;
			}
		}
		
		if (toAdd) {
			data.add(item);
		}
	}

	private void initView() {
		setBackgroundDrawable(new ColorDrawable());
		setFocusable(true);
		
	    setWindowLayoutMode(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	    
	    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );		
	    root = inflater.inflate(R.layout.multiselect_popupmenu, null);

	    setAnimationStyle(R.style.PopupMenu);	  
	    TextView v = (TextView)root.findViewById(R.id.menu_title);
	    v.setText(title);

	    GridView gv = (GridView)root.findViewById(R.id.menu_items);
	    addableAdapter = new AddableAdapter(data);
		gv.setAdapter(addableAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView,View view, final int i, long l) {
				LogUtils.info(LogUtils.USER_TAG, i + "-" + max);
				// Example with max 3: two entries give a grid of three cells, and the add cell at
				// 2 opens the editor; with three entries the add cell moves to 3 and does nothing.
				if (i < max) {
					if (i == addableAdapter.getCount() - 1) {
						gotoInputText();
					} else {
						final FHPopupMenu menu = new FHPopupMenu(mContext, mHandler, R.layout.one_btn_menu);
						Button btn = (Button)menu.getRootView().findViewById(R.id.popupmenu_btn_one);
						btn.setText(R.string.delete_city);
						btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Removes by the tapped position captured in the final i; the
								// adapter then redraws from the same list.
								data.remove(i);
								addableAdapter.update(data);
								menu.dismiss();
							}
						});
						menu.showAtLocation(superRoot, Gravity.CENTER, 0, 0);
					}
				}
			}
		});
	    
	    Button btn = (Button) root.findViewById(R.id.menu_confirm);
	    btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list itself goes out as the message obj, so the caller receives the object
				// this popup edited.
				mHandler.sendMessage(mHandler.obtainMessage(returnEvent, data));
				dismiss();
			}
		});
	    
		setContentView(root);
		
		setFocusable(true);
		setOutsideTouchable(true);
		this.update();
	}
	
	private void gotoInputText() {
		// Each call installs fresh focus and click listeners, replacing those from the previous
		// call.
		final RelativeLayout rl = (RelativeLayout)root.findViewById(R.id.menu_editor);
		rl.setVisibility(View.VISIBLE);
		final EditText infoEditor = (EditText)root.findViewById(R.id.menu_edit_newcontent);
	    final InputMethodManager inputMethodManager = (InputMethodManager)infoEditor.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    infoEditor.requestFocus();
	    infoEditor.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Leaving the field hides the editor and keyboard without adding anything.
				if (!hasFocus) {
					rl.setVisibility(View.GONE);
					inputMethodManager.hideSoftInputFromWindow(infoEditor.getWindowToken(), 0);
				}
			}
		});
	    inputMethodManager.showSoftInput(infoEditor, 0);
	    
		Button btn = (Button)root.findViewById(R.id.menu_edit_confirm);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String str = infoEditor.getEditableText().toString();
				// TextUtils.isEmpty rejects only null or zero-length text, so spaces alone are
				// accepted as an entry.
				if (TextUtils.isEmpty(str)) {
					MessageHintToast.showHint(mContext, mContext.getResources().getString(R.string.city_empty_hint));
				} else {
					rl.setVisibility(View.GONE);
					inputMethodManager.hideSoftInputFromWindow(infoEditor.getWindowToken(), 0);
					addItem(str);
					addableAdapter.update(data);
					// Clearing the field readies the hidden editor for the next add.
					infoEditor.setText("");
				}
			}
		});		
	}

	public View getRootView() {
		return root;
	}

	@SuppressLint("NewApi")
	@Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		isShown = true;			
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		isShown = false;
	}
}
