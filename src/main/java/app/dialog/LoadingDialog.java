/*
 * Loading dialog whose message can be set before or after creation. Text given before onCreate is
 * held in pendingText and applied by initView; later text goes straight to the view.
 */
package app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.candy.survivalcraftAPI.tool.R;

public class LoadingDialog extends BaseDialog {
	public TextView loadingText;
    public CharSequence pendingText;

    @Override
    public int getLayoutId() {
        return R.layout.dlg_loading;
    }

	@Override
	public void initView(View rootView) {
        loadingText = rootView.findViewById(R.id.dlg_loading_text);
        // Empty or null pending text keeps whatever text the layout defines.
        if(!TextUtils.isEmpty(pendingText)) {
            loadingText.setText(pendingText);
        }
	}
	
	public LoadingDialog(Context context) {
		super(context);
	}

    public LoadingDialog setLoadingText(CharSequence text) {
        if(loadingText != null) {
            loadingText.setText(text);
        } else {
            pendingText = text;
        }
        return this;
    }
}
