package com.talvobex.tool.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talvobex.tool.app.App;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import app.config2.SearchConfig;
import app.download.GamesHost;
import app.event.download.DownloadEventHub;
import app.home.HomePresenter;
import app.network.api.ApiConfig;
import app.ui.home.HomeFragment;
import stub.server.StubServer;

/**
 * The start (jobs 1 and 17): App and InitActivity from the manifest run the start-up chain
 * against the server stand-in, the home screen shows what the config says, and back exits.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    public static final String GAME = "jp.garud.ssimulator.shiba";

    @Rule
    public TemporaryFolder dataDir = new TemporaryFolder();

    public StubServer server;

    @After
    public void stop() {
        GamesHost.reset();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * The host's part: the game installed, with its data folder in the external storage.
     */
    public static void installGame() {
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.versionCode = 3;
        info.versionName = "1.2.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GAME;
        info.applicationInfo.nonLocalizedLabel = "示例游戏";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        new File(Environment.getExternalStorageDirectory(), "Android/data/" + GAME + "/files").mkdirs();
        // The device's storage volume, with all-files access in the mode a device starts with.
        ShadowEnvironment.addExternalDir("emulated/0");
        setAllFilesAccess(AppOpsManager.MODE_DEFAULT);
    }

    /**
     * The all-files access settings page's grant.
     */
    public static void allowAllFilesAccess() {
        setAllFilesAccess(AppOpsManager.MODE_ALLOWED);
    }

    static void setAllFilesAccess(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds; 20 s at most.
     */
    public static void runUntil(Callable<Boolean> condition) throws Exception {
        long end = System.nanoTime() + 20_000_000_000L;
        while (!condition.call()) {
            assertTrue("timed out", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * The texts of the visible text views under the view, in layout order.
     */
    public static List<String> visibleTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    /**
     * Starts the server stand-in from its seed, installs the game and launches the app's
     * launcher activity.
     */
    public static ActivityController<InitActivity> startApp(File dataDir, StubServer[] started) throws Exception {
        started[0] = StubServer.start(0, new File("stubs/server/seed/seed.json"), dataDir);
        System.setProperty(ApiConfig.URL_FORMAT_PROPERTY, started[0].urlFormat());
        installGame();
        return Robolectric.buildActivity(InitActivity.class).setup();
    }

    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<>()
                : visibleTexts(dialog.getWindow().getDecorView(), new ArrayList<>());
    }

    @Test
    public void theStartUpChainFillsTheHomeScreen() throws Exception {
        StubServer[] started = new StubServer[1];
        HomeFragment home = (HomeFragment) startApp(dataDir.getRoot(), started).get().fragment;
        server = started[0];
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);

        runUntil(() -> home.libraryFragment != null);
        assertEquals("存档工具", SearchConfig.getInstance().getConfig().toolName);
        List<String> texts = visibleTexts(home.contentView, new ArrayList<>());
        assertTrue(texts.toString(), texts.contains("分享你的游戏存档，下载别人的精彩世界"));
        // on a first start too, the loaded config shows the line it asks for
        assertTrue(texts.toString(), texts.contains("还没有安装游戏？去下载"));
        // official, all, and one page per category of the seed
        assertEquals(6, home.libraryFragment.presenter.getFragments().size());
        // the client version on the server is newer than the app's
        assertTrue(dialogTexts().toString(), dialogTexts().contains("发现新版本"));
        assertTrue(dialogTexts().toString(), dialogTexts().contains("1. 新增存档搜索\n2. 修复已知问题"));
    }

    @Test
    public void withTheServerDownTheStartOffersOnlyTheExit() throws Exception {
        // the address of a server that has stopped
        StubServer gone = StubServer.start(0, new File("stubs/server/seed/seed.json"), dataDir.getRoot());
        gone.stop();
        System.setProperty(ApiConfig.URL_FORMAT_PROPERTY, gone.urlFormat());
        installGame();
        HomeFragment home = (HomeFragment) Robolectric.buildActivity(InitActivity.class).setup().get().fragment;

        runUntil(() -> dialogTexts().contains("退出工具"));
        assertNull(home.libraryFragment);
    }

    @Test
    public void backTwiceWithinOneAndAHalfSecondsExits() throws Exception {
        StubServer[] started = new StubServer[1];
        ActivityController<InitActivity> controller = startApp(dataDir.getRoot(), started);
        InitActivity activity = controller.get();
        server = started[0];

        activity.onBackPressed();
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // the first press 1.6 s ago: this one only warns again
        activity.lastBackPressTime -= 1600;
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Gone, the home screen no longer hears which game is picked.
        HomePresenter home = ((HomeFragment) activity.fragment).presenter;
        controller.pause().stop().destroy();
        assertFalse(DownloadEventHub.getInstance().listeners.contains(home));
    }
}
