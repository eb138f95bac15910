/*
 * Shows one archive's details: a header of text fields, a list of its pictures, a status line and
 * a bottom button whose label reflects the archive's download state. startDetail opens it as its
 * own screen, with the archive id in "map_id". showArchive and refreshDownloadButton are the
 * ArchiveView callbacks that fill the screen, and a button tap goes back to the presenter's
 * onDownloadClick. onViewCreated must have bound the views before these callbacks run, since they
 * write to them without checks.
 */
package app.archive.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.base.bean.community.PhotoBean;
import com.talvobex.tool.bean.archive.ArchiveDownloadFileBean;

import app.account.AccountManager;
import app.ui.adapter.ListAdapter;
import archive.db.ArchiveDownDao;
import app.archive.loader.VersionMismatchDownloader;
import app.archive.model.ArchiveCategory;
import app.archive.model.ArchiveInfo;
import app.cache.archive.download.DefaultArchiveDownloader;
import app.launcher.ActivityLauncher;
import app.listener.OnSafeClickListener;
import app.photo.pager.item.DetailImageAdapter;
import app.ui.photo.PictureFragment;
import app.ui.recycler.LinearListFragment;
import app.util.TimeUtils;
import archive.view.ArchiveView;

import java.util.ArrayList;
import java.util.List;

