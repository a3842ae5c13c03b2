/*
 * Defines the single message-type constant Msg, numbered 1, and the Wire adapter that maps between
 * that number and the constant. fromValue yields null for any other number, and the adapter then
 * reports an unknown constant, which MsgLvs decoding keeps as raw data.
 */
package com.lanritia.linkcore.im.impb.bean;

import com.squareup.wire.EnumAdapter;
import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum MsgType implements WireEnum {
    Msg(1);

    public static final ProtoAdapter<MsgType> ADAPTER = new MsgType.MsgTypeAdapter();
    private final int value;

    private MsgType(int value) {
        this.value = value;
    }

    @Override
    public int getValue() {
        return this.value;
    }

    public static MsgType fromValue(int value) {
        if (value != 1) {
            return null;
        } else {
            return Msg;
        }
    }

    public static final class MsgTypeAdapter extends EnumAdapter<MsgType> {
        MsgTypeAdapter() {
            super(MsgType.class);
        }

        @Override
        protected MsgType fromValue(int value) {
            return MsgType.fromValue(value);
        }
    }
}
