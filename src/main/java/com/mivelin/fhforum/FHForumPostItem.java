/*
 * Holds one thread entry of a forum list as public string fields, and echoMySelf writes all of
 * them to the log as one record, one "name====>value" per line.
 */
package com.mivelin.fhforum;

import com.mivelin.utils.LogUtils;

/**
 * Every field is a String and starts as null, so numeric-looking values such as replies, views or
 * favtimes must be parsed by the caller, and any field not filled by the code that builds the item
 * stays null.
 */
public class FHForumPostItem
{
	public String readperm;
	public String istoday;
	public String weeknew;
	public String dateline;
	public String highlight;
	public String bgcolor;
	public String cover;
	public String multipage;
	public String moderated;
	public String authorid;
	public String displayorder;
	public String tid;
	public String favtimes;
	public String heatlevel;
	public String recommends;
	public String status;
	public String icontid;
	public String lastpost;
	public String avatar;
	public String price;
	public String replies;
	public String dbdateline;
	public String rushreply;
	public String replycredit;
	public String fid;
	public String relatebytag;
	public String recommendicon;
	public String subject;
	public String digest;
	public String id;
	public String author;
	public String rate;
	public String lastposterenc;
	public String typeid;
	public String closed;
	public String sharetimes;
	public String icon;
	public String stamp;
	public String recommend_sub;
	public String recommend_add;
	public String isgroup;
	public String lastposter;
	public String posttableid;
	public String heats;
	public String attachment;
	public String pushedaid;
	public String folder;
	public String maxposition;
	public String moved;
	public String stickreply;
	public String dblastpost;
	public String hidden;
	public String views;
	public String sortid;
	public String special;
	public String comments;
	
	/**
	 * Concatenates every field into a single string and logs it with one call, so the whole entry
	 * appears as one log record rather than one record per field.
	 */
	public void echoMySelf()
	{
		// Null fields print as "null" through string concatenation. The lines follow the field
		// declaration order, and a field added to the class must also be added here or it will
		// never be logged. No separator follows the last line.
		LogUtils.info(LogUtils.FORUM_TAG,  
				"readperm====>" + readperm + "\n" +
				"istoday====>" + istoday + "\n" +
				"weeknew====>" + weeknew + "\n" +
				"dateline====>" + dateline + "\n" +
				"highlight====>" + highlight + "\n" +
				"bgcolor====>" + bgcolor + "\n" +
				"cover====>" + cover + "\n" +
				"multipage====>" + multipage + "\n" +
				"moderated====>" + moderated + "\n" +
				"authorid====>" + authorid + "\n" +
				"displayorder====>" + displayorder + "\n" +
				"tid====>" + tid + "\n" +
				"favtimes====>" + favtimes + "\n" +
				"heatlevel====>" + heatlevel + "\n" +
				"recommends====>" + recommends + "\n" +
				"status====>" + status + "\n" +
				"icontid====>" + icontid + "\n" +
				"lastpost====>" + lastpost + "\n" +
				"avatar====>" + avatar + "\n" +
				"price====>" + price + "\n" +
				"replies====>" + replies + "\n" +
				"dbdateline====>" + dbdateline + "\n" +
				"rushreply====>" + rushreply + "\n" +
				"replycredit====>" + replycredit + "\n" +
				"fid====>" + fid + "\n" +
				"relatebytag====>" + relatebytag + "\n" +
				"recommendicon====>" + recommendicon + "\n" +
				"subject====>" + subject + "\n" +
				"digest====>" + digest + "\n" +
				"id====>" + id + "\n" +
				"author====>" + author + "\n" +
				"rate====>" + rate + "\n" +
				"lastposterenc====>" + lastposterenc + "\n" +
				"typeid====>" + typeid + "\n" +
				"closed====>" + closed + "\n" +
				"sharetimes====>" + sharetimes + "\n" +
				"icon====>" + icon + "\n" +
				"stamp====>" + stamp + "\n" +
				"recommend_sub====>" + recommend_sub + "\n" +
				"recommend_add====>" + recommend_add + "\n" +
				"isgroup====>" + isgroup + "\n" +
				"lastposter====>" + lastposter + "\n" +
				"posttableid====>" + posttableid + "\n" +
				"heats====>" + heats + "\n" +
				"attachment====>" + attachment + "\n" +
				"pushedaid====>" + pushedaid + "\n" +
				"folder====>" + folder + "\n" +
				"maxposition====>" + maxposition + "\n" +
				"moved====>" + moved + "\n" +
				"stickreply====>" + stickreply + "\n" +
				"dblastpost====>" + dblastpost + "\n" +
				"hidden====>" + hidden + "\n" +
				"views====>" + views + "\n" +
				"sortid====>" + sortid + "\n" +
				"special====>" + special + "\n" +
				"comments====>" + comments);
	}
}
