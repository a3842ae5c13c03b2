/*
 * Loads images from a path into drawables that are cached by path and size, and blurs bitmaps with
 * the RenderScript intrinsic blur. The cache is a static map of weak references, so an entry is
 * served only while something else still holds the drawable; otherwise the image is loaded again
 * and the entry is replaced. blurBitmap never changes its source: it writes into a mutable copy
 * and destroys every RenderScript object it creates before returning.
 */
package com.talvetra.vchat.chat.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;

import com.talvetra.vchat.framework.util.BitmapUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BlurDrawableUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Keyed by path, width and height, for example "/x.jpg&100&200". Entries whose drawable was
     * collected stay in the map until the same key is stored again.
     */
    private static Map<String, WeakReference<Drawable>> cache = new HashMap<>();

    public static Drawable loadCachedDrawable(Context context, String imgPath, int width, int height) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context,imgPath,new Integer(width),new Integer(height)}, null, changeQuickRedirect,true,18938,new Class[]{Context.class,String.class,Integer.TYPE,Integer.TYPE},Drawable.class);
        if(result.isSupported)return ((Drawable)result.result);
        // A null or empty path returns null without touching the cache.
        if(TextUtils.isEmpty(imgPath)) {
            return null;
        }
        String key = imgPath + "&" + width + "&" + height;
        Drawable drawable = null;
        if(cache != null && !cache.isEmpty() && cache.containsKey(key)) {
            WeakReference<Drawable> refBitmap = cache.get(key);
            Drawable bitmap1 = null;
            if(refBitmap != null) {
                bitmap1 = refBitmap.get();
            }
            // A cleared reference falls through to a fresh load below.
            if(bitmap1 != null){
                return bitmap1;
            }
        }
        Bitmap bitmap = BitmapUtils.loadBitmap(imgPath, width, height);
        // The context's resources give the drawable its display density.
        drawable = new BitmapDrawable(context.getResources(), bitmap);
        if(cache != null){
            cache.put(key, new WeakReference<Drawable>(drawable));
        }
        return drawable;
    }



    public static Bitmap blurBitmap(Context context, Bitmap bitmap, float radius) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context,bitmap,new Float(radius)}, null, changeQuickRedirect,true,18943,new Class[]{Context.class,Bitmap.class,Float.TYPE},Bitmap.class);
        if(result.isSupported)return ((Bitmap)result.result);
        //Output bitmap: a mutable copy of the bitmap we want to blur
        Bitmap outBitmap = null;
        //Instantiate a new Renderscript
        if (bitmap != null && !bitmap.isRecycled()) {
            Bitmap.Config config = bitmap.getConfig();
            if(config == null){
                return null;
            }
            outBitmap = bitmap.copy(config, true);
            //@param radius Set the radius of the blur: 0 < radius <= 25

            RenderScript rs = RenderScript.create(context);
            // U8_4 means four unsigned bytes per pixel, which matches 32-bit bitmaps.
            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setRadius(radius);

            Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
            // The output has the same type as the input, so copyTo fills the copy pixel for pixel.
            Allocation output = Allocation.createTyped(rs, input.getType());
            blur.setInput(input);
            blur.forEach(output);
            output.copyTo(outBitmap);

            // The allocations and the script are released before the RenderScript context that
            // created them.
            input.destroy();
            output.destroy();
            blur.destroy();
            rs.destroy();
        }
        return outBitmap;
    }
}
