/*
 * Wraps a user's feedback text with their uid and emits the pair as a query string, two multipart
 * text parts or a map.
 */
package com.mivelin.netaccessparams;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class FeedbackParams extends NetAccessParams {

	private String text;
	private String uid;

	/**
	 * The user id comes first and the feedback text second; the text is stored in the text field.
	 */
	public FeedbackParams(String userid, String contents) {
		this.uid = userid;
		this.text = contents;
	}

    public String toHttpPostString() {
        return "uid=" + uid + "&text=" + text;

    }

	@Override
	public void buildFormParams(ByteArrayOutputStream bos) {
		buildFormItem(bos, "uid", uid);
		buildFormItem(bos, "text", text);
	}
	
	public Map<String, String> toJSONPostString() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("text", text);
		return map;
	}

}
