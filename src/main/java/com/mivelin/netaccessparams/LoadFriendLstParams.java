/*
 * Requests one page of a user's friend list by uid and curPage; the page is turned into text for
 * the map and the form, so page 2 is sent as 2 in every format.
 */
package com.mivelin.netaccessparams;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class LoadFriendLstParams extends NetAccessParams {
	
	private String uid; // 当前用户 id
	private int curPage; // 当前取数据页
	
	public LoadFriendLstParams(String uid, int curPage) {
		this.uid = uid;
		this.curPage = curPage;
	}
	
	public String toHttpPostString() {
		return "uid=" + uid + "&curPage=" + curPage;
	}
	
	public Map<String, String> toJSONPostString() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("curPage", String.valueOf(curPage));
		return map;
	}

	@Override
	public void buildFormParams(ByteArrayOutputStream bos) {
		buildFormItem(bos, "uid", uid);
		buildFormItem(bos, "curPage", String.valueOf(curPage));
	}

}
