/*
 * Shows a welcome layout and, from a background thread started on each resume, opens the guide on
 * the first run or the main screen otherwise, then records that the first run is done.
 */
package com.mivelin.prep;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.mivelin.R;
import com.mivelin.main.MainActivity;

/**
 * 
 * 欢迎类
 * 
 */
public class WelcomeActivity extends Activity implements Runnable {
	private boolean isFirstRun = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
	}

	@Override
	public void run() {
		SharedPreferences sp = this.getSharedPreferences("is_first_run", MODE_PRIVATE);
		// A missing key defaults to true, so a fresh install sees the guide.
		isFirstRun = sp.getBoolean("is_first_run", true);

		startActivity(new Intent(this, isFirstRun ? GuideActivity.class : MainActivity.class));

		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("is_first_run", false);
		editor.commit();

		this.finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		new Thread(this).start();
	}
}
