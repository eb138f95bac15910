package app.videocover;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.candy.survivalcraftAPI.tool.R;

import app.ui.recycler.ToolbarFragment;
import app.video.cover.VideoFramePresenter;
import archive.index.ArchiveIndexView;

import java.lang.ref.WeakReference;

/**
 * 视频封面选择页面，布局为 fragment_set_video_cover.xml
 *
 **/
public class VideoSetCoverFragment extends ToolbarFragment<VideoFramePresenter> implements SeekBar.OnSeekBarChangeListener, ArchiveIndexView {

    public SeekBar progressBar;
    public TextView timeText;
    public ImageView coverView;
    public LinearLayout galleryLayout;

    public View selectedItem;
    public long selectedTime;
    public int progress;
    public CoverSelectListener listener;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_set_video_cover;
    }

    @Override
    public String getFragmentName() {
        return "VideoSetCoverFragment";
    }

    public void setListener(CoverSelectListener listener) {
        this.listener = listener;
    }

    public void setCoverPath(String path) {
        presenter.setVideoPath(path);
    }

    private int getIntervalMs() {
        // Gallery thumbnails are spaced this far apart from the seek position.
        return 3000;
    }

    private String formatTime(long sec) {
        // Takes seconds, for example 3725 gives 01:02:05.
        return String.format("%02d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60);
    }

    private void clearSelection() {
        // Dropping the selection and restarting ticks lets the gallery refill from the current
        // progress; the first refilled item becomes the new selection.
        selectCoverItem(null, null);
        presenter.startTicks();
    }

    @Override
    public void hideEmpty() {
        progressBar.setEnabled(true);
        // The seek bar works in seconds and starts at the middle of the range.
        progressBar.setMax(presenter.getIconSeconds());
        progressBar.setProgress(presenter.getIconSeconds() / 2);
        updateTimeLabel(progressBar);
        clearSelection();
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View root) {
        super.onViewCreated(inflater, root);
        coverView = root.findViewById(R.id.fragment_set_video_cover);
        progressBar = root.findViewById(R.id.fragment_set_video_seekbar);
        progressBar.setOnSeekBarChangeListener(this);
        // Stays disabled until hideEmpty has set the range from the loaded video.
        progressBar.setEnabled(false);
        timeText = root.findViewById(R.id.fragment_set_video_time);
        galleryLayout = root.findViewById(R.id.fragment_set_video_gallery);
        root.findViewById(R.id.fragment_set_video_reselect).setOnClickListener(new View.OnClickListener() {
                                                                                   @Override
                                                                                   public void onClick(final View v) {
                                                                                        if (getListener(VideoSetCoverFragment.this) != null) {
                                                                                            getListener(VideoSetCoverFragment.this).onReselect();
                                                                                   resetCoverViews(VideoSetCoverFragment.this);
                                                                               }
                                                                           }
                                                                       }
        );
        root.findViewById(R.id.fragment_set_video_commit).setOnClickListener(new View.OnClickListener() {
                                                                                 @Override
                                                                                 public void onClick(final View v) {
                                                                                     if (getListener(VideoSetCoverFragment.this) != null) {
                                                                                         // Commit saves the frame at the selected time and
                                                                                         // reports that file with the video path.
                                                                                         getListener(VideoSetCoverFragment.this).onCoverChosen(getPresenterForCommit(VideoSetCoverFragment.this).saveFrameToFile(getSelectedTime(VideoSetCoverFragment.this)), getPresenterForBind(VideoSetCoverFragment.this).getVideoPath());
                                                                             }
                                                                         }
                                                                     }
        );
    }

    /**
     * Frees the bitmap's memory, so a view must get a new image before it draws again.
     */
    private void recycleDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /**
     * Used on reselect: frees every shown bitmap, taking it off its view, and resets the label,
     * selection and seek position.
     */
    private void clearCoverViews() {
        recycleDrawable(coverView.getDrawable());
        coverView.setImageDrawable(null);
        for (int i = 0; i < galleryLayout.getChildCount(); i++) {
            ImageView icon = galleryLayout.getChildAt(i).findViewById(R.id.layout_video_cover_item_icon);
            recycleDrawable(icon.getDrawable());
            icon.setImageDrawable(null);
        }
        timeText.setText("");
        if (selectedItem != null) {
            selectedItem.findViewById(R.id.layout_video_cover_item_text).setVisibility(View.INVISIBLE);
        }
        selectedItem = null;
        progressBar.setProgress(0);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        // The label is built from the seconds value before progress is scaled. For example 12 s
        // becomes progress 12000.
        progress = seekBar.getProgress();
        updateTimeLabel(seekBar);
        progress *= 1000;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Ticks pause while dragging so thumbnails are not refilled from a position that is still
        // changing.
        presenter.stopTicks();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (Build.VERSION.SDK_INT >= 10) {
            clearSelection();
        }
    }

    private void updateTimeLabel(SeekBar seekBar) {
        timeText.setText(String.format("%s/%s (滑动进度条可更换封面)", formatTime(seekBar.getProgress()), formatTime(progressBar.getMax())));
    }

    @Override
    public void showIndex(int index) {
        // Late frame callbacks are ignored once the activity is finishing, and indexes past the
        // gallery's children are ignored too.
        if (activity.isFinishing()) {
            return;
        }
        if (index >= galleryLayout.getChildCount()) {
            return;
        }
        View childView = galleryLayout.getChildAt(index);
        ImageView itemView = childView.findViewById(R.id.layout_video_cover_item_icon);
        recycleDrawable(itemView.getDrawable());
        // Example: progress 12000 and index 2 give 18000. A value at or past the duration rounded
        // down to whole thousands is clamped one thousand below it, so duration 20500 turns 21000
        // into 19000. The result is then multiplied by 1000.
        long t = progress + getIntervalMs() * index;
        long time = t >= presenter.getDuration() / 1000 * 1000 ? (presenter.getDuration() / 1000 - 1) * 1000 : t;
        time *= 1000;
        // selectCoverItem reads the frame time back from this tag.
        childView.setTag(time);
        WeakReference frameRef = presenter.getCroppedFrame(time, itemView.getWidth(), itemView.getHeight());
        // When nothing is selected, the first filled thumbnail becomes the cover.
        if (selectedItem == null) {
            selectCoverItem(childView, (Bitmap) frameRef.get());
        }
        childView.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(final View v) {
                                             // The frame is held weakly, so the bitmap passed on a
                                             // tap may already be null.
                                             onCoverItemTapped(VideoSetCoverFragment.this, v, (Bitmap) frameRef.get());

                                     }
                                 }
        );
        itemView.setImageBitmap((Bitmap) frameRef.get());
    }

    private void selectCoverItem(final View view, final Bitmap bitmap) {
        if (selectedItem != null) {
            ImageView cancelItem = selectedItem.findViewById(R.id.layout_video_cover_item_icon);
            selectedItem.findViewById(R.id.layout_video_cover_item_text).setVisibility(View.INVISIBLE);
        }
        selectedItem = view;
        if (view != null) {
            ImageView imageView = view.findViewById(R.id.layout_video_cover_item_icon);
            selectedItem.findViewById(R.id.layout_video_cover_item_text).setVisibility(View.VISIBLE);
            long time = 0;
            try {
                // A missing or non-numeric tag leaves time at 0.
                time = Long.parseLong(selectedItem.getTag().toString());
            } catch (Exception ex) {
            }
            // The old cover bitmap is freed before it is replaced.
            recycleDrawable(coverView.getDrawable());
            Bitmap scaled = null;
            Bitmap frame = presenter.getFrame(time);
            if (frame != null) {
                // Landscape frames are scaled to the cover view's size, and others to half their
                // own width and height. The full frame is then freed.
                if (frame.getWidth() > frame.getHeight()) {
                    scaled = Bitmap.createScaledBitmap(frame, coverView.getWidth(), coverView.getHeight(), true);
                } else {
                    scaled = Bitmap.createScaledBitmap(frame, frame.getWidth() / 2, frame.getHeight() / 2, true);
                }
                frame.recycle();
            }
            selectedTime = time;
            coverView.setImageBitmap(scaled);
        }
    }

    public static CoverSelectListener getListener(final VideoSetCoverFragment videoSetCoverFragment) {
        return videoSetCoverFragment.listener;
    }

    public static void resetCoverViews(final VideoSetCoverFragment videoSetCoverFragment) {
        videoSetCoverFragment.clearCoverViews();
    }

    public static long getSelectedTime(final VideoSetCoverFragment videoSetCoverFragment) {
        return videoSetCoverFragment.selectedTime;
    }

    public static VideoFramePresenter getPresenterForCommit(VideoSetCoverFragment videoSetCoverFragment) {
        return videoSetCoverFragment.presenter;
    }

    public static VideoFramePresenter getPresenterForBind(VideoSetCoverFragment videoSetCoverFragment) {
        return videoSetCoverFragment.presenter;
    }

    public static void onCoverItemTapped(VideoSetCoverFragment videoSetCoverFragment, View view, Bitmap bitmap) {
        videoSetCoverFragment.selectCoverItem(view, bitmap);

    }

    public interface CoverSelectListener {
        void onCoverChosen(String fileName, String videoFileName);

        void onReselect();

    }

}
