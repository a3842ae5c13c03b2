/*
 * Replaces a run of text with one fixed string, drawn in a single color, so that a mention marker
 * shows as its display name.
 */
package com.talvetra.vchat.bb.common.widget.emoji;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AtMentionSpan extends ReplacementSpan {


    private final String text;

    public AtMentionSpan(String text) {
        this.text = text;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        // The width comes from the stored display string, not from the replaced characters, so a
        // long marker takes only as much room as the name.
        return (int) paint.measureText(this.text);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        canvas.save();

        paint.setAntiAlias(true);

        paint.setColor(Color.parseColor("#24D8FF"));

        //draw the text
        canvas.drawText(this.text, x, y, paint);

        //restore canvas
        canvas.restore();
    }

}
