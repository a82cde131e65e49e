package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import static backend.Api.fail;
import static backend.Api.obj;
import static backend.Api.ok;
import static backend.Api.orEmpty;

/**
 * Part of the backend replacement (see BackendServer): share posts ("dynamic"), album photos,
 * comments, praise, friends and remarks, notifications ("pushios", made when someone praises or
 * comments) and trips ("parter").
 */
final class Social {

	private final Store store;

	Social(Store store) {
		this.store = store;
	}

	Object handle(String apiPath, Req r) throws Exception {
		switch (apiPath) {
			case "/dynamic/getList":
				return shareList(r);
			case "/dynamic/add": {
				Store.User u = store.user(r.get("uid"));
				if (u == null) {
					return fail("请先登录");
				}
				if (r.get("text").isEmpty() && r.files.isEmpty()) {
					return fail("内容不能为空");
				}
				Store.Share s = new Store.Share();
				s.id = store.newId();
				s.uid = u.uid;
				s.text = r.get("text");
				s.lat = Store.toDouble(r.get("latitude"));
				s.lng = Store.toDouble(r.get("longitude"));
				s.location = r.get("location");
				s.addtime = Store.now();
				s.imgs = upload(r);
				store.shares.put(s.id, s);
				return ok(obj("id", s.id));
			}
			case "/dynamic/getView": {
				Store.Share s = store.shares.get(r.get("id"));
				if (s == null) {
					return fail("该分享已删除");
				}
				JSONObject o = shareItem(s, r.get("nowUID"), Double.NaN, Double.NaN);
				o.put("commment", comments("dynamic", s.id));
				o.put("praiseUsersList", praiseUsers(s.praisedBy));
				return ok(o);
			}
			case "/dynamic/del":
				if (store.shares.remove(r.get("id")) == null) {
					return fail("该分享已删除");
				}
				return ok(obj("id", r.get("id")));
			case "/PraiseUsers/add":
				return praise(r);
			case "/comment/add":
				return comment(r);
			case "/home/getPicList": {
				JSONArray out = new JSONArray();
				for (Store.Photo p : Store.page(store.photosOf(r.get("uid")), r.get("nowPage"))) {
					out.put(obj("picid", p.id, "uid", p.uid, "username", store.user(p.uid).username,
							"dateline", p.dateline, "filepath", p.url));
				}
				return ok(out);
			}
			case "/home/getSinger": {
				Store.Photo p = store.photos.get(r.get("id"));
				if (p == null) {
					return fail("该照片已删除");
				}
				Store.User u = store.user(p.uid);
				return ok(obj("picid", p.id, "uid", p.uid, "filepath", p.url, "dateline", p.dateline,
						"username", u.username, "nickname", u.nickname, "avatar", u.avatar, "gender", u.gender,
						"userPraiseStart", p.praisedBy.contains(r.get("nowUID")) ? "1" : "0", "verify6", u.verify6,
						"email", u.email, "mobile", u.mobile, "isMobileBinding", u.mobile.isEmpty() ? "0" : "1",
						"isGender", "1".equals(u.gender) || "2".equals(u.gender) ? "1" : "0", "hxRegStatus", "1",
						"birthprovince", u.birthprovince, "birthcity", u.birthcity,
						"resideprovince", u.resideprovince, "residecity", u.residecity,
						"commment", comments("pic", p.id), "praiseUsersList", praiseUsers(p.praisedBy)));
			}
			case "/home/upload": {
				Store.User u = store.user(r.get("uid"));
				if (u == null || r.files.isEmpty()) {
					return fail("请选择照片");
				}
				JSONArray ids = new JSONArray();
				for (String url : upload(r)) {
					Store.Photo p = new Store.Photo();
					p.id = store.newId();
					p.uid = u.uid;
					p.url = url;
					p.dateline = Store.now();
					store.photos.put(p.id, p);
					ids.put(p.id);
				}
				return ok(obj("picid", ids));
			}
			case "/home/delPic":
				for (String id : r.get("id").split(",")) {
					store.photos.remove(id.trim());
				}
				return ok(obj("id", r.get("id")));
			case "/member/friendAdd": {
				Store.User u = store.user(r.get("uid"));
				Store.User f = store.user(r.get("fuid"));
				if (u == null || f == null || u == f) {
					return fail("用户不存在");
				}
				if (!u.friends.containsKey(f.uid)) {
					u.friends.put(f.uid, "");
				}
				if (!f.friends.containsKey(u.uid)) {
					f.friends.put(u.uid, "");
				}
				return ok(obj("uid", u.uid, "fuid", f.uid));
			}
			case "/member/friendList": {
				Store.User u = store.user(r.get("uid"));
				if (u == null) {
					return fail("用户不存在");
				}
				JSONArray out = new JSONArray();
				for (String fuid : Store.page(new ArrayList<String>(u.friends.keySet()), r.get("curPage"))) {
					Store.User f = store.user(fuid);
					out.put(obj("uid", f.uid, "username", f.username, "nickname", f.nickname,
							"noteAPP", u.friends.get(fuid), "avatarBig", f.avatar, "hxRegStatus", "1"));
				}
				return ok(out);
			}
			case "/member/friendDel": {
				Store.User u = store.user(r.get("uid"));
				Store.User f = store.user(r.get("fuid"));
				if (u == null || f == null || !u.friends.containsKey(f.uid)) {
					return fail("不是好友");
				}
				u.friends.remove(f.uid);
				f.friends.remove(u.uid);
				return ok(obj("uid", u.uid, "fuid", f.uid));
			}
			case "/member/updateNoteApp": {
				Store.User u = store.user(r.get("uid"));
				if (u == null || !u.friends.containsKey(r.get("fuid"))) {
					return fail("不是好友");
				}
				u.friends.put(r.get("fuid"), r.get("note_app"));
				return ok(obj("fuid", r.get("fuid"), "note_app", r.get("note_app")));
			}
			case "/pushios/noticeDynamicList":
				return notices(r.get("uid"), "dynamic");
			case "/pushios/noticeFindList":
				return notices(r.get("uid"), "find");
			case "/pushios/noticePicList":
				return notices(r.get("uid"), "pic");
			case "/pushios/noticeParterList":
				return notices(r.get("uid"), "parter");
			case "/pushios/statusSingleNotice": {
				Store.Notice n = store.notices.get(r.get("id"));
				if (n == null) {
					return fail("该消息已删除");
				}
				setStatus(n, r.get("status"));
				return ok(obj("id", n.id));
			}
			case "/pushios/statusTypeNotice":
				for (Store.Notice n : new ArrayList<Store.Notice>(store.notices.values())) {
					if (n.owner.equals(r.get("uid")) && n.type.equals(r.get("type"))) {
						setStatus(n, r.get("status"));
					}
				}
				return ok(obj("type", r.get("type")));
			case "/pushios/typeNoticeCount": {
				JSONObject count = obj("dynamic", 0, "find", 0, "parter", 0, "pic", 0);
				for (Store.Notice n : store.notices.values()) {
					if (n.owner.equals(r.get("uid")) && !"2".equals(n.status)) {
						count.put(n.type, count.getInt(n.type) + 1);
					}
				}
				return ok(new JSONArray().put(count));
			}
			case "/parter/add": {
				Store.User u = store.user(r.get("uid"));
				if (u == null) {
					return fail("请先登录");
				}
				Store.Trip t = new Store.Trip();
				t.id = store.newId();
				t.uid = u.uid;
				t.startTime = r.get("start_time");
				t.lat = Store.toDouble(r.get("latitude"));
				t.lng = Store.toDouble(r.get("longitude"));
				t.tripDays = r.get("trip_days");
				t.content = r.get("content");
				t.addPosition = r.get("add_position");
				t.way = r.get("way");
				t.addtime = Store.now();
				t.imgs = upload(r);
				store.trips.put(t.id, t);
				return ok(obj("id", t.id));
			}
			case "/parter/hot":
			case "/parter/my":
			case "/parter/getNear":
			case "/parter/searchWay":
				return tripList(apiPath, r);
			case "/parter/getSinger":
				return tripDetail(r.get("id"));
			default:
				return null;
		}
	}

