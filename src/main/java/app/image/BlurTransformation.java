package app.image;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.talvobex.tool.base.app.BaseApplication;

import app.util.BitmapUtil;
import app.util.DensityUtil;

import java.security.MessageDigest;

/**
 * 图片模糊化转换器
 * <p>
 * 基于 Glide {@link BitmapTransformation}：若 {@link #inset} 大于 0，先裁剪四边内缩区域，
 * 再通过 {@link BitmapUtil#blur(Bitmap, float, int)} 对位图进行模糊处理。
 *
 * @see BitmapTransformation Glide 变换基类
 */
public class BlurTransformation extends BitmapTransformation {
    /** 模糊半径，传给 {@link BitmapUtil#blur} */
    public float radius;
    /** 模糊参数，传给 {@link BitmapUtil#blur} */
    public int passes;
    /** 内缩边距（px），大于 0 时先裁剪再模糊 */
    public int inset;
    /** 实例标识，参与 equals 比较 */
    public Object key;

    /** 缓存标识中的版本号 */
    public static final int VERSION = 1;
    /**
     * This constant is not referenced in the code here.
     */
    public static final String KEY_TAG = "a";
    /** 包名 + 类名 + 版本号组成的缓存标识 ID，用于 hashCode 和磁盘缓存键 */
    public static final String ID = BaseApplication.instance.getPackageName() + ".BlurTransformation." + VERSION;
    /** ID 字符串的字节数组（磁盘缓存摘要另写入模糊参数，见 {@link #updateDiskCacheKey(MessageDigest)}） */
    public static final byte[] ID_BYTES = ID.getBytes(Key.CHARSET);

    /**
     * 构造模糊变换器，inset 默认为 20dp 转换后的 px。
     *
     * @param key 实例标识
     * @param radius 模糊半径
     * @param passes 模糊参数
     */
    public BlurTransformation(Object key, float radius, int passes) {
        this(key, radius, passes, DensityUtil.dp2px(20));
    }

    /**
     * 构造模糊变换器（自定义 inset）
     *
     * @param key 实例标识
     * @param radius 模糊半径
     * @param passes 模糊参数
     * @param inset 内缩边距（px），设为 0 则不裁剪
     */
    public BlurTransformation(Object key, float radius, int passes, int inset) {
        this.radius = radius;
        this.passes = passes;
        this.key = key;
        this.inset = inset;
    }

    /**
     * 判断两个变换实例是否相等
     * 仅当 o 为自身时才继续比较：{@link #passes}、{@link #radius} 或 {@link #key}
     * 任一相同即判定为相等。
     *
     * @param o 被比较的对象
     * @return 是否相等
     */
    @Override
    public boolean equals(Object o) {
        // An object other than this is never equal, so the OR checks below only run when o is this
        // instance and always end up true.
        if (o != this) {
            return false;
        }
        boolean equal = false;
        if (o instanceof BlurTransformation) {
            equal = ((BlurTransformation) o).passes == passes
                    || ((BlurTransformation) o).radius == radius
                    || String.valueOf(((BlurTransformation) o).key).equals(String.valueOf(key));
        }
        return equal;
    }

    /**
     * 返回基于缓存标识 ID 的哈希码
     *
     * @return 缓存标识的哈希码
     */
    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    /**
     * 执行图片变换：先裁剪内缩区域（如有），再进行模糊处理
     * <p>
     * 若某一方向裁剪后的尺寸小于 0，则该方向不裁剪。
     *
     * @param pool Glide Bitmap 池（未使用）
     * @param toTransform 待处理的原始 Bitmap
     * @param outWidth 输出宽度（未使用）
     * @param outHeight 输出高度（未使用）
     * @return 模糊后的 Bitmap
     */
    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        int x = inset;
        int y = inset;
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        if (x > 0) {
            // Example: a 200x100 bitmap with an inset of 60 gives a width of 80, while the height
            // would be -20, so the crop becomes 80x100 starting at (60, 0).
            width = toTransform.getWidth() - inset * 2;
            if (width < 0) {
                width = toTransform.getWidth();
                x = 0;
            }
            height = toTransform.getHeight() - inset * 2;
            if (height < 0) {
                height = toTransform.getHeight();
                y = 0;
            }
            // The inset is applied only on an axis that can fit both borders. When neither axis
            // fits, createBitmap still runs with the full size at offset (0, 0).
            toTransform = Bitmap.createBitmap(toTransform, x, y, width, height, null, true);
        }
        // The pool and the requested output size are ignored, so the result keeps the size of the
        // cropped source.
        return BitmapUtil.blur(toTransform, radius, passes);
    }

    /**
     * 将 {@link #ID} 与 {@link #radius}、{@link #passes}、{@link #inset} 写入 Glide 磁盘缓存摘要，
     * 不同模糊参数的结果不共用缓存
     *
     * @param messageDigest Glide 缓存摘要对象
     */
    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update((ID + radius + "," + passes + "," + inset).getBytes(Key.CHARSET));
    }
}
