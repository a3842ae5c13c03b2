package com.talvetra.vchat.module_im.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.talvetra.vchat.module_gift.app.GiftSender;
import com.talvetra.vchat.module_gift.panel.GiftPanelHost;
import com.talvetra.vchat.module_gift.panel.GiftPanelView;

/**
 * The room's gift panels as the IM module gets them from the app (provider "/im/room/giftPanelWindow"):
 * the sender that chat gift panels send through, the room gift panel window and the combo send panel.
 */
public interface RoomGiftWindowService extends IProvider {
    /**
     * Despite the name, this returns the GiftSender that chat gift panels send through.
     */
    GiftSender getGiftPanelConfig();

    /**
     * The boxed Integer and Boolean parameters accept null, unlike giftNeedFullScreen and
     * scaleAnim.
     */
    GiftPanelHost createRoomGiftPanelWindowV2(Context context, boolean giftNeedFullScreen, String src, String category,
                                              String joinSource, String joinStatModel, String roomId, Integer count,
                                              String defaultGiftId, Integer businessType, boolean scaleAnim,
                                              Integer intimacySendType, String funnyKey, String momoUserId,
                                              String thirdInfo, Boolean showFullScreen);

    GiftPanelView createGiftPanel(Context context);
}
