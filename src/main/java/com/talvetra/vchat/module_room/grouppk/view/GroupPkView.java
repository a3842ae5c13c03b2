/*
 * The view callbacks for diamond-gift results. Each receives the same doubly wrapped VchatResponse
 * that the matching GroupPkApi send call emits.
 */
package com.talvetra.vchat.module_room.grouppk.view;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_room.grouppk.api.DiamondGiftSendResponse;

import kotlin.Metadata;

/**
 * 组队PK相关View
 */
@Metadata
public interface GroupPkView extends MvpView {
    void onDiamondGiftSent(VchatResponse<VchatResponse<DiamondGiftSendResponse>> vchatResponse);

    void onOverDiamondGiftSent(VchatResponse<VchatResponse<DiamondGiftSendResponse>> vchatResponse);
}
