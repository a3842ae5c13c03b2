/*
 * Contract for a floating view that tracks whether it is attached, supplies its layout params, and
 * can be dragged and destroyed.
 */
package com.meldatra.ui.tools.uitools.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * 普通浮窗视图
 *
 */

public interface FloatView {
    boolean isAdded();
    void setAdded(boolean add);
    ViewGroup.LayoutParams getFloatLayoutParams();

    View getTouchView();
    boolean isDraggable();
    void moveBy(int dx, int dy);

    void onDestroy();

}
