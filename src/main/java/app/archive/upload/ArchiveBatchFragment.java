package app.archive.upload;

import android.os.Bundle;
import android.view.View;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.bean.archive.ArchiveDownloadFileBean;

import app.batch.BatchManager;
import app.archive2.ArchiveTaskCallback;
import app.archive2.DownloadCallback;
import app.base.mvp.BasePresenter;
import app.cache.archive.clear.ArchiveFiles;
import app.dialog.NoticeDialog;
import app.util.DialogManager;
import app.event.download.DownloadEventHub;
import app.info.AppInfoBean;
import app.listener2.ArchiveShareListenerHub;
import app.listener2.ToolListenerHub;
import app.network.result.ApiResult;
import app.stats.events.StatsEvents;
import app.util.ToastManager;
import archive.db.ArchiveDownDao;
import archive.view.ArchiveDownloadView;
import download.listener.DownloadTaskListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists locally downloaded archive records and reloads from the database on most task events.
 */
public class ArchiveBatchFragment extends BasePresenter<ArchiveDownloadView, ArchiveDownloadFileBean> implements ArchiveTaskCallback,
        DownloadCallback, DownloadTaskListener {

    @Override
    public void onCreate(Bundle dataBundle) {
        super.onCreate(dataBundle);
    }

    @Override
    public void onArchiveDeleted(String hash) {
        loadData();
    }

    @Override
    public void loadData() {
        super.loadData();
        // Always reads the records fresh from the database; nothing is kept in memory between
        // loads.
        List<ArchiveDownloadFileBean> records = ArchiveDownDao.queryUserRecords();
        dispatcher.onSuccess((new ApiResult.ApiResultBuilder<ArchiveDownloadFileBean>()).setItems(records).build());
    }

    @Override
    public void onTaskStart() {
        loadData();
    }

    @Override
    public void onArchiveError(String hash) {
        loadData();
    }

    /**
     * Progress is ignored, so the list does not reload on every progress tick.
     */
    @Override
    public void onProgress(String hash, long progress, long total) {

    }

    @Override
    public void onTaskError(String hash) {
        loadData();
    }

    @Override
    public void onAppSelected(AppInfoBean appInfo) {
        loadData();
    }

    @Override
    public void onStart() {
        super.onStart();
        ToolListenerHub.getInstance().addListener(this);
        ArchiveShareListenerHub.getInstance().addListener(this);
        DownloadEventHub.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ToolListenerHub.getInstance().removeListener(this);
        ArchiveShareListenerHub.getInstance().removeListener(this);
        DownloadEventHub.getInstance().removeListener(this);
    }

    @Override
    public void onArchiveReady(String hash) {

    }

    /**
     * Here the completed flag marks the selection. Items with it set are the ones offered for
     * deletion.
     */
    public void onBatchDeleteClick() {
        StatsEvents.reportMyMozu("悬批量删除");
        final List<ArchiveDownloadFileBean> all = view.getItems();
        List<ArchiveDownloadFileBean> selected = new ArrayList<>();
        for (ArchiveDownloadFileBean archiveDownloadFileBean : all) {
            if (archiveDownloadFileBean.completed) {
                selected.add(archiveDownloadFileBean);
            }
        }
        // With nothing selected, a toast is shown and no dialog opens.
        if (selected.isEmpty()) {
            ToastManager.getInstance().showToast(R.string.toast_archive_unselect);
        } else {
            showBatchDeleteDialog(selected);
        }
    }

    private void showBatchDeleteDialog(final List<ArchiveDownloadFileBean> archives) {
        NoticeDialog noticeDialog = new NoticeDialog(activity);
        noticeDialog.setContentById(R.string.dlg_batch_delete_archive_confirm_notice);
        noticeDialog.setSureTextById(R.string.dlg_delete_archive_confirm_sure);
        // The delete runs in the negative-button listener. It leaves batch mode, refreshes the
        // view, and then deletes the files.
        noticeDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BatchManager.getInstance().setBatchMode(false);
                view.showBatchBar(false);
                refreshData();
                ArchiveFiles.deleteArchiveFiles(activity, archives);
            }
        });
        DialogManager.getInstance().show(activity, noticeDialog);
    }

    /**
     * Sets every item's completed flag, which is the selection flag that onBatchDeleteClick reads,
     * then redraws the list.
     */
    public void selectAll(boolean completed) {
        List<ArchiveDownloadFileBean> all = view.getItems();
        for (ArchiveDownloadFileBean archiveDownloadFileBean : all) {
            archiveDownloadFileBean.completed = completed;
        }
        view.notifyDataSetChanged();
    }
}
