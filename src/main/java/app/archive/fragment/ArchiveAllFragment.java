/*
 * Hosts two ArchiveListFragment pages of the archive list, one sorted by "new" and one by "hot",
 * inside the tab pager base class. initTabs builds the pages, and onViewCreated binds two header
 * text views that switch pages by index. onPageChanged recolours those views so that the current
 * page's view is green and the other is grey. A header tap goes through switchTab, which selects
 * the page and then calls onPageChanged itself.
 */
package app.archive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.candy.survivalcraftAPI.tool.R;

import app.archive.upload.ArchiveListPage;
import app.ui.recycler.TabPagerFragment;

public class ArchiveAllFragment extends TabPagerFragment<ArchiveListPage> {

    /**
     * Set in onViewCreated. onPageChanged uses them without a null check, so it relies on the view
     * having been created first.
     */
    public TextView newTab, hotTab;

    @Override
    public void initTabs() {
        // Tab order matters: position 0 is new and 1 is hot, matching the header buttons and
        // onPageChanged.
        ArchiveListFragment newArchive = new ArchiveListFragment();
        Bundle newFragmentBundle = new Bundle();
        // The two pages differ only in "sort_by". "has_title" is false here, while the standalone
        // screens in this package pass true.
        newFragmentBundle.putBoolean("has_title", false);
        newFragmentBundle.putString("sort_by", "new");
        newArchive.setArguments(newFragmentBundle);
        addTab(newArchive);

        ArchiveListFragment hotArchive = new ArchiveListFragment();
        Bundle hotFragmentBundle = new Bundle();
        hotFragmentBundle.putBoolean("has_title", false);
        hotFragmentBundle.putString("sort_by", "hot");
        hotArchive.setArguments(hotFragmentBundle);
        addTab(hotArchive);
    }

    @Override
    public void onPageChanged(int position) {
        // The base class handles the change first, and then the header is recoloured. For position
        // 1, newTab turns grey and hotTab green; any position other than 0 or 1 leaves both grey.
        super.onPageChanged(position);
        newTab.setBackgroundResource(position == 0 ? R.color.color_green : R.color.color_5f5d5b);
        hotTab.setBackgroundResource(position == 1 ? R.color.color_green : R.color.color_5f5d5b);
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View rootView) {
        super.onViewCreated(inflater, rootView);
        newTab = rootView.findViewById(R.id.fragment_archive_all_tab_new);
        hotTab = rootView.findViewById(R.id.fragment_archive_all_tab_hot);
        newTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(0);
            }
        });

        hotTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(1);
            }
        });
    }

    private void switchTab(int position) {
        selectPage(position);
        // Calls onPageChanged here as well, so the header colours are set directly from the tap.
        onPageChanged(position);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_archive_all;
    }

    @Override
    public String getFragmentName() {
        return "ArchiveAllFragment";
    }

}
