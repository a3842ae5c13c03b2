/*
 * Callback for the reward flow, with one event for finishing and one for a used reward together
 * with its untyped server response.
 */
package com.talvetra.vchat.module_room.hotvalue.reward;

import com.talvetra.vchat.bb.common.base.net.VchatResponse;
import com.talvetra.vchat.roomlink.room.entity.RoomPowerReward;

public interface RewardCallback {

    void onRewardDone();

    void onRewardUsed(RoomPowerReward reward, VchatResponse<Object> response);
}
