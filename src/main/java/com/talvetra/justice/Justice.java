/*
 * Exposes the detector API and forwards every call to one JusticeDetector built by either
 * constructor. Each public method except the constructors first offers the call to PatchProxy with
 * its own id. When the proxy reports support, its result is returned, or for void methods the call
 * ends without reaching the engine. The predict overloads return a String, isSpamImage returns a
 * boolean, and predictCommon, predictSpam and the provider form of predict hand a callback to the
 * engine. Options and context set here go into that same engine, which all later calls share.
 */
package com.talvetra.justice;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Pair;

import com.talvetra.justice.mediadataprovider.JTMediaDataProvider;
import com.talvetra.justice.result.JTResultOptions;
import com.talvetra.justice.result.JusticeResult;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.EnumSet;
import java.util.List;

public final class Justice {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Assigned once by a constructor and never replaced, so every method talks to the same
     * detector.
     */
    private final JusticeDetector engine;

    /**
     * description ：内部版本号
     */
    public final static int INNER_VERSION = 10050;

    /**
     * An empty list throws IllegalArgumentException; a null list throws NullPointerException from
     * isEmpty.
     */
    public Justice(List<Pair<String,String>> models) {
        if (models.isEmpty()) {
            throw new IllegalArgumentException("The input is empty!");
        }
        engine = new JusticeDetector(models);
    }

    public Justice(String rule,String[] labels)
    {
        // Null or empty rule is rejected; labels is passed on unchecked and may be null.
        if (rule == null || rule.isEmpty()) {
            throw new IllegalArgumentException("Resource dir empty!!");
        }
        engine = new JusticeDetector(rule, labels);
    }

    /**
     * description ：同步增加结果配置选项，可同时设置多个，也可单独设置某一个
     */
    public void enableResultOptions(EnumSet<JTResultOptions> options){
        if (PatchProxy.proxy(new Object[]{options}, this, changeQuickRedirect, false, 1030, new Class[]{EnumSet.class}, Void.TYPE).isSupported) {
            return;
        }
        // Forwards the whole set at once, so one call can add one option or several.
        engine.addOptions(options);
    }

    /**
     * description ：同步去除设置的结果配置选项，可同时去除多个，也可单独设置某一个
     */
    public void disableResultOptions(EnumSet<JTResultOptions> options){
        if (PatchProxy.proxy(new Object[]{options}, this, changeQuickRedirect, false, 1031, new Class[]{EnumSet.class}, Void.TYPE).isSupported) {
            return;
        }
        engine.removeOptions(options);
    }



