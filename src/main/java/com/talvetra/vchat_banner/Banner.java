package com.talvetra.vchat_banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.talvetra.vchat_banner.adapter.BannerAdapter;
import com.talvetra.vchat_banner.listener.BannerPageChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A banner: pages of a {@link BannerAdapter} in a ViewPager2. When it loops, the adapter holds one
 * extra page on each side (a copy of the last and of the first item) and the pager jumps from a copy
 * to its real page once a swipe settles. With auto play it turns to the next page every few seconds
 * while it is attached.
 */
public class Banner<T, BA extends BannerAdapter> extends FrameLayout {
    private static final long LOOP_TIME = 3000L;

    private final ViewPager2 viewPager2;
    private final List<BannerPageChangeListener> pageListeners = new ArrayList<>();
    private BA adapter;
    private boolean infiniteLoop = true;
    private boolean autoPlay = true;

    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            // The task stops without rescheduling when auto play is off, there is no adapter, or
            // there is only one item. restartLoop starts it again.
            if (adapter != null && autoPlay && adapter.getRealCount() > 1) {
                // Without looping, 3 items go 0, 1, 2, 0. With looping, the pager moves onto a
                // copy page, and the idle jump below moves it to the real page.
                viewPager2.setCurrentItem((viewPager2.getCurrentItem() + 1) % adapter.getItemCount());
                postDelayed(this, LOOP_TIME);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager2 = new ViewPager2(context);
        viewPager2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Listeners get data positions, so a copy page reports the item it copies.
                int real = realPosition(position);
                for (BannerPageChangeListener l : pageListeners) {
                    l.onPageScrolled(real, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                int real = realPosition(position);
                for (BannerPageChangeListener l : pageListeners) {
                    l.onPageSelected(real);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // The jump happens only once the pager is settled, since jumping mid-swipe would
                // cut the animation. Page 0 goes to count - 2 and page count - 1 goes to 1, both
                // without animation. For example, 3 items give count 5, so 0 goes to 3 and 4 goes
                // to 1.
                if (state == ViewPager2.SCROLL_STATE_IDLE && isLooping()) {
                    int count = adapter.getItemCount();
                    int current = viewPager2.getCurrentItem();
                    if (current == 0) {
                        viewPager2.setCurrentItem(count - 2, false);
                    } else if (current == count - 1) {
                        viewPager2.setCurrentItem(1, false);
                    }
                }
                // Listeners hear the state after any jump has been made.
                for (BannerPageChangeListener l : pageListeners) {
                    l.onPageScrollStateChanged(state);
                }
            }
        });
        addView(viewPager2);
    }

    private boolean isLooping() {
        // With one item or none, the pages never wrap, whatever infiniteLoop says.
        return adapter != null && infiniteLoop && adapter.getRealCount() > 1;
    }

    private int realPosition(int position) {
        return adapter == null ? position : adapter.getRealPosition(position);
    }

    public void setAdapter(BA adapter) {
        setAdapter(adapter, true);
    }

    /**
     * Shows the adapter's pages, from its first item; with isInfiniteLoop the pages wrap around.
     */
    public void setAdapter(BA adapter, boolean isInfiniteLoop) {
        this.adapter = adapter;
        this.infiniteLoop = isInfiniteLoop;
        // The loop count is set before the pager gets the adapter, so the first item count the
        // pager reads already includes the copy pages.
        adapter.setLoopCount(isInfiniteLoop ? 2 : 0);
        viewPager2.setAdapter(adapter);
        // With looping, page 1 is the first real item, because page 0 is the copy of the last.
        viewPager2.setCurrentItem(isLooping() ? 1 : 0, false);
        // The auto-play delay starts again from now.
        restartLoop();
    }

    public BA getAdapter() {
        return adapter;
    }

    public ViewPager2 getViewPager2() {
        return viewPager2;
    }

    /**
     * The pager's current adapter position (with looping, the first item is at 1).
     */
    public int getCurrentItem() {
        return viewPager2.getCurrentItem();
    }

    public void addPageListener(BannerPageChangeListener listener) {
        // Null is ignored. A listener added twice is told twice.
        if (listener != null) {
            pageListeners.add(listener);
        }
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        restartLoop();
    }

    private void restartLoop() {
        // The task is removed first so that at most one loopTask is ever pending.
        removeCallbacks(loopTask);
        // Auto play is scheduled only while attached, and onAttachedToWindow schedules it again.
        if (autoPlay && isAttachedToWindow()) {
            postDelayed(loopTask, LOOP_TIME);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartLoop();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping here means no page turns while the banner is detached.
        removeCallbacks(loopTask);
        super.onDetachedFromWindow();
    }
}
