/*
 * Loads one image path through Glide and, when called, returns its frames as bitmaps. The load
 * blocks the calling thread until Glide finishes. An animated result is sampled evenly by reaching
 * into Glide's GIF decoder, and a still image yields its single bitmap. Any exception is logged,
 * and the caller gets whatever frames were gathered, possibly none. Results accumulate in the
 * frames list held by the instance.
 */
package com.talvetra.justice.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.FutureTarget;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class GifFrameTask implements Callable {
    /**
     * Robust hook; when a patch sets it, PatchProxy may supply call's result in place of its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private ArrayList<Bitmap> frames;
    /**
     * Upper bound on the number of frames kept, not a time interval.
     */
    private int frameInterval;
    private String path;

    GifFrameTask(Context context, String str, int i) {
        this.context = context;
        this.path = str;
        this.frameInterval = i;
        this.frames = new ArrayList();
    }

    @Override
    public Object call() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1061, new Class[0], Object.class);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        FutureTarget<Drawable> target = Glide.with(this.context).load(this.path).submit();
        try {
            Drawable drawable = target.get();
            int i;
            if (drawable instanceof Animatable) {
                Drawable.ConstantState constantState = ((GifDrawable) drawable).getConstantState();
                if (constantState == null) {
                    return this.frames;
                }
                // The decoder is private inside the drawable's frame loader, so it is reached by reflection
                Field declaredField = constantState.getClass().getDeclaredField("frameLoader");
                declaredField.setAccessible(true);
                Object obj = declaredField.get(constantState);
                // Both field names are looked up at runtime. If either is absent, the exception is
                // caught below and an empty list is returned.
                Field declaredField2 = obj.getClass().getDeclaredField("gifDecoder");
                declaredField2.setAccessible(true);
                GifDecoder decoder = (GifDecoder) declaredField2.get(obj);
                i = decoder.getFrameCount();
                if (i <= 0) {
                    return this.frames;
                }
                // Step through the frames so that at most frameInterval of them are kept
                int i2 = this.frameInterval;
                // The step is the frame count divided by frameInterval, rounded up: 12 frames with
                // frameInterval 5 give (4+12)/5 = 3, keeping frames 0, 3, 6 and 9.
                i2 = ((((i2 - 1) + i) / i2) - 1) + 1;
                decoder.resetFrameIndex();
                for (int i3 = 0; i3 < i; i3++) {
                    decoder.advance();
                    if (i3 % i2 == 0) {
                        this.frames.add(decoder.getNextFrame());
                    }
                }
            } else {
                this.frames.add(((BitmapDrawable) drawable).getBitmap());
            }
        } catch (Exception e2) {
            Log.w("JusticeKit Gifdecoder", e2.getLocalizedMessage());
        }
        // Cancels the Glide request once the frames are taken.
        target.cancel(false);
        return this.frames;
    }
}
