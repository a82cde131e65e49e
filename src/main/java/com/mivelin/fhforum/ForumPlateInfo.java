/*
 * Holds one forum section's name, counts and description; echoMySelf logs every field, one per
 * line, under the forum log tag.
 */
package com.mivelin.fhforum;

import com.mivelin.utils.LogUtils;

public class ForumPlateInfo {
    public String fid;
    public String name;
    public String threads;
    public String posts;
    public String todayposts;
    public String description;
    /**
     * Defaults to the same icon that ForumLogos gives its first key, until a caller assigns
     * another.
     */
    public String logo = "http://www.travelforum.example/data/attachment/common/b2/common_3099_icon.png";

    public void echoMySelf()
    {
        LogUtils.info(LogUtils.FORUM_TAG,
                "  fid==>"+fid+
                "\n  name==>"+name+
                "\n  threads==>"+threads+
                "\n  posts==>"+posts+
                "\n  todayposts==>"+todayposts+
                "\n  description==>"+description+
                "\n  logo==>"+logo);
    }
}
