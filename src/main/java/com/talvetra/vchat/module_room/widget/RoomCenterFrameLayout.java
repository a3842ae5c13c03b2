/*
 * A frame layout that, after every normal layout pass, shifts its children by rewriting top
 * margins according to which room content is visible. The mic grid takes priority, then a KTV or
 * movie player, then the topic board alone; otherwise the message area uses a default top. Each
 * margin is written only when it differs, because setLayoutParams requests another layout and
 * would otherwise rerun onLayout endlessly. A RoomPanelHandler registered while attached calls
 * requestLayout on each RoomLayoutEvent, which repeats this pass. The layout also supplies the
 * parent's input field to its keyboard-hiding base class.
 */
package com.talvetra.vchat.module_room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.dimen.DisplayUtils2;
import com.talvetra.vchat.bb.common.widget.HiddenSoftKeyboardFrameLayout;
import com.talvetra.vchat.framework.AppEnvironment;
import com.talvetra.vchat.framework.event.BaseEvent;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.event.RoomLayoutEvent;
import com.talvetra.vchat.module_room.handlers.RoomPanelHandler;

public class RoomCenterFrameLayout extends HiddenSoftKeyboardFrameLayout {
    private EditText inputEdit;
    private int memberGapBottom;
    private int defaultMsgTop;
    private int gridGap;
    private int gridMsgGap;

    private int topBarTop;
    private int topBarBottomGap;
    private int memberGapTop;

