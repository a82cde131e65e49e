/*
 * Carries a phone number and a password for a password recovery request, and renders them as a
 * query string, two multipart text parts or a map with the keys phone and password.
 */
package com.mivelin.netaccessparams;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class FindbackPwdParams extends NetAccessParams {

	private String phone;
    private String password;

	/**
	 * Both values are stored as given; the length limits in NetCommonParams are not applied here.
	 */
	public FindbackPwdParams(String phone, String password) {
		this.phone = phone;
        this.password = password;
	}

    public String toHttpPostString() {
        return "phone=" + phone +
                "&password=" + password;

    }

	@Override
	public void buildFormParams(ByteArrayOutputStream bos) {
		buildFormItem(bos, "phone", phone);
		buildFormItem(bos, "password", password);

	}
	
	public Map<String, String> toJSONPostString() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", phone);
		map.put("password", password);

		return map;
	}

}
