/*
 * Counts seconds of trial use and, once the count reaches the configured trial duration, shows a
 * dialog whose buttons either exit the app or open a link. start takes the config from
 * SearchConfig. A java.util.Timer then adds one to experienceTime every second and saves it to
 * preferences, so the count survives restarts. The timer thread passes the dialog to the main
 * looper through a Handler. When the market package is installed, there is no counting and no
 * dialog.
 */
package app.config2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.view.View;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.app.App;

import app.activity.ActivityTracker;
import app.dialog.NoticeDialog;
import app.util.DialogManager;
import app.tool.model.ToolInfo;
import app.util.HandlerUtil;
import app.util.LinkOpener;
import app.util.PackageUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 体验时间管理
 *
 */
public class TrialTimer {

    public volatile static TrialTimer instance;
    public static final String EXPER_TIME_KEY = "EXPER_TIME";
    /**
     * Each tick adds one to experienceTime, so trialDuration is compared in ticks, which are
     * seconds at this interval.
     */
    public static final long TICK_INTERVAL_MS = 1000L;

    public ToolInfo config;
    /**
     * Restored in the constructor, so the trial continues across launches instead of starting
     * again from zero.
     */
    public long experienceTime;
    public boolean running;
    public Timer timer;
    public Handler handler;

    public TrialTimer() {
        running = false;
        experienceTime = App.getInstance().getPreferences().getLong(EXPER_TIME_KEY, 0L);
        handler = new Handler(Looper.getMainLooper());
    }

    public static final TrialTimer getInstance() {
        if (instance == null) {
            synchronized (TrialTimer.class) {
                if (instance == null) {
                    instance = new TrialTimer();
                }
            }
        }
        return instance;
    }

    public void start() {
        // 市场包跳过
        PackageInfo pi = PackageUtils.getPackageInfo("com.lion.market");
        if (pi != null) {
            return;
        }

        this.config = SearchConfig.getInstance().getConfig();
        // A trial that is not duration-based gets no timer and no counting.
        if (!this.config.isTrialByDuration()) {
            return;
        }
        // When the trial has already expired at start, for example with a stored count of 600 and
        // a trialDuration of 600, the dialog appears at once and no timer starts.
        if (experienceTime >= config.trialDuration) {
            showExpiredDialog();
            return;
        }
        // Stops a second call from creating another Timer while one is counting.
        if (running) {
            return;
        }
        running = true;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, starting immediately because the delay is 0. With a
                // stored count of 598 and a duration of 600, the first tick saves 599, and the
                // second tick reaches 600, stops the timer and posts the dialog.
                experienceTime++;
                if (experienceTime >= config.trialDuration) {
                    stopTimer();
                    HandlerUtil.post(handler, new Runnable() {
                        @Override
                        public void run() {
                            showExpiredDialog();
                        }
                    });
                } else {
                    saveExperienceTime();
                }
            }
        }, 0, TICK_INTERVAL_MS);
    }

    /**
     * After this, running is false, so a later start builds a new Timer; a cancelled
     * java.util.Timer cannot schedule again.
     */
    public void destroy() {
        stopTimer();
        saveExperienceTime();
        timer = null;
    }

    private void stopTimer() {
        if (timer != null && running) {
            running = false;
            timer.cancel();
        }
    }

    private void saveExperienceTime() {
        App.getInstance().getPreferences().edit().putLong(EXPER_TIME_KEY, experienceTime).apply();
    }

    private void showExpiredDialog() {
        // 市场包跳过
        PackageInfo pi = PackageUtils.getPackageInfo("com.lion.market");
        if (pi != null) {
            return;
        }

        // The dialog is shown in whichever activity ActivityTracker reports on top at that moment.
        Context context = ActivityTracker.getInstance().getTopActivity();
        NoticeDialog noticeDialog = new NoticeDialog(context);
        noticeDialog.setContent(Html.fromHtml(this.config.trialEndTips));
        noticeDialog.setDismissOnClick(false);
        noticeDialog.setSureTextById(R.string.dlg_goto_search);
        noticeDialog.setCloseTextById(R.string.dlg_close);
        noticeDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the count before the process exits.
                destroy();
                System.exit(-1);
                ActivityTracker.getInstance().finishAll();
            }
        });
        noticeDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads ccplayUrl from the current config at click time rather than from the
                // config captured by start.
                LinkOpener.open(ActivityTracker.getInstance().getTopActivity(), SearchConfig.getInstance().getConfig().ccplayUrl);
            }
        });

        DialogManager.getInstance().show(context, noticeDialog);
    }
}
