/*
 * Forwards the text array of a HatAndPan payload to subscribers as a TextArrEvent and does nothing
 * else with the message.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.bb.common.entity.TextArrInfo;
import com.talvetra.vchat.framework.event.EventBusUtil;
import com.talvetra.vchat.module_im.entity.VchatHatAndPanMessage;
import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.event.TextArrEvent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

/**
 * HatAndPan 消息处理
 */
public class HatAndPanHandler implements MessageHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final HatAndPanHandler INSTANCE = new HatAndPanHandler();

    public static HatAndPanHandler getInstance() {
        return INSTANCE;
    }

    private HatAndPanHandler() {
    }

    @Override
    public void handle(VchatMessage data) {
        if(PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 37483, new Class[]{VchatMessage.class}, Void.TYPE).isSupported){
            return;
        }
        VchatHatAndPanMessage hatAndPanMessage = data.getHatAndPanMessage();

        // A null payload, a null list or an empty list drops the message silently, so this handler
        // never posts an empty TextArrEvent.
        if (hatAndPanMessage != null) {
            List<TextArrInfo> textArrInfos = hatAndPanMessage.getTextarr();

            if (textArrInfos != null && !textArrInfos.isEmpty()) {
                EventBusUtil.postEvent(new TextArrEvent(textArrInfos));
            }
        }
    }

    @Override
    public int getType() {
        // Type code this handler answers to.
        return 10003;
    }
}
