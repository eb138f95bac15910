package app.archive.tool.base.net.upload;

import android.content.Context;

import com.candy.survivalcraftAPI.tool.R;

import app.network.api.ApiConfig;
import app.network.api.NetworkClient;
import app.upload2.UploadTokenBean;
import app.util.HandlerUtil;
import app.util.executor.BackgroundExecutor;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files to the tool's file server, one after another off the main thread: each file is
 * posted to the server's upload address (POST {domain}/upload?name={file name}, the file as the
 * body), which answers the URL it serves the file at; the URL goes into resultMap under the file's
 * path. Once every file is up, onComplete runs on the main thread and hands the result it builds
 * to deliverResult; the first failure goes to the callback's onError instead.
 */
public abstract class AsyncLoader<T> {

    public Context context;
    public List<String> paths = new ArrayList<>();
    public Map<String, String> resultMap = new HashMap<>();
    public LoaderCallback<T> callback;

    /**
     * Builds the result from paths and resultMap and passes it to deliverResult.
     */
    public abstract void onComplete();

    /**
     * True when the files are archives, false for pictures.
     */
    public abstract boolean isArchiveFile();

    public void setContext(Context context) {
        this.context = context;
    }

    public void setPaths(List<String> paths) {
        this.paths = paths;
    }

    public void setCallback(LoaderCallback<T> callback) {
        this.callback = callback;
    }

    /**
     * Where the files go: the server the app's API calls go to.
     */
    public UploadTokenBean getUploadToken() {
        String format = ApiConfig.getUrlFormat();
        UploadTokenBean token = new UploadTokenBean();
        token.domain = format.substring(0, format.indexOf("/api/"));
        return token;
    }

    /**
     * Posts the file and returns the URL the server answers with.
     */
    public String upload(UploadTokenBean token, File file) throws Exception {
        Request request = new Request.Builder()
                .url(token.domain + "/upload?name=" + URLEncoder.encode(file.getName(), "UTF-8"))
                .post(RequestBody.create(file, MediaType.parse("application/octet-stream")))
                .build();
        try (Response response = NetworkClient.getInstance().client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                throw new IllegalStateException("upload answered " + response.code());
            }
            return response.body().string().trim();
        }
    }

    public void start() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    UploadTokenBean token = getUploadToken();
                    for (String path : paths) {
                        resultMap.put(path, upload(token, new File(path)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    final String msg = context.getString(isArchiveFile()
                            ? R.string.toast_upload_archive_file_fail : R.string.toast_upload_archive_pic_fail);
                    HandlerUtil.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(msg);
                            }
                        }
                    });
                    return;
                }
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        onComplete();
                    }
                });
            }
        });
    }

    public void deliverResult(T result) {
        if (callback != null) {
            callback.onSuccess(result);
        }
    }
}
