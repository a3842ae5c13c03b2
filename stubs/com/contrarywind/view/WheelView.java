// Stand-in for the contrarywind WheelView (the library is not served here): a plain view that
// keeps the typeface it is given and its divider type; it draws no wheel and never scrolls, so it
// has no pending scroll task (mFuture stays null).
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class WheelView extends View {

    public enum DividerType {
        FILL, WRAP, CIRCLE
    }

    private Typeface typeface = Typeface.MONOSPACE;
    private DividerType dividerType = DividerType.FILL;
    private java.util.concurrent.ScheduledFuture<?> mFuture;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setTypeface(Typeface font) {
        typeface = font;
        invalidate();
    }

    public void setDividerType(DividerType dividerType) {
        this.dividerType = dividerType;
        invalidate();
    }
}
