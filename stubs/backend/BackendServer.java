package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Stand-in for the app's own backend server (ServerConstants.SERVER_ADDRESS, FORUM_ADDRESS,
 * MAIN_ADDRESS): a small working replacement on 127.0.0.1 with an ephemeral port and in-memory
 * state. bootstrap.php/<api> answers the app's calls in the {"code":200,"msg":..,"data":..}
 * envelope (Api, Social, Groups), api/mobile/index.php is a small forum (Forum), data/attachment/
 * serves uploaded images with their "_small" thumbnails and static/ the built-in pictures
 * (Images), page/<name> the HTML pages of /backend/config.json, which holds all configuration
 * data. For the forum site's own host, reached through the JVM's proxy setting (requests with
 * absolute URLs), it serves the plate logos under data/attachment/common/ (Images) and
 * uc_server/avatar.php?uid= the forum user's avatar. Requests are handled one at a time on the
 * server's thread.
 */
public class BackendServer {

	private final HttpServer server;
	private final String base;
	private final JSONObject config;
	private final Images images;
	private final Api api;
	private final Forum forum;

	private BackendServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		InputStream in = BackendServer.class.getResourceAsStream("/backend/config.json");
		config = new JSONObject(new String(Req.readAll(in), "UTF-8"));
		in.close();
		images = new Images(base);
		Store store = new Store(config, images);
		api = new Api(store);
		forum = new Forum(store);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
	}

	public static BackendServer start() {
		try {
			BackendServer s = new BackendServer();
			s.server.start();
			return s;
		} catch (Exception e) {
			throw new IllegalStateException("backend replacement did not start", e);
		}
	}

	public void stop() {
		server.stop(0);
	}

	/** For ServerConstants.SERVER_ADDRESS: ".../bootstrap.php". */
	public String serverAddress() {
		return base + "bootstrap.php";
	}

	/** For ServerConstants.FORUM_ADDRESS: ".../api/mobile/index.php". */
	public String forumAddress() {
		return base + "api/mobile/index.php";
	}

	/** For ServerConstants.MAIN_ADDRESS: ".../". */
	public String mainAddress() {
		return base;
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			Req req = new Req(ex);
			String path = req.path;
			if (path.startsWith("/bootstrap.php/")) {
				Object out = api.handle(path.substring("/bootstrap.php".length()), req);
				if (out instanceof String) {
					send(ex, 200, "text/html; charset=utf-8", ((String) out).getBytes("UTF-8"));
				} else if (out == null) {
					sendJson(ex, 404, Api.fail(404, "no such api: " + path));
				} else {
					sendJson(ex, 200, (JSONObject) out);
				}
			} else if (path.equals("/api/mobile/index.php")) {
				sendJson(ex, 200, forum.handle(req));
			} else if (path.startsWith("/page/") && config.getJSONObject("pages").has(path.substring(6))) {
				send(ex, 200, "text/html; charset=utf-8",
						config.getJSONObject("pages").getString(path.substring(6)).getBytes("UTF-8"));
			} else {
				byte[] b = images.get(path.equals("/uc_server/avatar.php")
						? forum.avatar(req.get("uid")).substring(base.length()) : path.substring(1));
				if (b == null) {
					send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes("UTF-8"));
				} else {
					send(ex, 200, "image/jpeg", b);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				sendJson(ex, 500, Api.fail(500, String.valueOf(e)));
			} catch (Exception e2) {
				ex.close();
			}
		}
	}

	private static void sendJson(HttpExchange ex, int status, JSONObject body) throws IOException {
		send(ex, status, "application/json; charset=utf-8", body.toString().getBytes("UTF-8"));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
