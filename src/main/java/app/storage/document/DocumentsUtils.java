package app.storage.document;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

/**
 * Queries on one document uri of a documents provider (the Android/data and Android/obb trees
 * reached through the storage access framework). A failed query answers null, 0 or false.
 */
public class DocumentsUtils {

    public static boolean isDocumentUri(Context context, Uri uri) {
        return DocumentsContract.isDocumentUri(context, uri);
    }

    public static boolean isVirtual(Context context, Uri uri) {
        if (!isDocumentUri(context, uri)) {
            return false;
        }
        return (queryLong(context, uri, DocumentsContract.Document.COLUMN_FLAGS, 0)
                & DocumentsContract.Document.FLAG_VIRTUAL_DOCUMENT) != 0;
    }

    public static String getName(Context context, Uri uri) {
        return queryString(context, uri, DocumentsContract.Document.COLUMN_DISPLAY_NAME);
    }

    /**
     * The document's mime type, or null for a directory.
     */
    public static String getType(Context context, Uri uri) {
        String type = queryString(context, uri, DocumentsContract.Document.COLUMN_MIME_TYPE);
        return DocumentsContract.Document.MIME_TYPE_DIR.equals(type) ? null : type;
    }

    public static boolean isDirectory(Context context, Uri uri) {
        return DocumentsContract.Document.MIME_TYPE_DIR.equals(
                queryString(context, uri, DocumentsContract.Document.COLUMN_MIME_TYPE));
    }

    public static boolean isFile(Context context, Uri uri) {
        String type = queryString(context, uri, DocumentsContract.Document.COLUMN_MIME_TYPE);
        return !DocumentsContract.Document.MIME_TYPE_DIR.equals(type) && !TextUtils.isEmpty(type);
    }

    public static long lastModified(Context context, Uri uri) {
        return queryLong(context, uri, DocumentsContract.Document.COLUMN_LAST_MODIFIED, 0);
    }

    public static long length(Context context, Uri uri) {
        return queryLong(context, uri, DocumentsContract.Document.COLUMN_SIZE, 0);
    }

    /**
     * Readable when the app holds the read grant and the provider knows a type for it.
     */
    public static boolean canRead(Context context, Uri uri) {
        if (context.checkCallingOrSelfUriPermission(uri, android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return !TextUtils.isEmpty(queryString(context, uri, DocumentsContract.Document.COLUMN_MIME_TYPE));
    }

    /**
     * Writable when the app holds the write grant and the provider lets it delete, write into a
     * directory or write the file.
     */
    public static boolean canWrite(Context context, Uri uri) {
        if (context.checkCallingOrSelfUriPermission(uri, android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        String type = queryString(context, uri, DocumentsContract.Document.COLUMN_MIME_TYPE);
        long flags = queryLong(context, uri, DocumentsContract.Document.COLUMN_FLAGS, 0);
        if (TextUtils.isEmpty(type)) {
            return false;
        }
        if ((flags & DocumentsContract.Document.FLAG_SUPPORTS_DELETE) != 0) {
            return true;
        }
        if (DocumentsContract.Document.MIME_TYPE_DIR.equals(type)
                && (flags & DocumentsContract.Document.FLAG_DIR_SUPPORTS_CREATE) != 0) {
            return true;
        }
        return !TextUtils.isEmpty(type) && (flags & DocumentsContract.Document.FLAG_SUPPORTS_WRITE) != 0;
    }

    public static boolean delete(Context context, Uri uri) {
        try {
            return DocumentsContract.deleteDocument(context.getContentResolver(), uri);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean exists(Context context, Uri uri) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri,
                    new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null);
            return c != null && c.getCount() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(c);
        }
    }

    public static String queryString(Context context, Uri uri, String column) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                return c.getString(0);
            }
            return null;
        } catch (Exception e) {
            return null;
        } finally {
            closeQuietly(c);
        }
    }

    public static long queryLong(Context context, Uri uri, String column, long defaultValue) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                return c.getLong(0);
            }
            return defaultValue;
        } catch (Exception e) {
            return defaultValue;
        } finally {
            closeQuietly(c);
        }
    }

    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception ignored) {
            }
        }
    }
}
