/*
 * Wraps Glide so screens can load network, file and resource images into ImageViews with shared
 * loading and error drawables. getInstance lazily creates one shared instance with double-checked
 * locking on a volatile field. In the same step it creates the static prefs that the headers from
 * buildGlideUrl read. Every String url goes through buildGlideUrl, which turns relative paths into
 * API-base urls and attaches a token cookie only for the API host. String-url display methods
 * return without loading on an empty url, and all but the resource overload of displayImageRounded
 * log and return on a null context.
 */
package com.valnorix.cplusschool.Utils;

import android.content.Context;
import android.net.Uri;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.valnorix.cplusschool.common.AppConfig;
import com.valnorix.cplusschool.widget.GlideCircleTransform;

import edu.cn.sdutcmCSchool.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Glide 工具类
 */
public class GlideImageLoader {

    /**
     * volatile so a thread passing the unlocked null check in getInstance sees a fully built
     * instance.
     */
    private static volatile GlideImageLoader glideManager;
    private final String tag = "GlideManager";
    /**
     * Static and assigned only inside getInstance; the headers of every GlideUrl read it each time
     * Glide requests the image.
     */
    private static SharePreferenceUtils prefs;

    public GlideImageLoader() {
    }

    public static GlideImageLoader getInstance() {
        if (glideManager == null) {
            synchronized (GlideImageLoader.class) {
                if (glideManager == null) {
                    // prefs is built from BaseApplication's context before the instance is
                    // published, so it is ready for the first header call.
                    prefs = new SharePreferenceUtils(BaseApplication.getInstance());
                    glideManager = new GlideImageLoader();
                }
            }
        }
        return glideManager;
    }

    /**
     * 通过uri 加载 图片
     */
    public void displayImage(Context context, String uri, int errorImageId, int placeHolderImageId, ImageView imageView) {
        // The empty check runs before the context check, so an empty uri returns without logging
        // and leaves the view as it was.
        if (TextUtils.isEmpty(uri)) {
            return;
        } else if (context == null) {
            LogUtils.logInfo(tag, "Picture loading failed,context is null");
            return;
        }

        // Glide.with(context) ties the request to that context's lifecycle, so an Activity's loads
        // stop when it is destroyed.
        Glide.with(context)
                .load(buildGlideUrl(uri))
                .apply(new RequestOptions()
                        .placeholder(placeHolderImageId)    //设置占位符图片
                        .error(errorImageId) //设置错误图片
                )
                .into(imageView);
    }

    /**
     * skipCache true bypasses both caches so an image changed under the same uri is fetched again;
     * false behaves like displayImage.
     */
    public void displayImageSkipCache(Context context, String uri, boolean skipCache, int errorImageId, int placeHolderImageId, ImageView imageView) {
        if (TextUtils.isEmpty(uri)) {
            return;
        } else if (context == null) {
            LogUtils.logInfo(tag, "Picture loading failed,context is null");
            return;
        }
        RequestOptions options = new RequestOptions();
        options.placeholder(placeHolderImageId);//设置占位符图片
        options.error(errorImageId);//设置错误图片

        // With false, Glide's default memory and disk caching apply, as in displayImage.
        if (skipCache) {
            //设置缓存策略
            options.skipMemoryCache(true);// 不使用內存缓存
            options.diskCacheStrategy(DiskCacheStrategy.NONE);// 不使用磁盘缓存

        }

        Glide.with(context)
                .load(buildGlideUrl(uri))
                .apply(options)
                .into(imageView);
    }

    /**
     * 通过url加载指定大小的图片
     */
    public void displayImageSized(Context context, String uri, int width, int height, int errorImageId, int placeHolderImageId, ImageView imageView) {
        if (TextUtils.isEmpty(uri)) {
            return;
        } else if (context == null) {
            LogUtils.logInfo(tag, "Picture loading failed,context is null");
            return;
        }
        // override makes Glide decode to width by height pixels instead of the view's size.
        Glide.with(context)
                .load(buildGlideUrl(uri))
                .apply(new RequestOptions()
                        .override(width, height) //设置重置大小
                        .placeholder(placeHolderImageId)
                        .error(errorImageId)
                )
                .into(imageView);
    }

