/*
 * Draws a pill-shaped timer bar behind the view's text: a rounded background, then a progress fill
 * whose width is timeProgress times the measured width. setTimeProgress stores the fraction and
 * schedules a redraw. onMeasure sizes the shared rects and the corner radius, and onDraw reuses
 * them, so a measure pass must come before drawing. Each method first asks PatchProxy whether the
 * call is handled elsewhere and returns early if so.
 */
package com.talvetra.vchat.module_room.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import kotlin.Metadata;

/**
 * 画背景 画进度
 * 该View只关心 timeProgress
 */
@Metadata
public final class RoomGiftBoxTimeTextView extends AppCompatTextView {

    //背景色
    private int backgroundColor;
    //进度颜色
    private int progressColor;
    //背景区域
    private RectF backgroundRect;

    //进度区域
    private RectF progressRect;

    //圆角半径
    private float cornerRadius;

    ///[0,1]
    private float timeProgress;

    //画笔
    private Paint paint;

    private RectF leftCapRect;
    private RectF rightCapRect;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The value is stored without clamping, and the redraw is posted for the next animation frame
     * rather than drawn at once.
     */
    public final void setTimeProgress(float timeProgress) {
        if (PatchProxy.proxy(new Object[]{new Float(timeProgress)}, this, changeQuickRedirect, false, 56161, new Class[]{Float.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.timeProgress = timeProgress;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 56162, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.backgroundRect.set(0.0f, 0.0f, getMeasuredWidth(), getMeasuredHeight());
        this.progressRect.set(0.0f, 0.0f, this.timeProgress * getMeasuredWidth(), getMeasuredHeight());
        // Half the height makes each end of the pill a full semicircle.
        this.cornerRadius = getMeasuredHeight() / 2.0f;
        this.leftCapRect.set(0.0f, 0.0f, getMeasuredHeight(), getMeasuredHeight());
        // Only the height of this cap circle matters here, because onDraw moves it to the current
        // progress edge before using it.
        this.rightCapRect.set(-(float) getMeasuredHeight(), 0.0f, 0.0f, getMeasuredHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 56163, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        this.paint.setColor(this.backgroundColor);
        if (canvas != null) {
            canvas.drawRoundRect(this.backgroundRect, this.cornerRadius, this.cornerRadius, this.paint);
        }
        this.paint.setColor(this.progressColor);
        // Recomputed on every draw, because progress can change without a new measure pass.
        this.progressRect.right = this.timeProgress * getMeasuredWidth();
        if (this.progressRect.right < this.cornerRadius * 2) {
            //进度不足两倍圆角半径时 用左右两段圆弧拼出进度
            float angle = (float) Math.toDegrees(Math.acos((this.cornerRadius - (this.progressRect.width() / 2.0f)) / this.cornerRadius));
            // Each arc is a segment of a cap circle cut by a vertical chord at the progress edge.
            // With r=10 and width 10, acos(0.5) gives 60°, so the arc sweeps 120° around 180°.
            // Width 0 gives 0°, and width 2r gives a full 90° half.
            if (canvas != null) {
                canvas.drawArc(this.leftCapRect, 180 - angle, angle * 2, false, this.paint);
            }
            // Slides the right cap circle so its right edge sits at the progress edge.
            this.rightCapRect.left = this.progressRect.width() - getMeasuredHeight();
            this.rightCapRect.right = this.progressRect.width();
            if (canvas != null) {
                canvas.drawArc(this.rightCapRect, 360 - angle, angle * 2, false, this.paint);
            }
        } else if (canvas != null) {
            canvas.drawRoundRect(this.progressRect, this.cornerRadius, this.cornerRadius, this.paint);
        }
        // The text is drawn last, so it sits on top of both bars.
        super.onDraw(canvas);
    }

    protected RoomGiftBoxTimeTextView() {
        super(null);
    }
}
