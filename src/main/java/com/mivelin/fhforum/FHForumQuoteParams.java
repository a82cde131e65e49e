/*
 * Builds the sendreply request that carries a thread id and a repquote value, in query-string,
 * form-item and map shapes. Each shape is followed by the shared charset and version.
 */
package com.mivelin.fhforum;

import com.mivelin.netaccessparams.NetAccessParams;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class FHForumQuoteParams extends NetAccessParams
{
	/**
	 * The builders below write the literals "no" and "sendreply" instead of reading mobile and
	 * module, so changing these public fields does not change the request.
	 */
	public String mobile = "no";
	public String repquote = "";
	public String tid = "";
	public String module = "sendreply";
	
	public FHForumQuoteParams(String tid, String quote)
	{
		this.tid = tid;
		this.repquote = quote;
	}
	public String toHttpPostString()
	{
		String comParams = ForumCommonParams.getInstance().addCommonHttpPostString();
		// Example: tid "5" and quote "9" give
		// "mobile=no&module=sendreply&tid=5&repquote=9&charset=utf-8&version=3"; neither value is
		// encoded here.
		return "mobile=no&module=sendreply&tid=" + tid + "&repquote=" + repquote + "&"
				+ comParams;
	}
	
	@Override
	public void buildFormParams(ByteArrayOutputStream bos)
	{
		buildFormItem(bos, "mobile", "no");
		buildFormItem(bos, "module", "sendreply");
		buildFormItem(bos, "tid", tid);
		buildFormItem(bos, "repquote", repquote);
		
		ForumCommonParams.getInstance().addCommonFormParams(bos);
	}
	public Map<String, String> toJSONPostString()
	{
		Map<String, String> params =  new HashMap<String, String>();
		
		params.put("mobile", "no");
		params.put("module", "sendreply");
		params.put("tid", tid);
		params.put("repquote", repquote);
		
		ForumCommonParams.getInstance().addCommonJSONPostString(params);
		return params;
	}
}
