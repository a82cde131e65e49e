/*
 * Holds the server base addresses and the relative endpoint paths that the request classes join
 * into full URLs. A request method takes SERVER_ADDRESS and appends one API_ path, for example
 * SERVER_ADDRESS + "/auth/check_login". SERVER_ADDRESS ends in a script name with no trailing
 * slash, and every API_ path here starts with "/", so each join yields exactly one separator. Some
 * callers add a query string after the path. Most fields are public static but not final, so their
 * values are read at the moment a request is built, and reassigning one changes every URL built
 * after that. The two city-server parts are the only final fields.
 */
package com.mivelin.serverapi;

//服务器API常量
public class ServerConstants {

    //服务器数据接口地址
    public static String SERVER_ADDRESS = "http://www.app-host.example/bootstrap.php";
    /**
     * A second script on the same host. ShareMeRequest, UserAlbumRequest, UserAuthentication and
     * UserInfoRequest join their API paths to SERVER_ADDRESS, not to this address, so changing
     * this value does not move any of their requests.
     */
    public static String FORUM_ADDRESS = "http://www.app-host.example/api/mobile/index.php";
    /**
     * The site root. Unlike the two script addresses above, it ends in a slash, so a path appended
     * here must not begin with another "/" or the URL would contain a double slash.
     */
    public static String MAIN_ADDRESS = "http://www.app-host.example/";

    /**
     * This prefix and CITYSERVER_SURFIX are declared final, unlike the addresses above, so they
     * cannot be reassigned at run time. The prefix ends in "/", so a name placed between it and
     * the suffix forms a single file path in that directory.
     */
    public static final String CITYSERVER_PREFIX = "http://flash.weather.com.cn/wmaps/xml/";
    /**
     * Goes after the middle part, giving the shape CITYSERVER_PREFIX + name + ".xml". Changing
     * either piece changes every path built from the pair.
     */
    public static final String CITYSERVER_SURFIX = ".xml";

    //接口API
    //用户登录验证
    public static String API_USER_LOGIN = "/auth/check_login";
    //用户注册
    public static String API_USER_REGISTER = "/auth/register";
    //搜索附近用户
    public static String API_USER_NEARBY = "/userinfo/getNear";
    //查询用户信息
    public static String API_GET_USERINFO = "/auth/getUserInfo";
    //获取分享我列表
    public static String API_GET_SHAREME = "/dynamic/getList";
    //发表分享我
    public static String API_POST_SHAREME = "/dynamic/add";
    //添加好友
    public static String API_ADD_FRIEND = "/member/friendAdd";
    //加载朋友列表
    public static String API_LOAD_FRIENDLIST = "/member/friendList";
    //读取用户相册查看大图
    public static String API_LOAD_PHOTODETAIL = "/home/getSinger";
    //获取分享我详情
    public static String API_LOAD_SHAREMEDETAIL = "/dynamic/getView";
    //读取用户相册列表
    public static String API_LOAD_USERALBUMLST = "/home/getPicList";
    //添加赞
    public static String API_ADD_FAVORITE = "/PraiseUsers/add";
    //添加评价
    public static String API_ADD_COMMENT = "/comment/add";
    //获取漫游列表
    public static String API_GET_ROAMMEDCITYUSERS = "/userinfo/getCityList";

    //新增与修改接口
    //上传照片
    public static String API_UPLOAD_ALBUM = "/home/upload";
    //删除好友
    public static String API_DELETE_FRIEND = "/member/friendDel";
    //请求城市列表
    public static String API_REQUEST_CITYLIST = "/district/get";
    //请求热门城市
    public static String API_REQUEST_HOTCITY = "/district/hotCity";
    //自己信息修改
    public static String API_MODIFY_MINEDATA = "/member/update2";
    //身份认证
    public static String API_AUTHENTICATE_ID = "/Useredit/modifyidentity2";

