/*
 * Binds one archive row and routes its actions: bind first registers the row through bindHolder,
 * then bindArchiveItem fills in author, name, picture count, cover, review status and the download
 * button. Every GameDialogHandler method only forwards to the listener set by the adapter, so
 * downloads, deletes and registration happen outside this holder. The button's look and its click
 * follow the same order of checks: active download, pending, then a complete local copy in
 * ArchiveDownDao. hasHash and refreshDownloadButton let other code find a row by archive hash and
 * redraw its button.
 */
package app.archive;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.bean.archive.ArchiveDownloadFileBean;

import app.account.AccountManager;
import app.archive.fragment.ArchiveDetailFragment;
import app.archive.loader.VersionMismatchDownloader;
import app.archive.model.ArchiveInfo;
import app.archive2.GameDialogHandler;
import app.cache.archive.download.DefaultArchiveDownloader;
import app.image.ImageLoader;
import app.stats.events.StatsEvents;
import app.game.tool.common.widget.list.BaseHolder;
import app.util.ToastManager;
import archive.db.ArchiveDownDao;

public class ArchiveItemHolder extends BaseHolder<ArchiveInfo> implements GameDialogHandler {

    /**
     * Set by the adapter when it creates the holder; the holder never creates a handler itself.
     */
    public GameDialogHandler listener;
    /** 是否隐藏作者 */
    public boolean hideAuthor = false;
    public View itemView;

