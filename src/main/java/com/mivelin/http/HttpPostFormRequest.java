/*
 * Volley JSON request that sends a multipart form body and parses the reply as a JSONObject.
 * getBody has the NetAccessParams write its form parts into a buffer, then appends the closing
 * boundary line. getBodyContentType builds the header from the same boundary constant, so the body
 * and the header agree on the delimiter. Headers come only from sendHeader, which holds a Cookie
 * entry only with the six-argument constructor. Responses are logged as text before the parent
 * class parses them.
 */
package com.mivelin.http;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.mivelin.netaccessparams.NetAccessParams;
import com.mivelin.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpPostFormRequest extends JsonObjectRequest {

	private NetAccessParams mAccessParam;
	private String cookie;
	private Map<String, String> sendHeader = new HashMap<String, String>();

	public HttpPostFormRequest(String url, JSONObject params,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
			NetAccessParams param) {
		super(url, params, listener, errorListener);
		this.mAccessParam = param;
	}

	/**
	 * Same as the five-argument constructor, but also stores the cookie as the Cookie header sent
	 * with this request.
	 */
	public HttpPostFormRequest(String url, JSONObject params,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener,
			NetAccessParams param, String cookie) {
		super(url, params, listener, errorListener);
		this.mAccessParam = param;
		this.cookie = cookie;
		this.sendHeader.put("Cookie", cookie);
	}

	@Override
	public byte[] getBody() {
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		try {
			// Logs only the parent class's headers, not sendHeader; an AuthFailureError is printed
			// and the body is still built.
			LogUtils.info(LogUtils.NET_TAG, super.getHeaders().toString());
		} catch (AuthFailureError e1) {
			e1.printStackTrace();
		}

		mAccessParam.buildFormParams(byteArrayOutputStream);

		StringBuilder stringBuilder = new StringBuilder();
		// Closing multipart delimiter: two dashes, the boundary, two dashes and CRLF, which ends
		// the body after the last part.
		stringBuilder.append("--").append(NetAccessParams.HTTPHDR_CONTENT_BOUNDARY).append("--").append("\r\n");

		try {
			byteArrayOutputStream.write(stringBuilder.toString().getBytes("utf-8"));
		} catch (IOException e) {
			e.printStackTrace();
		}

		return byteArrayOutputStream.toByteArray();
	}

	@Override
    public String getBodyContentType() {
        // The two constants are joined with nothing between them; the boundary here must be the
        // one getBody writes.
        return NetAccessParams.HTTPHDR_CONTENT_TYPE + NetAccessParams.HTTPHDR_CONTENT_BOUNDARY;
    }
	
	/**
	 * Replaces the parent's headers entirely. With the five-argument constructor this map stays
	 * empty, so no headers are added.
	 */
	public Map<String, String> getHeaders() throws com.android.volley.AuthFailureError {
		return sendHeader;
	};

	/**
	 * Decodes the body with the charset named in the response headers only for logging; a decoding
	 * failure is printed and parsing still goes on in the parent.
	 */
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String string = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			LogUtils.info(LogUtils.FORUM_TAG, string);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return super.parseNetworkResponse(response);
	}
}
