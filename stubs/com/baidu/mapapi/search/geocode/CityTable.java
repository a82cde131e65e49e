package com.baidu.mapapi.search.geocode;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu geocoding service's data: the province/city table of the replacement
 * backend, classpath resource /backend/config.json ({"provinces":[{"name","cities":[{"name",
 * "lat","lng"}]}]}; other fields are ignored), read once. Names there are short ("浙江", "杭州");
 * the service answers them with their administrative suffix.
 */
public final class CityTable {

	private static List<Object[]> cities;

	/**
	 * The nearest city as {province, city} short names, or null when the table is empty.
	 */
	public static String[] nearest(double lat, double lng) {
		String[] best = null;
		double bestDist = Double.MAX_VALUE;
		double cosLat = Math.cos(Math.toRadians(lat));
		for (Object[] c : table()) {
			double dLat = (Double) c[2] - lat;
			double dLng = ((Double) c[3] - lng) * cosLat;
			double dist = dLat * dLat + dLng * dLng;
			if (dist < bestDist) {
				bestDist = dist;
				best = new String[] {(String) c[0], (String) c[1]};
			}
		}
		return best;
	}

	/**
	 * "浙江省杭州市" for {"浙江", "杭州"}, "北京市" for {"北京", "北京"}; null for null.
	 */
	public static String addressOf(String[] city) {
		if (city == null) {
			return null;
		}
		String province = provinceName(city[0]);
		String name = cityName(city[1]);
		return province.equals(name) ? name : province + name;
	}

	static String provinceName(String name) {
		if (name.endsWith("省") || name.endsWith("市") || name.endsWith("自治区") || name.endsWith("特别行政区")) {
			return name;
		}
		if ("北京".equals(name) || "上海".equals(name) || "天津".equals(name) || "重庆".equals(name)) {
			return name + "市";
		}
		if ("香港".equals(name) || "澳门".equals(name)) {
			return name + "特别行政区";
		}
		if ("广西".equals(name)) {
			return "广西壮族自治区";
		}
		if ("宁夏".equals(name)) {
			return "宁夏回族自治区";
		}
		if ("新疆".equals(name)) {
			return "新疆维吾尔自治区";
		}
		if ("内蒙古".equals(name) || "西藏".equals(name)) {
			return name + "自治区";
		}
		return name + "省";
	}

	static String cityName(String name) {
		if (name.endsWith("市") || name.endsWith("自治州") || name.endsWith("盟") || name.endsWith("地区")
				|| name.endsWith("特别行政区")) {
			return name;
		}
		if ("香港".equals(name) || "澳门".equals(name)) {
			return name + "特别行政区";
		}
		return name + "市";
	}

	private static synchronized List<Object[]> table() {
		if (cities == null) {
			cities = new ArrayList<Object[]>();
			try {
				InputStream in = CityTable.class.getResourceAsStream("/backend/config.json");
				ByteArrayOutputStream buf = new ByteArrayOutputStream();
				byte[] b = new byte[8192];
				int n;
				while ((n = in.read(b)) > 0) {
					buf.write(b, 0, n);
				}
				in.close();
				JSONArray provinces = new JSONObject(buf.toString("UTF-8")).getJSONArray("provinces");
				for (int i = 0; i < provinces.length(); i++) {
					JSONObject p = provinces.getJSONObject(i);
					JSONArray list = p.getJSONArray("cities");
					for (int j = 0; j < list.length(); j++) {
						JSONObject c = list.getJSONObject(j);
						cities.add(new Object[] {p.getString("name"), c.getString("name"),
								c.getDouble("lat"), c.getDouble("lng")});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cities;
	}
}
