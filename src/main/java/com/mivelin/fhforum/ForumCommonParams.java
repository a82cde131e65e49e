/*
 * Supplies the charset=utf-8 and version=3 pairs that the other request builders append, in the
 * same three shapes they produce.
 */
package com.mivelin.fhforum;

import com.mivelin.netaccessparams.NetAccessParams;

import java.io.ByteArrayOutputStream;
import java.util.Map;

public class ForumCommonParams extends NetAccessParams
{
	private static ForumCommonParams instance;
	public static ForumCommonParams getInstance()
	{
		// Created on the first call and reused after that; the object holds no state, so every
		// call yields the same pairs.
		if (instance == null)
			instance = new ForumCommonParams();
		return instance;
	}
	
	// Parameters for all the FHForum request protocol
	public String addCommonHttpPostString()
	{
		// Has no leading "&"; each caller ends its own string with "&" before appending this one.
		return "charset=utf-8&version=3";
	}
	
	public void addCommonFormParams(ByteArrayOutputStream bos)
	{
		buildFormItem(bos, "charset", "utf-8");
		buildFormItem(bos, "version", "3");
		
	}
	public Map<String, String> addCommonJSONPostString(Map<String, String> map)
	{
		map.put("charset", "utf-8");
		map.put("version", "3");
		// Adds the entries to the caller's map, replacing any existing charset or version keys,
		// and returns that same map.
		return map;
	}
}
