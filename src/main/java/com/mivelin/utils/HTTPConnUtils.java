/*
 * Wraps HttpURLConnection for GET and form-encoded POST and reports the outcome in a RequestResult
 * instead of throwing. content holds the response text on success or the exception message on
 * failure. setupConnection applies the shared method, charset, cookie, timeout and User-Agent
 * settings, and readContent drains the response stream.
 */
package com.mivelin.utils;

import android.util.Log;

import com.mivelin.netaccessparams.NetCommonParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HTTPConnUtils {

	private static final String TAG = HTTPConnUtils.class.getSimpleName();

	/**
	 * Only the POST path fills header and retcode; after a GET they keep their defaults, null and
	 * 0.
	 */
	public static class RequestResult {
		public boolean successful;
		public Object content;
		public Map<String, List<String>> header;
		public int retcode;

		RequestResult() {
			;
		}

		RequestResult(boolean succ, Object content) {
			this.successful = succ;
			this.content = content;
		}
	}

	public static RequestResult get(String urlStr) {
		return get(urlStr, null, "utf-8", "");
	}

	public static RequestResult get(final String urlStr, final String userAgent) {
		return get(urlStr, userAgent, "utf-8",
				"");
	}

	public static RequestResult get(final String urlStr,
			final String userAgent, final String encoding, final String cookie) {
		Log.d(TAG, urlStr);
		final RequestResult ret = new RequestResult();
		try {
			HttpURLConnection conn = setupConnection(urlStr, userAgent, "GET",
					encoding, cookie);
			conn.setDoOutput(false);
			conn.setDoInput(true);
			// successful is true only for 200. For codes of 400 and above, getInputStream throws,
			// so content becomes the exception text; other codes still have their body read.
			ret.successful = (conn.getResponseCode() == HttpURLConnection.HTTP_OK);
			String result = readContent(conn.getInputStream(),
					4096, encoding);
			ret.content = result;
		} catch (Exception e) {
			Log.d(TAG, "error msg:" + e.getMessage());
			e.printStackTrace();
			// On failure the GET content is the bare message, which may be null, while POST
			// prefixes it with "err:".
			ret.content = e.getMessage();
			ret.successful = false;
		}
		return ret;
	}
	
	/**
	 * when success, return a html string, otherwise return: err:exception.msg
	 * @param urlStr
	 * @param postBody
	 * @return
	 */
	public static RequestResult post(final String urlStr, 
		byte[] postBody) {
		// A null user agent means no User-Agent header is sent; the empty cookie is still sent as
		// an empty Cookie header.
		return post(urlStr, null, postBody, "utf-8", 
			"", "utf-8");
	}

	/**
	 * when success, return a html string, otherwise return: err:exception.msg
	 * @param urlStr
	 * @param postBody
	 * @return
	 */
	public static RequestResult post(final String urlStr, 
		final String userAgent, 
		byte[] postBody, final String encoding, final String cookie,
		final String retTextEncoding) {
		final RequestResult ret = new RequestResult();
		try {
			
			HttpURLConnection conn = setupConnection(urlStr, userAgent, "POST",
					encoding, cookie);
			// The content type is always form-urlencoded UTF-8 whatever encoding is passed, so
			// postBody must already be encoded that way.
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			conn.setRequestProperty("Accept-Encoding", "*");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			OutputStream os = conn.getOutputStream();
			os.write(postBody);
			// The body must be fully written and the stream closed before getResponseCode, which
			// completes the exchange.
			os.close();
			ret.header = conn.getHeaderFields();
			ret.retcode = conn.getResponseCode();
			
			ret.successful = (conn.getResponseCode() == HttpURLConnection.HTTP_OK);
			// The response is decoded with retTextEncoding, which can differ from the request's
			// encoding.
			String responseText = readContent(conn.getInputStream(), 
				4096, retTextEncoding);
			
			ret.content = responseText;
		} catch (Exception e) {
			ret.content = "err:" + e.getMessage();
			ret.successful = false;
			e.printStackTrace();
		}
		return ret;
	}

	static HttpURLConnection setupConnection(final String urlStr, 
		final String userAgent, final String method) throws IOException {
		// Defaults to utf-8 and an empty cookie.
		return setupConnection(urlStr, userAgent, method, "utf-8", "");
	}

	static HttpURLConnection setupConnection(final String urlStr,
			final String userAgent, final String method, final String encoding, final String cookie)
			throws IOException {

		URL u = new URL(urlStr);
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		conn.setUseCaches(false);
		conn.setRequestMethod(method);
		conn.setRequestProperty("Charset", encoding);
		conn.setRequestProperty("Cookie", cookie);
		// Only connecting is bounded by MAXTIME_TIMEOUT; no read timeout is set here.
		conn.setConnectTimeout(NetCommonParams.MAXTIME_TIMEOUT);
		if (userAgent != null && !userAgent.isEmpty()) {
			conn.setRequestProperty("User-Agent", userAgent);
		}

		return conn;
	}

	/**
	 * Reads until read returns 0 or less; IO errors are printed and rethrown, other errors are
	 * printed and only the text read so far is returned.
	 */
	public static String readContent(InputStream stream, int bufLen,
			String encoding) throws IOException {
		// Reads up to bufLen chars per call. An unsupported encoding name throws
		// UnsupportedEncodingException, an IOException that is rethrown, and closing the reader in
		// the finally block also closes the stream.
		final char[] content = new char[bufLen];
		StringBuilder body = new StringBuilder();
		try {
			Reader reader = new InputStreamReader(stream, encoding);
			int c = 0;
			try {
				do {
					c = reader.read(content, 0, content.length);
					if (c > 0) { 
						// data available, append it into the body buffer
						body.append(content, 0, c);
					} else { 
						// no more data
						break;
					}
				} while (true);
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			try {
				throw e;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		return body.toString();
	}
}
