/*
 * A frame layout that stacks its children vertically and scrolls its own content to switch between
 * the KTV title view and the topic view. onFinishInflate finds both text views. startScroll reads
 * their text and either pins a fixed scroll position or runs a 500 ms animator. The animator picks
 * its direction each time it starts and posts itself again 3 s after it ends while autoScroll
 * stays true. resetScroll and detaching stop that cycle through the same flag, posted task and
 * animator.
 */
package com.talvetra.vchat.module_room.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talvetra.vchat.module_room.R;

public class RoomTopicLayout extends FrameLayout {
    private TextView ktvTitleView;
    private TextView topicView;
    private ValueAnimator scrollAnimator;
    private int scrollDirection = 1;//1是向上,-1是向下
    private boolean autoScroll = false;
    /**
     * Runs only after the 3000 ms delay posted at animation end; the isRunning check keeps a late
     * post from restarting an animation that is already running.
     */
    private Runnable autoScrollTask = () -> {
        if (scrollAnimator != null && !scrollAnimator.isRunning()) {
            scrollAnimator.start();
        }
    };


    public RoomTopicLayout(Context context) {
        super(context);
    }

    public RoomTopicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomTopicLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed again below, so only this loop's positions count: each child spans
        // the padded width and starts where the previous one ends. With top padding 4 and two 40px
        // children, they sit at 4–44 and 44–84.
        super.onLayout(changed, l, t, r, b);

        final int count = getChildCount();
        int left = getPaddingLeft();
        int right = (r - l) - getPaddingRight();
        int childTop = getPaddingTop();
        for (int i = 0; i < count; i++) {
            View childView = getChildAt(i);
            int childBottom = childTop + childView.getMeasuredHeight();
            childView.layout(left, childTop, right, childBottom);
            childTop = childBottom;
        }

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ktvTitleView = findViewById(R.id.tv_room_ktv_title);
        topicView = findViewById(R.id.tv_room_topic);
    }

    public void setKtvInfo(String ktvTitle) {
        // Changing the text does not restart scrolling; call startScroll afterwards.
        ktvTitleView.setText(ktvTitle);
    }

    public void startScroll() {
        String topic = topicView.getText().toString().trim();
        String ktv = ktvTitleView.getText().toString().trim();
        // autoScroll is cleared before cancel, so the end callback that follows a cancel posts
        // nothing.
        if (TextUtils.isEmpty(topic) || TextUtils.isEmpty(ktv)) {
            autoScroll = false;
            removeCallbacks(autoScrollTask);
            if (scrollAnimator != null && scrollAnimator.isRunning()) {
                scrollAnimator.cancel();
            }
        }
        if (TextUtils.isEmpty(topic)) {//topic没内容
            if (!TextUtils.isEmpty(ktv)) {//ktv有内容
                // Only the KTV title has text, so the view is pinned at the full scroll offset.
                // With measured height 48 and top padding 4, that offset is 44.
                scrollTo(0, getMaxScrollHeight());
            } else {//ktv没内容
                scrollTo(0, 0);
            }
            return;
        } else {
            if (TextUtils.isEmpty(ktv)) {
                scrollTo(0, 0);
                return;
            }
        }
        autoScroll = true;
        removeCallbacks(autoScrollTask);
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            // The running animator keeps its direction, and its end callback posts the next run
            // because autoScroll is now true.
            return;
        }

        scrollAnimator = ValueAnimator.ofFloat(0f, 1f);
        scrollAnimator.setDuration(500);
        scrollAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            // With max 44 and value 0.5, both directions give 22; direction 1 ends at 44 and -1
            // ends at 0.
            scrollTo(0, (int) (scrollDirection == 1 ? value * getMaxScrollHeight() : (1 - value) * getMaxScrollHeight()));
        });
        scrollAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Direction comes from where the last run stopped, so consecutive runs alternate
                // between 0 and the max offset.
                if (getScrollY() > 0) {
                    scrollDirection = -1;//向下
                } else {
                    scrollDirection = 1;//向上
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (autoScroll) {
                    postDelayed(autoScrollTask, 3000);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        scrollAnimator.start();
    }

    private int getMaxScrollHeight() {
        // Uses the whole measured height minus only the top padding as the scroll range.
        return getMeasuredHeight() - getPaddingTop();
    }

    public void resetScroll() {
        autoScroll = false;
        removeCallbacks(autoScrollTask);
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }
        if (getScrollY() != 0) {
            // The start offset is captured once, so the view eases back to 0. From 44 at value
            // 0.25 it sits at 33.
            int offset = getScrollY();
            ValueAnimator animation = ValueAnimator.ofFloat(0f, 1f);
            animation.setDuration(200);
            animation.addUpdateListener(updatedAnimation -> {
                float value = (float) updatedAnimation.getAnimatedValue();
                scrollTo(0, (int) (offset - value * offset));
            });
            animation.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the posted restart and the animator so neither keeps scrolling a detached view.
        removeCallbacks(autoScrollTask);
        if (scrollAnimator != null && scrollAnimator.isRunning()) {
            scrollAnimator.cancel();
        }
    }

}