    public RoomCenterFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimens(context);
    }

    private void initDimens(Context context) {
        // getDimensionPixelSize rounds, while the getDimensionPixelOffset calls below truncate.
        memberGapBottom = context.getResources().getDimensionPixelSize(R.dimen.dimens_9_dp);
        defaultMsgTop = context.getResources().getDimensionPixelSize(R.dimen.dimens_160_dp);
        gridGap = context.getResources().getDimensionPixelSize(R.dimen.dimens_7_dp);
        gridMsgGap = context.getResources().getDimensionPixelSize(R.dimen.dimens_9_dp);

        topBarTop = getContext().getResources().getDimensionPixelOffset(R.dimen.dimens_18_dp);
        topBarBottomGap = getContext().getResources().getDimensionPixelOffset(R.dimen.dimens_50_dp);

        memberGapTop = getContext().getResources().getDimensionPixelOffset(R.dimen.dimens_4_dp);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super runs first so children have current measured sizes and positions, such as
        // getBottom, before margins are derived from them.
        super.onLayout(changed, left, top, right, bottom);
        relayoutChildren();
    }

    private void relayoutChildren() {
        // Used for the message area when no grid, player or topic board is visible.
        int top = defaultMsgTop;

        View ktvRoot = findViewById(R.id.room_ktv_play_root_layout);
        View movieRoot = findViewById(R.id.room_movie_play_root_layout);

        View taskDetail = findViewById(R.id.room_topic_board_root_layout);

        View onMicGrid = findViewById(R.id.room_on_mic_grid_layout);

        int rankTop = 0;
        View rankFlow = findViewById(R.id.hot_value_rank_open_flow_pag);

        if (onMicGrid != null && onMicGrid.getVisibility() == VISIBLE) {
            if (taskDetail != null && taskDetail.getVisibility() == VISIBLE) {
                FrameLayout.LayoutParams layoutParams = (LayoutParams) taskDetail.getLayoutParams();
                // The topic board sits below the grid. For example, a 300 px grid and a 27 px gap
                // give topMargin 327, and the message top becomes 327 plus the board height plus
                // gridGap.
                int t = onMicGrid.getMeasuredHeight() + gridMsgGap;
                if (t != layoutParams.topMargin) {
                    layoutParams.topMargin = t;
                    taskDetail.setLayoutParams(layoutParams);
                }
                top = t + taskDetail.getMeasuredHeight() + gridGap;
            } else {
                // Assumes the grid contains this arrow. When it is selected, 60 dp is taken off
                // the grid height; for example, 400 px minus 180 px at 3x density leaves 220 px
                // before gridGap is added.
                ImageView arrow = onMicGrid.findViewById(R.id.room_member_layout_arrow);
                int gridHeight = onMicGrid.getMeasuredHeight();
                if (arrow.isSelected()) {
                    gridHeight = gridHeight - DeviceInfo.INSTANCE.dpToPx(60f);
                }
                top = gridHeight + gridGap;
            }

            // Places the rank flow 120 dp above the grid's bottom; it is applied later only if
            // positive.
            rankTop = onMicGrid.getMeasuredHeight() - DisplayUtils2.dpToPx(120, AppEnvironment.context);
        } else if (ktvRoot != null && ktvRoot.getVisibility() == VISIBLE || movieRoot != null && movieRoot.getVisibility() == VISIBLE) {
            // KTV wins when both are visible.
            View playLayout = ktvRoot != null && ktvRoot.getVisibility() == VISIBLE ? ktvRoot : movieRoot;
            rankTop = playLayout.getMeasuredHeight() - DisplayUtils2.dpToPx(40, AppEnvironment.context);

            View memberLayout = findViewById(R.id.room_member_root_layout);
            if (memberLayout != null) {
                // Uses the player's bottom edge from this pass's layout, plus a small gap.
                int t = playLayout.getBottom() + memberGapTop;
                FrameLayout.LayoutParams layoutParams = (LayoutParams) memberLayout.getLayoutParams();
                if (layoutParams.topMargin != t) {
                    layoutParams.topMargin = t;
                    memberLayout.setLayoutParams(layoutParams);
                }
                top = t + memberLayout.getMeasuredHeight() + memberGapBottom;
            } else {
                // Without a member layout, the player's height is used in place of its bottom
                // edge.
                top = playLayout.getMeasuredHeight() + memberGapBottom;
            }
        } else if (taskDetail != null && taskDetail.getVisibility() == VISIBLE) {
            FrameLayout.LayoutParams layoutParams = (LayoutParams) taskDetail.getLayoutParams();
            // With only the topic board visible, it is pinned at topBarTop, and the message area
            // starts topBarBottomGap below it.
            if (topBarTop != layoutParams.topMargin) {
                layoutParams.topMargin = topBarTop;
                taskDetail.setLayoutParams(layoutParams);
            }
            top = topBarTop + taskDetail.getMeasuredHeight() + topBarBottomGap;
        }

        View root = findViewById(R.id.room_im_msg_root_layout);
        if (root != null) {
            FrameLayout.LayoutParams layoutParams = (LayoutParams) root.getLayoutParams();
            if (layoutParams.topMargin != top) {
                layoutParams.topMargin = top;
                root.setLayoutParams(layoutParams);
            }
        }

        if (rankFlow != null && rankFlow.getVisibility() == VISIBLE) {
            // rankTop stays 0 in the topic-board-only and default cases, so the rank flow keeps
            // its margin then.
            if (rankTop > 0) {
                FrameLayout.LayoutParams layoutParams = (LayoutParams) rankFlow.getLayoutParams();
                if (layoutParams.topMargin != rankTop) {
                    layoutParams.topMargin = rankTop;
                    rankFlow.setLayoutParams(layoutParams);
                }
            }
        }
    }


    @Override
    public EditText getFocusEditText() {
        // Looked up lazily in the parent, which must be a ViewGroup, and cached until detach.
        if (inputEdit == null) {
            inputEdit = ((ViewGroup) getParent()).findViewById(R.id.et_real_input_message);
        }
        return inputEdit;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        eventListener.register();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cleared so a later attach looks the field up again.
        inputEdit = null;
        eventListener.unregister();
    }

    /**
     * Field initializers run before the constructor body, so the handler exists before the first
     * attach.
     */
    public RoomPanelHandler eventListener = new RoomPanelHandler() {
        @Override
        public void onEventMainThread(BaseEvent event) {
            // Every event passed here must be a RoomLayoutEvent, or the cast throws.
            onEventMainThread((RoomLayoutEvent) event);
        }

        public void onEventMainThread(RoomLayoutEvent event) {
            // Triggers onLayout and so relayoutChildren with the current visibilities.
            requestLayout();
        }
    };
}
