/*
 * Builds the parameters for fetching one page of a thread in three shapes: a query string, form
 * items written through the inherited buildFormItem, and a map. Each shape uses module viewthread,
 * ppp=10 and image=1, and is followed by the shared charset and version from ForumCommonParams.
 */
package com.mivelin.fhforum;

import com.mivelin.netaccessparams.NetAccessParams;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class FHForumPostDetailParams extends NetAccessParams
{
	private String tid;
	/**
	 * The default of 1 is always replaced by the constructor argument, which is not range-checked.
	 */
	private int    page = 1;
	
	public FHForumPostDetailParams(String tid, int page)
	{
		this.page = page;
		this.tid = tid;
	}
	
	public String toHttpPostString()
	{
		String comParams = ForumCommonParams.getInstance().addCommonHttpPostString();
		// Example: tid "123" and page 2 give
		// "mobile=no&module=viewthread&page=2&ppp=10&image=1&tid=123&charset=utf-8&version=3"; tid
		// is inserted without URL encoding.
		return "mobile=no&module=viewthread&page=" + page + "&ppp=10&image=1&tid=" + tid + "&"
				+ comParams;
	}
	
	@Override
	public void buildFormParams(ByteArrayOutputStream bos)
	{
		buildFormItem(bos, "mobile", "no");
		buildFormItem(bos, "module", "viewthread");
		buildFormItem(bos, "page", String.valueOf(page));
		buildFormItem(bos, "ppp", "10");
		buildFormItem(bos, "image", "1");
		buildFormItem(bos, "tid", tid);
		
		// The common pairs are written after the request's own items, matching the order used by
		// the other two builders.
		ForumCommonParams.getInstance().addCommonFormParams(bos);
	}
	
	public Map<String, String> toJSONPostString()
	{
		Map<String, String> params =  new HashMap<String, String>();
		
		params.put("mobile", "no");
		params.put("module", "viewthread");
		params.put("page", String.valueOf(page));
		params.put("ppp", "10");
		params.put("image", "1");
		params.put("tid", tid);
		
		ForumCommonParams.getInstance().addCommonJSONPostString(params);
		return params;
	}
}
