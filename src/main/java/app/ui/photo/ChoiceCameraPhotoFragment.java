/*
 * Displays one photo file full-screen under a toolbar and lets the user confirm it with a menu
 * action. The static starter puts the path in the "data" extra and starts the screen for a result.
 * On each refresh the presenter's file URI is loaded into the image view, and the confirm item
 * hands control to the presenter to finish.
 */
package app.ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.candy.survivalcraftAPI.tool.R;

import app.launcher.ActivityLauncher;
import app.image.ImageLoader;
import app.mvp.view.BaseView;
import app.photo.pick.SingleFileFragment;
import app.ui.recycler.ToolbarFragment;

public class ChoiceCameraPhotoFragment extends ToolbarFragment<SingleFileFragment> implements BaseView {


    /**
     * The screen is started for a result, so the caller's onActivityResult gets the outcome under
     * requestCode. The title uses the same string as getToolbarTitle.
     */
    public static void startCameraPhoto(Activity activity, String path, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("data", path);
        intent.putExtra("has_title", true);
        intent.putExtra("f_translucent", 1);
        ActivityLauncher.startForResult(activity, ChoiceCameraPhotoFragment.class, activity.getString(R.string.text_camera), intent, requestCode);
    }

    public ImageView imageView;

    @Override
    public void refreshView() {
        super.refreshView();
        String file = presenter.getFileUri();
        ImageLoader.Builder builder = new ImageLoader.Builder();
        // The URI doubles as the image cache key; imageView is assigned in onViewCreated, so a
        // refresh has to come after it.
        builder.with(activity).load(file).key(file).placeholder(0).into(imageView).show();
    }

    @Override
    public CharSequence getToolbarTitle() {
        return activity.getString(R.string.text_camera);
    }

    @Override
    public String getFragmentName() {
        return "ChoiceCameraPhotoFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_img;
    }

    @Override
    public int getMenuResId() {
        return R.menu.menu_choice_photo;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        int id = item.getItemId();
        if (R.id.menu_choice_photo == id) {
            // The menu click is consumed here; other items fall through to the base class.
            presenter.confirmAndFinish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View rootView) {
        super.onViewCreated(inflater, rootView);
        imageView = rootView.findViewById(R.id.layout_img);
    }
}
