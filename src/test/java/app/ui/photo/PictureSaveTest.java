package app.ui.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.talvobex.tool.base.activity.BaseActivity;
import com.talvobex.tool.base.bean.community.PhotoBean;

import app.image.ImageLoader;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/**
 * Job 15: pictures from the server in PictureFragment's pager, the shown one saved into the
 * pictures folder and announced to the media scanner.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureSaveTest {

    @Rule
    public TemporaryFolder dataDir = new TemporaryFolder();

    public StubServer server;

    @Before
    public void freshGlide() {
        // Glide is a singleton that would outlive an earlier test's application and its cache. Its
        // fetch timeout of 2.5 s is raised, as a loaded test machine can answer more slowly.
        Glide.tearDown();
        Glide.init(RuntimeEnvironment.getApplication(), new GlideBuilder().setDefaultRequestOptions(RequestOptions.timeoutOf(20000)));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static PhotoBean picture(String url) {
        PhotoBean photo = new PhotoBean();
        photo.url = url;
        photo.width = 480;
        photo.height = 270;
        return photo;
    }

    @Test
    public void showsPicturesAndSavesTheShownOne() throws Exception {
        server = StubServer.start(0, new File("stubs/server/seed/seed.json"), dataDir.getRoot());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ArrayList<PhotoBean> pictures = new ArrayList<>();
        pictures.add(picture(server.baseUrl() + "/files/pics/howto-1.png"));
        pictures.add(picture(server.baseUrl() + "/files/pics/howto-2.png"));
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        File cached = new File(ImageLoader.getInstance().getCachedPath(pictures.get(1).url));

        // as the how-to button opens them, from the second picture
        PictureFragment.start(home, pictures, 1);
        Intent intent = shadowOf(home).getNextStartedActivity();
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        PictureFragment fragment = (PictureFragment) screen.fragment;
        assertEquals(1, fragment.viewPager.getCurrentItem());
        assertEquals("2/2", fragment.indexText.getText().toString());

        // the shown picture loads from the server into the image cache
        long end = System.currentTimeMillis() + 20000;
        while (!cached.exists() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("picture not loaded", cached.exists());

        fragment.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "files_pics_howto_2.png");
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/seed/files/pics/howto-2.png").toPath()), Files.readAllBytes(saved.toPath()));
        assertEquals("图片已保存到" + saved.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        Intent scan = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved.getAbsolutePath(), scan.getData().getPath());
    }
}
