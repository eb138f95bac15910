/*
 * Shows archive entries as selectable rows. The adapter uses one layout for every view type and
 * creates a FileHolder per row. The holder binds the entry's name, its selection state and,
 * optionally, its icon. Tapping a row flips the entry's selected flag and mirrors it on the select
 * icon.
 */
package app.archive;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.candy.survivalcraftAPI.tool.R;

import archive.model.ArchiveItem;
import app.ui.adapter.ListAdapter;
import app.game.tool.callback.widget.list.ListHolder;
import app.config2.SearchConfig;

public class FileListAdapter extends ListAdapter<ArchiveItem> {
    @Override
    public ListHolder<ArchiveItem> createHolder(View view, int viewType) {
        return new FileHolder(view, this);
    }

    @Override
    public int getLayoutId(Context context, int viewType) {
        return R.layout.layout_file;
    }

    public class FileHolder extends ListHolder<ArchiveItem> {
        public ImageView selectIcon;
        public ImageView fileIcon;
        public TextView nameView;
        /**
         * Read once from the search config when the holder is created, so a reused holder keeps
         * this setting even if the config changes later.
         */
        public boolean showIcon;

        public FileHolder(View itemView, RecyclerView.Adapter adapter) {
            super(itemView, adapter);
            selectIcon = itemView.findViewById(R.id.layout_file_select);
            fileIcon = itemView.findViewById(R.id.layout_file_icon);
            nameView = itemView.findViewById(R.id.layout_file_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps that arrive before the holder has an item are ignored.
                    if(item == null) return;
                    // The flag is stored on the data object, so bind restores it when the row is
                    // recycled.
                    item.setSelected(!item.isSelected());
                    selectIcon.setSelected(item.isSelected());
                }
            });
            showIcon = SearchConfig.getInstance().getConfig().showsIcon();
            if(!showIcon) {
                fileIcon.setVisibility(View.GONE);
            }
        }

        @Override
        public void bind(ArchiveItem data, int position) {
            super.bind(data, position);
            selectIcon.setSelected(data.isSelected());
            nameView.setText(data.name);
            if(showIcon) {
                fileIcon.setImageBitmap(data.icon);
            }
        }
    }
}
