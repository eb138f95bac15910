package app.archive.zip;

import android.app.Activity;

import com.talvobex.tool.app.App;

import app.archive.ArchiveLoaderBase;
import app.archive.ArchiveProcessor;
import app.archive.ArchiveType;
import app.archive.model.ArchiveAction;
import app.archive.model.ArchiveInfo;
import app.archive2.ArchiveActionListener;
import app.util.DialogManager;
import app.core.lib.base.helper.Logger;
import app.util.HandlerUtil;
import app.tool.Md5Util;
import app.util.PathUtils;
import app.util.executor.BackgroundExecutor;
import progress.listener.ProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Base task that gathers files, packs them into a size-prefixed zip and drives a 0–100 progress
 * value in action.progress, with action.stopped as the stop flag.
 */
public abstract class ArchiveTask<T> extends ArchiveLoaderBase<T> {
    public static final String TAG = "a";

    public static final int MAX_ATTEMPTS = 5;

    public static void runTask(ArchiveTask task, ArchiveAction action) {
        task.onTaskStart(action);
    }

    @Override
    public void complete(ArchiveAction action) {
        // Sets the offset to 100 before rerunning the task.
        action.offset = 100;
        execute(action);
    }
/********************** 打包文件 **************************/

    /**
     * 将文件（目录则递归其中的文件）添加到 ZipOutputStream 压缩输出流中
     * @param action   当前任务
     * @param out      zip 输出流
     * @param filePath 要添加的文件或目录
     */
    private void addToZip(ArchiveAction action, ZipOutputStream out, File filePath) {
        // A missing path or an empty or unreadable directory adds nothing and does not count
        // toward entryCount.
        Logger.log(TAG, "filePath", filePath.getAbsolutePath(), filePath.exists(), filePath.isDirectory());
        if (!filePath.exists()) {
            return;
        }
        if (filePath.isDirectory()) {//判断是否为目录
            File[] files = filePath.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            int i = 0;
            for (int n = files.length; i < n; i++) {
                addToZip(action, out, files[i]);
            }
        } else {
            try {
                FileInputStream inputStream = new FileInputStream(filePath);

                String filename = filePath.getAbsolutePath();
                // Adds the raw file size to a running byte total that becomes the 4-byte size
                // header; the cast and int sum wrap past 2 GiB.
                action.totalSize += (int) filePath.length();
                //把各目录的绝对路径自动转换为相对路径
                if (filename.startsWith(action.rawKey)) {
                    if (!action.isOnline() && !action.isLocal()) {
                        filename = filename.replace(action.rawKey, "sdcard");
                    } else {
                        filename = filename.replace(action.rawKey, "");
                    }
                } else if (filename.startsWith(action.hashKey)) {
                    if (!action.isOnline() && !action.isLocal()) {
                        filename = filename.replace(action.hashKey, "sdcard");
                    } else {
                        filename = filename.replace(action.hashKey, "");
                    }
                } else if (filename.startsWith(action.privateDataDir)) {
                    filename = filename.replace(action.privateDataDir, "data/data/" + action.url);
                } else if (filename.startsWith(action.userDataDir)) {
                    filename = filename.replace(action.userDataDir, "data/data/" + action.url);
                } else {
                    // Files under none of the known roots are left out of the archive, and their
                    // bytes still count in totalSize.
                    return;
                }
                // entryCount counts the entries written; packZip treats zero as nothing packed.
                action.entryCount++;

                ZipEntry ze = new ZipEntry(filename);
                out.putNextEntry(ze);

                int read;
                while ((read = inputStream.read(action.buffer)) != -1) {
                    out.write(action.buffer, 0, read);
                }
                // The size is set after the data is written, so it lands in the data descriptor,
                // not the local header.
                ze.setSize(filePath.length());
                inputStream.close();
                out.closeEntry();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void updateProgress(final ArchiveAction action) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Ticks the progress every 50 ms only below 20 and from 90 to 99; the range 20–89
                // is left to onProgress, and 100 or more stops the loop.
                action.progress++;
                if (action.progress >= 100) {
                    return;
                }
                if (action.progress >= 90 || action.progress < 20) {
                    try {
                        Thread.sleep(50);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    updateProgress(action);
                    return;
                }
            }
        });
    }

    /**
     * Any step message nudges the progress unless the task was already finished.
     */
    public void onStepDone(ArchiveAction action, String mgs) {
        if (action.stopped) {
            return;
        }
        updateProgress(action);
    }

    public abstract void resolveFiles(ArchiveAction action);

    public final File createTempFile() {
        // The name is the MD5 of the current millisecond, so two calls in the same millisecond
        // give the same file.
        String fileName = Md5Util.md5(System.currentTimeMillis() + "");
        return new File(PathUtils.getTempDir(App.getInstance(), false), fileName);
    }

    public void startTask(Activity activity, String packageName, List<ArchiveInfo> storages, ArchiveType cacheStore, ArchiveActionListener listener) {

        ArchiveAction action = new ArchiveAction(packageName);
        action.activity = activity;
        action.url = packageName;
        // cacheStore is always TYPE_DOWN here; the caller's store goes into action.store.
        action.cacheStore = ArchiveType.TYPE_DOWN;
        action.archives = storages;
        action.store = cacheStore;
        action.listener = listener;

        load(action);
    }

