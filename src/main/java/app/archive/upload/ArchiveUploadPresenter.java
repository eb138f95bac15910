/*
 * Runs the upload of a shared archive with its cover photos as a chain of asynchronous steps, each
 * starting the next from its success callback. submitArchive checks the input, stores the form
 * fields and shows a loading dialog. uploadPhotos then uploads the single archive file and saves
 * its URL, collectPhotoPaths gathers the photo paths off the UI thread, compressPhotos shrinks
 * them, uploadCovers uploads the compressed copies and saves their URLs, and uploadArchive posts
 * everything in one request. The fields carry data between these steps, so each must be set before
 * the step that reads it. A failed network step shows a toast and closes the dialog, while success
 * also deletes the local archive folder and closes the screen.
 */
package app.archive.upload;

import android.text.TextUtils;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.base.bean.community.PhotoBean;

import app.archive.model.ArchiveCategory;
import app.config2.SplitAppManager;
import app.dialog.LoadingDialog;
import app.info.AppInfoBean;
import app.event.refresh.RefreshEventHub;
import app.net.request.RequestDispatcher;
import app.tool.request.ArchiveShareAddRequest;
import archive.view.ArchivePhotoView;
import app.archive.tool.base.mvp.presenter.BaseFragment;
import app.callback.photo.CallbackRegistry;
import app.util.executor.BackgroundExecutor;
import app.util.PathUtils;
import app.util.FileUtils;
import app.util.DialogManager;
import app.util.ToastManager;
import app.archive.tool.helper.PhotoCompressor;
import app.archive.tool.base.net.upload.AsyncLoader;
import app.archive.tool.base.net.upload.LoaderCallback;
import app.network.result.ApiResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ArchiveUploadPresenter extends BaseFragment<ArchivePhotoView>
        implements CallbackRegistry.Listener {

    public static final boolean DEBUG = false;


    /**
     * Photos chosen as covers; setPhotos replaces them as a whole and collectPhotoPaths reads
     * them.
     */
    public ArrayList<PhotoBean> photos = new ArrayList<>();
    /**
     * Local archive file set through setArchivePath; submitArchive will not start while it is
     * empty.
     */
    public String archivePath;
    /**
     * Comma-joined URLs of the uploaded covers, filled by uploadCovers before uploadArchive reads
     * it.
     */
    public String coverUrls;
    /**
     * URL of the uploaded archive file, filled in the success callback of uploadPhotos.
     */
    public String archiveUrl;
    public String name;
    public String categoryIds;
    public String description;
    public String author;
    public AppInfoBean user;
    public int index = 0;
    public LoadingDialog loadingDialog;


    @Override
    public void onAttach() {
        super.onAttach();
        // Registers while the screen is attached; onDetach removes it so the registry holds no
        // reference afterwards.
        CallbackRegistry.getInstance().addListener(this);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        CallbackRegistry.getInstance().removeListener(this);
    }


    @Override
    public void setPhotos(PhotoBean ...photos) {
        // Clearing first makes each call replace the selection rather than add to it.
        this.photos.clear();
        for (PhotoBean photo : photos) this.photos.add(photo);
        view.showPhotos(this.photos);
    }


    public void submitArchive(
            String author, String name, String description, List<ArchiveCategory> categories) {

        // The current app is read even when validation below fails; uploadArchive later sends it
        // as the request's app info.
        this.user = SplitAppManager.getInstance().getCurrentApp();
        // Photos are checked before the archive path, so with neither set only the missing-picture
        // toast appears.
        if (this.photos == null || this.photos.isEmpty()) {
            ToastManager.getInstance().showToast(R.string.toast_upload_archive_pic_empty);
            return;
        }
        if (TextUtils.isEmpty(this.archivePath)) {
            ToastManager.getInstance().showToast(R.string.toast_upload_archive_archive_empty);
            return;
        }
        StringBuffer ids = new StringBuffer();
        for (ArchiveCategory data:categories) {
            ids.append(",").append(data.categoryId);
        }
        // Drops the leading comma: categories 3 and 7 give ",3,7" and this turns it into "3,7".
        // When categories is empty there is nothing to delete and the result is "".
        ids.delete(0, 1);

        this.author = author;
        this.categoryIds = ids.toString();
        this.description = description;
        this.name = name;

        // The dialog stays up through every step and is closed only by hideLoading in an error or
        // success callback.
        showLoading(R.string.dlg_upload_archive_ing);

        // Starts the chain with the archive file; covers are uploaded only after it succeeds.
        uploadPhotos();
    }


    /**
     * Shows the loading dialog with the text until hideLoading.
     */
    public void showLoading(int textResId) {
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setLoadingText(activity.getString(textResId));
        DialogManager.getInstance().show(activity, loadingDialog);
    }

    public void hideLoading() {
        // With no dialog shown, or on a second call, this does nothing.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public ArrayList<PhotoBean> getPhotos() {
        return this.photos;
    }


    public void setArchivePath(String path, int index) {
        this.archivePath = path;
        this.index = index;
    }


    private void collectPhotoPaths() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            final List<String> paths = new ArrayList<>();

            @Override
            public void run() {

                ArrayList<PhotoBean> data = ArchiveUploadPresenter.this.photos;
                for (PhotoBean bean:data) {
                    paths.add(bean.path);
                }
                // Compression is started back on the UI thread, where it is given the activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        compressPhotos(paths);
                    }
                });

            }
        });
    }


    private void deleteArchiveFile() {

        // Deletes the folder from PathUtils.getArchiveDir as a whole.
        File file = new File(PathUtils.getArchiveDir(activity, false));
        FileUtils.delete(file);

    }



    private void compressPhotos(List<String> paths) {

        String temps = PathUtils.getCompressDir(activity, false);
        // Compressed copies go to the compress folder, and the callback's paths are uploaded as
        // covers.
        PhotoCompressor compressor = new PhotoCompressor(paths, temps);

        compressor.setCallback(new PhotoCompressor.CompressCallback() {
            @Override
            public void onCompressed(List<String> data) {
                uploadCovers(data);
            }
        });
        compressor.start(activity);

    }



    private void uploadArchive() {

        ArchiveShareAddRequest request = new ArchiveShareAddRequest();

        request.setNickName(author);
        request.setArchiveName(name);
        request.setArchiveUrl(archiveUrl);
        // The size is the file's length in bytes at request time; File.length gives 0 if the file
        // is gone.
        request.setArchiveSize(new File(archivePath).length());
        request.setAppInfo(user);
        request.setCategoryIds(categoryIds);
        request.setArchivePic(coverUrls);
        request.setDescription(description);

        sendRequest(request, new RequestDispatcher<String>() {
            @Override
            public void onSuccess(ApiResult<String> result) {
                ToastManager.getInstance().showToast(R.string.toast_upload_archive_success);
                // On success the archive folder is removed, listeners are told to refresh and the
                // screen closes; on failure the screen stays open with the server's message.
                deleteArchiveFile();
                RefreshEventHub.getInstance().notifyListeners();
                hideLoading();
                finish();
            }
            @Override
            public void onFailure(ApiResult<String> result) {
                ToastManager.getInstance().showToast(result.message);
                hideLoading();
            }
        });

    }



    private void uploadPhotos() {

        // This loader uploads the archive itself, which isArchiveFile returning true marks.
        AsyncLoader<List<String>> loader = new AsyncLoader<List<String>>() {
            @Override
            public void onComplete() {

                List<String> list = new ArrayList<>();
                // Results follow the order of the loader's paths, each looked up in resultMap, so
                // the output order matches the input order and a path with no entry adds null.
                for (String data:paths) {
                    list.add(resultMap.get(data));
                }
                deliverResult(list);

            }
            @Override
            public boolean isArchiveFile() {
                return true;
            }
        };

        List<String> list = new ArrayList<>();
        // Only one path is given, so onSuccess normally gets a single URL.
        list.add(archivePath);
        loader.setContext(activity);
        loader.setPaths(list);
        loader.setCallback(new LoaderCallback<List<String>>() {
            @Override
            public void onError(String msg) {
                ToastManager.getInstance().showToast(msg);
                hideLoading();
            }

            @Override
            public void onSuccess(List<String> data) {
                StringBuilder b = new StringBuilder();
                if (!data.isEmpty()) {

                    for (int i = 0; i < data.size(); i ++) {
                        b.append(data.get(i)).append(",");
                    }

                }

                // Joins with commas and trims the trailing one: ["u1","u2"] builds "u1,u2," and
                // becomes "u1,u2"; an empty list gives "".
                archiveUrl = b.length() > 0 ? b.substring(0, b.length()-1) : "";
                // The photos are read only after the archive URL is known.
                collectPhotoPaths();
            }
        });
        loader.start();

    }



    private void uploadCovers(List<String> data) {

        // Same as the archive loader but with isArchiveFile false, so these paths are handled as
        // images.
        AsyncLoader<List<String>> loader = new AsyncLoader<List<String>>() {
            @Override
            public void onComplete() {
                List<String> list = new ArrayList<>();
                for (String data:paths) {
                    list.add(resultMap.get(data));
                }
                deliverResult(list);
            }
            @Override
            public boolean isArchiveFile() {
                return false;
            }
        };

        loader.setContext(activity);
        // These are the compressed copies from compressPhotos, not the original photo paths.
        loader.setPaths(data);
        loader.setCallback(new LoaderCallback<List<String>>() {
            @Override
            public void onError(String msg) {
                ToastManager.getInstance().showToast(msg);
                hideLoading();
            }
            @Override
            public void onSuccess(List<String> data) {
                StringBuilder b = new StringBuilder();
                if (!data.isEmpty()) {
                    for (int i = 0; i < data.size(); i ++) {
                        b.append(data.get(i)).append(",");
                    }
                }

                // Joined the same way as archiveUrl; three covers give "a,b,c".
                coverUrls = b.length()>0 ? b.substring(0, b.length()-1) : "";
                onTagsReady();
                // The last step: only here are all fields the request needs filled in.
                uploadArchive();

            }
        });
        loader.start();

    }


    private void onTagsReady() {}



}
