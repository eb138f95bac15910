package app.zip.export;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.app.App;

import app.archive.manager.ArchiveManager;
import app.archive.model.ArchiveFile;
import app.archive2.FileActionCallback;
import app.config2.SplitAppManager;
import app.storage.document.DocumentFile;
import app.storage.document.FileNodeUtil;
import app.storage.document.WritableDocumentFile;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * 压缩存档辅助类。
 * 提供统一的目录遍历、文件过滤和 URI 构建能力，
 * 供 Zip 导出流程使用。依赖文件/URI相关能力（存储访问框架转换）。
 */
public class ZipExportHelper {

    /**
     * 按相对路径收集文件并加入结果集。
     */
    public static void addRelativePaths(String packageName, List<ArchiveFile> archiveFiles, List<String> includeRelative, List<String> excludeRelative) {
        collectRelativePaths(packageName, archiveFiles, includeRelative, excludeRelative);
    }

    /**
     * 创建并初始化用于后续遍历的根文档节点。
     */
    public static DocumentFile openRootFile(Context context, List<ArchiveFile> outFiles, HashSet<String> includeSet, HashSet<String> excludeSet, boolean isObb, String packageName) {
        return createRootDocument(context, outFiles, includeSet, excludeSet, isObb, packageName);
    }

    /**
     * 按过滤条件将文件加入结果集（内部或外部文件）。
     */
    public static boolean addFileIfAllowed(List<ArchiveFile> archiveFiles, DocumentFile documentFile, File file, HashSet<String> includeSet, HashSet<String> excludeSet, boolean include, boolean isDir) {
        // When include is false (the root node) filtering is skipped and true is returned, so the
        // walk still descends into the root's children.
        if (!include) {
            return true;
        }
        String filePath = file.getAbsolutePath();
        // Exclusion is checked before inclusion, so a path matching both sets is dropped. The
        // contains test already covers the endsWith and startsWith cases.
        if (!excludeSet.isEmpty()) {
            Iterator<String> it = excludeSet.iterator();
            while (it.hasNext()) {
                String item = it.next();
                if (filePath.endsWith(item)) {
                    // Returning false stops walkDocumentTree from descending, so an excluded
                    // directory prunes its whole subtree.
                    return false;
                } else if (filePath.startsWith(item)) {
                    return false;
                } else if (filePath.contains(item)) {
                    return false;
                }
            }
        }

        // 仅保留允许路径下的文件
        boolean isAdd = true;
        // With an empty include set every non-excluded file is kept.
        if (!includeSet.isEmpty()) {
            isAdd = false;
            Iterator<String> it = includeSet.iterator();
            while (it.hasNext()) {
                String item = it.next();
                if (filePath.endsWith(item)) {
                    isAdd = true;
                    break;
                } else if (filePath.startsWith(item)) {
                    isAdd = true;
                    break;
                } else if (filePath.contains(item)) {
                    isAdd = true;
                    break;
                } else if (item.startsWith(filePath)) {
                    // 当前节点是允许路径的上级：继续遍历，但不加入
                    return true;
                }
            }
        }
        // Directories themselves are never added; only their files are, and those arrive through
        // recursion.
        if (!isDir && isAdd) {
            //过滤完成后真正添加文件
            archiveFiles.add(ArchiveFile.fromFileOrArchive(file, documentFile));
        }
        return true;
    }

    /**
     * 异步读取当前包的存档规则并压缩存档，结果通过回调返回。
     */
    public static void zipAndShare(Context context, FileActionCallback callback) {
        callback.onMessage(App.getInstance().getString(R.string.dlg_ziping));
        String packageName = SplitAppManager.getInstance().getCurrentPackageName();
        ArchiveManager.getInstance().syncArchive(packageName, new ConfigLoadCallback(packageName, context, callback));
    }

