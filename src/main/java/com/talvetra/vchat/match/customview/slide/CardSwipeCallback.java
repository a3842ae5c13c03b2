/*
 * Drives swipes on a stacked card list for ItemTouchHelper. It allows swipes in all four
 * directions when the list uses SlideLayoutManager, and it tilts the dragged card while enlarging
 * the cards beneath it. On release it decides whether the swiped item is removed from the list or
 * kept. The item list is shared with the adapter, so each removal here is followed by
 * notifyDataSetChanged. Progress and outcomes go to an optional CardSwipeListener, and a
 * like/unlike badge inside the card is scaled and faded with the horizontal offset.
 */
package com.talvetra.vchat.match.customview.slide;


import com.talvetra.vchat.match.R;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.talvetra.vchat.app.common.VchatCloundConfig;
import com.talvetra.vchat.framework.log.TimeLog;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.framework.util.DensityUtil;
import com.talvetra.vchat.match.adapter.VoiceSparkAdapter;

import java.util.List;

/**
 * 描述：卡片滑动帮助类
 *
 */
public class CardSwipeCallback<T> extends ItemTouchHelper.Callback {

    /**
     * Indexed by the card's layout position in onSwiped, so it must be kept in the same order as
     * the items the adapter shows.
     */
    private List<T> items;
    private final androidx.recyclerview.widget.RecyclerView.Adapter adapter;
    /**
     * Horizontal offset over which the badge grows and fades in: 40% of the screen width, computed
     * once when the class loads, so 432 pixels on a 1080-pixel screen.
     */
    private static final int swipeThreshold = (int) (DensityUtil.getScreenWidth() * 0.4f);
    /**
     * Optional; every call is null-checked, so without a listener swipes still remove items, just
     * silently.
     */
    private CardSwipeListener<T> listener;

    public CardSwipeCallback(androidx.recyclerview.widget.RecyclerView.Adapter adapter, List<T> items) {
        this.adapter = checkNotNull(adapter);
        this.items = checkNotNull(items);
    }

    /**
     * Its type parameter is separate from the class's T; it returns the argument or throws
     * NullPointerException, so a null adapter or list fails at construction.
     */
    private <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public void setListener(CardSwipeListener<T> listener) {
        this.listener = listener;
    }


    @Override

    public int getMovementFlags(@NonNull androidx.recyclerview.widget.RecyclerView recyclerView, @NonNull androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder) {

        // Drag flags are 0; 15 combines the ItemTouchHelper swipe constants UP 1, DOWN 2, LEFT 4
        // and RIGHT 8, while any other layout manager leaves swipe flags at 0 and disables
        // swiping.
        int layoutManagerFlags = 0;
        if (recyclerView.getLayoutManager() instanceof SlideLayoutManager) {
            // 上、下、左、右
            layoutManagerFlags = 15;
        }
        return makeMovementFlags(0, layoutManagerFlags);
    }


