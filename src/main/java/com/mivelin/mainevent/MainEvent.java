/*
 * Holds the int event ids that the app's components pass to each other. Each one is a public
 * static final compile-time constant, so code that uses it has the value copied in at compile time
 * and must be recompiled when a value changes. Most ids lie between 0x00 and 0x40, while the
 * yes/no dialog ids sit in a separate high range. Several names share one value, so a receiver
 * that compares ids cannot tell those names apart.
 */
package com.mivelin.mainevent;

/**
 * 描述：定义所有的事件ID
 */
public class MainEvent {

    // 点击登录按钮,发起登录
    public static final int EMLOGIN_LOGIN = 0x00;
    /**
     * Results of the login started by EMLOGIN_LOGIN, one for success and one for failure,
     * following it as 0x01 and 0x02.
     */
    public static final int EMLOGIN_MSG_DONE = 0x01;
    public static final int EMLOGIN_MSG_FAIL = 0x02;

    // easemob callback, load all contact list
    public static final int EMCHAT_LOAD_CONTACTLIST = 0x03;

    // 显示所有联系人
    public static final int CONTACT_LOAD_CONTACT = 0x04;

    // 更新联系人界面
    public static final int CONTACT_UPDATE_CONTACTVIEW = 0x05;

    // 更新联系人内容(由内存中获得联系人数据)
    public static final int USERDETAIL_FILL_USERINFO = 0x06;

    // 加载更多的附近的人
    public static final int NEARBY_LOAD_MORE = 0x07;

    // 刷新list(bg thread)
    public static final int NEARBY_REFRESH_INFO = 0x08;
    // 更新coordinator界面
    public static final int COORD_NOTIFICATION_UPDATE = 0x09;

    // 填充附近的人的数据
    public static final int NEARBY_FILL_CONTENT = 0x0A;

    // 附近的人加载完成
    public static final int NEARBY_LOAD_DONE = 0x0B;

    // 通知新朋友请求verification信息
    public static final int EMFRIEND_INVITATION_RCV = 0x0C;

    // 刷新雷达界面
    public static final int LOCATION_NOTIFICATION_UPDATE = 0x0E;

    // 添加对方为好友后确认
    public static final int FRIEND_ADD_CONFIRMATION = 0x0D;

    // 有新的消息到达
    public static final int CHATUSER_NEW_MESSAGE = 0x0E;

    // 有新的消息到达
    public static final int CONTACT_UPDATE_LATESTCHATVIEW = 0x0F;

    // 刷新相册界面
    public static final int USERALBUM_UPDATE_VIEW = 0x0F;

    // 刷新照片点赞数
    public static final int USERPHOTO_UPDATE_PRAISENUM = 0x10;

    // 用户点击了点赞
    public static final int USERPHOTO_UPDATE_PRAISEIND = 0x12;

    // 刷新照片留言数
    public static final int USERPHOTO_UPDATE_COMMENTNUM = 0x11;

    // 刷新照片点赞数、评论数
    public static final int USERPHOTO_UPDATE_DETAILVIEW = 0x15;

    // 刷新分享详情界面
    public static final int SHAREME_UPDATE_DETAILVIEW = 0x13;

    // 刷新分享详情内容区域
    public static final int SHAREME_UPDATE_DETAILCONTENT = 0x14;

    // 刷新map
    public static final int MAPVIEW_REFRESH = 0x15;

    // 在地图上新增头像
    public static final int MAPVIEW_ADD_AVATAROVERLAY = 0x16;
    /**
     * Shares 0x17 with CITIES_FILL_PROVINCE, as MAPVIEW_ADD_AVATAROVERLAY shares 0x16 with
     * CITIES_LOADCITIES_DONE and MAPVIEW_REFRESH shares 0x15 with the photo detail and province
     * sync ids.
     */
    public static final int MAPVIEW_GET_CURADDRESS = 0x17;
    /**
     * Equal to CHATUSER_ACCEPT_NEWFRIEND (0x1F), so one Java switch cannot list both as case
     * labels, because duplicate case constants do not compile.
     */
    public static final int MAPVIEW_ROAMTO_OTHERCITY = 0x1F;

    // 保存并填充省份数据
    public static final int CITIES_LOADPROVINCESYNC_DONE = 0x15;
    public static final int CITIES_FILL_PROVINCE = 0x17;
    /**
     * Declared after CITIES_FILL_PROVINCE but valued one lower (0x16 against 0x17), so sorting by
     * value does not follow declaration order.
     */
    public static final int CITIES_LOADCITIES_DONE = 0x16;
    public static final int CITIES_FILL_CITIES = 0x18;

    public static final int CITIES_ITEM_CLICKED = 0x19;

    // 显示更多秀我的图
    public static final int NEWSHAREME_FILL_SHAREMEPHOTOS = 0x1A;

    // 显示更多上传相册的图
    public static final int UPLOADALBUM_FILL_ALBUMPHOTOS = 0x1B;

