package app.core.lib.base.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

/**
 * Base of every screen fragment. BaseActivity creates it from the "f_class" extra, calls
 * prepareAttach and commits it; the fragment inflates getLayoutId() and hands the view to
 * onViewCreated(inflater, view).
 */
public class BaseFragment extends Fragment {

    /**
     * The activity the fragment is attached to; null before onAttach.
     */
    public Activity activity;
    public Handler handler = new Handler(Looper.getMainLooper());
    public LayoutInflater layoutInflater;
    /**
     * The root view handed to the activity; a subclass may wrap the inflated view and put the
     * wrapper here during onViewCreated.
     */
    public View contentView;
    public boolean viewCreated = false;

    /**
     * Commits without the state check, since screens are added while their activity starts.
     */
    public static void commitTransaction(FragmentTransaction transaction) {
        transaction.commitAllowingStateLoss();
    }

    /**
     * Called by the activity before the fragment is added: makes sure arguments exist, so that
     * the fragment and its presenter can always read them.
     */
    public void prepareAttach() {
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
    }

    /**
     * Returns true when the fragment consumed the back press.
     */
    public boolean handleBackPressed() {
        return false;
    }

    public void onNewIntent(Intent intent) {
    }

    public int getLayoutId() {
        return 0;
    }

    public String getFragmentName() {
        return getClass().getSimpleName();
    }

    /**
     * Looks up and sets up the views of the inflated layout.
     */
    public void onViewCreated(LayoutInflater inflater, View view) {
    }

    /**
     * After onViewCreated: fills the views with the screen's data.
     */
    public void initData() {
    }

    /**
     * After initData: shows the current state.
     */
    public void refreshView() {
    }

    public View findView(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }

    public void finish() {
        if (activity != null) {
            activity.finish();
        }
    }

    public void postOnMain(Runnable task) {
        handler.post(task);
    }

    public void post(Runnable task) {
        handler.post(task);
    }

    public void postDelayed(Runnable task, long delay) {
        handler.postDelayed(task, delay);
    }

    public void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutInflater = inflater;
        int layoutId = getLayoutId();
        View view = layoutId > 0 ? inflater.inflate(layoutId, container, false) : null;
        contentView = view;
        if (view != null) {
            onViewCreated(inflater, view);
            initData();
            refreshView();
        }
        viewCreated = true;
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        handler.removeCallbacksAndMessages(null);
    }
}
