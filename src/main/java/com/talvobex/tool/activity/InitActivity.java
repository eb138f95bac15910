/*
 * Hosts the home page as the launch screen: onCreate fills the layout frame with a HomeFragment
 * given a title and a no-title flag. Back presses go first to that fragment; otherwise a second
 * press within 1.5 seconds is needed to exit. onDestroy resets the archive, split-app and video
 * player state.
 */
package com.talvobex.tool.activity;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.app.App;
import com.talvobex.tool.base.activity.BaseActivity;

import app.core.lib.archive.ArchiveState;
import app.config2.SplitAppManager;
import app.core.lib.base.helper.Logger;
import app.core.lib.base.ui.fragment.BaseFragment;
import app.ui.home.HomeFragment;
import app.video.player.VideoPlayerManager;

/**
 * 初始化页
 */
public class InitActivity extends BaseActivity {

    public static final String TAG = InitActivity.class.getSimpleName();

    @Override
    public void onBackPressed() {
        if (null != fragment && fragment.handleBackPressed()) {
            return;
        }
        // If the fragment does not consume the press, the first press only records its time and
        // shows a toast. For example, presses at 10000 ms and 11200 ms differ by 1200, which is
        // not above 1500, so the second one exits; a press at 12000 ms would only show the toast
        // again.
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastBackPressTime > 1500) {
            lastBackPressTime = nowTime;
            Toast.makeText(this, R.string.toast_exit_one_more_time, Toast.LENGTH_SHORT).show();
            return;
        }
        // Marks the app as no longer in the foreground before finishing, so isForeground then
        // reports false.
        App.getInstance().setForeground(false);
        finish();
    }


    public long lastBackPressTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is forced only below Android O; on newer versions the orientation is left
        // unchanged here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.layout_frame);
        Logger.log(TAG, "onCreate");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        fragment = new HomeFragment();
        bundle.putBoolean("has_title", false);
        bundle.putString("f_title", getString(R.string.text_main_title));
        fragment.setArguments(bundle);
        fragment.prepareAttach();
        transaction.add(R.id.layout_frame, fragment);
        BaseFragment.commitTransaction(transaction);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ArchiveState.getInstance().setActive(false);
        SplitAppManager.getInstance().clearCurrentApp();
        VideoPlayerManager.getInstance().release();
    }
}
