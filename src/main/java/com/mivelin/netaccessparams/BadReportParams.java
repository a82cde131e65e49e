/*
 * Holds a report request made of three private fields set only by the constructor: an item id, the
 * reason text and the report type. It serialises them as a query string, as multipart text parts
 * or as a map.
 */
package com.mivelin.netaccessparams;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class BadReportParams extends NetAccessParams {

	/**
     * ID
     */
    private String type_id;
    /**
     * 举报原因
     */
    private String account;
    
    /**
     * 举报类型
     */
    private String type;


    /**
     * The arguments come as type_id, type, account, while every output writes type_id, account,
     * type.
     */
    public BadReportParams(String type_id, String type, String account) {
        this.type_id = type_id;
        this.type = type;
        this.account = account;
    }

	public String toHttpPostString() {
        return "type_id=" + this.type_id +
                "&account=" + account +
                "&type=" + type;
    }

	@Override
	public void buildFormParams(ByteArrayOutputStream bos) {
		buildFormItem(bos, "type_id", type_id);
		buildFormItem(bos, "account", account);
		buildFormItem(bos, "type", type);

	}
	
	public Map<String, String> toJSONPostString() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("type_id", type_id);
		map.put("account", account);
		map.put("type", type);

		return map;
	}

}
