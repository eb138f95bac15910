package com.talvobex.tool.base.bean.permission;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the permission dialog: a title, what it is for, and the runtime permissions it
 * stands for. The views are set by PermissionDialog when it builds the row and are not parcelled.
 */
public class PermissionItemBean implements Parcelable {

    public String title;
    public String desc;
    public List<String> permissions = new ArrayList<>();
    /**
     * Only required items are asked for when the user taps Allow.
     */
    public boolean required = true;
    /**
     * Set by the dialog's last check: some permission of the item is not granted.
     */
    public boolean denied;

    public View itemView;
    public ImageView statusIcon;

    public PermissionItemBean(String title, String desc, String... permissions) {
        this.title = title;
        this.desc = desc;
        for (String permission : permissions) {
            this.permissions.add(permission);
        }
    }

    protected PermissionItemBean(Parcel in) {
        title = in.readString();
        desc = in.readString();
        in.readStringList(permissions);
        required = in.readInt() != 0;
        denied = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(desc);
        dest.writeStringList(permissions);
        dest.writeInt(required ? 1 : 0);
        dest.writeInt(denied ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PermissionItemBean> CREATOR = new Creator<PermissionItemBean>() {
        @Override
        public PermissionItemBean createFromParcel(Parcel in) {
            return new PermissionItemBean(in);
        }

        @Override
        public PermissionItemBean[] newArray(int size) {
            return new PermissionItemBean[size];
        }
    };
}
