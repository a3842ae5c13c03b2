/*
 * Limits how often a Lottie animation view redraws and tracks whether it started playback. setFps
 * turns a rate into the minimum gap frameIntervalMs; when attributes are given, the rate is read
 * from the mlav_fps attribute and defaults to 10. invalidateDrawable forwards only invalidations
 * that arrive more than that gap after the last forwarded one. The a, e and b overrides keep
 * isPlaying so that b reaches the base class only after e has started playback.
 */
package com.talvetra.vchat.module_gift.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;
import com.talvetra.vchat.module_gift.ModuleGiftResources;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MomoLottieAnimationView extends LottieAnimationView {
    public static ChangeQuickRedirect changeQuickRedirect;
    private long lastDrawTime = 0;
    /**
     * Minimum gap in milliseconds; 100 equals the 10 fps default and stays in force when no
     * attributes are passed.
     */
    private int frameIntervalMs = 100;
    private boolean isPlaying = false;

    public MomoLottieAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MomoLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs == null) return;
        TypedArray ta = context.obtainStyledAttributes(attrs, ModuleGiftResources.StyleableRes.MomoLottieAnimationView);
        if (ta != null) {
            setFps(ta.getInt(ModuleGiftResources.StyleableRes.MomoLottieAnimationView_mlav_fps, 10));
            ta.recycle();
        }
    }

    @Override
    public void invalidateDrawable(Drawable dr) {
        // 重写 invalidateDrawable 函数，达到动画 FPS 控制的目的
        if (PatchProxy.proxy(new Object[]{dr}, this, changeQuickRedirect, false, 15324, new Class[]{Drawable.class}, Void.TYPE).isSupported) {
            return;
        }
        long current = SystemClock.uptimeMillis();
        long dur = current - lastDrawTime;
        // The comparison is strict, so at 100 ms a call exactly 100 ms after the last one is
        // dropped; dropped calls are not retried.
        if (dur > frameIntervalMs) {
            super.invalidateDrawable(dr);
            lastDrawTime = current;
        }
    }

    public void setFps(int fps) {
        if (PatchProxy.proxy(new Object[]{new Integer(fps)}, this, changeQuickRedirect, false, 15325, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        if (fps <= 0) {
            throw new IllegalStateException("fps must be more than 0");
        }
        // Rates above 60 are clamped and the division truncates: 10 gives 100 ms, 7 gives 142, and
        // both 60 and 500 give 16.
        frameIntervalMs = 1000 / (fps > 60 ? 60 : fps);
    }

    @Override
    public void a() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15326, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.a();
        isPlaying = false;
    }

    @Override
    public void e() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15327, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (c()) {
            super.e();
            isPlaying = true;
        }
    }

    @Override
    public void b() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15328, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The base b is called only after a successful e; the flag is cleared either way, so a
        // repeated b does nothing.
        if (isPlaying) {
            super.b();
        }
        isPlaying = false;
    }
}
