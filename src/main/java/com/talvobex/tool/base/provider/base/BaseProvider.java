package com.talvobex.tool.base.provider.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Content-provider base over one SQLite database: a subclass names its tables, and a uri whose
 * path is a table name is routed to that table.
 */
public abstract class BaseProvider extends ContentProvider {

    public SQLiteOpenHelper openHelper;

    public UriMatcher uriMatcher;

    public String authority;

    /**
     * The helper of the database that holds the tables.
     */
    public abstract SQLiteOpenHelper createOpenHelper();

    /**
     * The tables served; a table's index is its match code.
     */
    public abstract String[] getTableNames();

    /**
     * The matcher the table routes are added to.
     */
    public abstract UriMatcher createUriMatcher();

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        if (info != null) {
            authority = info.authority;
        }
        super.attachInfo(context, info);
    }

    @Override
    public boolean onCreate() {
        if (authority == null) {
            authority = getContext().getPackageName() + ".provider." + getClass().getSimpleName();
        }
        openHelper = createOpenHelper();
        uriMatcher = createUriMatcher();
        String[] tables = getTableNames();
        for (int i = 0; i < tables.length; i++) {
            uriMatcher.addURI(authority, tables[i], i);
        }
        return true;
    }

    /**
     * The table a uri names; throws IllegalArgumentException for a uri of no table.
     */
    public String getTableName(Uri uri) {
        int code = uriMatcher.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("Unknown uri: " + uri);
        }
        return getTableNames()[code];
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = openHelper.getReadableDatabase().query(getTableName(uri), projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = openHelper.getWritableDatabase().insert(getTableName(uri), null, values);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    /**
     * Inserts the rows in one transaction; a row whose key is taken replaces the old one.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        String table = getTableName(uri);
        SQLiteDatabase db = openHelper.getWritableDatabase();
        int count = 0;
        db.beginTransaction();
        try {
            for (ContentValues value : values) {
                if (db.insertWithOnConflict(table, null, value, SQLiteDatabase.CONFLICT_REPLACE) >= 0) {
                    count++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = openHelper.getWritableDatabase().delete(getTableName(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = openHelper.getWritableDatabase().update(getTableName(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * The column's text, or null when the cursor has no such column.
     */
    public static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    /**
     * The column's int, or 0 when the cursor has no such column.
     */
    public static int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getInt(index);
    }

    /**
     * The column's long, or 0 when the cursor has no such column.
     */
    public static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }
}
