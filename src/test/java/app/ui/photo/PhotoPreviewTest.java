package app.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.base.activity.TransparentActivity;
import com.talvobex.tool.base.bean.community.PhotoBean;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 14, preview large: the picker's photos in ViewLargeImageFragment, checked and unchecked
 * page by page within the limits, the selection handed back to the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPreviewTest {

    static PhotoBean photo(int id, long size, boolean selected) {
        PhotoBean photo = new PhotoBean();
        photo.uri = "content://media/external/images/media/" + id;
        photo.path = "/sdcard/DCIM/" + id + ".jpg";
        photo.size = size;
        photo.selected = selected;
        return photo;
    }

    /**
     * Opens the preview as the picker does, from the second photo, with at most 2 photos of 1000
     * bytes each and count as the picker's count.
     */
    static TransparentActivity open(ArrayList<PhotoBean> photos, int count) {
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        ViewLargeImageFragment.launch(picker, photos, count, 1, 2, 1000L, 1111);
        Intent intent = shadowOf(picker).getNextStartedActivityForResult().intent;
        TransparentActivity screen = Robolectric.buildActivity(TransparentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void previewChecksPhotosWithinTheLimitsAndHandsThemBack() {
        ArrayList<PhotoBean> photos = new ArrayList<>();
        photos.add(photo(1, 100, true));
        photos.add(photo(2, 100, false));
        photos.add(photo(3, 100, false));
        photos.add(photo(4, 5000, false));
        // as the picker opens it: 2 of at most 2 photos, 1000 bytes each, from the second photo
        TransparentActivity screen = open(photos, 2);
        ViewLargeImageFragment preview = (ViewLargeImageFragment) screen.fragment;

        assertEquals(4, preview.adapter.getCount());
        assertEquals(1, preview.viewPager.getCurrentItem());
        assertEquals("确定(1)", preview.confirmButton.getText().toString());
        assertFalse(preview.checkBox.isSelected());

        preview.findView(R.id.fragment_choice_photo_check_layout).performClick();
        assertTrue(photos.get(1).selected);
        assertTrue(preview.checkBox.isSelected());
        assertEquals("确定(2)", preview.confirmButton.getText().toString());
        // the refreshed pager holds the three pages around the shown one, none left over
        assertEquals(3, preview.viewPager.getChildCount());

        // a third photo is past the limit
        preview.viewPager.setCurrentItem(2);
        preview.findView(R.id.fragment_choice_photo_check_layout).performClick();
        assertFalse(photos.get(2).selected);
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());

        // unchecking one makes room, but a photo over the size limit is refused
        preview.viewPager.setCurrentItem(0);
        assertTrue(preview.checkBox.isSelected());
        preview.findView(R.id.fragment_choice_photo_check_layout).performClick();
        assertEquals("确定(1)", preview.confirmButton.getText().toString());
        preview.viewPager.setCurrentItem(3);
        preview.findView(R.id.fragment_choice_photo_check_layout).performClick();
        assertFalse(photos.get(3).selected);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片大小不能超过"));

        preview.confirmButton.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        ArrayList<PhotoBean> chosen = shadowOf(screen).getResultIntent().getParcelableArrayListExtra("data_selected");
        assertEquals(1, chosen.size());
        assertEquals(photos.get(1).uri, chosen.get(0).uri);
    }

    @Test
    public void previewKeepsToTheQuotaLeftInThePicker() {
        ArrayList<PhotoBean> photos = new ArrayList<>();
        photos.add(photo(1, 100, true));
        photos.add(photo(2, 100, false));
        // as the picker opens it when one of at most 2 photos is already chosen: 1 left, taken
        ViewLargeImageFragment preview = (ViewLargeImageFragment) open(photos, 1).fragment;

        preview.findView(R.id.fragment_choice_photo_check_layout).performClick();
        assertFalse(photos.get(1).selected);
        assertEquals("确定(1)", preview.confirmButton.getText().toString());
    }
}
