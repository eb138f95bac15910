package app.storage.document;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;

import com.talvobex.tool.base.app.BaseApplication;

import app.util.PlatformCheck;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.HashMap;

/**
 * Reaches a game's folders under Android/data and Android/obb, either as plain files or through
 * the document trees the user granted (the storage access framework). Nodes are kept in maps
 * keyed by their absolute path on external storage.
 */
public class FileNodeUtil {

    public static final String AUTHORITY = "com.android.externalstorage.documents";

    /**
     * Start of every tree uri on the primary volume; the rest is the encoded relative path.
     */
    public static final String TREE_URI_PREFIX = "content://" + AUTHORITY + "/tree/primary%3A";

    public static final String DATA_TREE_URI = TREE_URI_PREFIX + "Android%2Fdata";

    public static final String OBB_TREE_URI = TREE_URI_PREFIX + "Android%2Fobb";

    /**
     * Start of the document uris inside the Android/data tree; the rest is the encoded path
     * relative to external storage.
     */
    public static final String DATA_DOCUMENT_PREFIX = DATA_TREE_URI + "/document/primary%3A";

    /**
     * The same for the Android/obb tree.
     */
    public static final String OBB_DOCUMENT_PREFIX = OBB_TREE_URI + "/document/primary%3A";

    public static final String MIME_BINARY = "application/octet-stream";

    public static volatile FileNodeUtil instance;

    public static FileNodeUtil getInstance() {
        if (instance == null) {
            synchronized (FileNodeUtil.class) {
                if (instance == null) {
                    instance = new FileNodeUtil();
                }
            }
        }
        return instance;
    }

    /**
     * The Android/data root: the granted tree in document mode, else the folder itself.
     */
    public DocumentFile getDataRoot() {
        return getRoot(false);
    }

    /**
     * The Android/obb root, in the same way.
     */
    public DocumentFile getObbRoot() {
        return getRoot(true);
    }

    private DocumentFile getRoot(boolean isObb) {
        if (PlatformCheck.isDocumentMode()) {
            return DocumentFile.fromTreeUri(BaseApplication.instance, Uri.parse(isObb ? OBB_TREE_URI : DATA_TREE_URI));
        }
        return DocumentFile.fromFile(new File(Environment.getExternalStorageDirectory(), isObb ? "Android/obb" : "Android/data"));
    }

