/*
 * Handles type 82 for group chats. It writes a relation reply's new status onto the referenced
 * message, both in the in-memory cache and in the stored message. It then posts the message to
 * listeners keyed by the group id.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.app.common.eventtransmit.EventTransmitter;
import com.talvetra.vchat.bb.common.group.GroupHelper;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatRelationReplyMessage;

/**
 * 群组内关系申请/解除状态更新
 */
public class RelationReplyHandler implements MessageHandler {

    private static final RelationReplyHandler INSTANCE = new RelationReplyHandler();

    private RelationReplyHandler() {
    }

    public static RelationReplyHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        VchatRelationReplyMessage relationReplyMessage = message.getRelationReplyMessage();
        // Messages with no parsed relation reply are ignored.
        if (relationReplyMessage == null)
            return;

        // Only recipients that GroupHelper accepts as groups are processed. Anything else falls
        // through with no effect.
        if (GroupHelper.isGpGroup(message.getTo())) {
            String gid = message.getTo();
            // Both updates get the same message id and status, so the cached and stored copies end
            // up with matching status.
            VchatMessageCache.getInstance().updateRelationApplyOrRemoveStatusInMemoryCache(gid,
                    relationReplyMessage.getMessageId(), relationReplyMessage.getStatus());
            VchatMessageCache.getInstance().updateRelationApplyOrRemoveStatusMessage(gid,
                    relationReplyMessage.getMessageId(), relationReplyMessage.getStatus());
            // The key joins the prefix and the id, e.g. group g1 gives receive_action_g1, so only
            // that conversation's subscribers receive the message.
            EventTransmitter.INSTANCE.getDelegate().postEvent(String.format("receive_action_%s", gid), message);
        }
    }

    @Override
    public int getType() {
        return 82;
    }
}