    @Override
    public void onSwiped(@NonNull androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, int direction) {
        // The card is leaving the stack, so it must not start another swipe; the next top card
        // gets a listener when layout reruns after notifyDataSetChanged.
        viewHolder.itemView.setOnTouchListener(null);
        //  滑动结束了，移除旧的View动画效果
        updateDiandianAnim(0, viewHolder.itemView, true);
        // 8：向右，其余都按向左(4)处理
        if (direction != 8) direction = 4;
        TimeLog timeLog = new TimeLog("onSwiped");
        if (adapter != null) {
            // Compact mode removes the card and reports direction 1 whichever way it went.
            if (adapter instanceof VoiceSparkAdapter && ((VoiceSparkAdapter)adapter).isCompactMode()) {
                int position = viewHolder.getLayoutPosition();
                T remove = items.remove(position);
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    listener.onSwiped(viewHolder, remove, 1);
                }
                // With 6 items, one removal leaves 5 and triggers onLowCount.
                if (adapter.getItemCount() <= 5) {
                    if (listener != null) {
                        listener.onLowCount();
                    }
                }
            } else if (direction == 4) { // 向左滑了一个，就删除一个
                // Left swipes, including up and down folded into 4 above, remove the item and
                // report direction 1.
                int position = viewHolder.getLayoutPosition();
                T remove = items.remove(position);
                adapter.notifyDataSetChanged();
                if (listener != null) listener.onSwiped(viewHolder, remove, direction == 4 ? 1 : 4);
                if (adapter.getItemCount() <= 5) {
                    if (listener != null) listener.onLowCount();
                }
            } else if (direction == 8 && VchatCloundConfig.INSTANCE != null) { // 向右滑了一个
                int timesUsed = VchatCloundConfig.INSTANCE.getUploadVoiceCount();
                int lastMode = VchatCloundConfig.INSTANCE.getHomeTabIndex();
                boolean isRoomSwitchEnabled = VchatCloundConfig.INSTANCE.isRoomSwitchEnabled();
                // Trace: timesUsed 0 and lastMode 0 keeps the card with track 11 plus
                // onStackEmpty; lastMode 1 with room switching on keeps it with track 12; with
                // room switching off the card is removed.
                if (timesUsed <= 0) {
                    if (lastMode <= 0) {
                        int position = viewHolder.getLayoutPosition();
                        // get, not remove: the item stays in the list, so its card is visually
                        // reset below.
                        T remove = items.get(position);
                        adapter.notifyDataSetChanged();
                        // The default UI util resets the kept card, and its tilt from onChildDraw
                        // is zeroed so it shows back at rest.
                        getDefaultUIUtil().clearView(viewHolder.itemView);
                        viewHolder.itemView.setRotation(0);
                        if (listener != null) {
                            // direction is 8 on this path, so the listener receives 4 for this
                            // right swipe.
                            listener.onSwipedTo(viewHolder, remove, direction == 4 ? 1 : 4, 11);
                            listener.onStackEmpty();
                        }
                    } else {
                        if (isRoomSwitchEnabled) {
                            int position = viewHolder.getLayoutPosition();
                            T remove = items.get(position);
                            adapter.notifyDataSetChanged();
                            getDefaultUIUtil().clearView(viewHolder.itemView);
                            viewHolder.itemView.setRotation(0);
                            if (listener != null) listener.onSwipedTo(viewHolder, remove, direction == 4 ? 1 : 4, 12);
                        } else {
                            int position = viewHolder.getLayoutPosition();
                            T remove = items.remove(position);
                            adapter.notifyDataSetChanged();
                            if (listener != null) listener.onSwiped(viewHolder, remove, direction == 4 ? 1 : 4);
                            if (adapter.getItemCount() <= 5) {
                                if (listener != null) listener.onLowCount();
                            }
                        }
                    }
                } else {
                    // A positive use count skips the lastMode check, so room switching alone
                    // decides between keeping the card (track 12) and removing it.
                    if (isRoomSwitchEnabled) {
                        int position = viewHolder.getLayoutPosition();
                        T remove = items.get(position);
                        adapter.notifyDataSetChanged();
                        getDefaultUIUtil().clearView(viewHolder.itemView);
                        viewHolder.itemView.setRotation(0);
                        if (listener != null) listener.onSwipedTo(viewHolder, remove, direction == 4 ? 1 : 4, 12);
                    } else {
                        int position = viewHolder.getLayoutPosition();
                        T remove = items.remove(position);

                        adapter.notifyDataSetChanged();
                        if (listener != null) listener.onSwiped(viewHolder, remove, direction == 4 ? 1 : 4);
                        if (adapter.getItemCount() <= 5) {
                            if (listener != null) listener.onLowCount();
                        }
                    }
                }
            }
        }

