package app.ui.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.base.activity.BaseActivity;

import app.dispatch.ResultDispatcher;
import app.storage.document.FileNodeUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 13: the Android/data folder grant through the system's folder picker: the right folder is
 * taken and kept, another one is refused, a cancel reaches the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidDataPermissionTest {

    Activity game;
    int granted;

    @Before
    public void setUp() {
        game = Robolectric.setupActivity(FragmentActivity.class);
    }

    /**
     * Asks for the Android/data grant as the archive actions do, applies in the dialog, and
     * answers the folder picker with the folder the user picked.
     */
    Activity pick(String folder) {
        AndroidDataPermissionFragment.checkPermission(game, () -> granted++, true, true);
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(AndroidDataPermissionFragment.class.getName(), page.getStringExtra("f_class"));
        Activity activity = Robolectric.buildActivity(BaseActivity.class, page).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_sure).performClick();

        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        Intent result = new Intent().setData(Uri.parse(FileNodeUtil.TREE_URI_PREFIX + Uri.encode(folder)))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, result);
        return activity;
    }

    @Test
    public void theDataFolderIsTakenAndKept() {
        Activity page = pick("Android/data");

        assertEquals(1, granted);
        assertTrue(page.isFinishing());
        assertTrue(FileNodeUtil.isTreeGranted(game, FileNodeUtil.DATA_TREE_URI));
        // Kept: the next check passes without a page.
        AndroidDataPermissionFragment.checkPermission(game, () -> granted++, true, true);
        assertEquals(2, granted);
    }

    @Test
    public void anotherFolderIsRefused() {
        Activity page = pick("Download");

        assertEquals(0, granted);
        assertTrue(page.isFinishing());
        assertFalse(FileNodeUtil.isTreeGranted(game, FileNodeUtil.DATA_TREE_URI));
        assertTrue(ResultDispatcher.getInstance().listeners.isEmpty());
    }

    /**
     * Android 11 and 12, as the archive loader asks: the user cancels, and the caller hears it.
     */
    @Test
    public void aCancelOnAndroid12ReachesTheCaller() {
        int sdk = Build.VERSION.SDK_INT;
        int[] failed = {0};
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.S);
        AndroidDataPermissionFragment.checkAndRequestAccess(game, () -> granted++, () -> failed[0]++, true, true, "com.example");
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        Activity page = Robolectric.buildActivity(BaseActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_close).performClick();

        assertEquals(0, granted);
        assertEquals(1, failed[0]);
        assertTrue(page.isFinishing());
    }
}
