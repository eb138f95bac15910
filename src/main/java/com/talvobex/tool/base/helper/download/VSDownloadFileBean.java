package com.talvobex.tool.base.helper.download;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * One APK download: what to fetch, where it goes and how far it got. Travels in the intents of
 * the download service and its broadcasts, and is kept in the download table.
 */
public class VSDownloadFileBean implements Parcelable {

    public String downloadUrl;

    public String packageName;

    /**
     * The APK's full size in bytes, as the server lists it.
     */
    public long totalBytes;

    public int versionCode;

    public String versionName;

    public String appName;

    public String icon;

    public String md5;

    /**
     * Extra data kept with the record, stored as is.
     */
    public String ext;

    /**
     * Where the APK is written; its length is how much has been fetched.
     */
    public File downloadFile;

    /**
     * Why the last attempt failed; set when the download fails.
     */
    public String failReason;

    public VSDownloadFileBean() {
    }

    protected VSDownloadFileBean(Parcel in) {
        downloadUrl = in.readString();
        packageName = in.readString();
        totalBytes = in.readLong();
        versionCode = in.readInt();
        versionName = in.readString();
        appName = in.readString();
        icon = in.readString();
        md5 = in.readString();
        ext = in.readString();
        String path = in.readString();
        downloadFile = path == null ? null : new File(path);
        failReason = in.readString();
    }

    /**
     * The bytes fetched so far: the length of the file on disk, 0 when there is none.
     */
    public long getDownloadedBytes() {
        return downloadFile == null ? 0 : downloadFile.length();
    }

    public String getExt() {
        return ext;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(downloadUrl);
        dest.writeString(packageName);
        dest.writeLong(totalBytes);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeString(appName);
        dest.writeString(icon);
        dest.writeString(md5);
        dest.writeString(ext);
        dest.writeString(downloadFile == null ? null : downloadFile.getAbsolutePath());
        dest.writeString(failReason);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VSDownloadFileBean> CREATOR = new Creator<VSDownloadFileBean>() {
        @Override
        public VSDownloadFileBean createFromParcel(Parcel in) {
            return new VSDownloadFileBean(in);
        }

        @Override
        public VSDownloadFileBean[] newArray(int size) {
            return new VSDownloadFileBean[size];
        }
    };
}
