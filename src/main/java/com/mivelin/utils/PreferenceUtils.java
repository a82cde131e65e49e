/*
 * Reads and writes app settings through SharedPreferences, keeping each setting in its own private
 * preferences file whose name matches its key. Every setter calls commit(), so the value is saved
 * before the setter returns. The sound, vibrate and show-content getters return false whenever the
 * new-message alert is off, whatever value they have stored. The per-user list of muted contacts
 * lives in a file scoped to the current user's uid, which is fetched once and then cached.
 */
package com.mivelin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.mivelin.app.MainApp;
import com.mivelin.user.UserInformation;

public class PreferenceUtils {
    /**
     * Cached current user, loaded on first use by getMySelf() and kept for the life of the
     * process.
     */
    private static UserInformation mySelf;

    private static UserInformation getMySelf(){
        if(mySelf == null){
            mySelf = UserInformation.fetchMe(MainApp.getInstance());
        }
        return mySelf;
    }

    //new message alert
    public static Boolean getNewMsgHintStatus(){
        // A missing key reads as true, so new-message alerts are on until
        // setNewMsgHintStatus(false) is called.
        SharedPreferences prefs = MainApp.getInstance().getSharedPreferences(
                "hint_new_msg", Context.MODE_PRIVATE);
        return prefs.getBoolean("hint_new_msg",true);
    }

    public static void setNewMsgHintStatus(Boolean hint){
        SharedPreferences prefs = MainApp.getInstance().getSharedPreferences(
                "hint_new_msg", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("hint_new_msg", hint);
        // commit() writes synchronously, so a getter called right after this sees the new value.
        editor.commit();
    }

    public static Boolean getSoundHintStatus(){
        // The new-message alert acts as a master switch: when it is off this returns false even if
        // the sound flag stored below is true.
        if(!getNewMsgHintStatus()) return false;
        SharedPreferences prefs = MainApp.getInstance().getSharedPreferences(
                "hint_newmsg_sound", Context.MODE_PRIVATE);
        return prefs.getBoolean("hint_newmsg_sound",true);
    }

    public static void setSoundHintStatus(Boolean hint){
        SharedPreferences prefs = MainApp.getInstance().getSharedPreferences(
                "hint_newmsg_sound", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("hint_newmsg_sound", hint);
        editor.commit();
    }

    public static Boolean getVibrateHintStatus(){
        if(!getNewMsgHintStatus()) return false;
        SharedPreferences prefs = MainApp.getInstance().getSharedPreferences(
                "hint_newmsg_vibrate", Context.MODE_PRIVATE);
        return prefs.getBoolean("hint_newmsg_vibrate",true);
    }

    public static void setVibrateHintStatus(Boolean hint){
        SharedPreferences prefs = MainApp.getInstance().getSharedPreferences(
                "hint_newmsg_vibrate", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("hint_newmsg_vibrate", hint);
        editor.commit();
    }


    public static Boolean getShowContentHintStatus(){
        if(!getNewMsgHintStatus()) return false;
        SharedPreferences prefs = MainApp.getInstance().getSharedPreferences(
                "hint_newmsg_showcontent", Context.MODE_PRIVATE);
        return prefs.getBoolean("hint_newmsg_showcontent",true);
    }

    public static void setShowContentHintStatus(Boolean hint){
        SharedPreferences prefs = MainApp.getInstance().getSharedPreferences(
                "hint_newmsg_showcontent", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("hint_newmsg_showcontent", hint);
        editor.commit();
    }

    public static Boolean getLocationSwitchStatus(){
        SharedPreferences prefs = MainApp.getInstance().getSharedPreferences(
                "location_switch", Context.MODE_PRIVATE);
        // Unlike the alert flags, the location switch defaults to off.
        return prefs.getBoolean("location_switch",false);
    }

    public static void setLocationSwitchStatus(Boolean on){
        SharedPreferences prefs = MainApp.getInstance().getSharedPreferences(
                "location_switch", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("location_switch", on);
        editor.commit();
    }

    //user notification switch, all default is open
    public static Boolean getUserNotificationStatus(String uid){
        // When no current user can be fetched, a fixed fallback id picks the file, so the lookup
        // still runs instead of failing.
        String myUID = getMySelf() != null ? getMySelf().getUid() : "00000000";
        SharedPreferences prefs = MainApp.getInstance().getSharedPreferences(
                myUID + "silent_user", Context.MODE_PRIVATE);

        String silentUsers = prefs.getString(myUID + "silent_user","");

        // The list is stored as "id1,id2," with a comma after every entry, and a leading comma is
        // added here so the first entry matches like the rest. For example, "a,b," becomes
        // ",a,b,", which contains ",b,", so user b is muted and this returns false. An id such as
        // "ab" does not match ",b,".
        if(("," + silentUsers).contains("," + uid + ",")){
            return false;//silent
        }
        return true;//normal,show notification
    }

    public static void setUserNotificationStatus(String uid, Boolean status){
        SharedPreferences prefs = MainApp.getInstance().getSharedPreferences(
                getMySelf().getUid() + "silent_user", Context.MODE_PRIVATE);
        String silentUsers = prefs.getString(getMySelf().getUid() + "silent_user","");
        //close
        if(!status) {
            // Muting an id that is already listed returns early, so an id is never stored twice;
            // otherwise the id and its trailing comma are appended, turning "a,b," into "a,b,c,".
            if(("," + silentUsers).contains("," + uid + ",")) return;
            silentUsers = silentUsers+uid+",";
        } else { //open
            if(!("," + silentUsers).contains("," + uid + ",")) return;
            // Adding a leading comma, replacing ",b," with "," and then dropping the first
            // character removes one entry and keeps the format. For example, ",a,b,c," becomes
            // ",a,c," and then "a,c,".
            silentUsers = ("," + silentUsers).replace("," + uid + ",", ",").substring(1);
        }
        Editor editor = prefs.edit();
        editor.putString(getMySelf().getUid() + "silent_user", silentUsers);
        editor.commit();
    }

    public static Boolean isLoggedIn(){
        SharedPreferences prefs = MainApp.getInstance().getSharedPreferences(
                "is_logged_in", Context.MODE_PRIVATE);
        return prefs.getBoolean("is_logged_in",false);
    }

    public static void setLoggedIn(Boolean loggedIn){
        SharedPreferences prefs = MainApp.getInstance().getSharedPreferences(
                "is_logged_in", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putBoolean("is_logged_in", loggedIn);
        editor.commit();
    }

    public static int getGroupAnnouncementId(){
        SharedPreferences prefs = MainApp.getInstance().getSharedPreferences(
                "last_group_announcement", Context.MODE_PRIVATE);
        // Defaults to 0 when no announcement id has been saved.
        return prefs.getInt("last_group_announcement",0);
    }

    public static void setGroupAnnouncementId(int announcementId){
        SharedPreferences prefs = MainApp.getInstance().getSharedPreferences(
                "last_group_announcement", Context.MODE_PRIVATE);
        Editor editor = prefs.edit();
        editor.putInt("last_group_announcement", announcementId);
        editor.commit();
    }
}
