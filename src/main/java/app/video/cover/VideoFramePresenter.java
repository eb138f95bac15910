/*
 * Loads a video file, reads its length and cuts frames from it as cover images, while also driving
 * a short timed index sequence on the view. setVideoPath decodes a fallback image, resolves the
 * path and posts a load message, and the shared handler then runs loadVideo, which opens a
 * MediaMetadataRetriever and reads the duration. The frame methods all read that retriever, so
 * they depend on a completed load. startTicks and stopTicks control a self-reposting tick message,
 * and onDetach drops all pending messages and releases the retriever.
 */
package app.video.cover;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.app.App;

import archive.index.ArchiveIndexView;
import app.archive.tool.base.mvp.presenter.BaseFragment;
import app.util.PathUtils;
import app.util.ToastManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class VideoFramePresenter extends BaseFragment<ArchiveIndexView> {

    public static final int MSG_LOAD = 0x00;
    public static final int MSG_TICK = 0x01;

    /**
     * Canonical path of the video, or the input as given when it cannot be resolved.
     */
    public String videoPath;
    /**
     * Video length in milliseconds from the metadata; 0 after a failed read.
     */
    public int duration;
    public MediaMetadataRetriever retriever;
    /**
     * Fallback image from resources, returned by getCroppedFrame when no frame can be cut.
     */
    public Bitmap coverBitmap;
    /**
     * Created in onCreate; every scheduling method posts to it, so none may run before onCreate.
     */
    public Handler handler;


    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {

                switch(msg.what) {
                    case MSG_TICK: {

                        // Advance the shown index every 500 ms, up to 5 steps.
                        if (msg.arg1 < 5) {

                            view.showIndex(msg.arg1);

                            // Each tick posts the next with arg1 one higher: startTicks sends arg1
                            // 0, so indices 0 to 4 are shown 500 ms apart and the message with
                            // arg1 5 ends the chain.
                            Message nxtMsg = Message.obtain(handler, MSG_TICK, msg.arg1+1, 0);
                            handler.sendMessageDelayed(nxtMsg, 500);
                        }
                        break;
                    }

                    case MSG_LOAD: {

                        loadVideo();
                        break;
                    }
                }

                // Returning false lets Handler.handleMessage run too, which does nothing for this
                // plain Handler.
                return false;
            }
        });
    }


    private void scheduleLoad() {
        // loadVideo runs about one second after the path is set.
        handler.sendEmptyMessageDelayed(MSG_LOAD, 1*1000L);
    }

    public void stopTicks() {
        // Removing the pending tick ends the sequence, since each tick is what posts the next.
        handler.removeMessages(MSG_TICK);
    }




    public void setVideoPath(String path) {

        // Decoded on every call, even when the path turns out empty, so getCroppedFrame has a
        // fallback once this has run.
        this.coverBitmap = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.icon_video_frame
        );
        this.videoPath = path;
        this.videoPath = canonicalPath(this.videoPath);
        // An empty path schedules no load and leaves the retriever as it was.
        if (TextUtils.isEmpty(this.videoPath)) {
            return;
        }
        scheduleLoad();

    }


    public String saveFrameToFile(long timeUs) {

        if (this.retriever != null) {
            // timeUs is in microseconds, and the nearest sync frame is used rather than the exact
            // one.
            Bitmap frame = this.retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                // When there is no frame at that time, the fallback image is saved instead.
                frame = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_video_frame);
            }
            if (frame != null) {
                ByteArrayOutputStream outb = new ByteArrayOutputStream();
                frame.compress(Bitmap.CompressFormat.JPEG, 100, outb);
                // The millisecond timestamp gives each save its own file name in the image folder.
                String name = "video_icon_" + System.currentTimeMillis() + ".jpg";
                File file = new File(PathUtils.getImageDir(App.getInstance(), false), name);
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(outb.toByteArray());

                }catch (Exception e) {
                    ToastManager.getInstance().showToast(R.string.toast_bitmap_compress_fail);
                    frame.recycle();
                    // A failed write frees the frame and returns "", the same result as having no
                    // retriever.
                    return "";
                }
                frame.recycle();
                return file.getAbsolutePath();
            }

        }
        return "";
    }




    private String canonicalPath(String src) {
        if (!TextUtils.isEmpty(src)) {
            File file = new File(src);
            try {
                // Resolves "." and ".." parts and symbolic links; on failure the path is kept as
                // given.
                return file.getCanonicalPath();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return src;
    }


    public int getDuration() {
        return this.duration;
    }


    public Bitmap getFrame(long timeUs) {

        // There is no null check here, so this needs a retriever from a successful loadVideo.
        return this.retriever.getFrameAtTime(
                timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC
        );

    }


    public int getIconSeconds() {

        // Duration is in milliseconds, so 12,345 ms gives 12; anything under 5,000 ms, including
        // 0, gives 5.
        if (duration >= 5000) {
            return duration / 1000;
        }

        return 5;
    }


    public String getVideoPath() {
        return videoPath;
    }


    public WeakReference<Bitmap> getCroppedFrame(long timeUs, int width, int height) {

        if (Build.VERSION.SDK_INT >= 10) {

            Bitmap bitmap = null;

            try {
                bitmap = retriever.getFrameAtTime(timeUs, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                // Crop a centered width x height area, no larger than the frame.
                int x = (bitmap.getWidth() - width) / 2;
                int y = (bitmap.getHeight() - height) / 2;
                if (x < 0) {
                    x = 0;
                }
                if (y < 0) {
                    y = 0;
                }
                // A 1920x1080 frame cropped to 400x400 starts at x 760 and y 340; a requested
                // width of 2000 gives x 0 and width 1920.
                Bitmap output = Bitmap.createBitmap(bitmap, x, y, Math.min(width, bitmap.getWidth()),
                        Math.min(height, bitmap.getHeight()), new Matrix(), true);
                // A crop of the whole frame may be the frame itself.
                if (output != bitmap) {
                    bitmap.recycle();
                }
                bitmap = output;
                // Only a weak reference is returned, so the caller must keep a strong reference or
                // the bitmap can be collected.
                return new WeakReference<>(bitmap);
            } catch (Exception e) {
                // If the failure happened after a frame was taken, the frame is freed and the
                // method falls through to return coverBitmap below.
                if (bitmap == null) {
                    return new WeakReference<>(coverBitmap);
                }
                bitmap.recycle();
            }
        }

        // Reached when a frame was taken but later processing failed, and on SDK levels below 10.
        return new WeakReference<>(coverBitmap);

    }

    public void startTicks() {
        handler.sendEmptyMessageDelayed(MSG_TICK, 500);
    }

    /**
     * The screen is closed: the pending load and ticks are dropped and the retriever is released.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        handler.removeCallbacksAndMessages(null);
        if (this.retriever != null) {
            try {
                this.retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    public void loadVideo() {
        if (Build.VERSION.SDK_INT >= 10) {

            if (this.retriever != null) {
                try {
                    // An earlier retriever is released first, so repeated loads do not keep
                    // several open.
                    this.retriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            this.retriever = new MediaMetadataRetriever();
            try {
                this.retriever.setDataSource(videoPath);
            }catch (Exception e) {
                // An unreadable source shows the error toast and stops without telling the view.
                ToastManager.getInstance().showToast(context.getString(R.string.toast_video_is_error));
                return;
            }

            try {

                // extractMetadata gives null when the file has no duration, which makes parseInt
                // throw and lands in the catch below.
                this.duration = Integer.parseInt(
                        this.retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

            }catch (Exception e) {
                e.printStackTrace();
                // The retriever is released and cleared, which makes saveFrameToFile return "".
                // getFrame and getCroppedFrame then hit a null retriever.
                try {
                    this.retriever.release();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                this.retriever = null;
                this.duration = 0;
            }

            // Covers both a failed read and a file that reports 0 ms.
            if (this.duration == 0) {
                ToastManager.getInstance().showToast(context.getString(R.string.toast_video_is_error));
                return;
            }

            // Only a video with a non-zero duration hides the empty state.
            view.hideEmpty();

        }else if (videoPath.endsWith(".mp4")){
        }
    }


}
