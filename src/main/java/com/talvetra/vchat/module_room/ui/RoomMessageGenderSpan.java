/*
 * Draws a fixed-size gender badge inside room message text: a rounded background rectangle, a text
 * label and an icon bitmap, all placed from stored coordinates. getSize reserves the width, and
 * draw paints the layers in order. The paints, bitmap, bounds and offsets are fields that draw
 * reads but the shown code never assigns.
 */
package com.talvetra.vchat.module_room.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class RoomMessageGenderSpan extends ReplacementSpan {
    public static ChangeQuickRedirect changeQuickRedirect;

    private Paint textPaint;
    private Paint bitmapPaint;
    private Paint backgroundPaint;
    private Bitmap icon;
    private String text;

    /**
     * These are the badge rectangle and fixed drawing offsets. draw uses them in place of the x
     * and y passed by the layout.
     */
    private RectF bounds;

    private float cornerRadius;
    private float iconX;
    private float iconY;
    private float textX;
    private float textY;

    /**
     * The enum lists the two badge kinds, male and female.
     */
    public enum GenderType {
        MALE, FEMALE;

        public static ChangeQuickRedirect changeQuickRedirect;
    }
    @Override
    public int getSize(Paint paint,
                       CharSequence text,
                       int start,
                       int end,
                       Paint.FontMetricsInt fm) {
        PatchProxyResult proxy3 = PatchProxy.proxy(
                new Object[]{paint, text, new Integer(start), new Integer(end), fm},
                this, changeQuickRedirect, false, 55019,
                new Class[]{Paint.class, CharSequence.class, Integer.TYPE, Integer.TYPE, Paint.FontMetricsInt.class},
                Integer.TYPE);
        if (proxy3.isSupported)
            return ((Integer) proxy3.result).intValue();
        // The width is a constant 35 dp whatever the spanned text. fm is left unchanged, so the
        // line height follows the surrounding text.
        return DeviceInfo.INSTANCE.dpToPx(35f);
    }

    @Override
    public void draw(Canvas canvas,
                     CharSequence text,
                     int start,
                     int end,
                     float x,
                     int top, int y,
                     int bottom,
                     Paint paint) {
        PatchProxyResult proxy3 = PatchProxy.proxy(
                new Object[]{canvas, text, new Integer(start), new Integer(end), new Float(x),
                        new Integer(top), new Integer(y), new Integer(bottom), paint},
                this, changeQuickRedirect, false, 55020,
                new Class[]{Canvas.class, CharSequence.class, Integer.TYPE, Integer.TYPE, Float.TYPE,
                        Integer.TYPE, Integer.TYPE, Integer.TYPE, Paint.class},
                Void.TYPE);
        if (proxy3.isSupported)
            return;
        // The background is painted first so that the label and the icon appear on top of it.
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);
        canvas.drawText(this.text, textX, textY, textPaint);
        canvas.drawBitmap(icon, iconX, iconY, bitmapPaint);
    }
}
