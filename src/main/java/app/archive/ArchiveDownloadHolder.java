/*
 * Binds one downloaded archive row: bind fills in the name, picture count and cover from the
 * bean's archiveInfo, then wires the cover, select and delete views. Tapping the cover opens the
 * detail page. The select box is visible only in batch mode and keeps its state in the bean's
 * completed flag. Delete goes through a confirmation dialog that reports each choice and, on
 * confirm, removes the archive through ArchiveFiles.
 */
package app.archive;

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

import app.archive.fragment.ArchiveDetailFragment;
import app.cache.archive.clear.ArchiveFiles;
import app.dialog.NoticeDialog;
import app.image.ImageLoader;
import app.util.DialogManager;
import app.batch.BatchManager;
import app.stats.events.StatsEvents;
import app.game.tool.common.widget.list.BaseHolder;

/** 模组的item项 */
public class ArchiveDownloadHolder extends BaseHolder<ArchiveDownloadFileBean> {
    /**
     * Kept in this class so that bind and the click listeners can look up the row's child views.
     */
    public View itemView;

    public ArchiveDownloadHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
        this.itemView = itemView;
    }

    /** 显示删除对话框 */
    private void showDeleteDialog() {
        // 弹出对话框询问是否删除模组
        NoticeDialog dialog = new NoticeDialog(context);
        dialog.setContentById(R.string.dlg_delete_archive_confirm_notice);
        dialog.setSureTextById(R.string.dlg_delete_archive_confirm_sure);
        // The positive button only reports a cancel event and leaves the archive in place.
        dialog.setPositiveListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 取消删除
                StatsEvents.reportMyMozu("【我下载的】删除模组-取消");
            }
        });
        dialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsEvents.reportMyMozu("【我下载的】删除模组-确认删除");
                // A bean with no local file passes an empty path; the id, package name and
                // download URL are passed unchanged, with null as the last argument.
                ArchiveFiles.deleteWithConfirm(context, false, item.archiveId, item.localFile == null ? "" : item.localFile.getAbsolutePath(), item.archiveInfo.packageName, item.downloadUrl, null);
            }
        });
        DialogManager.getInstance().show(context, dialog);
    }

    @Override
    public void bind(ArchiveDownloadFileBean bean, int position) {
        super.bind(bean, position);
        // 名称
        TextView nameText = (TextView) itemView.findViewById(R.id.fragment_archive_item_name);
        nameText.setText(item.archiveInfo.archiveName);
        // 图片数量
        int picCount = item.archiveInfo.getPicCount();
        TextView picTotalText = (TextView) itemView.findViewById(R.id.fragment_archive_item_pic_total);
        // With one picture or none, the total is made INVISIBLE, which keeps its space in the
        // layout; with 3 pictures the formatted total is shown.
        if (picCount > 1) {
            picTotalText.setText(getString(R.string.text_archive_pic_total, picCount));
            picTotalText.setVisibility(View.VISIBLE);
        } else {
            picTotalText.setVisibility(View.INVISIBLE);
        }
        // 图片
        ImageView picImage = (ImageView) itemView.findViewById(R.id.fragment_archive_item_pic);
        // Both callbacks return false, so Glide still does its own handling and puts the result or
        // the error on the ImageView.
        ImageLoader.loadImageWithListener(item.archiveInfo.getCoverUrl(), picImage, null, new RequestListener<Object>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
        // 图片点击事件
        picImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 统计埋点
                StatsEvents.reportMyMozu("【我下载的】进入模组详情");
                // 打开详情页
                ArchiveDetailFragment.startDetail(context, String.valueOf(item.archiveInfo.archiveId));
            }
        });
        // 选择按钮
        ImageView selectImage = (ImageView) itemView.findViewById(R.id.fragment_archive_item_select);
        // The batch mode is read only when the row is bound.
        if (BatchManager.getInstance().isBatchMode()) {
            selectImage.setVisibility(View.VISIBLE);
        } else {
            selectImage.setVisibility(View.GONE);
        }
        selectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the box and writes the new state to item.completed, so the choice
                // survives rebinding, where it is restored below.
                boolean curSelected = !v.isSelected();
                itemView.findViewById(R.id.fragment_archive_item_select).setSelected(curSelected);
                item.completed = curSelected;
            }
        });
        // Restores the selection from the bean, so a recycled view never shows another row's
        // state.
        selectImage.setSelected(item.completed);
        // 删除
        TextView deleteText = (TextView) itemView.findViewById(R.id.fragment_archive_item_delete);
        deleteText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 统计埋点
                StatsEvents.reportMyMozu("【我下载的】删除模组");
                // 删除模组
                showDeleteDialog();
            }
        });
    }
}
