/*
 * Draws two concentric filled circles behind a FrameLayout's children that grow from the first
 * child's half-width out to that plus rippleWidth and fade as they grow. A 2.5-second linear
 * ValueAnimator drives progress from 0 to 1. Each update stores the value in a capped queue and
 * requests a redraw. dispatchDraw paints a leading circle from the live progress and a trailing
 * circle from the oldest queued value, then draws the children on top. Attaching to a window
 * starts the animation, and detaching releases the animator and empties the queue.
 */
package com.talvetra.vchat.bb.common.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.talvetra.vchat.framework.AppEnvironment;

import java.util.LinkedList;

public class ExtRippleCircleFrameLayout extends FrameLayout {

    /**
     * Extra radius beyond the child's half-width, 30dp by default; onMeasure reads it, so it must
     * be set before measuring.
     */
    public int rippleWidth;
    private float startRadius;
    private float endRadius;
    private float currentRadius;
    private float targetRadius;
    private Paint paint;
    private float progress;
    private float centerX;
    private float centerY;
    private boolean rippleStarted;
    /**
     * FIFO of past progress values: the update listener appends and dispatchDraw takes one per
     * frame, so the trailing circle lags the leading one.
     */
    private LinkedList<Float> progressQueue;
    private ValueAnimator animator;
    /**
     * When true, both circles are painted with color 0 (fully transparent) while the animator
     * keeps running; startRipple clears it.
     */
    private boolean hidden;
    private int red = 255;
    private int green = 255;
    private int blue = 255;

    private boolean enableRipple = true;

