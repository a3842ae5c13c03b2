/*
 * Holds a list of user profiles and a BubbleBackgroundInfo background, as plain serializable
 * fields without logic.
 */
package com.talvetra.vchat.module_room.api.response;

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;
import com.talvetra.vchat.module_room.entity.BubbleBackgroundInfo;

import java.io.Serializable;
import java.util.List;

public class HomeBubbleResponse implements Serializable {
    public List<BaseProfileNoCompanionResponse.Profile> lists;
    public BubbleBackgroundInfo background;
}
