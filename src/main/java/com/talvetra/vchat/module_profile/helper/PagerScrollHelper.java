/*
 * Keeps one shared header view scrolled in step with several RecyclerViews, one per ViewPager
 * page, so the header moves with whichever list is showing. Scrolling the current list sets the
 * header's scrollY from that list's top offset, capped at the callback's header height. When a
 * drag, a tab click or a list scroll ends, the other lists are repositioned so their first item
 * matches the header's current offset. Pull-down overscroll moves the header to a negative
 * scrollY. Nothing is tracked until setScrollCallback runs, which installs every listener and the
 * callback that supplies the header height.
 */
package com.talvetra.vchat.module_profile.helper;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talvetra.vchat.feed.adapter.RecommendFeedAdapter;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.module_profile.view.adapter.ProfileCompanionAdapter;
import com.talvetra.vchat.module_profile.view.adapter.ProfileFeatureListAdapter;
import com.talvetra.vchat.module_profile.view.adapter.ProfileFeedListAdapter;
import com.talvetra.vchat.module_profile.view.adapter.ProfileFeedListAdapter2;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import me.everything.android.ui.overscroll.IOverScrollDecor;
import me.everything.android.ui.overscroll.IOverScrollUpdateListener;

/**
 * Header 的滚动管理
 */
public class PagerScrollHelper {

    private ViewPager viewPager;
    private View headerView;
    /**
     * Element i must belong to ViewPager page i, because getCurrentItem and page positions index
     * this array directly.
     */
    private RecyclerView[] recyclerViews;
    /**
     * May be null, in which case overscroll does not move the header.
     */
    private IOverScrollDecor[] overScrollViews;
    private SmartTabLayout tabLayout;

    /**
     * True from the start of a page drag until it begins settling; only during this window does
     * onPageScrolled align a target list.
     */
    private boolean isDragging = false;
    private HeaderScrollCallback scrollCallback;

    /**
     * onPageScrolled fires on every frame of a swipe, so this flag limits the alignment to once
     * per drag; it is cleared when the next drag starts.
     */
    private boolean headerFixed = false;

    private PagerScrollHelper(ViewPager viewPager,
                              View headerView,
                              RecyclerView[] recyclerViews,
                              IOverScrollDecor[] overScrollViews,
                              SmartTabLayout tabLayout) {
        this.viewPager = viewPager;
        this.headerView = headerView;
        this.recyclerViews = recyclerViews;
        this.overScrollViews = overScrollViews;
        this.tabLayout = tabLayout;
    }

    public static PagerScrollHelper create(ViewPager viewPager,
                                           View headerView,
                                           RecyclerView[] recyclerViews,
                                           IOverScrollDecor[] overScrollViews,
                                           SmartTabLayout tabLayout) {
        return new PagerScrollHelper(viewPager, headerView, recyclerViews, overScrollViews, tabLayout);
    }

