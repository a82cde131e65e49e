package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static backend.Api.fail;
import static backend.Api.obj;
import static backend.Api.ok;

/**
 * Part of the backend replacement (see BackendServer): groups (keyed by the chat service's group
 * id), their members and announcements. A group belongs to the city its owner is in when it is
 * created; the users permitted to create groups (the app offers creation only to them) are those
 * who passed the real-name check.
 */
final class Groups {

	private final Store store;

	Groups(Store store) {
		this.store = store;
	}

	Object handle(String api, Req r) throws Exception {
		Store.Group g = store.groups.get(r.get("groupid"));
		switch (api) {
			case "/group/create": {
				Store.User owner = store.user(r.get("uid"));
				if (owner == null || r.get("groupid").isEmpty() || r.get("groupname").isEmpty()) {
					return fail("群组信息不完整");
				}
				if (g != null) {
					return fail("群组已存在");
				}
				g = new Store.Group();
				g.id = r.get("groupid");
				g.name = r.get("groupname");
				g.descrip = r.get("desc");
				g.logo = r.files.containsKey("logo") ? store.images.put(r.files.get("logo"))
						: !r.get("logourl").isEmpty() ? r.get("logourl") : store.images.url("static/group.jpg");
				g.owner = owner.uid;
				g.createtime = Store.now();
				g.city = store.cityOf(owner);
				g.members.put(owner.uid, new String[] {"manager", g.createtime});
				store.groups.put(g.id, g);
				return ok(group(g));
			}
			case "/group/minegroup": {
				String uid = r.get("uid");
				String city = Store.shortName(r.get("city"));
				JSONArray out = new JSONArray();
				for (Store.Group each : newestFirst()) {
					if (uid.isEmpty() ? each.city.startsWith(city) : each.members.containsKey(uid)) {
						out.put(group(each));
					}
				}
				return ok(out);
			}
			case "/group/allgroups": {
				JSONArray out = new JSONArray();
				for (Store.Group each : newestFirst()) {
					out.put(group(each));
				}
				return ok(out);
			}
			case "/group/permitted_users": {
				JSONArray out = new JSONArray();
				for (Store.User u : store.users.values()) {
					if ("1".equals(u.verify6)) {
						out.put(u.uid);
					}
				}
				return ok(out);
			}
			case "/group/getinfo":
				return g == null ? fail("群组不存在") : ok(new JSONArray().put(group(g)));
			case "/group/members": {
				if (g == null) {
					return fail("群组不存在");
				}
				JSONArray out = new JSONArray();
				for (String uid : g.members.keySet()) {
					out.put(member(g, uid));
				}
				return ok(out);
			}
			case "/group/adduser": {
				if (g == null || store.user(r.get("uid")) == null) {
					return fail("群组或用户不存在");
				}
				if (!g.members.containsKey(r.get("uid"))) {
					g.members.put(r.get("uid"), new String[] {"member", Store.now()});
				}
				return ok(new JSONArray().put(member(g, r.get("uid"))));
			}
			case "/group/deleteuser": {
				if (g == null || !g.members.containsKey(r.get("uid"))) {
					return fail("不是群组成员");
				}
				JSONObject m = member(g, r.get("uid"));
				g.members.remove(r.get("uid"));
				return ok(new JSONArray().put(m));
			}
			case "/group/addannouncement": {
				Store.User u = store.user(r.get("uid"));
				if (g == null || u == null) {
					return fail("群组或用户不存在");
				}
				if (r.get("title").isEmpty() || r.get("announcement").isEmpty()) {
					return fail("公告标题和内容不能为空");
				}
				Store.Announcement a = new Store.Announcement();
				a.id = store.newId();
				a.gid = g.id;
				a.title = r.get("title");
				a.text = r.get("announcement");
				a.picurl = r.files.containsKey("pic") ? store.images.put(r.files.get("pic")) : "";
				a.adder = u.uid;
				a.createtime = Store.now();
				g.announcements.add(0, a);
				return ok(new JSONArray().put(announcement(a)));
			}
			case "/group/getannouncements": {
				if (g == null) {
					return fail("群组不存在");
				}
				JSONArray out = new JSONArray();
				for (Store.Announcement a : g.announcements) {
					out.put(announcement(a));
				}
				return ok(out);
			}
			default:
				return null;
		}
	}

	private List<Store.Group> newestFirst() {
		List<Store.Group> list = new ArrayList<Store.Group>(store.groups.values());
		Collections.reverse(list);
		return list;
	}

	private static JSONObject group(Store.Group g) throws Exception {
		return obj("id", g.id, "groupname", g.name, "descrip", g.descrip, "logo", g.logo, "owner", g.owner,
				"createtime", g.createtime);
	}

	private JSONObject member(Store.Group g, String uid) throws Exception {
		Store.User u = store.user(uid);
		String[] m = g.members.get(uid);
		return obj("uid", uid, "role", m[0], "username", u.username, "avatar", u.avatar, "jointime", m[1],
				"showname", u.showname());
	}

	private JSONObject announcement(Store.Announcement a) throws Exception {
		return obj("id", a.id, "gid", a.gid, "title", a.title, "announcement", a.text, "createtime", a.createtime,
				"showname", store.user(a.adder).showname(), "adder", a.adder, "picurl", a.picurl);
	}
}
