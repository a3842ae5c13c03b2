/*
 * Builds four GiftQueueManager groups of GiftSlot players over one inflated GiftPlayWholeView and
 * sends each incoming gift to a group by its animation type. Types 0 and 1 go to the upper group,
 * 2 and 3 to the middle, 4 and 5 to the lower, 99 to the special group, and any other type to
 * none. Position, foreground checker, clearing and stopping calls reach all four groups, while
 * setOffset reaches only the lower group. Slot clicks are forwarded to the listener set on this
 * manager.
 */
package com.talvetra.vchat.module_gift;

import android.view.View;
import android.view.ViewStub;

import com.talvetra.vchat.module_gift.bean.ContinuityGiftPlayBean;
import com.talvetra.vchat.module_gift.view.GiftPlayWholeView;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 礼物播放管理器。按礼物动画类型将礼物分发到四个播放分组。
 */
public class GiftSlotManager {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holds two slots, at offset+140 and offset+210; each other group holds one slot.
     */
    private GiftQueueManager upperGroup;
    private GiftQueueManager middleGroup;
    private GiftQueueManager lowerGroup;
    private GiftQueueManager specialGroup;

    private GiftClickListener clickListener;

    /**
     * 礼物点击回调
     */
    public interface GiftClickListener {
        void onClick(View view, String userId);
    }

    /**
     * Inflates the stub, so this constructor can run only once per ViewStub; a second inflate
     * fails once the stub has left its parent.
     */
    public GiftSlotManager(ViewStub slotContainer, int offset) {
        // The lambda forwards through onSlotClick, which reads clickListener at click time, so a
        // listener set after construction still receives clicks.
        GiftClickListener listener = (view, userId) -> onSlotClick(view, userId);
        GiftPlayWholeView playWholeView = (GiftPlayWholeView) slotContainer.inflate();
        this.upperGroup = new GiftQueueManager();
        // Base offsets set the vertical layering: with offset 100, the upper slots get 240 and
        // 310, the middle slot 170, and the lower and special slots 100.
        GiftSlot slot0 = new GiftSlot(playWholeView, offset + 140);
        slot0.setClickListener(listener);
        upperGroup.addPlayer(slot0);
        GiftSlot slot01 = new GiftSlot(playWholeView, offset + 210);
        slot01.setClickListener(listener);
        upperGroup.addPlayer(slot01);

        this.middleGroup = new GiftQueueManager();
        GiftSlot slot1 = new GiftSlot(playWholeView, offset + 70);
        slot1.setClickListener(listener);
        middleGroup.addPlayer(slot1);

        this.lowerGroup = new GiftQueueManager();
        GiftSlot slot2 = new GiftSlot(playWholeView, offset);
        slot2.setClickListener(listener);
        lowerGroup.addPlayer(slot2);

        this.specialGroup = new GiftQueueManager();
        // The special slot shares the lower slot's base offset.
        GiftSlot slot3 = new GiftSlot(playWholeView, offset);
        slot3.setClickListener(listener);
        specialGroup.addPlayer(slot3);
    }

    private void onSlotClick(View view, String userId) {
        if (PatchProxy.proxy(new Object[]{view, userId}, this, changeQuickRedirect, false, 31118, new Class[]{View.class, String.class}, Void.TYPE).isSupported) {
            return;
        }
        final GiftClickListener listener = clickListener;
        // With no listener set, clicks are ignored.
        if (listener != null) {
            listener.onClick(view, userId);
        }
    }

