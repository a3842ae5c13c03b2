/*
 * Drives a time-based animation: start arms it, each update with a millisecond timestamp turns
 * elapsed time into a fraction clamped to [0, 1], and subclasses render that fraction in
 * applyFraction. The first update after start records the origin, startDelay shifts it, and
 * reaching a fraction of 1 cancels the animator so that later updates return false.
 */
package com.talvetra.velib.animation;

import android.animation.TimeInterpolator;

import com.talvetra.velib.anim.target.AnimTarget;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 抽象的动画类
 */
public abstract class BaseAnimator<T extends AnimTarget> implements Cloneable{
    public static ChangeQuickRedirect changeQuickRedirect;


    protected long startDelay;//动画开始之前的延迟 单位毫秒
    /**
     * A zero or negative duration makes the first update past the delay use fraction 1 and end the
     * animation.
     */
    protected long duration = 0;//动画的持续时间 单位毫秒
    protected long startTime = -1;//动画开始时间 单位毫秒
    protected T target;//动画作用的对象
    protected boolean started;//动画状态
    protected TimeInterpolator interpolator;//插值器

    public BaseAnimator(T target) {
        this.target = target;
    }

    public BaseAnimator setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    public BaseAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }


    public void start() {
        started = true;
        startTime = -1;
    }

    public void cancel() {
        started = false;
        startTime = -1;
    }

    /**
     * 按照时间做动画
     */
    public boolean update(long time) {
        // If PatchProxy reports the call as supported, its result is returned and the body is
        // skipped; the other guarded methods follow the same pattern.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(time)}, this, changeQuickRedirect, false, 63675, new Class[]{Long.TYPE}, Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        if (!started) {
            return false;
        }
        // Set by start and cancel; the first observed time after start then becomes the
        // origin.
        if (startTime == -1) {//尚未记录开始时间
            startTime = time;
        }
        //判断时间是否达到
        long offsetTime = time - startTime - startDelay;
        if (offsetTime <= 0) {
            return false;
        }

        float fraction = clampFraction(duration > 0 ? ((float) offsetTime / (float) duration) : 1f);

        if (interpolator != null) {
            fraction = interpolator.getInterpolation(fraction);
        }

        applyFraction(fraction);

        // The end check uses the interpolated value, so the animator cancels only once the
        // interpolator yields 1 or more.
        if (fraction >= 1f) {
            cancel();
        }

        return true;
    }

    /**
     * 按照片段值做动画
     */
    public abstract void applyFraction(float fraction);


    public float clampFraction(float fraction) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Float(fraction)}, this, changeQuickRedirect, false, 63676, new Class[]{Float.TYPE}, Float.TYPE);
        if (proxyResult.isSupported) {
            return (Float) proxyResult.result;
        }
        // Keeps fractions in [0, 1]; for example, 1.25 becomes 1 and -0.1 becomes 0.
        return Math.max(0, Math.min(fraction, 1));
    }

    public BaseAnimator copy() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63677, new Class[0], BaseAnimator.class);
        if (proxyResult.isSupported) {
            return (BaseAnimator) proxyResult.result;
        }
        try {
            // Object.clone copies fields shallowly, so the copy shares the target and interpolator
            // and keeps the started state and origin.
            return (BaseAnimator) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 63678, new Class[0], Object.class);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        // Delegates to copy, which calls Object.clone directly, so the two methods do not recurse
        // into each other.
        return this.copy();
    }
}
