/*
 * Turns the collected ArchiveFile list into a zip held in memory, each entry named by its path
 * under "sdcard". It then writes a 4-byte length header at the front, passes the bytes to
 * ArchiveSettings.encrypt and saves them.
 */
package app.zip.export;

import android.os.Environment;

import app.archive.core.ArchiveSettings;
import app.archive.model.ArchiveFile;
import app.config2.SplitAppManager;
import app.storage.document.DocumentFile;
import app.storage.document.FileNodeUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ZipWriter {

    public static final String TAG = "ZipWriter";

    /**
     * Entries with a document source are read through the document tree; the others are read from
     * the file system.
     */
    public static long writeEntry(ZipOutputStream out, ArchiveFile archiveFile, byte[] buffer) throws Exception {
        if (archiveFile == null) {
            return 0;
        }
        long length = 0;
        if (archiveFile.source != null) {
            length = writeDocumentTree(out, archiveFile.source, buffer);
        } else {
            length = writeFileTree(out, archiveFile.file, buffer);
        }
        return length;
    }

    public static void writeStream(ZipOutputStream out, InputStream in, String dst, long length, byte[] buffer) throws Exception {
        // A leading slash is dropped so the entry name is relative, e.g. "/sdcard/a.txt" becomes
        // "sdcard/a.txt".
        if (dst.startsWith("/")) {
            dst = dst.substring(1);
        }
        ZipEntry entry = new ZipEntry(dst);
        out.putNextEntry(entry);
        int nbt;
        while ((nbt = in.read(buffer)) != -1) {
            out.write(buffer, 0, nbt);
        }
        entry.setSize(length);
        in.close();
        out.closeEntry();
    }

    public static boolean createZip(List<ArchiveFile> included, File outFile) {
        // The whole archive is built in memory before writing, so memory use grows with the total
        // file size.
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(os);
        try {
            byte[] buffer = new byte[8192];
            // 前 4 字节预留，写入原始数据总长度
            os.write(new byte[4]);
            // Sums the uncompressed sizes that writeEntry returns, which empty directories and
            // missing files add nothing to.
            long length = 0;
            for (ArchiveFile s : included) {
                length = length + writeEntry(out, s, buffer);
            }
            // Closing writes the zip's central directory, so it must come before toByteArray.
            out.close();
            byte[] result = os.toByteArray();
            // The four placeholder bytes get the low 32 bits of the total, most significant first,
            // e.g. 70000 (0x00011170) gives 00 01 11 70.
            result[0] = (byte) (length >> 24);
            result[1] = (byte) (length >> 16);
            result[2] = (byte) (length >> 8);
            result[3] = (byte) (length >> 0);
            ArchiveSettings.encrypt(result);
            try (FileOutputStream fos = new FileOutputStream(outFile)) {
                fos.write(result);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * 递归写入文档节点，返回写入的原始数据长度。
     *
     * @param out         zip 输出流
     * @param document    文档节点
     * @param buffer      缓冲区
     * @return 写入的原始数据长度
     */
    public static long writeDocumentTree(ZipOutputStream out, DocumentFile document, byte[] buffer) throws Exception {
        long length = 0;
        // isDirectory marks a directory here, matching walkDocumentTree.
        if (document.isDirectory()) {
            DocumentFile[] files = document.listFiles();
            if (files == null || files.length == 0) {
                return 0;
            }
            for (DocumentFile file : files) {
                length = length + writeDocumentTree(out, file, buffer);
            }
        } else {
            FileInputStream in = FileNodeUtil.openInputStream(document);
            // The entry name comes from the decoded URI text after the last "primary:", e.g.
            // "...document/primary:Android/data/pkg/files/a.db" gives
            // "sdcard/Android/data/pkg/files/a.db".
            String path = URLDecoder.decode(document.getUri().toString());
            int index = path.lastIndexOf("primary:");
            //8 = "primary:".length()
            path = path.substring(index + 8);
            if (!path.startsWith("sdcard")) {
                path = "sdcard/" + path;
            }
            // The length comes from the document, not from the bytes copied.
            length = document.length();
            writeStream(out, in, path, length, buffer);
        }
        return length;
    }

    public static long writeFileTree(ZipOutputStream out, File path, byte[] buffer) throws Exception {
        long length = 0;
        // Missing paths and empty directories return 0 and write no entry, so empty folders don't
        // appear in the zip.
        if (!path.exists()) {
            return 0;
        }
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            if (files == null || files.length == 0) {
                return 0;
            }
            for (File file : files) {
                length = length + writeFileTree(out, file, buffer);
            }
        } else {
            FileInputStream in = new FileInputStream(path);
            String input = path.getAbsolutePath();
            // Paths under the current package's data dir have that dir replaced by "sdcard". Any
            // other path has the external-storage root replaced, e.g. "<external
            // root>/Download/x.txt" becomes "sdcard/Download/x.txt".
            String publicSource = SplitAppManager.getInstance().getPackageDataDir(SplitAppManager.getInstance().getCurrentPackageName());
            if (!input.startsWith(publicSource)) {
                publicSource = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
            input = input.replace(publicSource, "sdcard");
            length = path.length();
            writeStream(out, in, input, length, buffer);
        }
        return length;
    }

}