    /**
     * 通过resId加载指定大小的图片
     */
    public void displayResourceSized(Context context, int resId, int width, int height, ImageView imageView) {
        // Resource ids skip the empty check; the loading and error drawables are fixed to
        // R.mipmap.img_loading and R.mipmap.zhanwei here and in the methods below.
        if (context == null) {
            LogUtils.logInfo(tag, "Picture loading failed,context is null");
            return;
        }
        Glide.with(context)
                .load(resId)
                .apply(new RequestOptions()
                                .override(width, height)  //设置重置大小
                                .placeholder(R.mipmap.img_loading)
                                .error(R.mipmap.zhanwei)
                )
                .into(imageView);
    }

    /**
     * 通过uri 加载 图片
     */
    public void displayImageDefault(Context context, String uri, ImageView imageView) {
        if (TextUtils.isEmpty(uri)) {
            return;
        } else if (context == null) {
            LogUtils.logInfo(tag, "Picture loading failed,context is null");
            return;
        }
        Glide.with(context)
                .load(buildGlideUrl(uri))
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.img_loading)
                        .error(R.mipmap.zhanwei)
                )
                .into(imageView);
    }

    /**
     * o goes to Glide unchanged, so any model Glide accepts works; a String url here skips
     * buildGlideUrl and so gets no base prefix or cookie, and Glide treats a null model as a
     * failed load.
     */
    public void displayObject(Context context, @Nullable Object o, ImageView imageView) {
        if (context == null) {
            LogUtils.logInfo(tag, "Picture loading failed,context is null");
            return;
        }
        Glide.with(context)
                .load(o)
                .apply(new RequestOptions()
                                .placeholder(R.mipmap.img_loading)
                                .error(R.mipmap.zhanwei)
                )
                .into(imageView);
    }

    /**
     * 通过file 加载 图片
     */
    public void displayFile(Context context, File file, ImageView imageView) {
        if (context == null) {
            LogUtils.logInfo(tag, "Picture loading failed,context is null");
            return;
        }
        Glide.with(context)
                .load(file)
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.img_loading)
                        .error(R.mipmap.zhanwei)
                )
                .into(imageView);
    }

    public void displayResource(Context context, int resId, ImageView imageView) {
        if (context == null) {
            LogUtils.logInfo(tag, "Picture loading failed,context is null");
            return;
        }
        Glide.with(context)
                .load(resId)
                .apply(new RequestOptions()
                                .placeholder(R.mipmap.img_loading)
                                .error(R.mipmap.zhanwei)
                )
                .into(imageView);
    }

    /**
     * 下载图片
     */
    public void downloadImage(Context context, String url, SimpleTarget<File> callback) {
        if (context == null) {
            LogUtils.logInfo(tag, "Picture loading failed,context is null");
            return;
        }
        // new File never returns null, so a path that doesn't exist on disk is treated as a url
        // and gets buildGlideUrl's prefix and cookie rules.
        File imageFile = new File(url);
        Object imageUrl = imageFile;
        if (imageFile == null || !imageFile.exists()) {
            imageUrl = buildGlideUrl(url);
        }
        // downloadOnly fetches the source into Glide's disk cache and gives callback the cached
        // File instead of setting a view.
        Glide.with(context)
                .load(imageUrl) //本地文件或图片链接
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.img_loading)
                        .error(R.mipmap.zhanwei)
                )
                .downloadOnly(callback);
    }

    /**
     * listener sees success or failure before Glide sets the drawable; returning true from it
     * stops Glide from updating imageView.
     */
    public void displayImageWithListener(Context context, String uri, ImageView imageView, RequestListener<Drawable> listener) {
        if (TextUtils.isEmpty(uri)) {
            return;
        } else if (context == null) {
            LogUtils.logInfo(tag, "Picture loading failed,context is null");
            return;
        }
        Glide.with(context)
                .load(buildGlideUrl(uri))
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.img_loading)
                        .error(R.mipmap.zhanwei)
                )
                .listener(listener)
                .into(imageView);
    }

    /**
     * 加载圆形图片
     */
    public void displayCircleImage(Context context, String url, ImageView imageView) {
        if (TextUtils.isEmpty(url)) {
            return;
        } else if (context == null) {
            LogUtils.logInfo(tag, "Picture loading failed,context is null");
            return;
        }
        // The circle shape comes from GlideCircleTransform, created with this context for each
        // call.
        Glide.with(context)
                .load(buildGlideUrl(url))
                .apply(new RequestOptions()
                        .placeholder(R.mipmap.img_loading)
                        .error(R.mipmap.zhanwei)
                        .transform(new GlideCircleTransform(context))//设置圆形
                )
                .into(imageView);
    }

    /**
     * Uses centerCrop, with placeholderId shown both while loading and on error.
     */
    public void displayImageRounded(Context context, String url, ImageView imageView, int placeholderId) {
        if (TextUtils.isEmpty(url)) {
            return;
        } else if (context == null) {
            LogUtils.logInfo(tag, "Picture loading failed,context is null");
            return;
        }
        Glide.with(context)
                .load(buildGlideUrl(url))
                .apply(new RequestOptions()
                        .centerCrop()
                        .placeholder(placeholderId)
                        .error(placeholderId)
                )
                .into(imageView);
    }

    /** A picture with its own placeholder and error image. */
    public void displayImageWithPlaceholder(Context context, String url, ImageView imageView, int placeholder) {
        // Same request as displayImageRounded with the string url.
        displayImageRounded(context, url, imageView, placeholder);
    }

    /** A picture of the app's own resources, rounded. */
    public void displayImageRounded(Context context, int resourceId, ImageView imageView) {
        // circleCrop cuts the resource to a circle; a null context is skipped without logging.
        if (context != null) {
            Glide.with(context).load(resourceId).apply(new RequestOptions().circleCrop()).into(imageView);
        }
    }

    //渲染矩形图
    public void displayImageRect(Context context, String url, ImageView imageView, int width, int heigh, int errorImageId) {
        // Without a placeholder the view shows nothing until the load ends; errorImageId appears
        // on failure.
        if (TextUtils.isEmpty(url)) {
            return;
        } else if (context == null) {
            LogUtils.logInfo(tag, "Picture loading failed,context is null");
            return;
        }
        Glide.with(context)
                .load(buildGlideUrl(url))
                .apply(new RequestOptions()
                        .override(width, heigh) //设置重置大小
                        .centerCrop()
                        .error(errorImageId) //设置错误图片
                )
                .into(imageView);
    }

    /**
     * 通过glide构建带请求头信息的GlideUrl
     */
    private GlideUrl buildGlideUrl(String url) {
        // Null or empty becomes "", which then gets only the API base prefix.
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        // A url containing "http" anywhere is kept as is. Other urls are treated as paths relative
        // to the API base with every "index.php" removed, so a base ending in "/index.php" plus
        // "upload/a.jpg" becomes the base folder followed by upload/a.jpg.
        if (!url.contains("http")) {
            url = AppConfig.cplusApiUrl.replace("index.php", "") + url;
        }
        // The host check runs once here; a url whose host differs from cplusApiUrl's gets an empty
        // header map.
        final boolean sendCookie = TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(AppConfig.cplusApiUrl).getHost());
        return new GlideUrl(url, new Headers() {
            @Override
            public Map<String, String> getHeaders() {
                // Built on every call, so the cookie carries the tokens stored at that moment; an
                // absent token leaves its value empty after the "=". Only the API host gets it.
                Map<String, String> headers = new HashMap<>();
                if (sendCookie) {
                    headers.put("Cookie", "CTTICKET=" + prefs.getString("web_token", "") + ";APPCTTICKET=" + prefs.getString("token", ""));
                }
                return headers;
            }
        });
    }

}
