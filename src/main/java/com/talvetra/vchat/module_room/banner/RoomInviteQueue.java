/*
 * Queues invite messages in a static list and shows them one at a time in a RoomInviteDateDialog
 * on the top activity. enqueue appends a message and shows the head at once only when no such
 * dialog is already showing. Each dialog gets dismissCallback, whose onQueueAdvance shows the next
 * message, so messages come out in arrival order. Messages whose trigger time has passed are
 * dropped when reached, and clearQueue empties the list and dismisses the current dialog.
 */
package com.talvetra.vchat.module_room.banner;

import androidx.fragment.app.FragmentActivity;

import com.talvetra.vchat.app.common.ActivityTracker;
import com.talvetra.vchat.module_room.dialog.RoomInviteDateDialog;
import com.talvetra.vchat.roomlink.room.entity.RoomMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

import kotlin.Metadata;

@Metadata
public final class RoomInviteQueue {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * FIFO shared by all callers: enqueue appends at the end and showNextMessage takes index 0.
     */
    private static List<RoomMessage> pendingMessages = new ArrayList<>();
    private static final QueueCallback dismissCallback = new QueueCallback() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void onQueueAdvance() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 55318, new Class[0], Void.TYPE).isSupported) {
                return;
            }
            RoomInviteQueue.advance(RoomInviteQueue.INSTANCE);
        }
    };
    /**
     * Declared after dismissCallback, but that callback reads INSTANCE only when invoked, by which
     * time it is set.
     */
    public static final RoomInviteQueue INSTANCE = new RoomInviteQueue();
    
    public static final void advance(RoomInviteQueue receiver) {
        if (PatchProxy.proxy(new Object[]{receiver}, null, changeQuickRedirect, true, 55317, new Class[]{RoomInviteQueue.class}, Void.TYPE).isSupported) {
            return;
        }
        receiver.showNextMessage();
    }
    
    public final List<RoomMessage> getMessages() {
        return pendingMessages;
    }
    
    public static final void enqueue(RoomMessage data) {
        if (PatchProxy.proxy(new Object[]{data}, null, changeQuickRedirect, true, 55313, new Class[]{RoomMessage.class}, Void.TYPE).isSupported) {
            return;
        }
        // Null data is ignored. The message stays queued even when no FragmentActivity is on top,
        // so a later retryShow or callback can show it.
        if (data != null) {
            INSTANCE.getMessages().add(data);
            if (!(ActivityTracker.INSTANCE.getTopActivity() instanceof FragmentActivity)) {
                return;
            }
            FragmentActivity activity = (FragmentActivity) ActivityTracker.INSTANCE.getTopActivity();
            if (activity == null) {
                return;
            }
            // A showing dialog is not replaced; the new message waits in the queue for the
            // callback.
            if (!RoomInviteDateDialog.Companion.isShowing(activity.getSupportFragmentManager())) {
                INSTANCE.showNextMessage();
            }
        }
    }
    
    private final void showNextMessage() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 55314, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        if (pendingMessages.isEmpty()) {
            return;
        }
        // Without a FragmentActivity on top, the queue is left untouched so a later call can
        // retry.
        if (!(ActivityTracker.INSTANCE.getTopActivity() instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) ActivityTracker.INSTANCE.getTopActivity();
        if (activity == null) {
            return;
        }
        // The head is removed before showing, so each message is shown or dropped once.
        RoomMessage message = pendingMessages.get(0);
        pendingMessages.remove(0);
        // 已过期的邀请直接跳过，继续展示下一条
        if (message.triggerTime - System.currentTimeMillis() >= 0L) {
            // A trigger time equal to now still counts as live: clock 5000 with triggerTime 5000
            // gives 0 and is shown, 4999 gives -1 and goes to the recursive call, which recurses
            // once per consecutive expired message.
            RoomInviteDateDialog.Companion.show(activity.getSupportFragmentManager(), message, dismissCallback);
        } else {
            showNextMessage();
        }
    }
    
    /**
     * Shows the next pending message without adding one, e.g. after an earlier attempt returned
     * because no FragmentActivity was on top.
     */
    public final void retryShow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 55315, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        showNextMessage();
    }
    
    /**
     * The list is cleared before dismissing, so if the dismissal calls back into the queue,
     * showNextMessage finds it empty and returns.
     */
    public static final void clearQueue() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 55316, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        pendingMessages.clear();
        if (!(ActivityTracker.INSTANCE.getTopActivity() instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) ActivityTracker.INSTANCE.getTopActivity();
        if (activity == null) {
            return;
        }
        RoomInviteDateDialog.Companion.dismiss(activity.getSupportFragmentManager());
    }
    
    private RoomInviteQueue() {
        super();
    }
}
