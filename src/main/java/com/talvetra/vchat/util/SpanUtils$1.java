/*
 * Clickable text span whose color, underline flag and click listener are package-visible fields
 * set by the creating code; drawing applies the first two and clicks go to the listener.
 */
package com.talvetra.vchat.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 可点击的文字片段，设置颜色和下划线
 */
public class SpanUtils$1 extends ClickableSpan{
    public static ChangeQuickRedirect changeQuickRedirect;

    int color;
    boolean underlineText;
    View.OnClickListener clickListener;

    public void updateDrawState(TextPaint ds) {
        if (PatchProxy.isSupport(new Object[]{ds}, this, changeQuickRedirect, false, 62741, new Class[]{TextPaint.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{ds}, this, changeQuickRedirect, false, 62741, new Class[]{TextPaint.class}, Void.TYPE);
            return;
        }
        // Replaces ClickableSpan's default link styling; a color left at its default 0 draws fully
        // transparent text.
        ds.setColor(color);
        ds.setUnderlineText(underlineText);
    }

    public void onClick(View widget) {
        if (PatchProxy.isSupport(new Object[]{widget}, this, changeQuickRedirect, false, 62742, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatchVoid(new Object[]{widget}, this, changeQuickRedirect, false, 62742, new Class[]{View.class}, Void.TYPE);
            return;
        }
        // With no listener set, clicks on the span are ignored.
        if (clickListener != null){
            clickListener.onClick(widget);
        }
    }
}