	private JSONObject shareList(Req r) throws Exception {
		String type = r.get("type");
		final double lat = Store.toDouble(r.get("latitude"));
		final double lng = Store.toDouble(r.get("longitude"));
		boolean located = (lat != 0 || lng != 0) && ("2".equals(type) || "3".equals(type));
		List<Store.Share> list = new ArrayList<Store.Share>();
		Store.User u = store.user(r.get("uid"));
		for (Store.Share s : store.shares.values()) {
			if ("1".equals(type) ? s.uid.equals(r.get("uid"))
					: !"3".equals(type) || (u != null && u.friends.containsKey(s.uid))) {
				list.add(0, s);
			}
		}
		if ("2".equals(type) && located) {
			Collections.sort(list, new Comparator<Store.Share>() {
				@Override
				public int compare(Store.Share a, Store.Share b) {
					return Double.compare(Store.distance(lat, lng, a.lat, a.lng), Store.distance(lat, lng, b.lat, b.lng));
				}
			});
		}
		JSONArray out = new JSONArray();
		for (Store.Share s : Store.page(list, r.get("nowPage"))) {
			out.put(shareItem(s, r.get("nowUID"), located ? lat : Double.NaN, lng));
		}
		return ok(out);
	}

	/** A share as the lists and the detail read it: all strings, plus "img". */
	private JSONObject shareItem(Store.Share s, String viewer, double lat, double lng) throws Exception {
		Store.User a = store.user(s.uid);
		double d = Double.isNaN(lat) ? -1 : Store.distance(lat, lng, s.lat, s.lng);
		return obj("id", s.id, "uid", s.uid, "username", a.username, "nickname", a.nickname, "avatarBig", a.avatar,
				"gender", a.gender, "verify6", a.verify6, "text", s.text, "location", s.location,
				"latitude", String.valueOf(s.lat), "longitude", String.valueOf(s.lng), "geohash", "",
				"addtime", s.addtime, "praiseCount", String.valueOf(s.praisedBy.size()),
				"commentCount", String.valueOf(store.commentsOn("dynamic", s.id).size()),
				"userPraiseStart", s.praisedBy.contains(viewer) ? "1" : "0",
				"UserPraiseCount", String.valueOf(a.praisedBy.size()),
				"apart", d < 0 ? "" : String.valueOf(Math.round(d)), "apartDispose", d < 0 ? "" : Store.distanceText(d),
				"img", imgs(s.imgs));
	}

