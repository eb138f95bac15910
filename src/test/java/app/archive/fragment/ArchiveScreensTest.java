package app.archive.fragment;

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
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.app.App;
import com.talvobex.tool.base.activity.BaseActivity;
import com.talvobex.tool.base.bean.community.PhotoBean;

import app.account.AccountManager;
import app.archive.model.ArchiveInfo;
import app.batch.BatchManager;
import app.callback.photo.CallbackRegistry;
import app.config2.SearchConfig;
import app.config2.SplitAppManager;
import app.info.AppInfoBean;
import app.launcher.ActivityLauncher;
import app.net.request.RequestDispatcher;
import app.net.request.SignedRequest;
import app.network.api.ApiConfig;
import app.network.result.ApiResult;
import app.search.SearchHistory;
import app.ui.tab.TabWidget;
import app.storage.document.FileNodeUtil;
import app.tool.request.DefaultConfigRequest;
import app.tool.request.ShareCategoryRequest;
import archive.db.ArchiveDownDao;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/**
 * The archive screens (jobs 4, 5, 6, 8, 10 and 11) against the server stand-in: each screen is
 * opened as the app opens it (its own opener, or as a page of the home screen's pager) and used
 * through its views. The game is installed and picked as the current one; the stand-in holds the
 * seed's shares plus nine published ones of category 4, so the full list has a second page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ArchiveScreensTest {

    static final String GAME = "jp.garud.ssimulator.shiba";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    StubServer server;
    Activity launcher;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0, new File("stubs/server/seed/seed.json"), tmp.newFolder("server"));
        System.setProperty(ApiConfig.URL_FORMAT_PROPERTY, server.urlFormat());
        for (int i = 1; i <= 9; i++) {
            JSONObject share = JSONObject.parseObject(server.store.rows("shares").get(0).toJSONString());
            share.put("id", 100 + i);
            share.put("archiveName", "创造存档" + i);
            share.put("description", "创造模式");
            share.put("topFlag", 0);
            share.put("downloadCount", i);
            share.put("categoryIds", JSONArray.parseArray("[4]"));
            share.put("updateDateTimeMillis", 1718000000000L + i);
            server.store.table("shares").add(share);
        }
        AccountManager.INSTANCE = null;
        SearchConfig.instance = null;
        SearchHistory.instance = null;
        BatchManager.getInstance().setBatchMode(false);
        AppStartTest.installGame();
        new File(Environment.getExternalStorageDirectory(), "Android/data/" + GAME + "/files/saves").mkdirs();
        AppInfoBean app = new AppInfoBean();
        app.packageName = GAME;
        app.versionCode = 3;
        app.versionName = "1.2.0";
        SplitAppManager.getInstance().setCurrentApp(app);
        // What the home screen's start-up chain stores: the config, the categories, the words.
        SearchConfig.getInstance().saveConfig(call(new DefaultConfigRequest()));
        SearchConfig.getInstance().saveCategoryItems(call(new ShareCategoryRequest()));
        SearchConfig.getInstance().refresh();
        waitFor(() -> !SearchConfig.getInstance().getDefaultDesc().isEmpty());
        launcher = Robolectric.setupActivity(FragmentActivity.class);
    }

    /**
     * The grants that archive actions ask for: storage, and the game's data folder.
     */
    void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SYSTEM_ALERT_WINDOW);
        RuntimeEnvironment.getApplication().getContentResolver().takePersistableUriPermission(
                FileNodeUtil.buildTreeUri("Android/data/" + GAME),
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(ApiConfig.URL_FORMAT_PROPERTY);
    }

    @Test
    public void browsesOfficialAllAndCategoryListsPageByPage() throws Exception {
        ArchiveLibFragment lib = (ArchiveLibFragment) homePage(new ArchiveLibFragment());
        List<?> pages = lib.presenter.getFragments();
        // Official, all, then one tab per category.
        assertEquals(2 + 4, pages.size());
        // In its scroll view each tab is as wide as its title with its spacing.
        TabWidget tabs = lib.contentView.findViewById(R.id.tab_widget);
        assertEquals("官方推荐", tabs.items.get(0).text);
        assertEquals(0, tabs.items.get(0).bounds.left, 0.5f);
        assertEquals((int) (tabs.items.get(0).width + tabs.spacing), tabs.items.get(0).bounds.width(), 0.5f);
        assertEquals(List.of("农场存档"), names((ArchiveListFragment) pages.get(0), 1));
        ArchiveAllFragment all = (ArchiveAllFragment) pages.get(1);
        ArchiveListFragment newest = (ArchiveListFragment) all.presenter.getFragments().get(0);
        ArchiveListFragment hottest = (ArchiveListFragment) all.presenter.getFragments().get(1);
        assertEquals("创造存档9", names(newest, 10).get(0));
        assertEquals(List.of("城堡存档", "农场存档"), names(hottest, 10).subList(0, 2));
        // Category 建筑 (id 2): its two published shares, newest first.
        assertEquals(List.of("城堡存档", "农场存档"), names((ArchiveListFragment) pages.get(3), 2));
        // The go-to-top button: hidden on the all page, as the official page's scroll says there.
        List<Boolean> gotoTop = new ArrayList<>();
        lib.setTabCallback(gotoTop::add);
        ((ArchiveListFragment) pages.get(0)).scrolledTotal = App.getInstance().getScreenHeight();
        lib.viewPager.setCurrentItem(1);
        assertEquals(List.of(false), gotoTop);
        lib.viewPager.setCurrentItem(0);
        assertTrue(gotoTop.get(gotoTop.size() - 1));

        // The footer asks for the second page, which is appended.
        assertTrue(newest.hasMore);
        newest.bottomLoadingView.performClick();
        assertEquals("农场存档", names(newest, 11).get(10));
        assertFalse(newest.hasMore);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the tags' texts measure as on a device
    public void searchesByKeywordKeepsAndClearsHistory() throws Exception {
        ArchiveLibFragment lib = (ArchiveLibFragment) homePage(new ArchiveLibFragment());
        lib.contentView.findViewById(R.id.fragment_archive_lib_search_keyword_new).performClick();
        BaseActivity page = started(lib.activity);
        ArchiveSearchFragment search = (ArchiveSearchFragment) page.fragment;
        TextView input = page.findViewById(R.id.fragment_archive_search_keyword);
        // The default word fills the field; the hot words are offered.
        assertEquals("农场", input.getText().toString());
        ViewGroup hot = page.findViewById(R.id.fragment_search_word_hot_tags);
        assertEquals(List.of("城堡", "海岛"), texts(hot));
        assertEquals(View.GONE, page.findViewById(R.id.fragment_search_history).getVisibility());

        hot.getChildAt(0).performClick();
        idle();
        ArchiveListFragment results = (ArchiveListFragment) search.getChildFragmentManager().getFragments().get(1);
        assertEquals(List.of("城堡存档"), names(results, 1));
        input.setText("开局");
        page.findViewById(R.id.fragment_archive_search).performClick();
        assertEquals(List.of("农场存档"), names(results, 1));
        assertEquals(List.of("开局", "城堡"), SearchHistory.getInstance().getHistory());

        // Back goes from the results to the history, which lists both words.
        page.onBackPressed();
        idle();
        assertFalse(page.isFinishing());
        assertTrue(results.isHidden());
        assertEquals(List.of("开局", "城堡"), texts(page.findViewById(R.id.fragment_search_word_history_tags)));
        // a phrase wider than a row takes a row of its own, and the words after it fit below it
        input.setText("适合新手的生存模式开局存档带完整的城堡和农场");
        page.findViewById(R.id.fragment_archive_search).performClick();
        idle();
        page.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup history = page.findViewById(R.id.fragment_search_word_history_tags);
        assertEquals(history.getChildAt(2).getBottom(), history.getHeight());
        page.findViewById(R.id.fragment_search_word_history_clear).performClick();
        assertTrue(SearchHistory.getInstance().getHistory().isEmpty());
        assertEquals(View.GONE, page.findViewById(R.id.fragment_search_history).getVisibility());

        // A word typed in the library's own box is searched as the search page opens.
        ((TextView) lib.contentView.findViewById(R.id.fragment_archive_lib_search_keyword)).setText("城堡");
        lib.contentView.findViewById(R.id.fragment_archive_lib_search).performClick();
        ArchiveSearchFragment typed = (ArchiveSearchFragment) started(lib.activity).fragment;
        assertEquals(List.of("城堡存档"), names((ArchiveListFragment) typed.getChildFragmentManager().getFragments().get(1), 1));
    }

    @Test
    public void detailShowsTheShareAndItsButtonFollowsTheDownload() throws Exception {
        grantStorage();
        ArchiveLibFragment lib = (ArchiveLibFragment) homePage(new ArchiveLibFragment());
        ArchiveListFragment official = (ArchiveListFragment) lib.presenter.getFragments().get(0);
        names(official, 1);
        row(official, "农场存档").performClick();
        BaseActivity page = started(lib.activity);
        ArchiveDetailFragment detail = (ArchiveDetailFragment) page.fragment;
        waitFor(() -> detail.items.size() == 2);
        assertEquals("农场存档", detail.nameText.getText().toString());
        assertEquals("作者：官方", detail.authorText.getText().toString());
        assertEquals("游戏版本：1.2.0", detail.versionText.getText().toString());
        assertEquals("分类：生存、建筑", detail.categoryText.getText().toString());
        assertEquals(server.baseUrl() + "/files/pics/archive-1-2.png", detail.items.get(1).url);
        assertEquals(View.VISIBLE, detail.downloadButton.getVisibility());
        assertEquals("下载", detail.downloadButton.getText().toString());

        // The button downloads the share into the cache and records it; then it offers to delete it.
        detail.downloadButton.performClick();
        ArchiveInfo archive = detail.presenter.archive;
        waitFor(() -> ArchiveDownDao.queryByPrimaryKey(archive.getHash()) != null
                && "删除".contentEquals(detail.downloadButton.getText()));
    }

    @Test
    public void aCardsDownloadAsksForTheGrantsOnceThenAppliesTheArchive() throws Exception {
        ArchiveLibFragment lib = (ArchiveLibFragment) homePage(new ArchiveLibFragment());
        ArchiveListFragment official = (ArchiveListFragment) lib.presenter.getFragments().get(0);
        names(official, 1);
        row(official, "农场存档").findViewById(R.id.fragment_archive_item_download).performClick();

        // The storage dialog: 授权, and the system's prompt answered with a grant.
        BaseActivity storage = started(lib.activity);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_sure).performClick();
        String[] asked = shadowOf(storage).getLastRequestedPermission().requestedPermissions;
        shadowOf(storage.getApplication()).grantPermissions(asked);
        storage.onRequestPermissionsResult(shadowOf(storage).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // The data-folder page sends the user to the all-files settings page first.
        BaseActivity data = started(lib.activity);
        ShadowActivity.IntentForResult settings = shadowOf(data).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, settings.intent.getAction());
        AppStartTest.allowAllFilesAccess();
        shadowOf(data).receiveResult(settings.intent, Activity.RESULT_OK, null);
        // Then the folder picker, answered with the game's folder.
        ShadowActivity.IntentForResult picker = shadowOf(data).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        shadowOf(data).receiveResult(picker.intent, Activity.RESULT_OK, new Intent()
                .setData(FileNodeUtil.buildTreeUri("Android/data/" + GAME))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        assertTrue(data.isFinishing());
        shadowOf(data).clearNextStartedActivities();

        // The archive downloads, then is applied to the game.
        waitFor(() -> "存档已应用到游戏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + GAME + "/files/saves/world_farm/level.dat").isFile());
        // Granted once: no page asks again.
        assertNull(shadowOf(lib.activity).getNextStartedActivity());
    }

    @Test
    public void myDownloadsListsTheRecordsAndDeletesThemInABatch() throws Exception {
        grantStorage();
        MyArchivePagerFragment mine = (MyArchivePagerFragment) homePage(new MyArchivePagerFragment());
        MyDownloadArchiveFragment downloads = (MyDownloadArchiveFragment) mine.presenter.getFragments().get(0);
        assertTrue(downloads.items.isEmpty());
        // With nothing listed, batch delete has nothing to pick and stays off.
        mine.contentView.findViewById(R.id.fragment_my_archive_pager_batch_del).performClick();
        assertFalse(BatchManager.getInstance().isBatchMode());
        for (String id : new String[]{"1", "2"}) {
            ArchiveDetailFragment.startDetail(launcher, id);
            ArchiveDetailFragment detail = (ArchiveDetailFragment) started(launcher).fragment;
            waitFor(() -> detail.presenter.archive != null);
            detail.downloadButton.performClick();
            waitFor(() -> ArchiveDownDao.queryByPrimaryKey(detail.presenter.archive.getHash()) != null);
        }
        assertEquals(List.of("农场存档", "城堡存档"), downloadNames(downloads, 2));

        // The pages sit under the home screen's own bar.
        assertNull(mine.contentView.findViewById(R.id.toolbar));
        View bar = mine.contentView.findViewById(R.id.fragment_my_download_op_layout);
        assertEquals(View.GONE, bar.getVisibility());
        mine.contentView.findViewById(R.id.fragment_my_archive_pager_batch_del).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        mine.contentView.findViewById(R.id.fragment_my_download_all).performClick();
        mine.contentView.findViewById(R.id.fragment_my_download_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_sure).performClick();
        waitFor(() -> ArchiveDownDao.queryUserRecords().isEmpty() && downloads.items.isEmpty());
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(BatchManager.getInstance().isBatchMode());
    }

    @Test
    public void myUploadsAskToLogInThenListByState() throws Exception {
        MyArchivePagerFragment mine = (MyArchivePagerFragment) homePage(new MyArchivePagerFragment());
        MyUploadArchivePagerFragment uploads = (MyUploadArchivePagerFragment) mine.presenter.getFragments().get(1);
        waitFor(() -> uploads.publishedFragment != null && uploads.publishedFragment.loginLayout != null
                && uploads.publishedFragment.loginLayout.getVisibility() == View.VISIBLE);
        assertTrue(uploads.publishedFragment.items.isEmpty());

        logIn();
        mine.contentView.findViewById(R.id.fragment_my_archive_pager_upload_publish_pass).performClick();
        assertEquals(List.of("城堡存档"), names(uploads.publishedFragment, 1));
        assertEquals(View.GONE, uploads.publishedFragment.loginLayout.getVisibility());
        mine.contentView.findViewById(R.id.fragment_my_archive_pager_upload_waiting).performClick();
        assertEquals(List.of("海岛存档"), names(uploads.waitingFragment, 1));
        mine.contentView.findViewById(R.id.fragment_my_archive_pager_upload_fail).performClick();
        assertEquals(List.of("洞穴存档", "沙漠存档"), names(uploads.failedFragment, 2));
        // Each says why it did not pass.
        idle();
        List<String> reasons = new ArrayList<>();
        for (int i = 0; i < uploads.failedFragment.recyclerView.getChildCount(); i++) {
            TextView status = uploads.failedFragment.recyclerView.getChildAt(i).findViewById(R.id.fragment_archive_item_status);
            if (status != null && status.getVisibility() == View.VISIBLE) {
                reasons.add(status.getText().toString());
            }
        }
        assertEquals(List.of("审核未通过：图片与存档内容不符", "已下架：存档内容违规，已下架"), reasons);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // pictures decode as on a device
    public void uploadChecksTheFormThenUploadsAndAddsTheShare() throws Exception {
        grantStorage();
        logIn();
        UploadFragment.start(launcher);
        BaseActivity page = started(launcher);
        UploadFragment form = (UploadFragment) page.fragment;
        form.authorInput.setText("老玩家");
        form.nameInput.setText("ab");
        form.submitButton.performClick();
        idle();
        assertEquals("存档名称需为3～30个字", ShadowToast.getTextOfLatestToast());

        // A good entry: the picked archive (as the file browser hands it back), a picture (as the
        // picker hands it over) and a category.
        File zip = copy("archives/2.zip");
        page.onActivityResult(UploadFragment.pickRequestCode, Activity.RESULT_OK, new Intent().putExtra("data", zip.getPath()));
        PhotoBean photo = new PhotoBean();
        photo.path = copy("pics/archive-2-1.png").getPath();
        CallbackRegistry.getInstance().notifyPhotosSelected(photo);
        assertEquals(View.VISIBLE, form.picGrid.getVisibility());
        form.nameInput.setText("我的新存档");
        form.descInput.setText("一座新的城堡");
        form.categoryGrid.getChildAt(2).performClick();
        // A second tap on the button counts once half a second has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        form.submitButton.performClick();
        waitFor(page::isFinishing);
        assertEquals("上传成功，请等待审核", ShadowToast.getTextOfLatestToast());

        JSONObject share = server.store.rows("shares").get(server.store.rows("shares").size() - 1);
        assertEquals("我的新存档", share.getString("archiveName"));
        assertEquals("老玩家", share.getString("nickName"));
        assertEquals("一座新的城堡", share.getString("description"));
        assertEquals("10002", share.getString("userId"));
        assertEquals("[3]", share.getString("categoryIds"));
        assertEquals(GAME, share.getString("packageName"));
        File uploaded = server.store.servedFile(share.getString("staticArchiveUrl"));
        assertEquals(-1, Files.mismatch(zip.toPath(), uploaded.toPath()));
        // The picture went up as the compressed JPEG, not the PNG it was picked as.
        assertEquals(1, share.getJSONArray("staticWatermarkArchivePic").size());
        assertTrue(share.getJSONArray("staticWatermarkArchivePic").getJSONObject(0).getString("url").endsWith(".jpg"));

        // It lists among the user's uploads waiting for review.
        MyArchivePagerFragment mine = (MyArchivePagerFragment) homePage(new MyArchivePagerFragment());
        MyUploadArchivePagerFragment uploads = (MyUploadArchivePagerFragment) mine.presenter.getFragments().get(1);
        waitFor(() -> uploads.waitingFragment != null);
        mine.contentView.findViewById(R.id.fragment_my_archive_pager_upload_waiting).performClick();
        assertEquals(List.of("我的新存档", "海岛存档"), names(uploads.waitingFragment, 2));
    }

    /**
     * A page of the home screen's pager, hosted the way the home screen hosts its pages: without a
     * title bar of its own.
     */
    app.ui.recycler.ChildFragment homePage(app.ui.recycler.ChildFragment page) throws Exception {
        Intent intent = ActivityLauncher.buildIntent(launcher, page.getClass(), new Intent().putExtra("has_title", false));
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        idle();
        return (app.ui.recycler.ChildFragment) host.fragment;
    }

    /**
     * The page the activity opened last, started.
     */
    BaseActivity started(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        @SuppressWarnings("unchecked")
        Class<? extends BaseActivity> host = (Class<? extends BaseActivity>) Class.forName(intent.getComponent().getClassName());
        BaseActivity page = Robolectric.buildActivity(host, intent).setup().get();
        idle();
        return page;
    }

    void logIn() {
        Bundle session = new Bundle();
        session.putString(AccountManager.KEY_USER_ID, "10002");
        session.putString(AccountManager.KEY_TOKEN, "token-10002");
        AccountManager.getInstance().restoreSession(session);
    }

    File copy(String seedFile) throws Exception {
        File file = new File(tmp.getRoot(), new File(seedFile).getName());
        Files.copy(new File("stubs/server/seed/files", seedFile).toPath(), file.toPath());
        return file;
    }

    /**
     * The names of the list's archives once it holds count of them.
     */
    static List<String> names(ArchiveListFragment list, int count) throws Exception {
        waitFor(() -> list.items.size() == count);
        List<String> names = new ArrayList<>();
        for (ArchiveInfo info : list.items) {
            names.add(info.archiveName);
        }
        return names;
    }

    static List<String> downloadNames(MyDownloadArchiveFragment list, int count) throws Exception {
        waitFor(() -> list.items.size() == count);
        List<String> names = new ArrayList<>();
        list.items.forEach(record -> names.add(record.archiveInfo.archiveName));
        names.sort(null);
        return names;
    }

    /**
     * The row of the list that shows the archive.
     */
    static View row(ArchiveListFragment list, String name) throws Exception {
        idle();
        for (int i = 0; i < list.recyclerView.getChildCount(); i++) {
            TextView text = list.recyclerView.getChildAt(i).findViewById(R.id.fragment_archive_item_name);
            if (text != null && name.contentEquals(text.getText())) {
                return list.recyclerView.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return texts;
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
        return results.get(0).results;
    }

    static void idle() throws Exception {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; toast " + ShadowToast.getTextOfLatestToast() + ", dialog " + ShadowDialog.getLatestDialog());
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