    public void setPosition(int x, int y) {
        if (PatchProxy.proxy(new Object[]{x, y}, this, changeQuickRedirect, false, 31105, new Class[]{int.class, int.class}, Void.TYPE).isSupported) {
            return;
        }
        // Every slot receives the same position; a slot without a view keeps it until its view is
        // created.
        if (upperGroup != null && upperGroup.getPlayers() != null) {
            for (int i = 0; i < upperGroup.getPlayers().size(); i++) {
                upperGroup.getPlayers().get(i).setPosition(x, y);
            }
        }
        if (middleGroup != null && middleGroup.getPlayers() != null) {
            for (int i = 0; i < middleGroup.getPlayers().size(); i++) {
                middleGroup.getPlayers().get(i).setPosition(x, y);
            }
        }
        if (lowerGroup != null && lowerGroup.getPlayers() != null) {
            for (int i = 0; i < lowerGroup.getPlayers().size(); i++) {
                lowerGroup.getPlayers().get(i).setPosition(x, y);
            }
        }
        if (specialGroup != null && specialGroup.getPlayers() != null) {
            for (int i = 0; i < specialGroup.getPlayers().size(); i++) {
                specialGroup.getPlayers().get(i).setPosition(x, y);
            }
        }
    }

    /**
     * 设置下层分组播放器的偏移量
     */
    public void setOffset(int offset) {
        if (PatchProxy.proxy(new Object[]{offset}, this, changeQuickRedirect, false, 31106, new Class[]{int.class}, Void.TYPE).isSupported) {
            return;
        }
        // Only lower slots change: with offset 100 and setOffset(30), a lower slot displays at 130
        // while the others keep their base offsets.
        if (lowerGroup != null && lowerGroup.getPlayers() != null) {
            for (int i = 0; i < lowerGroup.getPlayers().size(); i++) {
                GiftSlot slot = lowerGroup.getPlayers().get(i);
                slot.setOffset(offset);
            }
        }
    }

    public void setClickListener(GiftClickListener listener) {
        this.clickListener = listener;
    }

    public void showGift(ContinuityGiftPlayBean gift) {
        if (PatchProxy.proxy(new Object[]{gift}, this, changeQuickRedirect, false, 31107, new Class[]{ContinuityGiftPlayBean.class}, Void.TYPE).isSupported) {
            return;
        }
        // An animation type that matches no case is dropped without playing.
        switch (gift.getAnimType()) {
            case 0:
            case 1:
                upperGroup.enqueueGift(gift);
                // Any ordinary gift clears the special group's current gifts and then empties its
                // queues, so a pending type-99 gift gives way to regular gifts.
                specialGroup.clearCurrentAll();
                specialGroup.clearAllQueues();
                break;
            case 2:
            case 3:
                middleGroup.enqueueGift(gift);
                specialGroup.clearCurrentAll();
                specialGroup.clearAllQueues();
                break;
            case 4:
            case 5:
                lowerGroup.enqueueGift(gift);
                specialGroup.clearCurrentAll();
                specialGroup.clearAllQueues();
                break;
            case 99:
                // A special gift is only enqueued and leaves the other groups untouched.
                specialGroup.enqueueGift(gift);
                break;
        }

    }

    public void clearQueues() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31108, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        upperGroup.clearQueues();
        middleGroup.clearQueues();
        lowerGroup.clearQueues();
        specialGroup.clearQueues();
    }

    public void stopAll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31109, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        upperGroup.stopAll();
        middleGroup.stopAll();
        lowerGroup.stopAll();
        specialGroup.stopAll();
    }

    public void clearAll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31110, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        // Stopping comes first, and the groups are hidden afterwards so no queued gift starts in
        // between.
        stopAll();
        upperGroup.hideAll();
        middleGroup.hideAll();
        lowerGroup.hideAll();
        specialGroup.hideAll();
    }


    public void setForegroundChecker(GiftSlot.ForegroundChecker checker) {
        if (PatchProxy.proxy(new Object[]{checker}, this, changeQuickRedirect, false, 31111, new Class[]{GiftSlot.ForegroundChecker.class}, Void.TYPE).isSupported) {
            return;
        }
        // Each group receives the same checker through setHost.
        upperGroup.setHost(checker);
        middleGroup.setHost(checker);
        lowerGroup.setHost(checker);
        specialGroup.setHost(checker);
    }

    public boolean hasActiveGift() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31117, new Class[0], Boolean.TYPE);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Only the upper, middle and lower groups are asked; the special group is not consulted.
        return upperGroup.hasPendingGifts() || middleGroup.hasPendingGifts() || lowerGroup.hasPendingGifts();
    }
}
