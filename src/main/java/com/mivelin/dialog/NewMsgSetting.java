/*
 * Shows a full-screen, focusable popup of message-alert switches whose on/off states are stored in
 * PreferenceUtils. Each switch click flips its stored preference and then redraws every switch
 * from the stored values, so the screen reflects the preferences rather than any state of its own.
 * The back button closes the popup, and every dismissal first posts message 43 to the handler
 * given at construction.
 */
package com.mivelin.dialog;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.utils.PreferenceUtils;

public class NewMsgSetting extends PopupWindow implements OnClickListener {

	private Context mContext;
	private View root;

	/**
	 * Must be non-null, since dismiss sends to it without a check.
	 */
	private Handler mHandler = null;

	public NewMsgSetting(Context aContext, Handler handler) {
		super();
		mContext = aContext;
		mHandler = handler;
		// initView inflates root, so it must run before initTitleBar, which looks up views inside
		// root.
		initView();
		initTitleBar();
	}

	private void initView() {
		setBackgroundDrawable(new ColorDrawable(mContext.getResources()
				.getColor(R.color.white)));
		setFocusable(true);
		setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		root = inflater.inflate(R.layout.newmsg_setting, null);
		
		setAnimationStyle(R.style.PopupMenu);
		setContentView(root);
		
		setHintMsgStatus();
	}

	private void initTitleBar() {
		TextView text = (TextView) root.findViewById(R.id.title_text);
		text.setText(R.string.newmsg_hint);

		TextView forwardBtn = (TextView) root
				.findViewById(R.id.title_forward_btn);
		// INVISIBLE rather than GONE keeps the button's layout space.
		forwardBtn.setVisibility(View.INVISIBLE);

		ImageButton backBtn = (ImageButton) root
				.findViewById(R.id.title_back_btn);
		backBtn.setOnClickListener(this);
	}
	
	/**
	 * Sets the right-side icon to the on or off drawable and stores the same Boolean as the view
	 * tag; it also registers this as the click listener.
	 */
	private void setBtnDrawable(Button btn, Boolean on) {
		btn.setOnClickListener(this);
		int resourceId = R.drawable.off;
		if (on)
			resourceId = R.drawable.on;
		Drawable drawable = mContext.getResources().getDrawable(resourceId);
		btn.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		btn.setTag(on);
	}
	
	private void setHintMsgStatus() {
		// new message hint
		Button hintBtn = (Button) root.findViewById(R.id.setting_newmsghint);
		hintBtn.setOnClickListener(this);
		setBtnDrawable(hintBtn, PreferenceUtils.getNewMsgHintStatus());
		
		// sound hint
		Button soundBtn = (Button) root.findViewById(R.id.setting_sound);
		soundBtn.setOnClickListener(this);
		setBtnDrawable(soundBtn, PreferenceUtils.getSoundHintStatus());
		
		// vibrate hint
		Button vibrateBtn = (Button) root.findViewById(R.id.setting_vibrate);
		vibrateBtn.setOnClickListener(this);
		setBtnDrawable(vibrateBtn, PreferenceUtils.getVibrateHintStatus());
		
		// show content hint
		Button contentBtn = (Button) root.findViewById(R.id.setting_showcontent);
		contentBtn.setOnClickListener(this);
		setBtnDrawable(contentBtn, PreferenceUtils.getShowContentHintStatus());
		
		// do not disturb
		Button disturbBtn = (Button) root.findViewById(R.id.setting_donotdisturb);
		disturbBtn.setOnClickListener(this);
		// Shows the inverse of the new-message-hint preference, so these two switches always
		// display opposite states, e.g. hint on means this one shows off.
		setBtnDrawable(disturbBtn, !PreferenceUtils.getNewMsgHintStatus());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting_newmsghint:
		// Both buttons flip the same preference, which keeps the pair opposite after the redraw.
		case R.id.setting_donotdisturb:
			PreferenceUtils.setNewMsgHintStatus(!PreferenceUtils.getNewMsgHintStatus());
			break;
		
		case R.id.title_back_btn:
			dismiss();
			// Returns instead of breaking so nothing is redrawn after the popup closes.
			return;
			
		case R.id.setting_sound:
			PreferenceUtils.setSoundHintStatus(!PreferenceUtils.getSoundHintStatus());
			break;
			
		case R.id.setting_vibrate:
			PreferenceUtils.setVibrateHintStatus(!PreferenceUtils.getVibrateHintStatus());
			break;
			
		case R.id.setting_showcontent:
			PreferenceUtils.setShowContentHintStatus(!PreferenceUtils.getShowContentHintStatus());
			break;
			
		default:
			break;
		}
		
		// Rereads every preference, so a click on any other id just refreshes the icons.
		setHintMsgStatus();
	}

	@Override
	public void dismiss() {
		// Sent before super.dismiss so the handler gets message 43 on every close, from the back
		// button or any other dismiss call.
		mHandler.sendMessage(mHandler.obtainMessage(43));
		super.dismiss();
	}

}
