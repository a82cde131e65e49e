/*
 * Requests one page of entries for a named route or area, sending nowPage and way_name as a query
 * string, as multipart text parts or as a map.
 */
package com.mivelin.netaccessparams;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class GetDestDatingParams extends NetAccessParams {

	/**
	 * 页码
	 */
	private int nowPage;
	/**
	 * 区域名称
	 */
	private String way_name;

	
	
	public GetDestDatingParams(int nowPage, String way_name) {
		this.nowPage = nowPage;
		this.way_name = way_name;
	}



    public String toHttpPostString() {
        return "nowPage=" + nowPage +
                "&way_name=" + way_name;
    }

	@Override
	public void buildFormParams(ByteArrayOutputStream bos) {
		// The int page becomes text through String.valueOf here and in the map, so page 3 is sent
		// as 3; the query string gets the same text through concatenation.
		buildFormItem(bos, "nowPage", String.valueOf(nowPage));
		buildFormItem(bos, "way_name", way_name);

	}
	
	public Map<String, String> toJSONPostString() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("nowPage", String.valueOf(nowPage));
		map.put("way_name", way_name);

		return map;
	}

}
