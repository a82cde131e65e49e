/*
 * Reads screen measurements from the current MainActivity window and falls back to fixed defaults
 * when no instance exists.
 */
package com.mivelin.utils;

import android.graphics.Rect;
import android.util.DisplayMetrics;

import com.mivelin.main.MainActivity;

public class ScreenUtils {
	
	/*
	 * 获取状态栏高度
	 */
	public static int getStatusBarHeight(){
		int result = MiscUtils.DEFAULT_STATUSBAR_HEIGHT;
		if(MainActivity.getInstance()!=null){
			Rect frame = new Rect();
			MainActivity.getInstance().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			// The top edge of the window's visible display frame is taken as the status bar
			// height.
			result = frame.top;
		}
		return result;
	}
	/**
	 * 获取窗口高度
	 * @return
	 */
	public static int getWindowHeight(){
		int result = 1080;
		if(MainActivity.getInstance()!=null){
			DisplayMetrics metric = new DisplayMetrics();
			MainActivity.getInstance().getWindowManager().getDefaultDisplay().getMetrics(metric);
			result = metric.heightPixels;
		}
		return result;
	}
}
