/*
 * Empty interface with no members for classes to implement.
 */
package com.talvetra.vchat.module.payment.api;

import kotlin.Metadata;

@Metadata
public interface PaymentMarker {
}
