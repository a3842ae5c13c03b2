/*
 * Event carrying a width and height pair, passed to the constructor in that order; getWidth
 * returns the width.
 */
package com.talvetra.vchat.app.common.event;

import com.talvetra.vchat.framework.event.BaseEvent;
import com.meituan.robust.ChangeQuickRedirect;

public final class SizeEvent extends BaseEvent {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int width;

    private int height;

    public SizeEvent(int mWidth, int mHeight) {
        width = mWidth;
        height = mHeight;
    }

    public final int getWidth() {
        return width;
    }
}
