/*
 * Shared constants only: string keys for values passed between screens and photo-selection
 * options, and small int codes for verification state, user-list kinds and returned results.
 * Nothing here has behaviour. The writer and the reader of a value must use the same constant,
 * because a key that differs by one character makes the reader find nothing.
 */
package com.mivelin.app;

public class CommonParams {
    // verification related
    public static final int USER_NOTVERIFIED = 0;
    /**
     * Verification state is a plain int, 0 or 1; any other stored value matches neither constant.
     */
    public static final int USER_VERIFIED = 1;

    // key for bundle
    public static final String PARAM_TARGET_PAGE = "target_page";
    /**
     * Several key strings differ from their constant names; PARAM_PASS_USERID, for example, is
     * "pass_uid". Readers must use the constant, not a string built from the name.
     */
    public static final String PARAM_PASS_ID = "pass_id";
    /**
     * FHInfoReceiver reads the friend id of a remark update under this key.
     */
    public static final String PARAM_PASS_USERID = "pass_uid";
    public static final String PARAM_PASS_NAME = "pass_name";
    public static final String PARAM_PASS_USERNAME = "pass_username";
    public static final String PARAM_FROM_REGISTER = "come_from_register";
    public static final String PARAM_NORMAL_STRING = "normal_string";
    public static final String PARAM_PASS_DEST = "destination";
    public static final String PARAM_USER_REQUESTTYPE = "user_request_type";
    public static final String PARAM_IS_GROUPCHAT = "is_group_chat";
    public static final String PARAM_IS_MEMBER = "is_member";
    public static final String PARAM_IS_FRIEND = "is_friend";
    public static final String PARAM_ROAM_PROVINCE = "roam_province";
    public static final String PARAM_ROAM_CITY = "roam_city";
    public static final String PARAM_ALLOW_COMMENT = "allow_comment";
    public static final String PARAM_SELECTCITY_ONLY = "only_select_city";
    public static final String PARAM_MEMBER_MANAGEMENT = "is_member_management";
    public static final String PARAM_MANAGER_MANAGEMENT = "is_manager_management";
    public static final String PARAM_USER_INVITATION = "is_user_invitation";
    public static final String PARAM_AMI_OWNER = "am_i_owner";
    public static final String PARAM_AMI_MANAGER = "am_i_manager";
    public static final String PARAM_USER_ALBUMLST = "user_album_list";

    /**
     * This key stores one of the three PARAM_USERS_ ints below. Despite their PARAM_ prefix, those
     * three are values, not keys.
     */
    public static final String PARAM_USERS_TYPE = "users_type";

    // users type
    public static final int PARAM_USERS_CITY = 0;
    public static final int PARAM_USERS_RECOMMENDED = 1;
    public static final int PARAM_USERS_PRAISELIST = 2;

    public static final String PARAM_NEARBY_USER_SELECTED = "selected_nearby_user";
    public static final String PARAM_NEARBY_USERLIST = "nearby_user_list";

    public static final String PARAM_USERS_LIST = "users_list";
    public static final String PARAM_PAGES = "total_pages";
    public static final String PARAM_DATING_TYPE = "dating_type";
    public static final String PARAM_AVATAR_URL = "avatar_url";
    /**
     * FHInfoReceiver also reads the new remark of a friend-remark update under this key.
     */
    public static final String PARAM_FRIEND_REMARK = "friend_remark";

    // result codes
    public static final int RETCODE_TAKEPHOTODONE = 1;
    /**
     * The codes 1 through 9 are distinct. A new code must not reuse one of them, or two results
     * could not be told apart.
     */
    public static final int RETCODE_PHOTOPATHLST = 2;
    public static final int RETCODE_SELECTPHOTODONE = 3;
    public static final int RETCODE_UPLOADALBUMDONE = 4;
    public static final int RETCODE_SELECTUPLOADPHOTOS = 5;
    public static final int RETCODE_SELECTCITYDONE = 6;
    public static final int RETCODE_READANDAGREEPROTOCOL = 7;
    public static final int RETCODE_RECORDSNDDONE = 8;
    public static final int RETCODE_SETTINGNETDONE = 9;

    /**
     * These keys name data carried back with those results.
     */
    public static final String RETSTR_PHOTOSPATH = "photo_path";
    public static final String RETSTR_CITYNAME = "city_name";
    public static final String RETSTR_PROVINCENAME = "province_name";

    // photo selection related
    public static final String PARAM_PHOTO_DETAIL = "photo_detail";
    public static final String PARAM_PHOTO_MAXNUM = "max_photos";
    public static final String PARAM_PHOTO_ALLOWADDPHOTO = "allow_add_photo";
    public static final String PARAM_PHOTO_ALLOWTAKEPHOTO = "allow_take_photo";
    public static final String PARAM_PHOTO_BGCOLOR = "bg_color_id";
    public static final String PARAM_PHOTO_MULTISELECTION = "multi_selection";
    public static final String PARAM_PHOTO_PREVIEWPHOTOINDEX = "preview_photo_index";
    public static final String PARAM_PHOTO_PREVIEWPATHLST = "preview_photo_pathlst";
    public static final String PARAM_PHOTO_SELECTEDPATHLST = "selected_photo_pathlst";
    public static final String PARAM_PHOTO_MOREACTION = "photo_more_action";

}
