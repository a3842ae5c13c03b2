/*
 * Serializable response type with no fields, so only its type carries meaning.
 */
package com.talvetra.vchat.module.payment.api.response;

import java.io.Serializable;

import kotlin.Metadata;

@Metadata
public final class WithdrawResultReponse implements Serializable {

}
