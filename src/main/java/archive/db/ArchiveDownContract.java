/*
 * Names the archive_down_cache table and its six columns, and builds the SQL that creates it. Also
 * builds the content URI through which every read and write of those rows is routed.
 */
package archive.db;

import android.content.ContentResolver;
import android.net.Uri;

import com.talvobex.tool.base.app.BaseApplication;

public class ArchiveDownContract {
    public final static String TABLE_NAME = "archive_down_cache";

    //包名
    public final static String COLUMN_PACKAGE_NAME = "package_name";
    //主键
    public final static String COLUMN_PRIMARY_KEY = "primary_key";
    //开始时间
    public final static String COLUMN_START_TIME = "start_time";
    //更新时间
    public final static String COLUMN_UPDATE_TIME = "update_time";
    //扩展字段
    public final static String COLUMN_EXT = "ext";
    //结果
    public final static String COLUMN_RESULT = "result";

    /**
     * The composite primary key (primary_key, package_name) allows one row per pair, and "if not
     * EXISTS" makes running the statement again a no-op when the table is already there.
     */
    public final static String CREATE_TABLE_SQL = String.format("create table if not EXISTS  %s (" +
                    "%s text," +
                    "%s text," +
                    "%s bigint," +
                    "%s bigint," +
                    "%s text," +
                    "%s int " +
                    ",primary key(%s,%s))",
            TABLE_NAME, COLUMN_PACKAGE_NAME, COLUMN_PRIMARY_KEY, COLUMN_START_TIME, COLUMN_UPDATE_TIME, COLUMN_EXT, COLUMN_RESULT, COLUMN_PRIMARY_KEY, COLUMN_PACKAGE_NAME);

    public static Uri getContentUri() {
        String authority = BaseApplication.instance.getPackageName() + ".provider.ArchiveDownProvider";
        return new Uri.Builder().scheme(ContentResolver.SCHEME_CONTENT).authority(authority).path(TABLE_NAME).build();
    }
}