    /**
     * Path relative to external storage: an absolute path under it loses that prefix, a relative
     * one is kept.
     */
    public static String toRelativePath(String path) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (path.startsWith(root)) {
            path = path.substring(root.length());
        }
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }

    /**
     * The tree uri of a folder on external storage, given absolute or relative to it; e.g.
     * "Android/data" gives DATA_TREE_URI.
     */
    public static Uri buildTreeUri(String path) {
        return DocumentsContract.buildTreeDocumentUri(AUTHORITY, "primary:" + toRelativePath(path));
    }

    /**
     * The document uri of the folder itself inside its own tree, which opens the picker there.
     */
    public static Uri buildDocumentUri(String path) {
        String documentId = "primary:" + toRelativePath(path);
        return DocumentsContract.buildDocumentUriUsingTree(DocumentsContract.buildTreeDocumentUri(AUTHORITY, documentId), documentId);
    }

    /**
     * Whether the app holds a persisted read and write grant on exactly this tree uri.
     */
    public static boolean isUriGranted(Context context, Uri uri) {
        return isTreeGranted(context, uri.toString());
    }

    public static boolean isTreeGranted(Context context, String treeUri) {
        for (UriPermission permission : context.getContentResolver().getPersistedUriPermissions()) {
            if (treeUri.equals(permission.getUri().toString())
                    && permission.isReadPermission() && permission.isWritePermission()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the system folder picker at initialUri; the tree chosen comes back to the activity's
     * onActivityResult under requestCode.
     */
    public static void openDocumentTree(Activity activity, int requestCode, Uri initialUri) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && initialUri != null) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The game's Android/data folder as a document: its own granted tree from Android 13, else
     * the child of the granted Android/data tree. Null when it can't be reached.
     */
    public static DocumentFile getDocumentRoot(Context context, String packageName) {
        if (PlatformCheck.isAndroid13OrLater()) {
            Uri treeUri = buildTreeUri("Android/data/" + packageName);
            return isUriGranted(context, treeUri) ? DocumentFile.fromTreeUri(context, treeUri) : null;
        }
        DocumentFile root = getInstance().getDataRoot();
        return root == null ? null : root.findFile(packageName);
    }

    /**
     * Fills files with the nodes of the game's folder (Android/obb with isObb) reached through
     * the granted document tree, the folder's own node included.
     */
    public static void collectDocumentNodes(HashMap<String, DocumentNode> files, boolean isObb, String packageName) {
        DocumentFile root = isObb
                ? getObbDocumentRoot(packageName)
                : getDocumentRoot(BaseApplication.instance, packageName);
        if (root != null) {
            collect(files, root, getPackageDir(isObb, packageName).getAbsolutePath());
        }
    }

    private static DocumentFile getObbDocumentRoot(String packageName) {
        if (PlatformCheck.isAndroid13OrLater()) {
            Uri treeUri = buildTreeUri("Android/obb/" + packageName);
            return isUriGranted(BaseApplication.instance, treeUri) ? DocumentFile.fromTreeUri(BaseApplication.instance, treeUri) : null;
        }
        DocumentFile root = getInstance().getObbRoot();
        return root == null ? null : root.findFile(packageName);
    }

    /**
     * Fills files with the nodes of the game's folder reached as plain files.
     */
    public static void collectFileNodes(HashMap<String, DocumentNode> files, boolean isObb, String packageName) {
        File dir = getPackageDir(isObb, packageName);
        if (dir.exists()) {
            collect(files, DocumentFile.fromFile(dir), dir.getAbsolutePath());
        }
    }

    public static File getPackageDir(boolean isObb, String packageName) {
        return new File(Environment.getExternalStorageDirectory(), (isObb ? "Android/obb/" : "Android/data/") + packageName);
    }

    private static void collect(HashMap<String, DocumentNode> files, DocumentFile document, String path) {
        boolean directory = document.isDirectory();
        files.put(path, new DocumentNode(directory, false, document, path, new File(path).getName()));
        if (directory) {
            for (DocumentFile child : document.listFiles()) {
                collect(files, child, path + "/" + child.getName());
            }
        }
    }

    /**
     * The node of a directory, made (with its parents) when create is set and it is missing.
     */
    private static DocumentNode findDirectory(HashMap<String, DocumentNode> files, String path, boolean create) {
        DocumentNode node = files.get(path);
        if (node != null || !create) {
            return node;
        }
        String parentPath = new File(path).getParent();
        DocumentNode parent = parentPath == null ? null : findDirectory(files, parentPath, true);
        if (parent == null || parent.document == null) {
            return null;
        }
        String name = new File(path).getName();
        DocumentFile document = parent.document.findFile(name);
        if (document == null) {
            document = parent.document.createFile(DocumentsContract.Document.MIME_TYPE_DIR, name);
        }
        if (document == null) {
            return null;
        }
        node = new DocumentNode(true, false, document, path, name);
        files.put(path, node);
        parent.children.put(name, node);
        return node;
    }

    /**
     * Opens the file at path for writing through its node; with create a missing file and its
     * folders are made, with truncate the old content is dropped. The obb flag is kept for the
     * callers that reach Android/obb, whose nodes are in the same map.
     */
    public static FileOutputStream openOutputStream(HashMap<String, DocumentNode> files, String path, boolean create,
                                                    boolean isObb, boolean truncate) throws FileNotFoundException {
        DocumentNode node = files.get(path);
        if (node == null && create) {
            DocumentNode parent = findDirectory(files, new File(path).getParent(), true);
            if (parent != null) {
                String name = new File(path).getName();
                DocumentFile document = parent.document.createFile(MIME_BINARY, name);
                if (document != null) {
                    node = new DocumentNode(false, false, document, path, name);
                    files.put(path, node);
                    parent.children.put(name, node);
                }
            }
        }
        if (node == null || node.document == null) {
            throw new FileNotFoundException(path);
        }
        Uri uri = node.document.getUri();
        if ("file".equals(uri.getScheme())) {
            return new FileOutputStream(new File(uri.getPath()), !truncate);
        }
        ParcelFileDescriptor pfd = BaseApplication.instance.getContentResolver().openFileDescriptor(uri, truncate ? "wt" : "wa");
        return new ParcelFileDescriptor.AutoCloseOutputStream(pfd);
    }

    /**
     * Opens a document (or a file behind a file uri) for reading.
     */
    public static FileInputStream openInputStream(DocumentFile document) throws FileNotFoundException {
        Uri uri = document.getUri();
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(new File(uri.getPath()));
        }
        ParcelFileDescriptor pfd = BaseApplication.instance.getContentResolver().openFileDescriptor(uri, "r");
        return new ParcelFileDescriptor.AutoCloseInputStream(pfd);
    }
}
