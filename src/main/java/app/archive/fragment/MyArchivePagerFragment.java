/*
 * A two-tab pager for the user's own archives, with downloads at index 0 and uploads at index 1.
 * initTabs adds the pages, and onShow sets the titles in the same order and selects the download
 * page. onPageSelected swaps the toolbar between a batch-delete button for downloads and three
 * status buttons for uploads. Those status buttons call highlightTab, which colours the chosen
 * button and tells the upload page which status list to show.
 */
package app.archive.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.app.App;

import app.base.mvp.PagerPresenter;
import app.batch.BatchManager;
import app.stats.events.StatsEvents;
import app.ui.recycler.TabPagerFragment;
import app.mvp.view.PagerView;

import java.util.ArrayList;
import java.util.List;

public class MyArchivePagerFragment extends TabPagerFragment<PagerPresenter> implements PagerView {

    private MyDownloadArchiveFragment downloadFragment;
    public MyUploadArchivePagerFragment uploadFragment;
    public TextView batchDeleteButton;
    public View uploadTabLayout;
    public TextView uploadFailButton;
    public TextView publishPassButton;
    public TextView waitingButton;


    private void setupPagerTabs() {
        // Titles follow the order in which initTabs added the pages, so index 0 is downloads and
        // index 1 is uploads. The offscreen limit of 2 keeps both pages alive.
        List<String> titles = new ArrayList<>();
        titles.add(App.getInstance().getString(R.string.text_my_download));
        titles.add(App.getInstance().getString(R.string.text_my_upload));
        tabWidget.setStringArray(titles.toArray(new String[0]));
        pagerAdapter.notifyDataSetChanged();
        viewPager.setOffscreenPageLimit(titles.size());
        selectPage(0);
        selectTab(0);
        presenter.notifyPageChanged();
    }

    private void updateTabVisibility(final int position) {
        // Index 0 shows batch delete and hides the upload status row; any other index does the
        // reverse. Each call also records a stats event for the tab shown.
        if (position == 0) {
            // 我的下载
            batchDeleteButton.setVisibility(View.VISIBLE);
            uploadTabLayout.setVisibility(View.GONE);
            StatsEvents.reportMyMozu("我下载的");
        } else {
            // 我的上传
            batchDeleteButton.setVisibility(View.GONE);
            uploadTabLayout.setVisibility(View.VISIBLE);
            StatsEvents.reportMyMozu("我上传的");
        }
    }


    @Override
    public void onShow() {
        super.onShow();
        // Runs on the first show: the titles, with the download page selected.
        setupPagerTabs();
        updateTabVisibility(0);
    }

    @Override
    public void initTabs() {
        this.downloadFragment = new MyDownloadArchiveFragment();
        addTab(this.downloadFragment);
        this.uploadFragment = new MyUploadArchivePagerFragment();
        addTab(this.uploadFragment);
    }

    public void switchToUpload() {
        // Jumps to the upload page with the third status button, index 2, highlighted and its list
        // shown.
        selectPage(1);
        selectTab(1);
        highlightTab(2);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        updateTabVisibility(position);
    }

    @Override
    public String getFragmentName() {
        return "MyArchivePagerFragment";
    }

    private void highlightTab(final int position) {
        // Indexes 0, 1 and 2 match publishPassButton, waitingButton and uploadFailButton. For
        // those values one button turns green and the others turn gray, and the same index goes to
        // the upload page's selectTab.
        publishPassButton.setBackgroundResource(
                position == 0 ? R.color.color_green : R.color.color_common_gray);
        waitingButton.setBackgroundResource(
                position == 1 ? R.color.color_green : R.color.color_common_gray);
        uploadFailButton.setBackgroundResource(
                position == 2 ? R.color.color_green : R.color.color_common_gray);
        StatsEvents.reportMyMozu("我的模组tab点击");
        this.uploadFragment.selectTab(position);
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);
        batchDeleteButton = view.findViewById(R.id.fragment_my_archive_pager_batch_del);
        batchDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while batch mode is already on is ignored, so the bar is not set up twice.
                if (BatchManager.getInstance().isBatchMode()) {
                    return;
                }
                BatchManager.getInstance().setBatchMode(true);
                // The download list's showBatchBar(true) shows its batch controls; with the list
                // empty it turns batch mode back off.
                downloadFragment.showBatchBar(true);

            }
        });
        uploadTabLayout = view.findViewById(R.id.fragment_my_archive_pager_upload_tab_layout);
        uploadFailButton = view.findViewById(R.id.fragment_my_archive_pager_upload_fail);
        publishPassButton = view.findViewById(R.id.fragment_my_archive_pager_upload_publish_pass);
        waitingButton = view.findViewById(R.id.fragment_my_archive_pager_upload_waiting);
        waitingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightTab(1);
            }
        });
        publishPassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightTab(0);
            }
        });
        uploadFailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                highlightTab(2);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_archive_pager;
    }

}
