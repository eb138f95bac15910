package app.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.talvobex.tool.app.App;
import com.talvobex.tool.bean.archive.ArchiveDownloadFileBean;

import app.archive.core.ArchiveSettings;
import app.archive.loader.VersionMismatchDownloader;
import app.archive.model.ArchiveInfo;
import app.archive2.DefaultArchiveActionListener;
import app.archive2.FileActionCallback;
import app.cache.archive.clear.ArchiveCleaner;
import app.cache.archive.clear.ArchiveFiles;
import app.cache.archive.download.DefaultArchiveDownloader;
import app.config2.SearchConfig;
import app.config2.SplitAppManager;
import app.dialog.NoticeDialog;
import app.info.AppInfoBean;
import app.net.request.RequestDispatcher;
import app.net.request.SignedRequest;
import app.network.result.ApiResult;
import app.storage.document.FileNodeUtil;
import app.tool.model.ToolInfo;
import app.tool.request.ArchiveShareDetailRequest;
import app.tool.request.DefaultConfigRequest;
import app.util.PathUtils;
import app.zip.export.ZipExportHelper;
import archive.db.ArchiveDownDao;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.talvobex.tool.activity.AppStartTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;

/**
 * The archive engine as the screens drive it, against the server stand-in: download and apply,
 * delete, clear the game, export, and the trial by count that guards downloads. The game is a
 * package installed in the package manager, its folder in the emulated external storage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ArchiveEngineTest {

    static final String GAME = "jp.garud.ssimulator.shiba";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    StubServer server;
    Activity activity;
    File saves;

    /**
     * What the engine tells the screen.
     */
    static class Listener extends DefaultArchiveActionListener {
        boolean downloaded, started, failed;

        @Override
        public void onDownloadSuc() {
            downloaded = true;
        }

        @Override
        public void startGame() {
            started = true;
        }

        @Override
        public void onFail() {
            failed = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0, new File("stubs/server/seed/seed.json"), tmp.newFolder("server"));
        System.setProperty("api.url.format", server.urlFormat());
        // The game: installed, with its data folder on external storage, picked as current.
        AppStartTest.installGame();
        File dataDir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + GAME);
        saves = new File(dataDir, "files/saves");
        saves.mkdirs();
        AppInfoBean app = new AppInfoBean();
        app.packageName = GAME;
        app.versionCode = 3;
        SplitAppManager.getInstance().setCurrentApp(app);
        SearchConfig.getInstance().saveConfig(call(new DefaultConfigRequest()));
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void downloadsAndAppliesAnArchive() throws Exception {
        File stale = write(new File(saves, ".cache/thumbs.bin"), "old");
        ArchiveInfo archive = downloadAndApply(1);

        File cacheFile = PathUtils.getArchiveFile(archive.getHash());
        assertEquals(archive.archiveSize, cacheFile.length());
        ArchiveDownloadFileBean record = ArchiveDownDao.queryByPrimaryKey(archive.getHash());
        assertEquals(1, record.archiveInfo.archiveId);
        assertEquals(1, record.status);
        waitFor(() -> downloadCount(1) == 26);
        assertEquals("level=1\nseed=1001\n", read(new File(saves, "world_farm/level.dat")));
        assertTrue(new File(saves, "world_farm/player.dat").isFile());
        // The cache rules clear what the game cached before the archive came.
        assertFalse(stale.exists());
    }

    @Test
    public void anArchiveThatCannotBeWrittenFails() throws Exception {
        // A file where the archive's folder must go.
        write(new File(saves, "world_farm"), "in the way");
        Listener listener = downloadThenApply(detail(1));
        waitFor(() -> listener.failed);
        assertFalse(listener.started);
    }

    @Test
    public void deletesADownloadedArchive() throws Exception {
        ArchiveInfo archive = downloadAndApply(2);
        File cacheFile = PathUtils.getArchiveFile(archive.getHash());

        // As the download list's batch delete does it.
        ArchiveFiles.deleteArchiveFiles(activity, ArchiveDownDao.queryUserRecords());
        waitFor(() -> !cacheFile.exists());

        assertNull(ArchiveDownDao.queryByPrimaryKey(archive.getHash()));
        assertFalse(new File(saves, "world_castle/level.dat").exists());
        assertFalse(new File(saves, "world_castle/info.txt").exists());
    }

    @Test
    public void clearsTheGamesArchives() throws Exception {
        downloadAndApply(1);
        File own = write(new File(saves, "mine/level.dat"), "mine");
        File outside = write(new File(saves.getParentFile(), "options.txt"), "keep");
        // The grants the home screen's clear button asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SYSTEM_ALERT_WINDOW);
        RuntimeEnvironment.getApplication().getContentResolver().takePersistableUriPermission(
                FileNodeUtil.buildTreeUri("Android/data/" + GAME),
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

        ArchiveCleaner.clearArchives(activity);
        waitFor(() -> !own.exists());

        assertFalse(new File(saves, "world_farm/level.dat").exists());
        assertTrue(ArchiveDownDao.queryUserRecords().isEmpty());
        assertTrue(outside.exists());
    }

    @Test
    public void exportsTheGamesArchive() throws Exception {
        write(new File(saves, "world/level.dat"), "level");
        write(new File(saves, "world/player.dat"), "player");
        write(new File(saves, ".cache/thumbs.bin"), "cache");
        write(new File(saves.getParentFile(), "options.txt"), "options");
        File[] zip = new File[1];
        ZipExportHelper.zipAndShare(activity, new FileActionCallback() {
            @Override
            public void onFileReady(File file) {
                zip[0] = file;
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onMessage(String message) {
            }
        });
        waitFor(() -> zip[0] != null);

        // The package is the size header and the zip, scrambled; decrypt undoes it.
        byte[] data = Files.readAllBytes(zip[0].toPath());
        ArchiveSettings.decrypt(data);
        assertEquals("level".length() + "player".length(), ((data[2] & 0xff) << 8) | (data[3] & 0xff));
        List<String> names = new ArrayList<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(data, 4, data.length - 4))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                names.add(e.getName());
            }
        }
        String prefix = "sdcard/Android/data/" + GAME + "/files/saves/world/";
        assertEquals(2, names.size());
        assertTrue(names.contains(prefix + "level.dat") && names.contains(prefix + "player.dat"));

        // And the loader reads it back into the game.
        new File(saves, "world/level.dat").delete();
        ArchiveInfo exported = new ArchiveInfo();
        exported.archiveId = 99;
        exported.archiveUrl = "exported";
        exported.packageName = GAME;
        Files.copy(zip[0].toPath(), PathUtils.getArchiveFile(exported.getHash()).toPath());
        Listener listener = new Listener();
        VersionMismatchDownloader.getInstance().startUse(activity, GAME, exported, ArchiveType.TYPE_USE, listener);
        waitFor(() -> listener.started);
        assertEquals("level", read(new File(saves, "world/level.dat")));
    }

    @Test
    public void trialByCountBlocksDownloadsPastTheLimit() throws Exception {
        ToolInfo config = SearchConfig.getInstance().getConfig();
        assertTrue(config.isTrialByTimes());
        assertEquals(3, config.trialTimesLimit);
        // The market app is not installed: three downloads pass.
        for (int id = 1; id <= 3; id++) {
            Listener listener = new Listener();
            DefaultArchiveDownloader.getInstance().startDownload(activity, GAME, detail(id), ArchiveType.TYPE_DOWN, listener);
            waitFor(() -> listener.downloaded);
        }
        ArchiveInfo fourth = detail(4);
        DefaultArchiveDownloader.getInstance().startDownload(activity, GAME, fourth, ArchiveType.TYPE_DOWN, new Listener());
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(DefaultArchiveDownloader.getInstance().isDownloading(fourth.getHash()));
        assertFalse(PathUtils.getArchiveFile(fourth.getHash()).exists());
    }

    /**
     * Downloads the share as the detail screen does, then applies it once downloaded.
     */
    ArchiveInfo downloadAndApply(int id) throws Exception {
        ArchiveInfo archive = detail(id);
        Listener listener = downloadThenApply(archive);
        waitFor(() -> listener.started);
        assertFalse(listener.failed);
        return archive;
    }

    /**
     * Downloads the share, then starts applying it once downloaded; the listener hears the outcome.
     */
    Listener downloadThenApply(ArchiveInfo archive) throws Exception {
        Listener listener = new Listener();
        DefaultArchiveDownloader.getInstance().startDownload(activity, GAME, archive, ArchiveType.TYPE_DOWN, listener);
        waitFor(() -> listener.downloaded);
        VersionMismatchDownloader.getInstance().startUse(activity, GAME, archive, ArchiveType.TYPE_USE, listener);
        return listener;
    }

    ArchiveInfo detail(int id) throws Exception {
        ArchiveShareDetailRequest request = new ArchiveShareDetailRequest();
        request.setShareId(String.valueOf(id));
        return call(request);
    }

    int downloadCount(int id) {
        return server.store.rows("shares").stream()
                .filter(s -> s.getIntValue("id") == id).findFirst().get().getIntValue("downloadCount");
    }

    static <T> T call(SignedRequest<T> request) throws Exception {
        List<ApiResult<T>> results = new ArrayList<>();
        request.setCallback(new RequestDispatcher<T>() {
            @Override
            public void onSuccess(ApiResult<T> response) {
                results.add(response);
            }
        });
        request.execute();
        waitFor(() -> !results.isEmpty());
        assertNotNull(results.get(0).results);
        return results.get(0).results;
    }

    static File write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes());
        }
        return file;
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
