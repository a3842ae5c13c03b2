/*
 * Loads Lottie animations from the app's asset files, plays them on a given view, and can stop
 * them again. loadAnimation is loadAnimationWithLoop with looping turned on. The loaded
 * composition goes to applyComposition, which binds it to the target, starts it and applies the
 * loop flag.
 */
package com.talvetra.vchat.module_gift.shape;

import android.text.TextUtils;

import com.airbnb.lottie.Cancellable;
import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class AnimationLoader {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 加载lottie动画
     *
     * @param target 可传null
     * @return 返回异步任务的句柄，有需要做手动取消时回得上
     */
    public static Cancellable loadAnimation(String url, LottieAnimationView target) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, target}, null, changeQuickRedirect, true, 31294, new Class[]{String.class, LottieAnimationView.class}, Cancellable.class);
        if (result.isSupported) {
            return (Cancellable) result.result;
        }
        // Defaults to looping the animation.
        return loadAnimationWithLoop(url, target, true);
    }

    public static Cancellable loadAnimationWithLoop(String url, LottieAnimationView target, boolean loop) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{url, target, new Byte(loop ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 31295, new Class[]{String.class, LottieAnimationView.class, boolean.class}, Cancellable.class);
        if (result.isSupported) {
            return (Cancellable) result.result;
        }
        // A null or empty url starts no load and returns null, so callers must null-check the
        // handle before they cancel it.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The url is used as an asset file name and opened with the application context from
        // DeviceInfo; the lambda holds target and loop until the composition is ready.
        return LottieComposition.Factory.fromAssetFileName(DeviceInfo.INSTANCE.getAppContext2(), url, composition -> applyComposition(target, loop, composition));
    }

    private static void applyComposition(LottieAnimationView target, boolean loop, LottieComposition composition) {
        if (PatchProxy.proxy(new Object[]{target, new Byte(loop ? (byte) 1 : (byte) 0), composition}, null, changeQuickRedirect, true, 31297, new Class[]{LottieAnimationView.class, boolean.class, LottieComposition.class}, Void.TYPE).isSupported) {
            return;
        }
        // A null target, which loadAnimation allows, simply drops the loaded composition.
        if (target != null) {
            target.setComposition(composition);
            target.playAnimation();
            target.loop(loop);
        }
    }

    /**
     * 停止动画
     */
    public static void stopAnimation(LottieAnimationView target) {
        if (PatchProxy.proxy(new Object[]{target}, null, changeQuickRedirect, true, 31296, new Class[]{LottieAnimationView.class}, Void.TYPE).isSupported) {
            return;
        }
        if (target == null) {
            return;
        }
        // Only a running animation is cancelled; a null view or a stopped view is left alone.
        if (target.isAnimating()) {
            target.cancelAnimation();
        }
    }
}
