/*
 * MVP view contract for the game small-room screen: the presenter passes it the raw game-list
 * response, and each game message together with a flag saying whether the current user is the
 * owner.
 */
package com.talvetra.vchat.module_im.gamesmallroom;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.framework.mvp.MvpView;
import com.talvetra.vchat.module_im.api.response.ChatGamePanelListItem;
import com.talvetra.vchat.module_im.entity.VchatMessage;

import java.util.List;

import kotlin.Metadata;

@Metadata
public abstract interface GameSmallRoomView
  extends MvpView
{
  public abstract void showGamePanelList(VchatResponse<List<ChatGamePanelListItem>> response);

  public abstract void handleGameMessage(VchatMessage message, boolean isOwner);
}
