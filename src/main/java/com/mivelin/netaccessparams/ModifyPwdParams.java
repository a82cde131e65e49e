/*
 * Carries a password change made of the uid, the old password, the new password and its
 * repetition, and renders them as a query string, four multipart text parts or a map.
 */
package com.mivelin.netaccessparams;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ModifyPwdParams extends NetAccessParams {

	private String uid;
	private String oldpwd;
	private String newpwd;
	private String repeatpwd;

	public ModifyPwdParams(String uid, String oldpwd, String newpwd,
			String repeatpwd) {
		this.uid = uid;
		this.oldpwd = oldpwd;
		this.newpwd = newpwd;
		// newpwd and repeatpwd are not compared here; both are sent exactly as given.
		this.repeatpwd = repeatpwd;
	}

	public String toHttpPostString() {
		return "uid=" + uid + "&oldpwd=" + oldpwd + "&newpwd=" + newpwd
				+ "&repeatpwd=" + repeatpwd;

	}

    @Override
	public void buildFormParams(ByteArrayOutputStream bos) {
		buildFormItem(bos, "uid", uid);
		buildFormItem(bos, "oldpwd", oldpwd);
		buildFormItem(bos, "newpwd", newpwd);
		buildFormItem(bos, "repeatpwd", repeatpwd);
	}

	public Map<String, String> toJSONPostString() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("oldpwd", oldpwd);
		map.put("newpwd", newpwd);
		map.put("repeatpwd", repeatpwd);
		return map;
	}

}
