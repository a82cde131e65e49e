/*
 * Drives the Umeng social SDK for one activity. The constructor gets a UMSocialService for the app
 * key and registers WeChat, WeChat Moments, QQ and QZone handlers. openShare builds one content
 * object per platform, hands each to the controller, then opens the share panel for those eight
 * platforms. atWeChat opens a WeChat profile through the API kept from registration, and loginQQ
 * runs QQ OAuth and logs the returned user info.
 */
package com.mivelin.umsocial;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.mivelin.main.MainActivity;
import com.mivelin.utils.LogUtils;
import com.mivelin.utils.MiscUtils;
import com.tencent.mm.sdk.modelbiz.JumpToBizProfile;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.DoubanShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.RenrenShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.Map;
import java.util.Set;

public class UMSocialActor {

	/**
	 * Shared by every share and login call; created once in the constructor.
	 */
	private UMSocialService mController = null;
	/**
	 * Application context taken from the activity, used only by the two WeChat handlers.
	 */
	private Context mContext;
	/**
	 * Used for share images, the QQ and QZone handlers, the share panel and QQ OAuth.
	 */
	private Activity mActivity;
	
	
	/**
	 * addWXPlatform runs here, so wxapi is set before atWeChat can be called on this instance.
	 */
	public UMSocialActor(Activity activity, String appKey){
		mController = UMServiceFactory.getUMSocialService(appKey);

		mContext = activity.getApplicationContext();
		mActivity = activity;
		
		addEmail();
		addEverNote();
		addFacebook();
		addFlickr();
		addInstagram();
		addLaiWang();
		addLine();
		addLinkedIn();
		addPinterest();
		addPocket();
		addQQQZonePlatform();
		addSMS();
		addTumblr();
		addWhatsApp();
		addWXPlatform();
		addYNote();
		addYXPlatform();
	}
	
