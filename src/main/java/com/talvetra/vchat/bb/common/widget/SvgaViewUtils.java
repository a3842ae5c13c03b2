/*
 * Helpers for SVGA animation views: choose a frame rate from the device level, and stop or release
 * a batch of views. The stop and release helpers are overloaded for two view classes of the same
 * name, the one in com.talvetra.svgaplayer.view and the one in this package, with identical
 * bodies. Each array argument may be null or empty and may hold null entries, all of which are
 * skipped.
 */
package com.talvetra.vchat.bb.common.widget;

import com.talvetra.vchat.framework.AppEnvironment;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * svga的工具类
 */
public class SvgaViewUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /** 根据设备等级获取不同的帧率*/
    public static int getFrameRate() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 20465, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // Level 2 or higher gives 60, level 1 gives 30, and anything lower gives 10; for level 1
        // the first test fails and the second returns 30, calling getLevel twice.
        int frameRate =
                DeviceLevel.getLevel(AppEnvironment.context) >= 2 ? 60 :
                        DeviceLevel.getLevel(AppEnvironment.context) >= 1 ? 30 : 10;
        return frameRate;
    }

    /** 停止动画*/
    public static void stopAllAnimations(com.talvetra.svgaplayer.view.MomoSVGAImageView... views) {
        // A null or empty array returns before the loop, and null entries inside it are skipped.
        if (PatchProxy.proxy(new Object[]{views}, null, changeQuickRedirect, true, 20466, new Class[]{com.talvetra.svgaplayer.view.MomoSVGAImageView[].class}, Void.TYPE).isSupported || views == null || views.length <= 0) {
            return;
        }
        for (com.talvetra.svgaplayer.view.MomoSVGAImageView view : views) {
            if (view != null) {
                view.stopAnimCompletely();
            }
        }
    }

    /**
     * Same steps as the overload above, for the same-named view class in this package, with its
     * own proxy id.
     */
    public static void stopAllAnimations(MomoSVGAImageView... views) {
        if (PatchProxy.proxy(new Object[]{views}, null, changeQuickRedirect, true, 20467, new Class[]{MomoSVGAImageView[].class}, Void.TYPE).isSupported || views == null || views.length <= 0) {
            return;
        }
        for (MomoSVGAImageView view : views) {
            if (view != null) {
                view.stopAnimCompletely();
            }
        }
    }


    /** 释放加载到内存的资源*/
    public static void releaseViews(com.talvetra.svgaplayer.view.MomoSVGAImageView... views) {
        if (PatchProxy.proxy(new Object[]{views}, null, changeQuickRedirect, true, 20468, new Class[]{com.talvetra.svgaplayer.view.MomoSVGAImageView[].class}, Void.TYPE).isSupported || views == null || views.length <= 0) {
            return;
        }

        for (com.talvetra.svgaplayer.view.MomoSVGAImageView view : views) {
            if (view == null) {
                continue;
            }
            // Each view has its own try, so an exception on one view is printed and the loop goes
            // on to the next.
            try {

                view.stopAnimCompletely();
                // The animation is stopped first; only then are the drawable, the callback, the
                // inserted data and the view animation cleared.
                view.setImageDrawable(null);
                view.setCallback(null);
                view.clearInsertData();
                view.clearAnimation();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 释放加载到内存的资源*/
    public static void releaseViews(MomoSVGAImageView... views) {
        // Same release steps as the overload above, for the same-named view class in this package.
        if (PatchProxy.proxy(new Object[]{views}, null, changeQuickRedirect, true, 20469, new Class[]{MomoSVGAImageView[].class}, Void.TYPE).isSupported || views == null || views.length <= 0) {
            return;
        }

        for (MomoSVGAImageView view : views) {
            if (view == null) {
                continue;
            }
            try {

                view.stopAnimCompletely();
                view.setImageDrawable(null);
                view.setCallback(null);
                view.clearInsertData();
                view.clearAnimation();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
