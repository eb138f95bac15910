/*
 * Full-screen pager over a list of photos, with a position counter and a save action. The starter
 * passes the list and start page as "data" and "position". onViewCreated binds the views and gives
 * the adapter the photos list, initData fills that list and selects the start page, and
 * refreshView updates the counter and notifies the adapter. The save button and a long press both
 * run savePhoto after storage permission; it copies the cached image of the current page into the
 * save directory under a name built from the URL path.
 */
package app.ui.photo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.base.activity.BaseActivity;
import com.talvobex.tool.base.bean.community.PhotoBean;
import com.talvobex.tool.base.bean.permission.PermissionBean;

import app.launcher.ActivityLauncher;
import app.permission.PermissionCallback;
import app.util.FileUtils;
import app.util.PathUtils;
import app.util.ToastManager;
import app.image.ImageLoader;
import app.photo.pager.item.PhotoViewPagerAdapter;
import app.ui.recycler.ToolbarFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureFragment extends ToolbarFragment implements ViewPager.OnPageChangeListener,
        PhotoViewPagerAdapter.OnPhotoActionListener {
    public ViewPager viewPager;
    public PhotoViewPagerAdapter adapter;
    public List<PhotoBean> photos = new ArrayList<>();
    public TextView saveButton, indexText;
    public int currentIndex;

    public static void start(Context context, ArrayList<PhotoBean> photos, int position) {
        Intent intent = new Intent();
        // The intent's class is set to BaseActivity before it goes to the launcher along with this
        // fragment's class.
        intent.setClass(context, BaseActivity.class);
        intent.putParcelableArrayListExtra("data", photos);
        intent.putExtra("position", position);
        intent.putExtra("has_title", false);
        intent.putExtra("f_translucent", 0);
        ActivityLauncher.launch(context, PictureFragment.class, intent);
    }

    @Override
    public String getFragmentName() {
        return "PictureFragment";
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View rootView) {
        super.onViewCreated(inflater, rootView);
        viewPager = rootView.findViewById(R.id.layout_viewpager);
        saveButton = rootView.findViewById(R.id.fragment_picture_save);
        indexText = rootView.findViewById(R.id.fragment_picture_index);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving always passes the storage permission check first; savePhoto runs only on
                // success.
                new PermissionBean().withStorage().setCallback(new PermissionCallback() {
                    @Override
                    public void onCheckPermissionSuccess() throws RemoteException {
                        savePhoto();
                    }
                }).request(activity);

            }
        });
        adapter = new PhotoViewPagerAdapter(activity, photos, this);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        // getArguments is read without a null check. A missing "data" list leaves photos empty.
        ArrayList<PhotoBean> photos = bundle.getParcelableArrayList("data");
        if (null != photos) {
            this.photos.addAll(photos);
        }
        // The screen falls back to page 0 when no position was passed.
        currentIndex = bundle.getInt("position", 0);
        // This works because the adapter was set on the pager in onViewCreated.
        viewPager.setCurrentItem(currentIndex);
    }

    private void updateIndex(int position) {
        currentIndex = position;
        // The counter is 1-based: position 0 of 5 photos reads "1/5".
        indexText.setText(String.format("%d/%d", position + 1, photos.size()));
    }

    @Override
    public void refreshView() {
        super.refreshView();
        updateIndex(currentIndex);
        // The adapter redraws after initData has added photos to the list it was given.
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_picture;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPhotoBack() {
        finish();
    }

    @Override
    public void onPhotoTap() {
    }

    @Override
    public void onPhotoLongPress(int position) {
        // The long-pressed position is not used; savePhoto saves the page in currentIndex, which
        // onPageSelected keeps up to date.
        new PermissionBean().withStorage().setCallback(new PermissionCallback() {
            @Override
            public void onCheckPermissionSuccess() throws RemoteException {
                savePhoto();
            }
        }).request(activity);
    }

    private void savePhoto() {
        if (null != photos && !photos.isEmpty()) {
            // The button is disabled for the save and re-enabled at the end, whichever branch
            // below is taken.
            saveButton.setEnabled(false);
            PhotoBean bean = photos.get(currentIndex);
            // The image is copied from the image loader's cache rather than fetched again. With no
            // cached file on disk, nothing is saved and no toast appears.
            String path = ImageLoader.getInstance().getCachedPath(bean.url);
            File file = new File(path);
            if (file.exists()) {
                String savePath = PathUtils.getSaveDirectory(activity);
                // An empty save directory path is reported as unusable storage.
                if (TextUtils.isEmpty(savePath)) {
                    ToastManager.getInstance().showToast(R.string.toast_sdcard_file_can_not_use);
                } else {
                    String url = Uri.parse(bean.url).getPath();
                    if (!TextUtils.isEmpty(url)) {
                        // build a flat file name from the image URL path
                        if (url.startsWith("/")) {
                            if (url.length() > 1)
                                url = url.substring(1);
                        }
                        // For example, URL path "/a/b-c/pic" drops its leading slash to give
                        // "a/b-c/pic", becomes "a_b_c_pic", then gets ".jpg" appended because it
                        // ends in neither ".jpg" nor ".png". A path of just "/" keeps its slash
                        // and becomes "_.jpg".
                        url = url.replace("/", "_").replace("-", "_");
                        if (!url.endsWith(".jpg") && !url.endsWith(".png")) {
                            url += ".jpg";
                        }
                        savePath = savePath + File.separator + url;
                        File target = new File(savePath);
                        // A file already at the target name counts as saved, so saving the same
                        // image twice reports success without copying.
                        if (target.exists()) {
                            ToastManager.getInstance().showToast(R.string.toast_pic_save_success);
                        } else {
                            boolean copySuccess = FileUtils.copyFile(file, target);
                            try {
                                // The media scanner broadcast goes out whether or not the copy
                                // succeeded. Any exception from it is printed and does not stop
                                // the result toast.
                                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + target.getAbsolutePath())));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (copySuccess) {
                                ToastManager.getInstance().showToast(getString(R.string.toast_pic_save_success_2, target.getAbsolutePath()));
                            } else {
                                ToastManager.getInstance().showToast(R.string.toast_pic_save_fail);
                            }
                        }
                    }
                }
            }
            saveButton.setEnabled(true);
        }
    }
}
