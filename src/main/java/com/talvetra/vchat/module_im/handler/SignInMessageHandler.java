package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.bb.common.entity.VchatEveryDaySignInMessage;
import com.talvetra.vchat.app.common.event.LoginAwardEvent;
import com.talvetra.vchat.app.common.event.LoginAwardParmeters;
import org.greenrobot.eventbus.EventBus;
import com.talvetra.vchat.module_im.entity.VchatMessage;

/**
 * 签到消息
 */
public class SignInMessageHandler implements MessageHandler {
    private SignInMessageHandler() {
    }

    private static final SignInMessageHandler INSTANCE = new SignInMessageHandler();

    public static SignInMessageHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Type 102. It posts LoginAwardEvent type 2 (sticky) with no first parameter. If the message carries
     * no sign-in payload, nothing is posted.
     */
    @Override
    public void handle(VchatMessage message) {
        VchatEveryDaySignInMessage everyDaySignInMessage = message.getEveryDaySignInMessage();
        if (everyDaySignInMessage != null) {
            // sticky: the award comes at the start-up IM login, before a screen is in front to show it
            EventBus.getDefault().postSticky(new LoginAwardEvent(2, new LoginAwardParmeters(null, everyDaySignInMessage)));
        }
    }

    @Override
    public int getType() {
        return 102;
    }
}
