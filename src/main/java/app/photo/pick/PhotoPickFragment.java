/*
 * Builds the list of gallery images for a picker screen. It tracks the user's picks against a
 * remaining quota and a byte limit, then hands the picks, or a freshly taken camera photo, to
 * CallbackRegistry and closes. onCreate reads the limits, initData turns the total quota into a
 * remaining one and fills photos and selectedPhotos from MediaStore, and loadData pushes photos to
 * the view. togglePhoto and restoreSelection change the selected flag on the same PhotoBean
 * objects that both lists hold. For the camera, openCamera must set tempFile before startCamera
 * polls it, and onCameraPhotoTaken delivers the result.
 */
package app.photo.pick;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.base.bean.community.PhotoBean;
import com.talvobex.tool.base.provider.base.BaseProvider;

import app.callback.photo.CallbackRegistry;
import app.mvp.photo.PhotoPagedView;
import app.network.result.ApiResult;
import app.base.mvp.BasePresenter;
import app.ui.photo.ChoiceCameraPhotoFragment;
import app.util.CameraLauncher;
import app.util.FileUtils;
import app.util.PathUtils;
import app.util.ToastManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * PhotoPickFragment 负责从本地相册读取图片并构建可选列表，
 * 管理图片的选择状态，并处理拍照后的结果。
 */
public class PhotoPickFragment extends BasePresenter<PhotoPagedView, PhotoBean> {

    /**
     * Camera files are named with this prefix, the current time in milliseconds and ".jpg".
     */
    public static final String BIG_AVATAR_PREFIX = "big_avatar_";

    public List<PhotoBean> photos;
    /**
     * Photos chosen on an earlier visit ("data_selected"), matched by path ignoring case to mark
     * gallery entries as selected.
     */
    public ArrayList<PhotoBean> initialSelected;

