/*
 * Abstract FrameLayout base with a single-Context constructor and no behavior of its own.
 */
package com.talvetra.vchat.bb.common.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.meituan.robust.ChangeQuickRedirect;

public abstract class WebViewX5View extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;

    public WebViewX5View(Context context) {
        super(context);
    }
}
