/*
 * Stores and reads download records through the app's content resolver at the contract's URI, one
 * record per package name. saveBean turns a bean into a single row stamped with the current time.
 * loadBean and loadAll read rows newest start_time first and share fillBean to turn a row back
 * into a bean, including its on-disk file path. Every method catches and prints its own
 * exceptions, so a failure reaches the caller only as no change or as a default bean.
 */
package app.download.task;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.util.PathUtils;
import com.talvobex.tool.base.app.BaseApplication;
import com.talvobex.tool.base.helper.download.VSDownloadFileBean;
import com.talvobex.tool.base.provider.base.BaseProvider;

import java.util.concurrent.ConcurrentMap;

public class DownloadDao {

    public static final String TAG = "e";

    /**
     * Removes every row whose package_name equals the argument; when no row matches, nothing
     * happens and no error is raised.
     */
    public static void deleteByPackage(String packageName) {
        try {
            BaseApplication.instance.getContentResolver().delete(DownloadDbContract.getContentUri(),
                    DownloadDbContract.COLUMN_PACKAGE_NAME + " = ? ", new String[] {
                            packageName
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one ContentValues row through bulkInsert. start_time and failReason are not written
     * here, and update_time is always the moment of the call rather than a value taken from the
     * bean.
     */
    public static void saveBean(VSDownloadFileBean item) {
        try {
            Uri contentUri = DownloadDbContract.getContentUri();
            ContentValues values = new ContentValues();
            values.put(DownloadDbContract.COLUMN_DOWNLOAD_URL, item.downloadUrl);
            values.put(DownloadDbContract.COLUMN_TOTAL_BYTES, item.totalBytes);
            values.put(DownloadDbContract.COLUMN_VERSION_CODE, item.versionCode);
            values.put(DownloadDbContract.COLUMN_VERSION_NAME, item.versionName);
            values.put(DownloadDbContract.COLUMN_APP_NAME, item.appName);
            values.put(DownloadDbContract.COLUMN_ICON, item.icon);
            values.put(DownloadDbContract.COLUMN_MD5, item.md5);
            values.put(DownloadDbContract.COLUMN_PACKAGE_NAME, item.packageName);
            values.put(DownloadDbContract.COLUMN_UPDATE_TIME, System.currentTimeMillis());
            values.put(DownloadDbContract.COLUMN_EXT, item.getExt());
            BaseApplication.instance.getContentResolver().bulkInsert(contentUri,
                    new ContentValues[] {
                            values
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns a bean. It is pre-filled with versionCode 0 and the file path for version
     * "0", so a missing row, a null cursor or a failed query all yield that default; the
     * repository's getBean treats versionCode 0 as no record. When rows exist, only the first in
     * start_time DESC order is copied in.
     */
    public static VSDownloadFileBean loadBean(String packageName) {
        final VSDownloadFileBean vsDownloadFileBean =
                new VSDownloadFileBean();
        vsDownloadFileBean.versionCode = 0;
        vsDownloadFileBean.packageName = packageName;
        vsDownloadFileBean.downloadFile = PathUtils.getDownloadFile(packageName, String.valueOf(0));
        try {
            Uri uri = DownloadDbContract.getContentUri();
            String where = String.format("%s = ?", DownloadDbContract.COLUMN_PACKAGE_NAME);
            String[] args = {
                    packageName
            };
            final Cursor c = BaseApplication.instance.getContentResolver()
                    .query(uri, null, where, args, DownloadDbContract.COLUMN_START_TIME + " DESC");
            if (c != null) {
                if (c.moveToFirst()) {
                    fillBean(c, vsDownloadFileBean);
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vsDownloadFileBean;
    }

    /**
     * Adds every stored row to the given map under its package name, replacing entries already
     * there. An empty cursor is handled: moveToFirst fails, isAfterLast is already true, and the
     * loop never runs.
     */
    public static void loadAll(final ConcurrentMap<String, VSDownloadFileBean> beans) {
        try {
            Uri uri = DownloadDbContract.getContentUri();
            Cursor c = BaseApplication.instance.getContentResolver()
                    .query(uri, null, null, null,
                            DownloadDbContract.COLUMN_START_TIME + " DESC");
            if (c != null) {
                c.moveToFirst();
                while (!c.isAfterLast()) {
                    VSDownloadFileBean vsDownloadFileBean =
                            new VSDownloadFileBean();
                    fillBean(c, vsDownloadFileBean);
                    beans.put(vsDownloadFileBean.packageName, vsDownloadFileBean);
                    c.moveToNext();
                }
                c.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the row into the bean by column name. downloadFile is set last because it is derived
     * from packageName and versionCode read just above; for example, versionCode 42 gives
     * PathUtils the package name and "42".
     */
    public static void fillBean(Cursor c, VSDownloadFileBean vsDownloadFileBean) {
        vsDownloadFileBean.downloadUrl = BaseProvider.getString(c, DownloadDbContract.COLUMN_DOWNLOAD_URL);
        vsDownloadFileBean.totalBytes = BaseProvider.getLong(c, DownloadDbContract.COLUMN_TOTAL_BYTES);
        vsDownloadFileBean.versionCode = BaseProvider.getInt(c, DownloadDbContract.COLUMN_VERSION_CODE);
        vsDownloadFileBean.versionName = BaseProvider.getString(c, DownloadDbContract.COLUMN_VERSION_NAME);
        vsDownloadFileBean.appName = BaseProvider.getString(c, DownloadDbContract.COLUMN_APP_NAME);
        vsDownloadFileBean.icon = BaseProvider.getString(c, DownloadDbContract.COLUMN_ICON);
        vsDownloadFileBean.md5 = BaseProvider.getString(c, DownloadDbContract.COLUMN_MD5);
        vsDownloadFileBean.packageName = BaseProvider.getString(c, DownloadDbContract.COLUMN_PACKAGE_NAME);
        vsDownloadFileBean.ext = BaseProvider.getString(c, DownloadDbContract.COLUMN_EXT);
        vsDownloadFileBean.downloadFile = PathUtils.getDownloadFile(vsDownloadFileBean.packageName, String.valueOf(
                vsDownloadFileBean.versionCode));
    }
}
