/*
 * Holds app-wide constants for chat, photo sharing, albums, uploads and third-party IDs, plus
 * helpers for the version string, debuggable-build detection and hex dumps of strings.
 */
package com.mivelin.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.mivelin.R;
import com.mivelin.app.MainApp;

public class MiscUtils {
	
	// Debugging control
	public static final Boolean DEBUG_VERSION = true;
	
	// Constants of displaying functions
	public static final String SURFIX_VOICE = "\".amr\"";
	public static final int CHATLEN_MIN = 50;
	public static final int CHARLEN_UNIT = 40;
	
	public static final int SHAREME_MAXLINES = 4;	
	public static final int MAX_SHAREME_PHOTOS = 9;
	public static final int DRAWABLE_ONOFF_ON = R.drawable.on;
	public static final int DRAWABLE_ONOFF_OFF = R.drawable.off;
	
	// Constants for album storage
	public static final String DIRECTORY_ALL = "所有图片";
	public static final String DIRECTORY_HUZHUDATA = "52huzhu";
	public static final String PICTURE_THUMBNAIL_SURFIX = "_small";
	
	// APP update page
	public static String APP_MIME = "application/com.52huzhu.download.app";

	// Weibo & Wechat hint
	public static String APP_ATWEIBO = "http://weibo.com/example_account";
	public static String APP_ATWECHAT = "http://weixin.qq.com/r/EXAMPLE_TOKEN";
	public static String APP_WECHATID = "YOUR_WECHAT_ID";
	public final static String EMCHAT_APPID = "YOUR_EMCHAT_APPKEY";
	public final static String BUGLY_APPID = "YOUR_BUGLY_APPID";

	// Photo upload size control
	public static int PHOTO_UPLOAD_MAXORIGSIZE = 300*1024;	// 300KB as the baseline
	public static int PHOTO_AVATAR_MAXSIZE = 100*1024;
	
	// Used by status bar
	public static final int DEFAULT_STATUSBAR_HEIGHT = 75;
	
	public static Boolean refreshWhenChangePage = false;
	
	public static String getVersionName(Context mContext)
	{
		// 获取packagemanager的实例
		PackageManager packageManager = mContext.getPackageManager();
		// getPackageName()是当前应用的包名
		String versionName = "";
		PackageInfo packInfo;
		try {
			packInfo = packageManager.getPackageInfo(mContext.getPackageName(),0);
			// Joins name and code with a dot, e.g. versionName "2.1" and versionCode 7 give
			// "2.1.7"; if the package can't be found, the empty string is returned.
			versionName = packInfo.versionName + "." + packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}
	
	/**
	 * Reads FLAG_DEBUGGABLE from ApplicationInfo, so it follows the build type and not
	 * DEBUG_VERSION; a null context falls back to MainApp's global context, and any exception
	 * yields false.
	 */
	public static Boolean isDebugVersion(Context context) {
		if (context == null) {
			context = MainApp.getGlobalContext();
		}
		
		Boolean debuggable = false;
		
		try{
			ApplicationInfo info= context.getApplicationInfo();
			debuggable = ((info.flags&ApplicationInfo.FLAG_DEBUGGABLE)!=0);
			}catch(Exception e)  {
			}
			
		return debuggable;

	}
	
	public static void printHexString( String b) {  
		if (b != null) {
			// Uses the platform default charset; Integer.toHexString widens each signed byte, so
			// 'A' logs "41" while a byte of -1 logs "ffffffff". Each byte goes out as its own info
			// line, so nothing is logged in non-debuggable builds.
			byte bytes[] = b.getBytes();
			
			for (byte c : bytes) {
				String hex = Integer.toHexString(c);
				
				LogUtils.info (LogUtils.USER_TAG, hex + " ");
			}	 
		}
	}  
	
}
