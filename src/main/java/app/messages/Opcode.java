package app.messages;

import com.google.protobuf.Internal;

/**
 * Opcode of a Command (field 1). RET is 0, the proto3 default that Command leaves off the wire.
 */
public enum Opcode implements Internal.EnumLite {
    RET(0),
    UNRECOGNIZED(-1);

    private final int value;

    Opcode(int value) {
        this.value = value;
    }

    @Override
    public final int getNumber() {
        return value;
    }

    public static Opcode forNumber(int value) {
        switch (value) {
            case 0: return RET;
            // Unknown numbers give null, not UNRECOGNIZED; its number -1 is never matched here.
            default: return null;
        }
    }
}
