package app.archive.loader;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.RemoteException;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.app.App;
import com.talvobex.tool.base.bean.permission.PermissionBean;

import app.archive.ArchivePaths;
import app.archive.core.ArchiveSettings;
import app.archive.ArchiveType;
import app.archive.ArchiveLoaderBase;
import app.archive.model.ArchiveInfo;
import app.archive.model.ArchiveTask;
import app.archive2.ArchiveActionListener;
import app.base.CoreApplication;
import app.cache.archive.clear.ArchiveCleaner;
import app.config2.SplitAppManager;
import app.util.executor.BackgroundExecutor;
import app.listener2.ArchiveShareListenerHub;
import app.permission.PermissionCallback;
import app.storage.document.DocumentNode;
import app.storage.document.FileNodeUtil;
import app.ui.permission.AndroidDataPermissionFragment;
import app.util.FileUtils;
import app.util.PlatformCheck;
import app.util.ToastManager;
import archive.db.ArchiveDownDao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 存档下载器基类.
 * 功能:
 * 1. 检查游戏版本是否满足存档要求, 不满足则提示用户(可选择强制使用).
 * 2. 管理处理中的存档.
 * 3. 判断指定哈希存档是否处于待处理状态, 避免重复下载.
 * 4. 启动存档文件消费管线: 读取缓存包 -> 解析 -> 写入游戏目录.
 */
public abstract class ArchiveDownloader<T> extends ArchiveLoaderBase<T> {

    public static final String TAG = "a";
    // 处理中的存档集合: Key->存档哈希;  Value->存档信息
    public ConcurrentMap<String, ArchiveInfo> pendingTasks = new ConcurrentHashMap<>();

    /**
     * Ends a task either way. Success shows a toast and sets the download record to state 1.
     * Failure deletes the cached package. Both remove the hash from pendingTasks and notify the
     * hub, so isPending turns false only here.
     */
    private void finishDownload(ArchiveTask task, boolean success) {
        String fileHash = task.archiveInfo.getHash();
        if (success) {
            ToastManager.getInstance().showToast(R.string.toast_archive_down_success);
            ArchiveDownDao.updateResult(task.url, fileHash, 1);
        } else {
            // 失败时删除缓存包
            ArchivePaths.getArchiveFile(task.archiveInfo).delete();
        }
        pendingTasks.remove(fileHash);
        ArchiveShareListenerHub.getInstance().onArchiveError(fileHash);
    }

    /**
     * These static call* helpers give InstallCallback, SuccessRunnable and the anonymous runnables
     * below access to instance methods through an explicit downloader.
     */
    public static void callFinishDownload(ArchiveDownloader downloader, ArchiveTask task, boolean success) {
        downloader.finishDownload(task, success);
    }

    public static void callRunnable(ArchiveDownloader downloader, Runnable runnable) {
        downloader.post(runnable);
    }

    public static void callDecodeData(ArchiveDownloader downloader, ArchiveTask task, byte[] data) {
        downloader.decodeData(task, data);
    }

    public static void callPrepare(ArchiveDownloader downloader, ArchiveTask task) {
        downloader.prepare(task);
    }

    /**
     * Hook that runs on the background thread after prepare and before the zip stream is opened.
     */
    public void onBeforeLoad(ArchiveTask task) {
    }

    /**
     * Hook called once per entry, and only by copyViaStream after that entry's file is fully
     * written.
     */
    public void onDownloadComplete(ArchiveTask task) {
    }

    /**
     * The implementation must end in startInstall or callback.onFail(). Otherwise the hash stays
     * in pendingTasks, because only finishDownload removes it.
     */
    public abstract void onVersionTooLow(ArchiveTask task);

    public abstract void onLaunchReady(ArchiveTask task);

