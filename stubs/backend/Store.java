package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Part of the backend replacement (see BackendServer): the in-memory state (users, share posts,
 * album photos, trips, comments, notifications, groups, reports, feedback), the configuration read
 * from /backend/config.json, and the small helpers the endpoints share (time, paging, distance,
 * nearest city).
 */
final class Store {

	static final int PAGE_SIZE = 10;

	final JSONObject config;
	final Images images;
	final Random random = new Random();

	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, Share> shares = new LinkedHashMap<String, Share>();
	final Map<String, Photo> photos = new LinkedHashMap<String, Photo>();
	final Map<String, Trip> trips = new LinkedHashMap<String, Trip>();
	final List<Comment> comments = new ArrayList<Comment>();
	final Map<String, Notice> notices = new LinkedHashMap<String, Notice>();
	final Map<String, Group> groups = new LinkedHashMap<String, Group>();
	final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
	final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();

	private int nextUid = 10001;
	private int nextId = 1;

	static class User {
		String uid, username, password, chatPassword, mobile = "", email = "";
		String nickname = "", gender = "0", avatar, info = "", deviceToken = "";
		String emotion = "", emotionTag = "", genderTag = "", ageTag = "", verify6 = "0";
		String birthprovince = "", birthcity = "", resideprovince = "", residecity = "";
		String realName = "", idcard = "", idPic = "";
		boolean avatarUploaded;
		Double lat, lng;
		String loginTime = "";
		List<String> tags = new ArrayList<String>();
		List<String> been = new ArrayList<String>();
		List<String> want = new ArrayList<String>();
		Set<String> praisedBy = new LinkedHashSet<String>();
		/** Friend uid to the remark this user gave them. */
		Map<String, String> friends = new LinkedHashMap<String, String>();

		String showname() {
			return nickname.isEmpty() ? username : nickname;
		}
	}

	static class Share {
		String id, uid, text, location, addtime;
		double lat, lng;
		List<String> imgs = new ArrayList<String>();
		Set<String> praisedBy = new LinkedHashSet<String>();
	}

	static class Photo {
		String id, uid, url, dateline;
		Set<String> praisedBy = new LinkedHashSet<String>();
	}

	static class Trip {
		String id, uid, startTime, tripDays, content, addPosition, way, addtime;
		double lat, lng;
		int views;
		List<String> imgs = new ArrayList<String>();
	}

	/** A comment on a share ("dynamic"), a photo ("pic") or a trip ("parter"). */
	static class Comment {
		String id, uid, text, did, cid, pid, type, addtime;
	}

	static class Notice {
		String id, owner, actor, childtype, type, target, text, img, dtext, addtime;
		String status = "1";
	}

	/** A group; its id is the chat service's group id. */
	static class Group {
		String id, name, descrip, logo, owner, createtime, city;
		/** Member uid to {role, jointime}. */
		Map<String, String[]> members = new LinkedHashMap<String, String[]>();
		List<Announcement> announcements = new ArrayList<Announcement>();
	}

	static class Announcement {
		String id, gid, title, text, picurl, adder, createtime;
	}

	Store(JSONObject config, Images images) {
		this.config = config;
		this.images = images;
	}

	String newUid() {
		return String.valueOf(nextUid++);
	}

	String newId() {
		return String.valueOf(nextId++);
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	String token(int hexDigits) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < hexDigits; i++) {
			sb.append(Integer.toHexString(random.nextInt(16)));
		}
		return sb.toString();
	}

	/** The user with this uid, or null for guests ("0", "", "null") and unknown ids. */
	User user(String uid) {
		return uid == null ? null : users.get(uid);
	}

	/** Login names the app tries: user name, then phone, then e-mail. */
	User byLoginName(String name) {
		if (name.isEmpty()) {
			return null;
		}
		for (User u : users.values()) {
			if (name.equals(u.username) || name.equals(u.mobile) || name.equals(u.email)) {
				return u;
			}
		}
		return null;
	}

	User byMobile(String mobile) {
		for (User u : users.values()) {
			if (!mobile.isEmpty() && mobile.equals(u.mobile)) {
				return u;
			}
		}
		return null;
	}

	static <T> List<T> page(List<T> all, String nowPage) {
		int p = Math.max(1, toInt(nowPage, 1));
		int from = Math.min(all.size(), (p - 1) * PAGE_SIZE);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
	}

	static int toInt(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	static double toDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** "350m" or "2.4km". */
	static String distanceText(double metres) {
		return metres < 1000 ? Math.round(metres) + "m" : String.format("%.1fkm", metres / 1000);
	}

	/** Drops the administrative suffix, so "杭州市" and "杭州" compare equal. */
	static String shortName(String name) {
		return name.replaceAll("(市|省)$", "");
	}

	/** {province, city} of the configured city nearest to the point. */
	String[] nearestCity(double lat, double lng) throws Exception {
		String[] best = null;
		double bestDist = Double.MAX_VALUE;
		JSONArray provinces = config.getJSONArray("provinces");
		for (int i = 0; i < provinces.length(); i++) {
			JSONObject p = provinces.getJSONObject(i);
			JSONArray cities = p.getJSONArray("cities");
			for (int j = 0; j < cities.length(); j++) {
				JSONObject c = cities.getJSONObject(j);
				double d = distance(lat, lng, c.getDouble("lat"), c.getDouble("lng"));
				if (d < bestDist) {
					bestDist = d;
					best = new String[] {p.getString("name"), c.getString("name")};
				}
			}
		}
		return best;
	}

	/** The city a user is in: the one nearest to the last login position, else the home city. */
	String cityOf(User u) throws Exception {
		if (u.lat != null) {
			return nearestCity(u.lat, u.lng)[1];
		}
		return shortName(u.residecity);
	}

	/** A user's share posts, newest first. */
	List<Share> sharesOf(String uid) {
		List<Share> out = new ArrayList<Share>();
		for (Share s : shares.values()) {
			if (s.uid.equals(uid)) {
				out.add(0, s);
			}
		}
		return out;
	}

	/** A user's album photos, newest first. */
	List<Photo> photosOf(String uid) {
		List<Photo> out = new ArrayList<Photo>();
		for (Photo p : photos.values()) {
			if (p.uid.equals(uid)) {
				out.add(0, p);
			}
		}
		return out;
	}

	/** The comments on one share, photo or trip, oldest first. */
	List<Comment> commentsOn(String type, String did) {
		List<Comment> out = new ArrayList<Comment>();
		for (Comment c : comments) {
			if (c.type.equals(type) && c.did.equals(did)) {
				out.add(c);
			}
		}
		return out;
	}

	void notify(String owner, String actor, String childtype, String type, String target, String text,
			String img, String dtext) {
		if (owner == null || owner.equals(actor) || user(owner) == null) {
			return;
		}
		Notice n = new Notice();
		n.id = newId();
		n.owner = owner;
		n.actor = actor;
		n.childtype = childtype;
		n.type = type;
		n.target = target;
		n.text = text;
		n.img = img;
		n.dtext = dtext;
		n.addtime = now();
		notices.put(n.id, n);
	}
}
