package com.talvetra.vchat.bb.common.entity;

import java.io.Serializable;

/**
 * One requirement row of the activate-host prompt (RoomApplyAlret.infos): the limit that must be
 * reached and how far the user still is from it.
 */
public class RoomApplyInfo implements Serializable {
    /**
     * Neither field has a setter or is set by a constructor, so both stay null unless filled by
     * reflection.
     */
    private String limitText;
    private String gapText;

    public String getLimitText() {
        return limitText;
    }

    public String getGapText() {
        return gapText;
    }
}
