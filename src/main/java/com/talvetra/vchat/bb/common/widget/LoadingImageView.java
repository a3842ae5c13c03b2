/*
 * An ImageView that spins while it is attached to a window. Attaching starts a one-second, linear
 * 0 to 360 degree rotation that repeats without end, and detaching cancels it. startRotation and
 * stopRotation are public, so callers can also restart or halt the spin.
 */
package com.talvetra.vchat.bb.common.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 转圈loading
 */
public class LoadingImageView extends ImageView {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The current rotation animator, null until the first start and replaced on every start.
     */
    private ObjectAnimator rotateAnimator;

    public LoadingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20065, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onAttachedToWindow();
        startRotation();
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20066, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        super.onDetachedFromWindow();
        // clearAnimation drops any view Animation, and stopRotation cancels the property animator.
        clearAnimation();
        stopRotation();
    }

    public void startRotation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20067, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // The previous animator is cancelled first, so two animators never drive rotation at once.
        stopRotation();
        rotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f).setDuration(1000);
        //匀速旋转
        rotateAnimator.setInterpolator(new LinearInterpolator());
        //无限循环旋转
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.start();
    }

    public void stopRotation() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20069, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Null before any start, in which case there is nothing to cancel.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }
}
