package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/**
 * Stand-in for the Umeng share SDK: share content for WeChat.
 */
public class WeiXinShareContent extends BaseShareContent {
}
