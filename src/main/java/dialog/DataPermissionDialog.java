/*
 * Non-cancelable dialog that asks for data-folder permission, with its wording chosen by two
 * flags. archive picks the archive wording. On Android 13 or later with showCreateHint false, a
 * composed notice with a red underlined hint is shown instead of a single HTML string. Both flags
 * must be set before initView builds the text. Cancel and apply report to DataPermissionListener,
 * if set, and then dismiss the dialog.
 */
package dialog;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.base.util.html.ClickableTextSpan;

import app.dialog.BaseDialog;
import app.util.PlatformCheck;

public class DataPermissionDialog extends BaseDialog {

    /**
     * When true, the Android 13 composed notice is skipped and the plain text is used on every
     * version.
     */
    public boolean showCreateHint ;
    /**
     * Chooses the archive-specific wording in both notice forms.
     */
    public boolean archive ;

    public DataPermissionListener listener ;

    public DataPermissionDialog(Context context) {
        super(context);
    }

    /**
     * Returns the dialog so that the call can be chained after construction.
     */
    public DataPermissionDialog withListener(DataPermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public void setShowCreateHint(boolean showCreateHint) {
        this.showCreateHint = showCreateHint;
    }

    public void setArchive(boolean archive) {
        this.archive = archive;
    }

    @Override
    public void initView(View view) {
        // Neither back nor a tap outside closes the dialog, leaving cancel and apply as the ways
        // out.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView tips = view.findViewById(R.id.dlg_android_data_permission_notice);
        // Android 13 or later without the hint flag gets the composed notice. Older versions, or
        // the hint flag set, get the single HTML string, either archive or general.
        if (PlatformCheck.isAndroid13OrLater() && !showCreateHint) {
            showPermissionNotice(tips, archive);
        } else {
            if (archive) {
                tips.setText(Html.fromHtml(context.getString(R.string.dlg_android_data_permission_notice_archive)));
            } else {
                tips.setText(Html.fromHtml(context.getString(R.string.dlg_android_data_permission_notice)));
            }
        }

        setViewTextAndClick(R.id.dlg_close, context.getString(R.string.dlg_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
                // The listener runs first and then the dialog closes; a null listener still lets
                // it close.
                dismiss();
            }
        });

        setViewTextAndClick(R.id.dlg_sure, context.getString(R.string.dlg_android_data_permission_apply), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onApply();
                }
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_android_data_permission;
    }

    private void showPermissionNotice(TextView sourceTips, boolean archive) {
        // notice text, then a red underlined "how to create" hint, then the usage text
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        Spanned notice;
        if (archive){
            notice = Html.fromHtml(context.getResources().
                    getString(R.string.dlg_android_data_permission_notice_archive_create_13));
        }else{
            notice = Html.fromHtml(context.getResources().
                    getString(R.string.dlg_android_data_permission_notice_create_13));
        }
        stringBuilder.append(notice);

        SpannableString spannableString = new SpannableString("如何创建？");
        ClickableTextSpan clickableSpan = new ClickableTextSpan() {
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(context.getResources().getColor(R.color.color_red));
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {

            }
        };
        // The span covers the whole hint, and its exclusive end keeps the usage text appended next
        // unstyled.
        spannableString.setSpan(clickableSpan, 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        stringBuilder.append(spannableString);

        stringBuilder.append(context.getResources().
                getString(R.string.dlg_android_data_permission_notice_use_13));

        // LinkMovementMethod routes taps to the clickable span; without it the span would only be
        // drawn.
        sourceTips.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight colour keeps the default highlight from tinting the tapped link.
        sourceTips.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        sourceTips.setText(stringBuilder);
    }

    /**
     * Both callbacks run before the dialog dismisses itself.
     */
    public interface DataPermissionListener {
        void onApply();

        void onCancel();
    }
}