    // 显示进度提示
    public static final int POPUP_SHOW_PROGRESSMSG = 0x1C;

    // 切换点赞情况
    public static final int NEARBY_SWITCH_PRAISESTATUS = 0x1D;
    public static final int SHAREME_SWITCH_PRAISESTATUS = 0x1E;

    public static final int CHATUSER_ACCEPT_NEWFRIEND = 0x1F;
    // 通知更新聊天历史信息
    public static final int CHATUSER_HISTORY_UPDATE = 0x21;

    /**
     * Separate from CITIES_LOADPROVINCESYNC_DONE (0x15), which names a province load as well; this
     * one takes 0x22.
     */
    public static final int CITIES_LOADPROVINCE_DONE = 0x22;

    /**
     * Fills 0x20, between 0x1F and the 0x21 declared above it.
     */
    public static final int FRIEND_SYNC_CONTACTCONTENT = 0x20;

    /**
     * Three consecutive ids, 0x23 to 0x25, one for each list on the user detail view.
     */
    public static final int USERDETAIL_FILL_SHAREMELST = 0x23;
    public static final int USERDETAIL_FILL_PHOTOSLST = 0x24;
    public static final int USERDETAIL_FILL_DATINGLST = 0x25;

    /**
     * Pairs by name with REFRESH_DATA_DONE, which sits at 0x3F further down.
     */
    public static final int REFRESH_DATA_START = 0x26;
    public static final int REFRESH_VIEW_SIZE = 0x27;

    public static final int COMMON_REFRESH_VIEW = 0x28;
    public static final int COMMON_GOTO_LOGIN = 0x29;

    // 更新通知提示
    public static final int NOTIFICATION_UPDATE_HINT = 0x2A;
    // 更新设置UI
    public static final int SETTING_UPDATE_SETTING = 0x2B;
    // 删除某一条秀我的
    public static final int SHAREME_DELETE_ONE = 0x2C;
    // 发表新分享成功
    public static final int SHAREME_POSTNEW_DONE = 0x2D;

    /**
     * 0x2E to 0x33 form one run of completion ids, and the run goes on at 0x39 and 0x3A with
     * COMMON_GETLOVETAG_DONE and COMMON_LOVESEL_DONE.
     */
    public static final int COMMON_DATESEL_DONE = 0x2E;
    public static final int COMMON_GENDERSEL_DONE = 0x2F;
    public static final int COMMON_GETGENDER_DONE = 0x30;
    public static final int COMMON_GETHUZHUTAG_DONE = 0x31;
    public static final int COMMON_FILLBEENGONE_DONE = 0x32;
    public static final int COMMON_FILLWANTTOGO_DONE = 0x33;
    // 短信验证成功
    public static final int MSG_VERIFYSMS_DONE = 0x34;
    // 短信验证错误
    public static final int MSG_VERIFYSMS_FAIL = 0x35;

    // 添加好友请求发送成功
    public static final int COMMON_ADDFRIEND_DONE = 0x36;
    // 我的相册点赞
    public static final int PHOTO_SWITCH_PRAISESTATUS = 0x37;
    // 更新自己的相册
    public static final int COMMON_UPDATE_PHOTOWALL = 0x38;

    public static final int COMMON_GETLOVETAG_DONE = 0x39;
    public static final int COMMON_LOVESEL_DONE = 0x3A;
    public static final int COMMON_GET_VERSIONINFO = 0x3B;
    public static final int COMMON_GET_REGPROTOCOLDONE = 0x3C;
    /**
     * Separate from MSG_VERIFYSMS_FAIL (0x35), which belongs to the verification step and not to
     * requesting a code.
     */
    public static final int MSG_GETSMSVERCODE_FAIL = 0x3D;
    // 更新备注
    public static final int COMMON_UPDATE_FRIENDMARK = 0x3E;
    public static final int REFRESH_DATA_DONE = 0x3F;
    /**
     * 0x40 is the highest id in the ordinary range, so a new value must be checked against every
     * value above, since several are already taken twice.
     */
    public static final int NEWDATING_FILL_DATINGPHOTOS = 0x40;

    // 对话框yesno按钮事件定义
    public static final int MSG_YESNO_P_SETNET = 0xF800E203;
    /**
     * These literals exceed Integer.MAX_VALUE, so as int they are negative because their sign bit
     * is set, and they cannot equal any of the non-negative ids above. By value they run from
     * 0xF800E201 for MSG_YESNO_YES to 0xF800E206 for MSG_YESNO_P_NO, in a different order from
     * their declarations.
     */
    public static final int MSG_YESNO_P_SETGPS = 0xF800E204;
    public static final int MSG_YESNO_NO = 0xF800E202;
    public static final int MSG_YESNO_P_NO = 0xF800E206;
    public static final int MSG_YESNO_P_YES = 0xF800E205;
    public static final int MSG_YESNO_YES = 0xF800E201;

}
