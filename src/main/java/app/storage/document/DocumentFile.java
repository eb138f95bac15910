/*
 * Abstract file handle that hides whether a file sits on the plain filesystem or behind a
 * document-provider URI, with static factories that choose a subclass by API level. Each instance
 * keeps the parent it was built with; the base class itself implements only parent lookup and a
 * name search over listFiles.
 */
package app.storage.document;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import java.io.File;

public abstract class DocumentFile {
    public static final String TAG = "DocumentFile";

    public static DocumentFile fromFile(File file) {
        // Roots made by the factories get a null parent, so getParentFile on them returns null.
        return new RawDocumentFile(null, file);
    }

    public static DocumentFile fromSingleUri(Context context, Uri imageUri) {
        // Below API 19 the factory returns null, so callers must check the result.
        if (Build.VERSION.SDK_INT >= 19){
            return new ReadOnlyDocumentFile(null, context, imageUri);
        }
        return null;
    }

    public static DocumentFile fromTreeUri(Context context, Uri treeUri) {
        if (Build.VERSION.SDK_INT >= 21){
            // The tree URI is resolved to the URI of the tree's root document, through its
            // document id, before wrapping.
            return new WritableDocumentFile(null, context,
                    DocumentsContract.buildDocumentUriUsingTree(treeUri,
                            DocumentsContract.getTreeDocumentId(treeUri)));
        }
        return null;
    }

    public static boolean isDocumentUri(Context context, Uri treeUri) {
        if (Build.VERSION.SDK_INT >= 19){
            return DocumentsUtils.isDocumentUri(context, treeUri);
        }
        return false;
    }

    public final DocumentFile parent;

    public DocumentFile(DocumentFile parent) {
        this.parent = parent;
    }

    public abstract DocumentFile createFile(String mimeType, String displayName);

    public abstract DocumentFile[] listFiles();

    public abstract boolean isVirtual();

    public abstract String getName();

    public abstract String getType();

    public abstract Uri getUri();

    public abstract boolean isDirectory();

    public abstract boolean isFile();

    public abstract long lastModified();

    public abstract long length();

    public abstract boolean canRead();

    public abstract boolean canWrite();

    public abstract boolean delete();

    public abstract boolean exists();

    public DocumentFile findFile(String displayName) {
        // Returns the first exact, case-sensitive match in listing order, or null; displayName
        // must be non-null.
        for (DocumentFile file : listFiles()) {
            if (displayName.equals(file.getName())) {
                return file;
            }
        }

        return null;
    }

    public abstract DocumentFile createDirectory(String displayName);

    public abstract boolean renameTo(String displayName);

    public DocumentFile getParentFile() {
        return parent;
    }
}
