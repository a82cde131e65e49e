package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Api.obj;

/**
 * Part of the backend replacement (see BackendServer): the forum at api/mobile/index.php, in the
 * mobile forum API's form ({"Charset","Version","Variables",["Message"]}, no envelope). Plates and
 * their first threads come from config.json; the app's users log in with their app account and
 * reply with the formhash of that login. Modules: login, forumindex, hotthread, forumdisplay,
 * toplist, viewthread (one HTML page of posts in "webview_page"; "" past the last page), sendreply
 * (the quote of a post, or with replysubmit=yes a reply, answered with "post_reply_succeed").
 */
final class Forum {

	private static final String COOKIE_PRE = "mvl_";
	private static final String ADMIN_ID = "1";

	static class Topic {
		String tid, fid, subject, authorid;
		int views;
		boolean top;
	}

	static class Post {
		String pid, tid, authorid, message, quote, dateline;
	}

	private final Store store;
	private final JSONObject conf;
	private final Map<String, JSONObject> plates = new LinkedHashMap<String, JSONObject>();
	private final Map<String, Topic> threads = new LinkedHashMap<String, Topic>();
	private final List<Post> posts = new ArrayList<Post>();
	/** Login auth token to uid, and uid to the formhash of its login. */
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, String> formhashes = new HashMap<String, String>();
	private int nextId = 1;

	Forum(Store store) throws Exception {
		this.store = store;
		this.conf = store.config.getJSONObject("forum");
		JSONArray cats = conf.getJSONArray("categories");
		long start = System.currentTimeMillis() / 1000 - 86400;
		for (int i = 0; i < cats.length(); i++) {
			JSONArray forums = cats.getJSONObject(i).getJSONArray("forums");
			for (int j = 0; j < forums.length(); j++) {
				JSONObject f = forums.getJSONObject(j);
				plates.put(f.getString("fid"), f);
				JSONArray list = f.getJSONArray("threads");
				for (int k = 0; k < list.length(); k++) {
					Topic t = new Topic();
					t.tid = String.valueOf(nextId++);
					t.fid = f.getString("fid");
					t.subject = list.getJSONObject(k).getString("subject");
					t.authorid = ADMIN_ID;
					t.top = list.getJSONObject(k).getBoolean("top");
					threads.put(t.tid, t);
					addPost(t, ADMIN_ID, list.getJSONObject(k).getString("message"), "", String.valueOf(start += 60));
				}
			}
		}
	}

