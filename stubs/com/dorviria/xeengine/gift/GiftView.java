/*
 * Stand-in for the vendor XEngine gift-effect SDK's GiftView, the surface its GiftPlayer renders
 * into. No engine renders here, so it stays an empty layout.
 */
package com.dorviria.xeengine.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GiftView extends FrameLayout {
    public GiftView(Context context) {
        super(context);
    }

    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
