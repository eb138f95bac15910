package app.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.base.activity.BaseActivity;
import com.talvobex.tool.base.bean.community.PhotoBean;

import app.callback.photo.CallbackRegistry;
import app.photo.pick.PhotoPreviewFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 14, pick photos: the device's images from MediaStore in the grid, a selection past the
 * limits refused, the choice handed to the upload form's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickTest {

    /**
     * The device's media store: images newest first, as the picker asks for them.
     */
    public static class Media extends ContentProvider {
        static Cursor last;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "_data", "_size", "width", "height"});
            last = cursor;
            cursor.addRow(new Object[]{4, "/sdcard/DCIM/4.jpg", 300, 640, 480});
            cursor.addRow(new Object[]{3, "/sdcard/DCIM/3.gif", 300, 640, 480});
            cursor.addRow(new Object[]{2, "/sdcard/DCIM/2.png", 9000, 640, 480});
            cursor.addRow(new Object[]{1, "/sdcard/DCIM/1.JPG", 300, 640, 480});
            cursor.addRow(new Object[]{0, "/sdcard/DCIM/0.jpeg", 300, 640, 480});
            return cursor;
        }

        public boolean onCreate() { return true; }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Stands where the upload form's presenter listens. */
    public static class Form implements CallbackRegistry.Listener {
        public List<PhotoBean> photos = new ArrayList<>();

        @Override
        public void setPhotos(PhotoBean... photos) {
            for (PhotoBean photo : photos) this.photos.add(photo);
        }
    }

    static void tapCheck(ChoicePhotoFragment picker, int position) {
        RecyclerView.ViewHolder holder = picker.recyclerView.findViewHolderForAdapterPosition(position);
        holder.itemView.findViewById(R.id.fragment_choice_photo_item_check_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void picksDeviceImagesWithinTheLimitsForTheUploadForm() {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Form form = new Form();
        CallbackRegistry.getInstance().addListener(form);
        Activity upload = Robolectric.buildActivity(Activity.class).setup().get();

        // as the upload form opens it: no camera, none chosen yet, at most 2 of up to 1000 bytes
        ChoicePhotoFragment.launch(upload, false, 0, 2, 1000L, new ArrayList<PhotoBean>());
        Intent intent = shadowOf(upload).getNextStartedActivity();
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ChoicePhotoFragment picker = (ChoicePhotoFragment) screen.fragment;

        // the images, newest first; the gif is not offered; the cursor is closed once read
        assertEquals(4, picker.items.size());
        assertTrue(Media.last.isClosed());
        assertEquals("/sdcard/DCIM/4.jpg", picker.items.get(0).path);
        assertEquals("content://media/external/images/media/4", picker.items.get(0).uri);
        assertEquals("/sdcard/DCIM/0.jpeg", picker.items.get(3).path);
        View first = picker.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, first.findViewById(R.id.fragment_choice_photo_item_icon).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.fragment_choice_photo_item_camera).getVisibility());

        tapCheck(picker, 0);
        tapCheck(picker, 1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("图片大小不能超过"));
        tapCheck(picker, 2);
        tapCheck(picker, 3);
        assertEquals("最多只能选择2张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(2, picker.presenter.selectedPhotos.size());
        assertTrue(picker.recyclerView.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.fragment_choice_photo_item_check).isSelected());

        // without the camera, the first image is a photo too: tapping it previews all four
        first.findViewById(R.id.fragment_choice_photo_item_icon).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(0, preview.getIntExtra("position", -1));
        assertEquals(4, PhotoPreviewFragment.sharedPhotos.size());

        shadowOf(screen).clickMenuItem(R.id.menu_choice_photo);
        CallbackRegistry.getInstance().removeListener(form);
        assertTrue(screen.isFinishing());
        assertEquals(2, form.photos.size());
        assertEquals("/sdcard/DCIM/4.jpg", form.photos.get(0).path);
        assertEquals("/sdcard/DCIM/1.JPG", form.photos.get(1).path);
        assertNotNull(form.photos.get(1).uri);
    }
}
