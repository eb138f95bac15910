/*
 * Shows picked photos in an AdapterView using one layout for every cell. getView inflates a cell
 * once and stores its ViewHolder as the tag, and bindView loads the photo and wires the clicks on
 * every call. A cell click goes to the listener with its position; when selectable is set, a
 * delete button removes the photo from the shared list and refreshes the adapter.
 */
package app.upload;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.base.bean.community.PhotoBean;

import app.image.ImageLoader;

import java.util.List;

public class UploadImageAdapter extends BaseAdapter {

    public Context context;
    public OnPhotoClickListener listener;
    public List<PhotoBean> photos;

    /** 是否显示删除按钮 */
    public boolean selectable;

    /**
     * The list is kept by reference, so removals made here also change the caller's list.
     */
    public UploadImageAdapter(Context context, List<PhotoBean> photos, OnPhotoClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.photos = photos;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so the ids shift whenever a photo is removed.
        return position;
    }

    public class ViewHolder  {
        public ImageView image;
        /** 删除按钮 */
        public View deleteButton;
    }

    private void bindView(int position, View convertView) {
        // getView sets the tag before every call to this method, so the cast never sees null.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        PhotoBean photo = photos.get(position);
        ImageLoader.Builder builder = new ImageLoader.Builder();
        // The picked file's path supplies both the full image and the thumbnail.
        builder.with(context).load(photo.path).thumbnail(photo.path).placeholder(R.drawable.icon_default).into(holder.image).show();
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPhotoClick(position);
                }
            }
        });
        // 设置删除按钮
        if (selectable) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check skips a click whose captured position is past the end of the
                // list. For example, with 3 photos, deleting position 2 removes the last one, and
                // the refresh rebinds the remaining cells.
                if (position < photos.size()) {
                    photos.remove(position);
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 图片的itemView
        if (convertView == null) {
            // Inflating with a null parent means the root layout params from the XML are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_upload_img, null);
            ViewHolder holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.layout_img);
            holder.deleteButton = convertView.findViewById(R.id.layout_del);
            convertView.setTag(holder);
        }
        bindView(position, convertView);
        return convertView;
    }

    public interface OnPhotoClickListener {

        void onPhotoClick(int position);
    }
}
