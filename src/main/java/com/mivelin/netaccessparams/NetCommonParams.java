/*
 * Holds shared constants for network calls: response codes and JSON keys, the text of an empty
 * array, length limits for user names and passwords, a timeout, a retry count and codes for
 * favourite types. All of them are public static fields that are not final.
 */
package com.mivelin.netaccessparams;

public class NetCommonParams {
	public static int RETCODE_SUCCESSFUL = 200;
	public static int RETCODE_FAIL = 0;
	public static String RETPARAM_MSG = "msg";
	public static String RETPARAM_CODE = "code";
	public static String RETPARAM_DATA = "data";
	public static String NETPARAM_EMPTYARRAY = "[]";
	public static int MINLEN_USERNAME = 2;
	public static int MAXLEN_USERNAME = 64;
	public static int MINLEN_PASSWORD = 8;
	public static int MAXLEN_PASSWORD = 20;
	public static int MAXTIME_TIMEOUT = 12000;
	public static int DEFAULT_MAX_RETRIES = 1;
	
	// 收藏类型
	public static int ADDFAV_TYPE_PEOPLE = 1;
	public static int ADDFAV_TYPE_SHAREME = 2;
	public static int ADDFAV_TYPE_PHOTO = 3;
	
}
