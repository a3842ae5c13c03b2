/*
 * Decides after each measure whether its text overflows the visible area and stores the overflow
 * height as scrollRange. While the text can scroll, touches ask the parent not to intercept. Once
 * a scroll lands on offset 0 or on scrollRange, the parent may intercept again, and every later
 * event of that gesture is dispatched as a cancel until the next down.
 */
package com.meldatra.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that scrolls its own text and hands touch events back to the parent
 * once the text reaches its top or bottom edge.
 */
public class EditTextWithScroll extends AppCompatEditText {

    private boolean scrollable;
    private int scrollRange;
    /**
     * Set when a scroll reaches an edge and cleared on the next ACTION_DOWN, so it lasts for the
     * rest of one gesture.
     */
    private boolean atScrollEdge = false;

    public EditTextWithScroll(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        setup();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        scrollable = checkScrollable();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Action 0 is MotionEvent.ACTION_DOWN; a fresh gesture starts with the edge flag cleared.
        if(event.getAction() == 0) {
            atScrollEdge = false;
        }

        if(atScrollEdge) {
            // Action 3 is ACTION_CANCEL; rewriting the event makes the text stop handling this
            // gesture once the parent has taken over.
            event.setAction(3);
        }

        return super.dispatchTouchEvent(event);
    }

    private void setup() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        if(!scrollable) {
            // Text that fits lets the parent handle scrolling gestures normally.
            getParent().requestDisallowInterceptTouchEvent(false);
        } else {
            if (!atScrollEdge) {
                getParent()
                        .requestDisallowInterceptTouchEvent(true);
            }
        }
        return result;
    }

    @Override
    protected void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {
        super.onScrollChanged(horiz, vert, oldHoriz, oldVert);
        // Offset 0 also matches, so scrolling back to the top releases the parent just as reaching
        // the bottom does.
        if(vert == scrollRange || vert == 0) {
            getParent().requestDisallowInterceptTouchEvent(false);
            atScrollEdge = true;
        }
    }

    private boolean checkScrollable() {
        int scrollTop = getScrollY();
        // Overflow is laid-out text height minus the inner height; e.g. 900 px of text in a 600 px
        // view with 20 px padding on each side gives 900 - 560 = 340.
        scrollRange = getLayout().getHeight() - (getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom());
        if(scrollRange == 0) {
            return false;
        }
        // Text shorter than the view gives a negative range, e.g. -20 with scrollTop 0 fails both
        // tests and returns false; a positive range with scrollTop 0 returns true.
        return scrollTop > 0 || scrollTop < scrollRange - 1;
    }
}
