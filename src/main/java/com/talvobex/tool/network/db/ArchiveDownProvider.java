/*
 * Backs BaseProvider with the archive download open helper and a single table named
 * archive_down_cache.
 */
package com.talvobex.tool.network.db;

import android.content.UriMatcher;
import android.database.sqlite.SQLiteOpenHelper;

import com.talvobex.tool.base.provider.base.BaseProvider;

import archive.db.ArchiveDownOpenHelper;

/**
 * 单表
 */
public class ArchiveDownProvider extends BaseProvider {

    @Override
    public SQLiteOpenHelper createOpenHelper() {
        return new ArchiveDownOpenHelper(getContext());
    }

    @Override
    public String[] getTableNames() {
        return new String[]{"archive_down_cache"};
    }

    @Override
    public UriMatcher createUriMatcher() {
        // No paths are added, so this matcher answers NO_MATCH for every URI.
        return new UriMatcher(UriMatcher.NO_MATCH);
    }
}
