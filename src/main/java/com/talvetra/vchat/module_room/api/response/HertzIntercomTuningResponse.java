/*
 * Holds only the channel ID string from a tuning response.
 */
package com.talvetra.vchat.module_room.api.response;

import java.io.Serializable;

public class HertzIntercomTuningResponse implements Serializable {
    public String channelid;
}
