/*
 * Handles type 39 for one-to-one chats. It finds the other party's id, updates the referenced
 * message's relation status in memory and in storage, and posts the message to that conversation's
 * listeners.
 */
package com.talvetra.vchat.module_im.handler;

import android.text.TextUtils;

import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatRelationReplyMessage;
import com.talvetra.vchat.app.common.eventtransmit.EventTransmitter;
import com.meldatra.login.api.AccountHelper;

/**
 * 好友关系状态更新
 */
public class RelationStatusHandler implements MessageHandler {

    private static final RelationStatusHandler INSTANCE = new RelationStatusHandler();

    private RelationStatusHandler() {
    }

    public static RelationStatusHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        VchatRelationReplyMessage replyMessage = message.getRelationReplyMessage();
        if (replyMessage == null)
            return;
        // The peer is whichever side is not the current user. With self u1, a message from u1 to
        // u2 gives u2, and one from u2 to u1 also gives u2.
        String toUid = TextUtils.equals(AccountHelper.getSelfUserId(), message.getFrom()) ? message.getTo() : message.getFrom();
        VchatMessageCache.getInstance().updateRelationApplyOrRemoveStatusInMemoryCache(toUid,
                replyMessage.getMessageId(), replyMessage.getStatus());
        VchatMessageCache.getInstance().updateRelationApplyOrRemoveStatusMessage(toUid,
                replyMessage.getMessageId(), replyMessage.getStatus());
        // This uses the same receive_action_ key scheme as the group handler, but keyed by the
        // peer's user id.
        EventTransmitter.INSTANCE.getDelegate().postEvent(String.format("receive_action_%s", toUid), message);
    }

    @Override
    public int getType() {
        return 39;
    }
}