public class ArchiveDetailFragment extends LinearListFragment<app.archive.upload.ArchiveDetailFragment, PhotoBean>
        implements ArchiveView {


    public TextView nameText,authorText, timeText,versionText, categoryText,descText;
    public TextView downloadButton;
    public TextView statusText;

    /**
     * Puts the id under "map_id", asks for a title bar and sets "f_translucent" to 0.
     * ActivityLauncher then opens this fragment class with these extras.
     */
    public static void startDetail(Context context, String id){
        Intent intent = new Intent();
        intent.putExtra("map_id", id);
        intent.putExtra("has_title", true);
        intent.putExtra("f_translucent", 0);
        ActivityLauncher.launch(context, ArchiveDetailFragment.class, intent);
    }
    @Override
    public LinearLayoutManager createLayoutManager() {
        return new LinearLayoutManager(activity);
    }

    @Override
    public CharSequence getToolbarTitle() {
        return activity.getString(R.string.text_archive_detail_title);
    }

    @Override
    public void showArchive(ArchiveInfo archiveInfo) {
        nameText.setText(archiveInfo.archiveName);
        authorText.setText(activity.getString(R.string.text_detail_author, archiveInfo.nickName));
        timeText.setText(activity.getString(R.string.text_detail_time, TimeUtils.format(archiveInfo.updateTimeMillis)));
        versionText.setText(activity.getString(R.string.text_detail_game_version, archiveInfo.versionName));

        // Joins category names with the "、" separator, so A, B, C becomes "A、B、C". A null list
        // gives an empty string inside the formatted text.
        StringBuilder categoryBuilder = new StringBuilder();
        ArrayList<ArchiveCategory> categorys = archiveInfo.categories;
        if (categorys != null) {
            for (ArchiveCategory category : categorys) {
                if (categoryBuilder.length() > 0) {
                    categoryBuilder.append("、");
                }
                categoryBuilder.append(category.categoryName);
            }
        }

        categoryText.setText(activity.getString(R.string.text_detail_categorys, categoryBuilder.toString()));
        descText.setText(archiveInfo.description);

        // The status line shows only when a reject reason exists and the archive is unpublished or
        // rejected. A rejected archive uses the failure text and an unpublished one the removal
        // text. Every other case hides the line, so a previous reason does not linger.
        if (!TextUtils.isEmpty(archiveInfo.rejectReason) && (archiveInfo.isUnpublished() || archiveInfo.isRejected())) {
            if (archiveInfo.isRejected()) {
                statusText.setText(getString(R.string.text_archive_detail_status_fail_reason, archiveInfo.rejectReason));
            } else {
                statusText.setText(getString(R.string.text_archive_detail_status_delete_reason, archiveInfo.rejectReason));
            }
            statusText.setVisibility(View.VISIBLE);
        } else {
            statusText.setVisibility(View.GONE);
        }

        List<String> urls = new ArrayList<>();
        for (PhotoBean archiveImg : archiveInfo.watermarkPics) {
            urls.add(archiveImg.url);
        }

        // Only a published archive refreshes the button here; in other states it keeps its current
        // visibility and label.
        if (archiveInfo.isPublished()) {//已发布
            refreshDownloadButton(archiveInfo);
        }
    }

    @Override
    public ListAdapter<PhotoBean> createAdapter() {
        // The fragment itself is the adapter's listener, so picture callbacks arrive at methods of
        // this class.
        DetailImageAdapter adapter = new DetailImageAdapter();
        adapter.setListener(this);
        return adapter;
    }


    /**
     * A tap on a picture (DetailImageAdapter): opens the pictures at it.
     */
    @Override
    public void openPhoto(int position) {
        // Passes the whole picture list with the tapped index, so the viewer opens on that
        // picture.
        PictureFragment.start(activity, items, position);
    }

    /**
     * The label comes from checks made in order: downloading, pending in the version-mismatch
     * downloader, fully downloaded per the database record, and otherwise normal. An archive that
     * is downloading shows as downloading even if a record exists.
     */
    @Override
    public void refreshDownloadButton(ArchiveInfo archiveInfo) {
        if (archiveInfo == null) {
            return;
        }

        // An unpublished archive's button is shown only to its uploader. If the stored user id
        // differs from the signed-in account's id, the button is removed and no state check runs.
        if (archiveInfo.isUnpublished() && !TextUtils.equals(archiveInfo.userId, AccountManager.getInstance().getUserId())) {
            downloadButton.setVisibility(View.GONE);
            return;
        }
        downloadButton.setVisibility(View.VISIBLE);
        if (DefaultArchiveDownloader.getInstance().isDownloading(archiveInfo.getHash())) {//下载中
            downloadButton.setBackgroundResource(R.drawable.common_gray_btn_selector);
            downloadButton.setText(R.string.text_archive_status_downloading);
        } else if (VersionMismatchDownloader.getInstance().isPending(archiveInfo.getHash())) {//使用中
            downloadButton.setBackgroundResource(R.drawable.common_gray_btn_selector);
            downloadButton.setText(R.string.text_archive_status_using);
        } else {
            ArchiveDownloadFileBean archiveDownloadFileBean = ArchiveDownDao.queryByPrimaryKey(archiveInfo.getHash());
            // A record counts as complete when its downloaded size reaches the archive size stored
            // with it; for example, 2048 of 2048 bytes gives the delete label. 1024 of 2048, or no
            // record at all, falls through to the normal label.
            if (archiveDownloadFileBean != null && archiveDownloadFileBean.getDownloadedSize() >= archiveDownloadFileBean.archiveInfo.archiveSize) {//下载完成
                downloadButton.setBackgroundResource(R.drawable.common_gray_btn_selector);
                downloadButton.setText(R.string.text_archive_status_delete);
            } else {
                downloadButton.setBackgroundResource(R.drawable.drawable_selector_dlg_btn_right);
                downloadButton.setText(R.string.text_archive_status_normal);
            }
        }
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View rootView) {
        super.onViewCreated(inflater, rootView);
        // The header is inflated without a parent and then added as the list's header view, so its
        // text scrolls with the pictures. The button and the status line come from the root layout
        // instead.
        View headerView = layoutInflater.inflate(R.layout.layout_archive_detail_header, null);
        nameText = headerView.findViewById(R.id.layout_archive_detail_header_name);
        authorText = headerView.findViewById(R.id.layout_archive_detail_header_author);
        timeText = headerView.findViewById(R.id.layout_archive_detail_header_time);
        versionText = headerView.findViewById(R.id.layout_archive_detail_header_game_version);
        categoryText = headerView.findViewById(R.id.layout_archive_detail_header_category);
        descText = headerView.findViewById(R.id.layout_archive_detail_header_desc);
        downloadButton = rootView.findViewById(R.id.fragment_archive_detail_bottom_down);
        statusText = rootView.findViewById(R.id.fragment_archive_detail_status);
        recyclerView.addHeaderView(headerView);
        // Transparent dividers, 14 high and 10 wide, leave gaps between the pictures.
        recyclerView.setHorizontalDrawable(activity.getResources().getDrawable(R.color.color_transparent));
        recyclerView.setDividerHeight(14);
        recyclerView.setDividerWidth(10);
        recyclerView.setHasTopLine(true);
        // The click is only forwarded; the presenter decides what a tap does in each state.
        downloadButton.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                presenter.onDownloadClick();
            }
        });

    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_archive_detail;
    }

    @Override
    public String getFragmentName() {
        return "ArchiveDetailFragment";
    }

    @Override
    public void selectPhoto(int position) {

    }
}
