package app.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File copying, creation, deletion and size display.
 */
public class FileUtils {

    /**
     * Closes the stream or channel, ignoring null and any error on close.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the input to the end through the buffer; neither stream is closed.
     */
    public static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        out.flush();
    }

    /**
     * Copies the file, creating the target's folder; false when any step fails.
     */
    public static boolean copyFile(File source, File target) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            in = new FileInputStream(source);
            out = new FileOutputStream(target);
            copy(in, out, new byte[8192]);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * The named file in the folder, creating the folder and an empty file when absent.
     */
    public static File createFile(File dir, String name) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, name);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Deletes the file, or the folder with everything in it.
     */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /**
     * Size for display in B, KB, MB or GB with up to two decimals, e.g. 1536 gives "1.5KB" and
     * 5242880 gives "5MB".
     */
    public static String formatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        String text = String.format(Locale.US, "%.2f", value);
        // Drops trailing zeros: "1.50" becomes "1.5" and "5.00" becomes "5".
        text = text.replaceAll("\\.?0+$", "");
        return text + units[unit];
    }
}
