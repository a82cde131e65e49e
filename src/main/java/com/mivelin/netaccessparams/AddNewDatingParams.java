/*
 * Gathers a new trip posting: user, departure time, trip length, text, coordinates, address, route
 * name and a list of local image paths. Each output names the images img1, img2 and so on, one per
 * list entry, in list order. The multipart body uploads the files as JPEG parts, while the query
 * string and the map carry only the paths.
 */
package com.mivelin.netaccessparams;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddNewDatingParams extends NetAccessParams {

	/**
	 * 用户uid
	 */
	public String uid;
	/**
	 * 出发时间
	 */
	public String start_time;
	/**
	 * 旅程时间
	 */
	public String trip_days;
	/**
	 * 旅程内容
	 */
	public String content;
	/**
	 * 经度
	 */
	public double longitude;
	
	/**
	 * 纬度
	 */
	public double latitude;
	/**
	 * 地址
	 */
	public String add_position;
	
	/**
	 * 线路名称(如:北京-杭州)
	 */
	public String way;
	
	/**
	 * 图像本地路径
	 */
	public ArrayList<String> imgs;
	

	/**
	 * imgs is stored by reference, not copied, and every output method iterates it, so it must be
	 * non-null.
	 */
	public AddNewDatingParams(String uid, String start_time, String trip_days,
			String content, double longitude, double latitude,
			String add_position, ArrayList<String> imgs, String way) {
		this.uid = uid;
		this.start_time = start_time;
		this.trip_days = trip_days;
		this.content = content;
		this.longitude = longitude;
		this.latitude = latitude;
		this.add_position = add_position;
		this.way = way;
		this.imgs = imgs;
	}

	public String toHttpPostString() {

		// String.valueOf turns the coordinates into text, so a latitude of 30.5 is sent as 30.5.
		String ret = "uid=" + uid + "&latitude=" + String.valueOf(latitude)
				+ "&longitude=" + String.valueOf(longitude) + "&start_time="
				+ start_time + "&trip_days=" + trip_days + "&content="
				+ content + "&way=" + way + "&add_position=" + add_position;
		// Numbering starts at 1: with two paths the string ends &img1=<first>&img2=<second>, and
		// an empty list adds nothing.
		for (int i=0; i<imgs.size(); ++i) {
			ret += "&img" + (i+1) + "=" + imgs.get(i);
		}
		return ret;
				
	}

	@Override
	public void buildFormParams(ByteArrayOutputStream bos) {
		buildFormItem(bos, "uid", uid);
		buildFormItem(bos, "start_time", start_time);
		buildFormItem(bos, "latitude", String.valueOf(latitude));
		buildFormItem(bos, "longitude", String.valueOf(longitude));
		buildFormItem(bos, "trip_days", trip_days);
		buildFormItem(bos, "content", content);
		buildFormItem(bos, "add_position", add_position);
		buildFormItem(bos, "way", way);
		// buildFormImageItem skips a path whose file does not exist, but i still advances, so the
		// body can hold img1 and img3 with no img2.
		for (int i=0; i<imgs.size(); ++i) {
			buildFormImageItem(bos, "img"+(i+1), imgs.get(i));
		}

	}
	
	public Map<String, String> toJSONPostString() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("latitude", String.valueOf(latitude));
		map.put("longitude", String.valueOf(longitude));
		map.put("start_time", start_time);
		map.put("trip_days", trip_days);
		map.put("content", content);
		map.put("add_position", add_position);
		map.put("way", way);
		for (int i=0; i<imgs.size(); ++i) {
			map.put("img"+(i+1), imgs.get(i));
		}
		return map;

	}

}
