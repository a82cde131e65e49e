package com.mivelin.utils;

public class PathUtils {
	
	private final static String PREFIX_HTTP = "http://";
	
	public static Boolean isNetworkPath(String imgData) {
		return (imgData.contains(PREFIX_HTTP));
	}
}
