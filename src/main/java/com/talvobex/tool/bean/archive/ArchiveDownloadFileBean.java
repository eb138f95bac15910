/*
 * Holds one archive download (its id, URL, name, local target file, an archive info text and a
 * numeric status) and passes these through a Parcel. The size on disk is read from the local file
 * on demand, and formatSize turns byte counts into short display strings.
 */
package com.talvobex.tool.bean.archive;

import android.os.Parcel;
import android.os.Parcelable;

import app.util.JsonHelper;
import app.archive.model.ArchiveInfo;

import java.io.File;

public class ArchiveDownloadFileBean implements Parcelable {


    public String archiveId;
    public String downloadUrl;
    public String name;
    public File localFile;
    public String archiveInfoText;
    public static final int TYPE_FILE = 1;

    public static final float KB = 1024.0f;
    public static final float MB = KB * KB;
    public static final float GB = KB * KB * KB;

    public static String formatSize(long size) {
        // Below 1024 the number comes back with no unit; 1536 gives 1.50KB and 3145728 gives
        // 3.00MB, and every larger size stays in MB. The default locale sets the decimal
        // separator.
        if (size < KB) {
            return String.valueOf(size);
        } else if (size < MB) {
            return String.format("%.2fKB", size / KB);
        } else {
            return String.format("%.2fMB", size / MB);
        }
    }
    public String getArchiveInfoJson() {
        // Serializes the archiveInfo object, not the archiveInfoText field.
        return JsonHelper.getInstance().getString(archiveInfo, null);
    }
    public int status = 0;
    public boolean completed = false;

    public ArchiveInfo archiveInfo;


    public long getDownloadedSize() {
        // Gives 0 when no file is set or it doesn't exist yet.
        return localFile != null && localFile.exists() ? localFile.length() : 0;
    }

    public ArchiveDownloadFileBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor. completed and
        // archiveInfo are not carried across.
        dest.writeString(archiveId);
        dest.writeString(downloadUrl);
        dest.writeString(name);
        // localFile must be set before writing, since its path is read here.
        dest.writeString(localFile.getAbsolutePath());
        dest.writeString(archiveInfoText);
        dest.writeInt(status);
    }

    public ArchiveDownloadFileBean(Parcel in) {
        archiveId = in.readString();
        downloadUrl = in.readString();
        name = in.readString();
        // A new File is built from the written absolute path.
        localFile = new File(in.readString());
        archiveInfoText = in.readString();
        status = in.readInt();
    }

    public static final Creator<ArchiveDownloadFileBean> CREATOR = new Creator<ArchiveDownloadFileBean>() {
        @Override
        public ArchiveDownloadFileBean createFromParcel(Parcel in) {
            return new ArchiveDownloadFileBean(in);
        }

        @Override
        public ArchiveDownloadFileBean[] newArray(int size) {
            return new ArchiveDownloadFileBean[size];
        }
    };
}