    /**
     * Any exception from the listener is only printed, so a failed launch does not undo a finished
     * install.
     */
    public void startGame(ArchiveTask task) {
        if (task.listener != null) {
            try {
                task.listener.startGame();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A null hash returns false here because ConcurrentHashMap.containsKey(null) throws
     * NullPointerException.
     */
    public boolean isPending(String fileHash) {
        if (fileHash == null) {
            return false;
        }
        return pendingTasks.containsKey(fileHash);
    }

    /**
     * "检查游戏版本是否满足存档要求"
     */
    @Override
    public final void checkVersionAndInstall(ArchiveTask task) {
        // The first ArchiveInfo stored for a hash is kept on repeat calls, but the hub is notified
        // on every call.
        String fileHash = task.archiveInfo.getHash();
        // 如果此文件没有加入下载集合
        if (!pendingTasks.containsKey(fileHash)) {
            // 将当前任务加入下载集合
            pendingTasks.put(fileHash, task.archiveInfo);
        }
        // 通知下载
        ArchiveShareListenerHub.getInstance().onArchiveReady(fileHash);

        // getPackageInfo throws when the package is not installed. That, or any other exception,
        // ends the task through callback.onFail() as a failure.
        String packageName = SplitAppManager.getInstance().getCurrentPackageName();
        try {
            // 获取已安装指定包名的应用信息
            PackageInfo packageInfo = App.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            // 已安装的应用版本号
            int installVersionCode = packageInfo.versionCode;
            // 已安装的应用版本号小于任务存档版本号
            if (installVersionCode < task.archiveInfo.versionCode) {
                // 弹出版本过低提示框
                onVersionTooLow(task);
            } else {
                // An installed versionCode equal to the archive's passes. Only a strictly lower
                // one goes through onVersionTooLow.
                startInstall(task);
            }
        } catch (Exception e) {
            e.printStackTrace();
            task.callback.onFail();
        }
    }

    /**
     * This is also the entry point for a forced install after the low-version prompt, so that path
     * still goes through the access and permission checks.
     */
    public final void startInstall(ArchiveTask task) {
        ensureRequirements(task);
    }

    /**
     * 强制安装路径也需要权限授权.
     * "任务无 Android/data 路径规则则表示跳过Android/data等外部目录权限检测"
     */
    public final void ensureRequirements(ArchiveTask task) {
        // Android/data access is requested only when an Android/data include rule is set and
        // direct access is unavailable. Refusal ends the task as a failure.
        Runnable onGranted = new Runnable() {
            @Override
            public void run() {
                checkPermissions(task);
            }
        };

        // 任务规则含 Android/data 路径 或者 备用规则含 Android/data 路径
        boolean needsExternal = !task.rules.sdcardRules.includeAppData.isEmpty()
                || !task.fallbackRules.sdcardRules.includeAppData.isEmpty();
        // 需要访问外部目录 并且 无法直接访问
        if (needsExternal && !ArchiveSettings.canAccessDirectly()) {
            AndroidDataPermissionFragment.checkAndRequestAccess(task.activity,
                    onGranted,
                    new Runnable() {
                        @Override
                        public void run() {
                            if (task.callback != null) {
                                task.callback.onFail();
                            }
                        }
                    }, true, true, SplitAppManager.getInstance().getCurrentPackageName());
        } else {
            // With no external access needed, the permission check runs at once on the calling
            // thread.
            onGranted.run();
        }
    }

    /**
     * Storage permission is needed when any external include rule is set, or when an Android/data
     * include rule is set without direct access. Otherwise loading starts at once.
     */
    public final void checkPermissions(final ArchiveTask task) {
        // 任务规则含外部存储路径 或者 备用规则含外部存储路径
        boolean needsPackageAccess = !task.rules.sdcardRules.includeExternal.isEmpty()
                || !task.fallbackRules.sdcardRules.includeExternal.isEmpty()
                // 任务规则含 Android/data 路径 或者 备用规则含 Android/data 路径, 且无法直接访问
                || ((!task.rules.sdcardRules.includeAppData.isEmpty()
                || !task.fallbackRules.sdcardRules.includeAppData.isEmpty())
                && !ArchiveSettings.canAccessDirectly());
        if (needsPackageAccess) {
            // 检查是否已经完成授权
            PermissionBean permissionBean = new PermissionBean();
            permissionBean.withStorage()
                    .setCallback(new PermissionCallback() {
                        @Override
                        public void onCheckPermissionSuccess() {
                            proceed(task);
                        }
                        @Override
                        public void onCheckPermissionFail() throws RemoteException {
                            if (task.callback != null) {
                                task.callback.onFail();
                            }
                        }
                    }).request(task.activity);
        } else {
            proceed(task);
        }
    }

    /**
     * Builds a TYPE_USE task whose callback is an InstallCallback, so later success or failure
     * reaches finishDownload.
     */
    public final void startUse(Activity activity, String url, ArchiveInfo archiveInfo, ArchiveType archiveType,
                               ArchiveActionListener listener) {
        ArchiveTask task = new ArchiveTask(url);
        task.activity = activity;
        task.url = url;
        task.cacheStore = ArchiveType.TYPE_USE;
        task.archiveInfo = archiveInfo;
        task.store = archiveType;
        task.listener = listener;
        task.callback = new InstallCallback(this, task);
        submit(task);
    }

    public final void proceed(ArchiveTask task) {
        beginLoad(task);
    }

    public void beginLoad(final ArchiveTask task) {
        // 加载zip文件
        loadZipInBackground(task);
    }

    /**
     * Runs on BackgroundExecutor. Every callback below, including callback.onSuccess/onFail,
     * starts from that thread.
     */
    public void loadZipInBackground(final ArchiveTask task) {
        // 加载过程耗时操作
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // 获取任务相关的缓存包文件
                File zipFile = ArchivePaths.getArchiveFile(task.archiveInfo);
                ByteArrayOutputStream byteArrayOutputStream = null;
                FileInputStream fileInputStream = null;

                ZipInputStream zipInputStream = null;
                // progress is zeroed per load and grows only in copyViaStream, summed over all
                // entries.
                try {
                    // 已写入字节数清零
                    task.progress = 0;
                    // 文件输入流
                    fileInputStream = new FileInputStream(zipFile);
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    // This 8192-byte buffer is reused by copyViaStream and copyViaChannel for
                    // every entry.
                    task.buffer = new byte[8192];
                    int bytesRead;
                    // The whole package is read into memory before parsing.
                    while ((bytesRead = fileInputStream.read(task.buffer)) != -1) {
                        byteArrayOutputStream.write(task.buffer, 0, bytesRead);
                    }
                    fileInputStream.close();
                    // 文件转换字节数组完毕，已加载完毕
                    byte[] fileData = byteArrayOutputStream.toByteArray();
                    // The checks below index fileData[0..3]. A file shorter than 4 bytes throws
                    // and ends as a failure.
                    byteArrayOutputStream.close();
                    // 原文件不为PK开头
                    if (!(fileData[0] == 80 && fileData[1] == 75 && fileData[2] == 3 && fileData[3] == 4)) {
                        // Data not starting with the zip local-header bytes 80,75,3,4 is handed to
                        // decodeData, and its first 4 bytes are skipped before unzipping.
                        callDecodeData(ArchiveDownloader.this, task, fileData);
                    }
                    // 字节输入流
                    ByteArrayInputStream byteInputStream = new ByteArrayInputStream(fileData);
                    // 原文件不为PK开头
                    if (!(fileData[0] == 80 && fileData[1] == 75 && fileData[2] == 3 && fileData[3] == 4)) {
                        // 跳过4字节头
                        byteInputStream.skip(4);
                    }
                    // 读取前4个字节为整数
                    ByteBuffer byteBuffer = ByteBuffer.wrap(fileData);
                    // This reads big-endian, whatever the header. For a plain zip, bytes 50 4B 03
                    // 04 give offset 1347093252.
                    task.offset = byteBuffer.getInt();
                    // prepare runs before onBeforeLoad, and both run before any entry is read.
                    callPrepare(ArchiveDownloader.this, task);
                    onBeforeLoad(task);
                    // 创建zip输入流
                    zipInputStream = new ZipInputStream(byteInputStream);
                    // The copy methods read from task.inputStream, so each call consumes only the
                    // current entry's data.
                    task.inputStream = zipInputStream;
                    // 文档节点映射
                    HashMap<String, DocumentNode> files = new HashMap<>();
                    // Android R 及以上
                    if (CoreApplication.isROrLater()) {
                        // On Android R and later, existing target nodes are collected for
                        // copyViaChannel. Earlier versions leave the map empty.
                        if (PlatformCheck.isDocumentMode()) {
                            FileNodeUtil.collectDocumentNodes(files, false, task.url);
                        } else {
                            FileNodeUtil.collectFileNodes(files, false, task.url);
                        }
                    }
                    // sdcard文件处理
                    List<String> sdcardFiles = new ArrayList<>();
                    for (String extraRule : task.rules.sdcardRules.include) {
                        // Each include rule is a format string. Its %s placeholder, if any, receives
                        // the resolved package name.
                        sdcardFiles.add(String.format(extraRule, task.resolvePackageName(task.url)));
                    }
                    ZipEntry entry;
                    while ((entry = zipInputStream.getNextEntry()) != null) {
                        // 获取ZipEntry的名称
                        String entryName = entry.getName();
                        // 跳过il2cpp目录下的文件
                        if (entryName.contains("/il2cpp/")) {
                            continue;
                        }
                        // 跳过目录条目, 目录随其中的文件创建
                        if (entry.isDirectory()) {
                            continue;
                        }
                        // 跳过含有上级目录引用的条目
                        if (hasParentReference(entryName)) {
                            continue;
                        }
                        // 标记置位时直接结束
                        if (task.stopped) {
                            // When stopped is set, this returns without onSuccess or onFail
                            // and skips clearing the game archive.
                            return;
                        }
                        for (String sdcardFile : sdcardFiles) {
                            // 条目路径包含规则路径
                            if (entryName.contains(sdcardFile)) {
                                // 关联文件转换文件对象
                                task.targetFile = new File(entryName);
                                // 文件名字，包含路径
                                task.path = entryName;
                                // 解析路径并写入对应文件
                                resolvePathAndWrite(files, task);
                                // Only the first matching rule writes an entry, so an entry is
                                // never written twice.
                                break;
                            }
                        }
                    }
                    // 清理游戏存档目录
                    ArchiveCleaner.clearGameArchive(task.activity, task.url, task.fallbackRules);
                    // 表示已安装成功
                    task.running = true;
                    // Reached only when every entry was processed without an exception escaping;
                    // an entry that could not be written ends the load as a failure below.
                    if (task.callback != null) {
                        // 通知完成
                        task.callback.onSuccess();
                    }
                } catch (Exception e) {
                    // Any failure here deletes the cached package through
                    // InstallCallback.onFail.
                    if (task.callback != null) {
                        task.callback.onFail();
                    }
                    e.printStackTrace();
                    // 关闭文件输入流
                    FileUtils.closeQuietly(fileInputStream);
                    // 关闭字节输出流
                    FileUtils.closeQuietly(byteArrayOutputStream);
                } finally {
                    // 关闭zip输入流
                    FileUtils.closeQuietly(zipInputStream);
                }
            }
        });
    }