	/** A user's latest share inside the user object: numbers typed as UserInformation reads them. */
	JSONObject latestShare(Store.Share s, String viewer) throws Exception {
		Store.User a = store.user(s.uid);
		return obj("id", Store.toInt(s.id, 0), "uid", Store.toInt(s.uid, 0), "username", a.username,
				"nickname", a.nickname, "avatarBig", a.avatar, "gender", Store.toInt(a.gender, 0),
				"verify6", Store.toInt(a.verify6, 0), "text", s.text, "location", s.location, "latitude", s.lat,
				"longitude", s.lng, "geohash", "", "addtime", s.addtime, "praiseCount", s.praisedBy.size(),
				"commentCount", store.commentsOn("dynamic", s.id).size(),
				"userPraiseStart", s.praisedBy.contains(viewer) ? 1 : 0, "apart", "", "img", imgs(s.imgs));
	}

	private JSONObject praise(Req r) throws Exception {
		Store.User me = store.user(r.get("uid"));
		String pid = r.get("pid");
		String type = r.get("type");
		if (me == null) {
			return fail("请先登录");
		}
		Set<String> praisedBy;
		String owner, noticeType, img = "", dtext = "";
		if ("1".equals(type) && store.user(pid) != null) {
			praisedBy = store.user(pid).praisedBy;
			owner = pid;
			noticeType = "find";
		} else if ("2".equals(type) && store.shares.containsKey(pid)) {
			Store.Share s = store.shares.get(pid);
			praisedBy = s.praisedBy;
			owner = s.uid;
			noticeType = "dynamic";
			img = s.imgs.isEmpty() ? "" : s.imgs.get(0) + "_small";
			dtext = s.text;
		} else if ("3".equals(type) && store.photos.containsKey(pid)) {
			Store.Photo p = store.photos.get(pid);
			praisedBy = p.praisedBy;
			owner = p.uid;
			noticeType = "pic";
			img = p.url + "_small";
		} else {
			return fail("赞的对象不存在");
		}
		if (!praisedBy.remove(me.uid)) {
			praisedBy.add(me.uid);
			store.notify(owner, me.uid, "praise", noticeType, pid, "", img, dtext);
		}
		return ok(obj("id", pid, "count", String.valueOf(praisedBy.size()), "type", type));
	}

