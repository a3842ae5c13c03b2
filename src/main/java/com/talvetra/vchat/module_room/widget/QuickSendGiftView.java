/*
 * A strip with a collapsible horizontal gift list, the first mic member's avatar, and the
 * currently selected gift with its price. Tapping the selected gift icon sends one of that gift to
 * the first mic member. onFinishInflate wires the child views and the adapter, so setGifts must
 * run after inflation. setGifts fills the list, selects the first gift and sizes the list width by
 * the number of gifts. Both the close icon and a gift click toggle the list: the close icon's
 * selected state is flipped and the list width is animated to match. Each log call fires only when
 * a first mic member exists.
 */
package com.talvetra.vchat.module_room.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.app.common.DeviceInfo;
import com.talvetra.vchat.bb.common.entity.FastGiftInfo;
import com.talvetra.vchat.chat.common.util.UrlUtil;
import com.talvetra.vchat.bb.common.widget.CircleImageView;
import com.talvetra.vchat.module_room.R;
import com.talvetra.vchat.module_room.adapter.FastGiftAdapter;
import com.talvetra.vchat.module_room.allpk.data.AllPkManager;
import com.talvetra.vchat.module_room.gift.GiftSender;
import com.talvetra.vchat.roomlink.room.RoomMemberManager;
import com.talvetra.vchat.roomlink.room.RoomStateManager;
import com.talvetra.vchat.satistics.log.GiftPanelLog;
import com.talvetra.vchat.util.DoubleClickInterceptor;

import java.util.List;

import kotlin.Unit;

public class QuickSendGiftView extends LinearLayout {
    private ImageView closeIcon;
    private RecyclerView giftList;
    private CircleImageView avatarView;
    private ImageView selectedGiftIcon;
    private TextView priceText;

    private FastGiftAdapter adapter;

    /**
     * Width in dp used as the expanded size. It is converted to pixels when an animation starts;
     * 132 is three items of 44.
     */
    int listWidth = 132;//dp

    /**
     * The currently selected gift; it stays null until setGifts runs, and sendGift reads it.
     */
    FastGiftInfo gift;

    public QuickSendGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void initViews() {
        closeIcon = findViewById(R.id.iv_expand_close_icon);
        giftList = findViewById(R.id.ll_gifts_root);
        avatarView = findViewById(R.id.cv_avatar);
        priceText = findViewById(R.id.tv_select_gift_price);
        selectedGiftIcon = findViewById(R.id.iv_selected_gift);

        // Starts in the selected state, which the click handler treats as closed.
        closeIcon.setSelected(true);
        closeIcon.setOnClickListener(this::onCloseClick);

        giftList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new FastGiftAdapter();
        giftList.setAdapter(adapter);
    }

    private void onCloseClick(View v) {
        // Returns early when DoubleClickInterceptor.isNoDoubleClick rejects the click.
        if (!DoubleClickInterceptor.isNoDoubleClick(v)) {
            return;
        }
        // Selected means the list is currently closed.
        if (closeIcon.isSelected()) {
            // Logs only when a first mic member is present, as setGifts checks.
            if (RoomMemberManager.getInstance().getFirstMicMember() != null) {
                GiftPanelLog.INSTANCE.logRoomWholePkQuickListOpen(AllPkManager.INSTANCE.getMicPkId(), RoomStateManager.getInstance().roomId, RoomMemberManager.getInstance().getFirstMicMember().userid);
            }
            closeIcon.setSelected(false);
            expandList();
        } else {
            closeIcon.setSelected(true);
            collapseList();
        }
    }

    /**
     * Requires the view to already have layout params. setLayoutParams reapplies them so the new
     * width takes effect on the next layout.
     */
    public void setViewWidth(View view, int w){
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = w;
        view.setLayoutParams(params);
    }

