/*
 * SurfaceView whose visible area is clipped to a rounded square. Both shorter constructors pass
 * through to the four-argument one, which installs a ViewOutlineProvider and turns on outline
 * clipping. The outline is a square as wide as the view, centred vertically, with a 12 dp corner
 * radius converted to pixels by DensityUtil. So on a view taller than it is wide, the bands above
 * and below the square are cut away.
 */
package com.talvetra.vchat.module_im.photoexchange;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.talvetra.vchat.framework.util.DensityUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RoundSurfaceView extends SurfaceView {
    public static ChangeQuickRedirect changeQuickRedirect;

    public RoundSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RoundSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupRoundOutline();
    }

    /**
     * Called only from the constructor, so the outline is set up once. getOutline then recomputes
     * it from the current size whenever the outline is invalidated.
     */
    private void setupRoundOutline() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37652, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        setOutlineProvider(new ViewOutlineProvider() {
            public static ChangeQuickRedirect changeQuickRedirect;

            public void getOutline(View view, Outline outline) {
                if (PatchProxy.proxy(new Object[]{view, outline}, this, changeQuickRedirect, false, 37653, new Class[]{View.class, Outline.class}, Void.TYPE).isSupported) {
                    return;
                }
                // square of the view's width, centered vertically
                int top = (int) (view.getHeight() / 2.0d - view.getWidth() / 2.0d);
                // Example: width 300, height 500 gives top = 250 - 150 = 100, so the rectangle
                // runs from (0,100) to (300,400). When the height is smaller than the width, top
                // is negative and the square extends past the view's top and bottom edges.
                outline.setRoundRect(0, top, view.getWidth(), top + view.getWidth(), DensityUtil.dpToPx(12.0f));
            }
        });
        // Without this call, the outline would only shape the shadow, and the drawing would not be
        // clipped to the rounded square.
        setClipToOutline(true);
    }
}
