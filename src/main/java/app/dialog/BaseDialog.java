/*
 * Base for the app's dialogs. During onCreate it inflates a subclass layout into a rounded or
 * linear container, then hands the root to initView and onViewReady. Subclasses supply getLayoutId
 * and initView, and they store options in fields before the first show, because onCreate runs once
 * and reads them then. show and dismiss can be called from any thread: off the main thread they
 * post to a main-looper handler. Confirm and cancel clicks go through onConfirmClick and
 * onCancelClick, which call the stored listeners and then dismiss.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvobex.tool.base.app.BaseApplication;

import app.util.ActivityUtils;
import app.util.DensityUtil;
import app.util.DialogManager;
import app.util.PermissionHolder;
import app.core.lib.base.helper.TaskScheduler;
import app.view.RoundLayout;

public abstract class BaseDialog extends AlertDialog {
    /**
     * Only onCancelClick checks this; confirm clicks dismiss whatever its value.
     */
    public boolean dismissOnClick = true;
    public boolean useCustomContainer;
    public LayoutInflater inflater;
    public View contentView;
    public Context context;
    public BaseDialog dialogInstance;
    public View.OnClickListener positiveListener, negativeListener;
    /**
     * Bound to the main looper, so everything posted here runs on the UI thread, whichever thread
     * built the dialog.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public abstract int getLayoutId();
    public abstract void initView(View rootView);

    public int getDialogWidth() {
        DisplayMetrics dm = DensityUtil.getDisplayMetrics();
        // Shorter screen side less a 13 dp margin on each side: on a 1080 px wide portrait screen
        // where dp2px(13) is 39, the width is 1080 - 78 = 1002.
        return Math.min(dm.widthPixels, dm.heightPixels) - DensityUtil.dp2px(13.0F) * 2;
    }

    public int getDialogHeight() {
        // Passed with the width to RoundLayout; a subclass overrides this to give its own height.
        return -1;
    }

    public Context getWrappedContext() {
        return ActivityUtils.unwrapContext(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogInstance = this;
        ViewGroup container;
        if(useCustomContainer) {
            container = new RoundLayout(getContext(), getDialogWidth(), getDialogHeight());
        } else {
            container = new LinearLayout(getContext());
        }
        // Inflated without a parent, so the container decides its layout; contentView stays null
        // until this line runs.
        contentView = inflater.inflate(getLayoutId(), null);
        container.addView(contentView);
        setContentView(container);
        BaseApplication.instance.onViewEvent(this, contentView);
        setContentView(container);
        initView(contentView);
        onViewReady();
    }

    public void postDelayedViewAction(final View view) {
        // Waits 250 ms so the view is laid out before the keyboard is shown for it.
        TaskScheduler.postDelayed(handler, new Runnable() {
            @Override
            public void run() {
                PermissionHolder.manager.onViewShown(view);
            }
        }, 250L);
    }

    public static void dismissIfNotNull(BaseDialog dialog) {
        if(dialog != null) {
            dialog.dismiss();
        }
    }

    public BaseDialog(Context context) {
        this(context, 1);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        // A subclass gets the rounded container unless its constructor clears this before onCreate
        // runs.
        useCustomContainer = true;
        inflater = LayoutInflater.from(context);
        // Dialogs start non-cancelable, so back presses and outside touches do nothing until
        // setCancelableFlag(true) is called.
        setCancelable(false);
    }

    public void onViewReady() {
    }

    public void setDismissOnClick(boolean dismiss) {
        this.dismissOnClick = dismiss;
    }

    public BaseDialog setDismissListener(DialogInterface.OnDismissListener listener) {
        setOnDismissListener(listener);
        return this;
    }

    public BaseDialog setCancelableFlag(boolean flag) {
        setCancelable(flag);
        return this;
    }

    @Override
    public <T extends View> T findViewById(int id) {
        // Searches only the inflated layout, so a call made before onCreate dereferences a null
        // contentView and throws.
        return contentView.findViewById(id);
    }

    public Resources getResources() {
        return context.getResources();
    }

    public String getString(int id) {
        return context.getResources().getString(id);
    }

    public void setViewTextAndClick(int id, CharSequence text, View.OnClickListener onClickListener) {
        TextView textView = contentView.findViewById(id);
        textView.setText(text);
        textView.setOnClickListener(onClickListener);
    }

    public BaseDialog showChain() {
        show();
        return this;
    }

    @Override
    public void show() {
        // Does nothing, without error, when ActivityUtils reports the context's activity invalid.
        if(ActivityUtils.isActivityInvalid(context)) {
            return;
        }
        if(Looper.getMainLooper() == Looper.myLooper()) {
            super.show();
        } else {
            // Off the main thread the show is queued for the UI thread, so the dialog is not yet
            // visible when this method returns.
            TaskScheduler.post(handler, new Runnable() {
                @Override
                public void run() {
                    BaseDialog.super.show();
                }
            });
        }
    }

    @Override
	public void dismiss() {
        if(Looper.getMainLooper() == Looper.myLooper()) {
            super.dismiss();
        } else {
            TaskScheduler.post(handler, new Runnable() {
                @Override
                public void run() {
                    BaseDialog.super.dismiss();
                }
            });
        }
        // Runs at once on the calling thread, even when the real dismiss is still queued on the
        // handler.
        DialogManager.getInstance().removeDialog(this);
	}

    public void onConfirmClick(View v) {
        if(positiveListener != null) {
            positiveListener.onClick(v);
        }
        // Dismisses after the positive listener runs, regardless of dismissOnClick.
        dismiss();
    }

    public void onCancelClick(View v) {
        if(negativeListener != null) {
            negativeListener.onClick(v);
        }
        if(dismissOnClick) {
            dismiss();
        }
    }

    public <T> T setPositiveListener(View.OnClickListener l) {
        this.positiveListener = l;
        // The unchecked cast lets a caller keep chaining on a subclass type; if the target type
        // does not match, a ClassCastException is thrown at the call site.
        return (T) this;
    }

    public <T> T setNegativeListener(View.OnClickListener l) {
        this.negativeListener = l;
        return (T) this;
    }

    public void bindConfirmClickById(int id) {
        bindConfirmClick(findViewById(id));
    }

    public void bindConfirmClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialog.this.onConfirmClick(v);
            }
        });
    }

    public void setCancelButton(int id, CharSequence content) {
        // Sets the label and routes the click through onCancelClick, so negativeListener and
        // dismissOnClick both apply.
        setViewTextAndClick(id, content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialog.this.onCancelClick(v);
            }
        });
    }

    public void bindCancelClickById(int id) {
        bindCancelClick(findViewById(id));
    }

    public void bindCancelClick(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialog.this.onCancelClick(v);
            }
        });
    }
}
