/*
 * Draws an icon followed by a label in place of the spanned characters in a text layout. The
 * constructor fixes the icon to a 23 dp square, getSize reports that square plus the label's
 * measured width, and draw paints the icon resting on the line's bottom, then the label to its
 * right on the baseline.
 */
package com.talvetra.vchat.bb.common.widget.emoji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import com.talvetra.vchat.framework.util.DensityUtil;

public class EmojiSpan extends ReplacementSpan {
    private final String text;
    private final Drawable icon;
    private final Context context;
    private int iconSize;

    public EmojiSpan(Context context, Drawable icon, String text){
        this.context  = context;
        this.icon = icon;
        this.text = text;
        this.iconSize = DensityUtil.dpToPx(context, 23.0F);
        this.icon.setBounds(0, 0, iconSize, iconSize);
    }

    /**
     * fontMetricsInt is left untouched, so the line height comes from the surrounding text, not
     * the icon.
     */
    @Override
    public int getSize(Paint paint, CharSequence text,
                       int start, int end,
                       Paint.FontMetricsInt fontMetricsInt) {

        // Width of the icon plus the width of the label text
        return iconSize + (int) paint.measureText(this.text);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint) {
        canvas.save();

        // The icon's bounds start at 0,0, so its bounds bottom equals iconSize; e.g. bottom 100
        // with a 69 px icon gives transY 31.
        int transY = bottom - icon.getBounds().bottom;
        canvas.translate(x, transY);
        icon.draw(canvas);
        canvas.restore();

        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#24D8FF"));
        canvas.drawText(this.text, x + iconSize, y, paint);

        
    }
}
