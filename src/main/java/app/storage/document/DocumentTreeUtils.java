package app.storage.document;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;

import java.util.ArrayList;

/**
 * Operations on the children of a document in a granted tree: listing, finding, creating and
 * renaming. A failed call answers an empty array or null.
 */
public class DocumentTreeUtils {

    /**
     * The document uris of the direct children of a directory document.
     */
    public static Uri[] listChildUris(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri,
                DocumentsContract.getDocumentId(uri));
        ArrayList<Uri> results = new ArrayList<>();
        Cursor c = null;
        try {
            c = resolver.query(childrenUri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID}, null, null, null);
            while (c != null && c.moveToNext()) {
                results.add(DocumentsContract.buildDocumentUriUsingTree(uri, c.getString(0)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DocumentsUtils.closeQuietly(c);
        }
        return results.toArray(new Uri[0]);
    }

    /**
     * The uri of the direct child named displayName, or null when there is none.
     */
    public static Uri findChildUri(Context context, Uri uri, String displayName) {
        ContentResolver resolver = context.getContentResolver();
        Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(uri,
                DocumentsContract.getDocumentId(uri));
        Cursor c = null;
        try {
            c = resolver.query(childrenUri, new String[]{DocumentsContract.Document.COLUMN_DOCUMENT_ID,
                    DocumentsContract.Document.COLUMN_DISPLAY_NAME}, null, null, null);
            while (c != null && c.moveToNext()) {
                if (displayName.equals(c.getString(1))) {
                    return DocumentsContract.buildDocumentUriUsingTree(uri, c.getString(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DocumentsUtils.closeQuietly(c);
        }
        return null;
    }

    /**
     * Creates a child document (a directory for the directory mime type) and answers its uri.
     */
    public static Uri createChildUri(Context context, Uri uri, String mimeType, String displayName) {
        try {
            return DocumentsContract.createDocument(context.getContentResolver(), uri, mimeType, displayName);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Renames the document; the answer is its uri after the rename.
     */
    public static Uri renameUri(Context context, Uri uri, String displayName) {
        try {
            return DocumentsContract.renameDocument(context.getContentResolver(), uri, displayName);
        } catch (Exception e) {
            return null;
        }
    }
}