    /**
     * Checks whole segments split on / or \. "a/../b" and "a\..\b" match. "a..b/c" does not.
     */
    private static boolean hasParentReference(String entryName) {
        for (String segment : entryName.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * task.path changes here from the entry name to the computed target path, which the write
     * methods use.
     */
    public void resolvePathAndWrite(HashMap<String, DocumentNode> files, ArchiveTask task) {
        // 解析包名
        String packageRootPath = task.resolvePackageName(task.url);
        // 计算目标路径
        task.path = resolveTargetPath(task, packageRootPath, task.url);
        writeArchive(files, task);
    }

    public void writeArchive(HashMap<String, DocumentNode> files, ArchiveTask task) {
        // Only targets under Android/data without direct access go through the document-node
        // channel writer.
        if (task.path.contains("Android/data")) {
            if (ArchiveSettings.canAccessDirectly()) {
                // 可直接访问时使用文件流写入
                copyViaStream(task);
            } else {
                copyViaChannel(files, task);
            }
        } else {
            copyViaStream(task);
        }
    }

    public void copyViaStream(ArchiveTask task) {
        FileOutputStream fos = null;
        try {
            File file = new File(task.path);
            file.getParentFile().mkdirs();

            fos = new FileOutputStream(file);
            byte[] bytes = task.buffer;
            int bytesRead;
            // ZipInputStream returns -1 at the end of the current entry, not the archive, so one
            // call writes one file.
            while ((bytesRead = task.inputStream.read(bytes)) != -1) {
                fos.write(bytes, 0, bytesRead);
                task.progress += bytesRead;
                fos.flush();
            }
            FileUtils.closeQuietly(fos);
            onDownloadComplete(task);
        } catch (Exception e) {
            // An entry that cannot be written fails the whole load, so the install is not
            // reported as done with the file missing.
            throw new IllegalStateException(e);
        } finally {
            FileUtils.closeQuietly(fos);
        }
    }

    /**
     * This path neither adds to progress nor calls onDownloadComplete.
     */
    public void copyViaChannel(HashMap<String, DocumentNode> files, ArchiveTask task) {
        FileOutputStream fos = null;
        FileChannel foc = null;

        try {
            File file = new File(task.path);
            // 目标文件所在目录
            File fileParent = file.getParentFile();
            if (!fileParent.exists()) {
                fileParent.mkdirs();
            }
            byte[] bytes = task.buffer;
            // Wraps the shared buffer, so bytes read into it are what the channel writes.
            ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
            fos = FileNodeUtil.openOutputStream(files, file.getAbsolutePath(), true, false, true);
            foc = fos.getChannel();

            int bytesRead;
            int total = 0;
            while ((bytesRead = task.inputStream.read(bytes)) != -1) {
                byteBuffer.position(0);
                byteBuffer.limit(bytesRead);
                // total restarts at 0 for each file. Reads of 8192 then 100 bytes are written at
                // positions 0 and 8192, so total ends at 8292.
                foc.position(total);// 跳过已经写入的字节
                foc.write(byteBuffer);
                total += bytesRead;
            }
        } catch (Exception e) {
            // As in copyViaStream: the failure ends the load.
            throw new IllegalStateException(e);
        } finally {
            FileUtils.closeQuietly(fos);
            FileUtils.closeQuietly(foc);
        }
    }

}