    /**
     * 按相对路径收集文件并加入结果集
     *
     * @param packageName      包名
     * @param archiveFiles     结果集
     * @param includeRelative  包含路径
     * @param excludeRelative  排除路径
     */
    public static void collectRelativePaths(String packageName, List<ArchiveFile> archiveFiles, List<String> includeRelative, List<String> excludeRelative) {
        String packageDataDir = SplitAppManager.getInstance().getDataDir(packageName);
        // The resolved paths go into a copy, so the rules' list is not changed while it is read.
        List<String> excludePaths = new ArrayList<>(excludeRelative);
        for (String item : excludeRelative) {
            // Each rule is a format pattern whose %s receives the package name, and it is resolved
            // against the package data dir.
            String itemPath = String.format(item, packageName);
            // The second format pass also turns "%%" in the pattern into "%".
            itemPath = String.format(itemPath);
            excludePaths.add(new File(packageDataDir, itemPath).getAbsolutePath());
        }
        for (String item : includeRelative) {
            String itemPath = String.format(item, packageName);
            itemPath = String.format(itemPath);
            File p = new File(packageDataDir, itemPath);
            // Each include entry is added whole, files or directories (ZipWriter expands
            // directories later), unless an excluded path lies inside it.
            addFileUnlessExcluded(archiveFiles, p, excludePaths);
        }
    }

    /**
     * 创建指定包名的 data 或 obb 目录根节点，并遍历收集文件。
     */
    public static DocumentFile createRootDocument(Context context, List<ArchiveFile> outFiles, HashSet<String> includeSet, HashSet<String> excludeSet, boolean isObb, String packageName) {
        boolean inPackageTree = false;
        DocumentFile documentFile = null;
        // On API 32 and above the tree is read only through a Storage Access Framework document
        // URI. inPackageTree then makes walkDocumentTree map URIs back to paths by the tree-URI
        // prefix.
        if (Build.VERSION.SDK_INT >= 32) {
            //Android 高版本仅采用 Document 方式读取
            Uri treeDocumentUri = buildDocumentUri(packageName, isObb);
            documentFile = new WritableDocumentFile(null, context, treeDocumentUri);
            inPackageTree = documentFile.canRead();
        } else {
            FileNodeUtil fileNodeUtil = FileNodeUtil.getInstance();
            DocumentFile parent;
            //按 isObb 选择 obb 或 data 根节点
            if (isObb) {
                parent = fileNodeUtil.getObbRoot();
            } else {
                parent = fileNodeUtil.getDataRoot();
            }
            //使用游戏包名访问根节点
            documentFile = parent.findFile(packageName);
            // If the lookup yields null or an unreadable node, the folder is created. That result
            // is not checked, so walkDocumentTree may receive null and fail on it.
            if (documentFile != null && documentFile.canRead()) {
                //节点存在且可读，直接使用
            } else {
                documentFile = parent.createDirectory(packageName);
            }
        }
        walkDocumentTree(outFiles, documentFile, includeSet, excludeSet, isObb, false, inPackageTree, packageName);
        return documentFile;
    }

    /**
     * 递归遍历 DocumentTree 目录，过滤并加入文件结果集
     *
     * @param outFiles             结果集
     * @param documentFile         当前文档节点
     * @param includeSet           包含路径
     * @param excludeSet           排除路径
     * @param isObb                是否为 OBB 文件夹
     * @param includeDocumentTree  是否对当前节点过滤并加入结果（根节点为 false）
     * @param inPackageTree        是否按 tree URI 前缀换算本地路径
     * @param packageName          包名
     */
    public static void walkDocumentTree(List<ArchiveFile> outFiles, DocumentFile documentFile, HashSet<String> includeSet, HashSet<String> excludeSet, boolean isObb, boolean includeDocumentTree, boolean inPackageTree, String packageName) {
        File file;
        if (inPackageTree) {
            file = getTreeFile(documentFile, packageName, isObb);
        } else {
            file = getStorageFile(documentFile);
        }
        // ZipWriter.writeDocumentTree uses the same isDirectory test, so the two must stay in
        // step.
        boolean isDir = documentFile.isDirectory() || file.isDirectory();
        if (!addFileIfAllowed(outFiles, documentFile, file, includeSet, excludeSet, includeDocumentTree, isDir)) {
            return;
        }
        if (isDir) {
            DocumentFile[] children = documentFile.listFiles();
            // A null listing, such as an unreadable directory, ends this branch quietly.
            if (children == null) {
                return;
            }

            for (DocumentFile child : children) {
                walkDocumentTree(outFiles, child, includeSet, excludeSet, isObb, true, inPackageTree, packageName);
            }

        }
    }