    /**
     * @param callback 请及时解除监听
     */
    public void setScrollCallback(HeaderScrollCallback callback) {
        // Listeners are added rather than replaced, so calling this more than once registers the
        // recycler and page listeners again.
        this.scrollCallback = callback;
        for (RecyclerView recyclerView : recyclerViews) {
            recyclerView.addOnScrollListener(scrollListener);
        }

        if (overScrollViews != null) {
            for (IOverScrollDecor overScrollView : overScrollViews) {
                overScrollView.setOverScrollUpdateListener(overScrollListener);
            }
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (isDragging) {
                    // 左右滑动切换Pager时进行一次定位
                    if (!headerFixed) {
                        headerFixed = true;

                        // During a drag, position is the left page of the visible pair. If it
                        // equals the current item the user is swiping forward: current 1, position
                        // 1 gives target 2. Swiping back from 1 gives position 0, so target 0.
                        int targetIndex = position == viewPager.getCurrentItem() ? position + 1 : position;
                        // Swiping forward from the last page would make position + 1 one past the
                        // end, so that case is skipped.
                        if (targetIndex >= 0 && targetIndex < recyclerViews.length) {
                            alignRecyclerToHeader(recyclerViews[targetIndex]);
                            VLog.info("fixRecyclerScrollYByHeader=" + targetIndex);
                        }
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    isDragging = true;
                    headerFixed = false;
                } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    isDragging = false;
                } else if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // getCurrentItem must be a valid index into recyclerViews here.
                    RecyclerView recyclerView = recyclerViews[viewPager.getCurrentItem()];
                    onRecyclerPageIdle(recyclerView);
                }
            }
        });
        // A tab tap changes page without a drag, so the destination list is aligned here instead
        // of in onPageScrolled.
        tabLayout.setOnTabClickListener(this::onTabClicked);
    }

    private void onTabClicked(int position) {
        if (position >= 0 && position < recyclerViews.length) {
            alignRecyclerToHeader(recyclerViews[position]);
        }
    }

    /**
     * Not bounds-checked, unlike onTabClicked; index must be a valid page.
     */
    public void alignRecyclerAt(int index) {
        alignRecyclerToHeader(recyclerViews[index]);
    }

    private void alignRecyclerToHeader(RecyclerView recyclerView) {
        // Every list must use a LinearLayoutManager or subclass; any other manager fails this
        // cast.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) return;



        int headerScrollY = computeHeaderOffset(recyclerView);

        // Realign when the list's offset differs from the header's, or when the list is past item
        // 0 (MAX_VALUE) while the header is not fully collapsed. A list past item 0 with the
        // header fully collapsed keeps its own position.
        if ((headerScrollY != Integer.MAX_VALUE && headerView.getScrollY() != headerScrollY)
                || (headerScrollY == Integer.MAX_VALUE && headerView.getScrollY() < scrollCallback.getHeaderHeight())) {

            // Places item 0's top at minus the header scrollY, e.g. header scrollY 120 puts it at
            // -120. Any deeper scroll position of this list is discarded.
            layoutManager.scrollToPositionWithOffset(0, -headerView.getScrollY());
            VLog.info("testRecyclerScroll", "fixRecyclerScrollYByHeader=" + -headerView.getScrollY());
        }
    }

    /**
     * Runs after the firing list goes idle; each other list is realigned to the header offset that
     * list produced.
     */
    private void syncOtherRecyclers(RecyclerView targetRecycler) {
        for (int i = 0; i < recyclerViews.length; i++) {
            if (recyclerViews[i] != targetRecycler) {
                // 对其他的RecyclerView进行操作
                alignRecyclerToHeader(recyclerViews[i]);
            }
        }
    }

    /**
     * Only the neighbours of the settled page are refreshed, e.g. page 2 refreshes pages 1 and 3;
     * the loop stops at the first match.
     */
    private void onRecyclerPageIdle(RecyclerView targetRecycler) {
        for (int i = 0; i < recyclerViews.length; i++) {
            if (recyclerViews[i] == targetRecycler) {
                // 对前后两个RecyclerView进行Adapter刷新
                if (i > 0) {
                    refreshAdapter(recyclerViews[i - 1].getAdapter());
                }
                if (i < recyclerViews.length - 1) {
                    refreshAdapter(recyclerViews[i + 1].getAdapter());
                }
                return;
            }
        }
    }

    /**
     * Each listed adapter type gets refreshHeaderHeight; any other type, or a null adapter, is
     * skipped.
     */
    private void refreshAdapter(RecyclerView.Adapter adapter) {
        if (adapter instanceof ProfileFeatureListAdapter) {
            ((ProfileFeatureListAdapter) adapter).refreshHeaderHeight();
        } else if (adapter instanceof RecommendFeedAdapter) {
            ((RecommendFeedAdapter) adapter).refreshHeaderHeight();
        } else if (adapter instanceof ProfileFeedListAdapter2) {
            ((ProfileFeedListAdapter2) adapter).refreshHeaderHeight();
        } else if (adapter instanceof ProfileFeedListAdapter) {
            ((ProfileFeedListAdapter) adapter).refreshHeaderHeight();
        } else if (adapter instanceof ProfileCompanionAdapter) {
            ((ProfileCompanionAdapter) adapter).refreshHeaderHeight();
        }
    }

    private IOverScrollUpdateListener overScrollListener = (view, state, offset) -> onOverScrollUpdate(view, state, offset);
    private void onOverScrollUpdate(IOverScrollDecor view, int state, float offset) {
        // Only positive offsets, from pulling down, move the header: offset 35.7 gives scrollY
        // -35, shifting its content down. Zero or negative offsets are ignored.
        if (offset > 0) {
            VLog.info("IOverScrollUpdateListener", "onOverScrollUpdate state=" + state + " offset" + offset + "");
            headerView.scrollTo(0, -(int) offset);
            if (scrollCallback != null) {
                scrollCallback.onHeaderScroll(0, -(int) offset);
            }
        }
    }

    // HeaderView 滚动监听
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // The header position comes from the current page's list, not from the recycler that
            // fired; dy only reaches the callback.
            onRecyclerScrolledBy(dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // Posted so the sync runs on a later main-loop turn, after the current
                // scroll-state dispatch returns.
                recyclerView.post(() -> syncWithHeader(recyclerView));
            }
        }

        /**
         * 保持其他页面与当前的滚动状态一致
         * @param recyclerView 当前的 RecyclerView
         */
        private void syncWithHeader(RecyclerView recyclerView) {
            syncOtherRecyclers(recyclerView);
        }
    };

    private void onRecyclerScrolledBy(int recyclerDy) {
        long start = System.currentTimeMillis();

        int currentIndex = viewPager.getCurrentItem();
        RecyclerView currentRecycler = recyclerViews[currentIndex];
        int headerScrollY = computeHeaderOffset(currentRecycler);

        RecyclerView.Adapter adapter = currentRecycler.getAdapter();
        // An empty list reports no first visible position, which computeHeaderOffset maps to
        // MAX_VALUE; such a list must not move the header.
        if (headerScrollY == Integer.MAX_VALUE && (adapter == null || adapter.getItemCount() == 0)) {
            return;
        }

        int maxHeaderTranslation = scrollCallback.getHeaderHeight();
        int headerDy = 0;

        int startHeaderY = headerView.getScrollY();
        // MAX_VALUE, meaning item 0 is off screen, also lands here and collapses the header fully.
        // With height 300, offset 120 sets scrollY 120, while 450 or MAX_VALUE sets 300.
        if (headerScrollY > maxHeaderTranslation) {
            headerView.scrollTo(0, maxHeaderTranslation);
            headerDy = maxHeaderTranslation - startHeaderY;

        } else {
            headerView.scrollTo(0, headerScrollY);
            headerDy = headerScrollY - startHeaderY;
        }

        VLog.info("testScroll", "time=" + (System.currentTimeMillis() - start) + " recyclerDy=" + recyclerDy + " headerDy=" + headerDy);

        // Reports the clamped header position together with the raw list delta.
        scrollCallback.onRecyclerScroll(headerView.getScrollX(),  headerView.getScrollY(), recyclerDy);
    }

    /**
     * Returns how far item 0's top sits above the list's top, e.g. top -80 gives 80. Returns
     * MAX_VALUE when item 0 is not the first visible item, and 0 when the layout manager or item
     * view is missing.
     */
    private int computeHeaderOffset(RecyclerView currentRecycler) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) currentRecycler.getLayoutManager();
        if (layoutManager == null) return 0;

        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        if (firstVisible != 0) {
            return Integer.MAX_VALUE;
        }
        View first = layoutManager.findViewByPosition(firstVisible);
        if (first == null) return 0;
        return firstVisible * first.getHeight() - first.getTop();
    }

    /**
     * getHeaderHeight is the largest header scrollY, used as the collapse limit. onRecyclerScroll
     * follows list scrolling, while onHeaderScroll follows overscroll only.
     */
    public interface HeaderScrollCallback {
        void onRecyclerScroll(int scrollX, int scrollY, int dy);
        void onHeaderScroll(int scrollX, int scrollY);
        int getHeaderHeight();
    }

}
