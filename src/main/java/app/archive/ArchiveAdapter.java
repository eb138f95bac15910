/*
 * Feeds archive rows to a list: the unpassed flag picks the row layout, and each row gets its own
 * ArchiveItemHolder carrying the current listener and hideAuthor values. Those values are copied
 * into a holder when it is created, so setters called later only reach holders made afterwards.
 */
package app.archive;

import android.content.Context;
import android.view.View;

import com.candy.survivalcraftAPI.tool.R;

import app.archive.model.ArchiveInfo;
import app.archive2.GameDialogHandler;
import app.game.tool.common.widget.list.BaseHolder;
import app.ui.adapter.ListAdapter;

public class ArchiveAdapter extends ListAdapter<ArchiveInfo> {

    /** 通知 和 指引 */
    public GameDialogHandler listener;
    /** 是否隐藏作者 */
    public boolean hideAuthor = false;
    /** 是否是未通过列表 */
    public boolean unpassed;

    @Override
    public int getLayoutId(Context context, int viewType) {
        // Unpassed rows use their own layout; the holder null-checks the author, status and
        // download views, so either layout may lack them.
        return unpassed ? R.layout.fragment_archive_unpass_item : R.layout.fragment_archive_item;
    }

    @Override
    public BaseHolder<ArchiveInfo> createHolder(View itemView, int viewType) {
        ArchiveItemHolder holder = new ArchiveItemHolder(itemView, this);
        holder.setListener(listener);
        holder.setHideAuthor(hideAuthor);
        return holder;
    }

    public void setHideAuthor(boolean hideAuthor) {
        this.hideAuthor = hideAuthor;
    }

    /** 设置显示通知和指引 */
    public void setListener(GameDialogHandler listener) {
        this.listener = listener;
    }

    public void setUnpassed(boolean unpassed) {
        this.unpassed = unpassed;
    }
}
