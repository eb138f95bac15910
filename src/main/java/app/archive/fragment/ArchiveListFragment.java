/*
 * Shows a list of archives in a grid or a single column, and passes the download, play and delete
 * requests from its rows to the presenter. Loaded archives are kept by id in archivesById, and row
 * holders are kept by hash in holdersByHash as rows bind. Download events that arrive with a hash
 * are posted to the main thread, looked up there, and redraw only that row's button. The fragment
 * also sums its vertical scroll distance and reports through scrollCallback whether the list has
 * passed half the screen height.
 */
package app.archive.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.app.App;

import app.archive.ArchiveAdapter;
import app.archive.ArchiveItemHolder;
import app.archive.model.ArchiveInfo;
import app.archive.upload.DraftArchiveFragment;
import app.archive2.GameDialogHandler;
import app.listener.BooleanCallback;
import app.stats.events.StatsEvents;
import app.ui.adapter.ListAdapter;
import app.ui.recycler.LinearListFragment;
import archive.view.ArchiveOperateView;

import java.util.HashMap;
import java.util.List;

public class ArchiveListFragment extends LinearListFragment<DraftArchiveFragment, ArchiveInfo> implements ArchiveOperateView, GameDialogHandler {

    /**
     * Loaded archives, keyed by archiveId as a string; a later archive with the same id replaces
     * the earlier one.
     */
    public HashMap<String, ArchiveInfo> archivesById = new HashMap<>();
    public BooleanCallback scrollCallback;
    /**
     * Row holders keyed by ArchiveInfo.getHash(), filled in bindHolder; a recycled holder can stay
     * under an old hash, which is why each lookup also checks hasHash.
     */
    public HashMap<String, ArchiveItemHolder> holdersByHash = new HashMap<>();


    @Override
    public void onItemsReplacing(List<ArchiveInfo> archives) {
        // Clearing first makes this a full replace, whereas onItemsAppending alone only merges.
        archivesById.clear();
        onItemsAppending(archives);
    }

    /**
     * 添加Items
     */
    @Override
    public void onItemsAppending(List<ArchiveInfo> archives) {
        for (ArchiveInfo info : archives) {
            archivesById.put(String.valueOf(info.archiveId), info);
        }
    }

    @Override
    public void onArchiveDeleted(final String key) {
        // Delete and ready events both just redraw the matching row's download button.
        refreshDownloadButton(key);
    }

    @Override
    public void onArchiveError(final String key) {
        // Uses the same lookup as refreshDownloadButton: a missing holder, or one now bound to
        // another hash, is skipped.
        postOnMain(new Runnable() {
            @Override
            public void run() {
                ArchiveItemHolder holder = holdersByHash.get(key);
                if (holder == null) {
                    return;
                }
                if (!holder.hasHash(key)) {
                    return;
                }
                holder.refreshDownloadButton();
            }
        });
    }

    @Override
    public void onArchiveReady(String key) {
        refreshDownloadButton(key);

    }