	/**
	 * Every platform's content must be handed to mController before the panel opens, so all eight
	 * setup calls come first.
	 */
	public void openShare(String content,String title,  String url, String imgUrl,
			String musicUrl, String videoUrl) {

		setupQzoneShareContent(content, title, url, imgUrl, musicUrl, videoUrl);
		setupQQShareContent(content, title, url, imgUrl, musicUrl, videoUrl);
		setupWeiboShareContent(content, title, url, imgUrl, musicUrl, videoUrl);
		setupTencentShareContent(content, title, url, imgUrl, musicUrl,
				videoUrl);
		setupDoubanShareContent(content, title, url, imgUrl, musicUrl,
				videoUrl);
		setupRenrenShareContent(content, title, url, imgUrl, musicUrl, videoUrl);
		setupWXShareContent(content, title, url, imgUrl, musicUrl, videoUrl);
		setupWXCircleShareContent(content, title, url, imgUrl, musicUrl,
				videoUrl);

		// These are exactly the eight platforms whose content was set just above.
		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
				SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.DOUBAN,
				SHARE_MEDIA.RENREN);
		mController.openShare(mActivity, false);
	}
	
	/**
	 * Same flow as the URL overload, but every platform gets the resource image imgId, and music
	 * or video is never considered.
	 */
	public void openShare(String content, String title,  String url,
			int imgId) {

		setupQzoneShareContent(content, title, url, imgId);
		setupQQShareContent(content, title, url, imgId);
		setupWeiboShareContent(content, title, url, imgId);
		setupTencentShareContent(content, title, url, imgId);
		setupDoubanShareContent(content, title, url, imgId);
		setupRenrenShareContent(content, title, url, imgId);
		setupWXShareContent(content, title, url, imgId);
		setupWXCircleShareContent(content, title, url, imgId);

		mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
				SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
				SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.DOUBAN,
				SHARE_MEDIA.RENREN);
		mController.openShare(mActivity, false);
	}


	/**
	 * The text is content with url appended: content "Read: " and url "abc" gives "Read: abc". A
	 * non-empty imgUrl wins as media. Otherwise a video is attached only when musicUrl is empty
	 * and videoUrl is not, so a music URL never becomes media and only blocks the video. With all
	 * three empty, the content carries text, title and target URL only.
	 */
	private void setupQzoneShareContent(String content,String title,  String url,
			String imgUrl, String musicUrl, String videoUrl) {
		QZoneShareContent qzone = new QZoneShareContent();

		qzone.setShareContent(content+url);
		qzone.setTargetUrl(url);
		qzone.setTitle(title);
		if (!TextUtils.isEmpty(imgUrl)) {
			qzone.setShareImage(new UMImage(mActivity, imgUrl));

		}else if(TextUtils.isEmpty(musicUrl) && !TextUtils.isEmpty(videoUrl)){
			qzone.setShareVideo(new UMVideo(videoUrl));
		}
		
		mController.setShareMedia(qzone);
	

	}
	
	/**
	 * Weibo, Tencent Weibo, Renren, Douban and WeChat Moments follow the same rules as QZone:
	 * content plus url as text, then image or video.
	 */
	private void setupWeiboShareContent(String content,String title,  String url,
			String imgUrl, String musicUrl, String videoUrl) {
		SinaShareContent weiboContent = new SinaShareContent();
	    weiboContent.setShareContent(content+url);
	    weiboContent.setTargetUrl(url);
	    weiboContent.setTitle(title);
	    
	    if (!TextUtils.isEmpty(imgUrl)) {
	    	weiboContent.setShareImage(new UMImage(mActivity, imgUrl));
	
		}else if(TextUtils.isEmpty(musicUrl) && !TextUtils.isEmpty(videoUrl)){
			weiboContent.setShareVideo(new UMVideo(videoUrl));
		}
		
		mController.setShareMedia(weiboContent);
	}
	

	/**
	 * Unlike most platforms, QQ receives content without the url appended; the url still goes in
	 * as the target.
	 */
	private void setupQQShareContent(String content, String title,  String targetUrl,
			String imgUrl, String musicUrl, String videoUrl) {

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setTitle(title);
		qqShareContent.setShareContent(content);
		if (!TextUtils.isEmpty(imgUrl)) {
			qqShareContent.setShareImage(new UMImage(mActivity, imgUrl));
		}else if(TextUtils.isEmpty(musicUrl) && !TextUtils.isEmpty(videoUrl)){
			qqShareContent.setShareVideo(new UMVideo(videoUrl));
		}
		
		qqShareContent.setTargetUrl(targetUrl);
		mController.setShareMedia(qqShareContent);
	}

	private void setupTencentShareContent(String content,String title, String url, String imgUrl,
			String musicUrl, String videoUrl) {
		TencentWbShareContent twbContent = new TencentWbShareContent();
		twbContent.setShareContent(content+url);
		twbContent.setTargetUrl(url);
		twbContent.setTitle(title);
		
		if (!TextUtils.isEmpty(imgUrl)) {
			twbContent.setShareImage(new UMImage(mActivity, imgUrl));
		}else if(TextUtils.isEmpty(musicUrl) && !TextUtils.isEmpty(videoUrl)){
			twbContent.setShareVideo(new UMVideo(videoUrl));
		}
		
		mController.setShareMedia(twbContent);
	}

	private void setupRenrenShareContent(String content,String title,  String url,
			String imgUrl, String musicUrl, String videoUrl) {
		RenrenShareContent rrContent = new RenrenShareContent();
		rrContent.setShareContent(content+url);
		rrContent.setTargetUrl(url);
		rrContent.setTitle(title);
		
		if (!TextUtils.isEmpty(imgUrl)) {
			
			rrContent.setShareImage(new UMImage(mActivity, imgUrl));
		}else if(TextUtils.isEmpty(musicUrl) && !TextUtils.isEmpty(videoUrl)){
			rrContent.setShareVideo(new UMVideo(videoUrl));
		}
		
		mController.setShareMedia(rrContent);
	}

	private void setupDoubanShareContent(String content, String title , String url,
			String imgUrl, String musicUrl, String videoUrl) {

		DoubanShareContent dbContent = new DoubanShareContent();
		dbContent.setShareContent(content+url);
		dbContent.setTargetUrl(url);
		dbContent.setTitle(title);
		if (!TextUtils.isEmpty(imgUrl)) {
			dbContent.setShareImage(new UMImage(mActivity, imgUrl));
		}else if(TextUtils.isEmpty(musicUrl) && !TextUtils.isEmpty(videoUrl)){
			dbContent.setShareVideo(new UMVideo(videoUrl));
		}
		
		mController.setShareMedia(dbContent);
	}


	/**
	 * In this overload the WeChat text is content alone, whereas the imgId overload appends url.
	 */
	private void setupWXShareContent(String content,String title,  String url,
			String imgUrl, String musicUrl, String videoUrl) {
		WeiXinShareContent wxContent = new WeiXinShareContent();
		wxContent.setShareContent(content);
		wxContent.setTargetUrl(url);
		wxContent.setTitle(title);
		if (!TextUtils.isEmpty(imgUrl)) {
			wxContent.setShareImage(new UMImage(mActivity, imgUrl));
		}else if(TextUtils.isEmpty(musicUrl) && !TextUtils.isEmpty(videoUrl)){
			wxContent.setShareVideo(new UMVideo(videoUrl));
		}
		mController.setShareMedia(wxContent);
	}

	/**
	 * WeChat Moments appends url to the text, unlike WeChat chat in this overload.
	 */
	private void setupWXCircleShareContent(String content, String title, String url,
			String imgUrl, String musicUrl, String videoUrl) {
		CircleShareContent wxcContent = new CircleShareContent();
		wxcContent.setShareContent(content+url);
		wxcContent.setTargetUrl(url);
		wxcContent.setTitle(title);
		if (!TextUtils.isEmpty(imgUrl)) {
			wxcContent.setShareImage(new UMImage(mActivity, imgUrl));
		}else if(TextUtils.isEmpty(musicUrl) && !TextUtils.isEmpty(videoUrl)){
			wxcContent.setShareVideo(new UMVideo(videoUrl));
		}
		mController.setShareMedia(wxcContent);
	}

	
	
	/**
	 * The resource-image variants always attach an image, with no video fallback; text rules match
	 * the URL variants.
	 */
	private void setupQzoneShareContent(String content, String title, String url,
			int imgId) {
		QZoneShareContent qzone = new QZoneShareContent();

		qzone.setShareContent(content+url);
		qzone.setTargetUrl(url);
		qzone.setTitle(title);
		qzone.setShareImage(new UMImage(mActivity, imgId));
		
		mController.setShareMedia(qzone);
	

	}
	
	private void setupWeiboShareContent(String content, String title, String url,
			int imgId) {
		SinaShareContent weiboContent = new SinaShareContent();
	    weiboContent.setShareContent(content+url);
	    weiboContent.setTargetUrl(url);
	    weiboContent.setTitle(title);
	    weiboContent.setShareImage(new UMImage(mActivity, imgId));
		
		mController.setShareMedia(weiboContent);
	}
	
	

	/**
	 * QQ again gets content without url, with url set only as the target.
	 */
	private void setupQQShareContent(String content, String title, String url,
			int imgId) {

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setTitle(title);
		qqShareContent.setShareContent(content);
		qqShareContent.setShareImage(new UMImage(mActivity, imgId));
		qqShareContent.setTargetUrl(url);
		mController.setShareMedia(qqShareContent);
	}

	private void setupTencentShareContent(String content, String title, String url,
			int imgId) {
		TencentWbShareContent twbContent = new TencentWbShareContent();
		twbContent.setShareContent(content+url);
		twbContent.setTargetUrl(url);
		twbContent.setTitle(title);
		twbContent.setShareImage(new UMImage(mActivity, imgId));
		mController.setShareMedia(twbContent);
	}

	private void setupRenrenShareContent(String content,String title,  String url,
			int imgId) {
		RenrenShareContent rrContent = new RenrenShareContent();
		rrContent.setShareContent(content+url);
		rrContent.setTargetUrl(url);
		rrContent.setTitle(title);
		rrContent.setShareImage(new UMImage(mActivity, imgId));
		mController.setShareMedia(rrContent);
	}

	private void setupDoubanShareContent(String content, String title, String url,
			int imgId) {

		DoubanShareContent dbContent = new DoubanShareContent();
		dbContent.setShareContent(content+url);
		dbContent.setTargetUrl(url);
		dbContent.setTitle(title);
		dbContent.setShareImage(new UMImage(mActivity, imgId));
		mController.setShareMedia(dbContent);
	}


	private void setupWXShareContent(String content, String title, String url,
			int imgId) {
		WeiXinShareContent wxContent = new WeiXinShareContent();
		wxContent.setShareContent(content+url);
		wxContent.setTargetUrl(url);
		wxContent.setTitle(title);
		wxContent.setShareImage(new UMImage(mActivity, imgId));
		mController.setShareMedia(wxContent);
	}

	private void setupWXCircleShareContent(String content,String title,  String url,
			int imgId) {
		CircleShareContent wxcContent = new CircleShareContent();
		wxcContent.setShareContent(content+url);
		wxcContent.setTargetUrl(url);
		wxcContent.setTitle(title);
		wxcContent.setShareImage(new UMImage(mActivity, imgId));
		mController.setShareMedia(wxcContent);
	}
	
	
	
	private void addSMS() {
		
	}

	private void addEmail() {

	}

	private void addPocket() {

	}

	private void addLinkedIn() {

	}

	private void addYNote() {

	}

	private void addEverNote() {

	}

	private void addPinterest() {

	}

	private void addLaiWang() {

	}
	
	/**
	 * Set only by addWXPlatform; atWeChat dereferences it.
	 */
	private IWXAPI wxapi;
	private void addWXPlatform() {
		String appId = "YOUR_WECHAT_APP_ID";
		String appSecret = "YOUR_WECHAT_APP_SECRET";
		// Debug builds switch to a separate WeChat id and secret pair.
		if (MiscUtils.isDebugVersion(null)){
			appId = "YOUR_WECHAT_DEBUG_APP_ID";
			appSecret = "YOUR_WECHAT_DEBUG_APP_SECRET";
		}
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(mContext, appId, appSecret);
		wxHandler.addToSocialSDK();
		
		// Kept from the chat handler so atWeChat can send requests through it.
		wxapi = wxHandler.getWXApi();
		
		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(mContext, appId, appSecret);
		// The second handler reuses the same credentials and is flagged as the Moments circle
		// before registration.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}
	
	/**
	 * Needs wxapi from the constructor; the request targets the account id in
	 * MiscUtils.APP_WECHATID.
	 */
	public void atWeChat(){
		JumpToBizProfile.Req req = new JumpToBizProfile.Req();
		req.toUserName = MiscUtils.APP_WECHATID; // 公众号原始ID
		req.profileType = 0;
		wxapi.sendReq(req);
	}

	/**
	 * QQ and QZone share one app id and key and are built with the activity rather than the
	 * application context.
	 */
	private void addQQQZonePlatform() {
		String appId = "YOUR_QQ_APP_ID"; 
		String appKey = "YOUR_QQ_APP_KEY";
		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(mActivity, appId, appKey);
		qqSsoHandler.addToSocialSDK();
		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(mActivity, appId, appKey);
		qZoneSsoHandler.addToSocialSDK();
	}

	private void addYXPlatform() {

	}

	private void addFacebook() {

	}

	private void addInstagram() {

	}
	
	private void addWhatsApp(){
		
	}
	
	private void addLine(){
		
	}
	
	private void addTumblr(){
		
	}
	
	private void addFlickr(){
		
	}

	public interface OnQQOpenIDGotListener{
		public void onQQOpenIDGot(String qqOpenId);
	}
	
	/**
	 * Runs QQ OAuth on mActivity. On completion it requests the QQ user info through a second
	 * listener, then logs the auth Bundle.
	 */
	public void loginQQ(OnQQOpenIDGotListener listener){
		mController.doOauthVerify(mActivity, SHARE_MEDIA.QQ,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {
						
						
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
						
						
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						
						// This request uses MainActivity.getInstance() as its activity rather than
						// mActivity.
						mController.getPlatformInfo(MainActivity.getInstance(), SHARE_MEDIA.QQ, new SocializeListeners.UMDataListener() {
						    @Override
						    public void onStart() {
						        
						    }
						    @Override
						    public void onComplete(int status, Map<String, Object> info) {
						        // Only a 200 status with a non-null map is logged, as one
						        // key=value line per entry ending in CRLF. For example, a map
						        // {a=1, b=2} gives "a=1\r\nb=2\r\n" in key-set order.
						        if(status == 200 && info != null){
						            StringBuilder sb = new StringBuilder();
						            Set<String> keys = info.keySet();
						            for(String key : keys){
						                sb.append(key+"="+info.get(key).toString()+"\r\n");
						            }
						            LogUtils.info(LogUtils.USER_TAG, sb.toString());
						        }
						    }
						});
						
						LogUtils.info(LogUtils.USER_TAG, value.toString());
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						

					}
				});
	}
}
