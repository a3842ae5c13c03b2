/*
 * Applies an accepted-answer notice to the question-and-answer message it points at, then
 * announces it. handle first rewrites the cached target message through updateAcceptAnswer and
 * only then posts an AcceptAnswerEvent, so the cache call has already been made when the event
 * goes out. The single shared instance keeps no state of its own.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.module_im.cache.VchatMessageCache;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.VchatQAMessage;
import com.talvetra.vchat.module_im.event.AcceptAnswerEvent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 问答消息处理
 */
public class AcceptAnswerHandler implements MessageHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final AcceptAnswerHandler INSTANCE = new AcceptAnswerHandler();

    public static AcceptAnswerHandler getInstance() {
        return INSTANCE;
    }

    private AcceptAnswerHandler() {
    }

    @Override
    public void handle(VchatMessage data) {
        // When the PatchProxy redirect reports isSupported, a replacement body has already run and
        // this one is skipped; the same guard opens each method in these handlers.
        if(PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 37422, new Class[]{VchatMessage.class}, Void.TYPE).isSupported){
           return;
        }
        //更新消息
        updateAcceptAnswer(data);

        // The event carries whatever getAcceptAnswerInfo returns, including null, and is posted
        // whether or not a cached message was changed.
        EventBusUtil.postEvent(new AcceptAnswerEvent(data.getAcceptAnswerInfo()));
    }



    private void updateAcceptAnswer(VchatMessage data) {

        if(PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 37423, new Class[]{VchatMessage.class}, Void.TYPE).isSupported){
            return;
        }
        //被邀请方筛选对应的问答消息
        VchatMessage targetMessage = VchatMessageCache.getTargetMessageByInvited(data);

        //更新问答消息
        if (targetMessage != null && data.getAcceptAnswerInfo() != null) {
            VchatQAMessage vchatQAMessage = targetMessage.getVchatQAMessage();
            // The answer fields are copied onto the cached QA object and marked to show an unread
            // count. The whole object is then serialized back into the message text so the text
            // matches the changed object before updateMessage stores it.
            vchatQAMessage.setInviteAnswerId(data.getAcceptAnswerInfo().getInviteAnswerId() );
            vchatQAMessage.setAcceptAnswerId( data.getAcceptAnswerInfo().getAcceptAnswerId());
            vchatQAMessage.setFr(data.getAcceptAnswerInfo().getFr());
            vchatQAMessage.setTo(data.getAcceptAnswerInfo().getTo());
            vchatQAMessage.setShowUnReadNum(true);
            targetMessage.setText(GsonUtils.toJson(vchatQAMessage));
            VchatMessageCache.getInstance().updateMessage(targetMessage);
        }

    }
    @Override
    public int getType() {
        // Type code this handler answers to.
        return 223;
    }
}
