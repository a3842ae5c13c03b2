/*
 * Draws text with an outline. A hidden TextView is built from the same attributes, its paint is
 * switched to stroke style with the configured colour and width, and it is painted just before
 * this view's own text. Measure, layout and draw each copy this view's text or geometry into the
 * inner view, so the outline follows text and size changes.
 */
package com.talvetra.vchat.bb.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.talvetra.vchat.app.common.R;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class StrokeTextView extends AppCompatTextView {

    public static ChangeQuickRedirect changeQuickRedirect;
    private TextView innerTextView;
    private String strokeColor = "#ffffff";

    /**
     * Default width is 2 dp in pixels; the bbc_stroke_width attribute overrides it.
     */
    private int strokeWidth = DeviceInfo.INSTANCE.dpToPx(2);

    public StrokeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.bbc_StrokeTextView);
        // If the attribute is absent the default stroke colour is kept.
        String color = typedArray.getString(R.styleable.bbc_StrokeTextView_bbc_stroke_color);
        if (color != null) {
            strokeColor = color;
        }
        strokeWidth = typedArray.getDimensionPixelSize(R.styleable.bbc_StrokeTextView_bbc_stroke_width, strokeWidth);
        typedArray.recycle();
        // The same attrs give the inner view the same XML text styling, such as size and font, as
        // the text drawn on top of it.
        innerTextView = new TextView(context, attrs);
        applyStroke();
    }

    /**
     * Can be called again to re-apply the stroke settings. Gravity is copied from this view only
     * at that moment, so a later setGravity is not mirrored until this runs again.
     * Color.parseColor throws IllegalArgumentException for a colour string it cannot parse.
     */
    public void applyStroke() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 20447, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        TextPaint tp = innerTextView.getPaint();
        tp.setStrokeWidth(strokeWidth);
        tp.setStyle(Paint.Style.STROKE);
        innerTextView.setTextColor(Color.parseColor(strokeColor));
        innerTextView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 20448, new Class[]{ViewGroup.LayoutParams.class}, Void.TYPE).isSupported) {
            return;
        }
        super.setLayoutParams(params);
        // The inner view receives the same params so both views are sized alike.
        innerTextView.setLayoutParams(params);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 20449, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence text = innerTextView.getText();
        // Copies the text when it differs, then measures the inner view with the same specs so the
        // outline wraps the same way as the fill.
        if (text == null || !text.equals(getText())) {
            innerTextView.setText(getText());
            postInvalidate();
        }
        innerTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (PatchProxy.proxy(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, this, changeQuickRedirect, false, 20450, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onLayout(changed, left, top, right, bottom);
        innerTextView.layout(left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 20451, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        CharSequence text = innerTextView.getText();
        if (text == null || !text.equals(getText())) {
            innerTextView.setText(getText());
        }
        // Order matters: the outline goes down first and the normal fill is drawn over it, so the
        // stroke shows around the glyphs.
        innerTextView.draw(canvas);
        super.onDraw(canvas);
    }
}
