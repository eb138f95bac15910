/*
 * Fills a flow layout with one text tag per list item. It takes each label from a callback and
 * reports a tap on a tag back to it with that tag's item.
 */
package com.talvobex.tool.widget.tags;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.main.base.widget.flow.FlowLayout;

import java.util.List;

public class StringTagsGridView extends FlowLayout {


    public StringTagsGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void populate(List<T> list, int layoutResId, final TagCallback<T> callback) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        removeAllViews();
        final int size = list.size();
        for (int i = 0; i < size; i++) {
            final T item = list.get(i);
            // Inflated without a parent, so the params passed to addView replace the XML root's.
            TextView tv = (TextView) inflater.inflate(layoutResId, null);
            // callback has to be non-null here, since labels come from it before any click.
            tv.setText(callback.toLabel(item));
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onTagClick(item);
                    }
                }
            });
            addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }


    @Override
    public int getChildId() {
        return 0;
    }

    /**
     * Turns an item into its tag text and receives the item when its tag is tapped.
     */
    public interface TagCallback<T> {
        String toLabel(T item);

        void onTagClick(T item);
    }
}
