/*
 * Runs the home page: a two-page pager (archive library and my archives), a header driven by
 * SearchConfig, and dialogs for game selection, updates, logout, clearing archives and exiting.
 * Tab clicks and page swipes both end in onTabChanged, which keeps the two tab views and the
 * go-to-top button in step with the page. setEnabled reapplies the config to the header each time
 * it runs; initData calls it with false, so the blocking exit dialog appears only on a later call
 * with true. The no-game dialog is kept in pendingDialog, and onResume swaps it for the game list
 * once installed apps are found. Many static helpers hand the fragment's activity or presenter to
 * the anonymous listeners.
 */
package app.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.RemoteException;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.app.App;
import com.talvobex.tool.base.bean.community.PhotoBean;
import com.talvobex.tool.base.bean.permission.PermissionBean;
import com.talvobex.tool.base.widget.text.DividerTextView;
import com.talvobex.tool.widget.GameHeaderLayout;

import app.account.AccountManager;
import app.archive.fragment.ArchiveLibFragment;
import app.archive.fragment.MyArchivePagerFragment;
import app.archive.fragment.UploadFragment;
import app.util.ActivityUtils;
import app.util.DialogManager;
import app.listener.OnSafeClickListener;
import app.permission.PermissionCallback;
import app.archive.tool.base.mvp.presenter.BaseFragment;
import app.base.span.LinkMovement;
import app.base.span.LinkSpan;
import app.base.span.OnLinkClickListener;
import app.util.CameraLauncher;
import app.util.PackageUtils;
import app.util.ToastManager;
import app.cache.archive.clear.ArchiveCleaner;
import app.config2.SearchConfig;
import app.config2.SplitAppManager;
import app.dialog.BaseDialog;
import app.dialog.NoticeDialog;
import app.download.task.DownloadRepository;
import app.gameselect.GameSelectCheckFragment;
import app.home.HomePresenter;
import app.info.AppInfoBean;
import app.info.AppUpdateBean;
import app.listener.BooleanCallback;
import app.stats.events.StatsEvents;
import app.tool.model.ToolInfo;
import app.ui.gamelist.GameListFragment;
import app.ui.photo.PictureFragment;
import app.ui.recycler.TabPagerFragment;
import app.video.player.VideoPlayerManager;
import archive.info.ArchiveInfoView;
import dialog.GameSelectDialog;

import java.util.List;

/**
 * Home page with two tabs: page 0 is the archive library and page 1 is my archives, in the order
 * addPages adds them.
 */
