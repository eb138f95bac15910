/*
 * Lists archive items for the user to pick; it is opened for a result through
 * startBrowserForResult. A "check all" toggle marks or clears every item, and the list is redrawn
 * afterwards. The commit button gathers the flagged items and hands them to the presenter's
 * addArchivesAndZip, or shows a notice when none are flagged. Selection lives in each
 * ArchiveItem's selected flag.
 */
package app.archive.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.app.App;

import app.ui.adapter.ListAdapter;
import app.archive.FileListAdapter;
import app.archive.upload.ArchivePickerActivity;
import app.dialog.NoticeDialog;
import app.launcher.ActivityLauncher;
import app.util.DialogManager;
import app.ui.recycler.LinearListFragment;
import archive.model.ArchiveItem;
import archive.view.ArchiveCommentView;

import java.util.ArrayList;

public class ArchiveFileBrowserFragment extends LinearListFragment<ArchivePickerActivity, ArchiveItem>
        implements ArchiveCommentView {

    /**
     * The caller activity receives the result under requestCode. The extras ask for a title bar
     * and set "f_translucent" to 0.
     */
    public static void startBrowserForResult(Activity activity, int requestCode ) {
        Intent intent = new Intent();
        intent.putExtra("has_title", true);
        intent.putExtra("f_translucent", 0);
        ActivityLauncher.startForResult(activity, ArchiveFileBrowserFragment.class, intent, requestCode);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public CharSequence getToolbarTitle() {
        return getString(R.string.text_upload_archive_file_browser_title);
    }

    @Override
    public ListAdapter<ArchiveItem> createAdapter() {
        return new FileListAdapter();
    }

    @Override
    public CharSequence getEmptyText() {
        return getString(R.string.text_archive_empty);
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View rootView) {
        super.onViewCreated(inflater, rootView);
        // Transparent dividers, 20 high and drawn centred, space the rows.
        recyclerView.setHorizontalDrawable(App.getInstance().getResources().getDrawable(R.color.color_transparent));
        recyclerView.setDividerHeight(20);
        recyclerView.setDrawCenter(true);
        rootView.findViewById(R.id.fragment_archive_file_browser_check_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's own selected state is the toggle: one tap selects it and marks
                // every item, and the next tap clears it and every item.
                v.setSelected(!v.isSelected());
                for (ArchiveItem archiveItem : items) {
                    archiveItem.setSelected(v.isSelected());
                }
                // Redraws so that the rows show the flags just changed.
                notifyDataSetChanged();
            }
        });
        rootView.findViewById(R.id.fragment_archive_file_browser_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a fresh list, in list order, of the items whose flag is set.
                ArrayList<ArchiveItem> selectedItems = new ArrayList<>();
                for (ArchiveItem archiveItem : items) {
                    if (archiveItem.isSelected()) {
                        selectedItems.add(archiveItem);
                    }
                }
                // With nothing chosen, a cancelable notice with only a confirm button is shown,
                // and nothing is zipped.
                if (selectedItems.isEmpty()) {
                    NoticeDialog noticeDialog = new NoticeDialog(activity);
                    noticeDialog.setSureTextById(R.string.dlg_sure);
                    noticeDialog.setShowCloseIcon(false);
                    noticeDialog.setCancelable(true);
                    noticeDialog.setHideClose(true);
                    noticeDialog.setContent(getString(R.string.dlg_select_archive_file_limit_tip));
                    DialogManager.getInstance().show(activity, noticeDialog);
                    return;
                } else {
                    // Zipping is left to the presenter. The toast only says it has begun and does
                    // not wait for it to finish.
                    presenter.addArchivesAndZip(selectedItems);
                    showToast(App.getInstance().getString(R.string.dlg_ziping));
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_archive_file_browser;
    }

    @Override
    public String getFragmentName() {
        return "ArchiveFileBrowserFragment";
    }
}
