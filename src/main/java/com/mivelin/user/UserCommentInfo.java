/*
 * Turns a server comment JSON object and its nested replies into a flat list of UserCommentInfo
 * objects. parseUserCommentInfo maps one object onto the fields with Gson, fills in responseTo and
 * the display nickname, and appends the comment. It then calls itself for each entry of the childs
 * array, passing the parent's display name down. The result is in depth-first,
 * parent-before-children order: comment A with reply B, which has reply C, yields [A, B, C].
 */
package com.mivelin.user;

import android.text.TextUtils;

import com.mivelin.netaccessparams.NetCommonParams;
import com.mivelin.utils.LogUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCommentInfo{
    public String pUsername;
    public String pNickname;
    public String pid;
    public String avatarBig;
    public String uid;
    public String username;
    public String id;
    public String text;
    public String addtime;
    public String cid;
    public String did;
    public String type;
    /**
     * True only for entries reached through a childs array.
     */
    public Boolean isResponse = false;
    public String nickname;
    /**
     * Name shown as the one being replied to.
     */
    public String responseTo;

    static public final String commentChilds= "childs";

    static public void parseUserCommentInfo(JSONObject object, ArrayList<UserCommentInfo> commentLsg,
                                            String nickname, Boolean isChild)
            throws JSONException {

        Gson gson = new Gson();
        String commentDetail = object.toString();
        UserCommentInfo comment = gson.fromJson(commentDetail, UserCommentInfo.class);

        comment.isResponse = isChild ;
        // The fallback chain is pNickname, then pUsername, then the nickname argument, which
        // recursive calls set to the parent's display name.
        comment.responseTo = comment.pNickname ;
        if(TextUtils.isEmpty(comment.responseTo)){
            comment.responseTo = comment.pUsername;
        }
        if(TextUtils.isEmpty(comment.responseTo)){
            comment.responseTo = nickname;
        }
        // The comment is logged and added before the nickname fallback below. The list holds the
        // same object, so it still sees the later change.
        comment.echoMySelf();
        commentLsg.add(comment);

        String showname = comment.nickname;
        if(TextUtils.isEmpty(showname)){
            showname = comment.username;
        }

        comment.nickname = showname;

        if(!object.has(UserCommentInfo.commentChilds)){
            return ;
        }
        String childs = object.getString(UserCommentInfo.commentChilds);
        // The value is read as text first, so an empty array written as NETPARAM_EMPTYARRAY ends
        // the recursion early. getJSONArray below throws JSONException if the value is not an
        // array.
        if(null==childs || childs.equals(NetCommonParams.NETPARAM_EMPTYARRAY) ) {
            return;
        }

        JSONArray array = object.getJSONArray(UserCommentInfo.commentChilds);
        for (int j = 0; j < array.length(); j++) {
            JSONObject commentInfoObject = array.getJSONObject(j);
            UserCommentInfo.parseUserCommentInfo(commentInfoObject, commentLsg, comment.nickname, true);
        }
    }


    public void echoMySelf(){

        String userMsg =
                "    pUsername==>"+ pUsername + "\n" +
                "    pNickname==>"+ pNickname + "\n" +
                "    pid==>"+ pid + "\n" +
                "    avatarBig==>"+ avatarBig + "\n" +
                "    uid==>"+ uid + "\n" +
                "    username==>"+ username + "\n" +
                "    id==>"+ id + "\n" +
                "    text==>"+ text + "\n" +
                "    addtime==>"+ addtime + "\n" +
                "    cid==>"+ cid + "\n" +
                "    did==>"+ did + "\n" +
                "    type==>"+ type + "\n" +
                "    isResponse==>"+ isResponse + "\n" +
                "    nickname==>"+ nickname + "\n" +
                "    responseTo==>"+ responseTo;

        LogUtils.info(LogUtils.USER_TAG, userMsg);
    }
}
