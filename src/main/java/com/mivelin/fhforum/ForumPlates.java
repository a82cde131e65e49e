/*
 * Builds a group of forum sections from one JSON object, reading name, fid and an optional forums
 * array of strings into plateNames. plates starts empty and is not filled here. echoMySelf logs
 * the group's name and fid, then each entry of plates.
 */
package com.mivelin.fhforum;

import com.mivelin.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumPlates {
    public String name;
    public String fid;
    public ArrayList<String> plateNames;
    public ArrayList<ForumPlateInfo> plates;

    public ForumPlates(JSONObject oneObject)
    {
        plateNames = new ArrayList<>();
        plates = new ArrayList<>();

        // Any JSONException is only printed, so a missing name leaves fid null and plateNames
        // empty while the object is still constructed.
        try {
            name = oneObject.getString("name");
            fid = oneObject.getString("fid");

            if (oneObject.has("forums"))
            {
                JSONArray forumNames = oneObject.getJSONArray("forums");
                for (int i = 0; i < forumNames.length(); i++) {
                    plateNames.add(forumNames.getString(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void echoMySelf()
    {
        LogUtils.info(LogUtils.FORUM_TAG,"  name==>"+name+"\n  fid==>"+fid);
        // Logs the entries of plates only; plateNames is not printed.
        for (ForumPlateInfo plateInfo:plates)
        {
            plateInfo.echoMySelf();
        }
    }
}
