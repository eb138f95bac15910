package app.video.player;

/**
 * Progress callback with the reset hook.
 */
public interface PlayerProgressListener {

    /**
     * 设置进度
     *
     * @param duration 时长
     * @param position 当前位置
     */
    void onProgress(int duration, int position);

    /**
     * 重置UI
     */
    void reset();
}
