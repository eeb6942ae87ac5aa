/*
 * Static helpers that build Glide requests for an ImageView or a custom target. Each load method
 * calls Glide.with(context), chains options such as placeholder, error image, transformation, size
 * override, cache or priority settings, and ends with into(), which starts the request. Several
 * load methods first test AppConfig.debugMode together with DeviceUtils.isWifiConnected, and
 * return without loading when debug mode is on and the active network is not Wi-Fi. Lifecycle
 * helpers forward pause, resume, low-memory, trim and destroy events to the RequestManager for the
 * context. The clear helpers act on the global Glide instance. Bitmaps can also be written to a
 * file as JPEG.
 */
package com.ixtatec.assistant.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ixtatec.assistant.common.utils.DeviceUtils;
import com.ixtatec.assistant.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 加载图片工具类
 */
public class GlideUtils {


    // 暂停请求
    public static void loadImagePauseRequest(Context context) {
        // The isPaused check makes repeated calls harmless; requests for this context stay held
        // until onResumeRequest calls resumeRequests.
        RequestManager requestManager = Glide.with(context);
        if (!requestManager.isPaused()) {
            requestManager.pauseRequests();
        }
    }

    // 恢复请求
    public static void onResumeRequest(Context context) {
        RequestManager requestManager = Glide.with(context);
        if (requestManager.isPaused()) {
            requestManager.resumeRequests();
        }
    }


    /**
     * 把Bitmap以JPEG格式保存到指定的文件里
     */
    public static boolean saveBitmap2file(Bitmap bmp, String filename) {
        // Quality 100 is the highest JPEG setting; JPEG has no alpha channel, so transparent areas
        // are not kept.
        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        int quality = 100;
        FileOutputStream stream = null;
        try {
            // An existing file at filename is overwritten; if the path cannot be opened, for
            // example a missing directory, the method returns false before compressing.
            stream = new FileOutputStream(new File(filename));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        try {
            // The compress result is returned only after the stream closes without an IOException;
            // a close failure gives false instead.
            boolean result = bmp.compress(format, quality, stream);
            stream.close();
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void onLowMemory(Context context) {
        Glide.with(context).onLowMemory();
    }


    /**
     * level is a ComponentCallbacks2 trim level passed through unchanged, so Glide trims its
     * caches by the memory pressure the system reports.
     */
    public static void onTrimMemory(Context context, int level) {
        Glide.with(context).onTrimMemory(level);
    }


    public static void onDestroy(Context context) {
        Glide.with(context).onDestroy();
    }


    public static void GuideClearMemory(Context context) {
        // Clears the memory caches of the whole Glide instance, not just this context; Glide
        // requires this call on the main thread.
        Glide.get(context).clearMemory();
    }

    public static void GuideClearDiskCache(Context context) {
        // Deletes files on disk, and Glide requires it to run off the main thread.
        Glide.get(context).clearDiskCache();
    }


    //转换图片成圆形
    public static void loadCircleImage(Context context, String url, ImageView imageView, int defaultRecourID, int errorReourceID) {

        // The placeholder shows while loading and the error resource replaces it on failure;
        // CircleTransformation is applied to the decoded image before it reaches the view.
        Glide.with(context).load(url).
                placeholder(defaultRecourID).
                error(errorReourceID).
                transform(new CircleTransformation(context)).
                into(imageView);
    }

    //转换图片成圆形,不使用缓存
    public static void loadCircleImageWithNoCache(final Context context, String url, final ImageView view) {
        // Both caches are bypassed, so each call fetches and decodes the url again; asBitmap hands
        // the target a Bitmap, which is center-cropped and then shown as a circular
        // RoundedBitmapDrawable.
        Glide.with(context)
                .load(url)
                .asBitmap()
                .skipMemoryCache(true)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new BitmapImageViewTarget(view) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // context and view are final so this anonymous target can still use them
                        // when the load finishes.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        view.setImageDrawable(circularBitmapDrawable);
                    }
                });

    }


    // 加载本地的图片（res）
    public static void loadLocalDrawableImage(Context context, int resId, ImageView imageView) {
        // The resource id goes through Glide like a url, so it is decoded off the main thread and
        // sized to the view.
        Glide.with(context).load(resId).into(imageView);//加载资源  ：资源ID
    }

    //转换图片成圆角
    public static void loadRoundCornerImage(Context context, String url, ImageView imageView, int defaultRecourID, int errorReourceID, int radius) {

        // radius is handed to RoundCornerTransformation as given; placeholder and error behave as
        // in loadCircleImage.
        Glide.with(context).load(url).
                placeholder(defaultRecourID).
                error(errorReourceID).
                transform(new RoundCornerTransformation(context, radius)).
                into(imageView);
    }

