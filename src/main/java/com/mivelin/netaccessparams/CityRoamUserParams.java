/*
 * Carries a city name, a province name and the current user's uid for a city-based user query. It
 * exposes them as a query string, as three multipart text parts or as a map keyed cityName, nowUID
 * and provinceName; the values are set once in the constructor and never changed.
 */
package com.mivelin.netaccessparams;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class CityRoamUserParams extends NetAccessParams {

	/**
	 * 城市名称
	 */
	private String cityName;
	/**
	 * 用户uid
	 */
	private String nowUID;


	/**
	 * 省份名称
	 */
	private String provinceName;

	/**
	 * The arguments come as city, province, uid, while every output puts nowUID second.
	 */
	public CityRoamUserParams(String cityName, String provinceName, String nowUID) {
		this.cityName = cityName;
		this.provinceName = provinceName;
		this.nowUID = nowUID;
	}


    public String toHttpPostString() {
        return "cityName=" + cityName +
                "&nowUID=" + nowUID +
                "&provinceName=" + provinceName;
    }

	@Override
	public void buildFormParams(ByteArrayOutputStream bos) {
		buildFormItem(bos, "cityName", cityName);
		buildFormItem(bos, "nowUID", nowUID);
		buildFormItem(bos, "provinceName", provinceName);

	}
	
	public Map<String, String> toJSONPostString() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("cityName", cityName);
		map.put("nowUID", nowUID);
		map.put("provinceName", provinceName);

		return map;
	}

}
