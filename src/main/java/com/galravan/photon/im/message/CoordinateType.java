/*
 * Lists the coordinate systems a message can name, each tied to its wire number, plus UNRECOGNIZED
 * with number -1.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.Internal;

public enum CoordinateType
        implements Internal.EnumLite {
    /**
     * <code>WGS84 = 0;</code>
     */
    WGS84(0),
    /**
     * <code>GCJ02 = 1;</code>
     */
    GCJ02(1),
    /**
     * <code>BD09 = 2;</code>
     */
    BD09(2),
    UNRECOGNIZED(-1),
    ;


    @Override
    public final int getNumber() {
        return value;
    }

    /**
     * Maps 0, 1 and 2 to the named constants and every other number, including -1, to null, so
     * UNRECOGNIZED is never returned from here.
     */
    public static CoordinateType forNumber(int value) {
        switch (value) {
            case 0:
                return WGS84;
            case 1:
                return GCJ02;
            case 2:
                return BD09;
            default:
                return null;
        }
    }

    /**
     * Lookup object that delegates to forNumber, so it returns null for the same numbers.
     */
    private static final Internal.EnumLiteMap<
            CoordinateType> internalValueMap =
            new Internal.EnumLiteMap<CoordinateType>() {
                public CoordinateType findValueByNumber(int number) {
                    return CoordinateType.forNumber(number);
                }
            };

    private final int value;

    private CoordinateType(int value) {
        this.value = value;
    }
}
