/*
 * Lists downloaded archive files using one fixed row layout for every view type, with each row
 * bound by an ArchiveDownloadHolder that is given this adapter.
 */
package app.archive;

import android.content.Context;
import android.view.View;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.bean.archive.ArchiveDownloadFileBean;

import app.game.tool.common.widget.list.BaseHolder;
import app.ui.adapter.ListAdapter;

public class ArchiveDownloadAdapter extends ListAdapter<ArchiveDownloadFileBean> {
    @Override
    public int getLayoutId(Context context, int viewType) {
        return R.layout.fragment_archive_download_item;
    }

    @Override
    public BaseHolder<ArchiveDownloadFileBean> createHolder(View itemView, int viewType) {
        return new ArchiveDownloadHolder(itemView, this);
    }
}
