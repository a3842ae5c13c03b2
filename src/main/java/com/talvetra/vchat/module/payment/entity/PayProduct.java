/*
 * Holds one string constant, ONE_KEY_RECHARGE, on a singleton whose private constructor leaves
 * INSTANCE as the only instance.
 */
package com.talvetra.vchat.module.payment.entity;

import kotlin.Metadata;

@Metadata
public final class PayProduct {
    public static final String ONE_KEY_RECHARGE = "2";

    private PayProduct() {
    }

    public static final PayProduct INSTANCE = new PayProduct();
}
