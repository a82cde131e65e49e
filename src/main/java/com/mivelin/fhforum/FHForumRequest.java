package com.mivelin.fhforum;

import android.content.Context;

import com.mivelin.serverapi.ForumJSONAccess;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.serverapi.ServerConstants;
import com.mivelin.thread.TThreadPool;
import com.mivelin.utils.HTTPConnUtils;
import com.mivelin.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Entry points for forum network calls. The integer passed to ForumJSONAccess tags each request
 * type: 0 is login, 1 hot read, 2 reply, 3 quote, 4 module or plate posts, 6 toplist, 7 detail.
 */
public class FHForumRequest
{	
	public interface OnPostReplyDoneListener
	{
		public void onPostReplyDone(HTTPConnUtils.RequestResult result);
	}
	
	/* function: Login the forum, to get the login information for next access
	 * parameter: context for FHForumRequest Context, 
	 * loginInfo for login information
	 * accessManager for FHForumRequestManager
	 * return null
	 */
	public static void loginForum(Context context, ForumLoginParams loginInfo, ServerAccessManager accessManager)
	{
		// Forum address
		String forumAddress = ServerConstants.FORUM_ADDRESS;
		
		new ForumJSONAccess(context, forumAddress, loginInfo.toHttpPostString(), loginInfo, ForumJSONAccess.ACCESS_TYPE_LOGIN, accessManager);
	}
	
	/* function: Get hottest reads
	 * parameter: context for FHForumRequest Context, 
	 * page for Hot read page
	 * accessManager for FHForumRequestManager
	 * return null
	 */
	public static void loadHotRead(Context context, int page, ServerAccessManager accessManager)
	{
		// Forum address
		String forumAddress = ServerConstants.FORUM_ADDRESS;
		
		// Build Http request
		ForumHotReadParams hotReadParams = new ForumHotReadParams(page);
		
		LogUtils.info(LogUtils.FORUM_TAG, forumAddress + "?" + hotReadParams.toHttpPostString());
		
		new ForumJSONAccess(context, forumAddress, hotReadParams.toHttpPostString(), hotReadParams, ForumJSONAccess.ACCESS_TYPE_LOADHOT, accessManager);
	}
	
	/* function: Get content of more comments
	 * parameter: url for url of more comments
	 * return the page content, or null on failure
	 */
	public static String requestPostItemDetailMore(String url)
	{
		// Runs synchronously on the calling thread and sends the login cookie when one exists. The
		// response is decoded as GBK.
		LogUtils.info(LogUtils.REG_TAG, "Get more " + url);
		
		String content = null;
		String cookie = "";
		
		if (FHForumLoginInfo.getLoginInfo() != null)
		{
			cookie = FHForumLoginInfo.getLoginInfo().getCookie();
		}
		
		HTTPConnUtils.RequestResult ret = HTTPConnUtils.get(url,  null, "GBK", cookie);
				
		if (!ret.successful)
		{
			LogUtils.err(LogUtils.NET_TAG, ret.content.toString());
		}
		else
		{
			LogUtils.info(LogUtils.NET_TAG, ret.content.toString());
			content = ret.content.toString();
		}
		
		return content;
	}

