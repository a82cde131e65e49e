/*
 * Holds the query for one page of a forum's post list and renders it three ways: as a URL query
 * string, as form items written to a byte stream, and as a map. Each form writes the same six
 * fields and then adds the shared common parameters from the ForumCommonParams singleton. Values
 * are placed in the query string without encoding.
 */
package com.mivelin.fhforum;

import com.mivelin.netaccessparams.NetAccessParams;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ForumPostsParams extends NetAccessParams {
   
	public ForumPostsParams(String fid, int page) {
		this.fid = fid;
		this.page = page;
	}

	public String fid;
	public int page;
	public String module = "forumdisplay";
	public String submodule = "checkpost";
	public String mobile = "no";
	/**
	 * Fixed count of posts per page, kept as a string like the other fields.
	 */
	public String tpp = "10";
	
	public String toHttpPostString() {
		String commonInfo = ForumCommonParams.getInstance().addCommonHttpPostString();
		// For fid "5" and page 2 this yields
		// "fid=5&page=2&module=forumdisplay&submodule=checkpost&mobile=no&tpp=10&" followed by the
		// common string.
		return "fid=" + fid + "&page=" + page + "&module=" + module + "&submodule=" + submodule + "&mobile="
				+ mobile + "&tpp=" + tpp + "&" + commonInfo;
	}
	
	@Override
	public void buildFormParams(ByteArrayOutputStream bos) {
		buildFormItem(bos, "fid", fid);
		buildFormItem(bos, "page", String.valueOf(page));
		buildFormItem(bos, "module", module);
		buildFormItem(bos, "submodule", submodule);
		buildFormItem(bos, "mobile", mobile);
		buildFormItem(bos, "tpp", tpp);
		ForumCommonParams.getInstance().addCommonFormParams(bos);
	}
	
	
	public Map<String, String> toJSONPostString() {
		Map<String, String> postItem = new HashMap<String, String>();
		postItem.put("fid", fid);
		postItem.put("page", String.valueOf(page));
		postItem.put("module", module);
		postItem.put("submodule", submodule);
		postItem.put("mobile", mobile);
		postItem.put("tpp", tpp);
		ForumCommonParams.getInstance().addCommonJSONPostString(postItem);
		return postItem;
	}
}
