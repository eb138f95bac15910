/*
 * Binds one game row and keeps its download button in step with the download and install state of
 * that game. On each bind it first passes itself to the download listener's bindHolder, then fills
 * in title and version and recomputes the button. refreshDownloadButton recomputes the button
 * alone. The holder is itself a DownloadListener that forwards both callbacks to the listener set
 * by its adapter, and does nothing when no listener is set.
 */
package app.ui.game;

import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.app.App;
import com.talvobex.tool.base.helper.download.VSDownloadFileBean;

import app.info.AppInfoBean;
import app.download.task.DownloadDao;
import app.download.task.DownloadRepository;
import app.util.PackageUtils;
import app.game.tool.callback.widget.list.ListHolder;
import app.config2.SplitAppManager;
import download.listener.DownloadListener;

public class GameItemHolder extends ListHolder<AppInfoBean> implements DownloadListener {
    public View itemView;
    public DownloadListener listener;

    public GameItemHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
        this.itemView = itemView;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }


    @Override
    public void bind(AppInfoBean data, int position) {
        super.bind(data, position);
        // Every bind hands this holder to the listener before the row is populated.
        bindHolder(item, this);
        bindDetails();
    }

    private void bindDetails() {
        ((TextView) itemView.findViewById(R.id.fragment_game_item_name)).setText(item.title);
        ((TextView) itemView.findViewById(R.id.fragment_game_item_version)).setText(App.getInstance().getString(R.string.text_game_version, item.versionName));
        TextView downloadButton = itemView.findViewById(R.id.fragment_game_item_download);
        // The click listener reads the holder's item at click time, so after a rebind it starts
        // the download of the new game.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onDownloadStart(item);
            }
        });

        updateDownloadButton(downloadButton);
    }

    private void updateDownloadButton(TextView downloadButton) {
        // A holder that was never bound has no item, and its button is left unchanged.
        if(this.item == null) return;
        // White text is reset on every pass because the installed-latest case below turns it green
        // and the view may be reused.
        downloadButton.setTextColor(App.getInstance().getResources().getColor(R.color.color_common_white));

        VSDownloadFileBean taskBean;
        // A running download of this version or newer takes priority over installed and saved
        // state, and shows a gray button with progress.
        if (DownloadRepository.getInstance().isActiveVersionAtLeast(item.packageName, item.versionCode)) {
            downloadButton.setBackgroundResource(R.drawable.common_gray_btn_selector);

            taskBean = DownloadRepository.getInstance().getActiveBean(item.packageName);
            long totalSize = taskBean == null ? 0 : taskBean.totalBytes;
            long processSize = taskBean == null ? 0 : taskBean.getDownloadedBytes();
            // With no known total size, for example when there is no active bean, only a
            // downloading label is shown; this also avoids dividing by zero.
            if (totalSize == 0) {
                downloadButton.setText(R.string.text_archive_status_downloading);
            } else {
                // Progress is a truncated whole percent: 512 of 2048 bytes gives 51200 / 2048 =
                // 25%.
                downloadButton.setText(App.getInstance().getString(R.string.text_game_downloading, String.valueOf(processSize * 100 / totalSize) + "%"));
            }

        } else {

            // Otherwise the saved task bean and the installed package decide the label.
            taskBean = DownloadDao.loadBean(item.packageName);
            PackageInfo packageInfo = PackageUtils.getPackageInfo(item.packageName);
            // In market storage mode an installed copy counts only when its data directory is the
            // split one; otherwise it is treated as not installed.
            if (SplitAppManager.getInstance().isInMarketStorage() && packageInfo != null && !SplitAppManager.getInstance().isSplitDataDir(item.packageName, packageInfo.applicationInfo)) {
                packageInfo = null;
            }

            if (packageInfo == null) {
                if (taskBean == null) {
                    downloadButton.setBackgroundResource(R.drawable.drawable_selector_dlg_btn_right);
                    downloadButton.setText(R.string.text_archive_status_normal);
                } else {
                    // A saved download is ready to install only when it is at least the listed
                    // version and has at least the listed download size; anything else shows the
                    // normal label.
                    if (taskBean.versionCode >= item.versionCode && (taskBean.getDownloadedBytes() >= item.downloadSize)) {
                        downloadButton.setBackgroundResource(R.drawable.drawable_selector_dlg_btn_right);
                        downloadButton.setText(R.string.text_game_install);
                    } else {
                        downloadButton.setBackgroundResource(R.drawable.drawable_selector_dlg_btn_right);
                        downloadButton.setText(R.string.text_archive_status_normal);
                    }
                }
            } else {
                // An installed version at or above the listed one shows the green exists state,
                // whatever download is saved.
                if (packageInfo.versionCode >= item.versionCode) {
                    //游戏最新版本已安装
                    downloadButton.setBackgroundResource(R.drawable.common_green_border_selector);
                    downloadButton.setTextColor(App.getInstance().getResources().getColor(R.color.color_green));
                    downloadButton.setText(R.string.text_game_exist);
                } else {
                    if (taskBean == null) {
                        downloadButton.setBackgroundResource(R.drawable.drawable_selector_dlg_btn_right);
                        // An older install with no saved download offers an update.
                        downloadButton.setText(R.string.text_game_update);
                    } else {
                        if (taskBean.versionCode >= item.versionCode && (taskBean.getDownloadedBytes() >= item.downloadSize)) {
                            downloadButton.setBackgroundResource(R.drawable.drawable_selector_dlg_btn_right);
                            downloadButton.setText(R.string.text_game_install);
                        } else {
                            downloadButton.setBackgroundResource(R.drawable.drawable_selector_dlg_btn_right);
                            downloadButton.setText(R.string.text_archive_status_normal);
                        }
                    }
                }
            }
        }
    }

    public void refreshDownloadButton() {
        // Looks up the button again and recomputes its state from current download and install
        // data without rebinding the row.
        TextView downloadButton = itemView.findViewById(R.id.fragment_game_item_download);
        updateDownloadButton(downloadButton);
    }

    @Override
    public void onDownloadStart(AppInfoBean item) {
        if (listener != null) {
            listener.onDownloadStart(item);
        }
    }

    public boolean isSamePackage(String packageName) {
        if (item == null) return false;
        // TextUtils.equals treats two null package names as equal; an unbound holder never
        // matches.
        return TextUtils.equals(item.packageName, packageName);
    }

    @Override
    public void bindHolder(AppInfoBean item, GameItemHolder holder) {
        if (listener != null) {
            listener.bindHolder(item, holder);
        }
    }
}
