/*
 * Draws outlined text by pairing itself with a private TextView built from the same attributes,
 * whose paint strokes glyphs instead of filling them. This view forwards its layout params,
 * measure specs and bounds to that companion and copies its own text across, then in onDraw draws
 * the outline first and its own filled text over it. Stroke colour and width come from the
 * StrokeTextView attributes, defaulting to opaque white and 2dp.
 */
package com.talvetra.vchat.module_gift.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.module_gift.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class StrokeTextView extends AppCompatTextView {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Kept as a string and parsed by Color.parseColor in applyStrokeStyle, so it must be a
     * #RRGGBB, #AARRGGBB or named colour form, or parsing throws IllegalArgumentException.
     */
    private String strokeColor = "#ffffffff";
    private int strokeWidth = DeviceInfo.INSTANCE.dpToPx(2.0F);
    private TextView strokeOverlay;

    public StrokeTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
        if (array.hasValue(R.styleable.StrokeTextView_stroke_color)) {
            this.strokeColor = array.getString(R.styleable.StrokeTextView_stroke_color);
        }
        this.strokeWidth = array.getDimensionPixelSize(R.styleable.StrokeTextView_stroke_width, this.strokeWidth);
        array.recycle();

        // Built from the same attrs so text size and typeface match this view; only the stroke
        // width, paint style, colour and gravity are changed afterwards.
        this.strokeOverlay = new TextView(context, attrs);
        applyStrokeStyle();
    }

    public StrokeTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    /**
     * Gravity is copied only when this runs, so a later gravity change on this view reaches the
     * outline only through another call.
     */
    public void applyStrokeStyle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31526, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        TextPaint pt = strokeOverlay.getPaint();
        pt.setStrokeWidth(strokeWidth);
        pt.setStyle(Paint.Style.STROKE);
        strokeOverlay.setTextColor(Color.parseColor(strokeColor));
        strokeOverlay.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 31527, new Class[]{ViewGroup.LayoutParams.class}, Void.TYPE).isSupported) {
            return;
        }
        super.setLayoutParams(params);
        strokeOverlay.setLayoutParams(params);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{widthMeasureSpec, heightMeasureSpec}, this, changeQuickRedirect, false, 31528, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence outlineText = strokeOverlay.getText();
        // The companion text is synced at measure time and again before drawing, and
        // postInvalidate then redraws with the new outline.
        if (outlineText == null || !outlineText.equals(this.getText())) {
            strokeOverlay.setText(this.getText());
            postInvalidate();
        }
        // Measuring with the same specs keeps the outline the same size as this view.
        strokeOverlay.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (PatchProxy.proxy(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), left, top, right, bottom}, this, changeQuickRedirect, false, 31529, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onLayout(changed, left, top, right, bottom);
        // The outline gets the same bounds so its text lines up with this view's glyphs.
        strokeOverlay.layout(left, top, right, bottom);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 31530, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        // Syncing here too covers text that changed without a new measure pass.
        CharSequence outlineText = strokeOverlay.getText();
        if (outlineText == null || !outlineText.equals(this.getText())) {
            strokeOverlay.setText(this.getText());
        }
        // The stroke is drawn first and the filled text on top, so only the outer edge of the
        // stroke shows around each glyph.
        strokeOverlay.draw(canvas);
        super.onDraw(canvas);
    }
}
