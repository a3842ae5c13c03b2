/*
 * Draws a small animated equalizer of three vertical bars, optionally over a filled highlight
 * circle and a stroked shadow ring, all centred on the drawable's bounds. setBounds derives the
 * centre and the bars' x positions. draw re-syncs the bounds to the host view's measured size when
 * that size changes, advances a shared angle from elapsed uptime and turns it into three
 * phase-shifted bar heights. While animating, draw posts another invalidation so the view redraws
 * every frame. start, stop, resetTime and detachView steer that loop through the animating flag,
 * the last update time and the view reference.
 */
package com.talvetra.vchat.module_room.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.module_room.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class LoadingBarsDrawable extends Drawable {
    /**
     * Static hook passed to each PatchProxy.proxy call in this class; when the proxy reports a
     * call as supported, that method returns before its own body runs.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Left x edges of the three bars, derived from centerX by layoutBars; centerX is the shared
     * horizontal centre of the bars and circles.
     */
    private int middleX;
    private int centerX;
    private int rightX;
    private int leftX;

    private Rect leftBar;
    private Rect middleBar;
    private Rect rightBar;

    private View view;
    private Paint paint;

    /** 左边距离中间的距离 */
    private int gap;

    /**
     * Radius of the highlight disc and shadow ring, and also the offset that setCenterX adds to
     * its argument.
     */
    private int radius;
    private int shadowColor;

    private boolean showShadow;

    private int centerY;
    private int barColor;
    private int barWidth;

    /**
     * 最大的高度
     */
    private int maxBarHeight;

    /**
     * 最小的高度
     */
    private int minBarHeight;

    private int highlightColor;
    private boolean highlighted = false;

    /**
     * 用于计算图片的大小的角度
     */
    private float angle;

    /**
     * true=播放，false==暂停
     */
    private boolean animating = true;
    /**
     * Uptime in ms of the previous angle update; 0 means there is none, so the next update only
     * records the time and leaves angle unchanged.
     */
    private long lastUpdateTime;


    /**
     * Measured view size last pushed into setBounds; both start at 0, so the first draw with a
     * measured view lays out against that view.
     */
    private int lastWidth;
    private int lastHeight;

    /**
     * Set by setCenterX so that later setBounds calls keep its centerX instead of recomputing the
     * midpoint.
     */
    private boolean centerFixed = false;

    public LoadingBarsDrawable(View view) {
        this.view = view;
        init();
    }

    private void init() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56118, new Class[0], void.class).isSupported) {
            return;
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke width only shows in the shadow ring and after useFillAndStroke, because the
        // bars otherwise use FILL.
        paint.setStrokeWidth(DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_0_5_dp));

        radius = DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_12_dp);
        shadowColor = Color.parseColor("#18000000");

        barWidth = DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_2_dp);
        gap = DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_2_dp);
        leftBar = new Rect();
        middleBar = new Rect();
        rightBar = new Rect();

        highlightColor = Color.WHITE;

        barColor = Color.parseColor("#50e3c2");
        maxBarHeight = DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_12_dp);
        minBarHeight = DeviceInfo.INSTANCE.getResources2().getDimensionPixelOffset(R.dimen.dimens_4_dp);
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    /**
     * The new width and gap reach the bar positions only through layoutBars at the next setBounds;
     * the height setters take effect at the next draw.
     */
    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
    }

    public void setMaxBarHeight(int maxBarHeight) {
        this.maxBarHeight = maxBarHeight;
    }

    public void setMinBarHeight(int minBarHeight) {
        this.minBarHeight = minBarHeight;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void useFillAndStroke() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56119, new Class[0], void.class).isSupported) {
            return;
        }
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setView(View view) {
        this.view = view;
    }


    public void setCenterX(int centerX) {
        centerFixed = true;
        // The argument is taken as the circle's left edge, so centre = x + radius: 10 with radius
        // 24 gives 34. Bar x positions follow only at the next setBounds.
        this.centerX = centerX + radius;
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        if (PatchProxy.proxy(new Object[]{new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, this,
                changeQuickRedirect, false, 56120, new Class[]{int.class, int.class, int.class, int.class}, void.class).isSupported) {
            return;
        }
        super.setBounds(left, top, right, bottom);
        // Centre is the bounds midpoint, so 0..100 gives 50; a centre fixed by setCenterX is kept,
        // while centerY is always recomputed.
        if (!centerFixed) {
            centerX = (left + right) / 2;
        }
        centerY = (top + bottom) / 2;
        layoutBars();
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        if (PatchProxy.proxy(new Object[]{bounds}, this, changeQuickRedirect, false, 56121, new Class[]{Rect.class},
                void.class).isSupported) {
            return;
        }
        super.setBounds(bounds);
        if (!centerFixed) {
            centerX = (bounds.left + bounds.right) / 2;
        }
        centerY = (bounds.top + bounds.bottom) / 2;
        layoutBars();
    }

    private void layoutBars() {
        // The middle bar is centred on centerX and the outer bars sit one width plus gap to each
        // side: centerX 50, width 4 and gap 4 give left edges 40, 48 and 56.
        middleX = centerX - barWidth / 2;
        leftX = middleX - barWidth - gap;
        rightX = middleX + barWidth + gap;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 56122, new Class[]{Canvas.class},
                void.class).isSupported) {
            return;
        }
        if (view != null) {
            // The host view's measured size overrides bounds set from outside: whenever that size
            // changes, the drawable is laid out again over 0,0 to that size.
            if (view.getMeasuredWidth() != lastWidth || view.getMeasuredHeight() != lastHeight) {
                lastWidth = view.getMeasuredWidth();
                lastHeight = view.getMeasuredHeight();
                setBounds(0, 0, lastWidth, lastHeight);
            }
        }

        // The highlight disc goes under the bars, then the shadow ring; each one sets the shared
        // paint's colour, so barColor is applied again afterwards.
        if (highlighted) {
            paint.setColor(highlightColor);
            canvas.drawCircle(centerX, centerY, radius, paint);
        }

        if (showShadow) {
            // The ring is stroked with the stroke width from init, then the style is set back to
            // FILL for the bars.
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(shadowColor);
            canvas.drawCircle(centerX, centerY, radius, paint);
            paint.setStyle(Paint.Style.FILL);
        }

        paint.setColor(barColor);

        updateAngle();
        // Each height is min + |sin| × (max − min), so it swings between min and max twice per 360
        // degrees; the middle and right bars run 45 and 90 degrees ahead. With angle 0, min 8 and
        // max 24: left is 8, middle is (int)(0.707×16+8) = 19, right is 24.
        double angle1 = Math.abs(Math.sin(angle * Math.PI / 180));
        int leftBarHeight = (int) (angle1 * (maxBarHeight - minBarHeight) + minBarHeight);
        // Halving by integer division trims odd heights: a height of 19 spans centerY−9 to
        // centerY+9, which is 18 pixels.
        leftBar.set(leftX, centerY - leftBarHeight / 2, leftX + barWidth, centerY + leftBarHeight / 2);
        canvas.drawRect(leftBar, paint);

        double angle2 = Math.abs(Math.sin((angle + 45) * Math.PI / 180));
        int middleBarHeight = (int) (angle2 * (maxBarHeight - minBarHeight) + minBarHeight);
        middleBar.set(middleX, centerY - middleBarHeight / 2, middleX + barWidth, centerY + middleBarHeight / 2);
        canvas.drawRect(middleBar, paint);

        double angle3 = Math.abs(Math.sin((angle + 90) * Math.PI / 180));
        int rightBarHeight = (int) (angle3 * (maxBarHeight - minBarHeight) + minBarHeight);
        rightBar.set(rightX, centerY - rightBarHeight / 2, rightX + barWidth, centerY + rightBarHeight / 2);
        canvas.drawRect(rightBar, paint);

        // Asking for the next animation frame from inside draw keeps the loop going; without a
        // view, or after stop, the redraws stop after this frame.
        if (animating && view != null) {
            ViewCompat.postInvalidateOnAnimation(view);
        }
    }

    private void updateAngle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56123, new Class[0], void.class).isSupported) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (lastUpdateTime == 0) {
            lastUpdateTime = now;
        } else {
            // The angle advances 288 degrees per second of uptime, truncated to whole degrees: 16
            // ms gives (int)4.608 = 4.
            int progress = (int) ((now - lastUpdateTime) * 288f / 1000f);
            // One step may not carry the angle past a multiple of 90. The step is clamped to the
            // first such boundary and ends there, so each bar reaches its exact extreme. For
            // example, 80 plus 20 stops at 90, and 350 plus 20 stops at 360; the next step then
            // wraps to (360+20)%360 = 20.
            boolean success = tryAdvance(progress, 90);
            if (success) {
                success = tryAdvance(progress, 180);
                if (success) {
                    success = tryAdvance(progress, 270);
                    if (success) {
                        success = tryAdvance(progress, 360);
                        if (success)
                            angle = (angle + progress) % 360;
                    }
                }
            }
            // The time is recorded even when the step was clamped, so the rest of that step is
            // dropped.
            lastUpdateTime = now;
        }
    }

    /**
     * Returns true when the angle is already at or past trigger, or would not pass it. Otherwise
     * it sets angle to trigger and returns false, which ends updateAngle's chain. Landing exactly
     * on trigger (80+10 at 90) does not count as passing it.
     */
    private boolean tryAdvance(int progress, int trigger) {
        if (angle >= trigger) {
            return true;
        } else if (angle + progress > trigger) {
            angle = trigger;
            return false;
        }
        return true;
    }

    public void setHighlighted(boolean highlighted) {
        if (PatchProxy.proxy(new Object[]{new Byte(highlighted ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 56124,
                new Class[]{boolean.class}, void.class).isSupported) {
            return;
        }
        this.highlighted = highlighted;
        // Redraws at once so the disc appears or disappears; setShowShadow has no such call and
        // waits for the next draw.
        if (view != null)
            ViewCompat.postInvalidateOnAnimation(view);
    }

    public void setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
    }

    public void start() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 56125, new Class[0], void.class).isSupported) {
            return;
        }
        // Posting an invalidation restarts the frame loop that draw keeps alive. stop only clears
        // the flag, so a frame already queued still draws and then the loop ends.
        animating = true;
        if (view != null)
            ViewCompat.postInvalidateOnAnimation(view);
    }

    public void stop() {
        animating = false;
    }

    /**
     * Calling this before start makes the first frame after a pause only record the time instead
     * of advancing by the whole pause; without it, the jump is still clamped at the next multiple
     * of 90.
     */
    public void resetTime() {
        lastUpdateTime = 0;
    }

    /**
     * After this, draw no longer tracks a view size and schedules no further frames, even with
     * animating still true.
     */
    public void detachView() {
        view = null;
    }
}
