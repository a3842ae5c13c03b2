/*
 * Lays out the adapter's first cards as a centred stack and starts ItemTouchHelper swipes on the
 * top card. onLayoutChildren adds at most three children back to front, so position 0 is drawn
 * last and is the only card given the touch listener. The cards behind it are shrunk and pushed
 * down to peek out. A finger-down on the top card becomes startSwipe on the shared helper, whose
 * callback animates the stack, and every relayout rebuilds the stack from scratch.
 */
package com.talvetra.vchat.match.customview.slide;

import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talvetra.vchat.framework.log.VLog;

public class SlideLayoutManager extends androidx.recyclerview.widget.RecyclerView.LayoutManager {

    /**
     * Maps the touched view back to its ViewHolder for startSwipe.
     */
    private RecyclerView recyclerView;
    private androidx.recyclerview.widget.ItemTouchHelper touchHelper;



    public SlideLayoutManager(RecyclerView recyclerView, androidx.recyclerview.widget.ItemTouchHelper touchHelper) {
        this.recyclerView = checkNotNull(recyclerView);
        this.touchHelper = checkNotNull(touchHelper);
    }

    /**
     * Makes a null RecyclerView or helper fail in the constructor rather than on the first touch.
     */
    private <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        int widthSpace;
        int heightSpace;
        // Each pass starts empty: attached views go to scrap and only the visible stack is added
        // back, so positions beyond 2 are never laid out.
        detachAndScrapAttachedViews(recycler);
        /*
         * 将 View 添加到 RecyclerView 中
         * 确定每一条 items 的 宽和高
         * 测量并布局 各个 View
         */
        int itemCount = getItemCount();
        if (itemCount > 2) {
            // Added in the order 2, 1, 0, so child index 0 is the deepest card and position 0 ends
            // on top, the order CardSwipeCallback.onChildDraw relies on.
            for (int position = 2; position >= 0; position--) {
                View child = recycler.getViewForPosition(position);
                addView(child);
                measureChildWithMargins(child, 0, 0);
                widthSpace = getWidth() - getDecoratedMeasuredWidth(child);
                heightSpace = getHeight() - getDecoratedMeasuredHeight(child);
                VLog.info("onLayoutChildren", "1 layout position = " + position + ", widthSpace = " + widthSpace + " , height = " + heightSpace );
                // Centred horizontally and placed a fifth of the free height from the top: a
                // 1500-pixel card in a 2000-pixel view gets top 100.
                layoutDecoratedWithMargins(child, widthSpace / 2, heightSpace / 5, widthSpace / 2 + getDecoratedMeasuredWidth(child),
                        (heightSpace / 5 + getDecoratedMeasuredHeight(child)));
                if (position == 2) {
                    float scaleXY = 1 - 0.05f * (position - 1);
                    // Position 2 uses position - 1, so it gets the same scale 0.95 and offset as
                    // position 1 and sits hidden behind it; a 1000-pixel card gives 41, since the
                    // int division drops the fraction.
                    float translation = (position - 1) * child.getMeasuredHeight() / 24;
                    child.setScaleX(scaleXY);
                    child.setScaleY(scaleXY);
                    child.setTranslationY( translation);
                    VLog.info("onLayoutChildren", "1 position = " + position + ", " +
                            "view scaleX = " + scaleXY + " , translation = " + translation);
                } else if (position > 0) {
                    float scaleXY = 1 - 0.05f * position;
                    float translation =position * child.getMeasuredHeight() / 24;
                    child.setScaleX(scaleXY);
                    child.setScaleY(scaleXY);
                    child.setTranslationY(translation);
                    VLog.info("onLayoutChildren", "2 position = " + position + ", " +
                            "view scaleX = " + scaleXY + " , translation = " + translation);
                } else {
                    // Only the top card listens for touches.
                    child.setOnTouchListener(touchListener);
                }
            }
        } else {
            // With two cards or fewer there is no hidden third card, and zero items adds nothing.
            for (int position = itemCount - 1; position >= 0; position--) {
                View child = recycler.getViewForPosition(position);
                addView(child);
                measureChildWithMargins(child, 0, 0);
                widthSpace = getWidth() - getDecoratedMeasuredWidth(child);
                heightSpace = getHeight() - getDecoratedMeasuredHeight(child);
                VLog.info("onLayoutChildren", "2 layout position = " + position + ", widthSpace = " + widthSpace + " , height = " + heightSpace );
                layoutDecoratedWithMargins(child, widthSpace / 2, heightSpace / 5, widthSpace / 2 + getDecoratedMeasuredWidth(child),
                        (heightSpace / 5 + getDecoratedMeasuredHeight(child)));
                if (position > 0) {
                    float scaleXY = 1 - 0.05f * position;
                    float translation = position * child.getMeasuredHeight() / 24;
                    child.setScaleX(scaleXY);
                    child.setScaleY(scaleXY);
                    child.setTranslationY( translation);
                    VLog.info("onLayoutChildren", "3 position = " + position + ", " +
                            "view scaleX = " + scaleXY + " , translation = " + translation);
                } else {
                    child.setOnTouchListener(touchListener);
                }
            }
        }
    }

    /**
     * Returns true for every event, so the card's own touch handling never sees them; only
     * ACTION_DOWN hands the holder to the helper's startSwipe.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            VLog.error("SlideLayoutManager", "card swipe location " + event.getX());
            RecyclerView.ViewHolder childViewHolder = recyclerView.getChildViewHolder(v);
            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                touchHelper.startSwipe(childViewHolder);
            }
            return true;
        }
    };
}
