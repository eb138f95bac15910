package app.download;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.talvobex.tool.base.helper.download.VSDownloadServer;

import app.config2.SearchConfig;
import app.config2.SplitAppManager;
import app.download.task.DownloadListenerDispatcher;
import app.download.task.DownloadManager;
import app.download.task.DownloadRepository;
import app.event.download.DownloadEventHub;
import app.listener.session.AccountListenerHub;
import app.listener.session.PageListenerHub;
import app.network.api.ApiConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import androidx.core.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stub.server.StubServer;

/**
 * What the game tests play of the host: the server stand-in, the system that delivers the
 * download service's intents, and the package manager with its package-change broadcasts.
 */
public class GamesHost {

    public static final String GAME = "jp.garud.ssimulator.shiba";

    public static StubServer startServer(File dataDir) throws Exception {
        StubServer server = StubServer.start(0, new File("stubs/server/seed/seed.json"), dataDir);
        System.setProperty(ApiConfig.URL_FORMAT_PROPERTY, server.urlFormat());
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Opens the page of an intent the app started, as the system would.
     */
    @SuppressWarnings("unchecked")
    public static ActivityController<Activity> open(Intent intent) throws Exception {
        Class<Activity> host = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(host, intent).setup();
    }

    /**
     * Delivers the intents the app started its download service with.
     */
    public static void runServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            Robolectric.buildService(VSDownloadServer.class, intent).create().startCommand(0, 1);
        }
    }

    /**
     * Runs the services and the main looper, its clock moving on with the time, until the
     * condition holds; 20 s at most.
     */
    public static void runUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            runServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    /**
     * The next page the app started with the action, skipping the others.
     */
    public static Intent nextStarted(String action) {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedActivity()) != null) {
            if (action.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }

    public static void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = "1.2.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = "示例游戏";
        shadowOf(app().getPackageManager()).installPackage(info);
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }

    public static void remove(String packageName) {
        shadowOf(app().getPackageManager()).removePackage(packageName);
        app().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + packageName)));
    }

    /**
     * Drops the app-wide singletons after a test; the next test's App builds them afresh.
     */
    public static void reset() {
        System.clearProperty(ApiConfig.URL_FORMAT_PROPERTY);
        DownloadManager.instance = null;
        DownloadRepository.instance = null;
        DownloadListenerDispatcher.instance = null;
        DownloadEventHub.instance = null;
        SplitAppManager.instance = null;
        SearchConfig.instance = null;
        AccountListenerHub.instance = null;
        PageListenerHub.instance = null;
        // androidx's FileProvider keeps the roots it resolved, in this test's data folder, for good.
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
