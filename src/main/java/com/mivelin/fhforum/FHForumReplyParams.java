/*
 * Collects a reply's thread id, quoted text, message and the formhash from the current login, and
 * formats them for the reply request. The shapes are a full query string, a URL part holding only
 * the thread id and common pairs, a body string, form items and a map. With no stored login, the
 * constructor only calls the listener: tid and noticetrimstr keep "" and formhash and message stay
 * null.
 */
package com.mivelin.fhforum;

import android.text.TextUtils;

import com.mivelin.netaccessparams.NetAccessParams;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class FHForumReplyParams extends NetAccessParams
{
	public String mobile = "no";
	public String noticetrimstr = "";
	public String tid = "";
	public String module = "sendreply";
	public String formhash;
	public String message;
	
	public FHForumReplyParams(String tid, String quote, String msg, OnLoginRequiredListener listener)
	{
		// Login state comes from the static FHForumLoginInfo instance, which is also set after a
		// failed login, so this check passes in that case too.
		if (FHForumLoginInfo.getLoginInfo() == null)
		{
			if (listener != null)
				listener.onLoginRequired();
		}
		else
		{
			// Reads mLoginVar directly, so the stored login must have parsed "Variables" for this
			// line to succeed.
			formhash = FHForumLoginInfo.getLoginInfo().mLoginVar.formhash;
			this.tid = tid;
			this.noticetrimstr = quote;
			this.message = msg;
		}
	}
	
	public String toHttpPostString()
	{
		String comParams = ForumCommonParams.getInstance().addCommonHttpPostString();
		return "mobile=no&module=sendreply&replysubmit=yes&noticetrimstr=" + noticetrimstr + 
				 "&tid=" + tid + "&formhash=" + formhash + "&message=" + message + "&mobiletype=2&" + comParams;
	}
	
	public String toURLString()
	{
		String comParams = ForumCommonParams.getInstance().addCommonHttpPostString();
		// Only the identifying pairs go into the URL; message, formhash and noticetrimstr travel
		// in the body built by toURLEncodedString.
		return "mobile=no&module=sendreply&replysubmit=yes&tid=" + tid + "&" + comParams;
	}
	public String toURLEncodedString()
	{
		String sNoticetrim = "";
		// TextUtils.isEmpty treats null and "" alike, so the pair is left out when no quote was
		// given. Example: message "hi" and formhash "f" with no quote give
		// "charset=utf-8&message=hi&formhash=f&mobiletype=2".
		if (!TextUtils.isEmpty(noticetrimstr))
		{
			sNoticetrim = "&noticetrimstr=" + noticetrimstr;
		}
		
		// message and formhash are put in as given: callers pass an already encoded message.
		return "charset=utf-8&message=" + message + "&formhash=" + formhash + sNoticetrim + "&mobiletype=2";
	}
	
	@Override
	public void buildFormParams(ByteArrayOutputStream bos)
	{
		buildFormItem(bos, "mobile", "no");
		buildFormItem(bos, "module", "sendreply");
		buildFormItem(bos, "noticetrimstr", noticetrimstr);
		buildFormItem(bos, "tid", tid);
		buildFormItem(bos, "formhash", formhash);
		buildFormItem(bos, "mobiletype", "2");
		buildFormItem(bos, "replysubmit", "yes");
		buildFormItem(bos, "message", message);
		
		ForumCommonParams.getInstance().addCommonFormParams(bos);
	}
	public Map<String, String> toJSONPostString()
	{
		Map<String, String> params =  new HashMap<String, String>();
		// Unlike the other builders, this map has no mobile or version entry, and charset is set
		// here rather than through ForumCommonParams.
		params.put("module", "sendreply");
		params.put("noticetrimstr", noticetrimstr);
		params.put("tid", tid);
		params.put("formhash", formhash);
		params.put("mobiletype", "2");
		params.put("replysubmit", "yes");
		params.put("message", message);
		params.put("charset", "utf-8");
		return params;
	}
	
	/**
	 * Called from the constructor, in place of filling the fields, when no login has been stored.
	 */
	public interface OnLoginRequiredListener
	{
		public void onLoginRequired();
	}
}
