package app.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.talvobex.tool.activity.AppStartTest;
import com.talvobex.tool.activity.InitActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import app.config2.SearchConfig;
import app.download.GamesHost;
import stub.server.StubServer;

/**
 * The header video (job 16): the config's banner video prepares from the server stand-in's URL
 * and plays, pauses with the screen and is released with it.
 */
@RunWith(RobolectricTestRunner.class)
public class HeaderVideoTest {

    @Rule
    public TemporaryFolder dataDir = new TemporaryFolder();

    public StubServer[] server = new StubServer[1];

    @After
    public void stop() {
        GamesHost.reset();
        server[0].stop();
    }

    @Test
    public void theBannerVideoPlaysPausesAndIsReleasedWithTheScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ActivityController<InitActivity> controller = AppStartTest.startApp(dataDir.getRoot(), server);
        AppStartTest.runUntil(() -> SearchConfig.getInstance().getConfig().hasBannerVideo());
        String url = SearchConfig.getInstance().getConfig().bannerVideoUrl;
        assertEquals(server[0].baseUrl() + "/files/videos/banner.mp4", url);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url), null),
                new ShadowMediaPlayer.MediaInfo(5000, 0));

        VideoPlayerImpl player = (VideoPlayerImpl) controller.get().findViewById(com.candy.survivalcraftAPI.tool.R.id.layout_game_header_video);
        // the config came after the header was shown, so the user taps play
        player.start();
        AppStartTest.runUntil(() -> VideoPlayerManager.getInstance().isPlaying());
        assertEquals(url, player.url);

        controller.pause();
        assertFalse(VideoPlayerManager.getInstance().isPlaying());

        controller.stop().destroy();
        assertNull(VideoPlayerManager.getInstance().player);
    }
}
