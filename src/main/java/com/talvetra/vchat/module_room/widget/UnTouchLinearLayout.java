/*
 * Intercepts every touch event aimed at its children, so none of them ever receives a touch; each
 * event goes to this layout's own onTouchEvent.
 */
package com.talvetra.vchat.module_room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;

public class UnTouchLinearLayout extends LinearLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    public UnTouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
