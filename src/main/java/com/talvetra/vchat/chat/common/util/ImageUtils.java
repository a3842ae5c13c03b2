/*
 * Static bitmap helpers that capture a view's rendered content through its drawing cache, rotate a
 * bitmap and write one to a file. They also parse a colour string and build a timestamped file
 * name in the camera image folder that StoragePaths provides. The capture path changes the view's
 * cache settings only for the duration of the copy and then puts them back. No state is shared
 * apart from the patch hook field.
 */
package com.talvetra.vchat.chat.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.View;

import com.talvetra.vchat.framework.util.ColorUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageUtils {
    /**
     * Robust hot-patch hook. Each method first asks PatchProxy.proxy, and when that reports
     * isSupported the method returns the proxied result without running its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static Bitmap captureView(View v) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{v}, null, changeQuickRedirect, true, 19098, new Class[]{View.class}, Bitmap.class);
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        // A background of 0 is the colour int for fully transparent, so uncovered areas of the
        // view stay transparent in the capture.
        return captureViewWithBackground(v, 0);
    }

    public static Bitmap captureViewWithBackground(View v, int backgroundColor) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{v, Integer.valueOf(backgroundColor)}, null, changeQuickRedirect, true, 19099, new Class[]{View.class, Integer.TYPE}, Bitmap.class);
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        if (v == null) {
            return null;
        }
        // The view's own caching flag and cache background colour are saved here and restored
        // after the copy, so the view's settings end up as they were.
        boolean oldCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);
        int oldColor = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(backgroundColor);
        // When the requested colour differs from the old one, any cache built with the old colour
        // is discarded before the rebuild.
        if (oldColor != backgroundColor) {
            v.destroyDrawingCache();
        }
        v.buildDrawingCache();
        Bitmap cache = v.getDrawingCache();
        // With no cache, null is returned here, as for a null view, so callers must handle null.
        if (cache == null) {
            return null;
        }
        // The cache bitmap belongs to the view and is destroyed on the next line, so a separate
        // copy is made and returned.
        Bitmap ret = Bitmap.createBitmap(cache);
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(oldCache);
        v.setDrawingCacheBackgroundColor(oldColor);
        return ret;
    }

    public static int parseColor(String colorStr) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{colorStr}, null, changeQuickRedirect, true, 19101, new Class[]{String.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        return ColorUtil.toColorInt(colorStr);
    }

    public static Bitmap rotateBitmap(int rotateSo, Bitmap bm) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{Integer.valueOf(rotateSo), bm}, null, changeQuickRedirect, true, 19103, new Class[]{Integer.TYPE, Bitmap.class}, Bitmap.class);
        if (proxy.isSupported) {
            return (Bitmap) proxy.result;
        }
        Matrix matrix = new Matrix();
        // rotateSo is an angle in degrees. Example: 90 on a 200x100 bitmap yields a 100x200
        // bitmap. The final true enables filtering, and bm must not be null.
        matrix.postRotate((float) rotateSo);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
    }

    public static void saveBitmapAsJpeg(Bitmap bitmap, File output) {
        if (PatchProxy.proxy(new Object[]{bitmap, output}, null, changeQuickRedirect, true, 19104, new Class[]{Bitmap.class, File.class}, Void.TYPE).isSupported) {
            return;
        }
        saveBitmap(bitmap, Bitmap.CompressFormat.JPEG, output);
    }

    public static void saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, File output) {
        if (PatchProxy.proxy(new Object[]{bitmap, format, output}, null, changeQuickRedirect, true, 19105, new Class[]{Bitmap.class, Bitmap.CompressFormat.class, File.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(output));
            // Quality 100 is the highest setting. An IOException is printed and not rethrown, so
            // this method returns normally either way.
            bitmap.compress(format, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static File createImageFile(Context context, String suffix) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, suffix}, null, changeQuickRedirect, true, 19106, new Class[]{Context.class, String.class}, File.class);
        if (proxy.isSupported) {
            return (File) proxy.result;
        }
        File storageDir = new File(StoragePaths.getCameraImageDir());
        // The name becomes vchat_ + yyyyMMdd_HHmmss + suffix, so two calls within the same second
        // produce the same name. The fixed locale keeps the timestamp format independent of the
        // device locale.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date());
        StringBuilder sb = new StringBuilder();
        sb.append("vchat_");
        sb.append(timeStamp);
        // A null or empty suffix falls back to .JPEG. A given suffix is appended as is, so ".png"
        // gives vchat_<timestamp>.png, while "png" gives no dot before it.
        String suffix2 = !TextUtils.isEmpty(suffix) ? suffix : ".JPEG";
        sb.append(suffix2);
        // getCameraImageDir has already requested the folder, but no file is created here; only
        // the File object is returned.
        return new File(storageDir, sb.toString());
    }
}
