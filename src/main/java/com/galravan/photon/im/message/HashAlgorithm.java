/*
 * Lists hash algorithms as a protobuf-lite enum, pairing each constant with its wire number.
 * forNumber maps 0 to 3 back to constants and returns null for any other number, -1 included.
 */
package com.galravan.photon.im.message;

import com.google.protobuf.Internal;

public enum HashAlgorithm implements Internal.EnumLite {
    NONE(0),
    MD5(1),
    SHA1(2),
    SHA256(3),
    UNRECOGNIZED(-1);

    private static final Internal.EnumLiteMap<HashAlgorithm> valueMap = new Internal.EnumLiteMap<HashAlgorithm>() {
        public final HashAlgorithm findValueByNumber(int i) {
            return HashAlgorithm.forNumber(i);
        }
    };
    private final int number;

    @Override
    public final int getNumber() {
        return this.number;
    }

    /**
     * Maps a wire number to its constant, e.g. 2 gives SHA1. UNRECOGNIZED is never returned from
     * here.
     */
    public static HashAlgorithm forNumber(int i) {
        if (i == 0) {
            return NONE;
        }
        if (i == 1) {
            return MD5;
        }
        if (i == 2) {
            return SHA1;
        }
        if (i != 3) {
            return null;
        }
        return SHA256;
    }

    private HashAlgorithm(int i) {
        this.number = i;
    }
}
