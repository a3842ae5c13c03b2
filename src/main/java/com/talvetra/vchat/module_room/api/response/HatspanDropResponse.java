/*
 * Carries the profile of the user who dropped off, as one nested profile object with no logic.
 */
package com.talvetra.vchat.module_room.api.response;

import com.talvetra.vchat.bb.common.entity.BaseProfileNoCompanionResponse;

import java.io.Serializable;

public class HatspanDropResponse implements Serializable {

    /**
     * 掉线用户
     */
    public BaseProfileNoCompanionResponse.Profile profile;

}
