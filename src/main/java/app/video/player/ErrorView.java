package app.video.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.candy.survivalcraftAPI.tool.R;

/**
 * Covers the player with a message and one button, e.g. "视频加载失败" with "点击重试".
 */
public class ErrorView extends FrameLayout {

    public TextView contentText;
    public TextView btnView;

    public ErrorView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_video_player_error, this, true);
        contentText = findViewById(R.id.layout_video_player_error_content);
        btnView = findViewById(R.id.layout_video_player_error_btn);
    }

    public void setContentText(String text) {
        contentText.setText(text);
    }

    public void setBtnText(String text) {
        btnView.setText(text);
    }

    public void setBtnOnClickListener(OnClickListener listener) {
        btnView.setOnClickListener(listener);
    }
}