    /**
     * Requires a non-empty list: gifts.get(0) throws on an empty one. Each call resets the icon to
     * selected and runs collapseList, taking the width to 0.
     */
    public void setGifts(List<FastGiftInfo> gifts) {
        closeIcon.setSelected(true);
        collapseList();

        // Width scales with the gift count up to three items: 2 gifts give 88 dp, and 5 gifts give
        // the 132 dp cap. The collapseList call above runs first, so it animates down from the
        // previous listWidth.
        if (gifts.size() >= 3) {
            listWidth = 132;
        } else {
            listWidth = 44 * gifts.size();
        }

        if (RoomMemberManager.getInstance().getFirstMicMember() != null) {
            Glide.with(avatarView)
                    .load(UrlUtil.getAlbumImageUrl(RoomMemberManager.getInstance().getFirstMicMember().avatar, UrlUtil.ImageSizeType.SMALL))
                    .into(avatarView);
        }

        // The first gift is the default selection shown beside the avatar.
        gift = gifts.get(0);
        Glide.with(selectedGiftIcon)
                .load(gift.getGiftIcon())
                .into(selectedGiftIcon);
        priceText.setText(gift.getGiftPrice());

        adapter.setGifts(gifts);
        // Each call replaces the listener. Its parameter shadows the field, so the field is
        // written through QuickSendGiftView.this.
        adapter.setOnGiftClickListener(new FastGiftAdapter.GiftClickListener() {
            @Override
            public void onGiftClick(FastGiftInfo gift) {
                QuickSendGiftView.this.gift = gift;
                Glide.with(selectedGiftIcon)
                        .load(QuickSendGiftView.this.gift.getGiftIcon())
                        .into(selectedGiftIcon);
                priceText.setText(QuickSendGiftView.this.gift.getGiftPrice());
                if (RoomMemberManager.getInstance().getFirstMicMember() != null) {
                    GiftPanelLog.INSTANCE.logRoomWholePkQuickChoose(
                            gift.getBid(),
                            AllPkManager.INSTANCE.getMicPkId(),
                            RoomStateManager.getInstance().roomId,
                            RoomMemberManager.getInstance().getFirstMicMember().userid);
                }

                // Same toggle as the close icon, so picking a gift closes the list when it is open
                // and opens it when closed.
                if (closeIcon.isSelected()) {
                    closeIcon.setSelected(false);
                    expandList();
                } else {
                    closeIcon.setSelected(true);
                    collapseList();
                }
            }
        });

        selectedGiftIcon.setOnClickListener(this::sendGift);
    }

    /**
     * Sends a count of 1 with the source tag "send_gift_quick" to whatever getFirstMicMember
     * returns at tap time, using the top activity as context.
     */
    private void sendGift(View view) {
        GiftSender.INSTANCE.sendGift(ActivityTracker.INSTANCE.getTopActivity(),
                gift.getCategoryId(),
                gift.getGiftId(),
                RoomMemberManager.getInstance().getFirstMicMember(),
                1, "send_gift_quick",
                (success) -> onSendResult(success));
    }

    /**
     * Returns the Unit type that the Kotlin callback expects. It logs completion only on success
     * with a first mic member present.
     */
    private Unit onSendResult(Boolean success) {
        if (success && RoomMemberManager.getInstance().getFirstMicMember() != null) {
            GiftPanelLog.INSTANCE.logRoomWholePkQuickFinished(gift.getBid(), AllPkManager.INSTANCE.getMicPkId(), RoomStateManager.getInstance().roomId, RoomMemberManager.getInstance().getFirstMicMember().userid);
        }
        return null;
    }

    private void collapseList() {
        // Start width in pixels for the collapse; the animation runs over 300 ms down to 0.
        int p = DeviceInfo.INSTANCE.dpToPx(listWidth);
        /** 伸缩动画 */
        ObjectAnimator animator = ObjectAnimator.ofInt(giftList, "width", p, 0);
        animator.setDuration(300);
        // The listener writes each animated value to the layout width through setViewWidth.
        animator.addUpdateListener(this::onCollapseUpdate);
        animator.start();
    }

    private void onCollapseUpdate(ValueAnimator valueAnimator){
        // ofInt produces Integer values, so the cast unboxes directly.
        int i = (int) valueAnimator.getAnimatedValue();
        setViewWidth(giftList, i);
    }

    private void expandList() {
        // End width in pixels for the expansion; the animation runs over 300 ms up from 0.
        int p = DeviceInfo.INSTANCE.dpToPx(listWidth);
        /** 伸缩动画 */
        ObjectAnimator animator = ObjectAnimator.ofInt(giftList, "width", 0, p);
        animator.setDuration(300);
        animator.addUpdateListener(valueAnimator -> onExpandUpdate(valueAnimator));
        animator.start();
    }

    private void onExpandUpdate(ValueAnimator valueAnimator){
        int i = (int) valueAnimator.getAnimatedValue();
        setViewWidth(giftList, i);
    }
}
