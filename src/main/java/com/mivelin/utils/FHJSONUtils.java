/*
 * Applies server replies, keyed by their "id" field, to a list of ShareMeInfo items: one method
 * toggles an item's praise state in place, the other returns a copy without the item.
 */
package com.mivelin.utils;

import com.mivelin.user.ShareMeInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FHJSONUtils {
	
	/**
	 * Both keys are read inside the loop, so a reply missing "id" or "count" prints a
	 * JSONException for every item and changes nothing. Only the first item with a matching ID is
	 * updated.
	 */
	public static void setShareMeAddDelFAVResult(JSONObject msgO, 
		ArrayList<ShareMeInfo> shareMeInfoList) {
		
		for (int i=0;i<shareMeInfoList.size();++i) {
			ShareMeInfo info = shareMeInfoList.get(i);
			try {
				String id = msgO.getString("id");
				String praiseCount = msgO.getString("count");
				if (id.equals(info.getID())) {
					if (info.isPraised()) {
						info.setPraised("0");
					} else {
						info.setPraised("1");
					}
					info.setShareMePraiseCount(praiseCount);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    }
	}
	
	public static ArrayList<ShareMeInfo> deleteShareMeFromList(
		JSONObject msgO, 
		ArrayList<ShareMeInfo> shareMeInfoList) {
		// ArrayList.clone copies the list but shares the items, so the caller's list keeps its
		// size. Index i is still valid in the copy because the loop stops at the first removal.
		ArrayList<ShareMeInfo> infos = (ArrayList<ShareMeInfo>)shareMeInfoList.clone();
		for (int i=0;i<shareMeInfoList.size();++i) {
			ShareMeInfo info = shareMeInfoList.get(i);
			try {
				String id = msgO.getString("id");
				if (id.equals(info.getID())) {
					infos.remove(i);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
	    }
		return infos;
	}
}
