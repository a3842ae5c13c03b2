/*
 * Draws a single stroked arc that an attached animation shrinks to nothing, giving a countdown
 * ring. A caller passes elapsed and total times to playProgressAnimation, which shortens the arc
 * for time already used and starts the animation. On each animation frame, the inner animation
 * writes the drawing angles and requests a redraw, and onDraw paints the arc from those fields.
 */
package com.talvetra.vchat.module_room.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.galravan.mdlog.MDLog;
import com.talvetra.vchat.framework.util.DensityUtil;

public class CircleProgressBarView extends View {

    private float drawStartAngle = 0;        // 画弧的起始角度
    private float sweepAngle;                // 扫照过的角
    /**
     * Together with maxSweep, this field holds the ring's position before animating.
     * playProgressAnimation shifts both, and the shift builds up over calls until resetProgress
     * runs.
     */
    public float startAngle = -90;         //静止前起始角度
    private float maxSweep = 360;    //静止前的总扫照角

    private int strokeWidth;        //边框宽度
    private int strokeColor;        //边框的颜色

    private Paint paint;    //画笔

    public CircleProgressBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        strokeWidth = DensityUtil.dip2px(getContext(), (float) 1.5);
        strokeColor = Color.parseColor("#FFD9D9D9");
        paint = new Paint();
    }

    public CircleProgressBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int radius = getWidth() / 2;
        // The arc's bounds are inset by half the stroke so the stroke stays inside the view. For
        // example, width 100 and stroke 4 give radius 50, center 48, and bounds from 2 to 98.
        int center = radius - strokeWidth / 2;

        paint.setAntiAlias(true);
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        float left = radius - center;
        float top = left;
        float right = radius + center;
        float bottom = right;
        float startAngle = drawStartAngle;
        float sweepAngle = this.sweepAngle;
        canvas.drawArc(new RectF(left, top, right, bottom), startAngle, sweepAngle, false, paint);
    }

    public void playProgressAnimation(CircleProgressAnimation animation, long overTimeStamp, long totalTime){
        if(getAnimation() != null) {
            getAnimation().setAnimationListener(null);
        }

        clearAnimation();

        // For example, totalTime 10000 and overTimeStamp 7500 give ratio 0.25. startAngle then
        // moves from -90 to -180 and maxSweep from 360 to 270, so only three quarters of the ring
        // animates.
        if (totalTime > 0) {
            float ratio = (float) (totalTime - overTimeStamp) / totalTime;
            startAngle -= ratio * maxSweep;
            maxSweep -= ratio * maxSweep;
            MDLog.i("xxx:", "startAngle:" + startAngle+"maxProgress:" +maxSweep);
        }
        startAnimation(animation);
    }

    /**
     * Restores the full ring; this is needed before reuse because playProgressAnimation subtracts
     * from the current values rather than the defaults.
     */
    public void resetProgress(){
        startAngle = -90;
        maxSweep = 360;
    }

    public class CircleProgressAnimation extends Animation {

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // The sweep is negative, so the arc runs backwards from drawStartAngle. Its far end,
            // drawStartAngle plus sweepAngle, always equals startAngle minus maxSweep. With -90
            // and 360, interpolatedTime 0.5 gives start -270 and sweep -180.
            drawStartAngle = startAngle - interpolatedTime * maxSweep;
            sweepAngle = (interpolatedTime - 1.0f) * maxSweep;
            postInvalidate();

        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listener and clearing the animation stops frames, and their redraw
        // requests, once the view is off screen.
        if(getAnimation() != null) {
            getAnimation().setAnimationListener(null);
        }
        clearAnimation();
    }
}