    /**
     * 按过滤条件将文件加入结果集（内部或外部文件）。
     */
    public static void addFileUnlessExcluded(List<ArchiveFile> archiveFiles, File node, List<String> excludeRelative) {
        String filePath = node.getAbsolutePath();
        if (!excludeRelative.isEmpty()) {

            Iterator<String> it = excludeRelative.iterator();
            while (it.hasNext()) {
                String item = it.next();
                if (filePath.endsWith(item)) {
                    return;
                } else if (filePath.startsWith(item)) {
                    return;
                } else if (filePath.contains(item)) {
                    return;
                }
            }
            // A directory that holds an excluded path is walked, so only what lies outside the
            // excluded paths is added.
            if (node.isDirectory()) {
                for (String item : excludeRelative) {
                    if (item.startsWith(filePath + File.separator)) {
                        File[] children = node.listFiles();
                        if (children != null) {
                            for (File child : children) {
                                addFileUnlessExcluded(archiveFiles, child, excludeRelative);
                            }
                        }
                        return;
                    }
                }
            }
        }
        //documentFile 为 null
        archiveFiles.add(ArchiveFile.fromFileOrArchive(node, null));
    }

    /**
     * 获取 DocumentTree URI 对应的本地 File。
     */
    public static File getStorageFile(DocumentFile documentFile) {
        // DATA_DOCUMENT_PREFIX or OBB_DOCUMENT_PREFIX is stripped, then the percent-decoded rest
        // is taken as relative to external storage.
        String docPath = documentFile.getUri().toString();
        if (docPath.startsWith(FileNodeUtil.DATA_DOCUMENT_PREFIX)) {
            docPath = URLDecoder.decode(docPath.substring(FileNodeUtil.DATA_DOCUMENT_PREFIX.length()));
        } else {
            docPath = URLDecoder.decode(docPath.substring(FileNodeUtil.OBB_DOCUMENT_PREFIX.length()));
        }
        return new File(Environment.getExternalStorageDirectory(), docPath);
    }

    public static File getTreeFile(DocumentFile documentFile, String packageName, boolean isObb) {
        // This stripping is only valid for URIs that begin with buildTreeUri(packageName, isObb)
        // for the same arguments.
        return new File(Environment.getExternalStorageDirectory(), URLDecoder.decode(documentFile.getUri().toString().substring(buildTreeUri(packageName, isObb).toString().length())));

    }

    public static String buildObbDataPath(String packageName, boolean isObb) {
        String path;
        if (isObb) {
            // For example "com.x" with isObb gives "Android/obb/com.x", and otherwise
            // "Android/data/com.x".
            path = ANDROID_OBB_DIR + "/" + packageName;
        } else {
            path = ANDROID_DATA_DIR + "/" + packageName;
        }
        return path;
    }

    public static Uri buildTreeUri(String packageName, boolean isObb) {
        String normalizedPath = encodePrimaryPath(buildObbDataPath(packageName, isObb));
        return new Uri.Builder()
                .scheme("content")
                .authority(FileNodeUtil.AUTHORITY)
                .appendPath(TREE_PATH)
                .appendPath(normalizedPath)
                .appendPath(DOCUMENT_PATH)
                .appendPath(PRIMARY_PREFIX)
                .build();
    }

    /**
     * The tree and document segments are the same here, so the URI names the root directory of
     * that tree.
     */
    public static Uri buildDocumentUri(String packageName, boolean isObb) {
        String normalizedPath = encodePrimaryPath(buildObbDataPath(packageName, isObb));
        return new Uri.Builder()
                .scheme("content")
                .authority(FileNodeUtil.AUTHORITY)
                .appendPath(TREE_PATH)
                .appendPath(normalizedPath)
                .appendPath(DOCUMENT_PATH)
                .appendPath(normalizedPath)
                .build();
    }

    public static String encodePrimaryPath(String relativePath) {
        // Encoding and then decoding gives back the input, so appendPath does the only real
        // encoding.
        String encoded = URLEncoder.encode(relativePath);
        encoded = URLDecoder.decode(encoded);
        return PRIMARY_PREFIX + encoded;
    }

    public static final String TREE_PATH = "tree";
    public static final String DOCUMENT_PATH = "document";
    public static final String PRIMARY_PREFIX = "primary:";
    public static final String ANDROID_DATA_DIR = "Android/data";
    public static final String ANDROID_OBB_DIR = "Android/obb";

}
