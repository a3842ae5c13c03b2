package com.talvetra.vchat.module_im.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talvetra.vchat.module_im.entity.VchatMessage;

/** The room side of the IM module: room messages and the room link (voice room) state. */
public interface ImRoomLinkService extends IProvider {
    void pushMessage(VchatMessage msg);

    void reportMessage(VchatMessage message);

    void setLinkEnabled(boolean enabled);

    /**
     * One callback runs for a confirmed link and the other for a cancelled one.
     */
    void linkRoom(Context context, Runnable onConfirm, Runnable onCancel);

    boolean isLinkEnabled();

    boolean isInRoom();
}
