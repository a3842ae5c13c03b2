/*
 * Turns a bitmap into PNG bytes small enough for a WeChat thumbnail. getCompressedBytes estimates
 * raw pixel memory with getSizeKb and, above 30 KB, calls shrinkToSize. That method repeatedly
 * scales the image down with scaleBitmap and re-encodes it with compressToBytes until the PNG
 * drops to 30 KB or scaling stops making progress. scaleHeight gives callers the aspect-preserving
 * height for the thumbnail, and the single instance lives in a holder class initialized on first
 * getInstance.
 */
package com.talvetra.thridparty.wechat;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.ByteArrayOutputStream;

/**
 * 微信sdk用到的bitmap的处理类，做成单例的了
 */
public class WeChatImageHelper
{
    public static ChangeQuickRedirect changeQuickRedirect;

    private WeChatImageHelper() {}

    public static final class ImageHelperHolder
    {
        public static ChangeQuickRedirect changeQuickRedirect;
        private static final WeChatImageHelper INSTANCE = new WeChatImageHelper();
    }

    public static WeChatImageHelper getInstance()
    {
        // A patch in changeQuickRedirect that reports isSupported supplies the result instead; the
        // same guard opens each method here.
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 13217, new Class[0], WeChatImageHelper.class);
        if (result.isSupported) {
            return (WeChatImageHelper) result.result;
        }
        return ImageHelperHolder.INSTANCE;
    }

    public byte[] getCompressedBytes(Bitmap bmp, boolean recycle) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{bmp, new Byte(recycle ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 13218, new Class[]{Bitmap.class, Boolean.TYPE}, byte[].class);
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        // The check measures uncompressed memory, not PNG size: a 150 by 150 bitmap at 4 bytes per
        // pixel is 90,000 bytes, about 87.9 KB, so it goes to shrinkToSize, which leaves it
        // unchanged if its PNG already fits.
        if (getSizeKb(bmp) > 30f) {
            bmp = shrinkToSize(bmp, 30d);
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        // If shrinking produced a new bitmap, recycle applies to that copy and the bitmap the
        // caller passed in stays alive.
        if (recycle)
            bmp.recycle();
        byte[] bs = os.toByteArray();
        try {
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bs;
    }

    private static Bitmap shrinkToSize(Bitmap bmp, double sizeLimit) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{bmp, new Double(sizeLimit)}, null, changeQuickRedirect, true, 13220, new Class[]{Bitmap.class, Double.TYPE}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }

        if (bmp == null) {
            return null;
        }

        if(bmp.isRecycled()){
            return null;
        }


        byte[] bmpBytes = compressToBytes(bmp, false);
        // Integer division truncates, so a 30.9 KB PNG counts as 30 and already meets a 30 KB
        // limit.
        int outSize = bmpBytes.length / 1024;
        double scale;
        while (outSize > sizeLimit) {
            // Dividing each side by the square root of the overshoot cuts the pixel area by that
            // factor: a 120 KB PNG against 30 gives scale 4, so both sides are halved and the area
            // becomes a quarter.
            scale = outSize / sizeLimit;
            double overWidth = bmp.getWidth() / Math.sqrt(scale);
            double overHeight = bmp.getHeight() / Math.sqrt(scale);
            Bitmap scaled = scaleBitmap(bmp, overWidth, overHeight);
            // The loop ends when scaling yields null or the same bitmap, as scaleBitmap returns
            // for identical dimensions or a caught error; otherwise the smaller bitmap is
            // re-encoded and tested again.
            if (scaled == null || scaled == bmp) {
                break;
            }
            bmp = scaled;
            bmpBytes = compressToBytes(bmp, false);
            outSize = bmpBytes.length / 1024;
        }
        return bmp;
    }

    /**
     * Encodes at PNG quality 100 into a fresh stream, returns null for a null or recycled bitmap,
     * and recycles the source only when asked.
     */
    private static byte[] compressToBytes(Bitmap bmp, boolean recycle) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{bmp, new Byte(recycle ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 13221, new Class[]{Bitmap.class, Boolean.TYPE}, byte[].class);
        if (result.isSupported) {
            return (byte[]) result.result;
        }
        if (bmp == null) {
            return null;
        }

        if(bmp.isRecycled()){
            return null;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        if (recycle) bmp.recycle();
        byte[] bs = os.toByteArray();
        try {
            os.close();
        } catch (Exception e) {
        }
        return bs;
    }

    public static Bitmap scaleBitmap(Bitmap src, double width, double height) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{src, new Double(width), new Double(height)}, null, changeQuickRedirect, true, 13222, new Class[]{Bitmap.class, Double.TYPE, Double.TYPE}, Bitmap.class);
        if (result.isSupported) {
            return (Bitmap) result.result;
        }
        if (src == null) {
            return null;
        }

        try {
            if(src.isRecycled() || width <= 0 || height <= 0) {
                return null;
            }

            // An exact size match returns the source itself, which shrinkToSize treats as no
            // progress.
            if (src.getWidth() == width && src.getHeight() == height) {
                return src;
            }

            float w = src.getWidth();
            float h = src.getHeight();
            Matrix matrix = new Matrix();
            float sw = (float) width / w;
            float sh = (float) height / h;
            matrix.postScale(sw, sh);
            return Bitmap.createBitmap(src, 0, 0, (int) w, (int) h, matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
        }

        // After a caught exception or OutOfMemoryError the unscaled source is returned.
        return src;
    }

    private float getSizeKb(Bitmap bm) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{bm}, this, changeQuickRedirect, false, 13223, new Class[]{Bitmap.class}, Float.TYPE);
        if (result.isSupported) {
            return (Float) result.result;
        } else if (bm == null) {
            // A null bitmap reports 1 KB, below the 30 KB threshold, so no shrinking is attempted.
            return 1f;
        } else {
            return (float) (bm.getRowBytes() * bm.getHeight()) / 1024f;
        }
    }

    public int scaleHeight(int thumbSize, Bitmap bitmap) {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(thumbSize), bitmap}, this, changeQuickRedirect, false, 13224, new Class[]{Integer.TYPE, Bitmap.class}, Integer.TYPE);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Multiplying before dividing keeps integer precision: thumbSize 150 on a 600 by 400
        // bitmap gives 150 * 400 / 600 = 100. A null bitmap gives a square of thumbSize.
        return (bitmap != null) ? (thumbSize * bitmap.getHeight() / bitmap.getWidth()) : thumbSize;
    }
}