	/* function: Post user's reply on a background thread
	 * parameter: replyInfo for reply information
	 * listener notified with the request result
	 * return null
	 */
	public static void postReply(FHForumReplyParams replyInfo, OnPostReplyDoneListener listener)
	{
		// The request runs on the pool so the caller is not blocked. The listener is called on
		// that pool thread, not on the UI thread.
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				String forumAddress = ServerConstants.FORUM_ADDRESS + "?" + replyInfo.toURLString();
				
				// With no login the post goes out with an empty cookie.
				String cookie = "";
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				StringBuffer sBuffer = new StringBuffer();
				
				// 获取cookie
				if (FHForumLoginInfo.getLoginInfo() != null)
					cookie = FHForumLoginInfo.getLoginInfo().getCookie();

				// 打印url，测试
				LogUtils.info(LogUtils.FORUM_TAG, forumAddress);

				// 获取回复的参数，添加到sBuffer
				sBuffer.append(replyInfo.toURLEncodedString());

				// 打印参数，测试
				LogUtils.info(LogUtils.FORUM_TAG, sBuffer.toString());

				// 把Post的参数写入bos
				try {
					// The body is encoded as UTF-8, while the response is read as GBK.
					bos.write(sBuffer.toString().getBytes("utf-8"));
				} catch (IOException e) {
					e.printStackTrace();
				}

				// 请求服务器，得到网页返回结果
				HTTPConnUtils.RequestResult ret = HTTPConnUtils.post(
						forumAddress, null, bos.toByteArray(), "utf-8",
						cookie, "GBK");

				if (!ret.successful)
					LogUtils.err(LogUtils.NET_TAG, "Access error " + ret.retcode);

				// This logs and calls the listener even when the request failed. The listener must
				// check ret.successful itself.
				LogUtils.info(LogUtils.NET_TAG, ret.content.toString());
				LogUtils.info(LogUtils.NET_TAG, ret.header.toString());

				if (listener != null)
					listener.onPostReplyDone(ret);
			}
		};
		
		TThreadPool.execute(t);
	}
	public static void postReply(Context context, FHForumReplyParams replyInfo, ServerAccessManager accessManager)
	{
		String forumAddress = ServerConstants.FORUM_ADDRESS;
		
		LogUtils.info(LogUtils.FORUM_TAG, forumAddress);
				
		// Sends the map form of the reply. That form omits mobile and version, unlike the
		// background post.
		new ForumJSONAccess(context, forumAddress, replyInfo.toJSONPostString(), replyInfo, ForumJSONAccess.ACCESS_TYPE_POSTREPLY, accessManager);
	}
	/* function: Get index of post user want to quote
	 * parameter: context for FHForumRequest Context, 
	 * quoteInfo for quote information
	 * accessManager for FHForumRequestManager
	 * return null
	 */
	public static void getQuote(Context context, FHForumQuoteParams quoteInfo, ServerAccessManager accessManager)
	{
		String forumAddress = ServerConstants.FORUM_ADDRESS;
		
		LogUtils.info(LogUtils.FORUM_TAG, forumAddress);
				
		new ForumJSONAccess(context, forumAddress, quoteInfo.toHttpPostString(), quoteInfo, ForumJSONAccess.ACCESS_TYPE_GETQUOTE, accessManager);
	}
	/* function: Load module
	 * parameter: context for FHForumRequest Context, 
	 * module for model to load
	 * accessManager for FHForumRequestManager
	 * return null
	 */
	public static void loadModule(Context context, String module, ServerAccessManager accessManager)
	{
		// Forum address
		String forumAddress = ServerConstants.FORUM_ADDRESS;

		// Build Http request
		ForumModuleParams moduleParams = new ForumModuleParams(module);

		LogUtils.info(LogUtils.FORUM_TAG, forumAddress + "?" + moduleParams.toHttpPostString());

		// Uses the same tag 4 as loadPlatePosts, so both responses go through the same handling.
		new ForumJSONAccess(context, forumAddress, moduleParams.toHttpPostString(), moduleParams, ForumJSONAccess.ACCESS_TYPE_LOADPLATES, accessManager);
	}
	
	/* function: Load posts by module
	 * parameter: context for FHForumRequest Context, 
	 * moduleParams information to load by module
	 * accessManager for FHForumRequestManager
	 * return null
	 */
	public static void loadPlatePosts(Context context, ForumPostsParams moduleParams, ServerAccessManager accessManager)
	{
		// Forum address
		String forumAddress = ServerConstants.FORUM_ADDRESS;
		
		LogUtils.info(LogUtils.FORUM_TAG, forumAddress + "?" + moduleParams.toHttpPostString());
		
		new ForumJSONAccess(context, forumAddress, moduleParams.toHttpPostString(), moduleParams, 4, accessManager);
	}
	
	/* function: Load top list of plate
	 * parameter: context for FHForumRequest Context, 
	 * fid to top
	 * accessManager for FHForumRequestManager
	 * return null
	 */
	public static void loadPlateTopList(Context context, String fid, ServerAccessManager accessManager)
	{
		// Forum address
		String forumAddress = ServerConstants.FORUM_ADDRESS;
		
		// fid is appended raw to the query string.
		forumAddress += "?module=toplist&fid=" + fid;
		
		LogUtils.info(LogUtils.FORUM_TAG, forumAddress);
		
		new ForumJSONAccess(context, forumAddress, ForumJSONAccess.ACCESS_TYPE_LOADPLATETOP, accessManager);
	}

	/* function: Load detail of a post
	 * parameter: context for FHForumRequest Context, 
	 * params for post detail request
	 * accessManager for FHForumRequestManager
	 * return null
	 */
	public static void loadPostDetail(Context context, FHForumPostDetailParams params, ServerAccessManager accessManager)
	{
		// Forum address
		String forumAddress = ServerConstants.FORUM_ADDRESS;
		
		// The detail parameters travel in the URL rather than in a body, using the constructor
		// without params.
		forumAddress += "?" + params.toHttpPostString();
		
		LogUtils.info(LogUtils.FORUM_TAG, forumAddress);
		
		new ForumJSONAccess(context, forumAddress, ForumJSONAccess.ACCESS_TYPE_LOADPOSTDETAIL, accessManager);
	}
}
