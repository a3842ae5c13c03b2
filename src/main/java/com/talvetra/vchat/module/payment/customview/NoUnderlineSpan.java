/*
 * Span that keeps link-colored text but drops the underline UnderlineSpan would otherwise draw.
 */
package com.talvetra.vchat.module.payment.customview;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class NoUnderlineSpan extends UnderlineSpan {

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void updateDrawState(TextPaint paint) {
        // When PatchProxy reports the call as supported, the method returns early and leaves the
        // paint as it is.
        if (PatchProxy.proxy(new Object[]{paint}, this, changeQuickRedirect, false, 30795, new Class[]{TextPaint.class}, Void.TYPE).isSupported) {
            return;
        }
        // Using the paint's own link color keeps the text looking like a link once the underline
        // is turned off.
        paint.setColor(paint.linkColor);
        paint.setUnderlineText(false);
    }
}
