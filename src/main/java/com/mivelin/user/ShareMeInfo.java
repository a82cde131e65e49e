package com.mivelin.user;

import android.text.TextUtils;
import android.util.Patterns;

import com.mivelin.netaccessparams.NetCommonParams;
import com.mivelin.utils.JSONUtils;
import com.mivelin.utils.LogUtils;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareMeInfo implements Serializable {
    /**
     * Filled by Gson from the whole JSON object; the "img" value has no matching field here and is
     * parsed separately into photoList.
     */
    private ShareMeBaseInfo baseInfo;
    private ArrayList<String> photoList;            // 图片url数据

    public static final String photoStr = "img";

    /**
     * Gson maps JSON keys to these fields by name, so renaming a field drops its value; every
     * value is kept as a String.
     */
    public class ShareMeBaseInfo implements Serializable {
        public String id;
        public String geohash;
        public String latitude;
        public String longitude;
        public String praiseCount;

        public String addtime;
        public String uid;
        public String apart;

        public String commentCount;
        public String apartDispose;          //预处理数据
        public String UserPraiseCount;
        public String userPraiseStart;

        public String gender;
        public String nickname;
        public String username;
        public String verify6;              //实名认证
        public String avatarBig;
        public String text;
        public String location;
    }

    public ShareMeInfo(JSONObject object) {
        Gson gson = new Gson();
        String photo = null;

        baseInfo = gson.fromJson(object.toString(), ShareMeBaseInfo.class);

        /**
         *  1.过滤text中的www字段，如果没有 http:// 或 https:// 则加上该前缀
         *  2.text中的url文字，加上hyper link
         */
        if (baseInfo.text != null && baseInfo.text.contains("www") && !baseInfo.text.contains("http://")
                && !baseInfo.text.contains("https://")) {
            baseInfo.text = baseInfo.text.replace("www", "http://www");
        }

        String URL_REGEX = Patterns.WEB_URL + "";
        Pattern p = Pattern.compile(URL_REGEX);

        if (!TextUtils.isEmpty(baseInfo.text)) {
            // This runs after the prefix step, so an address completed there is now matched as a
            // full URL.
            Matcher m = p.matcher(baseInfo.text);

            // 字符串中存在url链接
            if (m.find()) {
                baseInfo.text = baseInfo.text.replace(m.group(), "<a href=" + m.group() + ">"
                        + m.group() + "</a>");
            }
        }

        if (object.has(photoStr)) {
            try {
                // A failure here leaves photo null, so photoList stays null.
                photo = object.getString(photoStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A missing photo value, or one equal to the empty-array marker, leaves photoList null
        // rather than empty, and callers of getShareMePhotoList must allow for that.
        if (photo != null && !photo.equals(NetCommonParams.NETPARAM_EMPTYARRAY)) {
            try {
                JSONObject jsonObj = new JSONObject(photo);

                HashMap<String, String> photoHashMap = new HashMap<String, String>();
                JSONUtils.jsonObjectTraverse(jsonObj, photoHashMap);

                photoList = new ArrayList<String>();

                // Only keys img1 to img9 are read, in order, and missing ones are skipped, so a
                // map with img1 and img3 gives a two-item list.
                for (int i = 0; i < 9; ++i) {
                    if (photoHashMap.containsKey(photoStr + (i + 1))) {
                        photoList.add(photoHashMap.get(photoStr + (i + 1)));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void echoMyself() {
        // Nothing is logged for a post whose JSON had no username.
        if (baseInfo.username != null) {
            LogUtils.info(LogUtils.LOGIN_TAG, "        id==>" + baseInfo.id + "\n"
                    + "    geohash==>" + baseInfo.geohash + "\n"
                    + "    latitude==>" + baseInfo.latitude + "\n"
                    + "    longitude==>" + baseInfo.longitude + "\n"
                    + "    praiseCount==>" + baseInfo.praiseCount + "\n"

                    + "    commentCount==>" + baseInfo.commentCount + "\n"
                    + "    addtime==>" + baseInfo.addtime + "\n"
                    + "    uid==>" + baseInfo.uid + "\n"
                    + "    apart==>" + baseInfo.apart + "\n"

                    + "    userPraiseStart==>" + baseInfo.userPraiseStart + "\n"
                    + "    gender==>" + baseInfo.gender + "\n"
                    + "    nickname==>" + baseInfo.nickname + "\n"
                    + "    verify6==>" + baseInfo.verify6 + "\n"

                    + "    geohash==>" + baseInfo.geohash + "\n"
                    + "    avartaBig==>" + baseInfo.avatarBig + "\n"
                    + "    text==>" + baseInfo.text + "\n"
                    + "    apartDispose==>" + baseInfo.apartDispose + "\n"

                    + "    UserPraiseCount==>" + baseInfo.UserPraiseCount);

            if (photoList != null) {
                LogUtils.info(LogUtils.LOGIN_TAG, "    photos==>" + photoList.toString());
            } else {
                LogUtils.info(LogUtils.LOGIN_TAG, "    photos==>NULL");
            }
        }
    }

    public String getAvatarUrl() {
        return (baseInfo.avatarBig == null) ? "" : baseInfo.avatarBig ;
    }

    /**
     * Unlike most getters here, this one can return null.
     */
    public String getGender() {
        return baseInfo.gender;
    }

    public String getUsername() {
        return (baseInfo.username == null) ? "" : baseInfo.username;
    }

    public String getNickname() {
        return (baseInfo.nickname == null) ? "" : baseInfo.nickname;
    }

    /**
     * Falls back to the username when the nickname is missing or empty; if both are missing the
     * result is "".
     */
    public String getShowName() {
        String showName = getNickname();
        if (showName == null || "".equals(getNickname()))
            showName = getUsername();

        return showName;
    }

    public String getUID() {
        return (baseInfo.uid == null) ? "" : baseInfo.uid;
    }

    public String getID() {
        return (baseInfo.id == null) ? "" : baseInfo.id;
    }

    public String getShareMeMessage() {
        return (baseInfo.text == null) ? "" : baseInfo.text;
    }

    public String getShareMeTime() {
        // The time defaults to "0", but a missing comment count below defaults to "".
        return (baseInfo.addtime == null) ? "0" : baseInfo.addtime;
    }

    public String getShareMeLocation() {
        return (baseInfo.location == null) ? "" : baseInfo.location;
    }

    public String getShareMePraiseCount() {
        return (baseInfo.praiseCount == null) ? "0" : baseInfo.praiseCount;
    }

    public String getShareMeCommentCount() {
        return (baseInfo.commentCount == null) ? "" : baseInfo.commentCount;
    }

    public ArrayList<String> getShareMePhotoList() {
        return photoList;
    }

    /**
     * Any non-null value other than "0" counts as praised, including an empty string.
     */
    public Boolean isPraised() {
        return (baseInfo.userPraiseStart == null) ? false :
                ("0".equals(baseInfo.userPraiseStart)) ? false : true;
    }

    public void setShareMePraiseCount(String praiseCount) {
        // Both setters change the same object the list holds, so a redraw shows the new values
        // without a refetch.
        baseInfo.praiseCount = praiseCount;
    }

    public void setPraised(String userPraiseStart) {
        this.baseInfo.userPraiseStart = userPraiseStart;
    }
}
