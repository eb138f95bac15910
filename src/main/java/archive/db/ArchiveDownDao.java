/*
 * Reads and writes archive download rows through the app's ContentResolver at the URI from
 * ArchiveDownContract, and turns each row into an ArchiveDownloadFileBean via fillBean.
 * queryUserRecords and queryByPrimaryKey filter by the current package from SplitAppManager, while
 * queryAllRecords reads every package. Every method catches and prints its exceptions, so a
 * failure yields an empty list, null or no change rather than a throw.
 */
package archive.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import app.archive.model.ArchiveInfo;
import app.config2.SplitAppManager;
import app.util.JsonHelper;
import app.util.PathUtils;

import com.talvobex.tool.base.app.BaseApplication;
import com.talvobex.tool.base.provider.base.BaseProvider;
import com.talvobex.tool.bean.archive.ArchiveDownloadFileBean;

import java.util.ArrayList;

public class ArchiveDownDao {
    /**
     * Returns without touching the table when either key is empty. Otherwise it deletes the row
     * matching both keys, and the composite primary key allows at most one.
     */
    public static void deleteRecord(String packageName, String primaryKey) {
        if (TextUtils.isEmpty(primaryKey) || TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            Uri uri = ArchiveDownContract.getContentUri();
            String whereSql = String.format(" %s = ? and %s = ?", ArchiveDownContract.COLUMN_PACKAGE_NAME,ArchiveDownContract.COLUMN_PRIMARY_KEY);
            BaseApplication.instance.getContentResolver().delete(uri, whereSql, new String[]{packageName,primaryKey});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes every row of the given package whatever its primary key, and does nothing for an
     * empty name.
     */
    public static void deleteByPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            Uri uri = ArchiveDownContract.getContentUri();
            String whereSql = ArchiveDownContract.COLUMN_PACKAGE_NAME +  " = ? ";
            BaseApplication.instance.getContentResolver().delete(uri, whereSql, new String[]{packageName});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The bean's downloadUrl goes into the package_name column and fillBean reads it back the same
     * way, so both directions must change together. The queries match that column against the
     * current package name.
     */
    public static void insertRecord(ArchiveDownloadFileBean downloadEntry) {
        try {
            Uri uri = ArchiveDownContract.getContentUri();
            ContentValues values = new ContentValues();
            values.put(ArchiveDownContract.COLUMN_RESULT, downloadEntry.status);
            values.put(ArchiveDownContract.COLUMN_PRIMARY_KEY, downloadEntry.archiveId);
            values.put(ArchiveDownContract.COLUMN_PACKAGE_NAME, downloadEntry.downloadUrl);
            // update_time is stamped with the insert moment in epoch milliseconds.
            values.put(ArchiveDownContract.COLUMN_UPDATE_TIME, System.currentTimeMillis());
            values.put(ArchiveDownContract.COLUMN_EXT, downloadEntry.getArchiveInfoJson());

            // A one-element bulkInsert; a null entry throws inside the try and is only printed.
            BaseApplication.instance.getContentResolver().bulkInsert(uri, new ContentValues[]{values});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives an empty list, not null, when no package is current, and newest start_time comes
     * first.
     */
    public static ArrayList<ArchiveDownloadFileBean> queryUserRecords() {
        ArrayList<ArchiveDownloadFileBean> downloadInfoList = new ArrayList<>();
        String packageName = SplitAppManager.getInstance().getCurrentPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return downloadInfoList;
        }
        try {
            Uri uri = ArchiveDownContract.getContentUri();
            String whereSql = String.format(" %s = ? ", ArchiveDownContract.COLUMN_PACKAGE_NAME);
            String orderBy = ArchiveDownContract.COLUMN_START_TIME + " DESC";
            Cursor cursor = BaseApplication.instance.getContentResolver().query(uri, null, whereSql, new String[]{packageName}, orderBy);
            if (cursor != null) {

                // On an empty cursor isAfterLast is already true after moveToFirst, so the loop
                // body never runs.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ArchiveDownloadFileBean downloadInfo = new ArchiveDownloadFileBean();
                    fillBean(cursor, downloadInfo);
                    downloadInfoList.add(downloadInfo);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadInfoList;
    }

    /**
     * Returns null when no package is current, when no row matches or when the query throws. Only
     * the first row is mapped.
     */
    public static ArchiveDownloadFileBean queryByPrimaryKey(String primaryKey) {
        String packageName = SplitAppManager.getInstance().getCurrentPackageName();
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        ArchiveDownloadFileBean downloadInfo = null;
        try {
            Uri uri = ArchiveDownContract.getContentUri();
            String whereSql = String.format(" %s = ? and %s = ?", ArchiveDownContract.COLUMN_PACKAGE_NAME, ArchiveDownContract.COLUMN_PRIMARY_KEY);
            String orderBy = ArchiveDownContract.COLUMN_START_TIME + " DESC";
            Cursor cursor = BaseApplication.instance.getContentResolver().query(uri, null, whereSql, new String[]{packageName, primaryKey}, orderBy);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    downloadInfo = new ArchiveDownloadFileBean();
                    fillBean(cursor, downloadInfo);
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadInfo;
    }

    /**
     * Same walk as queryUserRecords but with no selection, so rows of every package come back.
     */
    public static ArrayList<ArchiveDownloadFileBean> queryAllRecords() {
        ArrayList<ArchiveDownloadFileBean> downloadInfoList = new ArrayList<>();
        try {
            Uri uri = ArchiveDownContract.getContentUri();
            String orderBy = ArchiveDownContract.COLUMN_START_TIME + " DESC";
            Cursor cursor = BaseApplication.instance.getContentResolver().query(uri, null, null, null, orderBy);
            if (cursor != null) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ArchiveDownloadFileBean downloadInfo = new ArchiveDownloadFileBean();
                    fillBean(cursor, downloadInfo);
                    downloadInfoList.add(downloadInfo);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadInfoList;
    }


    /**
     * Maps one row to the bean; the ext column holds JSON that is parsed into archiveInfo.
     */
    public static void fillBean(Cursor cursor, ArchiveDownloadFileBean downloadInfo) {
        downloadInfo.status = BaseProvider.getInt(cursor, ArchiveDownContract.COLUMN_RESULT);
        downloadInfo.archiveId = BaseProvider.getString(cursor, ArchiveDownContract.COLUMN_PRIMARY_KEY);
        downloadInfo.downloadUrl = BaseProvider.getString(cursor, ArchiveDownContract.COLUMN_PACKAGE_NAME);
        downloadInfo.archiveInfoText = BaseProvider.getString(cursor, ArchiveDownContract.COLUMN_EXT);

        // localFile is not stored but derived from archiveId each time a row is read.
        downloadInfo.localFile = PathUtils.getArchiveFile(downloadInfo.archiveId);
        // archiveInfo is parsed from the same ext text kept in archiveInfoText, so both describe
        // one value.
        downloadInfo.archiveInfo = JsonHelper.getInstance().fromJson(downloadInfo.archiveInfoText, ArchiveInfo.class);
    }

    /**
     * Changes only the result column of the row matching both keys and leaves the other columns as
     * they were. Unlike deleteRecord it does not check for empty keys first.
     */
    public static void updateResult(String packName, String primaryKey, int result) {
        try {
            ContentResolver contentResolver = BaseApplication.instance.getContentResolver();
            Uri uri = ArchiveDownContract.getContentUri();
            ContentValues contentValues = new ContentValues();
            contentValues.put(ArchiveDownContract.COLUMN_RESULT, result);
            String where = String.format("%s= ? and %s =?", ArchiveDownContract.COLUMN_PACKAGE_NAME, ArchiveDownContract.COLUMN_PRIMARY_KEY);
            contentResolver.update(uri, contentValues, where, new String[]{packName, primaryKey});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
