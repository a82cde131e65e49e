package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng share SDK: share content for one platform.
 */
public class DoubanShareContent extends BaseShareContent {
}
