package app.config2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.app.App;

import app.dialog.NoticeDialog;
import app.net.request.ApiRequestTest;
import app.network.api.ApiConfig;
import app.tool.model.ToolInfo;
import app.tool.request.DefaultConfigRequest;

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

import stub.market.MarketApp;
import stub.server.StubServer;

/**
 * The trial by time: with the server's tool config limiting the trial by duration, the time
 * counts on and ends in a blocking dialog that offers the market app; with the market app
 * installed it doesn't count.
 */
@RunWith(RobolectricTestRunner.class)
public class TrialTimerTest {

    @Rule
    public TemporaryFolder dataDir = new TemporaryFolder();
    StubServer server;
    Activity home;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0, new File("stubs/server/seed/seed.json"), dataDir.getRoot());
        System.setProperty(ApiConfig.URL_FORMAT_PROPERTY, server.urlFormat());
        server.store.rows("tools").get(0).put("trialLimitFlag", 2);
        SearchConfig.instance = null;
        TrialTimer.instance = null;
        ToolInfo config = ApiRequestTest.run(new DefaultConfigRequest()).success.results;
        SearchConfig.getInstance().saveConfig(config);
        home = Robolectric.setupActivity(FragmentActivity.class);
    }

    @After
    public void tearDown() {
        TrialTimer.getInstance().destroy();
        server.stop();
        System.clearProperty(ApiConfig.URL_FORMAT_PROPERTY);
    }

    @Test
    public void theLastSecondOfTheTrialEndsInTheBlockingDialog() throws Exception {
        ToolInfo config = SearchConfig.getInstance().getConfig();
        assertEquals(600, config.trialDuration);
        // An earlier launch used all but one second of the trial.
        App.getInstance().getPreferences().edit().putLong(TrialTimer.EXPER_TIME_KEY, config.trialDuration - 1).commit();

        TrialTimer.getInstance().start();
        // The timer's first tick comes at once on its own thread and posts the dialog to the
        // main looper.
        Dialog dialog = null;
        for (int i = 0; i < 500 && !(dialog instanceof NoticeDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
            Thread.sleep(10);
        }
        assertTrue(dialog instanceof NoticeDialog);
        assertFalse(TrialTimer.getInstance().running);
        assertFalse(shadowOf(dialog).isCancelable());
        TextView tips = dialog.findViewById(R.id.dlg_notice_content);
        assertEquals(config.trialEndTips, tips.getText().toString());

        dialog.findViewById(R.id.dlg_sure).performClick();
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(config.ccplayUrl, market.getDataString());
        assertTrue(dialog.isShowing());
    }

    @Test
    public void withTheMarketAppInstalledTheTrialDoesNotCount() {
        MarketApp.install(home, "10001", "token-10001");
        TrialTimer.getInstance().start();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(TrialTimer.getInstance().running);
        assertEquals(null, TrialTimer.getInstance().timer);
        assertEquals(null, ShadowDialog.getLatestDialog());
    }
}
