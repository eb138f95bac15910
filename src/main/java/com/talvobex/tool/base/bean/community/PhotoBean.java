package com.talvobex.tool.base.bean.community;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture: one from the server (url, width, height, as its JSON names them) or one picked on the
 * device (uri, path, size, and the selection state of the picker).
 */
public class PhotoBean implements Parcelable {

    /** Address of a picture from the server. */
    public String url;
    /** Width in pixels. */
    public int width;
    /** Height in pixels. */
    public int height;
    /** Content or file URI of a picked picture. */
    public String uri;
    /** File path of a picked picture. */
    public String path;
    /** The path as first read from the media store. */
    public String originalPath;
    /** File size in bytes. */
    public long size;
    /** 0 for a picture from the gallery, 1 for one taken with the camera. */
    public int type;
    /** Whether the picture is checked in the picker. */
    public boolean selected;

    public PhotoBean() {
    }

    public PhotoBean(Parcel in) {
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
        uri = in.readString();
        path = in.readString();
        originalPath = in.readString();
        size = in.readLong();
        type = in.readInt();
        selected = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(uri);
        dest.writeString(path);
        dest.writeString(originalPath);
        dest.writeLong(size);
        dest.writeInt(type);
        dest.writeInt(selected ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoBean> CREATOR = new Creator<PhotoBean>() {
        @Override
        public PhotoBean createFromParcel(Parcel in) {
            return new PhotoBean(in);
        }

        @Override
        public PhotoBean[] newArray(int size) {
            return new PhotoBean[size];
        }
    };
}
