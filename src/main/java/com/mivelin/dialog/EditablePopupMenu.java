/*
 * Shows a titled text editor as a full-width popup; pressing confirm passes the typed text to the
 * registered listener, if any, and closes the popup, while isShown follows showAtLocation and
 * dismiss.
 */
package com.mivelin.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivelin.R;

public class EditablePopupMenu extends PopupWindow {
	private Context mContext;
	private Handler mHandler;
	private View root;
	/**
	 * A string resource id, given to TextView.setText(int).
	 */
	private int title;
	/**
	 * Null until the first showAtLocation, then true or false as the popup is shown and dismissed.
	 */
	public Boolean isShown;
	
	public EditablePopupMenu(Context context, Handler handler, int title) {
		this.mContext = context;
		this.mHandler = handler;	
		this.title = title;

		initView();
	}
	
	public interface OnInputFinishListener {
		public abstract void onInputFinish(String val);
	}
	private OnInputFinishListener listener;
	
	public void setOnInputFinishListener(OnInputFinishListener l) {
		listener = l;
	}

	private void initView() {
		setBackgroundDrawable(new ColorDrawable());
		setFocusable(true);
		
	    setWindowLayoutMode(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	    
	    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );		
	    root = inflater.inflate(R.layout.editor_popupmenu, null);

	    setAnimationStyle(R.style.PopupMenu);	    
	    setContentView(root);

	    Button btn = (Button) root.findViewById(R.id.menu_confirm);
	    btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is read at the moment of the tap; an empty field is passed on as an
				// empty string, not filtered out.
				EditText et = (EditText)root.findViewById(R.id.menu_content);
				if (listener != null) {
					listener.onInputFinish(et.getEditableText().toString());
				}
				// Dismisses even without a listener, in which case the input is dropped.
				dismiss();
			}
		});
	    TextView v = (TextView)root.findViewById(R.id.menu_title);
	    v.setText(title);
		
		setFocusable(true);
		setOutsideTouchable(true);
		
		this.update();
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
