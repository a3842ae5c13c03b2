/*
 * Supplies images to the SVGA player by loading a URL as a bitmap with Glide and reporting the
 * outcome through the player's callback. Each call starts its own request with submit(), so no
 * view target is involved and the result reaches the player only through the listener. Both
 * listener methods report to the callback first and then return false, leaving Glide's own
 * handling of the result in place. Each method begins with a Robust patch hook whose result, when
 * a patch supports it, replaces the body.
 */
package com.talvetra.vchat.svga;

import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.talvetra.svgaplayer.adapter.SVGAImgLoadAdapter;
import com.talvetra.svgaplayer.adaptercallback.SVGAImgLoadCallBack;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.framework.util.TextFormatUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class SvgaImageLoader implements SVGAImgLoadAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void loadSVGAImg(String url, final SVGAImgLoadCallBack callBack) {
         if (PatchProxy.proxy(new Object[]{url, callBack}, this, changeQuickRedirect, false, 62413,
                 new Class[]{String.class, SVGAImgLoadCallBack.class}, void.class).isSupported) {
             return;
         }
         // A blank URL or a missing callback means no request is made and the callback is never
         // invoked.
         if(TextFormatUtils.isBlank(url) || callBack == null) return;
         // The context comes from DeviceInfo rather than from the caller, so the request does not
         // depend on any caller-held context.
         Glide.with(DeviceInfo.INSTANCE.getAppContext2()).asBitmap().load(url).listener(new RequestListener<Bitmap>() {
             @Override
             public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                 // The boolean isFirstResource is boxed as a Byte, 1 for true and 0 for false, to
                 // fit the patch hook's argument array.
                 PatchProxyResult result = PatchProxy.proxy(new Object[]{e, model, target,
                         new Byte(isFirstResource ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 62414,
                         new Class[]{GlideException.class, Object.class, Target.class, boolean.class}, boolean.class);
                 if (result.isSupported) {
                     return (Boolean) result.result;
                 }
                 // The null check repeats the outer one because this runs later, on Glide's
                 // callback.
                 if(callBack != null) callBack.onImgLoadFail();
                 return false;
             }

             @Override
             public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                 PatchProxyResult result = PatchProxy.proxy(new Object[]{resource, model, target, dataSource,
                         new Byte(isFirstResource ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 62415,
                         new Class[]{Bitmap.class, Object.class, Target.class, DataSource.class, boolean.class},
                         boolean.class);
                 if (result.isSupported) {
                     return (Boolean) result.result;
                 }
                 // A ready event with a null bitmap is still reported as a failure, so this path
                 // ends in exactly one callback either way.
                 if(callBack != null){
                     if(resource != null) callBack.onImgLoadSuccess(resource);
                     else callBack.onImgLoadFail();
                 }

                 // Returning false lets Glide go on and complete the submitted request normally.
                 return false;
             }
         }).submit();
    }
}
