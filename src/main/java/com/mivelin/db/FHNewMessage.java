/*
 * Holds one new-message record and maps it to the new_message table. A message created from type,
 * iid and text is stamped with the current time and marked unread with "0". Messages read back
 * come from the Cursor constructor, which caches column indexes in static fields on first lookup,
 * the same way FHContact does. getContactDBValues writes the same five columns, and FHDBAPI uses
 * getId to skip duplicates before inserting.
 */
package com.mivelin.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.mivelin.utils.DateUtils;
import com.mivelin.utils.LogUtils;

import java.util.Date;

public class FHNewMessage {


    private static String NEWMSG_TYPE = "type";
    private static String NEWMSG_IID = "iid";
    private static String NEWMSG_MESSAGE = "message";
    private static String NEWMSG_TIME = "time";
    private static String NEWMSG_READ = "read_status";

    /**
     * Static column-index cache where -1 means not yet looked up; shared by all instances, so
     * every cursor must have the same column layout.
     */
    private static int  NEWMSG_COL_TYPE = -1;
    private static int NEWMSG_COL_READ = -1;
    private static int NEWMSG_COL_IID = -1;
    private static int NEWMSG_COL_MESSAGE = -1;
    private static int NEWMSG_COL_TIME = -1;

    public String type;
    public String iid;
    public String message;
    public String time;

    /**
     * "0" means unread, which is the value getUnreadMsgCount selects on.
     */
    public String read;
    public String username;
    public String avatar;



    /**
     * iid is declared UNIQUE ON CONFLICT REPLACE, so SQLite replaces any existing row with the
     * same iid, giving it a new _id, instead of rejecting the insert.
     */
    public static String getNewMessageDBHeaders(String table) {
        return "CREATE TABLE " + table + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " type STRING, iid STRING UNIQUE ON CONFLICT REPLACE, message STRING, time STRING, read_status STRING);";
    }

    public FHNewMessage(String type, String iid, String message) {
        this.type = type;
        this.iid = iid;
        this.message = message;
        // Time comes from the current clock converted to seconds, handed over as a string to the
        // formatting helper.
        time = DateUtils.secondsToDayStr( String.valueOf(new Date().getTime() / 1000) );
        // New messages always start unread.
        read = "0";
        echoMySelf();
    }

    /**
     * Reads the cursor's current row, so the caller must have moved it onto a row; unlike the
     * other constructor it does not log.
     */
    public  FHNewMessage(Cursor cur){
        if (-1 == NEWMSG_COL_TYPE) {
            NEWMSG_COL_TYPE = cur.getColumnIndex(NEWMSG_TYPE);
        }
        type = cur.getString(NEWMSG_COL_TYPE);
        if (-1 == NEWMSG_COL_IID) {
            NEWMSG_COL_IID = cur.getColumnIndex(NEWMSG_IID);
        }
        iid = cur.getString(NEWMSG_COL_IID);
        if (-1 == NEWMSG_COL_MESSAGE) {
            NEWMSG_COL_MESSAGE = cur.getColumnIndex(NEWMSG_MESSAGE);
        }
        message = cur.getString(NEWMSG_COL_MESSAGE);
        if (-1 == NEWMSG_COL_TIME) {
            NEWMSG_COL_TIME = cur.getColumnIndex(NEWMSG_TIME);
        }
        time = cur.getString(NEWMSG_COL_TIME);
        if (-1 == NEWMSG_COL_READ) {
            NEWMSG_COL_READ = cur.getColumnIndex(NEWMSG_READ);
        }
        read = cur.getString(NEWMSG_COL_READ);
    }

    /**
     * Writes only the five message columns and leaves _id for the database to assign.
     */
    public  ContentValues getContactDBValues(){
        ContentValues values = new ContentValues();
        values.put(NEWMSG_TYPE, type);
        values.put(NEWMSG_IID, iid);
        values.put(NEWMSG_MESSAGE, message);
        values.put(NEWMSG_TIME, time);
        values.put(NEWMSG_READ, read);
        return values;
    }

    public String getId(){
        return iid;
    }

    public void echoMySelf() {
        LogUtils.info(LogUtils.USER_TAG
                , "    type==>" + type
                        + "\n    iid==>" + iid
                        + "\n    message==>" + message
                        + "\n    time==>" + time
                        + "\n    read==>" + read
        );
    }
}
