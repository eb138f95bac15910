/*
 * Names the download table and its columns, holds the SQL that creates the table, and builds the
 * content URI used to reach it through a provider.
 */
package app.download.task;

import android.net.Uri;

import com.talvobex.tool.base.app.BaseApplication;

public class DownloadDbContract {
    public static final String TABLE_NAME = "download";
    public static final String COLUMN_DOWNLOAD_URL = "download_url";
    public static final String COLUMN_TOTAL_BYTES = "total_bytes";
    public static final String COLUMN_VERSION_CODE = "version_code";
    public static final String COLUMN_VERSION_NAME = "version_name";
    public static final String COLUMN_APP_NAME = "app_name";
    public static final String COLUMN_ICON = "icon";
    public static final String COLUMN_MD5 = "md5";
    public static final String COLUMN_PACKAGE_NAME = "package_name";
    public static final String COLUMN_START_TIME = "start_time";
    public static final String COLUMN_UPDATE_TIME = "update_time";
    public static final String COLUMN_EXT = "ext";
    /**
     * Placeholders are filled by position, giving download_url text, package_name text,
     * total_bytes and version_code bigint, version_name, app_name, icon and md5 text, start_time
     * and update_time int, ext text, with package_name as the primary key; reordering the argument
     * list changes the column types.
     */
    public static final String CREATE_TABLE_SQL =

            String.format(
                    "create table if not EXISTS  %s (%s text,%s text,%s bigint,%s bigint,%s text,%s text,%s text,%s text,%s int ,%s int,%s text,primary key(%s))",
                    TABLE_NAME,
                    COLUMN_DOWNLOAD_URL,
                    COLUMN_PACKAGE_NAME,
                    COLUMN_TOTAL_BYTES,
                    COLUMN_VERSION_CODE,
                    COLUMN_VERSION_NAME,
                    COLUMN_APP_NAME,
                    COLUMN_ICON,
                    COLUMN_MD5,
                    COLUMN_START_TIME,
                    COLUMN_UPDATE_TIME,
                    COLUMN_EXT,
                    COLUMN_PACKAGE_NAME);

    public static Uri getContentUri() {
        return new Uri.Builder()
                .scheme("content")
                .authority(BaseApplication.instance.getPackageName() + ".provider.NetProvider")
                .path(TABLE_NAME)
                .build();
    }
}
