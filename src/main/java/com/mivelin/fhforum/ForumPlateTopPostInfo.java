/*
 * One thread shown in the header top list of ForumPlatePostsActivity, mapped by Gson from the
 * forum_threadlist entries of the top-list reply. It carries more of the record's fields than
 * ForumPlatePostInfo, but every value is still kept as a String.
 */
package com.mivelin.fhforum;

public class ForumPlateTopPostInfo {
    public String  tid;
    public String  typeid;
    public String  sortid;
    public String  readperm;
    public String  price;
    public String  author;
    public String  authorid;
    public String  subject;
    public String  dateline;
    public String  lastpost;
    public String  lastposter;
    public String  views;
    public String  replies;
    public String  displayorder;
    public String  highlight;
    public String  digest;
    public String  rate;
    public String  attachment;
    public String  moderated;
    public String  closed;
    public String  stickreply;
    public String  recommends;
    public String  recommend_add;
    public String  recommend_sub;
    public String  heats;
    public String  status;
    public String  isgroup;
    public String  favtimes;
    public String  sharetimes;
    public String  stamp;
    public String  icon;
    public String  pushedaid;
    public String  cover;
    public String  replycredit;
    public String  relatebytag;
    public String  maxposition;
    public String  bgcolor;
    public String  comments;
    public String  hidden;
    public String  posttableid;
    public String  special;
    public String  fid;
    public String  avatar;

    public void setAvatar()
    {
        // Same rule as ForumPlatePostInfo.setAvatar: call this after Gson has set authorid,
        // otherwise the address carries uid=null.
        avatar = "http://www.travelforum.example/uc_server/avatar.php?uid="+authorid+"&size=small";
    }
}
