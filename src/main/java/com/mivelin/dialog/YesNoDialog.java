/*
 * Shows a confirmation popup with a message and two buttons, all texts given as string resource
 * ids. Pressing either button posts MSG_YESNO_YES or MSG_YESNO_NO to the caller's handler with the
 * YesNoParams built at construction, then closes the popup.
 */
package com.mivelin.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.mainevent.MainEvent;

public class YesNoDialog extends PopupWindow implements OnClickListener {

	private Context mContext;
	private Handler mHandler;
	private int mMessage;
	private int mYesHint;
	private int mNoHint;
	private YesNoParams yesnoParams;

	private View root;
	private TextView messageText;
	private Button btnConfirm;
	private Button btnCancel;

	/**
	 * Carries the two ints the caller passed in back to its handler as the message object of the
	 * reply.
	 */
	public static class YesNoParams {
		public int yesParam;
		public int noParam;

		public YesNoParams(int yParam, int nParam) {
			yesParam = yParam;
			noParam = nParam;
		}
	}

	public YesNoDialog(Context aContext, Handler handler, int messageId,
			int yesHintId, int noHintId, int yesParam, int noParam) {
		super();
		mContext = aContext;
		mHandler = handler;
		mMessage = messageId;
		mYesHint = yesHintId;
		mNoHint = noHintId;
		yesnoParams = new YesNoParams(yesParam, noParam);
		initView();
	}

	private void initView() {
		Resources res = mContext.getResources();

		// A ColorDrawable made with no color is transparent, so only the inflated layout shows.
		setBackgroundDrawable(new ColorDrawable());
		setFocusable(true);
		
		WindowManager wm = (WindowManager) mContext.getSystemService(
				Context.WINDOW_SERVICE);
		// Display width less the horizontal margin on both sides; the cast applies to getDimension
		// before doubling, e.g. 1080 − (int)40.5 × 2 = 1080 − 80 = 1000.
		@SuppressWarnings("deprecation")
		int width = wm.getDefaultDisplay().getWidth()
				- (int) res.getDimension(R.dimen.yesno_dialog_marginh) * 2;
		setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(width);
		
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		root = inflater.inflate(R.layout.dialog_yesno, null);
		setAnimationStyle(R.style.PopupMenu);
		
		messageText = (TextView) root.findViewById(R.id.yesno_message);
		messageText.setText(mMessage);
		btnCancel = (Button) root.findViewById(R.id.yesno_no);
		btnCancel.setOnClickListener(this);
		btnCancel.setText(mNoHint);
		btnConfirm = (Button) root.findViewById(R.id.yesno_yes);
		btnConfirm.setOnClickListener(this);
		btnConfirm.setText(mYesHint);

		setContentView(root);
	}

	/**
	 * Exposes the inflated layout so callers can reach its views.
	 */
	public View getRootView() {
		return root;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.yesno_no:
				mHandler.sendMessage(mHandler.obtainMessage(
						MainEvent.MSG_YESNO_NO, yesnoParams));
				break;
				
			case R.id.yesno_yes:
				mHandler.sendMessage(mHandler.obtainMessage(
						MainEvent.MSG_YESNO_YES, yesnoParams));
				break;
				
			default:
				break;        	
		}
		
		// Runs after every click, including unknown ids, so the popup closes even when no message
		// is sent.
		dismiss();
	}

}
