/*
 * Relays a drawable's redraw and frame-scheduling requests to a text view, holding the view only
 * weakly so spans that keep this callback do not keep the view reachable; once the view is
 * collected every request is ignored.
 */
package com.talvetra.vchat.bb.common.widget.emoji.view;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class TextViewCallback implements Drawable.Callback {
    private WeakReference<TextView> textViewRef;

    public TextViewCallback(TextView textView) {
        this.textViewRef = new WeakReference<>(textView);
    }

    @Override
    public void invalidateDrawable(Drawable drawable) {
        if (textViewRef.get() != null) {
            textViewRef.get().invalidate();
        }
    }

    @Override
    public void scheduleDrawable(Drawable drawable, Runnable runnable, long l) {
        // The frame runnable goes through the view's message queue, where unscheduleDrawable can
        // remove it.
        if (textViewRef.get() != null) {
            textViewRef.get().postDelayed(runnable, l);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        if (textViewRef.get() != null) {
            textViewRef.get().removeCallbacks(runnable);
        }
    }
}
