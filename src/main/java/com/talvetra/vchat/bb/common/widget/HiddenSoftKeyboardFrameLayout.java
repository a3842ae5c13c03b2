/*
 * Frame layout that ends any touch gesture inside it by dismissing the keyboard. After its
 * children have handled a touch, it claims the ACTION_DOWN. When the gesture ends with ACTION_UP,
 * it hides the soft input for the host activity, clears focus from the subclass's EditText and
 * notifies the OnClickCenterListener.
 */
package com.talvetra.vchat.bb.common.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.talvetra.vchat.bb.common.dimen.ContextKt;
import com.talvetra.vchat.framework.util.KeyboardUtil2;

public abstract class HiddenSoftKeyboardFrameLayout extends FrameLayout {
    public HiddenSoftKeyboardFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public abstract EditText getFocusEditText();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first, so their own clicks still work; the keyboard handling
        // below runs in addition to theirs.
        boolean ret = super.dispatchTouchEvent(ev);


        if (dispatchClickEvent(ev)) {
            return true;
        }
        return ret;
    }

    // Returns true on ACTION_DOWN so the whole gesture is delivered here
    private boolean dispatchClickEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                return true;
            }

            // This runs for every gesture that ends inside the layout, drags included, not only
            // for taps.
            case MotionEvent.ACTION_UP: {
                Activity activity = ContextKt.findActivity(getContext());
                KeyboardUtil2.hideSoftInputForActivity(activity);
                EditText et = getFocusEditText();
                // Subclasses may return null when there is no field to clear.
                if (et != null && et.isFocusable()) {
                    et.clearFocus();
                }
                if (clickCenterListener != null) {
                    clickCenterListener.hide(this);
                }
            }

            break;
        }
        return false;
    }


    private OnClickCenterListener clickCenterListener;

    public void setOnClickCenterListener(OnClickCenterListener listener) {
        this.clickCenterListener = listener;
    }

    public interface OnClickCenterListener {
        void hide(View clickView);
    }
}
