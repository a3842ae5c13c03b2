/*
 * Pairs an integer code with an Intent; the factory boxes the code as the pair's first value.
 */
package com.galravan.photon.push;

import android.content.Intent;
import android.util.Pair;

public class IntentPair extends Pair {
    private IntentPair(Integer code, Intent intent) {
        super(code, intent);
    }

    public static IntentPair of(int code, Intent intent) {
        return new IntentPair(code, intent);
    }
}
