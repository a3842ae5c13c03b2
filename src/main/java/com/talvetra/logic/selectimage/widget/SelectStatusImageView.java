/*
 * Overlay view that, while showing status is on, draws either a status icon or a numbered badge
 * for the item's selection order. setSelectedIndex stores the number, turns it into text and
 * measures its width up front, so onDraw only has to position it. onMeasure caches the centre and
 * radius from the measured size. A positive index draws a gradient-filled circle with a white
 * outline and the white number centred in it, while zero or a negative index draws the icon inset
 * by a sixth of the view on each side. Nothing is drawn while showing status is off, which is the
 * initial state.
 */
package com.talvetra.logic.selectimage.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.talvetra.logic.selectimage.R;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SelectStatusImageView extends View {

    public static ChangeQuickRedirect changeQuickRedirect;

    private Drawable statusDrawable;
    private int centerX;
    private int centerY;
    private Paint fillPaint;
    private int radius;
    private Paint strokePaint;
    private TextPaint textPaint;
    private String indexText;
    private float textWidth;
    private float textHeight;
    private int selectedIndex;
    private boolean showStatus = false;

    public SelectStatusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    private void initPaints(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 1611, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        this.statusDrawable = ContextCompat.getDrawable(context, R.drawable.photo_select_status_icon);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG. The white color set next does not show where the shader
        // paints, because the shader supplies the color.
        this.fillPaint = new Paint(1);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(ContextCompat.getColor(context, android.R.color.white));
        Paint paint = this.fillPaint;
        // The gradient runs vertically from y 0 to y 100 in pixels, not scaled to the view, so
        // CLAMP holds the end color below 100 px; equal x values make it purely vertical.
        LinearGradient linearGradient2 = new LinearGradient(100.0f, 0.0f, 100.0f, 100.0f, ContextCompat.getColor(context, R.color.color_0CC8F7), ContextCompat.getColor(context, R.color.color_03F2E0), Shader.TileMode.CLAMP);
        paint.setShader(linearGradient2);
        this.strokePaint = new Paint();
        this.strokePaint.setAntiAlias(true);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(DensityUtil.dpToPx(1.0f));
        this.strokePaint.setColor(ContextCompat.getColor(context, android.R.color.white));
        this.textPaint = new TextPaint(1);
        this.textPaint.setTextSize(DensityUtil.dpToPx(15.0f));
        this.textPaint.setFakeBoldText(true);
        this.textPaint.setColor(ContextCompat.getColor(context, android.R.color.white));
        // ascent is negative and descent positive, so e.g. ascent -14 and descent 4 give 10;
        // onDraw adds half of it (5) to centerY for the baseline, which centres the glyphs above
        // the baseline vertically.
        this.textHeight = -this.textPaint.ascent() - this.textPaint.descent();
    }

    @Override
    public void onMeasure(int i, int i2) {
        if (PatchProxy.proxy(new Object[]{new Integer(i), new Integer(i2)}, this, changeQuickRedirect, false, 1612, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onMeasure(i, i2);
        // >> 1 halves each size. The radius comes from the height alone, e.g. a 60 px tall view
        // gives centre y 30 and radius 20.
        this.centerX = getMeasuredWidth() >> 1;
        this.centerY = getMeasuredHeight() >> 1;
        this.radius = getMeasuredHeight() / 3;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 1613, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onDraw(canvas);
        if (this.showStatus) {
            if (this.selectedIndex <= 0) {
                // Example: a 60×60 view gives an inset of 10, so the icon bounds run from 10 to 50
                // on both axes.
                int measuredWidth = getMeasuredWidth() / 6;
                int measuredHeight = getMeasuredHeight() / 6;
                this.statusDrawable.setBounds(measuredWidth, measuredHeight, getMeasuredWidth() - measuredWidth, getMeasuredHeight() - measuredHeight);
                this.statusDrawable.draw(canvas);
                return;
            }
            canvas.drawCircle((float) this.centerX, (float) this.centerY, (float) this.radius, this.fillPaint);
            // The same radius drawn after the fill puts the 1 dp white outline on top of the
            // gradient edge.
            canvas.drawCircle((float) this.centerX, (float) this.centerY, (float) this.radius, this.strokePaint);
            // selectedIndex is only written in setSelectedIndex, which also sets indexText and
            // textWidth, so this branch always has text; x starts half the measured width left of
            // centre.
            canvas.drawText(this.indexText, ((float) this.centerX) - (this.textWidth / 2.0f), ((float) this.centerY) + (this.textHeight / 2.0f), this.textPaint);
        }
    }

    public void setSelectedIndex(int i) {
        if (PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 1614, new Class[]{Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.selectedIndex = i;
        this.indexText = String.valueOf(i);
        // Measured here, not in onDraw, so each frame only repositions the cached text.
        this.textWidth = this.textPaint.measureText(this.indexText);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void setShowSelectStatus(boolean z) {
        // The boolean goes into the proxy argument array as a Byte of 1 or 0.
        if (PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 1615, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        this.showStatus = z;
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }
}
