/*
 * Carries a comment request and writes it as a query string, as multipart text parts or as a map,
 * all using the same six keys. The type field says what kind of item the comment targets, and the
 * three public constants supply values for it.
 */
package com.mivelin.netaccessparams;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class AddCommentParams extends NetAccessParams {

	/**
	 * Sent as-is in the type field, so COMMENT_TYPE_PHOTO produces type=pic.
	 */
	public static final String COMMENT_TYPE_PHOTO = "pic";
	public static final String COMMENT_TYPE_SHAREME = "dynamic";
	public static final String COMMENT_TYPE_DATING = "parter";
	/**
	 * 评论内容
	 */
	public String text;
	/**
	 * 评论人uid
	 */
	public String uid;
	/**
	 * 动态id
	 */
	public String did;
	/**
	 * 相册ID
	 */
	public String cid;
	/**
	 * 被评论人uid
	 */
	public String pid;
	/**
	 * 类型
	 */
	public String type;

	public AddCommentParams(String text, String uid, String did, String cid,
			String pid, String type) {
		this.text = text;
		this.uid = uid;
		this.did = did;
		this.cid = cid;
		this.pid = pid;
		this.type = type;
	}

	public String toHttpPostString() {
		return "uid=" + uid + "&text=" + text + "&did=" + did + "&cid=" + cid
				+ "&pid=" + pid + "&type=" + type;
	}

	@Override
	public void buildFormParams(ByteArrayOutputStream bos) {
		buildFormItem(bos, "uid", uid);
		buildFormItem(bos, "text", text);
		buildFormItem(bos, "did", did);
		buildFormItem(bos, "cid", cid);
		buildFormItem(bos, "pid", pid);
		// Every field gets a part, including null ones; buildFormItem appends a null value through
		// StringBuffer.append, which writes the text null.
		buildFormItem(bos, "type", type);
	}

	public Map<String, String> toJSONPostString() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("text", text);
		map.put("did", did);
		map.put("cid", cid);
		map.put("pid", pid);
		map.put("type", type);
		return map;
	}
}
