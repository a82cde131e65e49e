package backend;

import com.easemob.chat.EMChatServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend replacement (see BackendServer): the bootstrap.php endpoints for accounts,
 * user profiles and people lists, tags, cities and the other configuration answers, plus the
 * reply envelope and the user object. Shares, photos, comments, praise, friends, notifications
 * and trips are in Social, groups in Groups.
 */
final class Api {

	private final Store store;
	private final JSONObject config;
	private final Social social;
	private final Groups groups;

	Api(Store store) {
		this.store = store;
		this.config = store.config;
		this.social = new Social(store);
		this.groups = new Groups(store);
	}

	/** The reply to one bootstrap.php call: a JSON envelope, an HTML string, or null if unknown. */
	Object handle(String api, Req r) throws Exception {
		switch (api) {
			case "/auth/register":
				return register(r);
			case "/auth/check_login":
				return login(r);
			case "/auth/getUserInfo": {
				Store.User u = store.user(r.get("uid"));
				return u == null ? fail("用户不存在") : ok(userObject(u, r.get("nowUID")));
			}
			case "/member/update2":
				return update(r);
			case "/Useredit/modifyidentity2": {
				Store.User u = store.user(r.get("uid"));
				if (u == null || r.get("name").isEmpty() || r.get("idcard").isEmpty()) {
					return fail("请填写真实姓名和身份证号");
				}
				u.realName = r.get("name");
				u.idcard = r.get("idcard");
				if (r.files.containsKey("pic")) {
					u.idPic = store.images.put(r.files.get("pic"));
				}
				u.verify6 = "1";
				return ok(userObject(u, u.uid));
			}
			case "/Useredit/resetpassword": {
				Store.User u = store.user(r.get("uid"));
				if (u == null || !u.password.equals(r.get("oldpwd"))) {
					return fail("原密码错误");
				}
				if (r.get("newpwd").isEmpty() || !r.get("newpwd").equals(r.get("repeatpwd"))) {
					return fail("两次输入的新密码不一致");
				}
				u.password = r.get("newpwd");
				return ok(obj("pwd", u.chatPassword));
			}
			case "/auth/getPass": {
				Store.User u = store.byMobile(r.get("phone"));
				if (u == null) {
					return fail("该手机号未绑定");
				}
				if (r.get("password").isEmpty()) {
					return fail("密码不能为空");
				}
				u.password = r.get("password");
				return ok(obj("uid", u.uid));
			}
			case "/member/checkMobileStatus":
				return ok(obj("isMobileStatus", store.byMobile(r.get("mobile")) != null));
			case "/userinfo/getNear":
				return nearbyUsers(r);
			case "/userinfo/getCityList":
				return cityUsers(r);
			case "/userinfo/recommend":
				return recommendedUsers(r.get("nowUID"));
			case "/usertag/getGenderTag": {
				JSONArray out = new JSONArray();
				JSONArray tags = config.getJSONArray("genderTags");
				for (int i = 0; i < tags.length(); i++) {
					int n = 0;
					for (Store.User u : store.users.values()) {
						n += tags.getString(i).equals(u.genderTag) ? 1 : 0;
					}
					out.put(obj("id", String.valueOf(i + 1), "name", tags.getString(i), "use_count", String.valueOf(n)));
				}
				return ok(out);
			}
			case "/usertag/emotionTag": {
				JSONArray out = new JSONArray();
				JSONArray tags = config.getJSONArray("loveTags");
				for (int i = 0; i < tags.length(); i++) {
					JSONObject t = tags.getJSONObject(i);
					int n = 0;
					for (Store.User u : store.users.values()) {
						n += t.getString("id").equals(u.emotion) ? 1 : 0;
					}
					out.put(obj("id", t.getString("id"), "name", t.getString("name"), "use_count", String.valueOf(n)));
				}
				return ok(out);
			}
			case "/other/version": {
				JSONObject v = new JSONObject(config.getJSONObject("version").toString());
				v.put("download", store.images.url(v.getString("download")));
				return ok(v);
			}
			case "/other/regProtocol":
				return config.getJSONObject("pages").getString("protocol");
			case "/discover/getDatas": {
				JSONArray out = new JSONArray(config.getJSONArray("banners").toString());
				for (int i = 0; i < out.length(); i++) {
					JSONObject b = out.getJSONObject(i);
					b.put("file_path", store.images.url(b.getString("file_path")));
					b.put("url", store.images.url(b.getString("url")));
				}
				return ok(out);
			}
			case "/opinion/add":
				if (r.get("text").isEmpty()) {
					return fail("内容不能为空");
				}
				return ok(obj("id", keep(store.feedback, r, "uid", "text")));
			case "/report/getReportExplain":
				return ok(config.getJSONArray("reportReasons"));
			case "/report/add":
				return ok(obj("id", keep(store.reports, r, "type_id", "account", "type")));
			case "/district/get":
				return districts(r.get("upid"));
			case "/district/hotCity": {
				JSONArray out = new JSONArray();
				JSONArray hot = config.getJSONArray("hotCities");
				for (int i = 0; i < hot.length(); i++) {
					JSONObject c = city(hot.getString(i));
					if (c != null) {
						out.put(c);
					}
				}
				return ok(out);
			}
			default:
				Object out = social.handle(api, r);
				return out != null ? out : groups.handle(api, r);
		}
	}

