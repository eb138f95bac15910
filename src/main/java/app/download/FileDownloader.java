package app.download;

import app.net.request.ProgressListener;
import app.network.api.NetworkClient;
import app.util.FileUtils;
import app.util.executor.BackgroundExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file with a GET, off the main thread, reporting progress to the listener.
 */
public class FileDownloader {

    /**
     * Writes the body of url to file. Progress comes after every chunk and once more with done
     * set; a failed answer, an error or a cancel ends in onFail and drops the partial file.
     */
    public static void download(final String url, final File file, final ProgressListener listener) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                InputStream in = null;
                FileOutputStream out = null;
                boolean done = false;
                try (Response response = NetworkClient.getInstance().client
                        .newCall(new Request.Builder().url(url).get().build()).execute()) {
                    if (response.isSuccessful() && response.body() != null) {
                        long total = response.body().contentLength();
                        File parent = file.getParentFile();
                        if (parent != null && !parent.exists()) {
                            parent.mkdirs();
                        }
                        in = response.body().byteStream();
                        out = new FileOutputStream(file);
                        byte[] buffer = new byte[8192];
                        long current = 0;
                        int read;
                        while (!listener.isCancelled() && (read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            current += read;
                            listener.onProgress(current, total, false);
                        }
                        out.flush();
                        if (!listener.isCancelled()) {
                            done = true;
                            FileUtils.closeQuietly(out);
                            listener.onProgress(current, total == -1 ? current : total, true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    FileUtils.closeQuietly(in);
                    FileUtils.closeQuietly(out);
                }
                if (!done) {
                    file.delete();
                    listener.onFail();
                }
            }
        });
    }
}
