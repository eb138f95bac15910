package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.activity.AppStartTest;
import com.talvobex.tool.activity.InitActivity;
import com.talvobex.tool.app.App;
import com.talvobex.tool.base.activity.TransparentActivity;

import app.config2.SearchConfig;
import app.login.LoginFragment;
import app.net.request.ApiRequestTest;
import app.network.api.ApiConfig;
import app.tool.model.ToolInfo;
import app.tool.request.DefaultConfigRequest;
import app.tool.request.OfflineTipsRequest;
import app.ui.home.HomeFragment;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.market.MarketApp;
import stub.server.StubServer;

/**
 * Job 12: signing in through the market app's authorization screen (its stand-in in
 * stubs/market), the session kept and sent in the X-Client-User header, and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public TemporaryFolder dataDir = new TemporaryFolder();
    StubServer server;
    Activity home;
    int ran;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0, new File("stubs/server/seed/seed.json"), dataDir.getRoot());
        System.setProperty(ApiConfig.URL_FORMAT_PROPERTY, server.urlFormat());
        AccountManager.INSTANCE = null;
        SearchConfig.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ToolInfo config = ApiRequestTest.run(new DefaultConfigRequest()).success.results;
        SearchConfig.getInstance().saveConfig(config);
        home = Robolectric.setupActivity(FragmentActivity.class);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ApiConfig.URL_FORMAT_PROPERTY);
    }

    @Test
    public void signInKeepsAndSendsTheSessionAndLogoutClearsIt() throws Exception {
        AppStartTest.installGame();
        ActivityController<InitActivity> start = Robolectric.buildActivity(InitActivity.class).setup();
        home = start.get();
        HomeFragment homePage = (HomeFragment) start.get().fragment;
        assertEquals(View.GONE, homePage.userView.getVisibility());
        MarketApp market = MarketApp.install(home, "10002", "token-10002");
        AccountManager.getInstance().requireLogin(home, () -> ran++);

        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginFragment.class.getName(), page.getStringExtra("f_class"));
        // Home lies paused under the login page while the sign-in comes.
        start.pause();
        Activity login = Robolectric.buildActivity(TransparentActivity.class, page).setup().get();
        assertTrue(market.answer(login));
        shadowOf(Looper.getMainLooper()).idle();
        start.resume();
        assertEquals(View.VISIBLE, homePage.userView.getVisibility());
        assertEquals("退出登录", homePage.userView.getText().toString());

        assertEquals(1, ran);
        assertTrue(login.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals("10002", AccountManager.getInstance().getUserId());
        // Kept: a new start reads the session back.
        AccountManager.INSTANCE = null;
        assertEquals("token-10002", AccountManager.getInstance().getToken());
        // Sent: a call that needs a signed-in user is answered.
        assertNull(ApiRequestTest.run(new OfflineTipsRequest()).failure);
        // Signed in, the next call runs at once.
        AccountManager.getInstance().requireLogin(home, () -> ran++);
        assertEquals(2, ran);

        AccountManager.getInstance().logout();
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertEquals("", App.getInstance().getPreferences().getString(AccountManager.KEY_TOKEN, "x"));
        assertEquals(1010, ApiRequestTest.run(new OfflineTipsRequest()).failure.code);
    }

    @Test
    public void withoutTheMarketAppTheUserIsOfferedToGetIt() {
        AccountManager.getInstance().requireLogin(home, () -> ran++);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(shadowOf(home).getNextStartedActivity());
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.dlg_notice_content);
        assertEquals(SearchConfig.getInstance().getConfig().unuseCcplayTips, content.getText().toString());
        TextView get = ShadowDialog.getLatestDialog().findViewById(R.id.dlg_sure);
        assertEquals("去下载", get.getText().toString());
        get.performClick();

        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(SearchConfig.getInstance().getConfig().ccplayUrl, browser.getDataString());
        assertEquals(0, ran);
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }
}
