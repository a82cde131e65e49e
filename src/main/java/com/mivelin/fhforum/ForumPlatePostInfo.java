/*
 * One thread in a section's post list. ForumPlatePostsActivity fills it with Gson from each
 * forum_threadlist object, so field names must match the JSON keys exactly, and then calls
 * setAvatar. echoMySelf logs every field, avatar included, under the forum log tag.
 */
package com.mivelin.fhforum;

import com.mivelin.utils.LogUtils;

public class ForumPlatePostInfo {

    public String tid;
    public String readperm;
    public String author;
    public String authorid;
    public String subject;
    public String dateline; //发表时间
    public String lastpost; //最后回复时间
    public String lastposter;
    public String views; //浏览量
    public String replies; // 回复数
    public String digest;
    public String attachment;
    public String dbdateline;
    public String avatar;
    public String dblastpost;

    public void setAvatar()
    {
        // Must run after authorid is set: while authorid is still null, the concatenation puts
        // uid=null into the address. It overwrites any avatar value that Gson may have set.
        avatar = "http://www.travelforum.example/uc_server/avatar.php?uid="+authorid+"&size=small";
    }
    public void echoMySelf()
    {
        LogUtils.info(LogUtils.FORUM_TAG,
                "  tid==>"+tid+
                "\n  readperm==>"+readperm+
                "\n  author==>"+author+
                "\n  authorid==>"+authorid+
                "\n  subject==>"+subject+
                "\n  dateline==>"+dateline+
                "\n  lastpost==>"+lastpost+
                "\n  lastposter==>"+lastposter+
                "\n  views==>"+views+
                "\n  replies==>"+replies+
                "\n  digest==>"+digest+
                "\n  attachment==>"+attachment+
                "\n  dbdateline==>"+dbdateline+
                "\n  avatar==>"+avatar+
                "\n  dblastpost==>"+dblastpost);
    }
}
