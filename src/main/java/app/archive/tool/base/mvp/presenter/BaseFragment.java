package app.archive.tool.base.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.candy.survivalcraftAPI.tool.R;

import app.base.AbstractPresenter;
import app.mvp.view.BaseView;
import app.net.request.BaseRequest;
import app.net.request.RequestCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter of a screen: its view is the screen fragment (app.ui.recycler.PresenterFragment),
 * which creates it and drives it through onAttach, onCreate(arguments), initData, onStart,
 * onResume, loadData (when first shown), onPause, onStop, onViewDestroyed and onDetach.
 */
public class BaseFragment<V extends BaseView> extends AbstractPresenter {

    public V view;
    public Activity activity;
    public Context context;
    public Bundle arguments = new Bundle();
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Requests sent through sendRequest that cancelRequests can still silence.
     */
    public List<BaseRequest> requests = new ArrayList<>();

    public void onAttach() {
    }

    /**
     * Receives the fragment's arguments, never null.
     */
    public void onCreate(Bundle dataBundle) {
        arguments = dataBundle;
    }

    public void initData() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onViewDestroyed() {
    }

    public void onDetach() {
    }

    public void loadData() {
    }

    /**
     * Loads again from the start, as after a pull to refresh.
     */
    public void refreshData() {
        reset();
        loadData();
    }

    public void reset() {
        cancelRequests();
    }

    /**
     * Sends the request with the callback and keeps it until cancelRequests.
     */
    public <T> void sendRequest(BaseRequest<T> request, RequestCallback<T> callback) {
        request.setCallback(callback);
        requests.add(request);
        request.execute();
    }

    /**
     * Pending requests deliver nothing any more.
     */
    public void cancelRequests() {
        for (BaseRequest request : requests) {
            request.setSilent(true);
        }
        requests.clear();
    }

    public CharSequence getTitle() {
        return arguments.getString("f_title", "");
    }

    /**
     * The toolbar above the screen when its arguments say "has_title" true; pages inside another
     * screen have none.
     */
    public int getToolbarLayout() {
        return arguments.getBoolean("has_title", false) ? R.layout.layout_toolbar : 0;
    }

    public boolean isToolbarAbove() {
        return true;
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

    public void finish() {
        if (activity != null) {
            activity.finish();
        }
    }
}
