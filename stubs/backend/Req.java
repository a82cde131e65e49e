package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the backend replacement (see BackendServer): one request, its query, its urlencoded or
 * multipart form (text parts as params, file parts as bytes) and its cookie. Values are read
 * leniently, as the app sends them: mostly unencoded, "%XX" decoded where valid, UTF-8.
 */
final class Req {

	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
	private static final Pattern FILENAME = Pattern.compile("filename=\"");

	final String path;
	/** The raw query, for values sent in another charset (the forum login's GBK). */
	final String query;
	final String cookie;
	final Map<String, String> params = new HashMap<String, String>();
	/** File parts by field name, sorted by name (img0, img1, ...). */
	final Map<String, byte[]> files = new TreeMap<String, byte[]>();

	Req(HttpExchange ex) throws IOException {
		path = ex.getRequestURI().getRawPath();
		query = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
		String c = ex.getRequestHeaders().getFirst("Cookie");
		cookie = c == null ? "" : c;
		parseQuery(query, "UTF-8", false);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length == 0 || type == null) {
			return;
		}
		if (type.startsWith("multipart/form-data")) {
			int b = type.indexOf("boundary=");
			parseMultipart(body, type.substring(b + 9).trim());
		} else if (type.startsWith("application/x-www-form-urlencoded")) {
			parseQuery(new String(body, "UTF-8"), "UTF-8", false);
		}
	}

	/** The value, or "" when absent; the text "null" (the app's form for a null value) reads as "". */
	String get(String name) {
		String v = params.get(name);
		return v == null || "null".equals(v) ? "" : v.trim();
	}

	/** A query value that was URL-encoded in another charset ('+' for space, as URLEncoder writes). */
	String encoded(String name, String charset) {
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return decode(pair.substring(name.length() + 1), charset, true);
			}
		}
		return "";
	}

	boolean has(String name) {
		return params.containsKey(name);
	}

	void parseQuery(String query, String charset, boolean plusIsSpace) {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(decode(k, charset, plusIsSpace), decode(v, charset, plusIsSpace));
		}
	}

	/** Decodes valid "%XX" escapes in the given charset; everything else is kept as it is. */
	static String decode(String s, String charset, boolean plusIsSpace) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) && hex(s.charAt(i + 2))) {
					out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
					i += 2;
				} else if (c == '+' && plusIsSpace) {
					out.write(' ');
				} else {
					int end = Character.isHighSurrogate(c) && i + 1 < s.length() ? i + 2 : i + 1;
					byte[] b = s.substring(i, end).getBytes(charset);
					out.write(b, 0, b.length);
					i = end - 1;
				}
			}
			return new String(out.toByteArray(), charset);
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	private static boolean hex(char c) {
		return Character.digit(c, 16) >= 0;
	}

	private void parseMultipart(byte[] body, String boundary) throws UnsupportedEncodingException {
		byte[] delim = ("--" + boundary).getBytes("ISO-8859-1");
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			if (headEnd > 0 && headEnd < next) {
				String head = new String(body, start, headEnd - start, "UTF-8");
				int dataEnd = next - 2 >= headEnd + 4 ? next - 2 : headEnd + 4;
				byte[] data = new byte[dataEnd - (headEnd + 4)];
				System.arraycopy(body, headEnd + 4, data, 0, data.length);
				Matcher m = NAME.matcher(head);
				if (m.find()) {
					if (FILENAME.matcher(head).find()) {
						files.put(m.group(1), data);
					} else {
						params.put(m.group(1), new String(data, "UTF-8"));
					}
				}
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}
}
