/*
 * Draws two overlapping 270-degree wedges that rotate in opposite directions, plus a dot sliding
 * toward the centre, driven by four looping 650 ms animators. createAnimators starts animators
 * that write circleX, circleAlpha, topArcAngle and bottomArcAngle and request a redraw on every
 * frame. draw then reads those fields, painting both wedges before the dot. These fields are the
 * only state shared between the animators and drawing. They stay at zero until the first frame
 * arrives, so the dot is fully transparent before then.
 */
package com.talvetra.vchat.bb.common.widget.xrecyclerview.progressindicator.indicator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;

public class PacmanIndicator extends BaseIndicatorController {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Horizontal centre of the dot in view pixels, moved from near the right edge to the middle by
     * the first animator.
     */
    private float circleX;
    /**
     * Dot opacity in the 0-255 Paint alpha range, cycling from 255 down to 122.
     */
    private int circleAlpha;
    /**
     * Extra rotation in degrees for the first wedge, swinging from 0 to 45 and back;
     * bottomArcAngle mirrors it from 0 to -45.
     */
    private float topArcAngle;
    private float bottomArcAngle;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (PatchProxy.proxy(new Object[]{canvas, paint}, this, changeQuickRedirect, false, 21258, new Class[]{Canvas.class, Paint.class}, Void.TYPE).isSupported) {
            return;
        }
        // The wedges are drawn first, so the dot, painted last, sits on top where they overlap.
        drawArcs(canvas, paint);
        drawCircle(canvas, paint);
    }

    private void drawArcs(Canvas canvas, Paint paint) {
        if (PatchProxy.proxy(new Object[]{canvas, paint}, this, changeQuickRedirect, false, 21259, new Class[]{Canvas.class, Paint.class}, Void.TYPE).isSupported) {
            return;
        }
        // Integer division, so an odd width rounds the centre down, e.g. 101 gives 50.
        int translateX = getWidth() / 2;
        int translateY = getHeight() / 2;
        // Each wedge is drawn inside its own save/restore, so its translate and rotate do not add
        // onto the next wedge's transform.
        canvas.save();
        canvas.translate(translateX, translateY);
        canvas.rotate(this.topArcAngle);
        // Alpha is reset to opaque because drawCircle leaves the shared paint at circleAlpha from
        // the previous frame.
        paint.setAlpha(255);
        // The bounds are centred on the translated origin at 1/1.7 of the half size; for a 100x100
        // view this is about -29.4 to 29.4 on each axis.
        RectF rectF = new RectF((-translateX) / 1.7f, (-translateY) / 1.7f, translateX / 1.7f, translateY / 1.7f);
        // A 270-degree sweep from 0 with useCenter true makes a wedge whose missing quarter is 270
        // to 360 (top right); the second wedge starts at 90, so its gap is 0 to 90 (bottom right).
        canvas.drawArc(rectF, 0.0f, 270.0f, true, paint);
        canvas.restore();
        canvas.save();
        canvas.translate(translateX, translateY);
        canvas.rotate(this.bottomArcAngle);
        paint.setAlpha(255);
        // rectF is reused from the first wedge; only the rotation and the start angle differ.
        canvas.drawArc(rectF, 90.0f, 270.0f, true, paint);
        canvas.restore();
    }

    private void drawCircle(Canvas canvas, Paint paint) {
        if (PatchProxy.proxy(new Object[]{canvas, paint}, this, changeQuickRedirect, false, 21260, new Class[]{Canvas.class, Paint.class}, Void.TYPE).isSupported) {
            return;
        }
        // getWidth() / 11 is integer division done before the float conversion, so a 100-pixel
        // width gives a radius of 9, not 9.09.
        float circleRadius = getWidth() / 11;
        paint.setAlpha(this.circleAlpha);
        // The vertical centre is an integer half of the height, matching the wedges' translate.
        canvas.drawCircle(this.circleX, getHeight() / 2, circleRadius, paint);
    }

    @Override
    public List<Animator> createAnimators() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 21261, new Class[0], List.class);
        if (result.isSupported) {
            return (List) result.result;
        }
        List<Animator> animationList = new ArrayList<>();
        // Same radius as drawCircle, but computed once here, so the travel range is fixed from the
        // width at the time the animators are built.
        int circleRadius = getWidth() / 11;
        // For a 100-pixel width the dot moves from 91 to 50: its right edge starts at the view's
        // edge and its centre ends at the middle.
        ValueAnimator circleMoveAnimator = ValueAnimator.ofFloat(getWidth() - circleRadius, getWidth() / 2);
        circleMoveAnimator.setDuration(650L);
        // Linear timing keeps the dot at a steady speed; the other three animators keep the
        // default timing.
        circleMoveAnimator.setInterpolator(new LinearInterpolator());
        circleMoveAnimator.setRepeatCount(-1);
        circleMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onAnimationUpdate(ValueAnimator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 21262, new Class[]{ValueAnimator.class}, Void.TYPE).isSupported) {
                    return;
                }
                PacmanIndicator.this.circleX = ((Float) animation.getAnimatedValue()).floatValue();
                PacmanIndicator.this.postInvalidate();
            }
        });
        circleMoveAnimator.start();
        // Fades from opaque to 122 of 255 during each pass, then jumps back to 255 when the repeat
        // restarts.
        ValueAnimator circleAlphaAnimator = ValueAnimator.ofInt(255, 122);
        circleAlphaAnimator.setDuration(650L);
        circleAlphaAnimator.setRepeatCount(-1);
        circleAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onAnimationUpdate(ValueAnimator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 21263, new Class[]{ValueAnimator.class}, Void.TYPE).isSupported) {
                    return;
                }
                PacmanIndicator.this.circleAlpha = ((Integer) animation.getAnimatedValue()).intValue();
                PacmanIndicator.this.postInvalidate();
            }
        });
        circleAlphaAnimator.start();
        // Swings out to 45 degrees and back within each pass, so unlike the dot it has no jump at
        // the repeat.
        ValueAnimator topArcAnimation = ValueAnimator.ofFloat(0.0f, 45.0f, 0.0f);
        topArcAnimation.setDuration(650L);
        topArcAnimation.setRepeatCount(-1);
        topArcAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onAnimationUpdate(ValueAnimator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 21264, new Class[]{ValueAnimator.class}, Void.TYPE).isSupported) {
                    return;
                }
                PacmanIndicator.this.topArcAngle = ((Float) animation.getAnimatedValue()).floatValue();
                PacmanIndicator.this.postInvalidate();
            }
        });
        topArcAnimation.start();
        // Mirror of the top wedge, rotating in the opposite direction by the same amount.
        ValueAnimator bottomArcAnimation = ValueAnimator.ofFloat(0.0f, -45.0f, 0.0f);
        bottomArcAnimation.setDuration(650L);
        bottomArcAnimation.setRepeatCount(-1);
        bottomArcAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void onAnimationUpdate(ValueAnimator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 21265, new Class[]{ValueAnimator.class}, Void.TYPE).isSupported) {
                    return;
                }
                PacmanIndicator.this.bottomArcAngle = ((Float) animation.getAnimatedValue()).floatValue();
                PacmanIndicator.this.postInvalidate();
            }
        });
        bottomArcAnimation.start();
        // The list holds the already started animators in creation order.
        animationList.add(circleMoveAnimator);
        animationList.add(circleAlphaAnimator);
        animationList.add(topArcAnimation);
        animationList.add(bottomArcAnimation);
        return animationList;
    }
}