	private JSONObject register(Req r) throws Exception {
		String name = r.get("username");
		String phone = r.get("phone");
		if (name.isEmpty() || r.get("password").isEmpty()) {
			return fail("用户名和密码不能为空");
		}
		if (r.has("confirm_passwd") && !r.get("password").equals(r.get("confirm_passwd"))) {
			return fail("两次输入的密码不一致");
		}
		if (store.byLoginName(name) != null) {
			return fail("用户名已存在");
		}
		if (store.byMobile(phone) != null) {
			return fail("该手机号已注册");
		}
		Store.User u = new Store.User();
		u.uid = store.newUid();
		u.username = name;
		u.password = r.get("password");
		u.chatPassword = store.token(16);
		u.mobile = phone;
		u.gender = r.get("gender").isEmpty() ? "0" : r.get("gender");
		u.deviceToken = r.get("deviceToken");
		u.genderTag = config.getJSONArray("genderTags").getString(0);
		u.avatarUploaded = r.files.containsKey("pic");
		u.avatar = u.avatarUploaded ? store.images.put(r.files.get("pic")) : store.images.url("static/avatar.jpg");
		u.loginTime = Store.now();
		store.users.put(u.uid, u);
		EMChatServer.getInstance().createAccount(u.uid, u.chatPassword);
		return ok(userObject(u, u.uid));
	}

	private JSONObject login(Req r) throws Exception {
		Store.User u = store.byLoginName(r.get("username"));
		if (u == null || !u.password.equals(r.get("password"))) {
			return fail("用户名或密码错误");
		}
		double lat = Store.toDouble(r.get("latitude"));
		double lng = Store.toDouble(r.get("longitude"));
		if (lat != 0 || lng != 0) {
			u.lat = lat;
			u.lng = lng;
		}
		u.loginTime = Store.now();
		if (!r.get("deviceToken").isEmpty()) {
			u.deviceToken = r.get("deviceToken");
		}
		return ok(userObject(u, u.uid));
	}

	private JSONObject update(Req r) throws Exception {
		Store.User u = store.user(r.get("uid"));
		if (u == null) {
			return fail("用户不存在");
		}
		if (r.has("nickname")) u.nickname = r.get("nickname");
		if (r.has("gender")) u.gender = r.get("gender");
		if (r.has("birthprovince")) u.birthprovince = r.get("birthprovince");
		if (r.has("birthcity")) u.birthcity = r.get("birthcity");
		if (r.has("resideprovince")) u.resideprovince = r.get("resideprovince");
		if (r.has("residecity")) u.residecity = r.get("residecity");
		if (r.has("info")) u.info = r.get("info");
		if (r.has("gender_tag")) u.genderTag = r.get("gender_tag");
		if (r.has("emotion")) {
			JSONArray tags = config.getJSONArray("loveTags");
			for (int i = 0; i < tags.length(); i++) {
				if (tags.getJSONObject(i).getString("id").equals(r.get("emotion"))) {
					u.emotion = r.get("emotion");
					u.emotionTag = tags.getJSONObject(i).getString("name");
				}
			}
		}
		if (r.has("tags")) {
			u.tags.clear();
			for (String k : r.get("tags").split(",")) {
				if (config.getJSONObject("huzhuTags").has(k.trim())) {
					u.tags.add(k.trim());
				}
			}
		}
		if (r.has("age_tag")) {
			// "1992-5-3" gives "90后"
			int year = Store.toInt(r.get("age_tag").split("-")[0], -1);
			u.ageTag = year < 0 ? "" : String.format("%02d后", year % 100 / 10 * 10);
		}
		if (r.has("been_tag")) u.been = names(r.get("been_tag"));
		if (r.has("want_to_go_tag")) u.want = names(r.get("want_to_go_tag"));
		if (r.files.containsKey("pic")) {
			u.avatar = store.images.put(r.files.get("pic"));
			u.avatarUploaded = true;
		}
		return ok(userObject(u, u.uid));
	}

