/*
 * Shows the registration protocol: onCreate fetches the text on a pool thread, and message 60
 * brings control back to the main thread to display it in a WebView. Pressing agree returns
 * RESULT_OK, which the calling screen uses to tick its agreement box.
 */
package com.mivelin.register;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.serverapi.MiscRequest;
import com.mivelin.thread.TThreadPool;
import com.mivelin.utils.LogUtils;

public class RegisterProtocolActivity extends Activity {
	private View root;

	private String protocol;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 60:
				// protocol text loaded
				initView();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.protocols);
		root = findViewById(android.R.id.content).getRootView();

		initTitleBar();
		// Called here while protocol is still null, so nothing changes; the text is shown when
		// message 60 calls it again after the fetch.
		initView();
		Thread t = new Thread() {
			public void run() {
				protocol = MiscRequest.getRegisterProtocolSync();
				LogUtils.info(LogUtils.USER_TAG, protocol);
				mHandler.sendMessage(mHandler
						.obtainMessage(60));
			}
		};
		TThreadPool.execute(t);
	}

	private void initTitleBar() {
		TextView v = (TextView) findViewById(R.id.title_text);
		v.setText(R.string.register_protocol);

		v = (TextView) findViewById(R.id.title_forward_btn);
		v.setVisibility(View.INVISIBLE);
		ImageButton btn = (ImageButton) findViewById(R.id.title_back_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initView() {
		// If the fetch yields null, the loading image stays and the agree button gets no listener,
		// so the screen can only be left with back.
		if (protocol != null) {
			WebView v = (WebView) findViewById(R.id.protocol_content);
			v.loadData(protocol, "text/html; charset=UTF-8", null);
			v.setVisibility(View.VISIBLE);
			ImageView bar = (ImageView) findViewById(R.id.progress_bar);
			bar.setVisibility(View.GONE);
			Button btn = (Button) findViewById(R.id.protocol_agree);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					setResult(Activity.RESULT_OK);
					finish();
				}
			});
		}
	}
}