    /**
     * Holds the same PhotoBean objects that appear in photos, in the order they were selected.
     */
    public ArrayList<PhotoBean> selectedPhotos;
    // initData 之后表示还能再选择的数量
    public int maxNum = 3;
    /**
     * Keeps the total quota so the limit toast shows it rather than the remaining count.
     */
    public int originalMaxNum = 3;
    /**
     * Count already chosen outside this screen ("num"), subtracted from the quota in initData.
     */
    public int initialCount;
    /**
     * Largest allowed file size in bytes; the argument default 5242880 is 5 MiB.
     */
    public long maxSize = 0L;
    public boolean supportCamera = true;
    /**
     * Created lazily by openCamera and reused for later camera launches.
     */
    public File tempFile;
    /**
     * Number of empty polls of tempFile since startCamera.
     */
    public int createAttempts;

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        supportCamera = arguments.getBoolean("support_camera", true);
        initialCount = arguments.getInt("num", 0);
        maxNum = arguments.getInt("max_num", 3);
        initialSelected = arguments.getParcelableArrayList("data_selected");
        maxSize = arguments.getLong("max_size", 5242880L);
    }

    @Override
    public void initData() {
        super.initData();
        originalMaxNum = maxNum;
        // Example: max_num 3 and num 1 leave maxNum at 2, while originalMaxNum stays 3.
        maxNum = maxNum - initialCount;
        selectedPhotos = new ArrayList<>();
        photos = new ArrayList<>();

        if (supportCamera) {
            // An empty PhotoBean at index 0 stands for the camera tile, so gallery photos start at
            // index 1 when the camera is supported.
            photos.add(new PhotoBean());
        }

        Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver resolver = activity.getContentResolver();
        // A null projection returns every column, and sorting by _ID descending lists the newest
        // images first.
        Cursor cursor = resolver.query(external, null, null, null,
                MediaStore.Images.Media._ID + " DESC");

        // If query returns null the loop is skipped and the list holds at most the camera tile.
        while (cursor != null && cursor.moveToNext()) {
            String path = BaseProvider.getString(cursor, MediaStore.Images.ImageColumns.DATA);
            if (!isImageFile(path)) continue;

            PhotoBean photo = new PhotoBean();
            photo.type = 0;

            String id = BaseProvider.getString(cursor, MediaStore.Images.Media._ID);
            // Builds a content URI from the row id, such as the images collection URI with "/42"
            // appended.
            photo.uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon()
                    .appendPath(id).build().toString();

            photo.path = path;
            photo.size = BaseProvider.getLong(cursor, MediaStore.Images.ImageColumns.SIZE);
            photo.width = BaseProvider.getInt(cursor, "width");
            photo.height = BaseProvider.getInt(cursor, "height");

            if (initialSelected != null && !initialSelected.isEmpty()) {
                for (PhotoBean selected : initialSelected) {
                    // On a match the photo takes the spelling of the earlier selection's path, so
                    // the returned selection keeps the caller's path.
                    if (selected.path.equalsIgnoreCase(photo.path)) {
                        photo.selected = true;
                        photo.path = selected.path;
                        break;
                    }
                }
            }

            photo.originalPath = photo.path;

            // MediaStore can report no size, so the file header is decoded. inJustDecodeBounds
            // fills outWidth and outHeight without loading pixels.
            if (photo.width <= 0 || photo.height <= 0) {
                String filePath;
                if (1 == photo.type) {
                    filePath = Uri.parse(photo.uri).getSchemeSpecificPart();
                } else {
                    filePath = photo.path;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // A file that can't be decoded yields no positive size, and the check below then
                // leaves it out of photos.
                BitmapFactory.decodeFile(filePath, options);
                photo.width = options.outWidth;
                photo.height = options.outHeight;
            }

            if (TextUtils.isEmpty(photo.path)) {
                continue;
            }

            // A selected photo is added here even if it lacks a positive size and is then left out
            // of photos.
            if (photo.selected) {
                selectedPhotos.add(photo);
            }

            if (photo.width > 0 && photo.height > 0) {
                photos.add(photo);
            }
        }
        // The cursor is closed only after every row has been read.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * initData runs before the view exists, so the list it read goes to the view when the screen
     * first shows.
     */
    @Override
    public void loadData() {
        super.loadData();
        // Passes the photos list itself, including the camera tile when it is supported.
        dispatcher.onSuccess(new ApiResult.ApiResultBuilder<PhotoBean>()
                .setItems(photos)
                .build());
    }

    /**
     * Only forwards the array to the CallbackRegistry singleton; callers call finish() afterwards.
     */
    public void finishWithPhotos(PhotoBean... photoBeans) {
        CallbackRegistry.getInstance().notifyPhotosSelected(photoBeans);
    }

    /**
     * position indexes photos. Unselecting is always allowed; selecting needs room in the
     * remaining quota and a size no larger than maxSize. Example: with maxNum 2 and two photos
     * picked, a third tap shows the limit toast with originalMaxNum 3.
     */
    public void togglePhoto(int position) {
        // selectedPhotos is null until initData runs, and then the tap is ignored.
        if (selectedPhotos != null) {
            PhotoBean photo = photos.get(position);
            if (selectedPhotos.contains(photo)) {
                photo.selected = false;
                selectedPhotos.remove(photo);
                view.notifyDataSetChanged();
            } else {
                if (selectedPhotos.size() < maxNum) {
                    // The check is strictly greater than, so a file of exactly maxSize bytes is
                    // accepted.
                    if (photo.size > maxSize) {
                        ToastManager.getInstance().showToast(
                                activity.getString(R.string.toast_photo_max_size_limit,
                                        FileUtils.formatSize(maxSize)));
                        return;
                    }
                    photo.selected = true;
                    selectedPhotos.add(photo);
                    view.notifyDataSetChanged();
                } else {
                    ToastManager.getInstance().showToast(
                            activity.getString(R.string.toast_photo_max_num,
                                    String.valueOf(originalMaxNum)));
                }
            }
        }
    }

    /**
     * With nothing selected it shows a toast and the screen stays open; otherwise it returns the
     * picks in the order they were selected.
     */
    public void confirmSelection() {
        int selected = selectedPhotos.size();
        if (selected == 0) {
            ToastManager.getInstance().showToast(R.string.toast_photo_no_select);
            return;
        }

        PhotoBean[] result = new PhotoBean[selected];
        for (int i = 0; i < selected; i++) {
            result[i] = selectedPhotos.get(i);
        }
        finishWithPhotos(result);
        finish();
    }

    public boolean isSupportCamera() {
        return supportCamera;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public int getOriginalMaxNum() {
        return originalMaxNum;
    }

    public long getMaxSize() {
        return maxSize;
    }

    /**
     * Because tempFile is reused, repeated launches write to the same file.
     */
    public void openCamera(int requestCode) {
        if (tempFile == null) {
            tempFile = FileUtils.createFile(PathUtils.getPictureDir(),
                    BIG_AVATAR_PREFIX + System.currentTimeMillis() + ".jpg");
        }
        CameraLauncher.launchCamera(activity, tempFile, requestCode);
    }

    /**
     * Resets the counter so each camera session gets its full set of polls.
     */
    public void startCamera(int requestCode) {
        createAttempts = 0;
        waitForPhotoFile(requestCode);
    }

    /**
     * Delivers the photo at tempFile together with the current picks, unless the file is unset or
     * larger than maxSize.
     */
    public void onCameraPhotoTaken() {
        if (tempFile == null) {
            ToastManager.getInstance().showToast(R.string.toast_photo_can_not_open);
            return;
        }

        // A missing file has length 0 and passes this check.
        if (tempFile.length() > maxSize) {
            ToastManager.getInstance().showToast(
                    activity.getString(R.string.toast_photo_max_size_limit,
                            FileUtils.formatSize(maxSize)));
            return;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(tempFile.getAbsolutePath(), options);
        int width = options.outWidth;
        int height = options.outHeight;

        PhotoBean camera = new PhotoBean();
        // type 1 marks a camera photo whose uri uses the file scheme, unlike the content URIs of
        // gallery entries.
        camera.uri = Uri.fromFile(tempFile).toString();
        camera.path = tempFile.getAbsolutePath();
        camera.type = 1;
        camera.width = width;
        camera.height = height;

        // 拍摄的图片放在首位，其后是已选中的图片
        int selected = selectedPhotos.size() + 1;
        PhotoBean[] result = new PhotoBean[selected];
        result[0] = camera;
        for (int i = 1; i < selected; i++) {
            result[i] = selectedPhotos.get(i - 1);
        }

        finishWithPhotos(result);
        finish();
    }

    // 按 uri 将传入的选择结果同步到列表
    public void restoreSelection(List<PhotoBean> selected) {
        if (selected != null && !selected.isEmpty()) {
            selectedPhotos.clear();
            if (selected != null && !selected.isEmpty()) {
                for (PhotoBean photo : photos) {
                    photo.selected = false;
                    for (int i = 0; i < selected.size(); i++) {
                        PhotoBean chosen = selected.get(i);
                        if (!TextUtils.isEmpty(photo.uri)
                                && photo.uri.equals(chosen.uri)) {
                            photo.selected = true;
                            break;
                        }
                    }
                    if (photo.selected) {
                        selectedPhotos.add(photo);
                    }
                }
            } else {
                for (PhotoBean photo : photos) {
                    photo.selected = false;
                }
            }
            view.notifyDataSetChanged();
        }
    }

    // 每秒检查一次拍照文件是否已写入，连续 10 次以上仍为空则提示失败
    private void waitForPhotoFile(int requestCode) {
        // Checks once a second. createAttempts counts empty checks 1 to 10, each followed by
        // another check, and the 11th empty check, about 11 seconds in, gives up.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (tempFile.length() == 0) {
                    createAttempts++;
                    if (createAttempts > 10) {
                        view.hideLoading();
                        ToastManager.getInstance().showToast(R.string.toast_create_file_fail);
                    } else {
                        waitForPhotoFile(requestCode);
                    }
                } else {
                    // Asks the media scanner to index the new file so that later gallery queries
                    // include it.
                    activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(tempFile)));
                    Activity host = activity;
                    ChoiceCameraPhotoFragment.startCameraPhoto(host, tempFile.getAbsolutePath(), requestCode);
                    view.hideLoading();
                }
            }
        }, 1000L);
    }

    /**
     * Only exact lower- or upper-case extensions pass, so ".Jpg" is rejected, as is a null path.
     */
    private boolean isImageFile(String path) {
        if (path == null) return false;
        return path.endsWith(".png") || path.endsWith(".PNG")
                || path.endsWith(".jpg") || path.endsWith(".JPG")
                || path.endsWith(".jpeg") || path.endsWith(".JPEG");
    }

    @Override
    public void onViewDestroyed() {
        super.onViewDestroyed();
    }
}
