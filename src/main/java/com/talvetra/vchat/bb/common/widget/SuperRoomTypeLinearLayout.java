package com.talvetra.vchat.bb.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

/**
 * The label of a super room: while started, a light band sweeps across it from left to right
 * again and again; setPercent places the band (0 = left edge, 1 = right edge).
 */
public class SuperRoomTypeLinearLayout extends LinearLayout {

    private static final long SWEEP_DURATION = 1500L;

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final PercentAnimatorListener percentListener = new PercentAnimatorListener();
    private ValueAnimator animator;
    private float percent = -1f;

    public SuperRoomTypeLinearLayout(Context context) {
        this(context, null);
    }

    public SuperRoomTypeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        percentListener.setLayout(this);
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    public void start() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(SWEEP_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(percentListener);
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        setPercent(-1f);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (percent < 0f || getWidth() == 0) {
            return;
        }
        float bandWidth = getHeight();
        float center = -bandWidth + percent * (getWidth() + 2 * bandWidth);
        bandPaint.setShader(new LinearGradient(center - bandWidth / 2, 0, center + bandWidth / 2, 0,
                new int[]{0x00FFFFFF, 0x99FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(center - bandWidth / 2, 0, center + bandWidth / 2, getHeight(), bandPaint);
    }
}
