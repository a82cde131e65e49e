/*
 * Shows one forum thread in a WebView, built from page HTML that the forum server returns inside a
 * JSON response, and lets the user post replies. onCreate reads the thread id and page count from
 * the launching Intent, builds the views, wires the reply box and then calls fillContent.
 * fillContent applies WebView settings and login cookies, then requests the page numbered curPage
 * and loads the returned "webview_page" HTML. Pull-to-refresh resets curPage to 1, load-more
 * increments it, and a JavaScript bridge named "AppInterface" lets the page request a quoted
 * reply. Server callbacks hand UI work back through root.post, and curPage, replyQuote and
 * isDestroyed are shared across these paths.
 */
package com.mivelin.fhforum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivelin.R;
import com.mivelin.dialog.MessageHintToast;
import com.mivelin.serverapi.ForumJSONAccess;
import com.mivelin.serverapi.ServerAccessManager;
import com.mivelin.serverapi.ServerConstants;
import com.mivelin.thread.TThreadPool;
import com.mivelin.user.UserInformation;
import com.mivelin.utils.HTTPConnUtils;
import com.mivelin.utils.LogUtils;
import com.mivelin.view.LoadMoreWebview;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumPostDetailActivity extends Activity {

	private Context mContext;
	private View root;

	/**
	 * One-based page number that the next fillContent requests; pages is the total taken from the
	 * "total_pages" extra, default 1.
	 */
	private int curPage = 1;
	private int pages = 1;
	private String tid;
	private UserInformation mySelf;
	private LoadMoreWebview mWebView;
	private WebSettings mWebSetting;
	private String baseUrl;
	/**
	 * Volatile so the background polling thread sees the value onDestroy writes on the UI thread.
	 */
	private volatile Boolean isDestroyed = false;
	/**
	 * Makes only the first onPageFinished start the polling loop; later page loads reuse the
	 * running loop.
	 */
	private boolean pollingStarted = false;
	private String webpageStr = "";
	private String headStr = "";
	/**
	 * Quote text fetched for the post being answered; it is URI-encoded into the next reply and
	 * cleared after a successful post, and an empty value sends a plain reply.
	 */
	private String replyQuote = "";
	private PtrClassicFrameLayout bodyContainer;
	private FHForumJSHandler mHandler;
	private FHForumJSInterface mJSInterface;
	private ImageView mProgressView;

	private PtrHandler ptrHandler = new PtrHandler() {

		@Override
		public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
				View header) {
			// Pull-to-refresh is allowed only when the page is scrolled to its top, so dragging
			// down mid-page scrolls the content instead.
			return mWebView.getScrollY() == 0;
		}

		@Override
		public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
			// Refresh restarts from page one, so fillContent also records baseUrl again.
			curPage = 1;
			webpageStr = "";
			fillContent();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initExtraData();
		setContentView(R.layout.activity_forumpost_detail);
		root = findViewById(android.R.id.content).getRootView();
		mContext = this;
		mySelf = UserInformation.fetchMe(mContext);
		initView();
		initNetCommentTool();
		updateTitleBar();
		fillContent();
		
	}

	private void initNetCommentTool() {
		final EditText et = (EditText) findViewById(R.id.newcomment);
		final Button btn = (Button) findViewById(R.id.newcomment_send);
		// Send starts disabled; afterTextChanged enables it once the box holds text and disables
		// it again when the box is cleared.
		btn.setEnabled(false);
		et.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if (s.toString().isEmpty()) {
					btn.setEnabled(false);
				} else {
					btn.setEnabled(true);
				}
								
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String comment = et.getEditableText().toString();
				if (TextUtils.isEmpty(comment)) {
					MessageHintToast.showHint(mContext,
							R.string.empty_comment_hint);
				} else {
					// Quote and comment are both URI-encoded, and the comment gets four trailing
					// spaces appended before encoding.
					FHForumReplyParams p = new FHForumReplyParams(tid,
							Uri.encode(replyQuote), Uri.encode(comment + "    "),
							new FHForumReplyParams.OnLoginRequiredListener() {

								@Override
								public void onLoginRequired() {
								}
							});
					FHForumRequest
							.postReply(p, new FHForumRequest.OnPostReplyDoneListener() {

								@Override
								public void onPostReplyDone(
										final HTTPConnUtils.RequestResult result) {
									// The result callback is not assumed to run on the UI thread,
									// so toasts and view changes are posted to it.
									root.post(new Runnable() {
										public void run() {
											// Success is judged only by the marker
											// "post_reply_succeed" appearing in the response body;
											// any other body shows the failure hint.
											if (result.content.toString()
													.contains(
															"post_reply_succeed")) {
												MessageHintToast.showHint(
														mContext,
														R.string.finish_submit);
												// After a successful post the page index jumps to
												// the last known page, the input and quote are
												// cleared and the WebView reloads.
												curPage = pages;
												et.setText("");
												replyQuote = "";
												root.post(new Runnable() {
													
													@Override
													public void run() {
														mWebView.reload();
													}
												});
											} else {
												MessageHintToast.showHint(
														mContext,
														R.string.fail_submit);
											}
										}
									});
								}
							});
					// The keyboard is hidden as soon as the request is started, without waiting
					// for its result.
					InputMethodManager inputManager = (InputMethodManager) et.getContext().getSystemService(
						      Context.INPUT_METHOD_SERVICE);
					inputManager.hideSoftInputFromWindow(et.getWindowToken(), 0);																			
				}
			}
		});
	}

	/**
	 * Builds the request for tid and curPage; the URL is logged and kept as baseUrl for page one,
	 * while the actual fetch goes through FHForumRequest.loadPostDetail.
	 */
	private void fillContent() {
		initWebView();
		setCookie();
		FHForumPostDetailParams p = new FHForumPostDetailParams(tid, curPage);
		String url = ServerConstants.FORUM_ADDRESS + "?"
				+ p.toHttpPostString();
		if (1 == curPage) {
			baseUrl = url;
		}
		LogUtils.info(LogUtils.FORUM_TAG, url);
		// The params are rebuilt inside the posted Runnable, so curPage is read when it runs, not
		// when fillContent was called.
		root.post(new Runnable() {
			public void run() {
				if (1 == curPage) {
					mWebSetting = mWebView.getSettings();
				}
				FHForumPostDetailParams p = new FHForumPostDetailParams(tid,
						curPage);
				ServerAccessManager manager = new ServerAccessManager();
				manager.setOnLoadPostDetailDoneListener(new ServerAccessManager.OnLoadPostDetailDoneListener() {

					@Override
					public void onLoadPostDetailDone(int status, String msg,
							JSONObject responseObject) {
						LogUtils.info(LogUtils.FORUM_TAG,
								responseObject.toString());
						// A response without "Variables" or "webview_page" loads nothing, but
						// refreshComplete below still runs so the pull-to-refresh header is
						// dismissed.
						if (responseObject.has("Variables")) {
							try {
								JSONObject varObject = responseObject.getJSONObject("Variables");
								if (varObject.has("webview_page")) {
									final String webviewPage = varObject
											.getString("webview_page");
									LogUtils.info(LogUtils.FORUM_TAG,
											webviewPage);
									root.post(new Runnable() {
										public void run() {
										   // An empty page string is treated as having no further
										   // pages and only shows the already_last hint.
										   if (TextUtils.isEmpty(webviewPage)) {
											   MessageHintToast.showHint(mContext, R.string.already_last);
										   } else {
											   // The HTML is loaded from the string itself, so the
											   // WebView does not fetch the page URL a second time.
											   mWebView.loadData(webviewPage,
														"text/html; charset=utf-8", null);
										   }
										}
									});
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						bodyContainer.refreshComplete();
					}
				});
				FHForumRequest.loadPostDetail(mContext, p, manager);
			}
		});

	}

	/**
	 * Copies the stored login cookie string into the WebView cookie store so page requests carry
	 * the session; nothing happens when there is no login info. The string is split on ';' and
	 * each piece is set for MAIN_ADDRESS with "path=/", so "a=1;b=2" becomes "a=1; path=/" and
	 * "b=2; path=/".
	 */
	private void setCookie() {
		if (FHForumLoginInfo.getLoginInfo() != null) {
			String loginCookie = FHForumLoginInfo.getLoginInfo().getCookie();
			String[] cookies = loginCookie.split(";");
			CookieSyncManager.createInstance(this);
			CookieManager.getInstance().setAcceptCookie(true);
			CookieManager localCookieManager = CookieManager.getInstance();
			// Existing cookies are removed first, so values from an earlier session are not mixed
			// with the current login.
			localCookieManager.removeAllCookie();
			for (int i = 0; i < cookies.length; i++) {

				String cookie = cookies[i];
				localCookieManager.setCookie(ServerConstants.MAIN_ADDRESS,
						cookie + "; path=/");
				LogUtils.info(LogUtils.FORUM_TAG, "Cookie set");
			}
			// Sync flushes the cookies set above to the cookie store.
			CookieSyncManager.getInstance().sync();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The polling loop checks this flag after each one-second sleep and exits once it is set.
		isDestroyed = true;
	}

	private void initView() {
		mWebView = (LoadMoreWebview) findViewById(R.id.forumpost_detail);
		mWebView.setOnLoadMoreListener(new LoadMoreWebview.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// The page index is advanced before the touchend event is dispatched into the
				// page.
				curPage++;
				mWebView.loadUrl("javascript:window.dispatchEvent(new CustomEvent('touchend'))");
			}

		});
		mWebView.setBackgroundResource(0);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs on every finished load: it hides the progress image and ends any
				// pull-to-refresh animation.
				mProgressView.setVisibility(View.GONE);
				bodyContainer.refreshComplete();
				if (pollingStarted) {
					return;
				}
				pollingStarted = true;
				// Keep firing the page's touchend handler every second until the activity is destroyed
				Thread t = new Thread() {
					public void run() {
						do {
							root.post(new Runnable() {
								public void run() {
									mWebView.loadUrl("javascript:window.dispatchEvent(new CustomEvent('touchend'))");
								}
							});
							try {
								sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						} while (isDestroyed == false);
					}
				};
				// The loop runs on TThreadPool and posts each script call to root, because the
				// WebView is touched only on the UI thread.
				TThreadPool.execute(t);
			} 

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent(Intent.ACTION_VIEW); 
                Uri content_url = Uri.parse(url); 
                 intent.setData(content_url); 
                  startActivity(intent);
                return true;
			}

		});

		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, final String title) {
				super.onReceivedTitle(view, title);
				root.post(new Runnable() {
					public void run() {
						TextView titleView = (TextView) findViewById(R.id.title_text);
						// The title is split on '-', and with three or more parts only the second
						// is shown: "Topic-Board-Site" shows "Board", while "Topic-Site" shows the
						// whole title.
						String[] tmpTitle = title.split("-");
						if (tmpTitle != null && tmpTitle.length > 2) {
							titleView.setText(tmpTitle[1]);
						} else {
							titleView.setText(title);
						}
					}
				});
			}
		});
		bodyContainer = (PtrClassicFrameLayout) findViewById(R.id.forumpost_detail_container);
		bodyContainer.setLastUpdateTimeRelateObject(this);
		bodyContainer.setPtrHandler(ptrHandler);

		mHandler = new FHForumJSHandler(this);
		mHandler.setOnCommentReplyRequiredListener(new FHForumJSHandler.OnCommentReplyRequiredListener() {

			@Override
			public void onCommentReplyRequired(String quoteId) {
				FHForumQuoteParams p = new FHForumQuoteParams(tid, quoteId);
				ServerAccessManager manager = new ServerAccessManager();
				manager.setOnGetQuoteDoneListener(new ServerAccessManager.OnGetQuoteDoneListener() {

					@Override
					public void onGetQuoteDone(int status, String msg,
							JSONObject responseObject) {
						LogUtils.info(LogUtils.FORUM_TAG,
								responseObject.toString());
						if (ForumJSONAccess.RETCODE_NETACCESS_SUCCESS == status) {
							if (responseObject.has("Variables")) {
								try {
									JSONObject obj = responseObject
											.getJSONObject("Variables");
									LogUtils.info(LogUtils.FORUM_TAG,
											obj.toString());
									if (obj.has("noticetrimstr")) {
										replyQuote = obj
												.getString("noticetrimstr");
										LogUtils.info(LogUtils.FORUM_TAG,
												replyQuote);
										root.post(new Runnable() {
											
											@Override
											public void run() {
												EditText et = (EditText) findViewById(R.id.newcomment);
												et.requestFocus();
												((InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
												.showSoftInput(et, 0);
											}
										});
										

									} else {
										MessageHintToast.showHint(mContext,
												R.string.fail_get_quote);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									MessageHintToast.showHint(mContext,
											R.string.fail_get_quote);
								}
							} else {
								MessageHintToast.showHint(mContext,
										R.string.fail_get_quote);
							}

						} else {
							MessageHintToast.showHint(mContext,
									R.string.fail_get_quote);
						}

					}
				});
				FHForumRequest.getQuote(mContext, p, manager);

			}
		});
		mHandler.setOnForumUpdateListener(new FHForumJSHandler.OnForumUpdateListener() {
			
			@Override
			public void onForumUpdate() {

			}
		});
		mJSInterface = new FHForumJSInterface(mWebView, mHandler);

		// Page scripts reach the handler through this bridge object under the name "AppInterface".
		mWebView.addJavascriptInterface(mJSInterface, "AppInterface");
		mProgressView = (ImageView) findViewById(R.id.progress_bar);
	}

	
	private void initWebView() {
		// Runs on every fillContent; JavaScript must be on for the bridge and the touchend
		// dispatches to work.
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		if (mWebSetting != null) {
			
		}

	}

	private void updateTitleBar() {
		ImageButton btn = (ImageButton) findViewById(R.id.title_back_btn);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back walks the WebView history first and closes the activity only when there is
				// nothing to go back to.
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					finish();
				}
			}
		});
		TextView rightBtn = (TextView) findViewById(R.id.title_forward_btn);
		rightBtn.setVisibility(View.INVISIBLE);
	}

	private void initExtraData() {
		// The thread id comes from the "pass_id" extra and is null when the extra is absent.
		tid = getIntent().getStringExtra("pass_id");
		pages = getIntent().getIntExtra("total_pages", 1);
	}
}
