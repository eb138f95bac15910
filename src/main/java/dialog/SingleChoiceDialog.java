/*
 * Shows archive categories as a grid of text items; a tap reports the category to the listener and
 * closes the dialog. setItems must come before initView, which builds one view per item, once.
 */
package dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.base.widget.custom.CustomGridLayout;

import app.archive.model.ArchiveCategory;
import app.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceDialog extends BaseDialog {

    public List<ArchiveCategory> items = new ArrayList<>();

    public CustomGridLayout listContainer;

    public OnItemSelectListener listener;

    public SingleChoiceDialog(Context context) {
        super(context);
    }

    public void setItems(List<ArchiveCategory> items) {
        this.items = items;
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void initView(View rootView) {
        // One inflated row per category, in list order; an empty list leaves the container empty.
        listContainer = rootView.findViewById(R.id.dlg_common_single_list);
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ArchiveCategory item = items.get(i);
            View view = inflater.inflate(R.layout.layout_text_item, null);
            TextView textView = view.findViewById(R.id.layout_text_item_name);
            textView.setGravity(Gravity.CENTER);
            textView.setText(item.categoryName);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each handler captures its own category. The listener is optional, but
                    // dismiss always runs.
                    if (listener != null) {
                        listener.onItemSelected(item);
                    }
                    dismiss();
                }
            });
            // INVISIBLE hides the last divider but keeps its space, so every row keeps the same
            // height.
            if (i == size - 1) {
                //去掉  线
                view.findViewById(R.id.layout_text_item_divider).setVisibility(View.INVISIBLE);
            }
            listContainer.addView(view);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_common_single_list;
    }


    public interface OnItemSelectListener {
        void onItemSelected(ArchiveCategory category);
    }
}
