/*
 * Wraps one document Uri as a DocumentFile whose queries and delete each call the matching
 * DocumentsUtils helper with the stored Context and Uri. Listing children, renaming and creating
 * files or directories throw UnsupportedOperationException, so tree operations need another
 * subclass.
 */
package app.storage.document;

import android.content.Context;
import android.net.Uri;

public class ReadOnlyDocumentFile extends DocumentFile {

    /**
     * Nothing in this class reassigns the Uri, because renameTo throws instead of replacing it.
     */
    public Uri uri;
    public Context context;

    public ReadOnlyDocumentFile(DocumentFile parent, Context context, Uri uri) {
        super(parent);
        this.context = context;
        this.uri = uri;
    }

    @Override
    public boolean canRead() {
        return DocumentsUtils.canRead(context, uri);
    }

    @Override
    public boolean canWrite() {
        return DocumentsUtils.canWrite(context, uri);
    }

    /**
     * Delete still reaches DocumentsUtils.delete; only the tree operations below are refused.
     */
    @Override
    public boolean delete() {
        return DocumentsUtils.delete(context, uri);
    }

    @Override
    public boolean exists() {
        return DocumentsUtils.exists(context, uri);
    }

    @Override
    public String getName() {
        return DocumentsUtils.getName(context, uri);
    }

    @Override
    public String getType() {
        return DocumentsUtils.getType(context, uri);
    }

    @Override
    public Uri getUri() {
        return uri;
    }

    @Override
    public boolean isDirectory() {
        return DocumentsUtils.isDirectory(context, uri);
    }

    @Override
    public boolean isFile() {
        return DocumentsUtils.isFile(context, uri);
    }

    @Override
    public boolean isVirtual() {
        return DocumentsUtils.isVirtual(context, uri);
    }

    @Override
    public long lastModified() {
        return DocumentsUtils.lastModified(context, uri);
    }

    @Override
    public long length() {
        return DocumentsUtils.length(context, uri);
    }

    /**
     * Callers must check the subclass or catch UnsupportedOperationException before listing, since
     * an empty array is never returned here.
     */
    @Override
    public DocumentFile[] listFiles() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean renameTo(String displayName) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DocumentFile createDirectory(String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DocumentFile createFile(String mimeType, String displayName) {
        throw new UnsupportedOperationException();
    }
}
