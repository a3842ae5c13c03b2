/*
 * Custom View that paints a rounded background bar with a progress bar over it, whose width is
 * progress divided by total, times the view width. The constructor reads both colors from XML
 * attributes and initPaints fixes them into Paints. onSizeChanged stores the size and corner
 * radius that both draw steps read, and setProgress stores new values, redraws and notifies a
 * ProgressDoneListener once progress reaches total. Each method first offers the call to
 * PatchProxy and skips its own body when that reports isSupported.
 */
package com.talvetra.vchat.module_im.versionupdate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.talvetra.vchat.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class ATVersionUpdateProgressbar
        extends View {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Paint backgroundPaint;
    private RectF backgroundRect;
    private int backgroundColor;
    private int height;
    private Paint progressPaint;
    private RectF progressRect;
    /**
     * Written back by drawProgress after clamping, so after a draw it never exceeds total.
     */
    private long progress;
    private int progressColor;
    /**
     * Half the view height, so the rounded rectangles end in semicircles.
     */
    private int radius;
    private long total;
    private ProgressDoneListener progressDoneListener;
    private DisplayMetrics displayMetrics;
    private int width;

    public void setProgressDoneListener(ProgressDoneListener progressDoneListener) {
        this.progressDoneListener = progressDoneListener;
    }

    public ATVersionUpdateProgressbar(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public ATVersionUpdateProgressbar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // Only attributes actually set for this view appear in the index loop below; an absent
        // color keeps the field default 0, which is fully transparent.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attributeSet,
                R.styleable.ATVersionUpdateProgressbar, defStyleAttr, 0);
        this.displayMetrics = this.getResources().getDisplayMetrics();
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; ++i) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.ATVersionUpdateProgressbar_version_update_background_color) {
                // The fallback -16777216 is the value of Color.BLACK, used if the attribute cannot
                // be resolved to a color.
                this.backgroundColor = typedArray.getColor(index, -16777216);
                continue;
            }
            if (index != R.styleable.ATVersionUpdateProgressbar_version_update_progress_color)
                continue;
            this.progressColor = typedArray.getColor(index, -16777216);
        }
        typedArray.recycle();
        // Must run after the color loop, because each Paint copies its color when created, and
        // later changes to the color fields never reach the Paints. It also allocates the rects
        // that onSizeChanged writes into.
        this.initPaints();
    }

    private void initPaints() {
        if (!PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 38181,
                new Class[0], Void.TYPE).isSupported) {
            this.backgroundPaint = this.createPaint(this.backgroundColor);
            this.progressPaint = this.createPaint(this.progressColor);
            this.backgroundRect = new RectF();
            this.progressRect = new RectF();
        }
    }

    /**
     * Builds a filled, anti-aliased, dithered Paint; the round cap and join settings only affect
     * stroked drawing, so they change nothing for FILL.
     */
    public Paint createPaint(int color) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[] { new Integer(color) }, this, changeQuickRedirect, false, 38182, new Class[] { Integer.TYPE }, Paint.class);
        if (patchProxyResult.isSupported) {
            return (Paint) patchProxyResult.result;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 38183, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        // AT_MOST (Integer.MIN_VALUE) and UNSPECIFIED (0) are both replaced by an EXACTLY
        // (1073741824) spec, while an EXACTLY spec from the parent passes through untouched.
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        // Without an exact size, fall back to 200dp x 14dp
        if (widthMode == Integer.MIN_VALUE || widthMode == 0) {
            // Unit 1 is dip, so on a density-3 screen the width becomes 600 px and the height 42
            // px.
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(1, 200.0f, this.displayMetrics), 1073741824);
        }
        if (heightMode == Integer.MIN_VALUE || heightMode == 0) {
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(1, 14.0f, this.displayMetrics), 1073741824);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (PatchProxy.proxy(new Object[]{new Integer(w), new Integer(h), new Integer(oldw), new Integer(oldh)}, this, changeQuickRedirect, false, 38184, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
        // Integer division: a 42 px height gives radius 21, and an odd 43 px height also gives 21.
        this.radius = h / 2;
        this.backgroundRect.set(0.0f, 0.0f, (float) this.width, (float) this.height);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 38185, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onDraw(canvas);
        // Background first, then progress on top; in the other order the background would cover
        // the progress bar.
        this.drawBackground(canvas);
        this.drawProgress(canvas);
    }

    private void drawBackground(Canvas canvas) {
        if (!PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 38186, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            // Rebuilt every frame from the stored width and height, so it always matches the size
            // last given by onSizeChanged.
            this.backgroundRect.set(0.0f, 0.0f, (float) this.width, (float) this.height);
            canvas.drawRoundRect(this.backgroundRect, (float) this.radius, (float) this.radius, this.backgroundPaint);
        }
    }

    private void drawProgress(Canvas canvas) {
        if (!PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 38187, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            // Clamp progress to total, then scale to the view width
            int progressWidth = (int) ((this.progress = Math.min(this.progress, this.total)) * 1.0 / this.total * this.width);
            // Example: total 200, progress 50 and width 600 give 150 px; progress 300 is clamped
            // to 200 and fills all 600 px.
            this.progressRect.set(0.0f, 0.0f, (float) progressWidth, (float) this.height);
            canvas.drawRoundRect(this.progressRect, (float) this.radius, (float) this.radius, this.progressPaint);
        }
    }

    /**
     * Takes total before progress. Values are stored as given and clamped only at draw time;
     * invalidate schedules a redraw rather than drawing now.
     */
    public void setProgress(long total, long progress) {
        if (PatchProxy.proxy(new Object[]{new Long(total), new Long(progress)}, this, changeQuickRedirect, false, 38188, new Class[]{Long.TYPE, Long.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.total = total;
        this.progress = progress;
        this.invalidate();
        // Fires on every call whose progress reaches total while both are non-zero, so calling
        // setProgress(100, 100) twice notifies twice, and a zero total or zero progress never
        // fires.
        if (this.progressDoneListener != null && progress >= total && total != 0L && progress != 0L) {
            this.progressDoneListener.onProgressDone();
        }
    }

    public static interface ProgressDoneListener {
        public void onProgressDone();
    }
}
