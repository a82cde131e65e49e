/*
 * Describes a group creation request whose logo is either a local file path or a remote URL. When
 * logourl is set, it is sent as a text field and no file is uploaded; otherwise the multipart body
 * uploads the file at logo as a JPEG part. The five-argument constructor leaves logourl null,
 * which selects the upload.
 */
package com.mivelin.netaccessparams;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class NewGroupParams extends NetAccessParams {

	private String uid;
	private String groupid;
	private String groupname;
	private String desc;
	private String logo; // 本地路径形式
	private String logourl; // 网络 url 形式

	public NewGroupParams(String uid, String groupid, String groupname,
			String desc, String logopath) {
		this(uid, groupid, groupname, desc, logopath, null);
	}

	public NewGroupParams(String uid, String groupid, String groupname,
			String desc, String logo, String logourl) {
		this.uid = uid;
		this.groupid = groupid;
		this.groupname = groupname;
		this.desc = desc;
		this.logo = logo;
		this.logourl = logourl;
	}

	/**
	 * The logourl pair is appended only when it is present, so with a null URL the string ends at
	 * &logo=<path>.
	 */
	public String toHttpPostString() {
		String str = "";
		if (logourl != null)
			str += "&logourl=" + logourl;

		return "uid=" + uid + "&groupid=" + groupid + "&groupname=" + groupname
				+ "&desc=" + desc + "&logo=" + logo + str;

	}

	@Override
	public void buildFormParams(ByteArrayOutputStream bos) {
		// Exactly one of logourl and logo goes into the body, and it comes first, ahead of the
		// text fields.
		if (logourl != null) {
			buildFormItem(bos, "logourl", logourl);
		} else {
			buildFormImageItem(bos, "logo", logo);
		}
		buildFormItem(bos, "uid", uid);
		buildFormItem(bos, "groupid", groupid);
		buildFormItem(bos, "groupname", groupname);
		buildFormItem(bos, "desc", desc);
	}
	
	public Map<String, String> toJSONPostString() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("groupid", groupid);
		map.put("groupname", groupname);
		map.put("desc", desc);
		map.put("logo", logo);
		// The map always holds both keys; logourl maps to null when no URL was given.
		map.put("logourl", logourl);
		return map;

	}

}