	JSONObject handle(Req r) throws Exception {
		String module = r.get("module");
		JSONObject vars = new JSONObject();
		JSONObject out = obj("Charset", "UTF-8", "Version", "3", "Variables", vars);
		if ("login".equals(module)) {
			Store.User u = store.byLoginName(r.encoded("username", "GBK"));
			if (u == null || !u.password.equals(r.encoded("password", "GBK"))) {
				out.put("Message", message("login_invalid", "登录失败，用户名或密码错误"));
				return out;
			}
			String auth = store.token(32);
			sessions.put(auth, u.uid);
			formhashes.put(u.uid, store.token(8));
			vars.put("cookiepre", COOKIE_PRE).put("auth", auth).put("saltkey", store.token(8))
					.put("member_uid", u.uid).put("member_username", u.username).put("member_avatar", u.avatar)
					.put("groupid", "10").put("formhash", formhashes.get(u.uid)).put("ismoderator", "0")
					.put("readaccess", "10")
					.put("notice", obj("newpush", "0", "newpm", "0", "newprompt", "0", "newmypost", "0"));
			out.put("Message", message("login_succeed", "欢迎您回来，" + u.username));
		} else if ("forumindex".equals(module)) {
			JSONArray catlist = new JSONArray();
			JSONArray cats = conf.getJSONArray("categories");
			for (int i = 0; i < cats.length(); i++) {
				JSONArray fids = new JSONArray();
				JSONArray forums = cats.getJSONObject(i).getJSONArray("forums");
				for (int j = 0; j < forums.length(); j++) {
					fids.put(forums.getJSONObject(j).getString("fid"));
				}
				catlist.put(obj("fid", cats.getJSONObject(i).getString("fid"), "name",
						cats.getJSONObject(i).getString("name"), "forums", fids));
			}
			JSONArray forumlist = new JSONArray();
			for (JSONObject f : plates.values()) {
				forumlist.put(plate(f));
			}
			vars.put("catlist", catlist).put("forumlist", forumlist);
		} else if ("hotthread".equals(module)) {
			List<Topic> list = new ArrayList<Topic>(threads.values());
			Collections.sort(list, new Comparator<Topic>() {
				@Override
				public int compare(Topic a, Topic b) {
					int d = postsOf(b.tid).size() - postsOf(a.tid).size();
					return d != 0 ? d : b.views - a.views;
				}
			});
			vars.put("data", threadList(Store.page(list, r.get("page"))));
		} else if ("forumdisplay".equals(module) || "toplist".equals(module)) {
			boolean top = "toplist".equals(module);
			List<Topic> list = new ArrayList<Topic>();
			for (Topic t : threads.values()) {
				if (t.fid.equals(r.get("fid")) && t.top == top) {
					list.add(t);
				}
			}
			Collections.sort(list, new Comparator<Topic>() {
				@Override
				public int compare(Topic a, Topic b) {
					return Long.compare(Long.parseLong(last(b).dateline), Long.parseLong(last(a).dateline));
				}
			});
			if (plates.containsKey(r.get("fid"))) {
				vars.put("forum", plate(plates.get(r.get("fid"))));
			}
			vars.put("forum_threadlist", threadList(top ? list : Store.page(list, r.get("page"))));
		} else if ("viewthread".equals(module)) {
			Topic t = threads.get(r.get("tid"));
			if (t == null) {
				out.put("Message", message("thread_nonexistence", "主题不存在"));
				return out;
			}
			int ppp = Store.toInt(r.get("ppp"), 10);
			int page = Math.max(1, Store.toInt(r.get("page"), 1));
			List<Post> list = postsOf(t.tid);
			if (page == 1) {
				t.views++;
			}
			int from = (page - 1) * ppp;
			vars.put("thread", obj("tid", t.tid, "subject", t.subject, "views", String.valueOf(t.views),
					"replies", String.valueOf(list.size() - 1)));
			vars.put("totalpage", String.valueOf((list.size() + ppp - 1) / ppp));
			vars.put("webview_page", from >= list.size() ? ""
					: page(t, list.subList(from, Math.min(list.size(), from + ppp))));
		} else if ("sendreply".equals(module) && "yes".equals(r.get("replysubmit"))) {
			String uid = sessions.get(Req.decode(cookie(r.cookie, COOKIE_PRE + "auth"), "UTF-8", false));
			Topic t = threads.get(r.get("tid"));
			if (uid == null || store.user(uid) == null) {
				out.put("Message", message("to_login", "请先登录后再回复"));
			} else if (!r.get("formhash").equals(formhashes.get(uid))) {
				out.put("Message", message("submit_invalid", "您的请求来路不正确或表单验证串不符"));
			} else if (t == null) {
				out.put("Message", message("thread_nonexistence", "主题不存在"));
			} else if (r.get("message").isEmpty()) {
				out.put("Message", message("post_sm_isnull", "回复内容不能为空"));
			} else {
				Post p = addPost(t, uid, r.get("message"), r.get("noticetrimstr"), Store.now());
				vars.put("tid", t.tid).put("pid", p.pid);
				out.put("Message", message("post_reply_succeed", "回复发布成功"));
			}
		} else if ("sendreply".equals(module)) {
			Post quoted = null;
			for (Post p : posts) {
				if (p.pid.equals(r.get("repquote"))) {
					quoted = p;
				}
			}
			if (quoted == null) {
				out.put("Message", message("post_nonexistence", "帖子不存在"));
			} else {
				String text = quoted.message.length() > 100 ? quoted.message.substring(0, 100) + "..." : quoted.message;
				vars.put("noticetrimstr", "[quote]" + author(quoted.authorid) + ": " + text + "[/quote]");
			}
		} else {
			out.put("Message", message("undefined_action", "未定义操作"));
		}
		return out;
	}

