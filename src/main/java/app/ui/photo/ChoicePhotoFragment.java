/*
 * Shows a paged three-column grid of photos to pick from, led by a camera cell when camera support
 * is on, and opens only after storage permission is granted. Taps reach selectPhoto, which either
 * opens the camera behind a camera-and-storage permission check or toggles the photo in the
 * presenter. openPhoto launches the large-image preview over the photos after the camera cell. The
 * camera steps and the preview both report back through onActivityResult, keyed by the request
 * codes declared here, and the confirm menu item ends with the presenter's confirmSelection.
 */
package app.ui.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.base.bean.community.PhotoBean;
import com.talvobex.tool.base.bean.permission.PermissionBean;

import app.launcher.ActivityLauncher;
import app.permission.PermissionCallback;
import app.mvp.photo.PhotoPagedView;
import app.photo.pager.item.ChoicePhotoAdapter;
import app.photo.pick.PhotoPickFragment;
import app.ui.adapter.ListAdapter;
import app.ui.recycler.PullListFragment;

import java.util.ArrayList;

public class ChoicePhotoFragment extends PullListFragment<PhotoPickFragment, PhotoBean> implements PhotoPagedView {
    /**
     * These request codes tell results apart in onActivityResult: the preview screen, the first
     * camera step and the finished capture.
     */
    public static final int REQUEST_PICK_PHOTO = 1111;
    public static final int REQUEST_CAMERA = 10;
    public static final int REQUEST_CAMERA_DONE = 11;

    /**
     * Nothing launches until storage permission succeeds; the current selection travels as
     * "data_selected", with the count and size limits as separate extras.
     */
    public static void launch(Context context, boolean supportCamera, int num, int maxNum, long maxSize, ArrayList<PhotoBean> photos) {
        new PermissionBean().withStorage().setCallback(new PermissionCallback() {
            @Override
            public void onCheckPermissionSuccess() throws RemoteException {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("data_selected", photos);
                intent.putExtra("num", num);
                intent.putExtra("max_num", maxNum);
                intent.putExtra("support_camera", supportCamera);
                intent.putExtra("has_title", true);
                intent.putExtra("f_translucent", 0);
                intent.putExtra("max_size", maxSize);
                ActivityLauncher.launch(context, ChoicePhotoFragment.class, intent);
            }
        }).request(context);

    }

    @Override
    public LinearLayoutManager createLayoutManager() {
        // A GridLayoutManager is a LinearLayoutManager subclass, so it fits the return type; span
        // count 3 gives three photos per row.
        return new GridLayoutManager(activity, 3);
    }

    @Override
    public CharSequence getToolbarTitle() {
        return getString(R.string.text_select_pic_title);
    }

    @Override
    public String getFragmentName() {
        return "ChoicePhotoFragment";
    }

    @Override
    public int getMenuResId() {
        return R.menu.menu_choice_photo;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (R.id.menu_choice_photo == id) {
            presenter.confirmSelection();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View rootView) {
        super.onViewCreated(inflater, rootView);
        recyclerView.setDividerHeight(10f);
        recyclerView.setDividerWidth(10f);
        recyclerView.setHorizontalDrawable(getResources().getDrawable(R.color.color_transparent));
        // The list itself is set up by the base class; this redraws it with the dividers above.
        notifyDataSetChanged();
    }

    @Override
    public void selectPhoto(int position) {
        // Position 0 is the camera cell only when camera support is on; otherwise it is an
        // ordinary photo and falls through to togglePhoto.
        if (position == 0 && presenter.isSupportCamera()) {
            new PermissionBean().setMessage(getResources().getString(R.string.toast_permission_storage_and_camera))
                    .withCamera().withStorage().setCallback(new PermissionCallback() {
                @Override
                public void onCheckPermissionSuccess() {
                    presenter.openCamera(REQUEST_CAMERA);

                }
            }).request(activity);
            // Returning here keeps the camera cell from being toggled as a photo.
            return;
        }
        presenter.togglePhoto(position);
    }

    @Override
    public void openPhoto(int position) {
        // With the camera shown, item 0 is the camera cell: it never opens a preview and is left
        // out of the preview list.
        int first = presenter.isSupportCamera() ? 1 : 0;
        if (position >= first) {
            ArrayList<PhotoBean> list = new ArrayList<>();
            // Grid position p maps to preview index p - first. For example, with the camera grid
            // position 3 opens the preview at index 2.
            if (null != items && items.size() > first) {
                for (int i = first; i < items.size(); i++) {
                    list.add(items.get(i));
                }

                // The presenter's original max number goes into the preview's num argument, and
                // REQUEST_PICK_PHOTO brings the preview's selection back to onActivityResult.
                ViewLargeImageFragment.launch(activity, list, presenter.getMaxNum(), position - first, presenter.getOriginalMaxNum(), presenter.getMaxSize(), REQUEST_PICK_PHOTO);
            }
        }
    }

    @Override
    public void onLoadMore() {
        presenter.loadMore();
    }

    @Override
    public ListAdapter<PhotoBean> createAdapter() {
        ChoicePhotoAdapter adapter = new ChoicePhotoAdapter();
        // The adapter's camera flag must match isSupportCamera, because selectPhoto and openPhoto
        // offset positions by that same flag.
        adapter.setShowCamera(presenter.isSupportCamera());
        adapter.setListener(this);
        return adapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all three request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA:
                    showToast(getString(R.string.dlg_wait_for_camera));
                    // The camera runs in two steps: an OK result for REQUEST_CAMERA starts the
                    // capture with REQUEST_CAMERA_DONE, and only that second OK result reports the
                    // taken photo.
                    this.presenter.startCamera(REQUEST_CAMERA_DONE);
                    break;
                case REQUEST_CAMERA_DONE:
                    presenter.onCameraPhotoTaken();
                    break;
                case REQUEST_PICK_PHOTO:
                    // The grid's selection is replaced with the list the preview returned under
                    // "data_selected".
                    presenter.restoreSelection(data.getParcelableArrayListExtra("data_selected"));
                    break;
            }
        }
    }


}
