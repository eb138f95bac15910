/*
 * Base page for the app's activities: onCreate optionally hides the navigation bar from the
 * hide_nav extra and runs the onPreCreate hook. When the intent names a fragment class in f_class,
 * it instantiates that fragment with the extras and adds it over the whole content view. The
 * hosted fragment then receives back presses, activity and permission results, and new intents.
 * onResume and onPause track pageState so that subclasses get onResumeFromPause only when resuming
 * after a pause. A per-activity Handler is created for posting work, and its callbacks are cleared
 * in onDestroy.
 */
package com.talvobex.tool.base.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.TintContextWrapper;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.dialog.LoadingDialog;
import app.util.DialogManager;
import app.core.lib.base.helper.Logger;
import app.core.lib.base.helper.TaskScheduler;
import app.core.lib.base.manager.activity.PageState;
import app.core.lib.base.ui.fragment.BaseFragment;
import app.util.PermissionHolder;
import app.core.lib.base.utils.StatsReporter;
import app.core.lib.base.utils.SystemBarHelper;

/**
 * 基础窗口
 */
public class BaseActivity extends AppCompatActivity {
    public static final String TAG = BaseActivity.class.getSimpleName();

    /**
     * Unwraps a TintContextWrapper to its base context, then returns the Handler of a
     * BaseActivity; returns null for any other context, or before onCreate has created the
     * Handler.
     */
    public static Handler getHandler(Context context) {
        if (context instanceof TintContextWrapper) {
            context = ((TintContextWrapper) context).getBaseContext();
        }
        if (context instanceof BaseActivity) {
            return ((BaseActivity) context).handler;
        }
        return null;
    }

    public Activity activity;
    public Handler handler;
    public PageState pageState = PageState.IDE;
    public BaseFragment fragment;

    public Bundle getIntentExtras(Intent intent) {
        return intent.getExtras();
    }

    /**
     * Reads f_class from the current intent; returns an empty string only when reading throws,
     * while a missing extra yields null.
     */
    public String getFragmentClassName() {
        try {
            return getIntent().getStringExtra("f_class");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    @Override
    public void finish() {
        super.finish();
    }

    public boolean shouldApplyWindowFlags() {
        return true;
    }

    public boolean isLandscape() {
        return false;
    }

    public void onPreCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != fragment) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        activity = this;
        Intent intent = getIntent();
        // With no intent, the page finishes at once and skips super.onCreate.
        if (null == intent) {
            finish();
            return;
        }
        Bundle extras = getIntentExtras(intent);
        // Window flags are applied before super.onCreate; subclasses can return false from
        // shouldApplyWindowFlags to skip this step.
        if (shouldApplyWindowFlags()) {
            boolean hideNavBar = null != extras && extras.getBoolean("hide_nav", false);
            SystemBarHelper.getInstance().applyHideNav(this, hideNavBar);
        }
        // onPreCreate receives the extras, which may be null, and runs before super.onCreate.
        onPreCreate(extras);
        super.onCreate(savedInstanceState);
        handler = new Handler();
        if (null != extras) {
            String fragmentClassString = extras.getString("f_class");
            if (!TextUtils.isEmpty(fragmentClassString)) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The fragment gets the full extras as its arguments; the cast throws if the named
                // class is not a BaseFragment.
                fragment = (BaseFragment) Fragment.instantiate(this, fragmentClassString, extras);
                fragment.prepareAttach();
                transaction.add(android.R.id.content, fragment);
                BaseFragment.commitTransaction(transaction);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (null != fragment && fragment.handleBackPressed()) {
            return;
        }
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (null != intent) {
            Bundle extras = intent.getExtras();
            // Intents without extras are not forwarded to the fragment.
            if (null != extras && null != fragment) {
                fragment.onNewIntent(intent);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TaskScheduler.removeCallbacks(handler);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(TAG, "onResume", this);
        StatsReporter.onResume(this);
        DialogManager.getInstance().refreshDialog(activity, LoadingDialog.class);
        // pageState starts as IDE, so the first resume skips onResumeFromPause; only a resume that
        // follows onPause, which sets PAUSE, calls it.
        if (PageState.PAUSE.equals(pageState)) {
            onResumeFromPause();
        }
        pageState = PageState.RESUME;
    }

    public void onResumeFromPause() {

    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log(TAG, "onPause", this);
        StatsReporter.onPause(this);
        DialogManager.getInstance().refreshDialog(activity, LoadingDialog.class);
        // Hides the page's soft keyboard on every pause, so it does not stay up over the next page.
        PermissionHolder.launcher.release(this);
        pageState = PageState.PAUSE;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results go only to the hosted fragment; super is not called.
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Instance state is intentionally not saved.
    }

}
