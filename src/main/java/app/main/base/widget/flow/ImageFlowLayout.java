/*
 * Fills the flow layout with inflated image items, either from a generic list through an
 * ItemCallback or from a plain list of URLs. Each call removes all existing children before adding
 * the new ones, and images go to ImageLoader.loadImage. For setItems, each item layout must hold
 * the layout_img ImageView and the layout_check view. A click toggles the selected state of
 * layout_check and reports the new state to the callback.
 */
package app.main.base.widget.flow;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.candy.survivalcraftAPI.tool.R;

import app.image.ImageLoader;

import java.util.List;

public class ImageFlowLayout extends FlowLayout {
    /**
     * Default binder returning 0 for both sizes, which leaves items at wrap_content.
     */
    public abstract static class ItemBinder<T> implements ItemCallback<T> {
        @Override
        public int getHeight() {
            return 0;
        }

        @Override
        public int getWidth() {
            return 0;
        }
    }

    /**
     * Supplies the image URL for each item and optional width and height in pixels, where 0 or
     * less means wrap_content. It also receives every toggle together with the new selected state.
     */
    public interface ItemCallback<T> {
        String getImageUrl(T item);

        int getHeight();

        int getWidth();

        void onItemSelected(T item, boolean selected);
    }

    public ImageFlowLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Items are inflated with no parent, so their root layout params come back null and are built
     * here from the callback sizes; params that are already present are kept as they are.
     */
    public <T> void setItems(List<T> list, int layoutResId, final ItemCallback<T> itemCallback) {
        View view;
        int height;
        int width;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        removeAllViews();
        int size = list.size();
        for (int index = 0; index < size; index++) {
            final T item = list.get(index);
            view = inflater.inflate(layoutResId, null);
            ImageView imageView = view.findViewById(R.id.layout_img);
            final View checkView = view.findViewById(R.id.layout_check);
            // Without a callback the item gets no image and no click handler.
            if (itemCallback != null) {
                ImageLoader.loadImage(itemCallback.getImageUrl(item), imageView);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Selection lives in the check view's selected state, and the callback
                        // gets the state after the flip, so a second tap reports false.
                        checkView.setSelected(!checkView.isSelected());
                        itemCallback.onItemSelected(item, checkView.isSelected());
                    }

                });
            }
            // WRAP_CONTENT is the default for any size the callback
            // leaves at 0 or below.
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                // A null callback leaves both sizes at wrap_content.
                if (itemCallback != null && itemCallback.getWidth() > 0) {
                    width = itemCallback.getWidth();
                } else {
                    width = height;
                }
                if (itemCallback != null && itemCallback.getHeight() > 0) {
                    height = itemCallback.getHeight();
                }
                layoutParams = new LinearLayout.LayoutParams(width, height);
            }
            addView(view, layoutParams);
        }
    }

    /**
     * The root of layoutResId must itself be an ImageView, because the inflated view is cast to
     * one. width and height go straight into the params, so pixel sizes and the LayoutParams
     * constants both work.
     */
    public void setImages(List<String> list, int layoutResId, int width, int height) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        removeAllViews();
        int size = list.size();
        for (int index = 0; index < size; index++) {
            String url = list.get(index);
            ImageView imageView = (ImageView) inflater.inflate(layoutResId, null);
            ImageLoader.loadImage(url, imageView);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(width, height);
            }
            addView(imageView, layoutParams);
        }
    }

    @Override
    public int getChildId() {
        return 0;
    }

}
