package app.download;

import static app.download.GamesHost.GAME;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.base.activity.BaseActivity;
import com.talvobex.tool.base.helper.download.VSDownloadFileBean;
import com.talvobex.tool.base.helper.download.VSDownloadServer;

import app.download.task.DownloadDao;
import app.download.task.DownloadListener;
import app.download.task.DownloadRepository;
import app.download.task.PrioritizedTask;
import app.download.task.TaskScheduler;
import app.ui.gamelist.GameListFragment;
import app.util.CameraLauncher;
import app.util.PathUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

/**
 * Downloading and installing a game from the game list (job 3), and the list following installs
 * and removals.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDownloadTest {

    @Rule
    public TemporaryFolder dataDir = new TemporaryFolder();

    public StubServer server;
    public GameListFragment page;
    /**
     * What DownloadRepository's listeners hear, in order.
     */
    public List<String> heard = new ArrayList<>();

    public DownloadListener recorder = new DownloadListener() {
        public void onWait(VSDownloadFileBean bean) { heard.add("wait"); }
        public void onStart(VSDownloadFileBean bean) { heard.add("start"); }
        public void onProgress(VSDownloadFileBean bean) { heard.add("progress"); }
        public void onFinish(VSDownloadFileBean bean) { heard.add("finish"); }
        public void onPause(VSDownloadFileBean bean) { heard.add("pause"); }
        public void onCancel(VSDownloadFileBean bean) { heard.add("cancel"); }
        public void onFail(VSDownloadFileBean bean, String reason) { heard.add("fail " + reason); }
    };

    @Before
    public void openGameList() throws Exception {
        server = GamesHost.startServer(dataDir.getRoot());
        shadowOf(GamesHost.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DownloadRepository.getInstance().addListener(recorder);
        GameListFragment.start(GamesHost.app());
        page = (GameListFragment) ((BaseActivity) GamesHost.open(
                shadowOf(GamesHost.app()).getNextStartedActivity()).get()).fragment;
        GamesHost.runUntil(() -> page.recyclerView.getChildCount() > 0);
    }

    @After
    public void stop() {
        server.stop();
        GamesHost.reset();
    }

    public TextView button() {
        return page.recyclerView.getChildAt(0).findViewById(R.id.fragment_game_item_download);
    }

    public File apk() {
        return PathUtils.getDownloadFile(GAME, "3");
    }

    public void assertInstalling() throws Exception {
        assertArrayEquals(Files.readAllBytes(new File(dataDir.getRoot(), "files/apk/game-3.apk").toPath()),
                Files.readAllBytes(apk().toPath()));
        Intent install = GamesHost.nextStarted(Intent.ACTION_VIEW);
        assertEquals(CameraLauncher.APK_MIME_TYPE, install.getType());
        assertTrue(install.getData().getPath().endsWith(apk().getName()));
        assertEquals("安装", button().getText().toString());
    }

    @Test
    public void downloadShowsProgressCompletesAndStartsTheInstall() throws Exception {
        assertEquals("示例游戏", ((TextView) page.recyclerView.getChildAt(0)
                .findViewById(R.id.fragment_game_item_name)).getText().toString());
        assertEquals("下载", button().getText().toString());

        button().performClick();
        GamesHost.runUntil(() -> heard.contains("finish"));

        assertEquals("wait", heard.get(0));
        assertTrue(heard.toString(), heard.indexOf("start") < heard.indexOf("progress"));
        assertEquals(3, DownloadDao.loadBean(GAME).versionCode);
        assertInstalling();

        // A cancel for a bean with no file set yet still drops the record and is heard.
        VSDownloadFileBean bare = new VSDownloadFileBean();
        bare.packageName = GAME;
        VSDownloadServer.cancelDownload(bare);
        GamesHost.runUntil(() -> heard.contains("cancel"));
        assertEquals(0, DownloadDao.loadBean(GAME).versionCode);
    }

    @Test
    public void pauseResumeAndCancel() throws Exception {
        // Three downloads already take the download threads, so this one waits in the queue.
        CountDownLatch running = new CountDownLatch(1);
        for (int i = 0; i < TaskScheduler.THREAD_COUNT; i++) {
            TaskScheduler.getInstance().submit(new PrioritizedTask() {
                public boolean execute() throws Exception {
                    running.await();
                    return true;
                }

                public int getPriority() {
                    return 1;
                }
            });
        }
        button().performClick();
        GamesHost.runUntil(() -> heard.contains("wait"));

        VSDownloadServer.pauseDownload(DownloadRepository.getInstance().getActiveBean(GAME));
        GamesHost.runUntil(() -> heard.contains("pause"));
        running.countDown();
        assertTrue(DownloadRepository.getInstance().getStoppedBean(GAME) != null);
        assertFalse(apk().exists());

        // Tapping the game again resumes the stopped download.
        button().performClick();
        GamesHost.runUntil(() -> heard.contains("finish"));
        assertInstalling();

        DownloadRepository.getInstance().cancelDownload(GAME);
        GamesHost.runUntil(() -> heard.contains("cancel"));
        assertFalse(apk().exists());
        assertEquals(0, DownloadDao.loadBean(GAME).versionCode);
        assertEquals("下载", button().getText().toString());
    }

    @Test
    public void packageAddedOrRemovedRefreshesTheList() throws Exception {
        GamesHost.install(GAME, 3);
        GamesHost.runUntil(() -> "已安装".equals(button().getText().toString()));

        GamesHost.remove(GAME);
        GamesHost.runUntil(() -> "下载".equals(button().getText().toString()));
    }
}