    public ArchiveItemHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
        this.itemView = itemView;
    }

    /**
     * 设置模组信息
     */
    private void bindArchiveItem() {
        // 作者
        TextView authorText = (TextView) itemView.findViewById(R.id.fragment_archive_item_author);
        // The author view may be absent from the row layout, hence the null check; with hideAuthor
        // set, a click on the row is also counted as one on the user's own upload.
        if (authorText != null) {
            if (hideAuthor) {
                authorText.setVisibility(View.GONE);
            } else {
                authorText.setVisibility(View.VISIBLE);
                authorText.setText(getString(R.string.text_archive_author, item.nickName));
            }
        }
        // 名称
        TextView nameText = (TextView) itemView.findViewById(R.id.fragment_archive_item_name);
        nameText.setText(item.archiveName);
        // 图片数量
        int picCount = item.getPicCount();
        TextView picTotalText = (TextView) itemView.findViewById(R.id.fragment_archive_item_pic_total);
        // With fewer than two pictures the total stays INVISIBLE, so the layout keeps its space;
        // with 4 pictures the formatted total is shown.
        if (picCount > 1) {
            picTotalText.setText(getString(R.string.text_archive_pic_total, picCount));
            picTotalText.setVisibility(View.VISIBLE);
        } else {
            picTotalText.setVisibility(View.INVISIBLE);
        }
        // 图片
        ImageView picImage = (ImageView) itemView.findViewById(R.id.fragment_archive_item_pic);
        // Returning false from both callbacks keeps Glide's default behaviour of updating the
        // ImageView.
        ImageLoader.loadImageWithListener(item.getCoverUrl(), picImage, null, new RequestListener<Object>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 如果是隐藏作者，则我自己的
                if (hideAuthor) {
                    StatsEvents.reportMyMozu("【我上传的】-进入模组详情");
                }
                ArchiveDetailFragment.startDetail(context, String.valueOf(item.archiveId));
            }
        });
        // 状态
        TextView statusText = (TextView) itemView.findViewById(R.id.fragment_archive_item_status);
        if (statusText != null) {
            // A status line shows only when a reason exists and the archive is rejected or
            // unpublished. Rejection is checked first, so an archive that is both shows the
            // failure reason. Html.fromHtml renders the markup in the string resource.
            if (!TextUtils.isEmpty(item.rejectReason)) {
                if (item.isRejected()) {
                    // 审核失败
                    statusText.setText(Html.fromHtml(getString(R.string.text_archive_item_status_fail_reason, item.rejectReason)));
                    statusText.setVisibility(View.VISIBLE);
                } else if (item.isUnpublished()) {
                    // 删除
                    statusText.setText(Html.fromHtml(getString(R.string.text_archive_item_status_delete_reason, item.rejectReason)));
                    statusText.setVisibility(View.VISIBLE);
                } else {
                    statusText.setVisibility(View.GONE);
                }
            } else {
                statusText.setVisibility(View.GONE);
            }
        }
        // 下载按钮
        TextView downloadButton = (TextView) itemView.findViewById(R.id.fragment_archive_item_download);
        if (downloadButton != null) {
            // The button is hidden only for unpublished archives owned by someone else; the owner
            // still sees it on their own unpublished archive.
            if (item.isUnpublished() && !TextUtils.equals(item.userId, AccountManager.getInstance().getUserId())) {
                // 已下架的，且不是自己的，则隐藏下载按钮
                downloadButton.setVisibility(View.GONE);
            } else {
                downloadButton.setVisibility(View.VISIBLE);
            }
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeats the visibility test, so a click that arrives anyway shows a toast
                    // instead of starting an action.
                    if (item.isUnpublished() && !TextUtils.equals(item.userId, AccountManager.getInstance().getUserId())) {
                        // 已下架
                        ToastManager.getInstance().showToast(R.string.toast_archive_has_been_pulled_from_the_shelves);
                        return;
                    }
                    Runnable upDate = ()->{
                        // Clicks are ignored while the archive is downloading or pending; a
                        // complete local copy is deleted instead of downloaded.
                        if (!DefaultArchiveDownloader.getInstance().isDownloading(item.getHash()) && !VersionMismatchDownloader.getInstance().isPending(item.getHash())) {
                            ArchiveDownloadFileBean result = ArchiveDownDao.queryByPrimaryKey(item.getHash());
                            // Complete means a stored row whose downloaded size reaches
                            // archiveSize: 500 of 500 bytes leads to a delete, while 300 of 500
                            // downloads again through the listener.
                            if (result != null && result.getDownloadedSize() >= result.archiveInfo.archiveSize) {
                                deleteArchive(context, item);
                            } else {
                                downloadArchive(context, item);
                            }
                        }
                    };
                    // The runnable runs at once, inside the click, on the same thread.
                    upDate.run();
                }
            });
        }
        // 设置下载按钮状态
        updateDownloadButton(downloadButton);
    }

    /** 更新下载按钮，根据当前模组下载状态 */
    private void updateDownloadButton(TextView downloadButton) {
        if (downloadButton == null)
            return;
        // Checks in priority order: an active download beats pending, and pending beats the
        // database record; only the last branch reads ArchiveDownDao.
        if (DefaultArchiveDownloader.getInstance().isDownloading(item.getHash())) {
            // 下载中
            downloadButton.setBackgroundResource(R.drawable.common_gray_btn_selector);
            downloadButton.setText(R.string.text_archive_status_downloading);
        } else if (VersionMismatchDownloader.getInstance().isPending(item.getHash())) {
            // 使用中
            downloadButton.setBackgroundResource(R.drawable.common_gray_btn_selector);
            downloadButton.setText(R.string.text_archive_status_using);
        } else {
            ArchiveDownloadFileBean result = ArchiveDownDao.queryByPrimaryKey(item.getHash());
            // Uses the same completeness test as the click handler, so the label matches what a
            // click does: the delete label leads to deleteArchive, the normal label to
            // downloadArchive.
            if (result != null && result.getDownloadedSize() >= result.archiveInfo.archiveSize) {
                // 下载完成
                downloadButton.setBackgroundResource(R.drawable.common_gray_btn_selector);
                downloadButton.setText(R.string.text_archive_status_delete);
            } else {
                // 未下载完成
                downloadButton.setBackgroundResource(R.drawable.drawable_selector_dlg_btn_right);
                downloadButton.setText(R.string.text_archive_status_normal);
            }
        }
    }

    /**
     * 是否为指定的模组
     */
    public boolean hasHash(String hash) {
        // An unbound holder never matches.
        if (item == null) {
            return false;
        }
        // TextUtils.equals treats two nulls as equal and a single null as different.
        return TextUtils.equals(item.getHash(), hash);
    }

    /**
     * Each call is forwarded to the listener; with no listener, calls do nothing and
     * queries return false.
     */
    @Override
    public void showNoticeDialog(Context context) {
        if (listener != null) {
            listener.showNoticeDialog(context);
        }
    }

    @Override
    public void deleteArchive(Context context, ArchiveInfo archiveInfo) {
        if (listener != null) {
            listener.deleteArchive(context, archiveInfo);
        }
    }

    @Override
    public void dismiss() {
        if (listener != null) {
            listener.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        if (listener != null) {
            return listener.isShowing();
        }
        return false;
    }

    @Override
    public boolean isEnabled() {
        if (listener != null) {
            return listener.isEnabled();
        }
        return false;
    }

    @Override
    public void downloadArchive(Context context, ArchiveInfo archiveInfo) {
        if (listener != null) {
            listener.downloadArchive(context, archiveInfo);
        }
    }

    @Override
    public void playArchive(Context context, ArchiveInfo item) {
        if (listener != null) {
            listener.playArchive(context, item);
        }
    }

    @Override
    public void bind(ArchiveInfo item, int position) {
        // super.bind must come first, because the registration and bindArchiveItem both read item,
        // not the parameter.
        super.bind(item, position);
        // The row is registered before its fields are filled in.
        bindHolder(this.item, this);
        bindArchiveItem();
    }

    /** 设置是否隐藏作者 */
    public void setHideAuthor(boolean hideAuthor) {
        this.hideAuthor = hideAuthor;
    }

    public void setListener(GameDialogHandler listener) {
        // If this is still null when bind runs, the row is not registered, since bindHolder only
        // forwards to a listener.
        this.listener = listener;
    }

    // 刷新下载按钮状态
    public void refreshDownloadButton() {
        // Looks the button up again so the call works outside bind; a layout without the button is
        // skipped by the null check in updateDownloadButton.
        TextView downloadButton = (TextView) itemView.findViewById(R.id.fragment_archive_item_download);
        updateDownloadButton(downloadButton);
    }


    /** Registers the row under its archive's hash. */
    @Override
    public void bindHolder(ArchiveInfo item, ArchiveItemHolder holder) {
        if (listener != null) {
            listener.bindHolder(item, holder);
        }
    }

}
