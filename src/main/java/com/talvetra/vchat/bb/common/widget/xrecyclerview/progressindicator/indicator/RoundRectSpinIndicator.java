/*
 * Draws eight rounded rectangles placed by getPolarPoint at 45-degree steps, each rotated to its
 * own angle and given its own scale and alpha from the inherited scaleYFloats and alphas, so both
 * arrays must hold at least eight entries.
 */
package com.talvetra.vchat.bb.common.widget.xrecyclerview.progressindicator.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RoundRectSpinIndicator extends PolarIndicatorController {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (PatchProxy.proxy(new Object[]{canvas, paint}, this, changeQuickRedirect, false, 21257, new Class[]{Canvas.class, Paint.class}, Void.TYPE).isSupported) {
            return;
        }
        // Integer division before the conversion, so a 100-pixel width gives 10, and the polar
        // radius passed below is 100 / 2.5 - 10 = 30.
        float squareWidth = getWidth() / 10;
        for (int i = 0; i < 8; i++) {
            canvas.save();
            // 0.7853981633974483 is pi / 4 radians, the same 45-degree step that rotate applies
            // below in degrees.
            PolarIndicatorController.PolarPoint point = getPolarPoint(getWidth(), getHeight(), (getWidth() / 2.5f) - squareWidth, 0.7853981633974483d * i);
            canvas.translate(point.x, point.y);
            canvas.scale(scaleYFloats[i], scaleYFloats[i]);
            canvas.rotate(i * 45);
            paint.setAlpha(alphas[i]);
            // The rectangle spans -w to 1.5w across and ±w/1.5 vertically, so it sits off-centre
            // along its rotated x axis; its corners use a 5-pixel radius.
            canvas.drawRoundRect(new RectF(-squareWidth, -(squareWidth / 1.5f), 1.5f * squareWidth, squareWidth / 1.5f), 5.0f, 5.0f, paint);
            canvas.restore();
        }
    }
}
