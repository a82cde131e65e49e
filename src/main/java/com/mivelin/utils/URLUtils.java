package com.mivelin.utils;

import android.util.Patterns;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

//获取字符串中的链接
public class URLUtils {
	/**
	 * Returns the first web URL found, or null if there is none. Removing "amp;" turns an escaped
	 * "&amp;" into "&". input must not be null.
	 */
	public static String getWebUrl(String input){
		Pattern p = Pattern.compile(Patterns.WEB_URL.toString());
		Matcher m = p.matcher(input);
		if(m.find()){
			return m.group().replace("amp;", "");
		}else{
			return null;
		}
	}
}
