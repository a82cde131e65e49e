/*
 * Holds the fields of a group announcement request and renders them three ways: as a query string,
 * as a multipart form body and as a string map. The optional picture is a local file path; only
 * the multipart body uploads it as an image part, while the other two forms carry the path itself.
 */
package com.mivelin.netaccessparams;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class AddAnnouncementParams extends NetAccessParams {
	public String uid;
	public String groupid;
	public String title;
	public String announcement;
	public String pic;
	
	public AddAnnouncementParams(String gid, String uid, String title, String ano, String picpath) {
		this.uid = uid;
		this.groupid = gid;
		this.title = title;
		this.announcement = ano;
		this.pic = picpath;
	}
	
	/**
	 * Pairs are joined as given, so a null field appears as the text null.
	 */
	public String toHttpPostString() {
		return "uid=" + uid + "&groupid=" + groupid + "&title=" + title
				+ "&announcement=" + announcement + "&pic=" + pic;
	}
	
	@Override
	public void buildFormParams(ByteArrayOutputStream bos) {
		buildFormItem(bos, "uid", uid);
		buildFormItem(bos, "groupid", groupid);
		buildFormItem(bos, "title", title);
		buildFormItem(bos, "announcement", announcement);
		// A null or empty path skips the image part, leaving only the four text fields in the
		// body.
		if (!TextUtils.isEmpty(pic)) {
			buildFormImageItem(bos, "pic", pic);
		}
	}
	
	public Map<String, String> toJSONPostString() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("groupid", groupid);
		map.put("title", title);
		map.put("announcement", announcement);
		map.put("pic", pic);
		return map;
	}
}