	private JSONObject comment(Req r) throws Exception {
		Store.User me = store.user(r.get("uid"));
		String type = r.get("type");
		String did = r.get("did");
		if (me == null) {
			return fail("请先登录");
		}
		if (r.get("text").isEmpty()) {
			return fail("评论不能为空");
		}
		String owner, img = "", dtext = "";
		if ("dynamic".equals(type) && store.shares.containsKey(did)) {
			Store.Share s = store.shares.get(did);
			owner = s.uid;
			img = s.imgs.isEmpty() ? "" : s.imgs.get(0) + "_small";
			dtext = s.text;
		} else if ("pic".equals(type) && store.photos.containsKey(did)) {
			owner = store.photos.get(did).uid;
			img = store.photos.get(did).url + "_small";
		} else if ("parter".equals(type) && store.trips.containsKey(did)) {
			Store.Trip t = store.trips.get(did);
			owner = t.uid;
			img = t.imgs.isEmpty() ? "" : t.imgs.get(0) + "_small";
			dtext = t.content;
		} else {
			return fail("评论的对象不存在");
		}
		Store.Comment c = new Store.Comment();
		c.id = store.newId();
		c.uid = me.uid;
		c.text = r.get("text");
		c.did = did;
		c.cid = r.get("cid").isEmpty() ? "0" : r.get("cid");
		c.pid = store.user(r.get("pid")) == null ? "0" : r.get("pid");
		c.type = type;
		c.addtime = Store.now();
		store.comments.add(c);
		store.notify(owner, me.uid, "comment", type, did, c.text, img, dtext);
		if (!c.pid.equals(owner)) {
			store.notify(c.pid, me.uid, "comment", type, did, c.text, img, dtext);
		}
		return ok(obj("id", c.id));
	}

	/** Top-level comments (cid "0"), each with its replies in "childs". */
	private JSONArray comments(String type, String did) throws Exception {
		List<Store.Comment> all = store.commentsOn(type, did);
		JSONArray out = new JSONArray();
		for (Store.Comment c : all) {
			if (isTop(c, all)) {
				JSONArray childs = new JSONArray();
				for (Store.Comment child : all) {
					if (child.cid.equals(c.id) && child != c) {
						childs.put(commentItem(child));
					}
				}
				out.put(commentItem(c).put("childs", childs));
			}
		}
		return out;
	}

	private static boolean isTop(Store.Comment c, List<Store.Comment> all) {
		for (Store.Comment p : all) {
			if (p.id.equals(c.cid)) {
				return false;
			}
		}
		return true;
	}

	private JSONObject commentItem(Store.Comment c) throws Exception {
		Store.User u = store.user(c.uid);
		Store.User p = store.user(c.pid);
		return obj("id", c.id, "uid", c.uid, "username", u.username, "nickname", u.nickname, "avatarBig", u.avatar,
				"text", c.text, "addtime", c.addtime, "cid", c.cid, "did", c.did, "pid", c.pid,
				"pUsername", p == null ? "" : p.username, "pNickname", p == null ? "" : p.nickname, "type", c.type);
	}

	private JSONArray praiseUsers(Set<String> uids) throws Exception {
		JSONArray out = new JSONArray();
		for (String uid : uids) {
			Store.User u = store.user(uid);
			out.put(obj("uid", u.uid, "avatar", u.avatar, "username", u.username, "nickName", u.nickname));
		}
		return out;
	}

	private JSONObject notices(String uid, String type) throws Exception {
		JSONArray out = new JSONArray();
		List<Store.Notice> list = new ArrayList<Store.Notice>(store.notices.values());
		Collections.reverse(list);
		for (Store.Notice n : list) {
			if (n.owner.equals(uid) && n.type.equals(type)) {
				Store.User a = store.user(n.actor);
				out.put(obj("id", n.id, "uid", a.uid, "username", a.username, "nickname", a.nickname,
						"avatarBig", a.avatar, "gender", a.gender,
						"isGender", "1".equals(a.gender) || "2".equals(a.gender) ? "1" : "0", "addtime", n.addtime,
						"childtype", n.childtype, "text", n.text, "img", n.img, "type", n.type, "Dtext", n.dtext,
						"status", n.status, "pid", n.target,
						"dynamicID", "dynamic".equals(type) ? n.target : "", "findID", "find".equals(type) ? n.target : "",
						"picID", "pic".equals(type) ? n.target : "", "parterID", "parter".equals(type) ? n.target : ""));
			}
		}
		return ok(out);
	}

	/** Status 1 deletes the notification, 2 marks it read. */
	private void setStatus(Store.Notice n, String status) {
		if ("1".equals(status)) {
			store.notices.remove(n.id);
		} else if ("2".equals(status)) {
			n.status = "2";
		}
	}