    //通知接口
    //获取分享我相关通知
    public static String API_GET_SHAREMENOTIFICATIONS = "/pushios/noticeDynamicList";
    //获取约会相关通知
    public static String API_GET_DATINGNOTIFICATIONS = "/pushios/noticeParterList";
    //获取照片相关通知
    public static String API_GET_PHOTONOTIFICATIONS = "/pushios/noticePicList";
    //获取通知附近的人数据
    public static String API_GET_PEOPLENOTIFICATIONS = "/pushios/noticeFindList";
    //删除一条通知消息
    public static String API_DELETE_NOTIFICATION = "/pushios/statusSingleNotice";
    //删除通知消息
    public static String API_DELETE_NOTIFICATIONS = "/pushios/statusTypeNotice";
    //通知消息总数查询
    public static String API_GET_NOTIFICATIONCOUNT = "/pushios/typeNoticeCount";

    //用户举报相关接口
    //修改密码
    public static String API_MODIFY_PASSWORD = "/Useredit/resetpassword";
    //意见反馈提交
    public static String API_FEEDBACK_SUBMIT = "/opinion/add";
    //获取举报原因
    public static String API_GET_BADREASONS = "/report/getReportExplain";
    //举报
    public static String API_REPORT_BAD = "/report/add";
    //删除动态
    public static String API_DELETE_SHAREME = "/dynamic/del";

    //注册相关接口
    //注册获取性别标签
    public static String API_GET_GENDERTAGS = "/usertag/getGenderTag";
    //获取推荐用户列表
    public static String API_GET_RECOMMENDEDUSERS = "/userinfo/recommend";
    //删除用户照片
    public static String API_DELETE_PHOTO = "/home/delPic";
    //获取情感标签
    public static String API_GET_LOVETAGS = "/usertag/emotionTag";

    //其他接口
    //修改好友备注
    public static String API_UPDATE_FRIENDMARK = "/member/updateNoteApp";
    //获取版本信息
    public static String API_GET_VERSIONINFO = "/other/version";
    //注册协议查询
    public static String API_GET_REGISTERPROTOCOL = "/other/regProtocol";
    //找回密码
    public static String API_FINDBACK_PASSWORD = "/auth/getPass";

    //约会相关接口
    //发布新约会
    public static String API_ADD_NEWDATING = "/parter/add";
    //获取热门约会
    public static String API_GET_HOTDATING = "/parter/hot";
    //获取约会详情
    public static String API_GET_DATINGDETAIL = "/parter/getSinger";
    //获取附近约会
    public static String API_GET_NEARBYDATING = "/parter/getNear";
    //获取同去约会
    public static String API_GET_HEREDATING = "/parter/comeHere";
    //获取我的约会
    public static String API_GET_USERDATING = "/parter/my";
    //获取同方向约会
    public static String API_GET_DESTDATING = "/parter/searchWay";
    //获取发现界面推荐数据
    public static String API_GET_RECOMMENDDATA = "/discover/getDatas";

    //群组相关接口
    //获取我的群组
    public static String API_GET_MINEGROUPS = "/group/minegroup";
    //获取允许添加的用户列表
    public static String API_GET_PERMITTEDUSERS = "/group/permitted_users";
    //添加新组
    public static String API_ADD_NEWGROUP = "/group/create";
    //获取组成员
    public static String API_GET_GROUPMEMBERS = "/group/members";
    //获取所有群组
    public static String API_GET_ALLGROUPS = "/group/allgroups";
    //添加组用户
    public static String API_ADD_GROUPUSER = "/group/adduser";
    //获取群组详细信息
    public static String API_GET_GROUPINFO = "/group/getinfo";
    //删除组用户
    public static String API_DEL_GROUPUSER = "/group/deleteuser";
    //添加群组公告
    public static String API_ADD_GRPANNOUNCEMENT = "/group/addannouncement";
    //获取群组公告
    public static String API_DEL_GRPANNOUNCEMENTS = "/group/getannouncements";

    //手机绑定相关
    //检查手机绑定状态
    public static String API_CHECK_MOBILEBINDING = "/member/checkMobileStatus";

    //正则表达式模式
    //分享我图片正则表达式
    public static String PATTERN_SHAREME_IMG = "img1";
}
