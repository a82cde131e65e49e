/*
 * Packs the current user's uid and the uid of the user being added, and renders them as a query
 * string, a map or two multipart text parts; the string and the form both put uid before fuid.
 */
package com.mivelin.netaccessparams;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class AddFriendParams extends NetAccessParams {
	public String uid; // 自己uid
	public String fuid; // 添加的好友uid

	public AddFriendParams(String uid, String fuid) {
		this.uid = uid;
		this.fuid = fuid;
	}

	public String toHttpPostString() {
		return "uid=" + uid + "&fuid=" + fuid;
	}

	public Map<String, String> toJSONPostString() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("fuid", fuid);
		return map;
	}

	@Override
	public void buildFormParams(ByteArrayOutputStream bos) {
		buildFormItem(bos, "uid", uid);
		buildFormItem(bos, "fuid", fuid);
	}

}
