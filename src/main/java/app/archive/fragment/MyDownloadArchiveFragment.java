/*
 * Lists the user's downloaded archives in a two-column grid and runs batch delete over them. The
 * pager's batch-delete button turns on BatchManager's batch mode and calls showBatchBar(true). The
 * bar's cancel button turns batch mode off again, select all toggles every item through the
 * presenter, and confirm hands deletion to the presenter.
 */
package app.archive.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.app.App;
import com.talvobex.tool.bean.archive.ArchiveDownloadFileBean;

import app.archive.ArchiveDownloadAdapter;
import app.archive.upload.ArchiveBatchFragment;
import app.batch.BatchManager;
import app.ui.adapter.ListAdapter;
import app.ui.recycler.LinearListFragment;
import archive.view.ArchiveDownloadView;

/**
 * 我的模组(下载的)
 */
public class MyDownloadArchiveFragment extends LinearListFragment<ArchiveBatchFragment, ArchiveDownloadFileBean> implements ArchiveDownloadView {

    public View opLayout;
    public TextView selectAllButton;

    @Override
    public LinearLayoutManager createLayoutManager() {
        // A GridLayoutManager is a LinearLayoutManager, so the list base class accepts it while
        // rows are laid out two per line.
        return new GridLayoutManager(activity, 2);
    }

    @Override
    public void showBatchBar(boolean show) {
        if (!show) {
            opLayout.setVisibility(View.GONE);
            // The next batch session starts from "select all" again.
            selectAllButton.setSelected(false);
            notifyDataSetChanged();
        } else {
            // With no items there is nothing to pick: batch mode goes back off and the bar stays
            // hidden, so a later tap can start it again.
            if (items == null || items.isEmpty()) {
                BatchManager.getInstance().setBatchMode(false);
                return;
            }
            opLayout.setVisibility(View.VISIBLE);
            notifyDataSetChanged();
        }
    }


    @Override
    public ListAdapter<ArchiveDownloadFileBean> createAdapter() {
        return new ArchiveDownloadAdapter();
    }

    @Override
    public CharSequence getEmptyText() {
        return getString(R.string.data_none);
    }

    @Override
    public String getFragmentName() {
        return "MyDownloadArchiveFragment";
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);
        opLayout = view.findViewById(R.id.fragment_my_download_op_layout);
        selectAllButton = view.findViewById(R.id.fragment_my_download_all);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected state is the toggle: a tap flips it, and the new value
                // selects or clears every item.
                boolean allSelect = !v.isSelected();
                v.setSelected(allSelect);
                presenter.selectAll(allSelect);
            }
        });
        view.findViewById(R.id.fragment_my_download_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Batch mode goes off before the bar is hidden. showBatchBar(false) already
                // refreshes the list, and the notify after it refreshes the list again.
                BatchManager.getInstance().setBatchMode(false);
                showBatchBar(false);
                notifyDataSetChanged();
            }
        });
        view.findViewById(R.id.fragment_my_download_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting the picked items is left to the presenter.
                presenter.onBatchDeleteClick();
            }
        });
        recyclerView.setHorizontalDrawable(App.getInstance().getResources().getDrawable(R.color.color_transparent));
        recyclerView.setVerticalDrawable(App.getInstance().getResources().getDrawable(R.color.color_transparent));
        recyclerView.setDividerHeight(20.0F);
        recyclerView.setDrawCenter(true);
        recyclerView.setDividerWidth(20.0F);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_download;
    }
}
