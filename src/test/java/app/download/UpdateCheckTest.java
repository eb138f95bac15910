package app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.activity.InitActivity;
import com.talvobex.tool.app.App;
import com.talvobex.tool.base.helper.download.VSDownloadFileBean;
import com.talvobex.tool.base.helper.download.VSDownloadServer;

import app.dialog.NoticeDialog;
import app.download.task.DownloadListener;
import app.download.task.DownloadRepository;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stub.server.StubServer;

/**
 * The update check of the start-up chain (job 1): the server's client version is higher than the
 * app's, so the home screen offers the update and downloads it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Rule
    public TemporaryFolder dataDir = new TemporaryFolder();

    public StubServer server;

    @Before
    public void start() throws Exception {
        server = GamesHost.startServer(dataDir.getRoot());
        shadowOf(GamesHost.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        server.stop();
        GamesHost.reset();
    }

    public static boolean isUpdateDialog(Dialog dialog) {
        return dialog instanceof NoticeDialog && dialog.isShowing()
                && GamesHost.app().getString(R.string.dlg_update_title).equals(String.valueOf(((NoticeDialog) dialog).title));
    }

    @Test
    public void aHigherVersionOnTheServerOpensTheDialogAndItsDownload() throws Exception {
        Robolectric.buildActivity(InitActivity.class).setup();
        GamesHost.runUntil(() -> isUpdateDialog(ShadowDialog.getLatestDialog()));

        NoticeDialog dialog = (NoticeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.content.toString().contains("新增存档搜索"));
        dialog.findViewById(R.id.dlg_sure).performClick();

        Intent download = shadowOf(GamesHost.app()).peekNextStartedService();
        VSDownloadFileBean bean = download.getParcelableExtra(VSDownloadServer.EXTRA_DATA);
        assertEquals(GamesHost.app().getPackageName(), bean.packageName);
        assertEquals(2, bean.versionCode);
        assertEquals(server.baseUrl() + "/files/apk/tool-2.apk", bean.downloadUrl);

        // Installing the app's own update ends the process (App.onFinish), so here App does not
        // hear the finish; a listener of the test does.
        DownloadRepository.getInstance().removeListener((App) GamesHost.app());
        boolean[] finished = new boolean[1];
        DownloadRepository.getInstance().addListener(new DownloadListener() {
            public void onWait(VSDownloadFileBean b) { }
            public void onStart(VSDownloadFileBean b) { }
            public void onProgress(VSDownloadFileBean b) { }
            public void onFinish(VSDownloadFileBean b) { finished[0] = true; }
            public void onPause(VSDownloadFileBean b) { }
            public void onCancel(VSDownloadFileBean b) { }
            public void onFail(VSDownloadFileBean b, String reason) { }
        });
        GamesHost.runUntil(() -> finished[0]);
        assertEquals(new File(dataDir.getRoot(), "files/apk/tool-2.apk").length(), bean.downloadFile.length());
    }
}
