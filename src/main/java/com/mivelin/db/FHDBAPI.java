/*
 * Static helpers that read and write the chat-user and new-message tables through the
 * ContentResolver, using content URIs whose authority is the one FHDBProvider registers. Chat
 * users are matched by uid and messages by iid. Each add method queries first and inserts only
 * when no row matches, so an existing row is left unchanged. List getters return null rather than
 * an empty list when there are no rows or the query fails.
 */
package com.mivelin.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mivelin.utils.LogUtils;

import java.util.ArrayList;

public class FHDBAPI {
    /**
     * The path segment after the authority is the table name, which the provider uses directly as
     * the table.
     */
    private static final String CHATUSER_URI = "content://com.mivelin.db.FHDBProvider/chatusers";
    private static final String NEWMSG_URI = "content://com.mivelin.db.FHDBProvider/new_message";

    /**
     * Inserts only when no row has this uid; a contact already stored is not updated with the new
     * values.
     */
    public static void addChatUser(Context context, FHContact user) {
        ContentResolver resolver = context.getContentResolver();
        String select = FHContact.CONTACT_UID + "=?";
        String[] args = new String[]{user.getUid()};
        Cursor cur = resolver.query(Uri.parse(CHATUSER_URI), null, select, args, null);
        if (cur == null || !cur.moveToFirst()) {
            resolver.insert(Uri.parse(CHATUSER_URI), user.getContactDBValues());
        } else {
            cur.close();
        }
    }

    /**
     * Returns the contact built from the first row with this uid, or null when none exists.
     */
    public static FHContact getChattedUser(Context context, String uid) {
        ContentResolver resolver = context.getContentResolver();
        String select = FHContact.CONTACT_UID + "=?";
        String[] args = new String[]{uid};
        Cursor cur = resolver.query(Uri.parse(CHATUSER_URI), null, select, args, null);
        FHContact user;
        if (cur == null || !cur.moveToFirst()) {
            user = null;
        } else {
            user = new FHContact(cur);
            cur.close();
        }
        return user;
    }

    public static void deleteChatUser(Context context, FHContact user) {
        ContentResolver resolver = context.getContentResolver();
        String select = FHContact.CONTACT_UID + "=?";
        String[] args = new String[]{user.getUid()};
        resolver.delete(Uri.parse(CHATUSER_URI), select, args);
    }

    /**
     * Returns every stored contact in cursor order; each one is logged twice, once by the
     * constructor and once here.
     */
    public static ArrayList<FHContact> getChatUsers(Context context) {
        ArrayList<FHContact> users = null;
        ContentResolver resolver = context.getContentResolver();
        Cursor cur = resolver.query(Uri.parse(CHATUSER_URI), null, null, null, null);
        if (cur != null && cur.moveToFirst()) {
            users = new ArrayList<FHContact>();
            do {
                FHContact user = new FHContact(cur);
                user.echoMySelf();
                users.add(user);
            } while (cur.moveToNext());
            cur.close();
        }
        return users;
    }

    /**
     * Skips the insert when a row with the same iid already exists.
     */
    public static void addNewMessage(Context context, FHNewMessage message) {
        ContentResolver resolver = context.getContentResolver();
        String select = "iid=?";
        String[] args = new String[]{message.getId()};
        Cursor cur = resolver.query(Uri.parse(NEWMSG_URI), null, select, args, null);
        message.echoMySelf();
        LogUtils.info(LogUtils.USER_TAG, String.valueOf(cur));
        if (cur == null || !cur.moveToFirst()) {
            resolver.insert(Uri.parse(NEWMSG_URI), message.getContactDBValues());
        } else {
            cur.close();
        }
    }

    public static ArrayList<FHNewMessage> getNewMessages(Context context) {
        ArrayList<FHNewMessage> messageArrayList = null;
        ContentResolver resolver = context.getContentResolver();
        Cursor cur = resolver.query(Uri.parse(NEWMSG_URI), null, null, null, null);
        if (cur != null && cur.moveToFirst()) {
            messageArrayList = new ArrayList<FHNewMessage>();
            // The walk starts at the last row and goes backward, so the list comes out in the
            // reverse of the cursor's row order.
            cur.moveToLast();
            do {
                FHNewMessage user = new FHNewMessage(cur);
                messageArrayList.add(user);
                user.echoMySelf();

            } while (cur.moveToPrevious());
            cur.close();
        }

        return messageArrayList;
    }

    /**
     * Only tests whether any row has read_status "0", so the result is 0 or 1; with three unread
     * messages it still returns 1.
     */
    public static int getUnreadMsgCount(Context context) {
        int count = 0;
        ContentResolver resolver = context.getContentResolver();
        Cursor cur = resolver.query(Uri.parse(NEWMSG_URI), null, "read_status=?", new String[]{"0"}, null);
        if (cur != null && cur.moveToFirst()) {
            count = 1;
            cur.close();
        }

        return count;
    }
}
