/*
 * Shows one of three upload lists for the user, filtered by status and stacked in one frame, with
 * one visible at a time. The three lists are created and added in onShow. selectTab then hides two
 * of them, reloads the chosen one and shows it. currentTab keeps the last choice so that it can be
 * applied again once the lists exist.
 */
package app.archive.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.candy.survivalcraftAPI.tool.R;

import app.archive.tool.base.mvp.presenter.BaseFragment;
import app.mvp.view.BaseView;
import app.ui.recycler.ToolbarFragment;
import app.util.HandlerUtil;

/**
 * 我的模组(上传的)
 */
public class MyUploadArchivePagerFragment extends ToolbarFragment<BaseFragment> implements BaseView {

    public UserArchiveListFragment waitingFragment;
    public UserArchiveListFragment failedFragment;
    public UserArchiveListFragment publishedFragment;
    /**
     * 0 selects publishedFragment, 1 selects waitingFragment, and any other value selects
     * failedFragment.
     */
    private int currentTab = 0;

    private void createStatusFragments() {
        publishedFragment = new UserArchiveListFragment();
        Bundle publishedArgs = new Bundle();
        publishedArgs.putBoolean("has_title", false);
        publishedArgs.putBoolean("has_user", true);
        // Each list gets its own status number and has_user set, and all three are added to the
        // same layout_frame container.
        publishedArgs.putInt("status", 1);
        publishedFragment.setArguments(publishedArgs);
        addChildFragment(R.id.layout_frame, publishedFragment);
        waitingFragment = new UserArchiveListFragment();
        Bundle waitingArgs = new Bundle();
        waitingArgs.putBoolean("has_title", false);
        waitingArgs.putBoolean("has_user", true);
        waitingArgs.putInt("status", 0);
        waitingFragment.setArguments(waitingArgs);
        addChildFragment(R.id.layout_frame, waitingFragment);
        failedFragment = new UserArchiveListFragment();
        Bundle failedArgs = new Bundle();
        failedArgs.putBoolean("has_title", false);
        failedArgs.putBoolean("has_user", true);
        failedArgs.putInt("status", 44);
        failedFragment.setArguments(failedArgs);
        addChildFragment(R.id.layout_frame, failedFragment);
    }

    @Override
    public void onShow() {
        super.onShow();
        // Runs once, on the first show (ChildFragment.onShow), so the children are added once.
        createStatusFragments();
        // After 100 ms the remembered tab is applied. It is 0 unless selectTab was called earlier,
        // so the published list shows by default.
        HandlerUtil.postDelayed(handler, new Runnable() {
            @Override
            public void run() {
                selectTab(currentTab);
            }
        }, 100L);
    }

    public void selectTab(int position) {
        currentTab = position;
        if (position == 0) {
            hideFragment(waitingFragment);
            hideFragment(failedFragment);
            // The chosen list reloads every time it is selected, not only the first time.
            publishedFragment.reloadData();
            showFragment(publishedFragment);
        } else if (position == 1) {
            hideFragment(publishedFragment);
            hideFragment(failedFragment);
            waitingFragment.reloadData();
            showFragment(waitingFragment);
        } else {
            hideFragment(waitingFragment);
            hideFragment(publishedFragment);
            failedFragment.reloadData();
            showFragment(failedFragment);
        }
    }

    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_frame;
    }

    @Override
    public String getFragmentName() {
        return "MyUploadArchivePagerFragment";
    }
}
