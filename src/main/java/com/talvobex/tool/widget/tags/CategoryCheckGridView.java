/*
 * Shows a list of archive categories as toggleable tags in a flow layout and reports which ones
 * are selected. setCategories rebuilds the child views and the categories list together.
 * getCheckedCategoryBeans relies on this to map child positions back to categories.
 */
package com.talvobex.tool.widget.tags;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.candy.survivalcraftAPI.tool.R;

import app.archive.model.ArchiveCategory;
import app.main.base.widget.flow.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public class CategoryCheckGridView extends FlowLayout {

    /**
     * The view's own copy of the last list given to setCategories, in child order.
     */
    public List<ArchiveCategory> categories = new ArrayList<>();

    public CategoryCheckGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Child i is matched to categories index i, so this depends on the children being exactly
     * those added by setCategories, in the same order.
     */
    public List<ArchiveCategory> getCheckedCategoryBeans() {
        List<ArchiveCategory> checked = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.isSelected()) {
                checked.add(categories.get(i));
            }
        }
        return checked;
    }

    public void setCategories(List<ArchiveCategory> beans) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        removeAllViews();
        categories.clear();
        categories.addAll(beans);
        for (int i = 0; i < beans.size(); i++) {
            ArchiveCategory info = beans.get(i);
            // Inflated with no parent, so the XML root's layout params are dropped; addView below
            // supplies wrap_content params instead.
            TextView tv = (TextView) inflater.inflate(R.layout.layout_category_check, null);
            tv.setText(info.categoryName);
            // Every tag gets the same id, so findViewById finds only the first.
            tv.setId(R.id.layout_category_check);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selected state doubles as the checked state read by
                    // getCheckedCategoryBeans.
                    v.setSelected(!v.isSelected());
                }
            });
            addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // An empty list hides the view; a later non-empty one shows it again.
        setVisibility(getChildCount() == 0 ? GONE : VISIBLE);
    }


    @Override
    public int getChildId() {
        return 0;
    }
}