	private JSONObject tripList(String apiPath, Req r) throws Exception {
		final double lat = Store.toDouble(r.get("latitude"));
		final double lng = Store.toDouble(r.get("longitude"));
		String way = r.get("way_name");
		List<Store.Trip> list = new ArrayList<Store.Trip>();
		for (Store.Trip t : store.trips.values()) {
			if (!"/parter/my".equals(apiPath) || t.uid.equals(r.get("uid"))) {
				if (!"/parter/searchWay".equals(apiPath) || t.way.contains(way) || t.addPosition.contains(way)) {
					list.add(0, t);
				}
			}
		}
		if ("/parter/hot".equals(apiPath)) {
			Collections.sort(list, new Comparator<Store.Trip>() {
				@Override
				public int compare(Store.Trip a, Store.Trip b) {
					return heat(b) - heat(a);
				}
			});
		} else if ("/parter/getNear".equals(apiPath)) {
			Collections.sort(list, new Comparator<Store.Trip>() {
				@Override
				public int compare(Store.Trip a, Store.Trip b) {
					return Double.compare(Store.distance(lat, lng, a.lat, a.lng), Store.distance(lat, lng, b.lat, b.lng));
				}
			});
		}
		JSONArray out = new JSONArray();
		for (Store.Trip t : Store.page(list, r.get("nowPage"))) {
			Store.User u = store.user(t.uid);
			out.put(obj("id", t.id, "uid", t.uid, "username", u.username, "nickname", u.nickname,
					"avatarBig", u.avatar, "gender", u.gender, "genderTag", u.genderTag, "ageTag", u.ageTag,
					"verify6", u.verify6, "content", t.content, "startTime", t.startTime, "tripDays", t.tripDays,
					"days", days(t), "addtime", t.addtime, "status", "1", "way", t.way, "addPosition", t.addPosition,
					"viewCount", String.valueOf(t.views),
					"commentCount", String.valueOf(store.commentsOn("parter", t.id).size()),
					"longitude", String.valueOf(t.lng), "latitude", String.valueOf(t.lat),
					"shareURL", shareUrl(t), "imgs", imgs(t.imgs)));
		}
		return ok(out);
	}

	private int heat(Store.Trip t) {
		return t.views + store.commentsOn("parter", t.id).size();
	}

	private JSONObject tripDetail(String id) throws Exception {
		Store.Trip t = store.trips.get(id);
		if (t == null) {
			return fail("该约伴已删除");
		}
		t.views++;
		Store.User u = store.user(t.uid);
		return ok(obj("id", t.id, "uid", t.uid, "username", u.username, "nickname", u.nickname, "avatar", u.avatar,
				"gender", u.gender, "content", t.content, "start_time", t.startTime, "trip_days", t.tripDays,
				"addtime", t.addtime, "add_position", t.addPosition, "view_count", String.valueOf(t.views),
				"comment_count", String.valueOf(store.commentsOn("parter", t.id).size()), "way", t.way,
				"shareURL", shareUrl(t), "latitude", String.valueOf(t.lat), "longitude", String.valueOf(t.lng),
				"verify6", u.verify6, "email", u.email, "mobile", u.mobile,
				"isMobileBinding", u.mobile.isEmpty() ? "0" : "1",
				"isGender", "1".equals(u.gender) || "2".equals(u.gender) ? "1" : "0", "hxRegStatus", "1",
				"days", days(t), "status", "1", "imgs", imgs(t.imgs), "commment", comments("parter", t.id)));
	}

	/** Whole days since the trip was posted. */
	private static String days(Store.Trip t) {
		return String.valueOf((Long.parseLong(Store.now()) - Long.parseLong(t.addtime)) / 86400);
	}

	private String shareUrl(Store.Trip t) {
		return store.images.url("bootstrap.php/parter/getSinger?nowPage=1&id=" + t.id);
	}

	/** The uploaded image parts of a request, in field-name order, kept as images. */
	private List<String> upload(Req r) {
		List<String> urls = new ArrayList<String>();
		for (byte[] image : r.files.values()) {
			urls.add(store.images.put(image));
		}
		return urls;
	}

	/** {"img1":url, ...} numbered from 1, or [] without images. */
	private static Object imgs(List<String> urls) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < urls.size(); i++) {
			o.put("img" + (i + 1), urls.get(i));
		}
		return orEmpty(o);
	}
}
