/*
 * Holds one chat contact and converts it to and from rows of the chat-user table. Rows come in
 * through the Cursor constructor, which looks up column indexes once and keeps them in static
 * fields shared by every instance. Rows go out through getContactDBValues, which writes the same
 * column names, with chatted stored as "1" or "0". Contacts can also be built from a
 * UserInformation or from raw field values, and getShowName picks which name to display.
 */
package com.mivelin.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.mivelin.user.UserInformation;
import com.mivelin.utils.LogUtils;

import java.util.List;

public class FHContact {
    public static final String CONTACT_USERNAME = "username";
    public static final String CONTACT_NICKNAME = "nickname";
    public static final String CONTACT_AVARTA = "avarta_path";
    public static final String CONTACT_EMUSER = "em_user";
    public static final String CONTACT_UID = "uid";
    public static final String CONTACT_CHATTED = "chatted";


    /**
     * Cached cursor column indexes, where -1 means not yet looked up; being static, they assume
     * every cursor passed in has the same column layout as the first one.
     */
    public static int CONTACT_COL_USERNAME = -1;
    public static int CONTACT_COL_NICKNAME = -1;
    public static int CONTACT_COL_AVARTA = -1;
    public static int CONTACT_COL_EMUSER = -1;
    public static int CONTACT_COL_UID = -1;
    public static int CONTACT_COL_CHATTED = -1;

    private String username;
    private String nickname;
    private String noteAPP;
    private String avatarBig;
    /**
     * Holds the em_user column; "1" marks an EM user, as read by isEMUser.
     */
    private String hxRegStatus;
    private String uid;
    private Boolean chatted = false;

    public static final int CONTACT_TYPE_ALL = 0;
    public static final int CONTACT_TYPE_EM = 1;
    public static final int CONTACT_TYPE_HUZHU = 2;

    private Boolean isGroup = false;
    private Boolean isFriend = false;

    private static List<FHContact> mContactList;

    /**
     * Builds the CREATE TABLE statement: an autoincrement _id plus six text columns whose names
     * match the CONTACT_* constants; the table name is concatenated unquoted.
     */
    public static String getContactDBHeaders(String table) {
        return "CREATE TABLE " + table + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " username STRING, nickname STRING, avarta_path STRING, em_user STRING, "
                + "uid STRING, chatted STRING);";
    }

    /**
     * Reads the cursor's current row, so the caller must already have moved it onto a row; the new
     * contact is logged at the end.
     */
    public FHContact(Cursor cur) {
        if (-1 == CONTACT_COL_USERNAME) {
            CONTACT_COL_USERNAME = cur.getColumnIndex(CONTACT_USERNAME);
        }
        username = cur.getString(CONTACT_COL_USERNAME);
        if (-1 == CONTACT_COL_NICKNAME) {
            CONTACT_COL_NICKNAME = cur.getColumnIndex(CONTACT_NICKNAME);
        }
        nickname = cur.getString(CONTACT_COL_NICKNAME);
        if (-1 == CONTACT_COL_AVARTA) {
            CONTACT_COL_AVARTA = cur.getColumnIndex(CONTACT_AVARTA);
        }
        avatarBig = cur.getString(CONTACT_COL_AVARTA);
        if (-1 == CONTACT_COL_EMUSER) {
            CONTACT_COL_EMUSER = cur.getColumnIndex(CONTACT_EMUSER);
        }
        hxRegStatus = cur.getString(CONTACT_COL_EMUSER);
        if (-1 == CONTACT_COL_UID) {
            CONTACT_COL_UID = cur.getColumnIndex(CONTACT_UID);
        }
        uid = cur.getString(CONTACT_COL_UID);
        if (-1 == CONTACT_COL_CHATTED) {
            CONTACT_COL_CHATTED = cur.getColumnIndex(CONTACT_CHATTED);
        }
        String chat = cur.getString(CONTACT_COL_CHATTED);
        // Only the exact string "1" counts as chatted; null, "0" or any other value gives false.
        chatted = "1".equals(chat);
        echoMySelf();
    }

    /**
     * Converts the user's EM flag to "1" or "0" so it matches the stored form; chatted keeps its
     * default of false and nothing is logged.
     */
    public FHContact(UserInformation userInfo) {
        this.username = userInfo.getUsername();
        this.nickname = userInfo.getNickname();
        this.avatarBig = userInfo.getAvartaNormal();
        this.hxRegStatus = userInfo.isEMUser() ? "1" : "0";
        this.uid = userInfo.getUid();
    }

    public FHContact(String username, String nickname, String avatarBig, String hxRegStatus, String uid) {
        this.username = username;
        this.nickname = nickname;
        this.avatarBig = avatarBig;
        this.hxRegStatus = hxRegStatus;
        this.uid = uid;
        echoMySelf();
    }

    public static List<FHContact> getContactList(int type) {
        if( null == mContactList ) {

        }
        return mContactList;
    }

    /**
     * _id is left out so the database assigns it; chatted is written as "1" or "0", which the
     * Cursor constructor reads back.
     */
    public ContentValues getContactDBValues() {
        ContentValues values = new ContentValues();
        values.put(CONTACT_USERNAME, username);
        values.put(CONTACT_NICKNAME, nickname);
        values.put(CONTACT_AVARTA, avatarBig);
        values.put(CONTACT_EMUSER, hxRegStatus);
        values.put(CONTACT_UID, uid);
        values.put(CONTACT_CHATTED, chatted ? "1" : "0");
        return values;
    }

    public void echoMySelf() {
        LogUtils.info(LogUtils.USER_TAG
                , "    uid==>" + uid
                        + "\n    username==>" + username
                        + "\n    nickname==>" + nickname
                        + "\n    avatarBig==>" + avatarBig
                        + "\n    chatted==>" + chatted
                        + "\n    noteAPP==>" + noteAPP
                        + "\n    hxRegStatus==>" + hxRegStatus
        );
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Precedence is the note set by setShowName, then nickname, then username; for example, a null
     * note and an empty nickname fall through to the username.
     */
    public String getShowName() {
        if(!TextUtils.isEmpty(noteAPP)) {
            return noteAPP;
        }
        if(!TextUtils.isEmpty(nickname)) {
            return nickname;
        }
        return username;
    }

    public void setShowName(String showName) {
        noteAPP = showName;
    }

    public String getAvatarBig() {
        return avatarBig;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Requires hxRegStatus to be non-null, since equals is called on it.
     */
    public Boolean isEMUser() {
        return hxRegStatus.equals("1");
    }

    public Boolean isFriend() {
        return isFriend;
    }

    public void setFriend(Boolean friend) {
        this.isFriend = friend;
    }

    public Boolean getChatted() {
        return chatted;
    }

    public void setChatted(Boolean chatted) {
        this.chatted = chatted;
    }
}
