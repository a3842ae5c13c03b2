/*
 * Wraps one detection handle, created in a constructor from model paths and handed to JTMtUtil.rm
 * by close(). Still images, raw pixel buffers, decoded GIF frames and provider frames are all
 * passed to JTMtUtil calls that take that handle. Each string those calls return goes to a
 * JTResultUtil built from the label logics of a JTEntireConfig loaded from the same model folders,
 * which turns it into spam or common results. Those results reach callbacks or are returned as
 * strings. A bit mask in detectFlags, changed by addOptions and removeOptions, goes with every
 * call, and the common paths add the FacesDetail bit only for that call. The GIF-path methods need
 * setContext to have been called first.
 */
package com.talvetra.justice;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.talvetra.justice.gif.GifLoader;
import com.talvetra.justice.mediadataprovider.JTMediaDataProvider;
import com.talvetra.justice.mediadataprovider.JTMediaType;
import com.talvetra.justice.result.JTResultOptions;
import com.talvetra.justice.result.JTResultUtil;
import com.talvetra.justice.result.JusticeResult;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * 用于业务检测的类
 * 内部维护了一个检测实例，在调用close()函数之前该类持有的检测实例都会一直存在
 * <p>
 */
public final class JusticeDetector extends NativeLibLoader implements AutoCloseable {
    /**
     * Passed to every PatchProxy.proxy call below; when that call reports isSupported, the method
     * returns early and the normal body does not run.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Value returned by JTMtUtil.c1 or c2 and passed to every later JTMtUtil call; close() passes
     * it to JTMtUtil.rm and then sets it to 0, so any call after close() passes 0.
     */
    private long handle;
    /**
     * Bit mask of JTResultOptions values; it starts as BusinessDetail alone and is sent unchanged
     * by the spam, frame-provider and recognize paths.
     */
    private int detectFlags;
    private JTEntireConfig config;
    /**
     * Built once in the constructor; it parses every result string and also builds the error
     * strings passed to onFailure.
     */
    private JTResultUtil resultUtil;
    /**
     * Stays null until setContext is called; predictPath, detectPathCommon and detectPathSpam
     * check it before creating a GifLoader.
     */
    private Context context;

    /**
     * 做一些初始化工作
     * @param rootPath 模型路径
     * @param variNames 需要加载的模型名字
     * */
    JusticeDetector(String rootPath, String[] variNames) {
        // A null or empty root path throws before the handle or the config is created.
        if (TextUtils.isEmpty(rootPath)) {
            throw new IllegalArgumentException("resource dir empty!");
        }

        handle = JTMtUtil.c1(rootPath, variNames);

        detectFlags = JTResultOptions.BusinessDetail.getValue();
        config = new JTEntireConfig();
        // Each model name adds one config file in the root folder, so root "/m" and name "x" read
        // "/m/xEntire.bin"; variNames must not be null, since it is iterated here.
        for (String variName : variNames) {
            config.appendConfigWithPath(rootPath + File.separator + variName + "Entire.bin");
        }

        // Created after every config has been appended, so it sees the label logics of all models.
        resultUtil = new JTResultUtil(config.getLabelLogics(), JTMtUtil.v());
    }

    /**
     * 做一些初始化工作
     * @param pathPairs 模型路径对集合，first为模型名，second为模型文件夹路径
     * */
    JusticeDetector(List<Pair<String, String>> pathPairs) {
        // A null or empty list throws before JTMtUtil.c2 is reached.
        if (pathPairs == null || pathPairs.isEmpty()) {
            throw new IllegalArgumentException("resource dir empty!");
        }

        handle = JTMtUtil.c2(pathPairs);

        detectFlags = JTResultOptions.BusinessDetail.getValue();
        config = new JTEntireConfig();
        for (Pair<String, String> stringStringPair : pathPairs) {
            // Here second is the folder and first is the model name, so the pair ("x", "/m") reads
            // "/m/xEntire.bin".
            config.appendConfigWithPath(stringStringPair.second + File.separator + stringStringPair.first + "Entire.bin");
        }

        resultUtil = new JTResultUtil(config.getLabelLogics(), JTMtUtil.v());
    }

