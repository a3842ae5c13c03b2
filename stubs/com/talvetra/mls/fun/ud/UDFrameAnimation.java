package com.talvetra.mls.fun.ud;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.talvetra.mls.fun.ud.view.UDView;
import com.talvetra.mls.utils.LVCallback;

import org.luaj.vm2.Globals;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MLN Lua runtime's frame animation (com.talvetra.mls, the vendor's Lua UI
 * framework; not served by any registry): the settings a script makes become Android property
 * animators (translation, scale, alpha, background colour) that start on the view's Android view.
 * Times are seconds; interpolator 0 linear, 1 accelerate, 2 decelerate, else accelerate-decelerate.
 * The end callback is called when the animation ends.
 */
public class UDFrameAnimation {
    private final Globals globals;
    private final List<ObjectAnimator> pending = new ArrayList<>();
    private float delay;
    private float duration = 0.3f;
    private int interpolator;
    private int repeatCount;
    private int repeatMode;
    private LVCallback endCallback;
    private AnimatorSet running;

    public UDFrameAnimation(Globals globals) {
        this.globals = globals;
    }

    private void add(String property, float... values) {
        pending.add(ObjectAnimator.ofFloat(null, property, values));
    }

    public void setTranslateXTo(float to) {
        add("translationX", to);
    }

    public void setTranslateYTo(float to) {
        add("translationY", to);
    }

    public void setTranslateX(float from, float to) {
        add("translationX", from, to);
    }

    public void setTranslateY(float from, float to) {
        add("translationY", from, to);
    }

    public void setScaleWidthTo(float to) {
        add("scaleX", to);
    }

    public void setScaleHeightTo(float to) {
        add("scaleY", to);
    }

    public void setScaleWidth(float from, float to) {
        add("scaleX", from, to);
    }

    public void setScaleHeight(float from, float to) {
        add("scaleY", from, to);
    }

    public void setAlpha(float from, float to) {
        add("alpha", from, to);
    }

    public void setAlphaTo(float to) {
        add("alpha", to);
    }

    public void setBgColor(UDColor from, UDColor to) {
        if (from != null && to != null) {
            ObjectAnimator animator = ObjectAnimator.ofInt(null, "backgroundColor", from.getColor(), to.getColor());
            animator.setEvaluator(new ArgbEvaluator());
            pending.add(animator);
        }
    }

    public void setBgColorTo(UDColor to) {
        if (to != null) {
            ObjectAnimator animator = ObjectAnimator.ofInt(null, "backgroundColor", to.getColor());
            animator.setEvaluator(new ArgbEvaluator());
            pending.add(animator);
        }
    }

    public void needRepeat() {
        repeatMode = ValueAnimator.RESTART;
        repeatCount = ValueAnimator.INFINITE;
    }

    public void needAutoreverseRepeat() {
        repeatMode = ValueAnimator.REVERSE;
        repeatCount = ValueAnimator.INFINITE;
    }

    public void repeatCount(int count) {
        repeatCount = count;
    }

    public void setDelay(float seconds) {
        delay = seconds;
    }

    public void setDuration(float seconds) {
        duration = seconds;
    }

    public void setInterpolator(int type) {
        interpolator = type;
    }

    public void setEndCallback(LVCallback callback) {
        endCallback = callback;
    }

    public void start(UDView udView) {
        View view = udView == null ? null : udView.getView();
        if (view == null || pending.isEmpty()) {
            return;
        }
        release();
        AnimatorSet set = new AnimatorSet();
        for (ObjectAnimator animator : pending) {
            animator.setTarget(view);
            if (repeatMode != 0) {
                animator.setRepeatMode(repeatMode);
            }
            animator.setRepeatCount(repeatCount);
        }
        set.playTogether(new ArrayList<Animator>(pending));
        set.setStartDelay((long) (delay * 1000));
        set.setDuration((long) (duration * 1000));
        switch (interpolator) {
            case 0:
                set.setInterpolator(new LinearInterpolator());
                break;
            case 1:
                set.setInterpolator(new AccelerateInterpolator());
                break;
            case 2:
                set.setInterpolator(new DecelerateInterpolator());
                break;
            default:
                set.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                running = null;
                if (endCallback != null) {
                    endCallback.call();
                }
            }
        });
        running = set;
        set.start();
    }

    public void release() {
        if (running != null) {
            running.cancel();
            running = null;
        }
    }
}