    /**
     * 同步预测图像，传入图像路径
     */
    public String predict(String imgPath) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{imgPath}, this, changeQuickRedirect, false, 1034, new Class[]{String.class}, String.class);
        // Shows the pattern every synchronous method uses: cast the proxy result when supported,
        // otherwise ask the engine.
        return proxy.isSupported ? (String) proxy.result : engine.predictPath(imgPath);
    }

    /**
     * 同步预测图像，传入Bitmap图像
     */
    public String predict(Bitmap source) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 1032, new Class[]{Bitmap.class}, String.class);
        return proxy.isSupported ? (String) proxy.result : engine.recognizeBitmap(source);
    }

    /**
     * 同步预测图像，传入像素数据
     */
    public String predict(byte[] yuv_data, int width, int height, PixelFormatType pixelFormatType) {
        // width and height are boxed because the proxy takes an Object array; Integer.TYPE records
        // that the parameters are primitive int.
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{yuv_data, new Integer(width), new Integer(height), pixelFormatType}, this, changeQuickRedirect, false, 1033, new Class[]{byte[].class, Integer.TYPE, Integer.TYPE, PixelFormatType.class}, String.class);
        return proxy.isSupported ? (String) proxy.result : engine.recognizeBytes(yuv_data, width, height, pixelFormatType);
    }

    /**
     * 异步检测图象的结果，传入图象路径
     */
    public void predictCommon(String data, JusticeResult.OnCommonCallback listener) {
        if (PatchProxy.proxy(new Object[]{data, listener}, this, changeQuickRedirect, false, 1042, new Class[]{String.class, JusticeResult.OnCommonCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // Returns right after handing the path and listener to the engine; the result comes back
        // only through the listener.
        engine.detectPathCommon(data, listener);
    }

    /**
     * 异步检测图象的结果，传入Bitmap图象
     */
    public void predictCommon(Bitmap source, JusticeResult.OnCommonCallback listener) {
        if (PatchProxy.proxy(new Object[]{source, listener}, this, changeQuickRedirect, false, 1040, new Class[]{Bitmap.class, JusticeResult.OnCommonCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        engine.detectCommon(source, listener);
    }

    /**
     * 异步检测图象的结果，传入像素数据
     */
    public void predictCommon(byte[] yu_data, int width, int height, PixelFormatType pixelFormatType, JusticeResult.OnCommonCallback listener) {
        if (PatchProxy.proxy(new Object[]{yu_data, new Integer(width), new Integer(height), pixelFormatType, listener}, this, changeQuickRedirect, false, 1041, new Class[]{byte[].class, Integer.TYPE, Integer.TYPE, PixelFormatType.class, JusticeResult.OnCommonCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // The byte overloads pass PixelFormatType through to the engine unchanged.
        engine.detectCommonBytes(yu_data, width, height, pixelFormatType, listener);
    }

    /**
     * 异步检测图象的结果，传入图象路径
     */
    public void predictSpam(String data,JusticeResult.OnSpamCallback listener) {
        if (PatchProxy.proxy(new Object[]{data, listener}, this, changeQuickRedirect, false, 1039, new Class[]{String.class, JusticeResult.OnSpamCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        engine.detectPathSpam(data, listener);
    }

    /**
     * 异步检测图象的结果，传入Bitmap图象
     */
    public void predictSpam(Bitmap source,JusticeResult.OnSpamCallback listener) {
        if (PatchProxy.proxy(new Object[]{source, listener}, this, changeQuickRedirect, false, 1037, new Class[]{Bitmap.class, JusticeResult.OnSpamCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        engine.detectSpam(source, listener);
    }

    /**
     * 异步检测图象的结果，传入像素数据
     */
    public void predictSpam(byte[] yu_data, int width, int height, PixelFormatType pixelFormatType,JusticeResult.OnSpamCallback listener) {
        if (PatchProxy.proxy(new Object[]{yu_data, new Integer(width), new Integer(height), pixelFormatType, listener}, this, changeQuickRedirect, false, 1038, new Class[]{byte[].class, Integer.TYPE, Integer.TYPE, PixelFormatType.class, JusticeResult.OnSpamCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        engine.detectSpamBytes(yu_data, width, height, pixelFormatType, listener);
    }

    /**
     * 异步处理MediaDataProvider检测
     * @param mediaDataProvider: the MediaDataProvider
     * @param resultListener: the callback of the operation
     */
    public void predict(JTMediaDataProvider mediaDataProvider, JusticeResult.OnCommonCallback resultListener) {
        if (PatchProxy.proxy(new Object[]{mediaDataProvider, resultListener}, this, changeQuickRedirect, false, 1043, new Class[]{JTMediaDataProvider.class, JusticeResult.OnCommonCallback.class}, Void.TYPE).isSupported) {
            return;
        }
        // Same void proxy check as the other callback methods, with id 1043.
        engine.detectFrames(mediaDataProvider, resultListener);
    }

    /**
     * 同步检测图象是否是敏感的
     */
    public boolean isSpamImage(Bitmap source) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{source}, this, changeQuickRedirect, false, 1035, new Class[]{Bitmap.class}, Boolean.TYPE);
        // The proxy result is unboxed from Boolean, so a supported proxy that returns null throws
        // NullPointerException here.
        return proxy.isSupported ? (Boolean) proxy.result : engine.isSpamBitmap(source);
    }

    /**
     * 同步检测图象是否是敏感的
     */
    public boolean isSpamImage(byte[] yu_data, int width, int height, PixelFormatType pixelFormatType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{yu_data, new Integer(width), new Integer(height), pixelFormatType}, this, changeQuickRedirect, false, 1036, new Class[]{byte[].class, Integer.TYPE, Integer.TYPE, PixelFormatType.class}, Boolean.TYPE);
        return proxy.isSupported ? (Boolean) proxy.result : engine.isSpamBytes(yu_data, width, height, pixelFormatType);
    }

    public void setContext(Context context){
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 1029, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        engine.setContext(context);
    }

    /**
     * description ：获取加载的规则文件
     */
    public JTEntireConfig getEntireConfig()
    {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1028, new Class[0], JTEntireConfig.class);
        // Nested ternary: the proxy result when supported, else null if engine is null, else the
        // engine's config.
        return proxy.isSupported ? (JTEntireConfig) proxy.result : engine == null ? null : engine.getConfig();
    }



}
