/*
 * Draws two resource strings in grey to the left and right of the layout's first child, which is
 * treated as the signature TextView. init measures the left text once and fixes a shared baseline;
 * onLayout then places the left text so it ends one gap before the child's left edge and the right
 * text one gap after its right edge. dispatchDraw paints both strings before the children, and
 * setShowLeftAndRightText toggles them and schedules a redraw.
 */
package com.talvetra.vchat.module_room.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.talvetra.vchat.module_room.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SignatureProfileLayout extends ConstraintLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    private TextPaint paint;
    private String leftText;
    private String rightText;
    /**
     * Y position used for both strings, measured from the top of this layout.
     */
    private float textBaseline;
    private int textGap;

    private boolean showTexts = true;
    private float leftTextX;
    private float rightTextX;
    /**
     * Cached once in init; onLayout relies on it, so a change to leftText or the paint would need
     * a new measurement.
     */
    private float leftTextWidth;

    public SignatureProfileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 56418, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ContextCompat.getColor(context, R.color.color_D5D5D5));
        paint.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.dimens_21_dp));
        leftText = context.getResources().getString(R.string.user_profile_signature_left_text);
        rightText = context.getResources().getString(R.string.user_profile_signature_right_text);
        textGap = context.getResources().getDimensionPixelSize(R.dimen.dimens_3_dp);

        // Only the left width is needed, because the right text starts at a fixed offset past the
        // child.
        leftTextWidth = paint.measureText(leftText);
        // Baseline is the full line height (descent minus a negative ascent) less 2 dp; with
        // ascent -20 and descent 5 that is 25 minus 2 dp, which puts the text just under the top
        // edge.
        textBaseline = paint.descent() - paint.ascent() - context
                .getResources()
                .getDimensionPixelSize(R.dimen.dimens_2_dp);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (PatchProxy.proxy(new Object[]{changed ? (byte) 1 : (byte) 0, l, t, r, b}, this, changeQuickRedirect, false, 56419, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        super.onLayout(changed, l, t, r, b);
        // Child 0 must be a TextView, otherwise the cast throws during layout.
        TextView signatureView = (TextView) getChildAt(0);
        // Left text ends textGap before the signature: with a child left of 100, text width 40 and
        // a gap of 3, it starts at 57.
        leftTextX = signatureView.getLeft() - leftTextWidth - textGap;
        // Right text starts textGap after the child's right edge and may run past the layout's
        // bounds if the child is wide.
        rightTextX = signatureView.getRight() + textGap;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 56420, new Class[]{Canvas.class}, Void.TYPE).isSupported) {
            return;
        }
        // Drawn before super.dispatchDraw, so any child that overlaps the strings is painted on
        // top of them.
        if (showTexts) {
            canvas.drawText(leftText, leftTextX, textBaseline, paint);
            canvas.drawText(rightText, rightTextX, textBaseline, paint);
        }
        super.dispatchDraw(canvas);
    }

    public void setShowLeftAndRightText(boolean show) {
        if (PatchProxy.proxy(new Object[]{show ? (byte) 1 : (byte) 0}, this, changeQuickRedirect, false, 56421, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            return;
        }
        showTexts = show;
        // Positions do not change here, so a redraw is enough and no new layout is requested.
        ViewCompat.postInvalidateOnAnimation(this);
    }
}