    // 开启该开关时只在WiFi下加载
    public static void loadImageView(Context context, String url, ImageView imageView) {
        // With debug mode on and no Wi-Fi the view is left untouched and keeps whatever it shows;
        // with debug mode off the network is not checked at all.
        if (AppConfig.debugMode && !DeviceUtils.isWifiConnected(context)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    //带监听加载图片
    public static void loadImageViewListener(Context context, String url, ImageView imageView, RequestListener<String, GlideDrawable> listener) {
        // When the Wi-Fi check returns early no request is made, so the listener gets neither a
        // success nor a failure callback.
        if (AppConfig.debugMode && !DeviceUtils.isWifiConnected(context)) {
            return;
        }
        Glide.with(context).load(url).listener(listener).into(imageView);
    }


    //加载图片,支持加载尺寸大小
    public static void loadImageViewSize(Context context, String url, int width, int height, ImageView imageView) {
        if (AppConfig.debugMode && !DeviceUtils.isWifiConnected(context)) {
            return;
        }
        // override fixes the decoded size in pixels instead of using the view's measured size, so
        // 200 by 200 yields a 200x200 image whatever the view size.
        Glide.with(context).load(url).override(width, height).into(imageView);
    }

    //按centerCrop方式显示图片
    public static void loadImageViewCrop(Context context, String url, ImageView imageView) {
        // No Wi-Fi check here; the image is scaled to fill the view and the overflow is cropped.
        Glide.with(context).load(url).centerCrop().into(imageView);
    }

    /**
     * 缓存源资源和解码过的资源
     * 缓存源资源：Glide.DiskCacheStrategy.SOURCE
     * 缓存解码过的资源：Glide.DiskCacheStrategy.RESULT
     * 缓存源资源和解码过的资源：Glide.DiskCacheStrategy.ALL
     * 什么都不缓存：Glide.DiskCacheStrategy.NONE
     */
    public static void loadImageViewDiskCache(Context context, String url, ImageView imageView) {
        // ALL keeps both the original download and the resized result on disk, so later loads at
        // other sizes can skip the network.
        Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView);
    }

    //以gif方式加载动态图片
    public static void loadImageViewDynamicGif(Context context, String url, ImageView imageView) {
        // If the data does not decode as a GIF the request fails rather than showing a still
        // image.
        Glide.with(context).load(url).asGif().into(imageView);
    }

    //动态的gif强制显示静态图片
    public static void loadImageViewStaticGif(Context context, String url, ImageView imageView) {
        if (AppConfig.debugMode && !DeviceUtils.isWifiConnected(context)) {
            return;
        }
        // asBitmap decodes only the first frame of an animated GIF, so the view shows a still
        // image.
        Glide.with(context).load(url).asBitmap().into(imageView);
    }

    /**
     * 加载动画
     */
    public static void loadImageViewAnim(Context context, String url, int anim, ImageView imageView) {
        // anim is an animation resource id that Glide plays on the view when the image arrives.
        Glide.with(context).load(url).animate(anim).into(imageView);
    }

    //用缩小10倍的图片做缩略图
    public static void loadImageViewThumbnail(Context context, String url, ImageView imageView) {
        // thumbnail(0.1f) runs a second request at 10 percent of the target size, e.g. 40x40 for a
        // 400x400 view, shown until the full image is ready.
        Glide.with(context).load(url).thumbnail(0.1f).into(imageView);
    }

    //图片加载过程中显示占位图片，图片加载失败显示错误图片
    public static void loadImageViewLoading(Context context, String url, ImageView imageView, int defaultRecourID, int errorReourceID) {
        if (AppConfig.debugMode && !DeviceUtils.isWifiConnected(context)) {
            return;
        }
        // The placeholder appears at once and stays until the image or the error resource replaces
        // it.
        Glide.with(context).load(url).placeholder(defaultRecourID).error(errorReourceID).into(imageView);
    }

    //图片加载指定大小，图片加载过程中显示占位图片 ，图片加载失败显示错误图片
    public static void loadImageViewLoadingSize(Context context, String url, int width, int height, ImageView imageView, int defaultRecourID, int errorReourceID) {
        if (AppConfig.debugMode && !DeviceUtils.isWifiConnected(context)) {
            return;
        }
        // Combines the fixed decode size of loadImageViewSize with the placeholder and error
        // images of loadImageViewLoading.
        Glide.with(context).load(url).override(width, height).placeholder(defaultRecourID).error(errorReourceID).into(imageView);
    }

    //加载的图片强制不缓存到内存
    public static void loadImageViewCache(Context context, String url, ImageView imageView) {
        if (AppConfig.debugMode && !DeviceUtils.isWifiConnected(context)) {
            return;
        }
        // Only the memory cache is skipped; the disk cache still applies, so repeat loads read
        // from disk rather than the network.
        Glide.with(context).load(url).skipMemoryCache(true).into(imageView);
    }

    //指定图片加载的优先级
    public static void loadImageViewPriority(Context context, String url, ImageView imageView) {
        if (AppConfig.debugMode && !DeviceUtils.isWifiConnected(context)) {
            return;
        }
        // NORMAL is Glide's default priority, so this request is queued like an ordinary one.
        Glide.with(context).load(url).priority(Priority.NORMAL).into(imageView);
    }

    //加载图片到自定义Target
    public static void loadImageViewContent(Context context, String url, SimpleTarget<GlideDrawable> simpleTarget) {
        // The target receives the center-cropped drawable in its callback; the size for the crop
        // comes from the target.
        Glide.with(context).load(url).centerCrop().into(simpleTarget);
    }


}
