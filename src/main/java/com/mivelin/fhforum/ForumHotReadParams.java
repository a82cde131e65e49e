/*
 * Builds the hotthread listing request for one page as a query string, form items and a map, each
 * followed by the shared charset and version.
 */
package com.mivelin.fhforum;

import com.mivelin.netaccessparams.NetAccessParams;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ForumHotReadParams extends NetAccessParams
{
	/**
	 * The default of 1 is always replaced by the constructor argument.
	 */
	private int page = 1;
	
	public ForumHotReadParams(int page)
	{
		this.page = page;
	}
	
	public String toHttpPostString()
	{
		String comParams = ForumCommonParams.getInstance().addCommonHttpPostString();
		// Example: page 3 gives "mobile=no&module=hotthread&page=3&charset=utf-8&version=3".
		return "mobile=no&module=hotthread&page=" + page + "&" + comParams;
	}

	@Override
	public void buildFormParams(ByteArrayOutputStream bos)
	{
		buildFormItem(bos, "mobile", "no");
		buildFormItem(bos, "module", "hotthread");
		buildFormItem(bos, "page", String.valueOf(page));
		
		ForumCommonParams.getInstance().addCommonFormParams(bos);
	}
	public Map<String, String> toJSONPostString()
	{
		Map<String, String> params =  new HashMap<String, String>();
		
		params.put("mobile", "no");
		params.put("module", "hotthread");
		params.put("page", String.valueOf(page));
		
		ForumCommonParams.getInstance().addCommonJSONPostString(params);
		return params;
	}
}
