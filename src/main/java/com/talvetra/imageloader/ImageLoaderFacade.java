/*
 * Static entry point that owns one shared ImageLoader and its configuration. init stores the
 * config and creates a GlideImageLoader, and getImageLoader builds one from getDefaultConfig on
 * first use if init was never called. The displayImage overloads funnel down to the loader's
 * displayImage, filling the parameters they don't take with zeros, nulls and false.
 */
package com.talvetra.imageloader;

import com.talvetra.imageloader.R;

import android.widget.ImageView;

import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.DeviceInfoUtils;

import java.io.File;

public class ImageLoaderFacade {

    static ImageLoader imageLoader;
    static ImageLoaderConfig config;


    /**
     * Builds defaults from the app context; the memory cache size is 100 * 1024 * 1024 =
     * 104857600, and the disk directory comes from getDiskCacheDir.
     */
    public static ImageLoaderConfig getDefaultConfig(){
        return new ImageLoaderConfig.Builder()
                .setContext(AppEnvironment.INSTANCE.getContext())
                .setMemoryCacheSize(100 * 1024 * 1024)
                .setThreadPoolSize(DeviceInfoUtils.getVersionCode())
                .setTagKeyId(R.id.tag_image_view_imageid)
                .setUseDiskCache(false)
                .setFallbackSize(Integer.MIN_VALUE)
                .setPlaceholderRes(R.drawable.default_placeholder)
                .setDiskCacheDir(getDiskCacheDir())
                .setFileSuffix(".jpg_")
                .build();

    }




    /** HTTP 缓存文件夹，位于外部缓存目录下的 okhttp */
    public static File getDiskCacheDir() {
        File file = AppEnvironment.context.getExternalCacheDir();
        // If the external cache directory is null or doesn't exist, it is returned as is, so
        // callers may receive null.
        if (null == file || !file.exists()) {
            return file;
        }
        File cacheDir = new File(file, "okhttp");
        // A failed mkdirs is only logged; the path is still returned even though the directory may
        // not exist.
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            VLog.info("FileUtils", "http cache dir create fail");
        }

        return cacheDir;
    }

    /**
     * Calling init again replaces both the stored config and the loader instance.
     */
    public static void init(ImageLoaderConfig config){
        ImageLoaderFacade.config = config;
        createImageLoader(config);
    }



    /**
     * 获取图片加载器，未初始化时使用默认配置初始化
     */
    public static ImageLoader getImageLoader() {

        if (imageLoader ==null){
            init(getDefaultConfig());
        }
        return imageLoader;
    }

    /**
     * 创建图片加载器
     */
    private static void createImageLoader(ImageLoaderConfig config) {
        imageLoader = new GlideImageLoader();
        imageLoader.init(config);
    }

    public static void displayImage(String path, int defResId, ImageView imageView, int fixedWidth, int fixedHeight, int width, int height, int maxWidth, int maxHeight, boolean needAnim, int animDuration, ImageLoadingListener listener, ImageLoadingProgressListener progressListener, com.bumptech.glide.request.RequestOptions options) {
        // Path-based calls pass isObjectSource false, no RequestListener, extraFlag false and
        // extraValue 0.
        getImageLoader().displayImage(path, defResId, imageView, fixedWidth, fixedHeight, width, height, maxWidth, maxHeight, needAnim, animDuration, false, listener, progressListener, null, false, 0, options);
    }

    public static void displayImage(Object source, int defResId, ImageView imageView, int fixedWidth, int fixedHeight, int width, int height, int maxWidth, int maxHeight, boolean needAnim, int animDuration, ImageLoadingListener listener, ImageLoadingProgressListener progressListener, com.bumptech.glide.request.RequestListener requestListener, boolean extraFlag, int extraValue, com.bumptech.glide.request.RequestOptions options) {
        // Object sources set isObjectSource to true and forward the caller's RequestListener and
        // extra values.
        getImageLoader().displayImage(source, defResId, imageView, fixedWidth, fixedHeight, width, height, maxWidth, maxHeight, needAnim, animDuration, true, listener, progressListener, requestListener, extraFlag, extraValue, options);
    }

    public static void displayImage(String path, int defResId, ImageView image, int size, boolean needAnim, int animDuration) {
        // Routes through the width/height overload with one size for all four limits: for size 120
        // the loader gets a fixed size of 0×0, a width and height of 120, a maximum of 120×120,
        // and no listeners.
        displayImage(path, defResId, image, size, size, size, size, needAnim, animDuration, null, null);
    }

    public static void displayImage(String path, int defResId, ImageView image, int width, int height, int maxWidth, int maxHeight, boolean needAnim, int animDuration, ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        displayImage(path, defResId, image, 0, 0, width, height, maxWidth, maxHeight, needAnim, animDuration, listener, progressListener, null);
    }


}