    public ExtRippleCircleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLUE);
        paint.setStyle(Paint.Style.FILL);
        rippleWidth = AppEnvironment.dpToPx(30.0F);
        progressQueue = new LinkedList<>();
    }

    /**
     * Each string is parsed as hex, so "ff", "80", "00" gives 255, 128, 0; any parse failure
     * resets all three to 255.
     */
    public void setRippleColor(String redHex, String greenHex, String blueHex) {
        try {
            red = Integer.parseInt(redHex, 16);
            green = Integer.parseInt(greenHex, 16);
            blue = Integer.parseInt(blueHex, 16);
        } catch (Exception e) {
            red = 255;
            green = 255;
            blue = 255;
        }

        paint.setColor(Color.argb(255, red, green, blue));
        invalidate();
    }

    public void setRippleWidth(int width) {
        rippleWidth = width;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        centerX = getMeasuredWidth() / 2f;
        centerY = getMeasuredHeight() / 2f;
        // Expects at least one child, since getChildAt(0) returns null otherwise.
        startRadius = getChildAt(0).getMeasuredWidth() / 2f;
        // A 60px-wide child with rippleWidth 90 gives startRadius 30 and endRadius 120.
        endRadius = rippleWidth + (getChildAt(0).getMeasuredWidth() / 2f);
        currentRadius = getChildAt(0).getMeasuredWidth() / 2f;
        targetRadius = startRadius;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {

        if (!enableRipple) {
            super.dispatchDraw(canvas);
            return;
        }

        // Stays 0 when nothing is dequeued, which puts the trailing circle at startRadius.
        float targetProgress = 0f;

        // The trailing ripple replays queued progress values once the leading one is under way
        if (progress > 0.3f || rippleStarted || animator == null || !animator.isRunning()) {
            if (!progressQueue.isEmpty()) {
                // Latched so later frames keep dequeuing even while progress is still at or below
                // 0.3; startRipple and stop reset it.
                rippleStarted = true;
                targetProgress = progressQueue.pollFirst();
            }
        }
        currentRadius = interpolateRadius(progress);
        targetRadius = interpolateRadius(targetProgress);
        // The larger circle is drawn first so the smaller one stays visible on top of it.
        if (currentRadius > targetRadius) {
            if (hidden) {
                paint.setColor(0);
            } else {
                // Scales progress for the alpha and writes it back to the field: 0.4 becomes 0.6,
                // and anything above 0.65 becomes 1.
                if (progress <= 0.65) {
                    progress = progress * 1.5f;
                } else {
                    progress = 1;
                }
                paint.setColor(colorForProgress(progress));
            }
            canvas.drawCircle(centerX, centerY, currentRadius, paint);


            if (hidden) {
                paint.setColor(0);
            } else {
                if (targetProgress <= 0.65) {
                    targetProgress = targetProgress * 1.5f;
                } else {
                    targetProgress = 1;
                }
                paint.setColor(colorForProgress(targetProgress));
            }
            canvas.drawCircle(centerX, centerY, targetRadius, paint);
        } else {
            if (hidden) {
                paint.setColor(0);
            } else {
                if (targetProgress <= 0.65) {
                    targetProgress = targetProgress * 1.5f;
                } else {
                    targetProgress = 1;
                }
                paint.setColor(colorForProgress(targetProgress));
            }
            canvas.drawCircle(centerX, centerY, targetRadius, paint);

            if (hidden) {
                paint.setColor(0);
            } else {
                if (progress <= 0.65) {
                    progress = progress * 1.5f;
                } else {
                    progress = 1;
                }
                paint.setColor(colorForProgress(progress));
            }
            canvas.drawCircle(centerX, centerY, currentRadius, paint);
        }

        super.dispatchDraw(canvas);
    }

    private float interpolateRadius(float progress) {
        // Linear interpolation: with radii 30 and 120, progress 0.5 gives 75.
        return (endRadius - startRadius) * progress + startRadius;
    }

    private int colorForProgress(float progress) {
        // Alpha falls from 178 at progress 0 to 5 at progress 1 (0.02 × 255 = 5.1, truncated).
        return Color.argb((int) ((0.7f - progress * 0.68f) * 255), red, green, blue);
    }


    /**
     * isStart true repeats forever and false runs a single pass. A running animator is left
     * untouched, and it only starts while attached; otherwise onAttachedToWindow starts it later.
     */
    public void startRipple(boolean isStart) {

        if (!enableRipple) {
            return;
        }

        hidden = false;

        if (animator == null) {
            createAnimator();
        } else if (isAttachedToWindow()) {
            // Removing before adding keeps the listeners from being registered twice.
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator.addUpdateListener(updateListener);
            animator.addListener(animatorListener);
        }

        if (animator.isRunning()) {
            return;
        }
        rippleStarted = false;
        animator.cancel();
        if (isStart) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
        } else {
            animator.setRepeatCount(0);
        }
        if (isAttachedToWindow()) {
            animator.start();
        }
    }


    public void pause() {
        if (animator != null && animator.isStarted()) {
            animator.pause();
        }
    }

    /**
     * The cap of 100 bounds the queue when frames are drawn less often than updates arrive.
     */
    private ValueAnimator.AnimatorUpdateListener updateListener = animation -> {
        progress = (float) animation.getAnimatedValue();
        if (progressQueue.size() < 100) {
            progressQueue.addLast(progress);
        }
        ViewCompat.postInvalidateOnAnimation(ExtRippleCircleFrameLayout.this);
    };

    private void createAnimator() {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1.0f);
            animator.setDuration(2500);
            animator.setInterpolator(new LinearInterpolator());


            // Listeners are attached only when the view is in a window; startRipple adds them on a
            // later call once attached.
            if (isAttachedToWindow()) {
                animator.addUpdateListener(updateListener);
                animator.addListener(animatorListener);
            }
        }
    }

    public void start() {
        startRipple(true);
    }


    public void hide() {
        hidden = true;
    }


    /**
     * Does not stop the animator: when disabled, dispatchDraw skips the circles and startRipple
     * does nothing.
     */
    public void setEnableRipple(boolean enableRipple) {
        this.enableRipple = enableRipple;
    }


    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Ends with progress at 0, and frees the animator if the view has already left its
            // window.
            progress = 0f;
            try {
                if (!isAttachedToWindow()) {
                    release();
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {
            // Resets progress at each cycle boundary before the next update sets it again.
            progress = 0f;
        }
    };


    /**
     * The repeat count is cleared before cancel; cancel reports onAnimationEnd, which zeroes
     * progress.
     */
    public void stop() {
        if (animator != null && animator.isRunning()) {
            rippleStarted = false;
            animator.setRepeatCount(0);
            animator.cancel();
        }
    }


    /**
     * The alpha here is used only until dispatchDraw recomputes the color from progress.
     */
    public void setRippleColor(int alpha, int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        paint.setColor(Color.argb(alpha, red, green, blue));
        invalidate();
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulls the animator, so the next start after re-attaching builds a new one.
        release();
        if (progressQueue != null) {
            progressQueue.clear();
        }
    }

    public void release() {
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            animator = null;
            // The queue is cleared only when an animator existed; onDetachedFromWindow clears it
            // regardless.
            progressQueue.clear();
        }
    }
}
