/*
 * Works on a photo list shared through a static field rather than the arguments. A caller sets
 * sharedPhotos before the screen opens, initData collects the entries already flagged as selected,
 * and loadData shows the list at the given position. toggleSelection changes flags on those same
 * objects, so the caller's list sees the changes too. confirmSelection returns the picks as
 * "data_selected" in an OK result.
 */
package app.photo.pick;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.base.bean.community.PhotoBean;

import app.mvp.photo.PhotoListView;
import app.archive.tool.base.mvp.presenter.BaseFragment;
import app.util.FileUtils;
import app.util.ToastManager;

import java.util.ArrayList;

/**
 * PhotoPreviewFragment 负责图片预览时的选择状态切换，
 * 用户确认后将已选图片作为结果返回给上层页面。
 */
public class PhotoPreviewFragment extends BaseFragment<PhotoListView> {

    public static void setSharedPhotos(ArrayList<PhotoBean> photos) {
        sharedPhotos = photos;
    }

    /**
     * Static, so it holds the last list set by any caller, and it must be set before initData
     * runs.
     */
    public static ArrayList<PhotoBean> sharedPhotos;
    public int selectedCount = 0;
    public int maxNum = 0;
    public long maxSize = 0L;
    public int position = 0;
    public ArrayList<PhotoBean> selectedPhotos;

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        selectedCount = arguments.getInt("num", 0);
        // Compared with the size of selectedPhotos, which counts every photo in sharedPhotos that
        // is flagged as selected.
        maxNum = arguments.getInt("max_num", 3);
        position = arguments.getInt("position", 0);
        maxSize = arguments.getLong("max_size", 5242880L);
    }

    @Override
    public void initData() {
        super.initData();
        selectedPhotos = new ArrayList<>();
        if (sharedPhotos != null && !sharedPhotos.isEmpty()) {
            for (PhotoBean photo : sharedPhotos) {
                if (photo.selected) {
                    selectedPhotos.add(photo);
                }
            }
        }
    }

    /**
     * initData runs before the view exists, so the photos go to the view when the screen first
     * shows.
     */
    @Override
    public void loadData() {
        super.loadData();
        // Assumes sharedPhotos is non-null and that position is in range; the guard in initData
        // does not protect this call.
        view.showPhotos(sharedPhotos, selectedPhotos.size(), position, sharedPhotos.get(position).selected);
    }

    /**
     * A null entry counts as not selected.
     */
    public boolean isSelected(int position) {
        PhotoBean photo = sharedPhotos.get(position);
        return photo != null && photo.selected;
    }

    /**
     * When a photo is rejected for size, showSelection(false) still runs so the view can clear its
     * check. When the quota is full, only a toast is shown.
     */
    public void toggleSelection(int position) {
        PhotoBean photo = sharedPhotos.get(position);
        if (selectedPhotos.contains(photo)) {
            photo.selected = false;
            selectedPhotos.remove(photo);
            view.showSelection(selectedPhotos.size(), false);
            view.refreshPhotos();
        } else if (selectedPhotos.size() < maxNum) {
            if (photo.size > maxSize) {
                ToastManager.getInstance().showToast(
                        activity.getString(R.string.toast_photo_max_size_limit,
                                FileUtils.formatSize(maxSize)));
                view.showSelection(selectedPhotos.size(), false);
            } else {
                photo.selected = true;
                selectedPhotos.add(photo);
                view.showSelection(selectedPhotos.size(), true);
                view.refreshPhotos();
            }
        } else {
            ToastManager.getInstance().showToast(
                    activity.getString(R.string.toast_photo_max_num, String.valueOf(maxNum)));
        }
    }

    public void confirmSelection() {
        Intent result = new Intent();
        // Sends the list even when it is empty; the result is still RESULT_OK.
        result.putParcelableArrayListExtra("data_selected", selectedPhotos);
        activity.setResult(Activity.RESULT_OK, result);
        finish();
    }

}
