package com.talvetra.vchat.module_im.handler;

import com.talvetra.vchat.module_im.entity.VchatMessage;
import com.talvetra.vchat.module_im.service.ServiceManager;
import com.meldatra.login.api.AccountHelper;

public class ImRoomLinkHandler implements MessageHandler{
    private ImRoomLinkHandler() { }

    private static final ImRoomLinkHandler INSTANCE = new ImRoomLinkHandler();

    public static  ImRoomLinkHandler getInstance() {
        return INSTANCE;
    }


    /**
     * Messages whose remote id equals the current user id are skipped. Everything else goes
     * to imRoomLinkService, but only if that service has been registered.
     */
    @Override
    public void handle(VchatMessage message) {
        if (!AccountHelper.getSelfUserId().equals(message.getRemoteId())) {
            if (ServiceManager.imRoomLinkService != null)
                ServiceManager.imRoomLinkService.pushMessage(message);
        }
    }

    @Override
    public int getType() {
        return 10004;
    }
}
