package com.talvobex.tool.base.bean.permission;

import android.Manifest;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.candy.survivalcraftAPI.tool.R;

import app.base.CoreApplication;
import app.callback.PermissionResultListener;
import app.permission.ui.StoragePermissionFragment;
import app.util.permission.RuntimePermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A permission request: the rows the permission dialog shows (items), its text, the toast on
 * denial (message) and the callback. Built in a chain, e.g.
 * {@code new PermissionBean().withStorage().setCallback(callback).request(activity)}.
 * It travels to StoragePermissionFragment in the "data" extra; the callback goes with it as a
 * binder.
 */
public class PermissionBean implements Parcelable {

    public List<PermissionItemBean> items = new ArrayList<>();
    /**
     * The dialog's text above the rows.
     */
    public String description;
    /**
     * Toasted when a request ends with some permission still denied.
     */
    public String message;
    public PermissionResultListener callback;

    public PermissionBean() {
        description = CoreApplication.app.getString(R.string.text_permission_desc);
        message = CoreApplication.app.getString(R.string.text_permission_get_fail);
    }

    /**
     * Adds the storage row (read and write external storage).
     */
    public PermissionBean withStorage() {
        items.add(new PermissionItemBean(CoreApplication.app.getString(R.string.text_permission_storage_title),
                CoreApplication.app.getString(R.string.text_permission_storage_desc),
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        return this;
    }

    /**
     * Adds the camera row.
     */
    public PermissionBean withCamera() {
        items.add(new PermissionItemBean(CoreApplication.app.getString(R.string.text_permission_camera_title),
                CoreApplication.app.getString(R.string.text_permission_camera_desc),
                Manifest.permission.CAMERA));
        return this;
    }

    /**
     * The permissions the app needs before downloading or touching game files: storage.
     */
    public PermissionBean withDefaultPermissions() {
        return withStorage();
    }

    /**
     * Adds a row with no runtime permission behind it, for a grant made on a settings page
     * (e.g. all-files access).
     */
    public PermissionBean withItem(String title, String desc) {
        items.add(new PermissionItemBean(title, desc));
        return this;
    }

    public PermissionBean setMessage(String message) {
        this.message = message;
        return this;
    }

    public PermissionBean setCallback(PermissionResultListener callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Every runtime permission of the rows.
     */
    public String[] getPermissions() {
        List<String> permissions = new ArrayList<>();
        for (PermissionItemBean item : items) {
            permissions.addAll(item.permissions);
        }
        return permissions.toArray(new String[0]);
    }

    /**
     * Runs the callback's success at once when every permission is already granted; otherwise
     * opens the permission page, which asks for them and reports through the callback.
     */
    public void request(Context context) {
        if (RuntimePermissionUtils.hasPermissions(context, getPermissions())) {
            if (callback != null) {
                try {
                    callback.onCheckPermissionSuccess();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        StoragePermissionFragment.startPermissionRequest(context, this);
    }

    protected PermissionBean(Parcel in) {
        items = in.createTypedArrayList(PermissionItemBean.CREATOR);
        description = in.readString();
        message = in.readString();
        callback = PermissionResultListener.Stub.asInterface(in.readStrongBinder());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(items);
        dest.writeString(description);
        dest.writeString(message);
        dest.writeStrongBinder(callback == null ? null : callback.asBinder());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PermissionBean> CREATOR = new Creator<PermissionBean>() {
        @Override
        public PermissionBean createFromParcel(Parcel in) {
            return new PermissionBean(in);
        }

        @Override
        public PermissionBean[] newArray(int size) {
            return new PermissionBean[size];
        }
    };
}
