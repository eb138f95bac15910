/*
 * Wraps a document Uri as a DocumentFile that supports tree operations: queries go to
 * DocumentsUtils, while listing, renaming and creating go to DocumentTreeUtils with the stored
 * Context. Children are built as new instances of this class with this object as parent, so a
 * whole subtree can be walked and changed. The Uri field is mutable because a successful rename
 * replaces it.
 */
package app.storage.document;

import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;

public class WritableDocumentFile extends DocumentFile {

    public Context context;
    public Uri uri;

    public WritableDocumentFile(DocumentFile parent, Context context, Uri uri) {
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

    @Override
    public DocumentFile[] listFiles() {
        // Each child Uri becomes a WritableDocumentFile that shares this Context and has this
        // object as parent; an empty Uri array gives an empty result.
        Uri[] uris = DocumentTreeUtils.listChildUris(context, uri);
        DocumentFile[] documentFiles = new DocumentFile[uris.length];
        for (int i = 0; i < uris.length; i++) {
            documentFiles[i] = new WritableDocumentFile(this, context, uris[i]);
        }
        return documentFiles;
    }

    @Override
    public boolean renameTo(String displayName) {
        // A rename can yield a different Uri; on success the stored Uri is replaced so later calls
        // address the renamed document, while on null the old Uri is kept and false is returned.
        Uri result = DocumentTreeUtils.renameUri(context, uri, displayName);
        if (result != null) {
            uri = result;
            return true;
        }
        return false;
    }

    @Override
    public DocumentFile createDirectory(String name) {
        // A directory is created as a child with the directory MIME type from DocumentsContract.
        return createFile(DocumentsContract.Document.MIME_TYPE_DIR, name);
    }

    @Override
    public DocumentFile createFile(String mimeType, String displayName) {
        // Null from createChildUri means creation failed and is passed on as null rather than
        // thrown.
        Uri createdFileUri = DocumentTreeUtils.createChildUri(
                context, uri, mimeType, displayName);
        return createdFileUri == null
                ? null
                : new WritableDocumentFile(this, context, createdFileUri);
    }
}
