/*
 * Plain holder for one thread record, with only public String fields and no behaviour, so counts,
 * flags and timestamps such as views, replies or dateline stay as text and must be parsed by
 * whoever reads them. Unlike ForumPlatePostInfo and ForumPlateTopPostInfo it has no avatar field
 * and no setAvatar, so any avatar address has to be built elsewhere.
 */
package com.mivelin.fhforum;

public class ForumMyPostInfo{
    public String attachment;
    public String author;
    public String authorid;
    public String bgcolor;
    public String closed;
    public String comments;
    public String cover;
    public String dateline;
    /**
     * Stored apart from dateline; nothing here keeps the two consistent.
     */
    public String dbdateline;
    public String dblastpost;
    public String digest;
    public String displayorder;
    public String favtimes;
    public String fid;
    public String folder;
    public String heatlevel;
    public String heats;
    public String hidden;
    public String highlight;
    public String icon;
    public String icontid;
    public String id;
    public String isgroup;
    public String istoday;
    public String lastpost;
    public String lastposter;
    public String lastposterenc;
    public String maxposition;
    public String moderated;
    public String moved;
    public String multipage;
    public String posttableid;
    public String price;
    public String pushedaid;
    public String rate;
    public String readperm;
    public String recommend_add;
    public String recommend_sub;
    public String recommendicon;
    public String recommends;
    public String relatebytag;
    public String replies;
    public String replycredit;
    public String rushreply;
    public String sharetimes;
    public String sortid;
    public String special;
    public String stamp;
    public String status;
    public String stickreply;
    public String subject;
    public String tid;
    public String typeid;
    public String views;
    public String weeknew;
}