    public void notifyFinished(final ArchiveAction action) {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                action.stopped = true;
                DialogManager.getInstance().dismiss(action.activity);
                action.finishActivity();
            }
        });
    }

    public void execute(final ArchiveAction action) {
        // runTask is posted to the main handler, while file resolving and packing run on the
        // background executor, so the two can interleave.
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                runTask(ArchiveTask.this, action);
            }
        });

        if (action.stopped) {
            return;
        }

        // Starts the slow climb toward 20 that process waits for.
        updateProgress(action);

        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Checked again here because the task may have finished between the post and this
                // run.
                if (action.stopped) {
                    return;
                }
                resolveFiles(action);

                process(action);
            }
        });
    }

    public void process(final ArchiveAction action) {
        if (action.stopped) {
            return;
        }
        action.targetFile = createTempFile();
        // With no resolved paths the task ends at once.
        if (!action.paths.isEmpty()) {
            if (packZip(action, "jp.garud.ssimulator.shiba", action.url)) {
                //等待进度至少到 20 后再继续处理
                while (!action.stopped && action.progress < 20) {
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                ArchiveProcessor.start(action, new ProgressListener() {
                    @Override
                    public void onMessage(String mgs) {
                        onStepDone(action, mgs);
                    }

                    @Override
                    public void onProgress(double v) {
                        HandlerUtil.post(new Runnable() {
                            @Override
                            public void run() {
                                // Maps processor progress 0..1 onto 20..90, for example 0.5 gives
                                // 55.
                                action.progress = (int) (v * 70) + 20;
                            }
                        });
                    }

                    @Override
                    public void onDone() {
                        // done is set whether or not the copy worked, before the dialog is dismissed.
                        action.done = true;
                        notifyFinished(action);
                    }
                });
            } else {
                // When packing fails after some entries were written, the task is not finished
                // here.
                if (action.entryCount == 0) {
                    notifyFinished(action);
                }
            }
        } else {
            notifyFinished(action);
        }
    }

    /**
     * 将 action.paths 中的文件打包成 zip，前 4 个字节写入文件总大小，结果保存到 action.targetFile
     *
     * @param packName 未使用
     * @param zipPath  未使用
     */
    public boolean packZip(ArchiveAction action, String packName, String zipPath) {
        try {
            File targetFile = action.targetFile;

            targetFile.getParentFile().mkdirs();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            ZipOutputStream out = new ZipOutputStream(bos);

            // Reserves 4 bytes ahead of the zip data for the total size, filled in once every file
            // has been read.
            byte[] sizeHeader = new byte[4];
            bos.write(sizeHeader);

            for (String relativePath : action.paths) {
                String targetPath = relativePath;

                // Inputs may be absolute or relative in several spellings; each is turned into an
                // absolute path under rawKey, or kept as is for private data paths.
                if (relativePath.startsWith(action.rawKey) || relativePath.startsWith(action.hashKey)) {
                    targetPath = relativePath;
                } else if (relativePath.startsWith("/sdcard/Android/data/") || relativePath.startsWith("sdcard/Android/data/")) {
                    // substring(7) drops "/sdcard" or "sdcard/", leaving "Android/data/…" to be
                    // joined under rawKey.
                    targetPath = new File(action.rawKey, relativePath.substring(7)).getAbsolutePath();
                } else if (relativePath.startsWith("/Android/data/") || relativePath.startsWith("Android/data/")) {
                    targetPath = new File(action.rawKey, relativePath).getAbsolutePath();
                } else if (relativePath.startsWith("/sdcard/") || relativePath.startsWith("sdcard/")) {
                    targetPath = new File(action.rawKey, relativePath.substring(7)).getAbsolutePath();
                } else if (relativePath.startsWith(action.privateDataDir) || relativePath.startsWith(action.userDataDir) ||
                        relativePath.startsWith("/data/data/") || relativePath.startsWith("data/data/")) {
                    targetPath = relativePath;
                }

                // Backslashes are turned into the local separator so rules written with Windows
                // separators still resolve.
                String newPathName = targetPath.replace("\\", File.separator);

                File file = new File(newPathName);
                addToZip(action, out, file);
            }
            out.close();

            // With no entries the temp file is removed and false is returned, so callers never see
            // an empty archive.
            if (action.entryCount == 0) {
                action.targetFile.delete();
                return false;
            }

            byte[] buffer = bos.toByteArray();

            // Writes the byte total big-endian, for example 74565 (0x00012345) gives 00 01 23 45.
            buffer[0] = (byte) (action.totalSize >> 24);
            buffer[1] = (byte) (action.totalSize >> 16);
            buffer[2] = (byte) (action.totalSize >> 8);
            buffer[3] = (byte) (action.totalSize >> 0);

            FileOutputStream fos = new FileOutputStream(action.targetFile);

            // encodeData runs on the whole buffer, header included, before it is written to disk.
            encodeData(action, buffer);

            fos.write(buffer);
            fos.close();

            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
