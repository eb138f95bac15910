package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * 圆角转换器
 * <p>
 * 基于 Glide {@link BitmapTransformation}：按 {@link CornerType} 把指定的角裁成半径为
 * {@link #radius} 的圆角；{@link #centerCrop} 为 true 时先按输出尺寸居中裁剪。
 */
public class CornerTransformation extends BitmapTransformation {

    /** 哪些角是圆角 */
    public enum CornerType {
        ALL, TOP, BOTTOM
    }

    /** 缓存标识 ID，用于磁盘缓存键 */
    public static final String ID = "app.image.CornerTransformation.1";

    /** 角半径（px） */
    public int radius;
    /** 圆角类型 */
    public CornerType type;
    /** 是否先居中裁剪到输出尺寸 */
    public boolean centerCrop;

    public CornerTransformation(int radius, CornerType type, boolean centerCrop) {
        this.radius = radius;
        this.type = type;
        this.centerCrop = centerCrop;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = centerCrop ? TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight) : toTransform;
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // The rounded rectangle rounds all four corners; the corners that stay square are drawn
        // over with plain rectangles.
        if (type == CornerType.TOP) {
            canvas.drawRect(0, height - radius, width, height, paint);
        } else if (type == CornerType.BOTTOM) {
            canvas.drawRect(0, 0, width, radius, paint);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CornerTransformation)) {
            return false;
        }
        CornerTransformation other = (CornerTransformation) o;
        return other.radius == radius && other.type == type && other.centerCrop == centerCrop;
    }

    @Override
    public int hashCode() {
        return (ID + radius + type + centerCrop).hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + radius + type + centerCrop).getBytes(Key.CHARSET));
    }
}