        timeLog.stop();
    }

    /**
     * 滑动过程回调
     **/
    @Override
    public void onChildDraw(Canvas c, @NonNull androidx.recyclerview.widget.RecyclerView recyclerView, androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder,
                          float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        final View itemView = viewHolder.itemView;
        // 是否需要隐藏底部的点点动画View
        updateDiandianAnim(dX, itemView, false);
        // 1：滑动状态
        if (actionState == 1) {
            // Distance is the list width times the swipe threshold, 0.5 by default: in a
            // 1080-pixel list, dX 270 gives ratio 0.5 and rotation -7.5 degrees; the clamp keeps
            // the tilt within 15 degrees.
            float ratio = dX / getSwipeDistance(recyclerView, viewHolder);
            //limit ratio
            if (ratio > 1f) {
                ratio = 1f;
            } else if (ratio < -1) {
                ratio = -1f;
            }

            float scaleXY;
            float translation;
            itemView.setRotation(ratio * -15);
            itemView.setTranslationY(dY);
            itemView.setTranslationX(dX);
            int childCount = recyclerView.getChildCount();
            // Child index 0 is the deepest card and the last index is the dragged one, which these
            // loops skip; with three or more cards the deepest keeps its layout scale.
            if (childCount > 2) {
                // 剩余2个以上
                for (int position = 1; position < childCount - 1; position++) {
                    View view = recyclerView.getChildAt(position);
                    int tElevation = childCount - position - 1;
                    // A card tElevation layers down starts at scale 1 - 0.05 * tElevation and lift
                    // tElevation * height / 24; at ratio 1 the card just below reaches scale 1 and
                    // lift 0, the top card's rest state.
                    scaleXY = (1 - 0.05f * tElevation);
                    view.setScaleX(scaleXY + 0.05f * Math.abs(ratio));
                    view.setScaleY(scaleXY + 0.05f * Math.abs(ratio));
                    view.setTranslationY((tElevation - Math.abs(ratio)) * itemView.getMeasuredHeight()
                            / 24);
                }
            } else {
                // 剩余 2个或者2个以下
                for (int position = 0; position < childCount - 1; position++) {
                    View view = recyclerView.getChildAt(position);
                    int tElevation = childCount - position - 1;
                    scaleXY = (1 - 0.05f * tElevation);
                    view.setScaleX(scaleXY + 0.05f * Math.abs(ratio));
                    view.setScaleY(scaleXY + 0.05f * Math.abs(ratio));
                    view.setTranslationY((tElevation - Math.abs(ratio)) * itemView.getMeasuredHeight()
                            / 24);
                }
            }
            if (listener != null) {
                // Negative ratio reports 4 (left), positive 8 (right), and 1 when there is no
                // horizontal offset.
                if (ratio != 0) {
                    listener.onSwiping(viewHolder, ratio, ratio < 0 ? 4 : 8);
                } else {
                    listener.onSwiping(viewHolder, ratio, 1);
                }
            }
        }
    }

    /**
     * 更新点点动画
     * @param dX
     * @param itemView
     * @param isInit
     */
    private void updateDiandianAnim(float dX, View itemView, boolean isInit) {
        // Any exception while finding or updating the badge views is printed and ignored, so
        // drawing carries on.
        try {
            if (itemView == null) {
                return;
            }
            View flDiandianAnim;
            ImageView ivDiandianAnim;

            // Only onSwiped passes true; it hides the badge container and skips all scaling.
            if (isInit) {
                flDiandianAnim = itemView.findViewById(R.id.fl_diandian_anim_parent);
                if (flDiandianAnim != null) {
                    flDiandianAnim.setVisibility(View.GONE);
                }
                VLog.error("SlideLayoutManager", "结束了.");
                return;
            }

            flDiandianAnim = (View) itemView.findViewById(R.id.fl_diandian_anim_parent);
            ivDiandianAnim = (ImageView) itemView.findViewById(R.id.iv_diandian_anim);

            // With a 432-pixel threshold, dX -86.4 gives scale 1.0 and alpha 0.7 with the unlike
            // image; dX 216 gives 1.3 and 1.0, and the scale is capped to 1.1.
            float viewScale = Math.abs(dX) / swipeThreshold + 0.8f;
            viewScale = viewScale >= 1.1f ? 1.1f : viewScale;
            float viewAlpha = Math.abs(dX) / swipeThreshold + 0.5f;
            viewAlpha = viewAlpha >= 1.0f ? 1.0f : viewAlpha;
            if (flDiandianAnim == null) {
                return;
            }
            // At dX 0 the values would be 0.8 and 0.5, but the container is hidden.
            if (dX == 0) {
                flDiandianAnim.setVisibility(View.GONE);
            } else {
                flDiandianAnim.setVisibility(View.VISIBLE);
            }
            if (ivDiandianAnim != null) {
                ivDiandianAnim.setImageResource(dX <= 0 ? R.drawable.match_icon_diandian_unlike
                        : R.drawable.match_icon_diandian_like);
                ivDiandianAnim.setScaleX(viewScale);
                ivDiandianAnim.setScaleY(viewScale);
                ivDiandianAnim.setAlpha(viewAlpha);
            }
            flDiandianAnim.setAlpha(viewAlpha);
            VLog.error("SlideLayoutManager", "viewScale = " + viewScale + "dx = " + dX);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消拖拽
     **/
    @Override
    public void clearView(androidx.recyclerview.widget.RecyclerView recyclerView, androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Zeroes the tilt set in onChildDraw once the interaction ends, whether the card was
        // swiped away or released back.
        viewHolder.itemView.setRotation(0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long press never starts a drag and onMove refuses every move, so cards can be swiped but
        // never reordered.
        return false;
    }

    /**
     * 是否可以被拖拽
     *
     * @return
     */
    @Override
    public boolean onMove(@NonNull androidx.recyclerview.widget.RecyclerView recyclerView, @NonNull androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, @NonNull androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder1) {
        return false;
    }

    private float getSwipeDistance(androidx.recyclerview.widget.RecyclerView recyclerView, androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder) {
        // Offset at which onChildDraw's ratio reaches plus or minus 1, using whatever
        // getSwipeThreshold returns for this holder.
        return recyclerView.getWidth() * getSwipeThreshold(viewHolder);
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        // Delegates unchanged to the default fling velocity.
        return super.getSwipeEscapeVelocity(defaultValue);
    }
}