public class HomeFragment extends
        TabPagerFragment<HomePresenter> implements ArchiveInfoView {

    /**
     * Null until addPages runs initLibraryFragment; each addPages call puts a new instance here.
     */
    public ArchiveLibFragment libraryFragment;
    public MyArchivePagerFragment myArchiveFragment;
    public TextView userView;
    public TextView descriptionView;
    public TextView noticeView;
    public DividerTextView archiveTab;
    public DividerTextView myArchiveTab;
    public TextView currentGameView;
    public View gotoTopView;
    public View uploadView;
    public GameHeaderLayout headerLayout;
    public View copyArchiveView;
    public View clearArchiveView;
    /**
     * The last dialog shown by showNoGameDialog; onResume checks whether it is still showing.
     */
    public BaseDialog pendingDialog;
    public TextView recommendView;

    /**
     * 是否已经弹出了退出弹窗
     */
    public boolean exitDialogShown;

    /**
     * Like the other static helpers here, it takes the fragment as an argument and either returns
     * its activity or presenter or forwards a single call; several listeners below reach the
     * fragment through them.
     */
    public static void selectMyArchiveTab(HomeFragment fragment, int page) {
        fragment.selectPage(page);
    }

    public static Activity getActivityForLink(HomeFragment fragment) {
        return fragment.activity;
    }

    public static Activity getActivityForDownload(HomeFragment fragment) {
        return fragment.activity;
    }

    public static BaseFragment getPresenterForSelect(HomeFragment fragment) {
        return fragment.presenter;
    }

    public static Activity getActivityForUpload(HomeFragment fragment) {
        return fragment.activity;
    }

    public static Activity getActivityForDouyin(HomeFragment fragment) {
        return fragment.activity;
    }

    public static Activity getActivityForKuaishou(HomeFragment fragment) {
        return fragment.activity;
    }

    public static Activity getActivityForHowUse(HomeFragment fragment) {
        return fragment.activity;
    }

    public static Activity getActivityForUpdate(HomeFragment fragment) {
        return fragment.activity;
    }

    public static BaseFragment getPresenterForUpdate(HomeFragment fragment) {
        return fragment.presenter;
    }

    public static Activity getActivityForArchiveUpload(HomeFragment fragment) {
        return fragment.activity;
    }

    public static Activity getActivityForArchiveUploadTask(HomeFragment fragment) {
        return fragment.activity;
    }

    public static void setLibraryGotoTop(HomeFragment fragment, boolean gotoTop) {
        fragment.setGotoTopVisible(gotoTop);
    }

    public static void switchTab(HomeFragment fragment, int position) {
        fragment.onTabChanged(position);
    }

    public static Activity getActivityForExit(HomeFragment fragment) {
        return fragment.activity;
    }

    public static void selectLibraryTab(HomeFragment fragment, int i) {
        fragment.selectPage(i);
    }

    public static MyArchivePagerFragment getMyArchiveFragment(HomeFragment fragment) {
        return fragment.myArchiveFragment;
    }

    public static void logoutFromUser(HomeFragment fragment) {
        fragment.showLogoutDialog();
    }

    public static DividerTextView getMyArchiveTab(HomeFragment fragment) {
        return fragment.myArchiveTab;
    }

    private void initLibraryFragment() {
        // Added first, so it becomes page 0; its callback forwards the library's go-to-top toggles
        // to setGotoTopVisible.
        libraryFragment = new ArchiveLibFragment();
        libraryFragment.setTabCallback(new BooleanCallback() {
            @Override
            public void onToggle(boolean gotoTop) {
                setLibraryGotoTop(HomeFragment.this, gotoTop);
            }
        });
        addTab(libraryFragment);
    }

    public static void uploadArchive(HomeFragment fragment) {
        fragment.showArchiveNoticeDialog();
    }

    private void initMyArchiveFragment() {
        // Added after the library, so it becomes page 1, the index that the my-archive tab click
        // selects.
        myArchiveFragment = new MyArchivePagerFragment();
        addTab(myArchiveFragment);
    }

    public static Activity getActivityForClear(HomeFragment fragment) {
        return fragment.activity;
    }

    public static ArchiveLibFragment getLibraryFragment(HomeFragment fragment) {
        return fragment.libraryFragment;
    }

    /**
     * Only the second string is made clickable: the span covers from linkStart, the end of the
     * first, to linkEnd, the end of the second.
     */
    private void setRecommendText(TextView recommendView) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        text.append(getString(R.string.text_recommend_1));
        int linkStart = text.length();
        text.append(getString(R.string.text_recommend_2));
        int linkEnd = text.length();
        ActivityUtils.applySpan(text, new LinkSpan(new OnLinkClickListener() {
            @Override
            public void onLinkClick() {
                GameListFragment.start(getActivityForLink(HomeFragment.this));
                StatsEvents.reportGoDownload("点击去下载");
            }
        }) {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Called after super so the link is always underlined, whatever the parent span
                // sets.
                ds.setUnderlineText(true);
            }
        }, linkStart, linkEnd);
        // The movement method is set so that taps on the span reach its click listener.
        recommendView.setMovementMethod(LinkMovement.getInstance());
        recommendView.setText(text);
    }

    public static Activity getActivityForDelete(HomeFragment fragment) {
        return fragment.activity;
    }

    private void showLogoutDialog() {
        NoticeDialog dialog = new NoticeDialog(activity);
        dialog.setSureTextById(R.string.dlg_logout);
        dialog.setCloseTextById(R.string.dlg_close);
        dialog.setShowCloseIcon(false);
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logout runs only from the negative listener; no listener is set for the other
                // button, and userView is updated later through onLogout.
                AccountManager.getInstance().logout();
            }
        });
        dialog.setContent(getString(R.string.dlg_logout_notice));
        DialogManager.getInstance().show(activity, dialog);
    }

    /**
     * Position 0 means the library: go-to-top is shown only when the library reports isSearchable.
     * Any other position is treated as my archives and hides go-to-top. Stats are reported on
     * every call.
     */
    private void onTabChanged(int position) {
        if (position == 0) {
            archiveTab.setSelected(true);
            myArchiveTab.setSelected(false);
            setGotoTopVisible(libraryFragment.isSearchable());
            StatsEvents.reportMozuku("模组库tab点击");
        } else {
            myArchiveTab.setSelected(true);
            archiveTab.setSelected(false);
            setGotoTopVisible(false);
            StatsEvents.reportMyMozu("我的模组tab点击");
        }
    }

    /**
     * The two pages are added in addPages, once the config has loaded.
     */
    @Override
    public void initTabs() {
    }

    @Override
    public void addPages() {
        // Order matters: the presenter resets first, the two init calls add the tabs in page
        // order, and only then is the adapter told, so the pager sees both pages.
        presenter.resetTabs();
        initLibraryFragment();
        initMyArchiveFragment();

        pagerAdapter.notifyDataSetChanged();
        // A limit of 2 keeps up to two pages on each side alive; with two pages, neither is
        // destroyed when swiping.
        viewPager.setOffscreenPageLimit(2);
        selectPage(0);
        selectTab(0);
        onRefreshComplete();
    }

    private void showArchiveNoticeDialog() {
        ToolInfo info = SearchConfig.getInstance().getConfig();
        // The feedback email is copied to the clipboard before the dialog opens; empty
        // feedbackTips gives empty content.
        CameraLauncher.copyToClipboard(activity, info.feedbackEmail, false);
        NoticeDialog dialog = new NoticeDialog(activity);
        dialog.setHideClose(true);
        dialog.setSureTextById(R.string.dlg_i_know);
        dialog.setContent(TextUtils.isEmpty(info.feedbackTips) ? "" : Html.fromHtml(info.feedbackTips));
        DialogManager.getInstance().show(activity, dialog);
    }

    private void setGotoTopVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        gotoTopView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        gotoTopView.setClickable(visible);
    }

    @Override
    public void initData() {
        super.initData();
        // Passing false applies the config to the header views but skips the exit-dialog branch of
        // setEnabled.
        setEnabled(false);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        onTabChanged(position);
    }

    @Override
    public boolean handleBackPressed() {
        // While a video plays, back is reported as handled and nothing else happens here.
        if (VideoPlayerManager.getInstance().isPlaying()) {
            return true;
        }

        return super.handleBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the shared player whenever this page leaves the foreground.
        VideoPlayerManager.getInstance().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A sign-in or logout may have come while another page covered this one.
        refreshUserView();
        // If the no-game dialog is still up, installed apps are queried again; when any are found
        // it is dismissed and the game list opens with isOnResume true, which selectApp receives.
        AlertDialog dialog = pendingDialog;
        if (dialog != null && dialog.isShowing()) {
            List<AppInfoBean> apps = SplitAppManager.getInstance().loadInstalledApps(true);
            if (apps != null && !apps.isEmpty()) {
                pendingDialog.dismiss();
                showList(apps, true);
            }
        }
    }

    @Override
    public String getFragmentName() {
        return "MainFragment";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public int getRefreshViewId() {
        return R.id.fragment_home_swipe_layout;
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        // Views are looked up before any listener uses them; refreshUserView runs last because it
        // needs userView.
        super.onViewCreated(inflater, view);

        userView = view.findViewById(R.id.fragment_home_user);
        userView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the user view, shown only when logged in, opens the logout dialog.
                logoutFromUser(HomeFragment.this);
            }
        });
        gotoTopView = view.findViewById(R.id.fragment_home_goto_top);
        uploadView = view.findViewById(R.id.fragment_home_upload_archive);
        clearArchiveView = view.findViewById(R.id.fragment_home_clear_archive);
        copyArchiveView = view.findViewById(R.id.fragment_home_copy_archive);
        noticeView = view.findViewById(R.id.fragment_home_notice);
        noticeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.cancelOfflineTips();
                // Opens the upload view of my-archive after the presenter clears the tips, and
                // hides the notice so it is not tapped again.
                getNoticeView(HomeFragment.this).setVisibility(View.GONE);
                // performClick goes through the my-archive tab's own listener, so the pager, tab
                // views and go-to-top button change together.
                getMyArchiveTab(HomeFragment.this).performClick();
                getMyArchiveFragment(HomeFragment.this).switchToUpload();
                StatsEvents.reportEventWithLabel("shenhe_tip", "shenhe_tip", "点击次数");
            }
        });
        currentGameView = view.findViewById(R.id.fragment_home_current_game);
        headerLayout = view.findViewById(R.id.fragment_home_header_cover);
        descriptionView = view.findViewById(R.id.fragment_home_description);

        gotoTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null until addPages has built the library fragment.
                if (getLibraryFragment(HomeFragment.this) != null) {
                    getLibraryFragment(HomeFragment.this).scrollToTop();
                }
            }
        });
        clearArchiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsEvents.reportClearMozu("清空模组");
                // The delete runs only from the negative listener; the positive listener only
                // reports stats.
                NoticeDialog dialog = new NoticeDialog(getActivityForClear(HomeFragment.this));
                dialog.setSureTextById(R.string.dlg_clear_archive_confirm);
                dialog.setCloseTextById(R.string.dlg_cancel);
                dialog.setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatsEvents.reportClearMozu("清空模组-取消");
                    }
                });
                dialog.setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StatsEvents.reportClearMozu("清空模组-删除确认");
                        ArchiveCleaner.clearArchives(getActivityForDelete(HomeFragment.this));
                    }
                });
                dialog.setContent(getString(R.string.dlg_clear_archive_notice));
                DialogManager.getInstance().show(getActivityForClearDialog(HomeFragment.this), dialog);
            }
        });
        archiveTab = view.findViewById(R.id.fragment_home_archive);
        myArchiveTab = view.findViewById(R.id.fragment_home_my_archive);

        // Marks the library tab as selected to match page 0 before addPages has run.
        archiveTab.setSelected(true);

        currentGameView.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // A null or empty list shows the no-game dialog; otherwise the list opens with
                // isOnResume false.
                List<AppInfoBean> apps = SplitAppManager.getInstance().getInstalledApps();
                if (apps != null && !apps.isEmpty()) {
                    showList(apps, false);
                } else {
                    showNoGameDialog();
                }
            }
        });
        uploadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The steps are nested: the game check runs only after the login requirement's
                // callback, and UploadFragment opens only after the game-ready callback.
                AccountManager.getInstance().requireLogin(getActivityForUpload(HomeFragment.this), new Runnable() {
                    @Override
                    public void run() {
                        GameSelectCheckFragment.runIfGameReady(getActivityForArchiveUpload(HomeFragment.this),
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        UploadFragment.start(getActivityForArchiveUploadTask(HomeFragment.this));
                                    }
                                }, true);
                    }
                });
            }
        });
        archiveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three steps: the tab strip, the pager page, then onTabChanged for the tab views
                // and go-to-top.
                selectTab(0);
                selectLibraryTab(HomeFragment.this, 0);
                switchTab(HomeFragment.this, 0);
            }
        });
        myArchiveTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
                selectMyArchiveTab(HomeFragment.this, 1);
                switchTab(HomeFragment.this, 1);
            }
        });

        view.findViewById(R.id.fragment_home_attention_douyin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty URL cannot be tapped here, because setEnabled hides this layout when
                // douyinUrl is empty.
                String url = SearchConfig.getInstance().getConfig().douyinUrl;
                CameraLauncher.copyToClipboard(getActivityForDouyin(HomeFragment.this), url, false);
                ToastManager.getInstance().showToast(App.getInstance().getString(R.string.toast_copy_douyin, url));
                StatsEvents.reportFollow("关注快手");
                StatsEvents.reportFollow("关注");
            }
        });
        view.findViewById(R.id.fragment_home_attention_kuaishou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // kuaishouUrl is treated the same way; setEnabled hides this layout when it is
                // empty.
                String url = SearchConfig.getInstance().getConfig().kuaishouUrl;
                CameraLauncher.copyToClipboard(getActivityForKuaishou(HomeFragment.this), url, false);
                ToastManager.getInstance().showToast(App.getInstance().getString(R.string.toast_copy_kuaishou, url));
                StatsEvents.reportFollow("关注抖音");
                StatsEvents.reportFollow("关注");

            }
        });
        view.findViewById(R.id.fragment_home_how_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolInfo info = SearchConfig.getInstance().getConfig();
                List<PhotoBean> photos = info.howToUseExamples;
                // With no examples configured, the tap does nothing; otherwise the viewer opens at
                // the first picture, index 0.
                if (photos == null || photos.isEmpty()) {
                    return;
                }
                PictureFragment.start(getActivityForHowUse(HomeFragment.this), info.howToUseExamples, 0);
            }
        });
        copyArchiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsEvents.reportRenlingMozu("认领模组");
                // This view is shown only when the config's isClaimEnabled is true.
                uploadArchive(HomeFragment.this);
            }
        });
        recommendView = view.findViewById(R.id.fragment_home_recommend);
        setRecommendText(recommendView);

        refreshUserView();
    }

    @Override
    public void showCurrentGame(AppInfoBean bean) {
        // A null bean clears the text instead of leaving the previous game's title.
        if (bean != null) {
            currentGameView.setText(bean.title);
        } else {
            currentGameView.setText("");
        }
    }

    public static TextView getNoticeView(HomeFragment fragment) {
        return fragment.noticeView;
    }

    @Override
    public void onLogin() {
        refreshUserView();
    }

    public boolean isRefreshEnabled() {
        return true;
    }

    private void refreshUserView() {
        // Shown only when logged in, since tapping it offers logout.
        if (AccountManager.getInstance().isLoggedIn()) {
            userView.setVisibility(View.VISIBLE);
        } else {
            userView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setEnabled(boolean enable) {
        ToolInfo info = SearchConfig.getInstance().getConfig();
        // gotoTips counts empty links among douyinUrl and kuaishouUrl, from 0 to 2. Example:
        // douyinUrl empty and kuaishouUrl set gives 1, so the douyin layout and the middle line
        // are hidden, the kuaishou layout is shown, and the block with line2 is made visible
        // again. Both set gives 0, with all three shown; both empty gives 2, hiding the whole
        // block and line2.
        int gotoTips = 0;
        if (TextUtils.isEmpty(info.douyinUrl)) {
            gotoTips++;
            contentView.findViewById(R.id.fragment_home_attention_douyin_layout).setVisibility(View.GONE);
            contentView.findViewById(R.id.fragment_home_kuaishou_and_douyin_line).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.fragment_home_attention_douyin_layout).setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(info.kuaishouUrl)) {
            gotoTips++;
            contentView.findViewById(R.id.fragment_home_attention_kuaishou_layout).setVisibility(View.GONE);
            contentView.findViewById(R.id.fragment_home_kuaishou_and_douyin_line).setVisibility(View.GONE);
        } else {
            contentView.findViewById(R.id.fragment_home_attention_kuaishou_layout).setVisibility(View.VISIBLE);
        }
        if (gotoTips == 2) {
            contentView.findViewById(R.id.fragment_home_kuaishou_and_douyin).setVisibility(View.GONE);
            contentView.findViewById(R.id.fragment_home_kuaishou_and_douyin_line2).setVisibility(View.GONE);
        } else if (gotoTips == 0) {
            contentView.findViewById(R.id.fragment_home_kuaishou_and_douyin_line).setVisibility(View.VISIBLE);
        }
        // A config with a link shows the block that an earlier pass without one hid.
        if (gotoTips < 2) {
            contentView.findViewById(R.id.fragment_home_kuaishou_and_douyin).setVisibility(View.VISIBLE);
            contentView.findViewById(R.id.fragment_home_kuaishou_and_douyin_line2).setVisibility(View.VISIBLE);
        }
        // bannerContent is parsed as HTML; when it is empty, the description is hidden.
        if (TextUtils.isEmpty(info.bannerContent)) {
            descriptionView.setVisibility(View.GONE);
        } else {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(Html.fromHtml(info.bannerContent));
        }
        if (info.isClaimEnabled()) {
            copyArchiveView.setVisibility(View.VISIBLE);
        } else {
            copyArchiveView.setVisibility(View.GONE);
        }

        // All three must hold: enable is true, the config does not show the guide, and no package
        // with that fixed name is installed. Then a dialog that cannot be closed or touched away
        // offers only to exit, and the return skips the recommend and header updates below.
        if (enable
                && !info.showsCcplayGuide()
                && null == PackageUtils.getPackageInfo("com.lion.market")) {
            // Set before the dialog shows, so showNoGameDialog will not stack its dialog on top of
            // it.
            exitDialogShown = true;
            NoticeDialog dialog = new NoticeDialog(activity);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContent(TextUtils.isEmpty(info.unuseCcplayTips) ? "" : Html.fromHtml(info.unuseCcplayTips));
            dialog.setSureTextById(R.string.dlg_exit_tool);
            dialog.setHideClose(true);
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivityForExit(HomeFragment.this).finish();
                    // finish alone would leave the process running; System.exit(0) ends it too.
                    System.exit(0);
                }
            });
            DialogManager.getInstance().show(activity, dialog);
            return;
        }

        // Hiding the recommend line here matches showNoGameDialog, which also offers the download
        // button only when showsDownloadTips is true.
        if (!info.showsDownloadTips()) {
            recommendView.setVisibility(View.GONE);
        } else {
            recommendView.setVisibility(View.VISIBLE);
        }
        // The header takes the same config last, and only when the exit dialog did not return
        // early.
        headerLayout.setConfig(info);
    }

    @Override
    public void showList(List<AppInfoBean> list, final boolean isOnResume) {
        // Opens with the current app preselected and cannot be dismissed by an outside touch; the
        // chosen game and isOnResume go to presenter.selectApp.
        GameSelectDialog dialog = new GameSelectDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        AppInfoBean currentGame = SplitAppManager.getInstance().getCurrentApp();
        dialog.setSelectedGame(currentGame);
        dialog.setGames(list);
        dialog.setCloseTextRes(R.string.dlg_game_select_exit);
        dialog.setListener(new GameSelectDialog.GameSelectListener() {
            @Override
            public void onGameSelected(AppInfoBean bean) {
                presenter.selectApp(bean, isOnResume);
            }
        });
        DialogManager.getInstance().show(activity, dialog);
    }

    @Override
    public void showNoGameDialog() {
        if (exitDialogShown) {
            return;
        }
        NoticeDialog dialog = new NoticeDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(R.string.dlg_notice_title);
        dialog.setContentById(R.string.dlg_no_install_game);
        // With download tips, the sure button opens the game list and setDismissOnClick(false)
        // keeps the dialog showing, so onResume can find it and replace it once a game is
        // installed. Without tips, only a close button is shown.
        boolean showsTips = SearchConfig.getInstance().getConfig().showsDownloadTips();
        if (showsTips) {
            dialog.setCloseTextById(R.string.dlg_close);
            dialog.setSureTextById(R.string.dlg_goto_download);
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatsEvents.reportGoDownload("弹窗去下载");
                    GameListFragment.start(getActivityForDownload(HomeFragment.this));
                }
            });
            dialog.setDismissOnClick(false);
        } else {
            dialog.setHideClose(true);
            dialog.setSureTextById(R.string.dlg_close);
            dialog.setNegativeListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    
                }
            });
        }
        dialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
            }
        });
        // Replaced on each call, so onResume sees only the latest no-game dialog.
        pendingDialog = dialog;
        DialogManager.getInstance().show(activity, dialog);
    }

    public int getPageStartIndex() {
        return 0;
    }

    public static Activity getActivityForClearDialog(HomeFragment fragment) {
        return fragment.activity;
    }

    public static BaseFragment getPresenterForNotice(HomeFragment fragment) {
        return fragment.presenter;
    }

    public int getTabLayoutId() {
        return 0;
    }

    public void onEmptyRefresh() {
        
    }

    @Override
    public void onLogout() {
        refreshUserView();
    }

    @Override
    public void showUpdateDialog(final AppUpdateBean bean) {
        NoticeDialog dialog = new NoticeDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setTitle(R.string.dlg_update_title);
        String text = bean.updateDetails;
        // Null update details give empty content instead of being parsed as HTML.
        dialog.setContent(text == null ? "" : Html.fromHtml(text));
        dialog.setCloseTextById(R.string.dlg_cancel);
        dialog.setSureTextById(R.string.dlg_goto_update);
        // The dismiss listener asks the presenter for the downloaded list whichever button closes
        // the dialog.
        dialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((HomePresenter) getPresenterForUpdate(HomeFragment.this)).showDownloadedList();
            }
        });
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resumeFromTask runs only after the permission check succeeds.
                new PermissionBean().withDefaultPermissions().setCallback(
                        new PermissionCallback() {
                            @Override
                            public void onCheckPermissionSuccess() throws RemoteException {
                                DownloadRepository.getInstance().resumeFromTask(bean);
                            }
                        }
                ).request(getActivityForUpdate(HomeFragment.this));
            }
        });
        DialogManager.getInstance().show(activity, dialog);
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();
    }

    @Override
    public void showOfflineNotice() {
        // Tapping the notice clears the tips through the presenter and hides it again.
        noticeView.setVisibility(View.VISIBLE);
    }
}
