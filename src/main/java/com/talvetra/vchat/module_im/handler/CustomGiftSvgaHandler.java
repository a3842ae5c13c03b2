/*
 * Handles type 76 by parsing the JSON body into a CustomGiftSvgaBean and posting it on the event
 * bus inside a CustomGiftSvgaEvent.
 */
package com.talvetra.vchat.module_im.handler;

import com.google.gson.Gson;
import com.talvetra.vchat.bb.common.entity.CustomGiftSvgaBean;
import com.talvetra.vchat.app.common.event.CustomGiftSvgaEvent;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_im.entity.VchatMessage;

public class CustomGiftSvgaHandler implements MessageHandler {

    private static final CustomGiftSvgaHandler INSTANCE = new CustomGiftSvgaHandler();

    private CustomGiftSvgaHandler() {
    }

    public static CustomGiftSvgaHandler getInstance() {
        return INSTANCE;
    }

    @Override
    public void handle(VchatMessage message) {
        // A new Gson is created on every call. A malformed body makes Gson throw, which nothing
        // here catches, so no event is posted. A null body gives a null bean, which is still
        // posted.
        CustomGiftSvgaBean bean = new Gson().fromJson(message.getBody(), CustomGiftSvgaBean.class);
        EventBusUtil.postEvent(new CustomGiftSvgaEvent(bean));
    }

    @Override
    public int getType() {
        return 76;
    }
}
