package com.talvobex.tool.network.db;

import android.content.Context;
import android.content.UriMatcher;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvobex.tool.base.provider.base.BaseProvider;

import app.download.task.DownloadDbContract;

/**
 * The download table (DownloadDbContract), one row a package.
 */
public class NetProvider extends BaseProvider {

    @Override
    public SQLiteOpenHelper createOpenHelper() {
        return new NetOpenHelper(getContext());
    }

    @Override
    public String[] getTableNames() {
        return new String[]{DownloadDbContract.TABLE_NAME};
    }

    @Override
    public UriMatcher createUriMatcher() {
        return new UriMatcher(UriMatcher.NO_MATCH);
    }

    public static class NetOpenHelper extends SQLiteOpenHelper {

        public static final int DATABASE_VERSION = 1;

        public NetOpenHelper(Context context) {
            super(context, "net.db", null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DownloadDbContract.CREATE_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onCreate(db);
        }
    }
}
