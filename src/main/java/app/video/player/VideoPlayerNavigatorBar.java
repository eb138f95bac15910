/*
 * Base for the top bar of the player, holding a back view and a title text that a subclass binds
 * from its own layout. It inflates that layout into itself during construction, then offers
 * null-tolerant calls to show or hide each part, set the title and attach the back click listener.
 * Player state callbacks are empty for subclasses to override.
 */
package app.video.player;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class VideoPlayerNavigatorBar extends LinearLayout implements VideoPlayer.PlayerStateListener {

    public View backView;
    public TextView titleText;

    /**
     * getLayoutResId and findViews are called from this constructor, before any subclass field
     * initializer runs.
     */
    public VideoPlayerNavigatorBar(Context context) {
        super(context);
        initView();
    }

    public abstract int getLayoutResId();

    public abstract void findViews();

    private void initView() {
        LayoutInflater.from(getContext()).inflate(getLayoutResId(), this, true);
        findViews();
    }

    /**
     * These toggle only the child views; VideoPlayerView sets the bar's own visibility separately.
     */
    public void showTitleView(){
        if(titleText!=null){
            titleText.setVisibility(VISIBLE);
        }
    }

    public void hideTitleView(){
        if(titleText!=null){
            titleText.setVisibility(GONE);
        }
    }

    public void showBackView(){
        if(backView!=null){
            backView.setVisibility(VISIBLE);
        }
    }

    public void hideBackView(){
        if(backView!=null){
            backView.setVisibility(GONE);
        }
    }


    public void setTitle(String title) {
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    public void setBackOnClickListener(OnClickListener listener) {
        if (backView != null) {
            backView.setOnClickListener(listener);
        }
    }

    @Override
    public void onPlayerStart() {

    }

    @Override
    public void onPlayerPause() {

    }

    @Override
    public void onPlayerStop() {

    }

    @Override
    public void onPlayerComplete() {

    }

}
