/*
 * Application base that keeps the foreground state, a static instance and a main-thread Handler.
 * postOnMain, postDelayed and postShortDelayed all queue work on that Handler via TaskScheduler.
 * The activity lifecycle callbacks and event hooks have empty bodies, so subclasses override only
 * what they need.
 */
package com.talvobex.tool.base.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.base.CoreApplication;
import app.core.lib.base.helper.TaskScheduler;
import app.core.lib.base.ui.fragment.BaseFragment;

/**
 * 基础APP
 */
public class BaseApplication extends CoreApplication implements Application.ActivityLifecycleCallbacks {
    /**
     * Starts true; InitActivity sets it to false through setForeground when the user exits with a
     * back press.
     */
    public boolean foreground = true;
    /**
     * Bound to the main Looper at construction, so tasks posted through it run on the UI thread,
     * whichever thread posts them.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public boolean isForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    @Override
    public BaseFragment getHomePage() {
        return null;
    }

    public static BaseApplication instance;

    public void postOnMain(Runnable task) {
        TaskScheduler.post(mainHandler, task);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public void postDelayed(Runnable task, long delay) {
        TaskScheduler.postDelayed(mainHandler, task, delay);
    }

    /**
     * Uses a fixed 500 ms delay, the same as calling postDelayed(task, 500).
     */
    public void postShortDelayed(Runnable task) {
        TaskScheduler.postDelayed(mainHandler, task, 500);
    }

    public void onEvent(String eventId) {

    }

    public void onTagEvent(String eventId) {
    }

    public void onAppPause() {

    }


    public void onViewEvent(Object args, View view) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
