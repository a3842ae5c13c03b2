/*
 * Builds a title bar in code: one full-width container holding a centered bold title, a back
 * control at the left edge and a right-side text that starts hidden. That single container is the
 * only child, which is what the parent's onMeasure requires, and the parent adds the status bar
 * inset above it. The super constructor computes the status bar height first, then initViews
 * creates the children, then initListeners wires the back control. A back click finishes the
 * hosting Activity, and callers reach the right text through its getter to show and fill it.
 */
package com.talvetra.vchat.framework.ui.layout;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.vchat.framework.R;
import com.talvetra.vchat.framework.util.LayoutUtils;
import com.talvetra.vchat.util.DoubleClickInterceptor;

/**
 * title bar, include back button
 */
public class CommonTitleBar extends TitleStatusBarView {
    private TextView titleTextView;
    private TextView backTextView;
    private TextView rightTextView;

    public CommonTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initListeners();
    }

    private void initViews() {
        FrameLayout frameLayout = new FrameLayout(getContext());
        // The container spans the full width and has a height of 45 run through the LayoutUtils
        // helper.
        frameLayout.setLayoutParams(LayoutUtils.createScaledLayoutParams(LayoutParams.MATCH_PARENT, 45));

        //title
        titleTextView = new TextView(getContext());
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleTextView.setTextColor(Color.parseColor("#000000"));
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleTextView.setSingleLine();
        // -1 is the value of MATCH_PARENT, so the title fills the whole container and centers
        // across the full width, no matter how wide the side controls are.
        frameLayout.addView(titleTextView, LayoutUtils.createScaledLayoutParams(
            -1, -1));

        //back button
        backTextView = new TextView(getContext());
        backTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        backTextView.setTextColor(Color.parseColor("#aaaaaa"));
        backTextView.setGravity(Gravity.CENTER);
        backTextView.setSingleLine();
        // It is added after the title, so FrameLayout draws it on top and it takes touches at the
        // left edge.
        frameLayout.addView(backTextView, LayoutUtils.createLayoutParams(45, 45, Gravity.CENTER_VERTICAL | Gravity.LEFT));
        // The background drawable supplies the back icon; no text is set here.
        backTextView.setBackgroundResource(R.drawable.icon_new_common_back);

        //right text
        rightTextView = new TextView(getContext());
        // It stays hidden until a caller makes it visible through getRightTextView.
        rightTextView.setVisibility(View.GONE);
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        rightTextView.setTextColor(Color.parseColor("#345ffd"));
        rightTextView.setGravity(Gravity.CENTER);
        rightTextView.setSingleLine();
        LayoutParams rightTextViewLpm = LayoutUtils.createLayoutParams(45, 45, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        // The minimum width is taken from the 45-wide slot, and then the width is switched to
        // WRAP_CONTENT, so longer text widens the view but it never shrinks below the square slot.
        rightTextView.setMinWidth(rightTextViewLpm.width);
        rightTextViewLpm.width = LayoutParams.WRAP_CONTENT;
        frameLayout.addView(rightTextView, rightTextViewLpm);

        addView(frameLayout);
    }

    private void initListeners() {
        // This must run after initViews, because backTextView is null until then.
        backTextView.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View view) {
        // The click is ignored when the interceptor rejects it as a repeated click.
        if (!DoubleClickInterceptor.isNoDoubleClick(view))
            return;
        // Only an Activity context is finished; with any other context the click does nothing.
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    public TextView getRightTextView() {
        return rightTextView;
    }
}
