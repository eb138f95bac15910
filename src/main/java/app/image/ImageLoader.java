package app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;
import com.candy.survivalcraftAPI.tool.R;
import com.talvobex.tool.base.app.BaseApplication;

import app.util.DensityUtil;

import java.io.File;
import java.security.MessageDigest;

/**
 * Glide 图片加载封装
 * <p>
 * 提供 {@code loadImage}、{@code loadBitmap}、{@code loadFile} 等静态重载方法，
 * 以及常用的 {@link RequestOptions} 构建方法。
 * <ul>
 *   <li><b>GIF 识别</b>：URL 含 ".gif" 时使用 {@link RequestManager#asGif()} 加载</li>
 *   <li><b>磁盘缓存</b>：默认选项使用 {@code diskCacheStrategyOf(DATA)}</li>
 * </ul>
 *
 * @see RequestOptions Glide 请求配置选项
 */
public final class ImageLoader {

    public static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    /**
     * 图片在 Glide 磁盘缓存中的文件路径（未缓存时该文件不存在）
     * <p>
     * 按 {@link DiskCacheStrategy#DATA} 缓存的原始数据以 URL 的 SHA-256 为名，存于
     * {@link Glide#getPhotoCacheDir(Context)} 下，文件名为 "摘要.0"。
     *
     * @param url 图片 URL
     * @return 缓存文件路径
     */
    public String getCachedPath(String url) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((url == null ? "" : url).getBytes(Key.CHARSET));
            StringBuilder name = new StringBuilder();
            for (byte b : hash) {
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(Glide.getPhotoCacheDir(BaseApplication.instance), name + ".0").getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 链式加载请求：with 上下文，load 图片地址，可选 thumbnail 缩略图、key 缓存标识、
     * placeholder 占位图（&lt;= 0 表示不设置），into 目标 View，最后 show 开始加载。
     */
    public static class Builder {
        public Context context;
        public String url;
        public String thumbnail;
        public Object key;
        public int placeholder;
        public ImageView imageView;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        public Builder load(String url) {
            this.url = url;
            return this;
        }

        public Builder thumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
            return this;
        }

        /**
         * 缓存标识：不同的 key 不会复用彼此的缓存
         */
        public Builder key(Object key) {
            this.key = key;
            return this;
        }

        public Builder placeholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder into(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        /**
         * 开始加载；异常被捕获，避免加载失败导致崩溃
         */
        public void show() {
            try {
                Context ctx = context != null ? context : imageView.getContext();
                RequestOptions options = optionsWithPlaceholder(placeholder);
                if (key != null) {
                    options = options.signature(new ObjectKey(key));
                }
                RequestBuilder<Drawable> request = Glide.with(ctx).load(TextUtils.isEmpty(url) ? "" : url).apply(options);
                if (!TextUtils.isEmpty(thumbnail)) {
                    request = request.thumbnail(Glide.with(ctx).load(thumbnail).apply(options));
                }
                request.into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 加载图片到 ImageView（默认选项）
     *
     * @param url 图片 URL
     * @param imageView 目标 ImageView
     */
    public static void loadImage(String url, ImageView imageView) {
        loadImageWithOptions(url, imageView, null);
    }

    /**
     * 加载图片到 ImageView（自定义选项）
     *
     * @param url 图片 URL
     * @param imageView 目标 ImageView
     * @param options 自定义 Glide 请求选项
     */
    public static void loadImageWithOptions(String url, ImageView imageView, RequestOptions options) {
        loadImageWithListener(url, imageView, options, null);
    }

    /**
     * 加载图片到 ImageView（自定义选项 + 监听）
     * <p>
     * URL 为空时替换为空字符串；GIF 且 View 为不超过 140dp 的正方形时 override 为 140dp。
     * 异常被捕获，避免加载失败导致崩溃。
     *
     * @param url 图片 URL
     * @param imageView 目标 ImageView
     * @param options 自定义 Glide 请求选项，为 null 时使用默认占位图
     * @param listener 加载结果监听器，可为 null
     */
    public static void loadImageWithListener(String url, ImageView imageView, RequestOptions options, RequestListener<Object> listener) {
        try {
            // This maps a null url to "" so that contains() below cannot throw. Glide then treats
            // "" as an empty model.
            url = TextUtils.isEmpty(url) ? "" : url;
            RequestManager manager = Glide.with(imageView.getContext());
            RequestBuilder requestBuilder = null;
            boolean isGif = false;
            // 判定图片类型：GIF 使用 asGif()，普通图片使用 asBitmap()
            if (url.contains(".gif")) {
                requestBuilder = manager.asGif().load(url);
                isGif = true;
            } else {
                requestBuilder = manager.asBitmap().load(url);
            }
            if (options == null) {
                // This default is assigned here, before the GIF sizing below reads its override
                // width and height.
                options = optionsWithPlaceholder(R.drawable.icon_default);
            }
            if (isGif) {
                // The view is measured with UNSPECIFIED constraints, which gives its natural size
                // and not its laid-out size. An empty view usually measures 0x0.
                imageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int height = imageView.getMeasuredHeight();
                int width = imageView.getMeasuredWidth();
                // 未测出尺寸时使用 requestOptions 中的值
                if (width == 0 && height == 0) {
                    // Without an explicit override, Glide reports its unset value for these. That
                    // value is equal and below the 140dp limit, so the override branch is taken.
                    width = options.getOverrideWidth();
                    height = options.getOverrideHeight();
                }
                // 正方形且不超过 140dp 时 override 为 140dp
                if (width == height && width <= DensityUtil.dp2px(140)) {
                    // override returns a new options object; the caller's options are left
                    // unchanged.
                    options = options.override(DensityUtil.dp2px(140));
                }
            }
            // Any exception thrown while building or starting the request is caught and only
            // printed, so a failed load never reaches the caller.
            requestBuilder.apply(options).addListener(listener).into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载 Bitmap 到 ImageView
     *
     * @param url 图片 URL
     * @param imageView 目标 ImageView
     */
    public static void loadBitmap(String url, ImageView imageView) {
        loadBitmapWithOptions(url, imageView, null);
    }

    /**
     * 加载 Bitmap 到 ImageView（自定义选项）
     *
     * @param url 图片 URL
     * @param imageView 目标 ImageView
     * @param options 自定义 Glide 请求选项
     */
    public static void loadBitmapWithOptions(String url, ImageView imageView, RequestOptions options) {
        loadBitmapWithListener(url, imageView, options, null);
    }

    /**
     * 加载 Bitmap 到 ImageView（自定义选项 + 监听）
     * <p>
     * 若 View 没有 LayoutParams 或宽高为 WRAP_CONTENT（-2），通过
     * {@link #loadBitmapAsyncWithOptions} 先获取 Bitmap，再通过 {@code imageView.post()} 设置；
     * 否则直接 {@code into(imageView)}。
     *
     * @param url 图片 URL
     * @param imageView 目标 ImageView
     * @param options 自定义 Glide 请求选项
     * @param listener 加载结果监听器
     */
    public static void loadBitmapWithListener(String url, ImageView imageView, RequestOptions options, RequestListener<Bitmap> listener) {
        try {
            // WRAP_CONTENT 尺寸的 View，异步获取 Bitmap 后手动设置到 ImageView
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // The view keeps the url of its latest load, so a reused view never shows the late
            // result of an earlier one.
            imageView.setTag(R.id.image_loader_url, url);
            // For WRAP_CONTENT views the image is
            // loaded at its original size, because binding the request to the view would size it
            // from the wrap-content measurement.
            if (layoutParams == null || layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT || layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                loadBitmapAsyncWithOptions(url, options, new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        if (listener != null) {
                            return listener.onLoadFailed(e, model, target, isFirstResource);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Glide may call this off the main thread, so the bitmap is posted to the
                        // view. Returning false lets Glide also deliver the bitmap to the submit
                        // target.
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (TextUtils.equals(url, (String) imageView.getTag(R.id.image_loader_url))) {
                                    imageView.setImageBitmap(resource);
                                }
                            }
                        });
                        if (listener != null) {
                            return listener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                        }
                        return false;
                    }
                });
            } else {
                // 正常 Glide 加载路径
                String loadUrl = TextUtils.isEmpty(url) ? "" : url;
                // The value -1 means no placeholder or error drawable, which differs from
                // loadImageWithListener's default icon.
                RequestOptions requestOptions = options != null ? options : optionsWithPlaceholder(-1);
                Glide.with(imageView.getContext()).asBitmap().load(loadUrl).apply(requestOptions).listener(listener).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载本地文件到 ImageView
     *
     * @param file 本地文件
     * @param imageView 目标 ImageView
     * @param options 自定义 Glide 请求选项
     */
    public static void loadFile(File file, ImageView imageView, RequestOptions options) {
        // Unlike the other loaders, this method passes options to apply with no null fallback and
        // does not catch exceptions.
        Glide.with(imageView.getContext())
                .load(file)
                .apply(options)
                .into(imageView);
    }

    /**
     * 创建圆形裁切选项（无占位图）
     *
     * @return 配置好的 RequestOptions，含 CircleCrop 变换
     */
    public static RequestOptions circleOptions() {
        return optionsWithPlaceholder(-1).circleCrop();
    }

    /**
     * 创建带占位符的默认 Glide 请求选项
     * <p>
     * 公共配置：{@link DiskCacheStrategy#DATA} 磁盘缓存 +
     * {@code skipMemoryCache(false)} 启用内存缓存。
     * placeholder 和 error 使用相同资源 ID，&lt;= 0 表示不设置。
     *
     * @param place 占位图/错误图资源 ID，&lt;= 0 不设置
     * @return 配置好的 RequestOptions
     */
    public static RequestOptions optionsWithPlaceholder(int place) {
        RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA)
                .skipMemoryCache(false);
        // Zero and negative ids skip both the placeholder and the error drawable. Callers pass -1
        // for "none".
        if (place > 0) {
            options = options.placeholder(place).error(place);
        }
        return options;
    }

    /**
     * 创建四角圆角图片选项
     *
     * @param color 占位 / 错误图资源 ID
     * @param radius 角半径
     * @return 配置好的 RequestOptions，含 CornerTransformation
     */
    public static RequestOptions roundedOptions(int color, int radius) {
        return optionsWithPlaceholder(color)
                .transform(new CornerTransformation(radius, CornerTransformation.CornerType.ALL, false));
    }

    /**
     * 创建指定圆角类型的选项
     *
     * @param color 占位 / 错误图资源 ID
     * @param radius 角半径
     * @param type 圆角类型
     * @return 配置好的 RequestOptions
     */
    public static RequestOptions transformOptions(int color, int radius, CornerTransformation.CornerType type) {
        return optionsWithPlaceholder(color)
                .transform(new CornerTransformation(radius, type, false));
    }

    /**
     * 创建默认灰色占位选项（等同于 {@link #textGrayOptions()}）
     *
     * @return 配置好的 RequestOptions，placeholder 为灰色
     */
    public static RequestOptions defaultGrayOptions() {
        return colorOptions(R.color.color_text_gray);
    }

    /**
     * 创建灰色占位选项
     *
     * @return 配置好的 RequestOptions，placeholder 为灰色
     */
    public static RequestOptions textGrayOptions() {
        return optionsWithPlaceholder(R.color.color_text_gray);
    }

    /**
     * 创建指定颜色占位选项
     *
     * @param color 占位 / 错误图资源 ID（通常为颜色）
     * @return 配置好的 RequestOptions
     */
    public static RequestOptions colorOptions(int color) {
        return optionsWithPlaceholder(color);
    }

    /**
     * 创建灰色文本占位选项（等同于 {@link #textGrayOptions()}）
     *
     * @return 配置好的 RequestOptions
     */
    public static RequestOptions textOptions() {
        return colorOptions(R.color.color_text_gray);
    }

    /**
     * 清理 Glide 内存缓存
     */
    public static void clearMemoryCache() {
        Glide.get(BaseApplication.instance).clearMemory();
    }

    /**
     * 清理 Glide 磁盘缓存
     */
    public static void clearDiskCache() {
        Glide.get(BaseApplication.instance).clearDiskCache();
    }

    /**
     * 创建指定尺寸覆盖选项（无占位图）
     *
     * @param w 目标像素宽度
     * @param h 目标像素高度
     * @return 配置好的 RequestOptions，含 override 尺寸覆盖
     */
    public static RequestOptions overrideOptions(int w, int h) {
        return optionsWithPlaceholder(-1).override(w, h);
    }

    /**
     * 异步加载 Bitmap（不绑定 View，原始尺寸）
     *
     * @param url 图片 URL
     * @param listener Bitmap 加载结果监听器
     */
    public static void loadBitmapAsync(String url, RequestListener<Bitmap> listener) {
        loadBitmapAsyncWithOptions(url, null, listener);
    }

    /**
     * 异步加载 Bitmap（自定义选项，原始尺寸）
     *
     * @param url 图片 URL
     * @param options 自定义 Glide 请求选项
     * @param listener Bitmap 加载结果监听器
     */
    public static void loadBitmapAsyncWithOptions(String url, RequestOptions options, RequestListener<Bitmap> listener) {
        submitBitmap(url, 0, 0, options, listener);
    }

    /**
     * 加载缩略图（宽为屏宽 1/3，高为宽的 180/220，灰色占位）
     *
     * @param context 上下文（用于获取屏幕宽度）
     * @param url 图片 URL
     * @param listener 加载结果监听器
     */
    public static void loadThumbnail(Context context, String url, RequestListener<Bitmap> listener) {
        try {
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int w = screenWidth / 3;
            // Example: a 1080 px wide screen gives w = 360 and h = 360 * 180 / 220 = 294 with
            // integer division.
            int h = w * 180 / 220;
            submitSized(url, w, h, textGrayOptions(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 异步加载图片（不绑定 View，Bitmap 或 GIF）
     *
     * @param url 图片 URL
     * @param listener 加载结果监听器
     */
    public static void loadAsync(String url, RequestListener listener) {
        loadAsyncWithOptions(url, null, listener);
    }

    /**
     * 异步加载图片（自定义选项，不绑定 View）
     *
     * @param url 图片 URL
     * @param options 自定义 Glide 请求选项
     * @param listener 加载结果监听器
     */
    public static void loadAsyncWithOptions(String url, RequestOptions options, RequestListener listener) {
        submitSized(url, 0, 0, options, listener);
    }

    /**
     * 异步提交图片请求（URL 含 ".gif" 时为 GIF，否则为 Bitmap）
     *
     * @param url 图片 URL
     * @param width 请求宽度，宽或高为 0 时小于等于 0 的一方使用原始尺寸
     * @param height 请求高度
     * @param options 自定义 Glide 请求选项
     * @param listener 加载结果监听器
     */
    public static void submitSized(String url, int width, int height, RequestOptions options, RequestListener listener) {
        try {
            url = TextUtils.isEmpty(url) ? "" : url;
            // 宽或高为 0 时，小于等于 0 的一方使用原始尺寸
            if (width == 0 || height == 0) {
                width = width > 0 ? width : Target.SIZE_ORIGINAL;
                height = height > 0 ? height : Target.SIZE_ORIGINAL;
            }
            options = options != null ? options : optionsWithPlaceholder(-1);
            // The request is bound to the application context, so it is not cancelled with any
            // screen and runs until it completes.
            RequestManager manager = Glide.with(BaseApplication.instance);
            // This uses the same ".gif" substring rule as loadImageWithListener, so the listener
            // can receive either a GIF drawable or a Bitmap.
            RequestBuilder<?> builder = url.contains(".gif") ? manager.asGif() : manager.asBitmap();
            builder.load(url).apply(options).listener(listener).submit(width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 异步提交 Bitmap 请求
     *
     * @param url 图片 URL
     * @param width 请求宽度，宽或高为 0 时小于等于 0 的一方使用原始尺寸
     * @param height 请求高度
     * @param options 自定义 Glide 请求选项
     * @param listener Bitmap 加载结果监听器
     */
    public static void submitBitmap(String url, int width, int height, RequestOptions options, RequestListener<Bitmap> listener) {
        try {
            url = TextUtils.isEmpty(url) ? "" : url;
            if (width == 0 || height == 0) {
                width = width > 0 ? width : Target.SIZE_ORIGINAL;
                height = height > 0 ? height : Target.SIZE_ORIGINAL;
            }
            options = options != null ? options : optionsWithPlaceholder(-1);
            RequestManager manager = Glide.with(BaseApplication.instance);
            // This path is always decoded as a Bitmap, even for a GIF url, which gives a still
            // image.
            manager.asBitmap().load(url)
                    .apply(options).listener(listener)
                    .submit(width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
