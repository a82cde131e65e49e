/*
 * Opens the mivelin.db SQLite database at schema version 1 and, on first creation, builds the
 * chat-user and new-message tables from the SQL that FHContact and FHNewMessage generate.
 */
package com.mivelin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FHDBHelper extends SQLiteOpenHelper {

    private static final String MIVELIN_DB = "mivelin.db";
    private Context mContext;

    public FHDBHelper(Context context) {
        super(context, MIVELIN_DB, null, 1);
        mContext = context;
    }

    private void createTable(SQLiteDatabase db, String createSql) {
        db.execSQL(createSql);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Table names come from FHDBProvider's constants, so they match the URI path segments the
        // provider uses as table names.
        createTable(db, FHContact.getContactDBHeaders(FHDBProvider.CHATUSER_TABLE));
        createTable(db,FHNewMessage.getNewMessageDBHeaders(FHDBProvider.NEWMSG_TABLE));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
