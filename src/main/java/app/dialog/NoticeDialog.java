/*
 * Configurable notice dialog. Its setters only store the title, texts, listeners and visibility
 * flags in fields, and initView reads them once when the dialog is first created. Calls made after
 * creation therefore do not change what is shown. Empty texts leave the layout's own text in
 * place, while the red line, close icon and ignore toggle stay hidden unless enabled. The two
 * bottom buttons are wired to the base class's confirm and cancel paths.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.candy.survivalcraftAPI.tool.R;

import app.util.DensityUtil;

public class NoticeDialog extends BaseDialog {
	public CharSequence title;
	public CharSequence content;
	public CharSequence closeText;
	public CharSequence sureText;
	public CharSequence redContent;
	public View.OnClickListener ignoreClickListener;
	public View.OnClickListener redContentClickListener;
	public boolean showIgnore = false;
	public boolean hideClose = false;
	public boolean hideSure = false;
	public boolean showCloseIcon = false;

    public NoticeDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_notice;
    }

	public void setHideClose(boolean hideClose) {
		this.hideClose = hideClose;
	}
	
	public void setHideSure(boolean hideSure) {
		this.hideSure = hideSure;
	}
	
	public void setIgnoreClickListener(View.OnClickListener l) {
		ignoreClickListener = l;
	}
	
	public void setShowIgnore(boolean show) {
		showIgnore = show;
	}
	
	public void setContent(CharSequence content) {
		this.content = content;
	}

	public void setShowCloseIcon(boolean flag) {
		showCloseIcon = flag;
	}
	
	@Override
	public void setTitle(CharSequence title) {
		this.title = title;
	}
	
	@Override
	public void setTitle(int titleId) {
		this.title = context.getResources().getString(titleId);
	}
	
	public void setContentById(int contentId) {
		this.content = context.getResources().getString(contentId);
	}
	
	public void setCloseText(CharSequence closeText) {
		this.closeText = closeText;
	}
	
	public void setSureText(CharSequence sureText) {
		this.sureText = sureText;
	}
	
	public void setCloseTextById(int stringId) {
		this.closeText = context.getResources().getString(stringId);
	}
	
	public void setSureTextById(int stringId) {
		this.sureText = context.getResources().getString(stringId);
	}

	public void setRedContentClickListener(View.OnClickListener redContentClickListener) {
		this.redContentClickListener = redContentClickListener;
	}

	public void setRedContent(CharSequence redContent) {
		this.redContent = redContent;
	}

	@Override
	public void initView(View rootView) {
		TextView titleView = rootView.findViewById(R.id.dlg_notice_title);
		if(!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		TextView contentView = rootView.findViewById(R.id.dlg_notice_content);
		if(!TextUtils.isEmpty(content)) {
			contentView.setText(content);
		}
		TextView contentRedView = rootView.findViewById(R.id.dlg_notice_content_red);
		// Hidden when empty. With a click listener it also gets a left check-selector drawable
		// placed 5 dp from the text.
		if(TextUtils.isEmpty(redContent)) {
			contentRedView.setVisibility(View.GONE);
		} else {
			contentRedView.setVisibility(View.VISIBLE);
			contentRedView.setText(redContent);
			if(redContentClickListener != null) {
				contentRedView.setCompoundDrawablePadding(DensityUtil.dp2px(5.0F));
				contentRedView.setCompoundDrawablesWithIntrinsicBounds(com.candy.survivalcraftAPI.tool.R.drawable.drawable_selector_check, 0, 0, 0);
				contentRedView.setOnClickListener(redContentClickListener);
			}
		}
		ImageView close = rootView.findViewById(R.id.dlg_notice_close);
		if(showCloseIcon) {
			close.setVisibility(View.VISIBLE);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing by the icon goes through onConfirmClick, so positiveListener runs
					// and the dialog always dismisses.
					onConfirmClick(v);
				}
			});
		} else {
			close.setVisibility(View.GONE);
		}
		
		TextView closeView = rootView.findViewById(R.id.dlg_close);
		if(!TextUtils.isEmpty(closeText)) {
			closeView.setText(closeText);
		}
		TextView sureView = rootView.findViewById(R.id.dlg_sure);
		if(!TextUtils.isEmpty(sureText)) {
			sureView.setText(sureText);
		}
		
		// These flags only hide buttons; with neither set, both buttons show.
		if(hideClose) {
			closeView.setVisibility(View.GONE);
		}

		if(hideSure) {
			sureView.setVisibility(View.GONE);
		}
		
		TextView ignore = rootView.findViewById(R.id.dlg_notice_ignore);
		ignore.setVisibility(showIgnore ? View.VISIBLE : View.GONE);
		ignore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selection flips before the listener runs, so the listener reads the new state
				// from v.isSelected().
				v.setSelected(!v.isSelected());
				if(ignoreClickListener != null) {
					ignoreClickListener.onClick(v);
				}
			}
		});
		
		// dlg_close goes to onConfirmClick (positiveListener, always dismisses) and dlg_sure goes
		// to onCancelClick (negativeListener, dismisses only while dismissOnClick is true).
		bindConfirmClickById(R.id.dlg_close);
		bindCancelClickById(R.id.dlg_sure);
	}
}
