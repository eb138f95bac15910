/*
 * Full-screen preview pager over a set of photos, with a per-page selection check and a confirm
 * button showing the selected count. The static launcher hands the photo list to
 * PhotoPreviewFragment through setSharedPhotos instead of the intent, and passes the position and
 * limits as extras. The presenter then pushes pages and selection state back through showPhotos,
 * showSelection and refreshPhotos. Toggling the check and pressing confirm both go to the
 * presenter, keyed by the pager's current item.
 */
package app.ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.base.bean.community.PhotoBean;
import com.talvobex.tool.base.widget.custom.CustomViewPager;

import app.launcher.ActivityLauncher;
import app.mvp.photo.PhotoListView;
import app.photo.pager.item.PhotoPoolPagerAdapter;
import app.photo.pick.PhotoPreviewFragment;
import app.ui.recycler.ToolbarFragment;

import java.util.ArrayList;
import java.util.List;

public class ViewLargeImageFragment extends ToolbarFragment<PhotoPreviewFragment> implements PhotoListView, ViewPager.OnPageChangeListener {
    public List<PhotoBean> photos = new ArrayList<>();
    public CustomViewPager viewPager;
    public PhotoPoolPagerAdapter adapter;
    public TextView confirmButton;
    public ImageView checkBox;

    public static void launch(Activity activity, ArrayList<PhotoBean> photos, int maxNum
            , int position, int num, long maxSize, int requestCode) {

        Intent intent = new Intent();
        intent.putExtra("has_title", false);
        intent.putExtra("f_translucent", 1);
        intent.putExtra("position", position);
        intent.putExtra("num", num);
        intent.putExtra("max_num", maxNum);
        intent.putExtra("max_size", maxSize);
        // The list goes through a static setter rather than the intent, so it is in place before
        // the screen is started.
        PhotoPreviewFragment.setSharedPhotos(photos);
        ActivityLauncher.startForResult(activity, ViewLargeImageFragment.class, "", intent, requestCode);
    }

    @Override
    public String getFragmentName() {
        return "ViewLargeImageFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_view_large_image;
    }

    public int getExtraCount() {
        return 0;
    }

    @Override
    public void showPhotos(List<PhotoBean> list, int total, int index, boolean selected) {
        // The list is refilled in place and the adapter is notified before the jump to index, so
        // the pager already has the pages when setCurrentItem runs.
        photos.clear();
        photos.addAll(list);
        adapter.notifyDataSetChanged();
        viewPager.setCurrentItem(index);
        showSelection(total, selected);
    }

    @Override
    public void refreshPhotos() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showSelection(int total, boolean selected) {
        // With total 0 the button is disabled and shows the plain confirm text; with total 3 it is
        // enabled and the text is formatted with 3.
        if (total < 1) {
            confirmButton.setEnabled(false);
            confirmButton.setText(R.string.dlg_sure);
        } else {
            confirmButton.setEnabled(true);
            String text = activity.getString(R.string.text_view_large_image_confirm, total);
            confirmButton.setText(text);

        }
        checkBox.setSelected(selected);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Moving to a page re-reads that page's selected state from the presenter, so the check
        // mark follows the visible photo.
        checkBox.setSelected(presenter.isSelected(position));
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View rootView) {
        super.onViewCreated(inflater, rootView);
        viewPager = rootView.findViewById(R.id.layout_viewpager);
        viewPager.addOnPageChangeListener(this);
        // The adapter is given the photos field, which showPhotos clears and refills before
        // notifying it.
        adapter = new PhotoPoolPagerAdapter(activity, photos);
        viewPager.setAdapter(adapter);
        confirmButton = rootView.findViewById(R.id.fragment_view_large_image_confirm);
        checkBox = rootView.findViewById(R.id.fragment_choice_photo_check);
        findView(R.id.fragment_choice_photo_check_layout)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toggle applies to whichever page is showing when the check area is
                        // tapped.
                        int index = viewPager.getCurrentItem();
                        presenter.toggleSelection(index);
                    }
                });
        findView(R.id.layout_actionbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow just closes the screen; only the confirm button goes through
                // presenter.confirmSelection.
                finish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.confirmSelection();
            }
        });
    }
}
