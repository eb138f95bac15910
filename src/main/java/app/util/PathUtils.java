package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import app.base.CoreApplication;

/**
 * The app's folders and files. Each folder lies under the app's own storage, internal or, with
 * external set, the app's folder on external storage, and is created when asked for.
 */
public class PathUtils {

    /**
     * The app's files folder, or with external set its external files folder.
     */
    private static File getRootDir(Context context, boolean external) {
        return external ? context.getExternalFilesDir(null) : context.getFilesDir();
    }

    /**
     * The named folder under the root, created if absent.
     */
    private static File getDir(Context context, boolean external, String name) {
        File dir = new File(getRootDir(context, external), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Where the archive being uploaded is kept until the server has accepted it.
     */
    public static String getArchiveDir(Context context, boolean external) {
        return getDir(context, external, "archive").getAbsolutePath();
    }

    /**
     * Where the upload's pictures are written once compressed.
     */
    public static String getCompressDir(Context context, boolean external) {
        return getDir(context, external, "compress").getAbsolutePath();
    }

    /**
     * Where images the app makes, such as video cover frames, are written.
     */
    public static String getImageDir(Context context, boolean external) {
        return getDir(context, external, "image").getAbsolutePath();
    }

    /**
     * For short-lived files, e.g. zips being packed.
     */
    public static String getTempDir(Context context, boolean external) {
        return getDir(context, external, "temp").getAbsolutePath();
    }

    /**
     * The app's cache folder, or with external set its external cache folder; created if absent.
     */
    public static String getCacheDir(Context context, boolean external) {
        File dir = external ? context.getExternalCacheDir() : context.getCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Where photos taken with the camera are written: the shared pictures folder, so the media
     * scanner can index them for the gallery.
     */
    public static File getPictureDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The downloaded archive of the given hash.
     */
    public static File getArchiveFile(String hash) {
        return new File(getDir(CoreApplication.app, false, "archive_download"), hash);
    }

    /**
     * The downloaded APK of a package's version, e.g. "com.a.b_12.apk", so two versions of one
     * package get separate files.
     */
    public static File getDownloadFile(String packageName, String versionCode) {
        return new File(getDir(CoreApplication.app, false, "apk"), packageName + "_" + versionCode + ".apk");
    }

    /**
     * The path of getDownloadFile.
     */
    public static String buildFilePath(String packageName, String versionCode) {
        return getDownloadFile(packageName, versionCode).getAbsolutePath();
    }

    /**
     * The shared pictures folder where the user's saved pictures go; empty when external storage
     * is not mounted or the folder can't be made.
     */
    public static String getSaveDirectory(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return "";
        }
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!dir.exists() && !dir.mkdirs()) {
            return "";
        }
        return dir.getAbsolutePath();
    }
}
