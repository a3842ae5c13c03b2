package com.talvetra.vchat.bb.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The "back to partner app" banner that the base screens add while the app was opened by a
 * partner's deep link. A tap moves the app's task to the back, which shows the partner app that
 * opened it again; reset() shows the banner in its first state again.
 */
public class BackToPartnerBannerLayout extends FrameLayout {

    public BackToPartnerBannerLayout(Context context) {
        this(context, null);
    }

    public BackToPartnerBannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext() may be a wrapper around the Activity, so it is unwrapped first.
                // With no Activity found, the tap does nothing.
                Activity activity = findActivity(getContext());
                if (activity != null) {
                    // Passing true moves the task back even when this activity is not the task's
                    // root.
                    activity.moveTaskToBack(true);
                }
            }
        });
    }

    /** Shows the banner again as it was first laid out. */
    public void reset() {
        setTranslationX(0f);
        setAlpha(1f);
        setVisibility(View.VISIBLE);
    }

    private static Activity findActivity(Context context) {
        // Walks down the base contexts until it reaches an Activity or a context that is not a
        // wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
