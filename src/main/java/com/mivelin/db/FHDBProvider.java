/*
 * Content provider over the mivelin.db database. It opens readable and writable handles once when
 * it is created and keeps them for its lifetime. Query, insert, delete and update all take the
 * table name from the first path segment of the URI, so chatusers and new_message URIs go straight
 * to those tables, and any row id in the URI is not used to filter. Queries register the URI for
 * change notification, and insert is the only operation that calls notifyChange.
 */
package com.mivelin.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;

public class FHDBProvider extends ContentProvider {
    private static final UriMatcher sURIMatcher = new UriMatcher(-1);
    public static final String CHATUSER_TABLE = "chatusers";
    private static final int CHATUSER_MATCH = 1;
    private static final int CHATUSER_ID_MATCH = 2;
    public static final String NEWMSG_TABLE = "new_message";
    private static final int NEWMSG_MATCH = 3;
    private static final int NEWMSG_ID_MATCH = 4;
    private static final int URI_SEGMENT_TABLE_NAME = 0;

    private SQLiteDatabase dbReadHandle = null;
    private SQLiteDatabase dbWriteHandle = null;

    public static final String AUTHORITY = "com.mivelin.db.FHDBProvider";

    static {
        // Registers a whole-table pattern and a numeric-row pattern for each of the two tables.
        sURIMatcher.addURI(AUTHORITY, CHATUSER_TABLE, CHATUSER_MATCH);
        sURIMatcher.addURI(AUTHORITY, CHATUSER_TABLE + "/#", CHATUSER_ID_MATCH);
        sURIMatcher.addURI(AUTHORITY, NEWMSG_TABLE, NEWMSG_MATCH);
        sURIMatcher.addURI(AUTHORITY, NEWMSG_TABLE + "/#", NEWMSG_ID_MATCH);
    }

    /**
     * Public URIs built from the same authority and table names; BaseColumns supplies the standard
     * _ID and _COUNT column names.
     */
    public static final class Constants implements BaseColumns {
        public static final Uri CHATUSER_URI = Uri.parse("content://" + AUTHORITY
                + "/" + CHATUSER_TABLE);
        public static final Uri CHATUSER_ID_URI = Uri.parse("content://" + AUTHORITY + "/" + CHATUSER_TABLE + "/#");
        public static final Uri NEWMSG_URI = Uri.parse("content://" + AUTHORITY + "/" + NEWMSG_TABLE);
        public static final Uri NEWMSG_ID_URI = Uri.parse("content://" + AUTHORITY + "/" + NEWMSG_TABLE + "/#");
    }

    @Override
    public boolean onCreate() {
        FHDBHelper db = new FHDBHelper(getContext());
        dbReadHandle = db.getReadableDatabase();
        dbWriteHandle = db.getWritableDatabase();
        // Success is judged by the read handle alone.
        return dbReadHandle != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder dbQuery = new SQLiteQueryBuilder();
        dbQuery.setTables(uri.getPathSegments().get(URI_SEGMENT_TABLE_NAME));
        // A null projection is passed instead of the caller's, so every column is returned.
        Cursor c = dbQuery.query(dbReadHandle, null, selection, selectionArgs,
                null, null, sortOrder);
        // Registering the URI lets observers of that URI be told when a notifyChange is raised for
        // it.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        long insertRow = dbWriteHandle.insert(uri.getPathSegments().get(URI_SEGMENT_TABLE_NAME), null, initialValues);
        // SQLiteDatabase.insert returns -1 on failure, so only a positive row id yields a URI, for
        // example .../new_message/7; failure returns null.
        if (insertRow > 0) {
            Uri insertRowUri = ContentUris.withAppendedId(uri, insertRow);
            getContext().getContentResolver().notifyChange(insertRowUri, null);
            return insertRowUri;
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns the number of rows deleted; observers are not notified here.
        return dbWriteHandle.delete(uri.getPathSegments().get(URI_SEGMENT_TABLE_NAME), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues initialValues, String where, String[] whereArgs) {
        return dbWriteHandle.update(uri.getPathSegments().get(URI_SEGMENT_TABLE_NAME), initialValues, where, whereArgs);
    }
}