    /**
     * The sum of every dy seen in onScrolled since this fragment was created. Scrolling up
     * subtracts from it, and nothing here resets it.
     */
    public int scrolledTotal = 0;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        scrolledTotal += dy;
        if (scrollCallback != null) {
            // The callback fires on every scroll event, not only when the answer changes.
            scrollCallback.onToggle(isScrolledBeyondHalf());
        }
    }

    @Override
    public void deleteArchive(Context context, ArchiveInfo info) {
        // The presenter runs the action straight away, with no dialog shown; the same holds for
        // download and play below.
        presenter.deleteArchive(info);
    }

    @Override
    public boolean isShowing() {
        return false;
    }

    /**
     * No dialog is shown here, so there is none to dismiss.
     */
    @Override
    public void dismiss() {
    }

    @Override
    public void showNoticeDialog(Context context) {
    }

    @Override
    public void downloadArchive(Context context, ArchiveInfo info) {
        // Counts the download twice in stats, once under a total label and once under the archive
        // id, before the presenter starts it.
        StatsEvents.reportDownloadMozu("总下载点击量");
        StatsEvents.reportDownloadMozu(String.valueOf(info.archiveId));
        presenter.downloadArchive(info);
    }

    @Override
    public void playArchive(Context context, ArchiveInfo info) {
        presenter.playArchive(info);
    }

    @Override
    public boolean isEnabled() {
        // True only while no archives are held, for example before the first page arrives or right
        // after a replace with an empty list.
        return archivesById.isEmpty();
    }

    @Override
    public void refreshDownloadButton(String key) {
        // Posting to the main thread lets callers report from any thread. The holder is looked up
        // only when the runnable runs, so a row bound in between is still found.
        postOnMain(new Runnable() {
            @Override
            public void run() {
                ArchiveItemHolder holder = holdersByHash.get(key);
                if (holder == null) {
                    return;
                }
                if (!holder.hasHash(key)) {
                    return;
                }
                holder.refreshDownloadButton();
            }
        });
    }

    @Override
    public void bindHolder(ArchiveInfo info, ArchiveItemHolder holder) {
        holdersByHash.put(info.getHash(), holder);
    }

    @Override
    public void onProgress(final String key, long write, long total) {
        postOnMain(new Runnable() {
            @Override
            public void run() {
                // The write and total values are not read here; each progress event only redraws
                // the row's button.
                ArchiveItemHolder holder = holdersByHash.get(key);
                if (holder == null) {
                    return;
                }
                if (!holder.hasHash(key)) {
                    return;
                }
                holder.refreshDownloadButton();
            }
        });
    }

    @Override
    public ListAdapter<ArchiveInfo> createAdapter() {
        ArchiveAdapter adapter = new ArchiveAdapter();
        // Fail-status lists get an adapter flagged as unpassed, and row actions come back to this
        // fragment as the listener.
        adapter.setUnpassed(presenter.isFailStatus());
        adapter.setListener(this);
        return adapter;
    }

    @Override
    public CharSequence getEmptyText() {
        // A null or empty keyword gives the plain no-data text; any other keyword gives the
        // no-search-results text.
        if (TextUtils.isEmpty(presenter.getSearchKeyword())) {
            return App.getInstance().getString(R.string.data_none);
        }
        return App.getInstance().getString(R.string.data_search_none);
    }

    @Override
    public int getSpanCount() {
        // Fail-status lists are a single column and every other list is a grid of two.
        if (presenter.isFailStatus()) {
            return 0;
        }
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_recycleview;
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);
        // The dividers are transparent and 20 units in both directions, so they act only as
        // spacing.
        recyclerView.setHorizontalDrawable(App.getInstance().getResources().getDrawable(R.color.color_transparent));
        recyclerView.setVerticalDrawable(App.getInstance().getResources().getDrawable(R.color.color_transparent));
        recyclerView.setDividerHeight(20.0F);
        recyclerView.setDrawCenter(true);
        recyclerView.setDividerWidth(20.0F);
    }

    @Override
    public String getFragmentName() {
        return "ArchiveListFragment";
    }

    public boolean isScrolledBeyondHalf() {
        // Uses integer half of the screen height. With a height of 1920 the threshold is 960, so a
        // net scroll of 961 returns true and exactly 960 returns false.
        return scrolledTotal > App.getInstance().getScreenHeight() / 2;
    }

    /**
     * 重新设置搜索关键字
     */
    public void setSearchKeyword(String keyword) {
        // TextUtils.equals treats two nulls as equal, so repeating the current keyword, or passing
        // null after null, does nothing.
        if (TextUtils.equals(keyword, presenter.getSearchKeyword())) {
            return;
        }
        presenter.setKeyword(keyword);
        // Old rows are cleared and the adapter is notified before onShow is called, so no rows
        // from the previous keyword stay shown.
        items.clear();
        adapter.notifyDataSetChanged();
        onShow();
    }

    public void setScrollCallback(BooleanCallback callback) {
        this.scrollCallback = callback;
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // Sends the current scroll state again each time the page becomes visible.
        if (scrollCallback != null) {
            scrollCallback.onToggle(isScrolledBeyondHalf());
        }
    }
}