	private JSONObject nearbyUsers(Req r) throws Exception {
		final double lat = Store.toDouble(r.get("latitude"));
		final double lng = Store.toDouble(r.get("longitude"));
		String gender = r.get("type");
		List<Store.User> list = new ArrayList<Store.User>();
		for (Store.User u : store.users.values()) {
			if (u.lat != null && !u.uid.equals(r.get("uid"))
					&& ("0".equals(gender) || gender.isEmpty() || gender.equals(u.gender))) {
				list.add(u);
			}
		}
		Collections.sort(list, new Comparator<Store.User>() {
			@Override
			public int compare(Store.User a, Store.User b) {
				return Double.compare(Store.distance(lat, lng, a.lat, a.lng), Store.distance(lat, lng, b.lat, b.lng));
			}
		});
		JSONArray out = new JSONArray();
		for (Store.User u : Store.page(list, r.get("nowPage"))) {
			out.put(nearbyUser(u, r.get("uid"), Store.distance(lat, lng, u.lat, u.lng)));
		}
		return ok(out);
	}

	private JSONObject cityUsers(Req r) throws Exception {
		String city = Store.shortName(r.get("cityName"));
		JSONArray out = new JSONArray();
		for (Store.User u : store.users.values()) {
			if (!u.uid.equals(r.get("nowUID")) && !city.isEmpty() && city.equals(store.cityOf(u))) {
				out.put(nearbyUser(u, r.get("nowUID"), -1));
			}
		}
		return ok(out);
	}

	private JSONObject recommendedUsers(String viewer) throws Exception {
		List<Store.User> list = new ArrayList<Store.User>();
		Store.User me = store.user(viewer);
		for (Store.User u : store.users.values()) {
			if (!u.uid.equals(viewer) && (me == null || !me.friends.containsKey(u.uid))) {
				list.add(0, u);
			}
		}
		Collections.sort(list, new Comparator<Store.User>() {
			@Override
			public int compare(Store.User a, Store.User b) {
				return b.praisedBy.size() - a.praisedBy.size();
			}
		});
		JSONArray out = new JSONArray();
		for (Store.User u : list.subList(0, Math.min(list.size(), 2 * Store.PAGE_SIZE))) {
			out.put(nearbyUser(u, viewer, -1));
		}
		return ok(out);
	}

	/** One person in the people lists; the distance fields only when a distance is known. */
	private JSONObject nearbyUser(Store.User u, String viewer, double metres) throws Exception {
		return obj("uid", u.uid, "username", u.username, "nickname", u.nickname, "avatarBig", u.avatar,
				"gender", u.gender, "latitude", u.lat == null ? "" : String.valueOf(u.lat),
				"longitude", u.lng == null ? "" : String.valueOf(u.lng), "loginTime", u.loginTime, "geohash", "",
				"verify6", u.verify6, "userPraiseStart", u.praisedBy.contains(viewer) ? "1" : "0",
				"praiseCount", String.valueOf(u.praisedBy.size()),
				"apart", metres < 0 ? null : String.valueOf(Math.round(metres)),
				"apartDispose", metres < 0 ? null : Store.distanceText(metres),
				"ageTag", u.ageTag, "genderTag", u.genderTag, "info", u.info);
	}

	/** The user object of login, register, getUserInfo, update2 and modifyidentity2. */
	JSONObject userObject(Store.User u, String viewer) throws Exception {
		List<Store.Photo> photos = store.photosOf(u.uid);
		List<Store.Share> shares = store.sharesOf(u.uid);
		JSONObject o = obj("uid", u.uid, "username", u.username, "nickname", u.nickname, "password", u.chatPassword,
				"mobile", u.mobile, "email", u.email, "avatar", u.avatar, "gender", u.gender,
				"friendNum", String.valueOf(u.friends.size()), "userPraiseCount", String.valueOf(u.praisedBy.size()),
				"userPraiseStart", u.praisedBy.contains(viewer) ? "1" : "0", "verify6", u.verify6,
				"hxRegStatus", true, "resideprovince", u.resideprovince, "residecity", u.residecity,
				"birthprovince", u.birthprovince, "birthcity", u.birthcity, "info", u.info,
				"emotion", u.emotion, "emotionTag", u.emotionTag, "genderTag", u.genderTag, "ageTag", u.ageTag,
				"isMobileBinding", u.mobile.isEmpty() ? "0" : "1",
				"isGender", "1".equals(u.gender) || "2".equals(u.gender) ? "1" : "0",
				"emailstatus", "0", "avatarstatus", u.avatarUploaded ? "1" : "0", "videophotostatus", "0",
				"geohash", "", "deviceToken", u.deviceToken,
				"picCount", String.valueOf(photos.size()), "dynamicCount", String.valueOf(shares.size()));
		JSONObject catalogue = config.getJSONObject("huzhuTags");
		JSONObject mine = new JSONObject();
		for (String k : u.tags) {
			mine.put(k, catalogue.getString(k));
		}
		JSONObject wall = new JSONObject();
		for (Store.Photo p : photos.subList(0, Math.min(photos.size(), 8))) {
			wall.put(p.id, p.url);
		}
		o.put("tags", catalogue);
		o.put("userTags", orEmpty(mine));
		o.put("homePic", orEmpty(wall));
		o.put("dynamic", shares.isEmpty() ? new JSONArray() : social.latestShare(shares.get(0), viewer));
		o.put("userTagBeet", placeTags(u.been, true));
		o.put("userTagWantToGo", placeTags(u.want, false));
		return o;
	}

