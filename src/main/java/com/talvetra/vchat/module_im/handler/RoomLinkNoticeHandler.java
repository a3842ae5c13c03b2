/*
 * Passes room link command messages to the room link service, skipping any whose remote id is the
 * current user's own id.
 */
package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.service.ServiceManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meldatra.login.api.AccountHelper;

/**
 * 房间连麦指令消息处理
 */
public class RoomLinkNoticeHandler implements MessageHandler {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final RoomLinkNoticeHandler INSTANCE = new RoomLinkNoticeHandler();

    public static RoomLinkNoticeHandler getInstance() {
        return INSTANCE;
    }

    private RoomLinkNoticeHandler() {
    }

    @Override
    public void handle(VchatMessage data) {
        if(PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 37469, new Class[]{VchatMessage.class}, Void.TYPE).isSupported){
            return;
        }
        //自己发的指令消息，不处理
        if (AccountHelper.getSelfUserId().equals(data.getRemoteId())) {
            return;
        }
        // When no room link service is registered in ServiceManager, the message is dropped and
        // not kept for later.
        if (ServiceManager.imRoomLinkService != null) {
            ServiceManager.imRoomLinkService.pushMessage(data);
        }
    }

    @Override
    public int getType() {
        // Type code this handler answers to.
        return 10004;
    }
}
