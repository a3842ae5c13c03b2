/*
 * Records or clears anonymous state for the other party of a conversation when a type-152 message
 * arrives. handle first picks the peer id. A status of 1 then stores that peer through
 * ChatAnonymousHelper with the message's start time. Any other status logs the end, removes the
 * record and posts a UserIdEvent. Both paths finish by posting an AnonymousStatus event for the
 * peer.
 */
package com.talvetra.vchat.module_im.handler;

import android.text.TextUtils;

import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.log.VLog;
import com.talvetra.vchat.module_im.anonymous.AnonymousStatus;
import com.talvetra.vchat.module_im.anonymous.ChatAnonymousHelper;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.app.common.event.UserIdEvent;
import com.talvetra.vchat.satistics.log.MaskedChallengeLog;
import com.meldatra.login.api.AccountHelper;

public class AnonymousMessageHandler implements MessageHandler {

    private static final AnonymousMessageHandler INSTANCE = new AnonymousMessageHandler();

    private AnonymousMessageHandler() {

    }

    public static AnonymousMessageHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        VLog.info("anonymous", "from" + message.getFrom() + "to" + message.getToUserId() + " -- 收到消息："
                + message.getContentType() + message.getAnonymousInfoMessage());

        String anonUserSecret = message.getFrom();
        // If the current user sent the message, the peer is the recipient from getToUserId;
        // otherwise the peer is the sender.
        if (TextUtils.equals(message.getFrom(), AccountHelper.getSelfUserId())) {
            anonUserSecret = message.getToUserId();
        }
        // When there is no anonymous info, or no peer id, only the log line above has any effect.
        if (message.getAnonymousInfoMessage() != null && anonUserSecret != null) {
            if (message.getAnonymousInfoMessage().getStatus() == 1) {
                ChatAnonymousHelper.INSTANCE.insertUserAnonymous(anonUserSecret,
                        message.getAnonymousInfoMessage().getStartTime(), true);
            } else {
                // Every status other than 1 takes this path, e.g. 0 or 2.
                MaskedChallengeLog.INSTANCE.maskedChallengeEnd(AccountHelper.getSelfUserId(), anonUserSecret);
                ChatAnonymousHelper.INSTANCE.removeUserAnonymous(anonUserSecret);
                EventBusUtil.postEvent(new UserIdEvent(anonUserSecret));
            }
            // This event is posted for both branches, always with false as its second argument.
            EventBusUtil.postEvent(new AnonymousStatus(anonUserSecret, false));
        }
    }

    @Override
    public int getType() {
        return 152;
    }
}
