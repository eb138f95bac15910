package app.net.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.talvobex.tool.app.App;
import com.talvobex.tool.base.app.BaseApplication;

import app.archive.model.AppConfig;
import app.archive.model.ArchiveCategory;
import app.account.AccountManager;
import app.network.api.ApiConfig;
import app.tool.request.OfflineTipsRequest;
import app.tool.request.PackageConfigRequest;
import app.tool.request.ShareCategoryRequest;
import app.network.api.NetworkClient;
import app.network.result.ApiResult;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/**
 * API calls through the app's request classes against the server stand-in (stubs/server),
 * and the failures that ApiRequest and SignedRequest tell apart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApiRequestTest.PauseRecordingApp.class)
public class ApiRequestTest {

    /**
     * The manifest's application, counting the calls of its pause hook.
     */
    public static class PauseRecordingApp extends App {
        public int pauses;

        @Override
        public void onAppPause() {
            pauses++;
        }
    }

    /**
     * Records what a request delivers, and whether it came on the main thread.
     */
    public static class Recorder<T> extends RequestDispatcher<T> {
        public boolean started;
        public boolean completed;
        public boolean onMainThread = true;
        public ApiResult<T> success;
        public ApiResult<T> failure;

        @Override
        public void onStart() {
            started = true;
        }

        @Override
        public void onSuccess(ApiResult<T> response) {
            success = response;
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onFailure(ApiResult<T> response) {
            failure = response;
            onMainThread &= Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onComplete(ApiResult<T> response) {
            completed = true;
        }
    }

    public static PackageConfigRequest packageConfig(String packageName) {
        PackageConfigRequest request = new PackageConfigRequest();
        request.setPackageName(packageName);
        return request;
    }

    @Rule
    public TemporaryFolder dataDir = new TemporaryFolder();

    public StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0, new File("stubs/server/seed/seed.json"), dataDir.getRoot());
        System.setProperty(ApiConfig.URL_FORMAT_PROPERTY, server.urlFormat());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ApiConfig.URL_FORMAT_PROPERTY);
        NetworkClient.getInstance().setHeaderSetter(null);
    }

    public static <T> Recorder<T> run(SignedRequest<T> request) throws InterruptedException {
        Recorder<T> recorder = new Recorder<>();
        request.setCallback(recorder);
        request.execute();
        long end = System.currentTimeMillis() + 20000;
        while (!recorder.completed && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("request did not complete", recorder.completed);
        return recorder;
    }

    @Test
    public void requestsDeliverParsedResultsOnTheMainThread() throws Exception {
        Recorder<AppConfig> config = run(packageConfig("jp.garud.ssimulator.shiba"));

        assertTrue(config.started);
        assertTrue(config.onMainThread);
        assertNull(config.failure);
        assertEquals("示例游戏", config.success.results.appName);
        assertEquals(3, config.success.results.versionCode);
        assertEquals(server.baseUrl() + "/files/rules/jp.garud.ssimulator.shiba.json", config.success.results.getConfigUrl());
        // A request made for a screen that is open is sent as well.
        PackageConfigRequest owned = packageConfig("jp.garud.ssimulator.shiba");
        owned.setActivity(Robolectric.setupActivity(Activity.class));
        assertEquals(3, run(owned).success.results.versionCode);

        Recorder<List<ArchiveCategory>> categories = run(new ShareCategoryRequest());

        assertEquals(4, categories.success.results.size());
        assertEquals("生存", categories.success.results.get(0).categoryName);
        assertEquals(1, categories.success.currentPage);
        assertEquals(1, categories.success.totalPages);
    }

    @Test
    public void serverDownIsANetworkError() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        System.setProperty(ApiConfig.URL_FORMAT_PROPERTY, "http://127.0.0.1:" + port + "/api/%1$s?token=%2$s");

        Recorder<AppConfig> recorder = run(packageConfig("jp.garud.ssimulator.shiba"));

        assertNull(recorder.success);
        assertEquals(ApiConstants.ResultCodes.CODE_NETWORK_ERROR, recorder.failure.code);
        assertEquals(ApiConstants.ErrorMessages.NETWORK_ERROR_MSG, recorder.failure.message);
    }

    @Test
    public void bodyWithoutTheKeyOrUnparsableIsAGenericError() throws Exception {
        final String[] body = new String[1];
        HttpServer canned = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        canned.createContext("/", exchange -> {
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        canned.start();
        try {
            System.setProperty(ApiConfig.URL_FORMAT_PROPERTY,
                    "http://127.0.0.1:" + canned.getAddress().getPort() + "/api/%1$s?token=%2$s");

            body[0] = "{\"v3.other\":{\"code\":0}}";
            ApiResult<AppConfig> noKey = run(packageConfig("p")).failure;
            assertEquals(ApiConstants.ResultCodes.CODE_GENERIC_ERROR, noKey.code);
            assertEquals(ApiConstants.ErrorMessages.NETWORK_ERROR_MSG, noKey.message);

            body[0] = "<html>busy</html>";
            ApiResult<AppConfig> notJson = run(packageConfig("p")).failure;
            assertEquals(ApiConstants.ResultCodes.CODE_GENERIC_ERROR, notJson.code);
            assertEquals(ApiConstants.ErrorMessages.NETWORK_ERROR_MSG, notJson.message);

            body[0] = "{\"v3.tool.PackageConfig.queryByPackageName4commonTool\":\"busy\"}";
            ApiResult<AppConfig> badResult = run(packageConfig("p")).failure;
            assertEquals(ApiConstants.ResultCodes.CODE_GENERIC_ERROR, badResult.code);
            assertEquals(ApiConstants.ErrorMessages.PARSE_ERROR_MSG, badResult.message);
        } finally {
            canned.stop(0);
        }
    }

    @Test
    public void failureCodeGoesToOnFailureWithTheServersMessage() throws Exception {
        Recorder<AppConfig> recorder = run(packageConfig("com.example.unknown"));

        assertNull(recorder.success);
        assertEquals(1, recorder.failure.code);
        assertEquals("暂不支持该游戏", recorder.failure.message);
        assertEquals(0, ((PauseRecordingApp) BaseApplication.instance).pauses);
    }

    @Test
    public void loginExpiredPausesTheAppAndShowsAToast() throws Exception {
        AccountManager.getInstance().userId = "10002";
        Recorder<Boolean> recorder = run(new OfflineTipsRequest());

        assertEquals(ApiConstants.ResultCodes.CODE_LOGIN_EXPIRED, recorder.failure.code);
        assertEquals(1, ((PauseRecordingApp) BaseApplication.instance).pauses);
        assertEquals(ApiConstants.ErrorMessages.LOGIN_EXPIRED_MSG, ShadowToast.getTextOfLatestToast());

        // The same call with the token header that App's HeaderSetter adds is answered.
        NetworkClient.getInstance().setHeaderSetter(builder ->
                builder.addHeader("X-Client-User", "{\"authorization_token\":\"token-10002\"}"));
        Recorder<Boolean> signedIn = run(new OfflineTipsRequest());
        assertTrue(signedIn.success.results);
    }
}