	/** [{id,name,use_count}] for places been to (or wanted); the id is the city's id where known. */
	private JSONArray placeTags(List<String> names, boolean been) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < names.size(); i++) {
			int n = 0;
			for (Store.User u : store.users.values()) {
				n += (been ? u.been : u.want).contains(names.get(i)) ? 1 : 0;
			}
			JSONObject c = city(names.get(i));
			out.put(obj("id", c == null ? String.valueOf(i + 1) : c.getString("id"), "name", names.get(i),
					"use_count", String.valueOf(n)));
		}
		return out;
	}

	private JSONObject districts(String upid) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray provinces = config.getJSONArray("provinces");
		for (int i = 0; i < provinces.length(); i++) {
			JSONObject p = provinces.getJSONObject(i);
			if ("0".equals(upid)) {
				out.put(obj("id", p.getString("id"), "name", p.getString("name"), "level", "1",
						"province", p.getString("name"), "upid", "0"));
			} else if (p.getString("id").equals(upid)) {
				JSONArray cities = p.getJSONArray("cities");
				for (int j = 0; j < cities.length(); j++) {
					out.put(obj("id", cities.getJSONObject(j).getString("id"), "name",
							cities.getJSONObject(j).getString("name"), "level", "2",
							"province", p.getString("name"), "upid", upid));
				}
				return ok(out);
			}
		}
		return "0".equals(upid) ? ok(out) : fail("没有该地区");
	}

	/** The configured city of that name as a district entry, or null. */
	private JSONObject city(String name) throws Exception {
		JSONArray provinces = config.getJSONArray("provinces");
		for (int i = 0; i < provinces.length(); i++) {
			JSONObject p = provinces.getJSONObject(i);
			JSONArray cities = p.getJSONArray("cities");
			for (int j = 0; j < cities.length(); j++) {
				JSONObject c = cities.getJSONObject(j);
				if (c.getString("name").equals(Store.shortName(name))) {
					return obj("id", c.getString("id"), "name", c.getString("name"), "level", "2",
							"province", p.getString("name"), "upid", p.getString("id"));
				}
			}
		}
		return null;
	}

	/** The names of a JSON array text such as ["杭州","丽江"]. */
	private static List<String> names(String json) throws Exception {
		List<String> out = new ArrayList<String>();
		JSONArray a = new JSONArray(json.isEmpty() ? "[]" : json);
		for (int i = 0; i < a.length(); i++) {
			out.add(a.getString(i));
		}
		return out;
	}

	private static String keep(List<Map<String, String>> into, Req r, String... keys) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String k : keys) {
			m.put(k, r.get(k));
		}
		m.put("addtime", Store.now());
		into.add(m);
		return String.valueOf(into.size());
	}

	// ---- envelope and JSON helpers, shared by Social, Groups and Forum ----

	static JSONObject ok(Object data) throws Exception {
		return obj("code", 200, "msg", "操作成功", "data", data);
	}

	static JSONObject fail(String msg) throws Exception {
		return fail(0, msg);
	}

	static JSONObject fail(int code, String msg) throws Exception {
		return obj("code", code, "msg", msg);
	}

	/** An object from key/value pairs; pairs with a null value are left out. */
	static JSONObject obj(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			if (kv[i + 1] != null) {
				o.put((String) kv[i], kv[i + 1]);
			}
		}
		return o;
	}

	/** The app's empty-list form: an empty map goes out as []. */
	static Object orEmpty(JSONObject o) {
		return o.length() == 0 ? new JSONArray() : o;
	}
}