	private Post addPost(Topic t, String uid, String message, String quote, String dateline) {
		Post p = new Post();
		p.pid = String.valueOf(nextId++);
		p.tid = t.tid;
		p.authorid = uid;
		p.message = message.trim();
		p.quote = quote;
		p.dateline = dateline;
		posts.add(p);
		return p;
	}

	private List<Post> postsOf(String tid) {
		List<Post> out = new ArrayList<Post>();
		for (Post p : posts) {
			if (p.tid.equals(tid)) {
				out.add(p);
			}
		}
		return out;
	}

	private Post last(Topic t) {
		List<Post> list = postsOf(t.tid);
		return list.get(list.size() - 1);
	}

	private JSONObject plate(JSONObject f) throws Exception {
		int count = 0, posts = 0, today = 0;
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		for (Topic t : threads.values()) {
			if (t.fid.equals(f.getString("fid"))) {
				count++;
				for (Post p : postsOf(t.tid)) {
					posts++;
					today += Long.parseLong(p.dateline) * 1000 >= midnight.getTimeInMillis() ? 1 : 0;
				}
			}
		}
		return obj("fid", f.getString("fid"), "name", f.getString("name"), "threads", String.valueOf(count),
				"posts", String.valueOf(posts), "todayposts", String.valueOf(today),
				"description", f.getString("description"));
	}

	private JSONArray threadList(List<Topic> list) throws Exception {
		JSONArray out = new JSONArray();
		for (Topic t : list) {
			List<Post> ps = postsOf(t.tid);
			Post first = ps.get(0);
			Post last = ps.get(ps.size() - 1);
			out.put(obj("tid", t.tid, "fid", t.fid, "readperm", "0", "author", author(t.authorid),
					"authorid", t.authorid, "avatar", avatar(t.authorid), "subject", t.subject,
					"dateline", date(first.dateline), "dbdateline", first.dateline, "lastpost", date(last.dateline),
					"dblastpost", last.dateline, "lastposter", author(last.authorid),
					"views", String.valueOf(t.views), "replies", String.valueOf(ps.size() - 1), "digest", "0",
					"attachment", "0", "displayorder", t.top ? "1" : "0"));
		}
		return out;
	}

	/** One page of a thread as HTML; "回复" calls the app's AppInterface.replyComment(pid). */
	private String page(Topic t, List<Post> list) throws Exception {
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>");
		sb.append(html(plates.get(t.fid).getString("name") + "-" + t.subject + "-" + conf.getString("name")));
		sb.append("</title></head><body><h3>").append(html(t.subject)).append("</h3>");
		for (Post p : list) {
			sb.append("<div class=\"post\" id=\"pid").append(p.pid).append("\"><p><img src=\"")
					.append(avatar(p.authorid)).append("\" width=\"32\" height=\"32\"> <b>")
					.append(html(author(p.authorid))).append("</b> ").append(date(p.dateline)).append("</p>");
			if (!p.quote.isEmpty()) {
				sb.append("<blockquote>").append(html(p.quote.replace("[quote]", "").replace("[/quote]", "")))
						.append("</blockquote>");
			}
			sb.append("<p>").append(html(p.message).replace("\n", "<br>")).append("</p>")
					.append("<p><a href=\"javascript:AppInterface.replyComment('").append(p.pid)
					.append("')\">回复</a></p></div><hr>");
		}
		return sb.append("</body></html>").toString();
	}

	private String author(String uid) {
		Store.User u = store.user(uid);
		return u != null ? u.username : conf.optString("admin", "admin");
	}

	String avatar(String uid) {
		Store.User u = store.user(uid);
		return u != null ? u.avatar : store.images.url("static/forum_admin.jpg");
	}

	private static JSONObject message(String val, String str) throws Exception {
		return obj("messageval", val, "messagestr", str);
	}

	private static String date(String seconds) {
		return new SimpleDateFormat("yyyy-M-d HH:mm").format(new Date(Long.parseLong(seconds) * 1000));
	}

	private static String html(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** A cookie's value from a "name=value;name=value;" header, or "". */
	private static String cookie(String header, String name) {
		for (String part : header.split(";")) {
			if (part.trim().startsWith(name + "=")) {
				return part.trim().substring(name.length() + 1);
			}
		}
		return "";
	}
}
