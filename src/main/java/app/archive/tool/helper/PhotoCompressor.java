package app.archive.tool.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.util.HandlerUtil;
import app.util.executor.BackgroundExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Shrinks the upload's pictures off the main thread: each one is scaled down by a power of two
 * until its longer side is at most MAX_SIDE and written as a JPEG into the output folder. The
 * callback gets the written files on the main thread, in the order of the input paths; a picture
 * that can't be decoded or written is passed on as it is.
 */
public class PhotoCompressor {

    public static final int MAX_SIDE = 1280;
    public static final int QUALITY = 80;

    public interface CompressCallback {
        void onCompressed(List<String> data);
    }

    public List<String> paths;
    public String outDir;
    public CompressCallback callback;

    public PhotoCompressor(List<String> paths, String outDir) {
        this.paths = paths;
        this.outDir = outDir;
    }

    public void setCallback(CompressCallback callback) {
        this.callback = callback;
    }

    public void start(Context context) {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final List<String> result = new ArrayList<>();
                for (int i = 0; i < paths.size(); i++) {
                    result.add(compress(paths.get(i), new File(outDir, System.currentTimeMillis() + "-" + i + ".jpg")));
                }
                HandlerUtil.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCompressed(result);
                        }
                    }
                });
            }
        });
    }

    /**
     * The path of the compressed copy, or path itself when it can't be made.
     */
    public static String compress(String path, File out) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
            return out.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        } finally {
            bitmap.recycle();
        }
    }
}
