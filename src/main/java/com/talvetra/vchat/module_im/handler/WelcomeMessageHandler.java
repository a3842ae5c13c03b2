/*
 * Handles type 63 by posting an UpdateWelcomeEnterEvent. The event's remote uid is set to the
 * other participant named in the body.
 */
package com.talvetra.vchat.module_im.handler;

import android.text.TextUtils;

import com.talvetra.vchat.app.common.event.UpdateWelcomeEnterEvent;
import com.talvetra.vchat.bb.common.util.collection.StringUtil;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.framework.util.GsonUtils;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.entity.Welcome63Entity;
import com.meldatra.login.api.AccountHelper;

public class WelcomeMessageHandler implements MessageHandler {

    private static final WelcomeMessageHandler INSTANCE = new WelcomeMessageHandler();

    private WelcomeMessageHandler() {
    }

    public static WelcomeMessageHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        UpdateWelcomeEnterEvent updateWelcomeEnterEvent = new UpdateWelcomeEnterEvent();
        // An empty body, or a parse that returns null, still posts the event, just without a
        // remote uid.
        if (!TextUtils.isEmpty(message.getBody())) {
            Welcome63Entity welcome = GsonUtils.fromJson(message.getBody(), Welcome63Entity.class);
            if (welcome != null) {
                // If the current user is the student, the remote side is the teacher; otherwise it
                // is the student. With self s1, student s1 and teacher t1 give t1, while student
                // s2 gives s2.
                String remoteId = StringUtil.isEqualStrings(welcome.getStudentId(), AccountHelper.getSelfUserId()) ?
                        welcome.getTeacherId() : welcome.getStudentId();
                updateWelcomeEnterEvent.setRemoteUid(remoteId);
            }
        }
        EventBusUtil.postEvent(updateWelcomeEnterEvent);
    }

    @Override
    public int getType() {
        return 63;
    }
}
