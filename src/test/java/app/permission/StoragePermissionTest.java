package app.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.talvobex.tool.base.activity.TransparentActivity;
import com.talvobex.tool.base.bean.permission.PermissionBean;

import app.dialog.PermissionDialog;
import app.permission.ui.StoragePermissionFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 13: the storage permission asked through PermissionBean: the permission page's dialog,
 * the system prompt, and the caller's callback on a grant or a denial.
 */
@RunWith(RobolectricTestRunner.class)
public class StoragePermissionTest {

    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    Activity caller;
    int successes;
    int failures;
    PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onCheckPermissionSuccess() {
            successes++;
        }

        @Override
        public void onCheckPermissionFail() {
            failures++;
        }
    };

    @Before
    public void setUp() {
        caller = Robolectric.setupActivity(FragmentActivity.class);
    }

    /**
     * Asks as the app's callers do; returns the permission page opened for it, after its
     * Allow button was tapped.
     */
    Activity requestAndAllow() {
        new PermissionBean().withStorage().setCallback(callback).request(caller);
        Intent page = shadowOf(caller).getNextStartedActivity();
        assertEquals(StoragePermissionFragment.class.getName(), page.getStringExtra("f_class"));
        Activity activity = Robolectric.buildActivity(TransparentActivity.class, page).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PermissionDialog dialog = (PermissionDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(com.candy.survivalcraftAPI.tool.R.id.dlg_sure).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(StoragePermissionFragment.REQUEST_CODE_STORAGE, asked.requestCode);
        return activity;
    }

    @Test
    public void grantedRunsTheCallbackAndClosesThePage() {
        Activity page = requestAndAllow();
        shadowOf(page.getApplication()).grantPermissions(STORAGE);
        page.onRequestPermissionsResult(StoragePermissionFragment.REQUEST_CODE_STORAGE, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, successes);
        assertTrue(page.isFinishing());

        // Granted now: the next request succeeds at once, without a page.
        shadowOf(caller).clearNextStartedActivities();
        new PermissionBean().withStorage().setCallback(callback).request(caller);
        assertEquals(2, successes);
        assertEquals(null, shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void deniedToastsAndClosingReportsTheDenial() {
        Activity page = requestAndAllow();
        page.onRequestPermissionsResult(StoragePermissionFragment.REQUEST_CODE_STORAGE, STORAGE,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("权限获取失败，请授予权限后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(0, successes);
        assertFalse(page.isFinishing());

        ShadowDialog.getLatestDialog().findViewById(com.candy.survivalcraftAPI.tool.R.id.dlg_close).performClick();
        assertEquals(1, failures);
        assertEquals(0, successes);
        assertTrue(page.isFinishing());
    }
}
