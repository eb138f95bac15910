package app.gameselect;

import static app.download.GamesHost.GAME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.candy.survivalcraftAPI.tool.R;

import app.config2.SearchConfig;
import app.config2.SplitAppManager;
import app.dialog.NoticeDialog;
import app.download.GamesHost;
import app.event.download.DownloadEventHub;
import app.info.AppInfoBean;
import app.ui.gamelist.GameListFragment;
import check.callback.CheckResultListenerAdapter;
import dialog.GameSelectDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Picking the current game (job 2) through the transparent check page that archive actions open.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSelectTest {

    /**
     * The caller's end of the check.
     */
    public static class Result extends CheckResultListenerAdapter {
        public String result;

        @Override
        public void onCheckSuccess() {
            result = "success";
        }

        @Override
        public void onCheckFail() {
            result = "fail";
        }
    }

    @Before
    public void configure() {
        // The configured games, as the start-up chain stores them.
        SearchConfig.getInstance().getConfig().supportPackageNames = Arrays.asList("com.example.other", GAME);
    }

    @After
    public void reset() {
        GamesHost.reset();
    }

    @Test
    public void installedConfiguredGamesAreOfferedAndThePickBecomesCurrent() throws Exception {
        GamesHost.install(GAME, 3);
        List<AppInfoBean> reloads = new ArrayList<>();
        DownloadEventHub.getInstance().addListener(reloads::add);
        Result result = new Result();

        GameSelectCheckFragment.startTransparentCheck(GamesHost.app(), result);
        Activity page = GamesHost.open(shadowOf(GamesHost.app()).getNextStartedActivity()).get();
        shadowOf(Looper.getMainLooper()).idle();

        GameSelectDialog dialog = (GameSelectDialog) ShadowDialog.getLatestDialog();
        assertEquals(1, dialog.games.size());
        assertEquals("示例游戏", dialog.games.get(0).title);
        dialog.findViewById(R.id.dlg_sure).performClick();
        assertTrue("nothing picked yet: the dialog stays", dialog.isShowing());

        dialog.recyclerView.getChildAt(0).performClick();
        dialog.findViewById(R.id.dlg_sure).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(GAME, SplitAppManager.getInstance().getCurrentPackageName());
        assertEquals(GAME, reloads.get(0).packageName);
        assertEquals("success", result.result);
        assertTrue(page.isFinishing());
    }

    @Test
    public void noGameInstalledLeadsToTheDownloadOffer() throws Exception {
        GameSelectCheckFragment.startTransparentCheck(GamesHost.app(), new Result());
        ActivityController<Activity> page = GamesHost.open(shadowOf(GamesHost.app()).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();

        NoticeDialog notice = (NoticeDialog) ShadowDialog.getLatestDialog();
        assertEquals(GamesHost.app().getString(R.string.dlg_no_install_game), notice.content);
        notice.findViewById(R.id.dlg_sure).performClick();
        assertEquals(GameListFragment.class.getName(),
                shadowOf(GamesHost.app()).getNextStartedActivity().getStringExtra("f_class"));

        // Back from the game list with the game installed, the list replaces the notice.
        GamesHost.install(GAME, 3);
        page.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        GameSelectDialog dialog = (GameSelectDialog) ShadowDialog.getLatestDialog();
        assertEquals(GAME, dialog.games.get(0).packageName);
    }
}
