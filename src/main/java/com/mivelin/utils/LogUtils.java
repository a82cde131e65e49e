/*
 * Thin wrappers over android.util.Log that write every level as a warning. All category tags
 * currently hold the same value, so the tags do not separate output.
 */
package com.mivelin.utils;

import android.util.Log;

import com.mivelin.main.MainActivity;

public class LogUtils {
	public static String PREP_TAG = "User";
	public static String REG_TAG = "User";
	public static String NET_TAG = "User";
	public static String MAIN_TAG = "User";
	public static String SERVICE_TAG = "User";
	public static String LOGIN_TAG = "User";
	public static String LOCATION_TAG = "User";
	public static String CHAT_TAG = "User";
	public static String USER_TAG = "User";
	public static String FORUM_TAG  = "User";	
	
    // Warn level logging
    public static void warn (String tag, String msg)
    {
    	Log.w (tag, msg);
    }
    
    // Error logging, written at warn level
    public static void err (String tag, String msg)
    {
    	Log.w (tag, msg);
    }
    
    // Info logging, only written in debuggable builds
    public static void info (String tag, String msg)
    {
    	// When MainActivity's instance is null, isDebugVersion falls back to the global context.
    	if (MiscUtils.isDebugVersion(MainActivity.getInstance())) {
    		Log.w (tag, msg);
    	}
    }
}
