/*
 * Serializable value holding one KTV audio effect setting, namely an effect mode, an index and a
 * float parameter, all set by the constructor and left public afterwards.
 */
package com.talvetra.vchat.roomlink.room.entity;

import java.io.Serializable;

public class RoomKtvEffectInfo implements Serializable {
    public int nMode;                             ///< 效果类型
    public int inIdx;                             ///< 索引
    public float inValue;                         ///< 参数

    public RoomKtvEffectInfo(int nMode, int inIdx, float inValue) {
        this.nMode = nMode;
        this.inIdx = inIdx;
        this.inValue = inValue;
    }

}