    JTEntireConfig getConfig() {
        return config;
    }

    /**
     * 问题图检测
     * @param bitmap 待检测的bitmap
     * @param callback 回调
     */
    void detectSpam(Bitmap bitmap, JusticeResult.OnSpamCallback callback) {
        if (PatchProxy.proxy(new Object[]{bitmap, callback}, this, changeQuickRedirect, false, 1053, new Class[]{Bitmap.class, JusticeResult.OnSpamCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // Spam detection sends detectFlags as set, without adding FacesDetail.
        String resultStr = JTMtUtil.r1(handle, bitmap, detectFlags);
        resultUtil.spamFunc(resultStr, callback);
    }

    /**
     * 问题图检测，用于图片字节buffer的检测
     * @param pixelsBytes byte数组流
     * @param width 数据宽
     * @param height 数据高
     * @param pixelFormatType 像素数据类型
     * @param callback 回调
     */
    void detectSpamBytes(byte[] pixelsBytes, int width, int height,
                         PixelFormatType pixelFormatType,
                         JusticeResult.OnSpamCallback callback) {
        if (PatchProxy.proxy(new Object[]{pixelsBytes, width, height, pixelFormatType, callback}, this, changeQuickRedirect, false, 1054, new Class[]{byte[].class, Integer.TYPE, Integer.TYPE, PixelFormatType.class, JusticeResult.OnSpamCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // The pixel format enum is passed as its integer index.
        String resultStr = JTMtUtil.r2(handle, pixelsBytes, width, height, pixelFormatType.getIndex(), detectFlags);
        resultUtil.spamFunc(resultStr, callback);
    }

    /**
     * 加载动图并检测
     * @param gifPath gif文件的本地路径
     * @return 预测结果字符串
     * 如果需要自定义加载动图，请使用{@link #detectFrames(JTMediaDataProvider, JusticeResult.OnCommonCallback)}接口
     * */
    public String predictPath(String gifPath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{gifPath}, this, changeQuickRedirect, false, 1050, new Class[]{String.class}, String.class);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Each failure below returns an empty string rather than throwing or logging a result.
        if (TextUtils.isEmpty(gifPath)) {
            return "";
        }
        if (context == null) {
            Log.e("JusticeKit","Context is null!");
            return "";
        }
        // Every decoded frame goes through recognizeBitmap, so the current detectFlags apply and
        // FacesDetail is not added.
        GifLoader gifLoader = new GifLoader(gifPath, context);
        ArrayList<Bitmap> images = gifLoader.getFrames();
        if (images == null || images.isEmpty()) {
            return "";
        }
        ArrayList<String> results = new ArrayList<>();
        for (Bitmap image : images) {
            results.add(recognizeBitmap(image));
        }
        // All per-frame strings are combined together with the GIF load time, and the string form
        // of that combined result is returned.
        final JusticeResult.CommonResult result = resultUtil.getCommonResult(results, gifLoader.getLoadTime(), true);
        return result.getStrResult();
    }
    
    /**
     * Must be called before predictPath, detectPathCommon or detectPathSpam, which otherwise
     * return "" or report -1.
     */
    void setContext(Context applicationContext) {
        context = applicationContext;
    }


    /**
     * 通用检测
     * @param bitmap 待检测的bitmap
     * @param callback 回调
     */
    void detectCommon(Bitmap bitmap, JusticeResult.OnCommonCallback callback) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bitmap, callback}, this, changeQuickRedirect, false, 1056, new Class[]{Bitmap.class, JusticeResult.OnCommonCallback.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        // FacesDetail is ORed into a local copy, so common detection gets it per call while
        // detectFlags itself stays unchanged.
        final int flags = detectFlags | JTResultOptions.FacesDetail.getValue();
        String resultStr = JTMtUtil.r1(handle, bitmap, flags);
        resultUtil.commonFunc(resultStr, callback);
    }

    /**
     * 通用检测
     * 用于图片字节buffer的检测
     *
     * @param pixelsBytes byte数组流
     * @param width 数据宽
     * @param height 数据高
     * @param pixelFormatType 像素数据类型
     * @param callback 回调
     */
    void detectCommonBytes(byte[] pixelsBytes, int width, int height,
                           PixelFormatType pixelFormatType,
                           JusticeResult.OnCommonCallback callback)   {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{pixelsBytes, width, height, pixelFormatType, callback}, this, changeQuickRedirect, false, 1057, new Class[]{byte[].class, Integer.TYPE, Integer.TYPE, PixelFormatType.class, JusticeResult.OnCommonCallback.class}, Void.TYPE);
        if (proxy.isSupported) {
            return;
        }
        final int flags = detectFlags | JTResultOptions.FacesDetail.getValue();
        // Same flags as detectCommon, with the pixel format passed as its index.
        String resultStr = JTMtUtil.r2(handle, pixelsBytes, width, height, pixelFormatType.getIndex(), flags);
        resultUtil.commonFunc(resultStr, callback);
    }

    /**
     * 动图通用检测，即图片队列检测
     * @param provider 需要检测的媒体数据提供者
     * @param callback 回调
     */
    public void detectFrames(JTMediaDataProvider provider, JusticeResult.OnCommonCallback callback) {
        if (PatchProxy.proxy(new Object[]{provider, callback}, this, changeQuickRedirect, false, 1059, new Class[]{JTMediaDataProvider.class, JusticeResult.OnCommonCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // Missing input and an empty frame count both report code -12 through onFailure.
        if (provider == null) {
            callback.onFailure(-12, resultUtil.getErrStr(-12, "Input null!"));
            return;
        }
        int frameCount = provider.getImageFramesCount();
        if (frameCount == 0) {
            callback.onFailure(-12, resultUtil.getErrStr(-12, "image frames empty!"));
            return;
        }
        //最大值
        int maxFrameCount = 5;
        // Videos allow 6 sampled frames and every other media type allows 5.
        if (provider.mediaType() == JTMediaType.VIDEO) {
            maxFrameCount = 6;
        }
        // Ceiling division gives a step that samples at most maxFrameCount evenly spaced frames
        // from index 0. For example, 12 image frames give step (12+4)/5 = 3 and indices 0, 3, 6,
        // 9, while 12 video frames give step 2 and indices 0, 2, 4, 6, 8, 10.
        int splitStep = (frameCount + maxFrameCount - 1) / maxFrameCount;
        ArrayList<String> results = new ArrayList<>();
        for (int i = 0; i < frameCount; i+=splitStep) {
            Bitmap image = provider.getImageFrameAtIndex(i);
            // Sampled frames use detectFlags without FacesDetail.
            String resultStr = JTMtUtil.r1(handle, image, detectFlags);
            results.add(resultStr);
        }
        // A positive count always samples index 0, so the list can only be empty here when
        // frameCount is negative.
        if (results.isEmpty()) {
            callback.onFailure(-16, resultUtil.getErrStr(-16, "predict error!"));
            return;
        }
        // Load time is passed as 0 because the provider, not a GifLoader, produced the frames.
        final JusticeResult.CommonResult result = resultUtil.getCommonResult(results, 0, true);
        callback.onCommonCallback(result);
    }

    /**
     * 加载动图并进行通用检测，即依次predict每帧进行检测
     * @param gifPath gif文件的本地路径
     * @param callback 回调
     * 如果需要自定义加载动图，请使用 {@link #detectFrames(JTMediaDataProvider, JusticeResult.OnCommonCallback)} 接口
     */
    void detectPathCommon(String gifPath, JusticeResult.OnCommonCallback callback) {
        if (PatchProxy.proxy(new Object[]{gifPath, callback}, this, changeQuickRedirect, false, 1058, new Class[]{String.class, JusticeResult.OnCommonCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // Context is checked before the path, so a missing context reports -1 even when the path
        // is also empty.
        if (context == null) {
            callback.onFailure(-1, resultUtil.getErrStr(-1, "Context is null!"));
            return;
        }
        if (TextUtils.isEmpty(gifPath)) {
            callback.onFailure(-12, resultUtil.getErrStr(-12, "Input empty!"));
            return;
        }
        GifLoader gifLoader = new GifLoader(gifPath, context);
        ArrayList<Bitmap> images = gifLoader.getFrames();
        if (images == null || images.isEmpty()) {
            callback.onFailure(-14, resultUtil.getErrStr(-14, "Gif decode error!"));
            return;
        }
        // Unlike predictPath and detectPathSpam, every GIF frame here is detected with FacesDetail
        // added.
        final int flags = detectFlags | JTResultOptions.FacesDetail.getValue();
        ArrayList<String> results = new ArrayList<>();
        for (Bitmap image : images) {
            String resultStr = JTMtUtil.r1(handle, image, flags);
            results.add(resultStr);
        }
        if (results.isEmpty()) {
            callback.onFailure(-16, resultUtil.getErrStr(-16, "Justice predict error"));
            return;
        }
        final JusticeResult.CommonResult result = resultUtil.getCommonResult(results, gifLoader.getLoadTime(), true);
        callback.onCommonCallback(result);
    }

    /**
     * 判断一段bitmap是否会被识别为业务的问题图。
     * @param bitmap 待检测图片
     */
    boolean isSpamBitmap(Bitmap bitmap) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 1051, new Class[]{Bitmap.class}, Boolean.TYPE);
        // The boolean comes straight from JTMtUtil.ism1; neither detectFlags nor resultUtil takes
        // part.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : JTMtUtil.ism1(handle, bitmap);
    }

    /**
     * 判断一段bitmap是否会被识别为问题图。
     * 用于图片字节buffer的检测
     * @param buffer 待检测的字节流
     * @param width 待检测图片的宽
     * @param height 待检测图片的高
     * @param inputOption 像素数据的类型
     */
    boolean isSpamBytes(byte[] buffer, int width, int height,
                        PixelFormatType inputOption) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{buffer, width, height, inputOption}, this, changeQuickRedirect, false, 1052, new Class[]{byte[].class, Integer.TYPE, Integer.TYPE, PixelFormatType.class}, Boolean.TYPE);
        // As with isSpamBitmap, only the handle, the buffer, its size and the format index are
        // passed, and no flags.
        return proxy.isSupported ? ((Boolean) proxy.result).booleanValue() : JTMtUtil.ism2(handle, buffer, width, height, inputOption.getIndex());
    }

    /**
     * 加载动图并依次predict每一帧
     * @param gifPath gif文件的本地路径
     * @param callback 回调
     */
    void detectPathSpam(String gifPath, JusticeResult.OnSpamCallback callback) {
        if (PatchProxy.proxy(new Object[]{gifPath, callback}, this, changeQuickRedirect, false, 1055, new Class[]{String.class, JusticeResult.OnSpamCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        if (context == null) {
            callback.onFailure(-1, resultUtil.getErrStr(-1, "Context is null!"));
            return;
        }
        if (TextUtils.isEmpty(gifPath)) {
            callback.onFailure(-12, resultUtil.getErrStr(-12, "Input empty!"));
            return;
        }
        GifLoader gifLoader = new GifLoader(gifPath, context);
        ArrayList<Bitmap> images = gifLoader.getFrames();
        if (images == null || images.isEmpty()) {
            callback.onFailure(-14, resultUtil.getErrStr(-14, "Gif decode error!"));
            return;
        }
        ArrayList<String> results = new ArrayList<>();
        for (Bitmap image : images) {
            // Frames go through recognizeBitmap, so they use the current detectFlags without
            // FacesDetail.
            String resultStr = recognizeBitmap(image);
            results.add(resultStr);
        }
        if (results.isEmpty()) {
            callback.onFailure(-16, resultUtil.getErrStr(-16, "Justice predict error"));
        }
        // The frames are combined with the GIF load time, and a null combined result is reported
        // as -17.
        JusticeResult.CommonResult result = resultUtil.getCommonResult(results, gifLoader.getLoadTime(), true);
        if (result == null) {
            callback.onFailure(-17, resultUtil.getErrStr(-17, "Predict results error!"));
            return;
        }
        // isSpam is true only when detail info exists and its flag equals 1; without detail info
        // the label passed is "0".
        boolean isSpam = result.getSpamDetailInfo() != null && result.getSpamDetailInfo().getIsSpam() == 1;
        callback.onSpamCallback(isSpam, result.getSpamDetailInfo() != null ? result.getSpamDetailInfo().getLabel() : "0", result);
    }

    /**
     * 删除结果option
     * @param options 结果option类别
     * */
    void removeOptions(EnumSet<JTResultOptions> options) {
        if (PatchProxy.proxy(new Object[]{options}, this, changeQuickRedirect, false, 1047, new Class[]{EnumSet.class}, Void.TYPE).isSupported) {
            return;
        }
        // Clears each option's bits: with detectFlags 0b110 and an option of value 0b010, the mask
        // becomes 0b100, and clearing a bit that is already off changes nothing.
        for (JTResultOptions option : options) {
            this.detectFlags &= ~option.getValue();
        }
    }

    /**
     * 添加结果option
     * @param options 结果option类别
     * */
    void addOptions(EnumSet<JTResultOptions> options) {
        if (PatchProxy.proxy(new Object[]{options}, this, changeQuickRedirect, false, 1046, new Class[]{EnumSet.class}, Void.TYPE).isSupported) {
            return;
        }
        // Sets each option's bits; adding an option that is already present leaves the mask
        // unchanged.
        for (JTResultOptions option : options) {
            this.detectFlags |= option.getValue();
        }
    }

    

    /**
     * 内部使用
     * 按当前结果option检测图片
     * @param bitmap 待检测的图片
     * @return 检测结果字符串
     * */
    String recognizeBitmap(Bitmap bitmap) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 1048, new Class[]{Bitmap.class}, String.class);
        // Uses detectFlags as is; predictPath and detectPathSpam call this once for every GIF
        // frame.
        return proxy.isSupported ? (String) proxy.result : JTMtUtil.r1(handle, bitmap, detectFlags);
    }

    /**
     * 用于图片字节buffer的检测
     * @param pixelsBytes 待检测的字节流
     * @param width 待检测图片的宽
     * @param height 待检测图片的高
     * @param inputOption 像素数据的类型
     * */
    String recognizeBytes(byte[] pixelsBytes, int width, int height,
                          PixelFormatType inputOption) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{pixelsBytes, width, height, inputOption}, this, changeQuickRedirect, false, 1049, new Class[]{byte[].class, Integer.TYPE, Integer.TYPE, PixelFormatType.class}, String.class);
        // Uses detectFlags as is, with the pixel format passed as its integer index.
        return proxy.isSupported ? (String) proxy.result : JTMtUtil.r2(handle, pixelsBytes, width, height,
                inputOption.getIndex(), detectFlags);
    }

    /**
     * Implements AutoCloseable, so the detector can be opened in a try-with-resources block and
     * closed when it ends.
     */
    @Override
    public void close() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1060, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // After JTMtUtil.rm the handle is zeroed, so a second close() or any later detection
        // passes 0 rather than the earlier value.
        JTMtUtil.rm(handle);
        handle = 0;
    }
}
