/*
 * Recognizes messages whose sender or receiver is a group, tags them with message type 2 and a
 * target id, and routes them onward. Content type 69 goes on only when its rich-text payload says
 * this user should receive it. Content type 600 goes to the gift effect handler, and any other
 * content goes to MessageDispatcher.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.bb.common.group.GroupHelper;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.module_im.GiftEffectHandler;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 群消息处理
 */
public class GroupMessageHandler implements MessageHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final GroupMessageHandler INSTANCE = new GroupMessageHandler();

    public static GroupMessageHandler getInstance() {
        return INSTANCE;
    }

    private GroupMessageHandler() {
    }

    @Override
    public void handle(VchatMessage data) {
        if(PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 37481, new Class[]{VchatMessage.class}, Void.TYPE).isSupported){
            return;
        }

        boolean handleResult = false;

        // The sender is checked before the receiver, so when both are groups the target id is the
        // sender.
        if (GroupHelper.isGpGroup(data.getFrom())) {
            data.setTargetId(data.getFrom());
            data.setMessageType(2);
            handleResult = true;
        } else if (GroupHelper.isGpGroup(data.getTo())) {
            data.setTargetId(data.getTo());
            data.setMessageType(2);
            handleResult = true;
        }

        // Messages where neither side is a group are not routed at all.
        if (handleResult) {
            if (data.getContentType() == 69) {
                // Content type 69 carries a rich-text payload; a null payload is ignored.
                if (data.getGroupNewJoinNoticeRichTextMessage() != null
                        && data.getGroupNewJoinNoticeRichTextMessage().selfShouldReceive()) {
                    MessageDispatcher.getInstance().handle(data);
                } else {
                    VLog.info("MessageDispatcher", "Group message receive ignored");
                }
            } else if (data.getContentType() == 600) {
                // Gift effects receive the target id, the real text and the self-sent flag. The
                // message is not passed to MessageDispatcher, so it is not delivered or cached
                // along this path.
                GiftEffectHandler.instance.handleGiftEffect(data.getTargetId(),data.getRealText(),data.isSelfSendMessage());
            }else{

                MessageDispatcher.getInstance().handle(data);
            }
        }

        VLog.info("MessageDispatcher", "Group message receive but single message type");
    }

    @Override
    public int getType() {
        return 1;
    }
}
